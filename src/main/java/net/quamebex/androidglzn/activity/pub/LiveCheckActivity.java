/*
 * Runs two identity steps, a document or company check and a face liveness check, and marks each
 * one done by a flag in the "PASSNAME" shared preferences. With type "2" the first step opens
 * CompanyIdentifyActivity, otherwise the OCR camera; both use request code 2, and onActivityResult
 * stores checkL2 when that returns RESULT_OK. goCheckLive configures the liveness builder, and its
 * callback stores checkL3 only for a live result with both images named. updateStatus reads both
 * flags to switch the pending and done labels, and it runs after every write.
 */
package net.quamebex.androidglzn.activity.pub;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.OcrCameraActivity;
import cn.cloudwalk.libproject.callback.FrontLiveCallback;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseApplication;
import net.quamebex.androidglzn.R;
import net.norbenix.util.ShareUtil;

public class LiveCheckActivity extends BaseActivity {
    /**
     * Passed to the liveness builder in goCheckLive.
     */
    private String licence="YOUR_CLOUDWALK_LICENCE";
    private static final int GET_ISLIVE=115;
    /**
     * Opened once in onCreate; every write is committed and followed by updateStatus, which reads
     * the same keys back through ShareUtil under "PASSNAME".
     */
    private SharedPreferences.Editor editor;
    /**
     * The "type" intent extra; "2" switches the first step to company identification.
     */
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_check);
        TextView tv=(TextView)findViewById(R.id.tv_top_bar);
        tv.setText("实名认证");
        type=getIntent().getStringExtra("type");
        if("2".equals(type)){
            // With type "2", row rl3 is hidden and the first step's label is replaced.
            findViewById(R.id.rl3).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_l3_a)).setText("法人身份认证");
        }
        // Asks for the camera permission on each creation; a denial only shows a toast and blocks
        // neither step.
        requestCamera();
        editor=getSharedPreferences("PASSNAME", 0).edit();
        updateStatus();
    }
    private void requestCamera(){
        String[] permissions=
                new String[] { Manifest.permission.CAMERA };
        RxPermissions rxPermissions = new RxPermissions(LiveCheckActivity.this);
        rxPermissions.request(permissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean granted) {
                // RxPermissions emits one Boolean covering all requested permissions, here only
                // CAMERA.
                if (!granted) {
                    toastShort("权限被拒绝，将无法使用相机");
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
    private void updateStatus(){
        // Any non-empty checkL2 value shows tv_l3_ok; when the key is absent the "" default shows
        // the pending label.
        if(!"".equals(ShareUtil.getString(getApplicationContext(), "PASSNAME","checkL2",""))){
            findViewById(R.id.tv_l3_status).setVisibility(View.GONE);
            findViewById(R.id.tv_l3_ok).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_l3_status).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_l3_ok).setVisibility(View.GONE);
        }
        // checkL3 drives the l4 label pair the same way.
        if(!"".equals(ShareUtil.getString(getApplicationContext(), "PASSNAME","checkL3",""))){
            findViewById(R.id.tv_l4_status).setVisibility(View.GONE);
            findViewById(R.id.tv_l4_ok).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_l4_status).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_l4_ok).setVisibility(View.GONE);
        }
    }
    /**
     * Both branches use request code 2, so onActivityResult treats a company submission and an OCR
     * result alike.
     */
    public void goOcr(View v){
        if("2".equals(type)){
            Intent in = new Intent(instance, CompanyIdentifyActivity.class);
            startActivityForResult(in,2);
        }else{
            Intent i = new Intent(instance, OcrCameraActivity.class);
            i.putExtra("ocr_flag", 1);
            startActivityForResult(i,2);
        }
    }
    public void goCheckLive(View v){
        ArrayList<Integer> list=new ArrayList<>();
        list.add(1005);
        list.add(1000);
        list.add(1001);
        list.add(1004);
        // Final so that the callback can report back through setFaceResult on this same builder.
        final Bulider b=new Bulider();
        b.setLicence(licence)
                .setFrontLiveFace(new FrontLiveCallback() {
                    @Override
                    public void onFrontLivessFinished(
                            byte[] bestImage, String bestImageName,
                            byte[] imageBytes, String imageName,
                            byte[] videoBytes, boolean isLive //是否活体
                    ) {
                        Message msg=new Message();
                        msg.what=GET_ISLIVE;
                        //将是否活体的结果放到map中
                        Map<String,Boolean> map=new HashMap<>();
                        map.put("isLive",isLive);
                        msg.obj= JSON.toJSONString(map);
                        // A result is accepted only when both images and both names are present
                        // and the names are non-empty; otherwise, or when isLive is false, the
                        // builder gets code 6 and a toast shows.
                        if (bestImage != null && bestImageName != null
                                && !TextUtils.isEmpty(bestImageName)
                                && imageBytes != null && imageName != null
                                && !TextUtils.isEmpty(imageName)) {
                            if(isLive){
                                editor.putString("checkL3", "1");
                                // commit writes synchronously, so the updateStatus call right
                                // after already sees checkL3.
                                editor.commit();
                                updateStatus();
                                b.setFaceResult(BaseApplication.context,5,0,"","");
                            }else{
                                toastShort("人像识别失败");
                                b.setFaceResult(BaseApplication.context,6,0,"","");
                            }
                        }else{
                            toastShort("人像识别失败");
                            b.setFaceResult(BaseApplication.context,6,0,"","");
                        }
                    }
                })
                .isFrontHack(true)
                .isServerLive(false)
                .isResultPage(true)
                .setPublicFilePath("")
                .setLives(list, 3, true, false, 2)
                .setLiveTime(8)
                .startActivity(instance, LiveStartActivity.class);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves checkL2 unchanged.
        if(requestCode==2 && resultCode==Activity.RESULT_OK){
            editor.putString("checkL2", "1");
            editor.commit();
            updateStatus();
        }
    }
}
