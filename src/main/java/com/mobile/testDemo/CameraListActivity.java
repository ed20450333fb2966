package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.mobile.util.CLog;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quamebex.androidglzn.R;

/**
 * Test activity that hands a stream description back to its caller under the "CameraInfo" extra
 * via setResult, then finishes. The "ActivityName" extra selects playback mode (1) or live mode
 * (0).
 */
public class CameraListActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CameraListActivity";
	private static final String CAMERA_INFO = "CameraInfo";
	
	private Button mGetCameraInfoBtn = null;
	
	private boolean isPlayBack = false;

	private static final String ACTIVITY_NAME = "ActivityName"; 
	private int mLoginId = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_list);
		getView();
		init();
	}

	private void getView() {
		mGetCameraInfoBtn = (Button)findViewById(R.id.get_camera_info_btn);
		mGetCameraInfoBtn.setOnClickListener(this);
	}

	private void init() {
		// Only 0 and 1 set the mode. Any other value, or a missing extra, leaves isPlayBack false,
		// so only the live cases respond.
		int archtype = this.getIntent().getIntExtra(ACTIVITY_NAME, 0);
		if(archtype == 1){
			isPlayBack = true;
		}else if(archtype == 0){
			isPlayBack = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Each case acts only in its matching mode. A click in the other mode does nothing and the
		// activity stays open.
		switch (v.getId()) {
		case R.id.get_camera_info_btn:
			if(!isPlayBack){
				getCameraInfo();
			}
			break;
		case R.id.get_platfrom_playback_btn:
			if(isPlayBack){
				getPlatfromPlayback();
			}
			break;
		case R.id.get_d_live_camera_info_btn:
			if(!isPlayBack){
				getDLiveCameraInfo();
			}
			break;
		case R.id.get_playback_camera_info_btn:
			if(isPlayBack){
				getPlaybackCameraInfo();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取RTSP摄像机信息
	 */
	private void getCameraInfo() {
		Intent intent = new Intent();
		intent.putExtra(CAMERA_INFO, "rtsp://10.64.49.35:554/hc8://10.99.101.79:8000:0:1:admin:12345?");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 获取回看信息
	 */
	private void getPlatfromPlayback() {
		Intent intent = new Intent();
		intent.putExtra(CAMERA_INFO, "");
		
		Calendar time = Calendar.getInstance();
		// Calendar months are zero-based, so 11 is the twelfth month. set leaves the millisecond
		// field at its current value, so the millis can differ by up to 999 between runs.
		time.set(2012, 11, 12, 15, 10, 0);
        long startTime = time.getTimeInMillis();
		CLog.e(getClass().getSimpleName(), "long millis time: " + startTime);
		
		time.set(2012, 11, 12, 15, 20, 0);
        long endTime = time.getTimeInMillis();
		
		String url = "rtsp://10.64.49.34:6454/pcnvr"
				+"://" + "pcnvrAddr=127.0.0.1&pcnvrPort=6402&readSessionID=87944b73223e44428e9bd4d339067cc9&playMode=0"
				+ "|" + "&startTime=" + startTime
				+ "&endTime=" + endTime
				+ "&" + "deviceName=admin" 
				+ "&devicePassword=" + "12345";
		// Splits on '&', ';', '/' and '|'. For example, "playMode=0|&startTime=..." yields
		// "playMode=0", an empty token, then "startTime=...".
		String[] temp = url.split("[&;/|]");
		 
		for (String tempString : temp) {
			CLog.e(getClass().getSimpleName(), "tempString: "+ tempString);
		}
		String Google = "startTime";
		// 8 is Pattern.MULTILINE and 32 is Pattern.DOTALL. With MULTILINE, '^' matches at every
		// line start inside a token, so only tokens beginning with "startTime=" are logged.
		Pattern p = Pattern.compile("^"+Google + "=" + ".+", 8 | 32);
		
		String[] temp1 = url.split("[&;/|]");
		 
		for (String tempString : temp1) {
			CLog.e(getClass().getSimpleName(), "tempString1: "+ tempString);
			Matcher q = p.matcher(tempString);
			
			if (q.find()) {
				CLog.e(getClass().getSimpleName(), "tempString2: "+ q.group());
			}
		}
		
		setResult(RESULT_OK, intent);
		intent.putExtra("StartTime", startTime);
		intent.putExtra("EndTime", endTime);
		intent.putExtra(CAMERA_INFO, url);
		finish();
	}
	
	/**
	 * 获取实时视频信息
	 */
	private void getDLiveCameraInfo() {
		Intent intent = new Intent();
		intent.putExtra(CAMERA_INFO, createLiveUrl());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void getPlaybackCameraInfo() {
		Intent intent = new Intent();
		intent.putExtra(CAMERA_INFO, createPlaybackUrl());
		Calendar cal;
		cal = Calendar.getInstance();
        // Month index 10 is the eleventh month. This agrees with dwMonth = 11 in the file search
        // inside loginDevice.
        cal.set(2014, 10, 4, 10, 0, 0);
        intent.putExtra("StartTime", cal.getTimeInMillis());
        cal.set(2014, 10, 4, 23, 59, 59);
        intent.putExtra("EndTime", cal.getTimeInMillis());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Initialises the SDK, logs in, and logs every recorded file found on channel 36 within one
	 * day. Returns the login id, which is negative when login failed; the file search still runs
	 * in that case.
	 */
	private int loginDevice()
	{
		HCNetSDK instance = HCNetSDK.getInstance();
		instance.NET_DVR_Init();
        
		NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		CLog.e(getClass().getSimpleName(), "NetSDKVersion: netsdkVersion"+instance.NET_DVR_GetSDKVersion());
		mLoginId = instance.NET_DVR_Login_V30("10.20.53.67", 8000,
                "admin", "12345", m_oNetDvrDeviceInfoV30);
		if (mLoginId < 0) {
			CLog.e(getClass().getSimpleName(), "loginDevice loginId < 0 And LastError: " + instance.NET_DVR_GetLastError());
		}
		
		NET_DVR_FILECOND m_strFilecond = new NET_DVR_FILECOND();
		int lFindFile = -1;
		int lFindNext = -1;
	    m_strFilecond.dwFileType = 0xff;
	    m_strFilecond.lChannel = 36;
	    m_strFilecond.dwIsLocked = 0xff;
	    m_strFilecond.dwUseCardNo = 0;
	    
	    // These 1-based month values describe the same day as Calendar month index 10 in
	    // createPlaybackUrl.
	    m_strFilecond.struStartTime.dwYear = 2014;
	    m_strFilecond.struStartTime.dwMonth = 11;
	    m_strFilecond.struStartTime.dwDay = 4;
	    m_strFilecond.struStartTime.dwHour = 0;
	    m_strFilecond.struStartTime.dwMinute = 0;
	    m_strFilecond.struStartTime.dwSecond = 0;
	    
	    m_strFilecond.struStopTime.dwYear = 2014;
	    m_strFilecond.struStopTime.dwMonth = 11;
	    m_strFilecond.struStopTime.dwDay = 4;
	    m_strFilecond.struStopTime.dwHour = 23;
	    m_strFilecond.struStopTime.dwMinute = 59;
	    m_strFilecond.struStopTime.dwSecond = 59;

        lFindFile = instance.NET_DVR_FindFile_V30(mLoginId, m_strFilecond);
        if (lFindFile < 0){
            CLog.e(getClass().getSimpleName(), "loginDevice NET_DVR_FindFile_V30 fail LastError: " + instance.NET_DVR_GetLastError());
        }
        else
        {
        	CLog.e(getClass().getSimpleName(), "loginDevice fileHandle: " + lFindFile);
        }
        
		NET_DVR_FINDDATA_V30 m_strFiledata = new NET_DVR_FINDDATA_V30();
		int  Index = 0;
	    // Polls until the search reaches an end state. ISFINDING retries at once, with no delay.
	    // FILE_SUCCESS logs one file and advances Index. NOFIND, NOMOREFILE or any other code ends
	    // the loop.
	    while (true) {
            lFindNext = instance.NET_DVR_FindNextFile_V30(lFindFile, m_strFiledata); 
            if (lFindNext == HCNetSDK.NET_DVR_ISFINDING)
            {
                CLog.i(TAG, "loginDevice find file NET_DVR_ISFINDING");
                continue;
            }
            else if (lFindNext == HCNetSDK.NET_DVR_FILE_SUCCESS)
            {
                CLog.i(TAG, "loginDevice" + Index + " find file success, file info");
                CLog.i(TAG, "loginDevice" + Index + " file sFileName" + m_strFiledata.sFileName);
                CLog.i(TAG, "loginDevice" + Index + " file byFileType" + m_strFiledata.byFileType);
                CLog.i(TAG, "loginDevice" + Index + " file byLocked" + m_strFiledata.byLocked);
                CLog.i(TAG, "loginDevice" + Index + " file dwFileSize" + m_strFiledata.dwFileSize);
                CLog.i(TAG, "loginDevice" + Index + " file struStartTime" + m_strFiledata.struStartTime.ToString());
                CLog.i(TAG, "loginDevice" + Index + " file struStopTime" + m_strFiledata.struStopTime.ToString());
                CLog.i(TAG, "loginDevice" + Index + " file byRes" + m_strFiledata.byRes); 
                CLog.i(TAG, "loginDevice" + Index + " file sCardNum" + m_strFiledata.sCardNum);
                Index++;
            }
            else if (lFindNext == HCNetSDK.NET_DVR_FILE_NOFIND || lFindNext == HCNetSDK.NET_DVR_NOMOREFILE)
            {
                CLog.i(TAG, "loginDevice no file or no more file");
                break;
            }
            else
            {
                CLog.i(TAG, "loginDevice find file fail for illegal get file state");
                break;
            }
        }
	    
	    // The handle is closed only when the search opened. A negative handle was never valid.
	    if (lFindFile >= 0)
        {
            instance.NET_DVR_FindClose_V30(lFindFile);
        }
	    
        CLog.i(TAG, "loginDevice success");
		return mLoginId;
	}

	/**
	 * Builds a by-time VOD URL from the login id, covering one full day on channel 36, stream type
	 * 1. Returns an empty string only when the login id is exactly -1.
	 */
	private String createPlaybackUrl() {
		int loginId = loginDevice();
		if (-1 == loginId) {
			return "";
		}
		
		Calendar cal;
	    cal = Calendar.getInstance();
        cal.set(2014, 10, 4, 0, 0, 0);
        long startTime = cal.getTimeInMillis();
        CLog.e(getClass().getSimpleName(), "long millis time: " + startTime);
        cal.set(2014, 10, 4, 23, 59, 59);
        long endTime = cal.getTimeInMillis();
        CLog.e(getClass().getSimpleName(), "long millis time: " + endTime);
        
        String url = "hik://10.20.53.67:8000/vodbytime/userid.mp4"
				+ "?userid=" + loginId
				+ "&channelNo=36"
				+ "&streamType=" + 1
				+ "&startTime=" + startTime
				+ "&endTime=" + endTime;
		return url;
	}

	private long getPlayEndTime() {
		
		return 0;
	}

	/**
	 * Returns an empty string only when the login id is exactly -1. Other negative ids still go
	 * into the URL.
	 */
	private String createLiveUrl() {
		int loginId = loginDevice();
		if (-1 == loginId) {
			return "";
		}
		String url = "hik://10.20.53.67:8000/live/userid="+loginId+"&channelNo=36&streamType=1";
		return url;
	}
}
