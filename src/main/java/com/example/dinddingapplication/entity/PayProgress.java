/*
 * Holds a payment progress reply: a status code, a message and one record of amounts, statuses and
 * contact fields. Every amount and status is a string, so any sum or comparison needs parsing by
 * the caller. A null record means the reply carried none. With no setters, values appear only when
 * written into the private fields directly.
 */
package com.example.dinddingapplication.entity;

public class PayProgress {
    private String retcode;
    private String retinfo;
    private DataBean data;

    public String getRetcode() {
        return retcode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * No relation between the amount fields is kept here: no total is derived from paid and
     * unpaid, and each getter returns its value exactly as it was set.
     */
    public static class DataBean {
        private String area;
        private String hetong;
        private String count;
        private String paid;
        private String unpaid;
        private String money;
        private String shoufu;
        private String retainage;
        private String zk;
        private String hydropower;
        private String increase;
        private String name;
        private String tel;
        private String signtime;
        /**
         * The three status fields are plain strings, and no set of allowed values is enforced
         * here.
         */
        private String paystatus;
        private String hydropowerstatus;
        private String increasestatus;

        public String getArea() {
            return area;
        }

        public String getHetong() {
            return hetong;
        }

        public String getCount() {
            return count;
        }

        public String getPaid() {
            return paid;
        }

        public String getUnpaid() {
            return unpaid;
        }

        public String getMoney() {
            return money;
        }

        public String getShoufu() {
            return shoufu;
        }

        public String getRetainage() {
            return retainage;
        }

        public String getZk() {
            return zk;
        }

        public String getHydropower() {
            return hydropower;
        }

        public String getIncrease() {
            return increase;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getSigntime() {
            return signtime;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public String getHydropowerstatus() {
            return hydropowerstatus;
        }

        public String getIncreasestatus() {
            return increasestatus;
        }
    }
}
