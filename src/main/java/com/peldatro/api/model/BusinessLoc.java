/*
 * Holds one business location as a serializable bean: address, coordinates, name, phone, a news
 * text and a numeric type, each read and written through plain getters and setters with no
 * validation.
 */
package com.peldatro.api.model;

import java.io.Serializable;

public class BusinessLoc implements Serializable {


    /**
     * Fixed at 1; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int field starts at 0, so a new instance's type equals TYPE_UNKNOW until setType is
     * called.
     */
    public static final int TYPE_UNKNOW = 0;
    public static final int TYPE_CARWASH = 1;


    String addr;
    /**
     * Coordinates are doubles that read as 0.0 when never set.
     */
    double bdLatitude;
    double bdLongitude;
    String businessLine;
    int id;
    String name;
    String news;
    String phone;
    int type;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAddr() {
        return addr;
    }

    public double getBdLatitude() {
        return bdLatitude;
    }

    public double getBdLongitude() {
        return bdLongitude;
    }

    public String getBusinessLine() {
        return businessLine;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNews() {
        return news;
    }

    public String getPhone() {
        return phone;
    }

    public static int getTypeCarwash() {
        return TYPE_CARWASH;
    }

    public static int getTypeUnknow() {
        return TYPE_UNKNOW;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBdLatitude(double bdLatitude) {
        this.bdLatitude = bdLatitude;
    }

    public void setBdLongitude(double bdLongitude) {
        this.bdLongitude = bdLongitude;
    }

    public void setBusinessLine(String businessLine) {
        this.businessLine = businessLine;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; nothing limits it to TYPE_UNKNOW or TYPE_CARWASH.
     */
    public void setType(int type) {
        this.type = type;
    }


}
