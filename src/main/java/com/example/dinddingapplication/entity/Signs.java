/*
 * Holds one record that is built in code through its constructor, unlike the reply holders beside
 * it. All eight values are set once and only read afterwards.
 */
package com.example.dinddingapplication.entity;

public class Signs {
    private String mid;
    private String fid;
    private String name;
    private String area;
    private String apptype;
    private String signtime;
    private String ok;
    private String image;

    /**
     * Arguments are stored in the order given. Every parameter is a String, so swapping two
     * arguments still compiles but stores the wrong values.
     */
    public Signs(String mid, String fid, String name, String area, String apptype, String signtime, String ok, String image) {
        this.mid = mid;
        this.fid = fid;
        this.name = name;
        this.area = area;
        this.apptype = apptype;
        this.signtime = signtime;
        this.ok = ok;
        this.image = image;
    }

    public String getMid() {
        return mid;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getApptype() {
        return apptype;
    }

    public String getSigntime() {
        return signtime;
    }

    public String getOk() {
        return ok;
    }

    public String getImage() {
        return image;
    }
}
