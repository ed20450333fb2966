/*
 * Shows the details of one record, either a pre-warning or an information item, chosen by the
 * intent's "type" extra. onCreate reads the extras, looks up the views and starts FindInfoTask,
 * which loads the record through InformService in the background and fills the views on the main
 * thread. For information items the loaded model is kept in inform, so share can hand it to
 * InformAddActivity. When that screen returns result 1, the record is reloaded and isUpdate is
 * set; fh then passes result 1 on to this screen's caller.
 */
package net.quamebex.androidglzn.activity.inform;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.InformService;
import net.norbenix.util.BaseModel;

/**
 * 信息详情页面.
 *
 */
public class InformInfoActivity extends BaseActivity {
    private String id, type,tabname;
    private TextView tvName, tvTime, tvTime2, tvTitle,tvDept;
    private TextView tvType,tvNewsType,tvPublish;
    private TextView content, title;
    private RelativeLayout lyNews;
    private LinearLayout lyPrewarn;
    private InformService mService;
    private RelativeLayout rlAdd;
    private BaseModel inform;
    private String attachId;
    /**
     * Becomes true once an edit launched from this screen is saved, so fh can tell the caller to
     * refresh.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inform_info_at);
        getData();
        init();
        new FindInfoTask().execute(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 is the one share starts; result 1 is set by InformAddActivity only after a
        // successful save.
        if (requestCode == 1 && resultCode == 1) {
            new FindInfoTask().execute(id);
            isUpdate = true;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void fh(View view) {
        if (isUpdate) {
            setResult(1);
        }
        finish();
    }

    private void getData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        tabname = intent.getStringExtra("tabname");
    }

    /**
     * 转发事件
     *
     * @param view 视图
     */
    public void share(View view) {
        Intent intent = new Intent(instance,
                InformAddActivity.class);
        // inform is set only by FindInfoTask for types other than "0", so it is null before the
        // load completes and for pre-warnings.
        pushData("inform", inform, intent);
        startActivityForResult(intent, 1);
    }

    private void setTextColor(TextView tv) {
        String data = tv.getText().toString();
        SpannableString ss = new SpannableString(data);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(
                Color.parseColor("#48adea"));
        ss.setSpan(colorSpan2, data.indexOf("：", 0), data.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    private void init() {
        mService = new InformService(this);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTime2 = (TextView) findViewById(R.id.tvTime2);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDept = (TextView) findViewById(R.id.tvDept);
        rlAdd = (RelativeLayout) findViewById(R.id.rl_add);

        tvNewsType = (TextView) findViewById(R.id.tvNewsType);
        tvType = (TextView) findViewById(R.id.tvType);
        tvPublish = (TextView) findViewById(R.id.tvPublish);
        title = (TextView) findViewById(R.id.inform_title);
        lyNews = (RelativeLayout) findViewById(R.id.lyNews);
        lyPrewarn = (LinearLayout) findViewById(R.id.lyPrewarn);
        content = (TextView) findViewById(R.id.inform_content);
    }

    private class FindInfoTask extends AsyncTask<String, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(String[] args) {
            // Type "0" loads a pre-warning by id and tabname. Any other type loads an information
            // item by id alone.
            if (type.equals("0")) {
                return mService.getPreWarnInfo(id,tabname);
            } else {
                return mService.getInformInfo(id);
            }
        }

        @Override
        protected void onPostExecute(BaseModel basemodel) {
            super.onPostExecute(basemodel);
            // Each branch makes only its own section visible; the add bar is hidden for
            // pre-warnings and shown for information items.
            if (type.equals("0")) {
                tvTitle.setText("预警信息详情");
                lyPrewarn.setVisibility(View.VISIBLE);
                rlAdd.setVisibility(View.GONE);
                tvType.setText("预警类型：" + ifnull(basemodel.getStr("typename"), ""));
                tvName.setText("预警级别：" + ifnull(basemodel.getStr("signaltype"), ""));
                tvTime.setText("发布时间：" + ifnull(basemodel.get("time") + "", ""));
            } else {
                // Only information items are kept, which is what share passes on for editing.
                inform = basemodel;
                tvTitle.setText("重要指令详情");
                lyNews.setVisibility(View.VISIBLE);
                rlAdd.setVisibility(View.VISIBLE);
                tvNewsType.setText("信息类别："
                        + ifnull(basemodel.getStr("typename"), ""));
                tvDept.setText("发布单位："
                        + ifnull(basemodel.getStr("deptname"), ""));
                tvPublish.setText("发布人："
                        + ifnull(basemodel.getStr("auth"), ""));
                String tt = ifnull(basemodel.getStr("starttime"), "");
                // fall back to the creation time when no start time is set
                tt = "".equals(tt) ? ifnull(basemodel.getStr("createtime"), "") : tt;
                tvTime2.setText(tt);
            }
            // Both types share the title, the HTML-rendered content and the attachment gallery.
            // The gallery is built only when atchids is not empty.
            title.setText(ifnull(basemodel.getStr("title"), ""));
            String data = ifnull(basemodel.getStr("content"), "");
            content.setText(Html.fromHtml(data));
            attachId = basemodel.getStr("atchids");
            if (!ifEmpty(attachId)) {
                initInfoGallery(attachId);
            }
        }

    }
}
