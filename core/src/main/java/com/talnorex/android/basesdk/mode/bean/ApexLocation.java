/*
 * Immutable holder for a country, province and city. The constructor stores the three strings as
 * given, nulls included, and the getters return them unchanged.
 */
package com.talnorex.android.basesdk.mode.bean;

/**
 * 地理位置信息，由宿主app传入
 */
public class ApexLocation {

    private final String country;
    private final String province;
    private final String city;

    public ApexLocation(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
