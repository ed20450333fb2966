/*
 * A lazily created shared instance that relays an auth code to at most one registered listener.
 * Callers must call setListener before getUserInfo, or the code is silently dropped.
 */
package net.quamebex.androidglzn.manager;

/**
 * 钉钉登录
 *
 */

public class DingDingAccessManager {


    private DingDingAccessListener mListener;

    private static DingDingAccessManager manager;

    public static DingDingAccessManager getInstance(){
        if(manager==null){
            manager=new DingDingAccessManager();
        }
        return manager;
    }

    public void setListener(DingDingAccessListener listener){
        // Replaces any earlier listener, and passing null turns forwarding off.
        mListener=listener;
    }

    public void getUserInfo(String authCode){
        if(mListener!=null){
            mListener.getUserInfo(authCode);
        }
    }

}
