/*
 * Holds a reply's status code and message, both readable through getters.
 */
package com.example.dinddingapplication.entity;

public class RobOrders {
    private String retcode;
    private String retinfo;

    public String getRetcode() {
        return retcode;
    }

    public String getRetinfo() {
        return retinfo;
    }
}
