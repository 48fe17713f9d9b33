/*
 * Holds a reply's status code and message; only the code can be read.
 */
package com.example.dinddingapplication.entity;

public class Maps {
    private String retcode;
    private String retinfo;

    public String getRetcode() {
        return retcode;
    }
}
