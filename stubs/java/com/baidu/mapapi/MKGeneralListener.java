/*
 * Part of the stand-in for the Baidu map SDK, which no registry serves: the host's LocationManager
 * gives the location and its Geocoder the city.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
