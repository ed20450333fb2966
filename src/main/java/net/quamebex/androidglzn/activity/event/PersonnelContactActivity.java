/*
 * Shows an event's scene contacts in a pull-to-refresh list with two tabs, reporting units of an
 * organization and personnel attached to the event. onCreate reads the intent extras, binds the
 * views, then loads page 1 of the person tab. Tab taps, pull gestures and the search button all go
 * through request, which starts the load task for the current requestId. Both tasks share pageNo
 * and convertList with the activity, and RightAdapter renders that list differently per tab. A
 * sign-in posts stored GPS coordinates from a worker thread and reports through signHandle, and
 * sign-in or additions set isAdd so that leaving returns RESULT_OK.
 */
package net.quamebex.androidglzn.activity.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quamebex.android.app.AppConfig;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.view.ScenPersonPopWin;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.contact.ContactInfoActivity;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DensityUtils;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.TextUtil;

public class PersonnelContactActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout btnSceneMe;
	private RelativeLayout listLayout;
	private RightAdapter rAdapter;
	private EditText etName;
	/**
	 * Page last asked for by either load task: set to 1 for mode 4097, incremented for 4098, and
	 * stepped back when an extra page comes back empty.
	 */
	private int pageNo = 1;
	private String orgid;
	/**
	 * Backing list shared by rAdapter and both load tasks, which replace or extend it in
	 * onPostExecute on the main thread.
	 */
	private List<BaseModel> convertList = new ArrayList<BaseModel>();
	private TextView tvReporterDept, tvPerson;
	/**
	 * Also decides how RightAdapter fills the phone column and which detail screen a row tap
	 * opens.
	 */
	private int requestId = 2;// 1-上报单位，2-上报人员
	// 接收上个类的eventid
	private String eventid;
	private String reporterDept, processunit; // 接收上个类传的值
	// 签到结果
	private String resut;
	private String requestName;
	private boolean isAdd = false;
	private EventService mService;

	/**
	 * Last mode handed to a load task, written from the task's background thread.
	 */
	private int mode;

	/**
	 * Set by menuHandler; MListAdapter reads it to swap the call icon for a checkbox.
	 */
	private boolean isDeleteView;

	private LinearLayout bottom;

	private RelativeLayout menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks views up, and request comes last because the
		// tasks and the empty-unit branch use ptrListView and rAdapter from init.
		setContentView(R.layout.activity_personnel_contact);
		mService = new EventService(this);
		getData();
		init();
		setListener();
		request(4097);
	}

	@Override
	public void fh(View view) {
		mBack();
	}

	private void mBack() {
		// The caller receives RESULT_OK only after a sign-in succeeded or a person was added here,
		// so it knows to refresh.
		if (isAdd) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * The back key goes through mBack and is consumed by returning true, so the default finish
	 * without a result never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setListener() {
		tvReporterDept.setOnClickListener(this);
		tvPerson.setOnClickListener(this);
		// Pull-down reloads from page 1 (4097); pull-up appends the next page (4098).
		ptrListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				request(4097);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				request(4098);
			}
		});
	}

	/**
	 * The argument shadows the mode field; anything other than 4097 is passed on as 4098, so the
	 * tasks only ever see those two values.
	 */
	private void request(int mode) {
		switch (requestId) {
		case 1:// 上报单位
			requestName = reporterDept;
			// With no unit name no task starts, so the refresh indicator is ended here; otherwise
			// a pull on the unit tab would keep spinning.
			if (!requestName.equals("")) {
				if (mode==4097) {
					new GetReportDeptsTast().execute(4097);	
				} else {
					new GetReportDeptsTast().execute(4098);
				}
				
			} else {
				ptrListView.onRefreshComplete();
			}
			break;
		case 2:// 上报人员
			if (mode==4097) {
				new GetPersonList().execute(4097);
			} else {
				new GetPersonList().execute(4098);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Assumes the intent carries an extras bundle. The second assignment wins, so reporterDept
	 * holds orgname or an empty string and is never null, which request relies on when it calls
	 * equals.
	 */
	private void getData() {
		Bundle bn = this.getIntent().getExtras();
		// 接收上个类的ID
		eventid = bn.getString("eventid");
		// 接收上个类的值
		reporterDept = bn.getString("reporterdept");
		processunit = bn.getString("processunit");
		reporterDept = ifnull(bn.getString("orgname"), "");
		orgid = ifnull(bn.getString("orgid"), "");
	}

	/**
	 * 到达现场签到
	 * 
	 * @param view
	 */
	public void signevent(View view) {
		signevent();
	}

	// 根据事件ID提交到达现场签到
	public void signevent() {
		// Asks for confirmation first; on confirm a new thread sends eventid, the stored longitude
		// and latitude (defaulting to "0.0") and the stored orgid to the signEvent path, then
		// reports through signHandle.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(R.drawable.qq_dialog_default_icon)
				.setTitle("提示")
				.setMessage("已抵达现场更新定位数据？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// The request runs off the main thread because Android refuses
								// network calls on it; the result goes back through a Handler so
								// the UI is touched only on the main thread.
								new Thread(new Runnable() {
									public void run() {
										Message msg = new Message();
										HashMap<String, String> mSignParams = new HashMap<String, String>();
										mSignParams.put("eventid", eventid);
										mSignParams.put(
												"gisx",
												ShareUtil.getString(
														getApplicationContext(),
														"GPS", "longitude",
														"0.0"));
										mSignParams
												.put("gisy",
														ShareUtil
																.getString(
																		getApplicationContext(),
																		"GPS",
																		"latitude",
																		"0.0"));
										mSignParams.put("orgid", ShareUtil
												.getString(
														PersonnelContactActivity.this.instance
																.getApplicationContext(),
														"PASSNAME", "orgid", ""));
										try {
											resut = connServerForResultPost(
													"jfs/ecssp/mobile/eventCtr/signEvent",
													mSignParams);
											// On any exception what is 2, so signHandle shows a
											// failure toast and does no reload.
											msg.what = 1;
										} catch (Exception e) {
											msg.what = 2;
										}
										signHandle.sendMessage(msg);
									}
								}).start();
								// The dialog closes at once without waiting for the thread; the
								// outcome appears later as a toast.
								dialog.dismiss();
							}
						}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog normalDialog = builder.create();
		normalDialog.show();
	}

	private Handler signHandle = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, because the Handler was created there. It shows the server
			// reply, marks the screen as changed and, on the person tab, reloads the person list
			// from page 1.
			if (msg.what == 1) {
				toast(resut, Toast.LENGTH_SHORT);
				isAdd = true;
				if (requestId == 2) {
					new GetPersonList().execute(4097);
				}
			} else if (msg.what == 2) {
				toast("签到失败", Toast.LENGTH_SHORT);
			}
		};
	};

	/** 初始化 */
	private void init() {
		// rAdapter wraps convertList itself, so the load tasks only change that list and call
		// notifyDataSetChanged.
		btnSceneMe = (RelativeLayout) findViewById(R.id.btn_scene_me);
		listLayout = (RelativeLayout) findViewById(R.id.list_layout);

		tvReporterDept = (TextView) findViewById(R.id.tv_report);
		tvPerson = (TextView) findViewById(R.id.tv_person);

		menu = (RelativeLayout) findViewById(R.id.scenperson_menu);
		bottom = (LinearLayout) findViewById(R.id.main_bottom);

		initPtrListview(R.id.lv_persons);
		rAdapter = new RightAdapter(instance, convertList);
		ptrListView.setAdapter(rAdapter);

		etName = (EditText) findViewById(R.id.et_search_resname);// 查询
	}

	/**
	 * Reacts to message 1 from the popup: hides the menu bar, gives the list 45dp top and bottom
	 * margins so the bottom bar has room, shows that bar and reloads the people from page 1.
	 */
	private Handler menuHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				isDeleteView = true;
				menu.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
				params.setMargins(0, DensityUtils.dip2px(instance, 45),
						0, DensityUtils.dip2px(instance, 45));
				listLayout.setLayoutParams(params);
				bottom.setVisibility(View.VISIBLE);
				new GetPersonList().execute(4097);
			};
		}
	};

	/**
	 * The popup gets the eventid, its sign action is routed to signevent, and menuHandler is
	 * attached after the window is shown.
	 */
	public void scenPersonMenu(View view) {
		HashMap<String, String> mBundleForUrlParams = new HashMap<String, String>();
		mBundleForUrlParams.put("eventid", eventid);
		ScenPersonPopWin popWin = new ScenPersonPopWin(this,
				mBundleForUrlParams);

		popWin.setSignListener(new ScenPersonPopWin.SignListener() {

			@Override
			public void sign() {
				signevent();
			}
		});
		popWin.showPopupWindow(findViewById(R.id.menu));
		popWin.setHandler(menuHandler);
	}

	// 返回结果后刷新人员列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only AppConfig.SCEN_PERSON with result 1 counts as an addition that needs a reload.
		if (requestCode == AppConfig.SCEN_PERSON && resultCode == 1) {
			isAdd = true;
			new GetPersonList().execute(4097);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Item ids 0 and 1 identify the edit and delete entries.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("请选择操作");
		menu.add(0, 0, 0, "编辑");
		menu.add(0, 1, 1, "删除");

	}

	// 查询
	public void search(View view) {
		// The load tasks read the search box themselves in onPreExecute, so any later request uses
		// the current text.
		hideSoftInput();
		String search = etName.getText().toString().trim();
		AnimationUtil.aniZoomIn(view);
		request(4097);
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab already shown returns early. A switch clears the list and notifies the
		// adapter before loading, so rows of the other tab never show under the new one. The
		// chosen tab turns red, and btnSceneMe shows only on the person tab.
		switch (v.getId()) {
		case R.id.tv_report:
			if (requestId == 1) {
				return;
			}
			btnSceneMe.setVisibility(View.GONE);
			convertList.clear();
			rAdapter.notifyDataSetChanged();
			tvReporterDept.setTextColor(Color.RED);
			tvPerson.setTextColor(Color.BLACK);
			requestId = 1;
			request(4097);
			break;
		case R.id.tv_person:
			if (requestId == 2) {
				return;
			}
			btnSceneMe.setVisibility(View.VISIBLE);
			convertList.clear();
			rAdapter.notifyDataSetChanged();
			tvReporterDept.setTextColor(Color.BLACK);
			tvPerson.setTextColor(Color.RED);
			requestId = 2;
			request(4097);
			break;
		default:
			break;
		}

	}

	/**
	 * Caches the views of one inflated row; stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	private static class ContactViewHolder {

		RelativeLayout rlOrg;

		RelativeLayout callButton;

		LinearLayout alpha;

		TextView contactname;

		TextView tvOrg;

		TextView mobile;

		TextView tvOrgName;

		ImageView ivHead;

		View view;

		View viewBottom;

	}

	/**
	 * Holds the same list object as convertList, so activity-side changes appear after
	 * notifyDataSetChanged.
	 */
	public class RightAdapter extends BaseAdapter implements ListAdapter {

		private Context context;

		private List<BaseModel> list;

		public RightAdapter(Context context, List<BaseModel> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows rather than an exception.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ContactViewHolder holder;
			if (convertView == null) {

				holder = new ContactViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.li_scene_contact, null);
				holder.rlOrg = (RelativeLayout) convertView
						.findViewById(R.id.rl_org);
				holder.callButton = (RelativeLayout) convertView
						.findViewById(R.id.btn_call);
				holder.alpha = (LinearLayout) convertView
						.findViewById(R.id.ll_alpha);
				holder.contactname = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.mobile = (TextView) convertView.findViewById(R.id.tv_tel);
				holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_org);
				holder.tvOrgName = (TextView) convertView
						.findViewById(R.id.tvOrgName);
				holder.ivHead = (ImageView) convertView.findViewById(R.id.group_item_img);
				holder.view = convertView.findViewById(R.id.view);
				holder.viewBottom = convertView.findViewById(R.id.viewBottom);
				convertView.setTag(holder);
			} else {
				holder = (ContactViewHolder) convertView.getTag();
			}
			holder.tvOrg.setText(ifnull(list.get(position).getStr("position"),
					"#"));
			// The alias is shown unless it is null or the literal text "null", in which case
			// personname is used.
			if (list.get(position).getStr("alias") == null
					|| list.get(position).getStr("alias").equals("null")) {
				holder.contactname.setText(""
						+ list.get(position).get("personname"));

			} else {
				holder.contactname.setText(""
						+ list.get(position).get("alias"));
			}
			// The alpha header shows on the first row and wherever position or orgname differs
			// from the row above; for rows (A,u1), (A,u1), (B,u1) it shows on rows 0 and 2.
			if (position == 0) {
				holder.alpha.setVisibility(View.VISIBLE);
			} else {
				if (ifnull(list.get(position).getStr("position"), "")
						.equals(ifnull(list.get(position - 1).getStr("position"), ""))
						&& ifnull(list.get(position).getStr("orgname"), "")
								.equals(ifnull(list.get(position - 1).getStr("orgname"), ""))) {
					holder.alpha.setVisibility(View.GONE);
				} else {
					holder.alpha.setVisibility(View.VISIBLE);
				}

			}
			// 与上一条同单位时不重复显示单位名称
			if (position != 0
					&& ifnull(list.get(position).getStr("orgname"), "")
							.equals(ifnull(list.get(position - 1).getStr("orgname"), ""))) {
				holder.rlOrg.setVisibility(View.GONE);
				holder.view.setVisibility(View.VISIBLE);
			} else {
				holder.tvOrgName.setText(TextUtil.ifnull(list.get(position)
						.getStr("orgname"), "#"));
				holder.rlOrg.setVisibility(View.VISIBLE);
				holder.view.setVisibility(View.GONE);
			}
			// callnos holds "type,number" pairs joined by ";", and a type 2 number wins over type
			// 1. For "1,5551234;2,806" the substring from "2," is "2,806", the part before ";" is
			// "2,806", and the part after "," is "806".
			if (requestId == 1) {
				String callnos = list.get(position).get("callnos")
						.toString();
				String called = "";
				if (callnos.indexOf("2,") > -1) {// 优先取类型2的号码
					String short_number = callnos.substring(callnos
							.indexOf("2,"));
					short_number = short_number.split(";")[0];
					short_number = short_number.split(",")[1];
					called = short_number;
				} else if (callnos.indexOf("1,") > -1) {// 其次取类型1的号码
					String long_number = callnos.substring(callnos
							.indexOf("1,"));
					long_number = long_number.split(";")[0];
					long_number = long_number.split(",")[1];
					called = long_number;
				} else {
					called = "";
				}
				// Stored in the row's model so the call button listener, which runs later, dials
				// the same number that is displayed.
				list.get(position).put("called", called);
				holder.mobile.setText(called);
			} else if (requestId == 2) {
				list.get(position).put("called", list.get(position).getStr("personphone"));

				holder.mobile.setText(ifnull(list.get(position).getStr("personphone"), ""));
			}

			// The listener captures the final position and reads "called" at tap time.
			holder.callButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					call(list.get(position).getStr("called"));
				}
			});
			// The bottom divider shows only under the last row; recycled rows reset it in the else
			// branch.
			if (position == getCount() - 1) {
				holder.viewBottom.setVisibility(View.VISIBLE);
			} else {
				holder.viewBottom.setVisibility(View.GONE);
			}
			// Person rows open ScenPersonInfoActivity with "id"; unit rows open
			// ContactInfoActivity with "contactid". Both use startActivity, so neither returns to
			// onActivityResult.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (requestId == 2) {
						Intent intent = new Intent(instance,
								ScenPersonInfoActivity.class);
						intent.putExtra("id",
								list.get(position)
										.getStr("id"));
						startActivity(intent);
					} else if (requestId == 1) {

						Intent intent = new Intent(instance,
								ContactInfoActivity.class);
						intent.putExtra("contactid", list.get(position)
								.getStr("id"));
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Binds rows through BaseListAdapter using the same callnos rule, but keeps personphone when
	 * no type 1 or type 2 entry exists.
	 */
	class MListAdapter extends BaseListAdapter<BaseModel> {

		public MListAdapter(Context context, List<BaseModel> list, int layout) {
			super(context, list, layout);
		}

		@Override
		public void convert(ViewHolder holder, BaseModel item, int position) {
			CheckBox ivCheck = holder.getView(R.id.delete_ck);
			TextView tvPersonName = holder.getView(R.id.contact_list_item_1);
			TextView tvPersonPhone = holder.getView(R.id.contact_list_item_2);
			TextView tvPersonOrg = holder.getView(R.id.contact_list_item_3);
			tvPersonName.setText(ifnull(item.getStr("personname"), ""));
			tvPersonOrg.setText(ifnull(item.getStr("orgname"), ""));
			String callnos = ifnull(item.get("callnos"), "");
			String called = ifnull(item.getStr("personphone"), "");

			if (callnos.indexOf("2,") > -1) {// 优先取类型2的号码
				String short_number = callnos.substring(callnos.indexOf("2,"));
				short_number = short_number.split(";")[0];
				short_number = short_number.split(",")[1];
				called = short_number;
			} else if (callnos.indexOf("1,") > -1) {// 其次取类型1的号码
				String long_number = callnos.substring(callnos.indexOf("1,"));
				long_number = long_number.split(";")[0];
				long_number = long_number.split(",")[1];
				called = long_number;
			}
			tvPersonPhone.setText(called);
			ImageView ibCall = holder.getView(R.id.callbutton);
			// The number rides on the icon's tag so the shared click listener dials whatever the
			// row now shows.
			ibCall.setTag(called);
			if (isDeleteView) {
				ivCheck.setVisibility(View.VISIBLE);
				ibCall.setVisibility(View.GONE);
			} else {
				ivCheck.setVisibility(View.GONE);
				ibCall.setVisibility(View.VISIBLE);
			}
			ibCall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String number = v.getTag().toString();
					// A number equal to "暂无" shows a toast instead. ACTION_DIAL only opens the
					// dialer prefilled and places no call.
					if (!number.equals("暂无")) {
						Intent i = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + number));
						startActivity(i); // 开始启动该Intent
					} else {
						// Duration 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(PersonnelContactActivity.this.instance,
								"暂无联系方式", 0).show();
					}
				}
			});

			holder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/********************************** 异步加载 *******************************************/
	/** 人员列表 */
	class GetPersonList extends AsyncTask<Integer, Void, List<BaseModel>> {

		/**
		 * Loads event personnel one page at a time; the search text is captured in onPreExecute
		 * because the EditText may only be read on the main thread.
		 */
		String search = "";

		int taskMode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			search = etName.getText().toString().trim();
		}

		@Override
		protected List<BaseModel> doInBackground(Integer... params) {
			mode = params[0];
			taskMode = mode;
			// Example: after page 3 is loaded, a pull-up asks for page 4; if that comes back
			// empty, pageNo drops back to 3.
			if (mode==4097) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			List<BaseModel> list = mService.getPersonsList(eventid, search, pageNo);
			// A next page that failed or came back empty is asked for again on the next pull-up.
			if (taskMode != 4097 && list.isEmpty()) {
				pageNo--;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BaseModel> result) {
			
			// A reload clears first so the results replace the list; a next page is appended after
			// the rows already shown.
			if (taskMode==4097) {
				convertList.clear();
			}
			convertList.addAll(result);
			rAdapter.notifyDataSetChanged();
			// Ends the pull indicator in both modes, including after an empty page.
			ptrListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/** 上报单位 */
	public class GetReportDeptsTast extends AsyncTask<Integer, Void, List<BaseModel>> {

		/**
		 * Loads reporting units using the search text and orgid, with the same paging and pageNo
		 * rollback as the person loader.
		 */
		String search;

		int taskMode;

		@Override
		protected void onPreExecute() {
			search = etName.getText().toString().trim();
			super.onPreExecute();
		}

		@Override
		protected List<BaseModel> doInBackground(Integer... params) {
			mode = params[0];
			taskMode = mode;
			if (mode==4097) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			List<BaseModel> list = mService.getReportDepts(search,
					orgid, pageNo);
			if (taskMode != 4097 && list.isEmpty()) {
				pageNo--;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BaseModel> result) {
			// Same replace-or-append rule as the person loader, on the shared convertList.
			if (taskMode==4097) {
				convertList.clear();
			}
			convertList.addAll(result);
			rAdapter.notifyDataSetChanged();
			ptrListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
