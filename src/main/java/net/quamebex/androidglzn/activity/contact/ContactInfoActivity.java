/*
 * Shows one contact's details. The contact id from the launching intent is looked up on a
 * background task through EventService, and the returned rows fill the name, phone, address,
 * department, sex and group views. The first row supplies the personal fields, and every row may
 * add a group name, so a contact in several groups comes back as several rows. The dial and SMS
 * handlers read the phone views, so they act only on what the lookup has written there and do
 * nothing while those views are empty.
 */
package net.quamebex.androidglzn.activity.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;

/**
 *
 * 联系人详情
 */

public class ContactInfoActivity extends BaseActivity {
	private TextView nameEditText;
	private TextView phoneText; //移动电话
	private TextView officetelText;//办公电话
	private TextView addrEditText;
	private TextView sexView;
	private TextView deptEditText;// 部门
	private TextView groupEditText;
	private EventService mService;
	private BaseModel group = null;
	private String contactId;
	private String deleteResult = "";
	HashMap<String, String> sexValueKeyMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局文件
		setContentView(R.layout.contact_info_at);
		mService = EventService.getInstance(this);

		// Read before init(), because init() starts the lookup with this id.
		contactId = getIntent().getStringExtra("contactid");

		init();

	}

	/**
	 *
	 * 初始化方法
	 */
	private void init() {
		nameEditText = (TextView) findViewById(R.id.contact_name);
		phoneText = (TextView) findViewById(R.id.contact_phone);
		officetelText = (TextView) findViewById(R.id.contact_officetel);
		addrEditText = (TextView) findViewById(R.id.contact_addr);
		sexView = (TextView) findViewById(R.id.contact_sex);
		deptEditText = (TextView) findViewById(R.id.contact_dept);
		groupEditText = (TextView)  findViewById(R.id.contact_group);
		// Started only after every view is bound, since onPostExecute writes straight into these
		// fields.
		new FindInfoTask().execute(contactId);
	}

	/**
	 * 打电话
	 *
	 * @param view
	 */
	public void callPhone(View view) {
		if (phoneText.getText() != null && !"".equals(phoneText.getText().toString())) {
			// ACTION_DIAL opens the dialer with the number filled in, and the user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneText.getText()));
			startActivity(intent);
		}
	}
	/**
	 * 打办公电话
	 *
	 * @param view
	 */
	public void callTel(View view) {
		if (officetelText.getText() != null && !"".equals(officetelText.getText().toString())) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + officetelText.getText()));
			startActivity(intent);
		}
	}

	/**
	 * 发短信
	 *
	 * @param view
	 */
	public void sendMessage(View view) {
		if (phoneText.getText() != null && !"".equals(phoneText.getText().toString())) {
			Uri uri = Uri.parse("smsto:" + phoneText.getText());
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
			// An empty body opens the compose screen for the mobile number with no text prefilled.
			sendIntent.putExtra("sms_body", "");
			startActivity(sendIntent);
		}
	}


	/**
	 * 查询联系人详情的异步类
	 */
	private class FindInfoTask extends AsyncTask<String, Void, List<BaseModel>> {

		@Override
		protected List<BaseModel> doInBackground(String... params) {
			return mService.getContactInfo(params[0]);
		}

		@Override
		protected void onPostExecute(List<BaseModel> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				BaseModel contactModel = result.get(0);
				Object callnosValue = contactModel.get("callnos");
				String callnos = callnosValue == null ? null : callnosValue.toString(); //联系电话
				//姓名
				nameEditText.setText(ifnull(contactModel.get("name") + "",""));
				if (callnos != null) {
					if (callnos.indexOf("2,") > -1) {//移动电话
						// callnos holds type,number pairs separated by semicolons, with 2 for
						// mobile and 1 for office. For "2,13800000000;1,01012345678" the cut from
						// "2," gives "2,13800000000;1,...", the first ";" part is "2,13800000000",
						// and the part after the comma is the number.
						phoneText.setText(ifnull(callnos.substring(callnos.indexOf("2,")).split(";")[0].split(",")[1],""));
					}
					if (callnos.indexOf("1,") > -1) {//办公电话
						officetelText.setText(ifnull(callnos.substring(callnos.indexOf("1,")).split(";")[0].split(",")[1],""));
					}
				}
				//联系地址
				addrEditText.setText(ifnull(contactModel.get("address")+"",""));
				deptEditText.setText(ifnull(contactModel.get("dept")+"",""));
				sexView.setText(ifnull(contactModel.get("sexname")+"",""));

				//组名
				String grounp="";
				// Every row is scanned, not just the first, so a contact in groups A and B shows
				// as "A、B". The trailing separator is dropped below by cutting one character, and
				// an empty string is left as it is.
				for (BaseModel model1:result) {
					if (!StringUtil.isEmpty(model1.getStr("groupname"))){
						grounp += model1.getStr("groupname") + "、";
					}
				}
				int i = grounp.length();
				int endInx = i > 0 ? i-1 : i;
				grounp = grounp.substring(0,endInx);
				groupEditText.setText(ifnull(grounp,"未分组"));
			}
		}

	}

}
