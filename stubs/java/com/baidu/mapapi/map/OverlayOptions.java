// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay makes the overlay from it. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
