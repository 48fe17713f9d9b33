/*
 * Read-only response model holding a retcode, a retinfo and a list of entries. Each entry carries
 * title, name, usertime, type1, img and url. Only getters exist, and retinfo has no getter.
 */
package com.example.dinddingapplication.entity;

import java.util.List;

public class Action {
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
        private String name;
        private String usertime;
        private String type1;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getUsertime() {
            return usertime;
        }

        public String getType1() {
            return type1;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
