// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
