/*
 * Holds a user profile reply: a status code and message plus one record of name, image, age,
 * phone, work and sex fields, all strings.
 */
package com.example.dinddingapplication.entity;

public class Persons {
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
        private String username;
        private String logo;
        /**
         * Age is text, so numeric use needs parsing, which fails on empty or non-numeric values.
         */
        private String age;
        private String tel;
        private String workinfo;
        private String sex;

        public String getUsername() {
            return username;
        }

        public String getLogo() {
            return logo;
        }

        public String getAge() {
            return age;
        }

        public String getTel() {
            return tel;
        }

        public String getWorkinfo() {
            return workinfo;
        }

        public String getSex() {
            return sex;
        }
    }
}
