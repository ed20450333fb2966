// Stand-in for the Baidu map SDK (map): base of the overlay builders; BaiduMap.addOverlay
// turns one into the matching Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
