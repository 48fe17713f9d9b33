/*
 * Read-only response model for the home data, with a retcode and a data object. The data splits
 * into info, one object describing the current user (logo, tel, username, info, appointment,
 * price, sitenum), and arr, a list of site rows. Every value is kept as a string.
 */
package com.example.dinddingapplication.entity;

import java.util.List;

public class Homes {
    private String retcode;
    private String retinfo;
    private DataBean data;

    public String getRetcode() {
        return retcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;
        private List<ArrBean> arr;

        public InfoBean getInfo() {
            return info;
        }

        public List<ArrBean> getArr() {
            return arr;
        }

        /**
         * All numeric-looking values here, such as price and sitenum, are strings and are shown or
         * parsed by the caller.
         */
        public static class InfoBean {
            private String logo;
            private String tel;
            private String username;
            private String info;
            private String appointment;
            private String price;
            private String sitenum;

            public String getLogo() {
                return logo;
            }

            public String getTel() {
                return tel;
            }

            public String getUsername() {
                return username;
            }

            public String getInfo() {
                return info;
            }

            public String getAppointment() {
                return appointment;
            }

            public String getPrice() {
                return price;
            }

            public String getSitenum() {
                return sitenum;
            }
        }

        /**
         * One site row. mid identifies it, and apptype uses the same string codes that SignAdapter
         * maps to icons for Signs.
         */
        public static class ArrBean {
            private String mid;
            private String name;
            private String area;
            private String apptype;
            private String debit;
            private String isq;

            public String getMid() {
                return mid;
            }

            public String getName() {
                return name;
            }

            public String getArea() {
                return area;
            }

            public String getApptype() {
                return apptype;
            }

            public String getDebit() {
                return debit;
            }

            public String getIsq() {
                return isq;
            }
        }
    }
}
