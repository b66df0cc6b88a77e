// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.map;

/** A marker image, kept as its drawable resource id. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
