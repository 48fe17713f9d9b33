/*
 * Holds a reply with a status code, a message and a list of records that each carry only a name.
 */
package com.example.dinddingapplication.entity;

import java.util.List;

public class Skills {
    private String retcode;
    private String retinfo;
    /**
     * Null if the reply had no list, so check it before iterating.
     */
    private List<DataBean> data;

    public String getRetcode() {
        return retcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
