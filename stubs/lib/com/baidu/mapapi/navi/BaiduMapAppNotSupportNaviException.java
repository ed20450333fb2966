// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException):
// thrown when the map app that navigates is not on the phone.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
