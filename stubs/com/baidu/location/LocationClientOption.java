// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the settings a
// LocationClient reads when it takes a fix.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    /**
     * Kept as asked; the stand-in hands over the coordinates the device reports, unconverted.
     */
    String coorType;
    /**
     * Below 1000 ms the client takes one fix per start; from 1000 ms on it repeats at this span.
     */
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
