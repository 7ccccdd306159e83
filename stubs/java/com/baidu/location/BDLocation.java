// Stand-in for the Baidu location SDK, which can't be had here: one location fix. The stand-in
// LocationClient never has a fix, so none are made here.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    int locType;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
