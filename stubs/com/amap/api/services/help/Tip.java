/*
 * Stand-in for com.amap.api.services.help.Tip of the AMap search SDK, which no registry serves;
 * own code written from its caller (MapSearchListAdapter). One input tip: a place's name, district
 * and address. Nothing in the app asks for tips (it has no input-tip search), so only the adapter's
 * rows read them.
 */
package com.amap.api.services.help;

public class Tip {
    private final String name;
    private final String district;
    private final String address;

    public Tip(String name, String district, String address) {
        this.name = name;
        this.district = district;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
