// Stand-in for the Baidu map SDK, which can't be had here: a marker on the map; the stand-in map
// draws none, so none are handed to click listeners.
package com.baidu.mapapi.map;

public class Marker {
}
