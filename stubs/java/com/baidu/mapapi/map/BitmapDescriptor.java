// Stand-in for the Baidu map SDK, which can't be had here: an image to draw on the map, held by
// its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
