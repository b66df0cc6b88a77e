// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.search.poi;

/** Places inside a building; this app asks for none. */
public class PoiIndoorResult {
    private PoiIndoorResult() {
    }
}
