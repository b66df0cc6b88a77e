// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.map;

/** An image laid on the ground; this app only declares a field of this type. */
public final class GroundOverlay extends Overlay {
    GroundOverlay() {
    }
}
