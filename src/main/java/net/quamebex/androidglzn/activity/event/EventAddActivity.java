/*
 * Collects a new emergency event report from a form and sends it to the server. onCreate fills the
 * level dictionary, binds the views, and prefills the reporter, the area and the default level
 * from shared preferences. levelSelect and the location, type and area pickers (handled in
 * onActivityResult) update the form state. submit debounces taps, submitData validates through
 * checkifstop and copies the form and the stored user data into the shared hashMap, and SaveTask
 * posts that map through EventService off the UI thread, finishing with result 1 on success.
 */
package net.quamebex.androidglzn.activity.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.gps.bean.GpsPoint;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

public class EventAddActivity extends BaseActivity {// 加载基础的Android活动

    /**
     * 事件级别：名称到取值的映射，保持字典的加载顺序
     */
    LinkedHashMap<String,String> levevalueKeyMap = new LinkedHashMap<>();

    private TextView tvLevel, tvArea;

    /**
     * 事件类型id
     */
    private String eventTypeid = "";

    private String eventTypeName="";
    /**
     * 定位到的位置地址
     */
    private String addrStr="";

    private View parentView;

    private EditText contentTV,etEventName,etEventAddress;

    private TextView bgrTV, clztTV;

    /**
     * Created in init and used only by SaveTask's background save.
     */
    private EventService mService;

    /**
     * 事发地区的id
     */
    private String areaCode = "";

    public static final int MIN_CLICK_DELAY_TIME = 2000;//按钮防抖动时长

    /**
     * Time of the last accepted submit tap in milliseconds; the starting value 0 lets the first
     * tap through.
     */
    private long lastClickTime = 0;

    /**
     * Request parameters, kept as a field so SaveTask's doInBackground can read what submitData
     * wrote; the same keys are overwritten on each submit.
     */
    private HashMap<String, String > hashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.event_add_activity, null);
        setContentView(parentView);
        // initdata runs before init because it only fills the level map, which levelSelect and
        // submitData read later.
        initdata();
        init();
        // Must follow init, which binds bgrTV; shows the logged-in user's name as the reporter.
        bgrTV.setText(ShareUtil.getString(instance, "PASSNAME", "usernameCN", ""));
    }

    /**
     * 初始化组件
     */
    private void init(){
        // Sets up the attachment picker whose ids submitData later sends through getAttachIds.
        initPicSelector((RecyclerView)findViewById(R.id.recycler));
        clztTV = (TextView) findViewById(R.id.event_add_clzt);
        bgrTV = (TextView) findViewById(R.id.event_add_bgr);
        contentTV = (EditText) findViewById(R.id.event_add_content1);
        etEventName=(EditText)findViewById(R.id.et_event_name);
        etEventAddress=(EditText)findViewById(R.id.et_event_address);
        tvArea = (TextView) findViewById(R.id.event_add_area);
        tvLevel = (TextView) findViewById(R.id.tvLevel);
        // Default label; submitData looks this text up in levevalueKeyMap, so a label that is not
        // a key there sends a null level.
        tvLevel.setText("一般");
        tvArea.setText(ShareUtil.getString(instance, "PASSNAME", "areaname", ""));
        // Default area from the user's stored profile, replaced when the area picker returns a
        // node.
        areaCode = ShareUtil.getString(instance, "PASSNAME", "areacode", "");
        mService = new EventService(instance);
    }

    /**
     * 加载数据
     */
    private void initdata(){
        getDict("SUDDENEVENT_LEVEL", levevalueKeyMap);      //获取事件级别
    }

    /**
     * 选择事件级别
     */
    public void levelSelect(View view) {
        // The dialog lists the level names in dictionary order, and which indexes this same array,
        // so strs[which] is the tapped name.
        final String[] strs = levevalueKeyMap.keySet().toArray(new String[levevalueKeyMap.size()]);
        AlertDialog dlg = new AlertDialog.Builder(instance)
                .setIcon(R.drawable.qq_dialog_default_icon)
                .setTitle("请选择事件级别").setItems(strs,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                tvLevel.setText(strs[which]);
                                dialog.dismiss();
                            }
                        }).create();
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch updates both the displayed text and the stored value that submitData sends.
        switch (requestCode){
            case REQUEST_LOCATION:
                if(resultCode==RESULT_OK){
                    // addrStr only becomes non-empty here, which is what checkifstop treats as a
                    // picked location.
                    GpsPoint mGpsPoint1 = (GpsPoint) data.getSerializableExtra("address");
                    addrStr=mGpsPoint1.getName();
                    etEventAddress.setText(addrStr);
                }
                break;
            // The type and area tree pickers report success with resultCode 1,
            // not RESULT_OK, and return nodeid and nodeName.
            case REQUEST_EVENT_TYPE:
                 if(resultCode==1){
                     eventTypeid = data.getStringExtra("nodeid");
                     Log.e("xxxxxxxx",eventTypeid);
                     eventTypeName = data.getStringExtra("nodeName");
                     clztTV.setText(eventTypeName);
                 }
                 break;
            case REQUEST_AREA:
                if (resultCode == 1) {
                    areaCode = data.getStringExtra("nodeid");
                    String areaStr = data.getStringExtra("nodeName");
                    tvArea.setText(areaStr);
                }
                break;
        }
        super.onActivityResult( requestCode, resultCode, data);
    }

    /**
     * 提交
     */
    private void submitData(final View view) {
        // checkifstop returns true when a check fails, after it has already shown the message.
        if (checkifstop(view)) {
            return;
        }
        hashMap.put("infoReception.disposalstatus","0");
        // Translates the displayed level name back to its dictionary value, so the server gets the
        // value and not the label.
        hashMap.put("infoReception.eventlever",levevalueKeyMap.get(tvLevel.getText().toString()));
        hashMap.put("infoReception.eventname",etEventName.getText().toString());
        hashMap.put("infoReception.happenaddress",etEventAddress.getText().toString());
        hashMap.put("infoReception.eventtype",eventTypeid);
        hashMap.put("infoReception.eventarea",areaCode);
        hashMap.put("infoReception.reporterdeptid",ShareUtil.getString(getApplicationContext(), "PASSNAME", "orgid", ""));
        hashMap.put("infoReception.reporterdept",ShareUtil.getString(getApplicationContext(), "PASSNAME", "orgname", ""));
        hashMap.put("infoReception.reporterperson",ShareUtil.getString(instance, "PASSNAME", "usernameCN", ""));
        String mobile_In_clound = ShareUtil.getString(instance, "PASSNAME", "mobile_In_clound", "");
        // The stored phone may be the literal text "null"; in that case no reporter phone key is
        // put.
        if (mobile_In_clound != null && !mobile_In_clound.equals("null")) {
            hashMap.put("infoReception.reportertel",mobile_In_clound);
        }
        hashMap.put("infoReception.eventcontent",contentTV.getText().toString());
        // gisy carries latitude and gisx longitude, read from the GPS preferences rather than from
        // the picked address.
        hashMap.put("infoReception.gisy",ShareUtil.getString(getApplicationContext(), "GPS", "eventlatitude", ""));
        hashMap.put("infoReception.gisx",ShareUtil.getString(getApplicationContext(), "GPS", "eventlongitude", ""));
        hashMap.put("infoReception.dataaqure","1");
        hashMap.put("infoReception.createby",ShareUtil.getString(getApplicationContext(), "PASSNAME", "userid", ""));
        hashMap.put("infoReception.eventannex",getAttachIds());

        // Runs the network save off the UI thread; the result comes back in onPostExecute.
        new SaveTask(instance).execute();
    }

    /**
     * 提交事件
     */
    public void submit(View view) {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: the first tap passes because lastClickTime is 0; a second tap 1500 ms later is
        // ignored since 1500 is not above 2000, while one 2001 ms later is accepted.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            submitData(view);
        }
    }

    /**
     * 检查提交的所有条件
     */
    private Boolean checkifstop(View view){
        // Checks run in order and stop at the first failure: name (any character), content
        // (non-blank after trim), then location, address and type.
        if(etEventName.getText().toString().length()<=0){
            errorAni(view);
            dialogToastNoCall("请输入事件名称！");
            return true;
        }
        if(contentTV.getText().toString().trim().length()==0){
            errorAni(view);
            dialogToastNoCall("请输入事件信息！");
            return true;
        }
        // A location must have been picked first; only then are the address text and the event
        // type checked, so without a location the user sees the locate prompt whatever the other
        // fields hold.
        if (addrStr!=null && !addrStr.equals("")){
            if (etEventAddress.getText().length()<=0){
                errorAni(view);
                dialogToastNoCall("请输入事发地址！");
                return true;
            }
            if (clztTV.getText().toString().trim().length() == 0) {
                // Shakes the type row as well as the button to point at the missing field.
                errorAni((View) clztTV.getParent());
                errorAni(view);
                dialogToastNoCall("请选择突发事件类别！");
                return true;
            }
            return false;
        }else{
            errorAni(view);
            dialogToastNoCall("请点击定位图标进行事件定位！");
            return true;
        }
    }

    private class SaveTask extends BaseAsyncTask{

        public SaveTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Runs on a worker thread and reads hashMap as submitData left it.
            return mService.save(hashMap);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            BaseModel baseModel = (BaseModel)o;
            // A null result and issuccess false both count as failure and keep the form open.
            if(baseModel != null && baseModel.getBoolean("issuccess")){
                // Result code 1, not RESULT_OK, tells the calling screen the event was saved.
                setResult(1);
                finish();
            }else{
                toast("保存失败", 1);
            }
        }
    }
}
