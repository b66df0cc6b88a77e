// Stand-in for the Baidu Map SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.mapapi.search.poi;

/** Details of one place; this app asks for none. */
public class PoiDetailResult {
    private PoiDetailResult() {
    }
}
