/*
 * Edits one information record and saves it through InformService on a background task. onCreate
 * reads the intent extras first, so init can fill the title, content, time, organisation and type
 * views either from a passed model or from stored org values. The entity map is shared state: init
 * and onActivityResult write info.orgid, submit adds the other fields, and SaveTask.doInBackground
 * sends the whole map. A successful save sets result 1 and closes the screen.
 */
package net.quamebex.androidglzn.activity.inform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.InformService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;
import net.norbenix.util.ShareUtil;

/**
 * 信息编辑页面.
 *
 */
public class InformAddActivity extends BaseActivity {
    @BindView(R.id.et_content) EditText etContent; // 内容
    @BindView(R.id.et_title) EditText etTitle; // 标题
    @BindView(R.id.tvType) TextView tvType; // 类型
    /**
     * Starts as "002", the code for the first dialog entry, so a record saved without picking a
     * category gets that type.
     */
    private String typeid = "002";
    private BaseModel inform;
    private List<BaseModel> typeList;
    @BindView(R.id.tv_org) TextView tvOrg;
    @BindView(R.id.tv_time) TextView tvTime;
    private InformService mService;
    private String id;
    private SaveTask saveTask;
    /**
     * Holds the request parameters, "id" plus keys prefixed with "info.". It lives as long as the
     * activity, so a repeated submit overwrites the same keys.
     */
    private HashMap<String, String> entity = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_add);
        // Must run before init, because init decides between editing and creating by whether
        // inform is null.
        getData();
        init();
        setListener();
    }

    private void getData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        inform = (BaseModel) getData("inform", intent);
    }

    public void parentSelect(View view) {
        // Only the position of the choice matters: index 0 sets typeid "002", and any other index
        // sets "003".
        final String[] strs = {"系统公告", "日常信息"};
        new AlertDialog.Builder(instance)
                .setIcon(R.drawable.qq_dialog_default_icon)
                .setTitle("请选择信息类别")
                .setItems(strs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvType.setText(strs[which]);
                        if (which == 0){
                            typeid="002";
                        }else{
                            typeid="003";
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    private void init() {
        mService = new InformService(instance);
        // The views are null until this bind, so the setText calls below must come after it.
        ButterKnife.bind(instance);
        initPicSelector();
        String orgName = ShareUtil.getString(getApplicationContext(),"PASSNAME","orgname","");
        String orgId = ShareUtil.getString(getApplicationContext(),"PASSNAME","orgid","");
        // A passed model means an existing record. Each field falls back to the stored org or the
        // current time when the model lacks it, and typeid falls back to "002".
        if (this.inform != null) {
            // Replaces any "id" extra read in getData; a model without an id gives an empty
            // string.
            id = ifnull(inform.getStr("id"), "");
            etTitle.setText(ifnull(inform.getStr("title"), ""));
            String data = ifnull(inform.getStr("content"), "");
            // The content is stored as HTML and shown as styled text. submit converts the
            // styled text back to HTML before sending it.
            etContent.setText(Html.fromHtml(data));
            tvTime.setText(ifnull(inform.getStr("starttime"), DateUtil.getCurrentTime()));
            tvOrg.setText(ifnull(inform.getStr("deptname"), orgName));
            entity.put("info.orgid",ifnull(inform.getStr("orgid"), orgId));
            typeid=ifnull(inform.getStr("typeid"), "002");
            tvType.setText(ifnull(inform.getStr("typename"), "系统公告"));

        }else {
            tvTime.setText(DateUtil.getCurrentTime());
            tvOrg.setText(orgName);
            entity.put("info.orgid",orgId);
        }
    }

    public void submit(View view) {
        // A blank title stops the submit before any field is written to entity.
        if (checkifstop(view)) {
            return;
        }
        // Without a model this is the raw "id" extra, which is null when the caller passed none.
        entity.put("id", this.id);
        entity.put("info.typeid", typeid);
        entity.put("info.title", etTitle.getText().toString());
        // Html.toHtml writes every non-ASCII character as a numeric entity; they are put back so
        // the stored HTML keeps its text readable and searchable.
        Matcher entities = Pattern.compile("&#(\\d+);").matcher(Html.toHtml(etContent.getText()));
        // For example, "&#20013;" has group 1 "20013", which parseInt and Character.toChars turn
        // back into the single character it encodes; codes above 0xFFFF become a surrogate pair.
        StringBuffer content = new StringBuffer();
        while (entities.find()) {
            entities.appendReplacement(content, new String(Character.toChars(Integer.parseInt(entities.group(1)))));
        }
        entities.appendTail(content);
        entity.put("info.content", content.toString());
        entity.put("info.auth",  ShareUtil.getString(getApplicationContext(),"PASSNAME","usernameCN",""));
        entity.put("info.starttime", tvTime.getText().toString());
        entity.put("info.checkedsta", "1");
        entity.put("info.atchids", getAttachIds());
        saveTask = new SaveTask(this);
        saveTask.setMyLoading(true);
        saveTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only resultCode 1 for REQUEST_ORG changes the organisation. The map and the label are
        // updated together, so the shown name matches the id that is sent.
        if (requestCode == REQUEST_ORG && resultCode == 1){
            entity.put("info.orgid",  intent.getStringExtra("nodeid"));
            tvOrg.setText(intent.getStringExtra("nodeName"));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Returns true when the trimmed title is empty, after showing an error animation and a
     * message. A title of only spaces counts as empty.
     */
    private Boolean checkifstop(View view) {
        if (etTitle.getText().toString().trim().length() == 0) {
            errorAni(view);
            dialogToastNoCall("请输入信息标题！");
            return true;
        }
        return false;
    }

    private void setListener() {

    }

    class SaveTask extends BaseAsyncTask {

        public SaveTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(Object result) {
            BaseModel basemodel = (BaseModel) result;
            super.onPostExecute(basemodel);
            // Success needs a non-null result whose "success" flag is present and true; anything
            // else shows the failure toast and leaves the form open.
            if (basemodel != null && basemodel.getBoolean("success") != null && basemodel.getBoolean("success")) {
                if (saveTask != null) saveTask.setLoadingDismiss();
                toast("保存成功", Toast.LENGTH_LONG);
                // InformInfoActivity reloads its record when it gets result 1 for its request 1.
                setResult(1);
                finish();
            } else {
                toast("保存失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            // Runs off the main thread and reads the entity map that submit filled just before
            // execute.
            return mService.saveInform(entity);
        }
    }
}
