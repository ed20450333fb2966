/*
 * Holds one shared ServInfo, CameraInfo and CameraInfoEx in a single eagerly created instance;
 * getIns and getInstance return the same object.
 */
package net.quamebex.android.base;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.ServInfo;

public final class TempData {
    private ServInfo loginData;
    private CameraInfo cameraInfo;
    private CameraInfoEx cameraInfoEx;
    /**
     * Created when the class loads; each field stays null until its setter runs.
     */
    private static TempData ins = new TempData();
    public static TempData getIns(){
        return ins;
    }
    public static TempData getInstance(){
        return ins;
    }

    public void setLoginData(ServInfo data){
        this.loginData = data;
    }

    public ServInfo getLoginData(){
        return loginData;
    }
    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        this.cameraInfoEx = cameraInfoEx;
    }

    public CameraInfoEx getCameraInfoEx() {
        return cameraInfoEx;
    }
}
