/*
 * Holds a reply's status code and message; only the message can be read.
 */
package com.example.dinddingapplication.entity;

public class Problems {
    private String retcode;
    private String retinfo;

    public String getRetinfo() {
        return retinfo;
    }
}
