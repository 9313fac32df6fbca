/*
 * Part of the stand-in for the Baidu map SDK, which no registry serves: the host's LocationManager
 * gives the location and its Geocoder the city.
 */
package com.baidu.mapapi;

/** Named by MKSearchListener only; this stand-in searches no routes or places. */
public class MKWalkingRouteResult {
}
