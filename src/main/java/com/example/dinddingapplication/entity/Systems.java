/*
 * Holds a reply listing items that each have a title, a url and a time, plus a status code and
 * message.
 */
package com.example.dinddingapplication.entity;

import java.util.List;

public class Systems {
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
        private String title;
        private String url;
        /**
         * Time is kept as text, so sorting or comparing needs parsing by the caller.
         */
        private String time;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getTime() {
            return time;
        }
    }
}
