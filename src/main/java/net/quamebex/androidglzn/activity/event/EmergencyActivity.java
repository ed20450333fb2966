/*
 * Lists emergency events page by page under a filter made of the selected tab's type, the checked
 * levels, a start and end date, the search text and an area. Every filter change calls
 * refreshNumAndList, which writes the filter into entityMap and starts two background tasks on it.
 * One task fetches per-tab counts for the tab bar, and the other fetches a page of events into
 * datas, which the adapter shows. Code 4097 reloads from page 1 and replaces the list, while any
 * other code asks for the next page and appends. Tapping a row opens EventInfoActivity for that
 * event's id.
 */
package net.quamebex.androidglzn.activity.event;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.view.MyTab;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;
import net.norbenix.util.DateViewUtil;
import net.norbenix.util.ShareUtil;

public class EmergencyActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to take an area choice (name and isn) and reload.
	 */
	private static final int REQUEST_CODE_AREA = 0x0DAC;
	private MyTab tab;
	private LinearLayout lldetailSearch;
	private ImageView btnDate;
	private TextView tvArea;
	private TextView tvStart;
	private TextView tvEnd;
	private EditText searchEdit;
	private EventService mService;
	private int pageNo = 1;
	private List<BaseModel> datas = new ArrayList<BaseModel>();
	private boolean isDateShow = false;
	/**
	 * Maps a level number to whether its checkbox is ticked. Unticked entries stay in the map as
	 * false and are skipped when the filter is built.
	 */
	private Map<Integer,Boolean> levelMap = new HashMap<Integer, Boolean>();
	/**
	 * Type codes indexed by tab position, so tab 0 sends "12" and tab 3 sends "14". type starts at
	 * the first entry to match the initial tab.
	 */
	private String[] types = {"12","11","13","14"};
	List<String> nums = new ArrayList<String>();
	private String type = "12";
	/**
	 * Query parameters shared by both fetch tasks. refreshNumAndList rewrites most keys each time,
	 * areaisn comes from saved preferences or the area result, and the list task adds pageNo.
	 */
	HashMap<String, String> entityMap = new HashMap<String, String>();
	private EmergencyActivity.MAdapter aAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency);
		init();
		setListener();
	}

	private void setListener() {

		//查询时筛选展开后 点击外部收缩
		findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lldetailSearch.setVisibility(View.GONE);
			}
		});

		tab.setItemSelectListener(new MyTab.ItemSelectListener() {
			@Override
			public void itemSelect(int position) {
				type = types[position];
				refreshNumAndList(4097);
			}
		});

		// This runs after the listener is registered, so any callback it fires reaches itemSelect
		// and loads the first type.
		tab.setSelection(0);

		tvStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				new DateViewUtil(instance).showDate(v, false, new DateViewUtil.DateSelectListener() {
					@Override
					public void dateSelect() {
						refreshNumAndList(4097);
					}
				});
			}
		});

		tvEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog opens on the date currently shown, parsed from the year-month-day
				// text. The month is lowered by one because DatePicker months count from 0, and it
				// is raised again when written back.
				new DatePickerDialog(instance, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						tvEnd
								.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
						refreshNumAndList(4097);
					}
				},
				Integer.parseInt(tvEnd.getText().toString().split("-")[0]),
				Integer.parseInt(tvEnd.getText().toString().split("-")[1]) - 1,
				Integer.parseInt(tvEnd.getText().toString().split("-")[2])).show();
			}
		});

		LinearLayout ll_level = (LinearLayout) findViewById(R.id.ll_level);

		//添加一个事件等级的监听
		for (int i = 1; i < ll_level.getChildCount(); i++) {//下标0不是等级复选框
			// Checkbox positions map to levels in reverse. With five children, child 1 is level 4
			// and child 4 is level 1.
			final int pos = ll_level.getChildCount() - i;
			((CheckBox) (ll_level.getChildAt(i))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					levelMap.put(pos, isChecked);
					refreshNumAndList(4097);
				}
			});
		}

		// Pull down reloads the first page, and pull up (4098) loads the next one.
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshNumAndList(4097);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshNumAndList(4098);
			}
		});
	}

	private void refreshNumAndList(int refreshMethod) {
		String level = "";
		for(Map.Entry<Integer, Boolean> entry:levelMap.entrySet()){
			Boolean value = entry.getValue();
			int key = entry.getKey();
			if(value){
				// With levels 1 and 3 ticked this builds "1,3," or "3,1," in map iteration order.
				// The last comma is cut below, and with no ticks an empty level is sent.
				level += key + ",";
			}
		}
		if(level.length()>0){
			entityMap.put("level", level.substring(0, level.length()-1));
		}else {
			entityMap.put("level", "");
		}

		entityMap.put("pageSize", 10 + "");
		entityMap.put("searchStr", searchEdit.getText().toString().trim());
		entityMap.put("start", tvStart.getText().toString().trim());
		entityMap.put("end", tvEnd.getText().toString().trim());
		entityMap.put("type",type);

		// Both tasks read entityMap as it stands now. The counts and the list are fetched
		// independently and may finish in either order.
		new GetEventNums().execute();

		new GetEventListTask(this).execute(refreshMethod);
	}

	/**
	 * DAY_OF_WEEK counts Sunday as 1, so after subtracting one Sunday becomes 0 and is moved to 7,
	 * making Monday day 1. On a Wednesday week_day is 3: mark 0 adds -2 days to reach Monday, and
	 * any other mark adds 4 to reach Sunday.
	 */
	public static String getMsOfThisWeek(int mark) {
		Calendar calendar = Calendar.getInstance();
		// 当天是本周第几天（周一为1，周日为7）
		int week_day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_day == 0) {
			week_day = 7;
		}
		// mark为0时调到本周一，否则调到本周日
		if (mark == 0) {
			calendar.add(Calendar.DAY_OF_MONTH, -week_day + 1);
		} else {
			calendar.add(Calendar.DAY_OF_MONTH, -week_day + 7);
		}
		return (String) DateFormat.format("yyyy-MM-dd", calendar.getTime());
	}

	@SuppressLint("NewApi")
	private void init() {

		mService = new EventService(this);
		((TextView) findViewById(R.id.tv_top_bar)).setText("事件");

		tab = (MyTab) findViewById(R.id.tab);
		lldetailSearch = (LinearLayout) findViewById(R.id.ll_detail_search);
		btnDate = (ImageView) findViewById(R.id.btn_date);

		tvArea = (TextView) findViewById(R.id.tvArea);
		tvStart = (TextView) findViewById(R.id.event_start_date);
		// These texts seed the date filter. The end-date dialog later parses tvEnd back as
		// year-month-day, so the text must keep that dash-separated shape.
		tvStart.setText(DateUtil.getMsOfThisWeek(0));
		tvEnd = (TextView) findViewById(R.id.event_end_date);
		tvEnd.setText(DateUtil.getMsOfThisDay(1));

		String areaname = ShareUtil.getString(instance.getApplicationContext(), "PASSNAME", "areaname","");
		// The area filter starts from the area saved in preferences, so the first load is scoped
		// to it without any user action.
		entityMap.put("areaisn", ShareUtil.getString(instance.getApplicationContext(), "PASSNAME", "areaisn",""));
		tvArea.setText(areaname);
		searchEdit = (EditText) findViewById(R.id.event_search_edit);
		initPtrListview(R.id.ptrEvents);

		// The adapter holds the same datas list, so the list task only has to change datas and
		// call notifyDataSetChanged.
		aAdapter = new MAdapter(this,datas,R.layout.li_event);

		ptrListView.setAdapter(aAdapter);


	}

	public void dateSearch(View view) {
		lldetailSearch.setVisibility(View.VISIBLE);
	}

	public void search(View view) {
		hideSoftInput();
		AnimationUtil.aniZoomIn(view);
		refreshNumAndList(4097);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_AREA:
			// Only result code 1 counts as a chosen area. Other codes leave the current filter
			// unchanged.
			if (resultCode == 1) {
				tvArea.setText(data.getStringExtra("nodeName"));
				entityMap.put("areaisn", data.getStringExtra("nodeisn"));
				refreshNumAndList(4097);
			}
			break;
		case R.layout.event_add_activity:
			if (resultCode == 1) {
				refreshNumAndList(4097);
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	public class MAdapter extends BaseListAdapter<BaseModel> {

		public MAdapter(Context context, List<BaseModel> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, final BaseModel item, int position) {
			TextView tv_name = helper.getView(R.id.tv_name);
			TextView tv_content = helper.getView(R.id.tv_content);
			TextView tv_area = helper.getView(R.id.tv_area);
			TextView tv_time = helper.getView(R.id.tv_time);
			TextView tv_dangerlevel = helper.getView(R.id.tv_tag);
			tv_name.setText(ifnull(item.getStr("eventname"), ""));
			tv_content.setText(ifnull(item.getStr("eventcontent"), ""));
			tv_area.setText(ifnull(item.getStr("areaname"), "未知"));
			tv_time.setText("事发时间：" + ifnull(item.getStr("happendate"), "未知"));
			String mlevel = ifnull(item.getStr("mlevel"), "");
			// The longest level name is shortened to fit the tag, and the background below is
			// chosen from the shortened text. An unknown or empty level gets resource 0, which
			// clears the background.
			if (mlevel.equals("特别重大")){
				mlevel = "特大";
			}
			tv_dangerlevel.setText(mlevel);
			if(mlevel.equals("特大")){
				tv_dangerlevel.setBackgroundResource(R.drawable.large);
			}else if (mlevel.equals("重大")){
				tv_dangerlevel.setBackgroundResource(R.drawable.most);
			}else if (mlevel.equals("较大")){
				tv_dangerlevel.setBackgroundResource(R.drawable.bigger);
			}else if (mlevel.equals("一般")){
				tv_dangerlevel.setBackgroundResource(R.drawable.commonly);
			}else{
				tv_dangerlevel.setBackgroundResource(0);
			}
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(instance,EventInfoActivity.class);
					intent.putExtra("id",item.getStr("id"));
					startActivity(intent);
				}
			});
		}
	}

	private class GetEventListTask extends BaseAsyncTask {
		private int taskMode;

		public GetEventListTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// pageNo is set here rather than in refreshNumAndList, so entityMap gets its page
			// number just before the service call: 1 on a reload, one more than the last page
			// otherwise.
			taskMode = (Integer) params[0];
			if (taskMode == 4097) {
				pageNo = 1;
			} else {
				pageNo += 1;
			}
			entityMap.put("pageNo", pageNo + "");
			Object object = mService.getEmergencys(entityMap);
			// A next page that failed or came back empty is asked for again on the next pull-up.
			if (taskMode != 4097 && (object == null || ((List<BaseModel>) object).isEmpty())) {
				pageNo -= 1;
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A reload replaces the rows and scrolls back to the top, while a next-page load
			// appends to the rows already shown.
			if (taskMode == 4097) {
				datas.clear();
			}
			datas.addAll((List<BaseModel>) result);
			aAdapter.notifyDataSetChanged();
			if (taskMode == 4097){
				ptrListView.getRefreshableView().setSelection(0);
			}
			// Ends the pull-to-refresh indicator once the rows have been applied.
			ptrListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	class GetEventNums extends AsyncTask<Void,Void,BaseModel>{

		@Override
		protected void onPostExecute(BaseModel result) {
			nums.clear();
			// The counts come back under the keys "1" to "4" and are read in that order, then
			// handed to the tab bar through setNums.
			for (int i = 1; i < 5; i++) {
				nums.add(ifnull(result.getStr(i + ""),""));
			}
			tab.setNums(nums);
			super.onPostExecute(result);
		}

		@Override
		protected BaseModel doInBackground(Void... params) {
			return mService.getEmergencyTypeAndNums(entityMap);
		}
	}
}
