// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.map;

/** A place tapped on the map; this stand-in draws no places, so none is ever reported. */
public class MapPoi {
}
