/*
 * Adds an extra on-site person to an event and saves it on the server. The person can be typed in,
 * picked from the contact list, or given an organisation from a department tree. Each picker
 * returns through onActivityResult, which fills the form and records ids in the shared map. submit
 * validates the name, adds the event and contact fields and starts postdata. Its worker thread
 * reports to saveHandler on the main thread, where success returns result code 1 and closes the
 * screen.
 */
package net.quamebex.androidglzn.activity.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import net.quamebex.android.activity.pub.TreeListActivity;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.contact.ContactGroupActivity;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.StringUtil;

/**
 * 现场增派人员
 *
 */
public class ScenPersonAddActivity extends BaseActivity {
    private String eventid; //事件id
    private EditText nameET;
    private EditText phoneET;
    private TextView orgET;
    private EditText tvAddr;//增派人员地址
    /**
     * Request parameters gathered across picker results and submit; the worker thread in postdata
     * reads the same map.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();
    private String saveResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scen_person_add_at);
        eventid = getIntent().getStringExtra("eventid");
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        nameET = (EditText) findViewById(R.id.scenperson_name_et);
        phoneET = (EditText) findViewById(R.id.scenperson_phone_et);
        orgET = (TextView) findViewById(R.id.scenperson_org_et);
        tvAddr = (EditText) findViewById(R.id.tv_addr);
    }

    /**
     * 提交
     */
    public void submit(View view) {
        if (noChecked()) {
            return;
        }
        hashMap.put("mobileScenperson.eventid", eventid);
        hashMap.put("mobileScenperson.personname", nameET.getText().toString());
        hashMap.put("mobileScenperson.personphone", phoneET.getText().toString());
        postdata(hashMap);
    }

    /**
     * 从通讯录选择人员
     */
    public void personSelect(View view) {
        Intent intent = new Intent(instance, ContactGroupActivity.class);
        intent.putExtra("isSelect", true);
        // The layout id doubles as the request code, which onActivityResult matches to route the
        // returned contact.
        startActivityForResult(intent, R.layout.contact_group_at);
    }

    /**
     * post请求
     */
    private void postdata(final HashMap<String, String> hashMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    saveResult = connServerForResultPost("jfs/ecssp/mobile/eventCtr/addScenPerson", hashMap);
                    // An empty reply leaves message.what at 0, which saveHandler ignores, so the
                    // screen stays open with no toast. A null reply throws on length() and is
                    // reported as code 2.
                    if (saveResult.length() > 0) {
                        message.what = 1;
                    }
                } catch (Exception e) {
                    message.what = 2;
                    Log.e("stark", e.getMessage() == null ? e.toString() : e.getMessage());
                }
                // The Handler was created with the activity on the main thread, so the result is
                // handled there and UI calls are allowed.
                saveHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 保存结果处理
     */
    private Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    toast("保存成功", 1);
                    //告诉Activity结果数据
                    setResult(1, null);
                    //关闭Activity
                    finish();
                    break;
                case 2:
                    toast("请重新新增人员！", 1);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case R.layout.tree_list_at:
                if (intent == null)
                    break;
                // A picked node sets both the organisation id sent with the form and the label
                // shown. A result without "nodeid" changes nothing.
                String orgId = intent.getStringExtra("nodeid");
                String name = intent.getStringExtra("nodeName");
                if (orgId != null) {
                    hashMap.put("mobileScenperson.orgid", orgId);
                    orgET.setText(name);
                }
                break;
            case R.layout.contact_group_at:
                if (intent != null && intent.getStringExtra("name") != null) {
                    // A non-empty organisation is prefixed to the shown name, so org "Ops" and
                    // name "X" give "Ops-X". Without one, the name stands alone.
                    String org = ifnull(intent.getStringExtra("orgname"), "");
                    String preOrg = "";
                    if (!StringUtil.isEmpty(org))
                        preOrg = org + "-";
                    nameET.setText(preOrg + intent.getStringExtra("name"));
                    phoneET.setText(ifnull(intent.getStringExtra("called"), ""));
                    orgET.setText(org);
                    // Contact and organisation ids from the pick replace any organisation chosen
                    // earlier from the tree.
                    hashMap.put("mobileScenperson.contactsid", intent.getStringExtra("personid"));
                    hashMap.put("mobileScenperson.orgid", intent.getStringExtra("orgid"));
                }
                break;
            case 1000:
                if (resultCode == 1) {
                    // Only result code 1 is accepted. The address text is taken from the result,
                    // while the coordinates come from the stored event position in the "GPS"
                    // preferences.
                    tvAddr.setText((String) getData("addr", intent));
                    hashMap.put("mobileScenperson.addr", tvAddr.getText().toString());
                    hashMap.put("mobileScenperson.gisy", ShareUtil.getString(getApplicationContext(), "GPS", "eventlatitude", ""));
                    hashMap.put("mobileScenperson.gisx", ShareUtil.getString(getApplicationContext(), "GPS", "eventlongitude", ""));

                }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 选择组织机构
     */
    public void scenPersonDept(View view) {
        Intent intent = new Intent(instance, TreeListActivity.class);
        intent.putExtra("title", "组织机构");
        intent.putExtra("belongsnatrue", "1");
        intent.putExtra("orgcode", "3501");
        intent.putExtra("url", "jfs/ecssp/mobile/pubCtr/getAsyDeptTree");
        startActivityForResult(intent, R.layout.tree_list_at);
    }

    /**
     * 验证数据
     */
    private boolean noChecked() {
        // Only the name is required; phone and organisation may be blank.
        if (nameET.getText().toString().trim().length() == 0) {
            dialogToastNoCall("请输入人员名称！");
            return true;
        }
        return false;
    }
}
