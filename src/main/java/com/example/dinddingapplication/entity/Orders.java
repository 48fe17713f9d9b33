/*
 * Holds a list reply: a status code and message plus a list of order records, each with an id,
 * contact, area, type and time fields kept as strings.
 */
package com.example.dinddingapplication.entity;

import java.util.List;

public class Orders {
    private String retcode;
    private String retinfo;
    /**
     * May be null rather than empty when the reply had no list, so check it before iterating.
     */
    private List<DataBean> data;

    public String getRetcode() {
        return retcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Read-only record; values come only from whatever writes the private fields, since it has no
     * setters.
     */
    public static class DataBean {
        private String mid;
        private String name;
        private String tel;
        private String area;
        private String apptype;
        private String signtime;
        private String type1;
        private String type2;

        public String getMid() {
            return mid;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getArea() {
            return area;
        }

        public String getApptype() {
            return apptype;
        }

        public String getSigntime() {
            return signtime;
        }

        public String getType1() {
            return type1;
        }

        public String getType2() {
            return type2;
        }
    }
}
