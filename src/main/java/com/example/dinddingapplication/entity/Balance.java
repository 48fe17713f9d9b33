/*
 * Response model whose only exposed value is the price string.
 */
package com.example.dinddingapplication.entity;

public class Balance {
    private String retcode;
    private String retinfo;
    private String price;

    public String getPrice() {
        return price;
    }
}
