/*
 * Drives a network playback engine: onCreate builds the engine from a fixed stream Uri and
 * registers this activity as its data listener, and the start, stop and locate buttons call
 * playback start, stop and seek on the engine. Each data packet the engine delivers increments a
 * counter, and the count and packet size are shown on screen through runOnUiThread. onDestroy
 * stops playback and then clears the listener.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.mobile.util.CLog;

import java.util.Calendar;

import net.quamebex.androidglzn.R;

public class PNetSDKActivity extends Activity implements DataAndMessageCallback, View.OnClickListener {

    private final String TAG = getClass().toString();

    // 包信息显示控件
    private TextView mPackageInfoTextView = null;

    // 包下标
    private long mPackageIndex = 0;

    // 回放地址
    private Uri mUri = null;

    // 回放包
    private NetSDKEngine mNetSDKEngine = null;

    // onClick 事件响应次数
    private int mClickNum = 0;

    public PNetSDKActivity() {

        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnet_sdk);
        getView();

        // 初始化回放引擎
        initLive();
    }

    @Override
    protected void onDestroy() {

        // Playback is stopped before the listener is cleared, so the engine still has this
        // activity registered while it stops.
        stop();
        if (mNetSDKEngine != null) {
            mNetSDKEngine.setDataAndMessageListener(null);
        }
        super.onDestroy();
    }

    // 初始化信息
    private void initLive() {

        // 获取播放连接器
        mUri = Uri
                .parse("rtsp://10.64.49.35:554/hc8://10.99.101.79:8000:0:1" + ":admin:YOUR_PASSWORD?1:1:1:1");
        if (mUri == null) {

            Log.e(TAG, "Uri is null!");
            return;
        }
        // Both start and stop return early when the engine or mUri is null, so they do nothing if
        // initLive returned before this point.
        mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
        mNetSDKEngine.setDataAndMessageListener(this);
    }

    /**
     * 获取控件
     */
    private void getView() {

        mPackageInfoTextView = (TextView) findViewById(R.id.package_info_text_view);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.start_button:
            start();
            break;
        case R.id.stop_button:
            stop();
            break;
        case R.id.location_button:
            location();
            break;
        default:
            break;
        }
    }

    // 开始回放
    private void start() {

        if (mNetSDKEngine == null || mUri == null) {
            return;
        }
        try {
            // The playback Uri is built from fixed values rather than from mUri, which only acts
            // as a precondition here.
            Uri uri = getPlatfromPlayback(mClickNum);
            if (uri == null) {
                CLog.e(getClass().getSimpleName(), "mUri is null!");
                return;
            }

            // 开始回放
            mNetSDKEngine.playbackStart(uri);
            // mClickNum counts only the starts whose playbackStart returned without an exception.
            mClickNum++;
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }
    }

    // 停止回放
    private void stop() {

        if (mNetSDKEngine == null || mUri == null) {
            return;
        }

        // 停止回放
        mNetSDKEngine.playbackStop();
    }

    // 定位到某个时刻
    private void location() {

        if (mNetSDKEngine == null) {
            return;
        }
        // Seeks to a fixed local time. Calendar months are zero-based, and set() leaves the
        // millisecond field from getInstance unchanged, so the target time can differ by up to a
        // second between calls.
        Calendar date = null;
        try {
            date = Calendar.getInstance();
            date.set(2012, 11, 10, 10, 00, 00);

            // 定位到某个时刻
            mNetSDKEngine.playbackLocate(date.getTimeInMillis(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取回放地址
    private Uri getPlatfromPlayback(int month) {

        String readSessionID = "YOUR_READ_SESSION_ID";
        // Start and end times are epoch milliseconds in the device's time zone, carrying the
        // current millisecond value as in location(). They are joined into the query by plain
        // string concatenation, with no encoding.
        Calendar date = Calendar.getInstance();
        date.set(2012, 11, 10, 11, 00, 00);
        long startTime = date.getTimeInMillis();

        CLog.e(getClass().getSimpleName(), "long millis time: " + startTime);

        date.set(2012, 11, 10, 23, 59, 59);
        long stopTime = date.getTimeInMillis();
        String url1 = "rtsp://10.64.49.34:6454/pcnvr://pcnvrAddr=127.0.0.1&pcnvrPort=6402&readSessionID=";
        String url2 = url1 + readSessionID + "&playMode=0";
        String url3 = url2 + "|&startTime=" + startTime + "&endTime=" + stopTime;
        String url4 = url3 + "&deviceName=admin" + "&devicePassword=YOUR_PASSWORD";
        return Uri.parse(url4);
    }

    @Override
    public void onDataCallback(int iType, byte[] data, int iDataSize) {

        // The counter is incremented on the calling thread. The text is set later on the UI thread
        // and shows whatever count holds when the Runnable runs. iDataSize can be read inside the
        // Runnable only because it is never reassigned.
        mPackageIndex++;
        runOnUiThread(new Runnable() {

            public void run() {

                if (mPackageInfoTextView != null) {
                    mPackageInfoTextView.setText("PackageNo: \n" + mPackageIndex + "\nPackageSize: \n" + iDataSize);
                }
            }
        });
    }

    /**
     * Engine events and errors are ignored, so nothing on screen reports them.
     */
    @Override
    public void onMessageCallback(int eventType, int error, byte[] data) {

    }

}
