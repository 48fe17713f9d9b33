/*
 * Holds a reply with a status code and message and one record made of a model string and a url.
 */
package com.example.dinddingapplication.entity;

public class Versions {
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
     * Null unless the reply included the record, so check it before use.
     */
    public static class DataBean {
        private String model;
        private String url;

        public String getModel() {
            return model;
        }

        public String getUrl() {
            return url;
        }
    }
}
