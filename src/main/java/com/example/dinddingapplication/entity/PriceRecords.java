/*
 * Holds a reply listing price entries, each with a time, a price and an apptype kept as strings.
 */
package com.example.dinddingapplication.entity;

import java.util.List;

public class PriceRecords {
    private String retcode;
    private String retinfo;
    private List<DataBean> data;

    public String getRetcode() {
        return retcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String time;
        /**
         * Price is text, so arithmetic needs parsing, which can fail on empty values.
         */
        private String price;
        private String apptype;

        public String getTime() {
            return time;
        }

        public String getPrice() {
            return price;
        }

        public String getApptype() {
            return apptype;
        }
    }
}
