/*
 * Lists emergency plans of one of four types, chosen with radio buttons, in a pull-to-refresh list
 * that works from both ends. A header pull or a type change runs FindListTask in refresh mode,
 * which reloads page 1 and replaces convertList; a footer pull fetches the next page and appends
 * it. convertList is the one list the adapter reads, and pageNo, shared by all tasks, tracks the
 * last page loaded.
 */
package net.quamebex.androidglzn.activity.plan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.util.BaseModel;

/**
 * 应急预案
 */
public class PlanListActivity extends BaseActivity {
	private int pageNo = 1;
	private List<BaseModel> convertList = new ArrayList<BaseModel>();
	private PullToRefreshListView ptrListView;
	private MListAdapter mAdapter;
	private ListView lvRes;

	private EventService eventService;
	/**
	 * Type code sent with every query; it starts at "11" to match the radio button that init
	 * checks.
	 */
	private String etype = "11";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_list);
		eventService = EventService.getInstance(this);
		init();
		//下划线定位
		initImage();
	}

	private void init() {
		ptrListView = (PullToRefreshListView) findViewById(R.id.lv_plan);
		// BOTH turns on the header pull (refresh) and the footer pull (load more), which the
		// listener below tells apart.
		ptrListView.setMode(Mode.BOTH);
		lvRes = ptrListView.getRefreshableView();
		RadioButton radioButton = (RadioButton) findViewById(R.id.rb_plan_natrue);
		radioButton.setChecked(true);
		//下拉刷新
		ILoadingLayout startLabels = ptrListView
				.getLoadingLayoutProxy(true, false);
		// The (true, false) proxy applies these labels to the header only.
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("刷新中...");// 刷新时
		startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示

		// The empty view is added to the list's parent so that it is attached to the window.
		// setEmptyView then shows it in place of the list whenever the adapter has no rows.
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.empty_view, null);
		emptyView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout linearView = (LinearLayout)emptyView;
		linearView.setGravity(Gravity.CENTER);
		((ViewGroup)ptrListView.getParent()).addView(emptyView);
		ptrListView.setEmptyView(emptyView);
		/**
		 * 刷新
		 */
		ptrListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 调用上拉加载更多方法
						if (refreshView.isFooterShown()) {
							FindListTask fst = new FindListTask();
							fst.execute(4098);
							// 调用下拉刷新方法
						} else if (refreshView.isHeaderShown()) {
							FindListTask fst = new FindListTask();
							fst.execute(4097);
						}
					}
				});
		// 自动下拉刷新
		ptrListView.setRefreshing();
	}

	/**
	 * Cursor step in pixels, set in initImage; the cursor for tab i sits at i times this offset.
	 */
	private int offset = 00;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int nextIndex = 0;// 下一个页卡编号
	private RelativeLayout mTabLineIv;

	public void initImage() {
		mTabLineIv = (RelativeLayout) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Four tabs share the screen width. For example, a 1080 px screen gives an offset of 270,
		// so tab 2 sits 540 px from the left edge.
		offset = dm.widthPixels / 4 ;// 屏幕宽度的四分之一
		LayoutParams layoutParams = mTabLineIv.getLayoutParams();
		layoutParams.width = offset;
		mTabLineIv.setLayoutParams(layoutParams);
	}

	/**
	 * Any id other than the four tabs clears etype and leaves nextIndex as it was, so the cursor
	 * animates in place. For example, with an offset of 270, moving from tab 1 to tab 3 slides the
	 * cursor from 270 to 810 px over 200 ms.
	 */
	public void changeOnType(View v) {
		switch (v.getId()) {
			case R.id.rb_plan_natrue:
				etype="11";
				nextIndex = 0;
				break;
			case R.id.rb_plan_event:
				etype="12";
				nextIndex = 1;
				break;
			case R.id.rb_plan_public:
				etype="13";
				nextIndex = 2;
				break;
			case R.id.rb_plan_safe:
				etype="14";
				nextIndex = 3;
				break;
			default:
				etype="";
		}
		Animation animation = new TranslateAnimation(currIndex * offset,
				nextIndex * offset, 0, 0);// 平移动画
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		animation.setDuration(200);// 动画持续时间0.2秒
		mTabLineIv.startAnimation(animation);
		// currIndex has to follow the new tab so that the next animation starts where fill-after
		// left the cursor.
		currIndex = nextIndex;
		FindListTask fst = new FindListTask();
		// A type change always reloads from page 1, so rows of the previous type are replaced.
		fst.execute(4097);
	}
	/**
	 * 应急预案的查询
	 */
	private class FindListTask extends AsyncTask<Integer, Void, List<BaseModel>> {
		// 4097 is the pull-down refresh from page 1; 4098 is the pull-up load of the next page.
		private int taskMode;

		@Override
		protected List<BaseModel> doInBackground(Integer... mode) {
			Map<String, String> map = new HashMap<String, String>();
			// Stored in a field because onPostExecute needs it to choose between replacing and
			// appending.
			taskMode = mode[0];
			//下拉刷新时从第一页开始，否则加载下一页
			if (mode[0] == 4097) {
				pageNo = 1;
			} else {
				// For example, with pages 1 to 3 shown, pageNo is 3; a pull-up asks for page 4,
				// and if that page comes back empty, pageNo goes back to 3.
				pageNo = pageNo + 1;
			}
			List<BaseModel> list = eventService.getPlanList(10, pageNo,etype);
			// A next page that failed or came back empty is asked for again on the next pull-up.
			if (taskMode != 4097 && list.isEmpty()) {
				pageNo = pageNo - 1;
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<BaseModel> result) {
			super.onPostExecute(result);
			if (taskMode == 4097) {
				convertList.clear();
				convertList.addAll(result);
			} else {
				convertList.addAll(result);
			}
			// The adapter holds the convertList reference itself, so appended rows only need
			// notifyDataSetChanged. A refresh, or the first result before any adapter exists, sets
			// a new adapter instead, which also returns the list to its top.
			if (mAdapter != null && taskMode != 4097) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new MListAdapter(PlanListActivity.this, convertList);
				lvRes.setAdapter(mAdapter);
			}
			// Ends the header or footer spinner whether or not any rows arrived.
			ptrListView.onRefreshComplete();
		}

	}
	/**
	 * 应急预案列表的adapter
	 */
	public class MListAdapter extends BaseAdapter implements ListAdapter {
		private List<BaseModel> list;
		private LayoutInflater inflater;
		private Context context;

		public MListAdapter(Context context, List<BaseModel> carList) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = carList;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup arg2) {
			ViewHolder holder;
			// The first inflation stores the three TextViews in the row's tag, and recycled rows
			// read them back instead of searching the layout again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.planlist_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.lvtv_planname);
				holder.type = (TextView) convertView.findViewById(R.id.lvtv_eventtype);
				holder.con = (TextView) convertView.findViewById(R.id.lvtv_plancon);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getStr("planname"));
			holder.type.setText(list.get(position).getStr("tname"));
			// The content line is the text_html string resource followed by the row's
			// registernote, passed through ifnull with "".
			holder.con.setText(context.getString(R.string.text_html)
				+ ifnull(list.get(position).getStr("registernote"), ""));
			//列表详情
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanListActivity.this,PlanFragmentActivity.class);
					intent.putExtra("planid",list.get(position).getStr("id"));
					intent.putExtra("workplan",list.get(position).getStr("workplan"));
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView name,type, con;
		}
	}
}
