/*
 * Shows a bottom-anchored picker that loads paged records from the service endpoint passed in the
 * intent, filters them by a search term and returns the tapped record to the caller. onCreate
 * reads the intent extras, sizes the window, binds views and starts the first load. Each refresh,
 * search or reset starts a new GetEntpList task with 4097, which restarts at page 1; a pull-up
 * passes 4098 to fetch the next page. Each task builds a request map, calls the service off the UI
 * thread and merges the results into convertList, which backs MAdapter.
 */
package net.quamebex.androidglzn.activity.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.AndroidService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.StringUtil;

/**
 * 企业信息选择器
 */
public class CmSelectActivity extends BaseActivity {
	@BindView(R.id.ptrlv)
	PullToRefreshListView lv;

	@BindView(R.id.et_search)
	EditText etSearch;

	@BindView(R.id.ll_search)
	LinearLayout llSearch;
	@BindView(R.id.ll_reset)
	LinearLayout llReset;

	@BindView(R.id.tree_title)
	TextView tvTitle;
	/**
	 * title is the header text; url is the endpoint queried; attrName is the record key shown in
	 * each row and returned as "name"; extras is a comma-separated list of further record keys to
	 * copy into the result.
	 */
	private String title,url,attrName,extras;
	private AndroidService mService;
	/**
	 * The adapter holds this same list and item clicks index it; it changes only in onPostExecute,
	 * on the UI thread, before the adapter is notified.
	 */
	private  List<BaseModel> convertList = new ArrayList<BaseModel>();
	/**
	 * Last page requested, shared by all tasks: doInBackground resets it to 1 for mode 4097 and
	 * advances it for any other mode.
	 */
	private int pageNo=1;
	private  MAdapter mAdapter;
	private HashMap<String, String> dataMap=new HashMap<String, String>();
	private int mode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entp_select);
		mService=new AndroidService(instance);
		title=getIntent().getStringExtra("title");
		url=getIntent().getStringExtra("url");
		attrName=getIntent().getStringExtra("attrName");
		extras=getIntent().getStringExtra("extras");
		// The window is sized first; init binds the views and starts the first load, and
		// setListener needs those bound views.
		setWindow();
		init();
		setListener();
	}

	private void init(){
		// Fills the @BindView fields, so it must run before any of them is used, including in
		// setListener.
		ButterKnife.bind(instance);
		//标题
		tvTitle.setText(ifnull(title,""));

		initPtrListview(R.id.ptrlv);
		// The adapter keeps a reference to convertList, so later changes to it show once
		// notifyDataSetChanged is called.
		mAdapter=new MAdapter(instance, convertList, R.layout.li_entp_sel);
		lv.setAdapter(mAdapter);
		//获取列表数据（4097：下拉刷新）
		new GetEntpList().execute(4097);
	}
	private void setListener(){
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetEntpList().execute(4097);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//4098：上拉加载更多
				new GetEntpList().execute(4098);
			}
		});

		//搜索
		llSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetEntpList().execute(4097);
			}
		});

		//重置搜索
		llReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
				new GetEntpList().execute(4097);
			}
		});

		//点击列表项
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data=new Intent();
				// position counts the header row the pull-to-refresh list adds, so position-1
				// indexes convertList; the first record arrives as position 1.
				data.putExtra("id",convertList.get(position-1).getStr("id"));
				data.putExtra("name",convertList.get(position-1).getStr(attrName));
				//拓展属性
				if(!StringUtil.isEmpty(extras)){
					// Each name is used both as the record key and as the extra key; extras "a,b"
					// adds extras a and b read from the same record.
					String exts[]=extras.split(",");
					for(String ext:exts){
						data.putExtra(ext,convertList.get(position-1).getStr(ext));
					}
				}
				//区域代码和区域名称
				data.putExtra("areacode",convertList.get(position-1).getStr("areacode"));
				data.putExtra("areaname",convertList.get(position-1).getStr("areaname"));
				//分类Id
				data.putExtra("typeid",convertList.get(position-1).getStr("dictvalue"));
				// The caller gets RESULT_OK with every field above; finish closes the picker.
				setResult(Activity.RESULT_OK,data);
				finish();
			}
		});
	}

	private void setWindow(){
		//获取屏幕高宽
		Display d = getWindowManager().getDefaultDisplay();
		//窗口高度为屏幕的80%
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// With a screen 1920 px high the window is (int)(1920*0.8) = 1536 px tall and full width,
		// and the BOTTOM gravity below pins it to the lower edge.
		params.height = (int) (d.getHeight()*0.8);
		params.width=d.getWidth();
		params.alpha = 1.0f;    //设置本身透明度
		params.dimAmount = 0.7f;        //设置黑暗度
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private class MAdapter extends BaseListAdapter<BaseModel> {
		public MAdapter(Context context, List<BaseModel> list, int itemLayoutResId) {
			super(context, list, itemLayoutResId);

		}

		/**
		 * Each row shows only the field named by attrName.
		 */
		@Override
		public void convert(ViewHolder holder, BaseModel bean, int position) {
			//名称
			((TextView) holder.getView(R.id.tv_name)).setText(bean.getStr(attrName));
		}
	}

	/**
	 * Loads one page; the Integer argument is the mode, 4097 to restart at page 1 and any other
	 * value to append the next page. A new instance is created for every load because an AsyncTask
	 * executes only once.
	 */
	private class GetEntpList extends AsyncTask<Integer, Void, List<BaseModel>> {
		private HashMap<String, String> dataMap=new HashMap<String, String>();
		private int mode;
		@Override
		protected void onPreExecute() {
			// The search text is read here, on the UI thread, before doInBackground adds the rest
			// of the request.
			dataMap.put("search",etSearch.getText().toString());
			super.onPreExecute();
		}

		@Override
		protected List<BaseModel> doInBackground(Integer... params) {
			mode=params[0];
			//设置页码
			if(mode== 4097){
				pageNo=1;
			}else{
				pageNo++;
			}
			//机构代码
			dataMap.put("orgid",ShareUtil.getString(instance, "PASSNAME","orgid","0"));
			dataMap.put("orgIsn",ShareUtil.getString(instance, "PASSNAME","orgIsn","0"));

			dataMap.put("pageNo",pageNo+"");
			// Ten records per page.
			dataMap.put("pageSize", "10");
			List<BaseModel> list = mService.getModelList(url, dataMap);
			// A next page that failed or came back empty is asked for again on the next pull-up.
			if(mode!= 4097 && list.isEmpty()){
				// From page 3, a pull-up asks for 4; an empty reply sets pageNo back to 3, so the
				// next pull-up asks for 4 again.
				pageNo--;
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BaseModel> resultList) {
			if( mode== 4097){
				// A refresh replaces the rows; a load-more keeps them and appends.
				convertList.clear();
			}
			convertList.addAll(resultList);
			mAdapter.notifyDataSetChanged();
			// Ends the pull indicator in every mode, even when nothing came back.
			ptrListView.onRefreshComplete();
			if(mode==4097) {
				//回顶部
				ptrListView.getRefreshableView().setSelection(0);
			}
			super.onPostExecute(resultList);
		}

	}
}
