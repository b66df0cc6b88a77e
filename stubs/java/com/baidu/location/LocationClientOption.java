// Stand-in for the Baidu Location SDK (no registry serves it): the members this app calls, written locally;
// not the vendor's code.
package com.baidu.location;

/** What a LocationClient is asked for. Settings this stand-in has no use for are accepted and ignored. */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean openGps;
    boolean needAddress;
    boolean needPoiList;

    public void setLocationMode(LocationMode mode) {
    }

    /** Positions are reported as the device gives them; no coordinate system is converted. */
    public void setCoorType(String coorType) {
    }

    /** 0 (or below 1000) asks for one fix; 1000 ms or more repeats at that interval until stop(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean needDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    /**
     * Ignored here, so simulated GPS positions are not filtered out, as the real SDK filters them
     * when this is false.
     */
    public void setEnableSimulateGps(boolean enable) {
    }
}
