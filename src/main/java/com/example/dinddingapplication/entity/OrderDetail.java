/*
 * Holds an order detail reply: a status code and message plus one nested record of contact, area,
 * time and type fields. There are no setters or constructors, so every value stays null unless it
 * is written into the private fields directly; only the code and the record can be read.
 */
package com.example.dinddingapplication.entity;

public class OrderDetail {
    private String retcode;
    private String retinfo;
    /**
     * Null when the reply carried no record, so callers must check it before reading any field.
     */
    private DataBean data;

    public String getRetcode() {
        return retcode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a string, including the time-like values, so any parsing is left to the
     * caller.
     */
    public static class DataBean {
        private String name;
        private String tel;
        private String area;
        private String grabtime;
        private String apptype;
        private String type1;
        private String type2;
        private String typename;
        private String mianji;

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getArea() {
            return area;
        }

        public String getGrabtime() {
            return grabtime;
        }

        public String getApptype() {
            return apptype;
        }

        public String getType1() {
            return type1;
        }

        public String getType2() {
            return type2;
        }

        public String getTypename() {
            return typename;
        }

        public String getMianji() {
            return mianji;
        }
    }
}
