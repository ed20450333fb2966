/*
 * Shows the details of one on-site person, whose id arrives as the "id" Intent extra, and offers
 * call and message actions. init binds the views and starts FindInfoTask, which loads the record
 * through EventService off the main thread and fills the TextViews. When no phone number comes
 * back, the phone field shows the placeholder "暂无" and the dial and message icons stay as laid
 * out. The action methods read the numbers back from the TextViews.
 */
package net.quamebex.androidglzn.activity.event;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.util.BaseModel;

/**
 * 现场人员信息详情
 *
 */
public class ScenPersonInfoActivity extends BaseActivity {
    @BindView(R.id.sendbutton)
    ImageView sendbutton;
    @BindView(R.id.ivIncPhone2)
    ImageView ivIncPhone2;
    private BaseModel group = null;
    private TextView tvPosition;//人员职位
    private TextView nameEditText;//人员姓名
    private TextView phoneText;//联系电话
    private TextView officetelText;//办公电话
    private TextView addrEditText;//联系地址
    private TextView sexView;
    private TextView deptEditText;
    private EventService mService;
    private String id;
    @BindView(R.id.ivIncPhone)
    ImageView ivIncPhone;
    private String deleteResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenperson_info);
        this.mService = EventService.getInstance(this);
        this.id = getIntent().getStringExtra("id");
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        tvPosition = (TextView) findViewById(R.id.contact_position);
        nameEditText = (TextView) findViewById(R.id.contact_name);
        phoneText = (TextView) findViewById(R.id.contact_phone);
        officetelText = (TextView) findViewById(R.id.contact_officetel);
        addrEditText = (TextView) findViewById(R.id.contact_addr);
        sexView = (TextView) findViewById(R.id.contact_sex);
        deptEditText = (TextView) findViewById(R.id.contact_dept);
        new FindInfoTask().execute(id);
    }


    public void callPhone(View view) {
        if (phoneText.getText() == null || "暂无" == phoneText.getText())
            return;
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + phoneText.getText()));
        startActivity(phoneIntent);
    }

    public void callTel(View view) {
        if (officetelText.getText() == null || "暂无" == officetelText.getText())
            return;
        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + officetelText.getText()));
        startActivity(phoneIntent);
    }

    public void sendMessage(View view) {
        if (phoneText.getText() == null || "暂无" == phoneText.getText())
            return;
        // An smsto: URI with an empty body opens a message draft addressed to the mobile number.
        Uri uri = Uri.parse("smsto:" + phoneText.getText());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", "");
        startActivity(it);
    }

    private class FindInfoTask extends AsyncTask<String, Void, BaseModel> {
        public FindInfoTask() {
        }

        @Override
        protected BaseModel doInBackground(String... vals) {

            return mService.getScenPersonInfo(vals[0]);
        }

        @Override
        protected void onPostExecute(BaseModel result) {
            super.onPostExecute(result);
            // A null result leaves every field as laid out.
            if (result == null)
                return;
            nameEditText.setText(ifnull("" + result.get("personname"), ""));
            deptEditText.setText(ifnull("" + result.get("orgname"), ""));
            addrEditText.setText(ifnull("" + result.get("address"), ""));
            // The placeholder set here is what the check below and the action methods test to tell
            // that a number is missing.
            phoneText.setText(ifnull(result.get("personphone"), "暂无"));
            // Position falls back from "position" to "dposition" to empty, and sex below uses the
            // same two-key fallback.
            tvPosition.setText(ifnull(result.getStr("position"), ifnull(result.getStr("dposition"), "")));
            if (!phoneText.getText().toString().equals("暂无")) {
                // Only the call and message icons for the mobile number are shown; ivIncPhone2 is
                // left as laid out.
                ivIncPhone.setVisibility(View.VISIBLE);
                sendbutton.setVisibility(View.VISIBLE);
            }
            String sex = ifnull(result.getStr("sex"), ifnull(result.getStr("dsex"), ""));
            // Only the codes MALE/1 and FEMALE/2 are matched. Any other value leaves sexView as
            // laid out.
            if ("MALE".equals(sex) || "1".equals(sex)) {
                sexView.setText("男");
            } else if ("FEMALE".equals(sex) || "2".equals(sex)) {
                sexView.setText("女");
            }
        }
    }
}
