// Stand-in for the Baidu Location SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
