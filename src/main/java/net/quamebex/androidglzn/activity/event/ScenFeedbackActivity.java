/*
 * Collects an on-site feedback report for an event and posts it to the server. onCreate reads the
 * event, project and plan ids from the Intent, and init prefills the form from stored login
 * details and seeds the map with the saved GPS position. All request parameters pile up in one
 * shared map: onActivityResult may replace the coordinates, and submit validates the form, adds
 * the remaining fields and hands the map to PostData. PostData calls AndroidService off the main
 * thread and closes the screen with RESULT_OK on success.
 */
package net.quamebex.androidglzn.activity.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.gps.bean.GpsPoint;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.AndroidService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

/**
 * 现场反馈
 *
 */
public class ScenFeedbackActivity extends BaseActivity {
  @BindView(R.id.tv_top_bar)
  TextView tvTitle;
  private String eventid;
  /**
   * Request parameters shared by onCreate, init, onActivityResult and submit; PostData sends
   * whatever the map holds at that moment.
   */
  HashMap<String, String> hashMap = new HashMap<String, String>();
  private AndroidService mService;
  private String saveResult = "";
  private EditText addr;
  private EditText phone;
  private EditText personName;
  private EditText content;
  private ProgressDialog saveProgressDialog = null;
  private View parentView;
  private String projectid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    parentView = getLayoutInflater().inflate(R.layout.scen_feedback_at, null);
    setContentView(parentView);
    ButterKnife.bind(this);
    mService = new AndroidService(instance);
    Intent intent=getIntent();
    eventid=intent.getStringExtra("eventid");
    // The literal text "null" is treated like an absent extra, so neither a missing nor a "null"
    // project id adds the key.
    if(intent.getStringExtra("projectid")!=null&&!intent.getStringExtra("projectid").equals("null")){
      projectid=intent.getStringExtra("projectid");
      hashMap.put("planEventTaskResponse.projectId",projectid);
    }
    if(intent.getStringExtra("planid")!=null&&!intent.getStringExtra("planid").equals("null"))
    hashMap.put("planEventTaskResponse.planId",intent.getStringExtra("planid"));
    init();
  }

  private void init() {
    tvTitle.setText("现场反馈");
    // Each value comes from the "PASSNAME" preferences and falls back to "0" when the key is
    // unset, so a fresh install shows "0" in the prefilled fields.
    String accout = ShareUtil.getString(getApplicationContext(), "PASSNAME",
        "mobile_In_clound", "0");
    String username = ShareUtil.getString(getApplicationContext(), "PASSNAME",
        "usernameCN", "0");
    String orgName = ShareUtil.getString(getApplicationContext(), "PASSNAME",
        "orgname", "0");
    personName = (EditText) findViewById(R.id.feedback_person_add);
    personName.setText(username);
    phone = (EditText) findViewById(R.id.feedback_phone_add);
    // The contact field starts with the stored organisation name, so noChecked passes it unless
    // the user clears it.
    phone.setText(orgName);
    addr = (EditText) findViewById(R.id.feedback_addr_add);
    content = (EditText) findViewById(R.id.feedback_content_add);
    initPicSelector();
    // The stored GPS fix is the default position. A point picked with REQUEST_LOCATION overwrites
    // both keys later.
    hashMap.put("planEventTaskResponse.gisy", ShareUtil.getString(getApplicationContext(), "GPS", "latitude", ""));
    hashMap.put("planEventTaskResponse.gisx", ShareUtil.getString(getApplicationContext(), "GPS", "longitude", ""));
  }

  public void submit(View view) {
    if (noChecked()) {
      return;
    }
    // Keys are written only after validation passes and overwrite earlier values, so a resubmit
    // sends the current form text.
    hashMap.put("planEventTaskResponse.eventid", eventid);
    hashMap.put("planEventTaskResponse.responsedeptid", ShareUtil.getString(instance, "PASSNAME", "orgid", ""));
    hashMap.put("planEventTaskResponse.responsename", personName.getText().toString());
    hashMap.put("planEventTaskResponse.addr", addr.getText().toString());
    hashMap.put("planEventTaskResponse.responsecon", content.getText().toString());
    hashMap.put("planEventTaskResponse.responseid", ShareUtil.getString(instance, "PASSNAME", "userid", ""));
    hashMap.put("planEventTaskResponse.detailattach",getAttachIds());
    new PostData(instance).execute();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful pick with REQUEST_LOCATION is handled, and its Intent must carry a
    // GpsPoint under "address".
    if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
      GpsPoint point = (GpsPoint) data.getSerializableExtra("address");
      hashMap.put("planEventTaskResponse.gisy", String.valueOf(point.getLatitude()));
      hashMap.put("planEventTaskResponse.gisx", String.valueOf(point.getLongitude()));
      String addres = point.getName();
      addr.setText(addres);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private Boolean noChecked() {
    // Fields are trimmed first, so blank or whitespace-only input counts as empty. The first empty
    // field shows its message and stops the check.
    if (personName.getText().toString().trim().length() == 0) {
      dialogToastNoCall("请输入反馈人！");
      return true;
    }
    if (phone.getText().toString().trim().length() == 0) {
      dialogToastNoCall("请输入联系方式！");
      return true;
    }
    if (content.getText().toString().trim().length() == 0) {
      dialogToastNoCall("请输入反馈内容！");
      return true;
    }
    return false;
  }

  private class PostData extends BaseAsyncTask {
    public PostData(Context context) {
      super(context);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
      return mService.feedback(hashMap);
    }

    @Override
    protected void onPostExecute(Object o) {
      super.onPostExecute(o);
      BaseModel baseModel = (BaseModel) o;
      // Success is judged only by a non-null "success" entry in the reply, not by its value. A
      // null reply or a missing key both mean failure and keep the screen open.
      if (baseModel == null || baseModel.get("success") == null) {
        toastShort("保存失败");
      } else {
        toastShort("反馈成功");
        setResult(RESULT_OK);
        finish();
      }
    }
  }
}
