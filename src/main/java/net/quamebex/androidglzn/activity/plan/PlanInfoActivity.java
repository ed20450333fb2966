/*
 * Shows a plan's name and work plan text, passed in through the intent as a BaseModel, above a
 * list of the plan's organisations with a dial button on each row. FindListTask fetches the
 * organisation rows off the main thread using the plan's id, then hands them to MListAdapter when
 * they arrive.
 */
package net.quamebex.androidglzn.activity.plan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.util.BaseModel;

public class PlanInfoActivity extends BaseActivity {
	private BaseModel planInfo;

	private ListView lvPlanOrg;

	private EventService eventService;

	private String planid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_info);
		eventService = EventService.getInstance(this);
		// The intent must carry a "planInfo" BaseModel, and its "id" becomes the key for the
		// organisation query.
		planInfo = (BaseModel) getData("planInfo", getIntent());
		planid = planInfo.getStr("id");
		init();
	}

	private void init() {
		//加载组织机构数据
		FindListTask task = new FindListTask();
		// The task starts before lvPlanOrg is looked up, which works because onPostExecute runs on
		// the main thread and so can only run after init has returned.
		task.execute();

		lvPlanOrg = (ListView) findViewById(R.id.lv_planorg);

		TextView tv = (TextView) findViewById(R.id.tv_planname);
		TextView tvcon = (TextView) findViewById(R.id.tv_workplan);
		// Lets the work plan text scroll inside its own view instead of making the layout taller.
		tvcon.setMovementMethod(ScrollingMovementMethod.getInstance());

		tv.setText(planInfo.getStr("planname"));
		tvcon.setText(ifnull(planInfo.getStr("workplan"), ""));
	}

	/**
	 * 组织机构数据加载
	 */
	private class FindListTask extends AsyncTask<Integer, Void, List<BaseModel>> {
		@Override
		protected List<BaseModel> doInBackground(Integer... params) {
			List<BaseModel> list = eventService.getPlanOrg(planid);
			return list;
		}

		@Override
		protected void onPostExecute(List<BaseModel> result) {
			super.onPostExecute(result);
			// Each result gets a new adapter, and a null result shows an empty list because
			// getCount treats null as zero.
			MListAdapter adapter = new MListAdapter(PlanInfoActivity.this, result);
			lvPlanOrg.setAdapter(adapter);
		}
	}

	/**
	 * 拨打电话的adapter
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Rows are reused but keep no cache of their views, so the four child views are looked
			// up again on every bind.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.contact_list_item, null);
			}
			ImageView callbutton = (ImageView) convertView.findViewById(R.id.callbutton);
			TextView item1 = (TextView) convertView
					.findViewById(R.id.contact_list_item_1);
			TextView item3 = (TextView) convertView
					.findViewById(R.id.contact_list_item_3);
			TextView item2 = (TextView) convertView
					.findViewById(R.id.contact_list_item_2);
			item1.setText(list.get(position).getStr("headname"));
			item3.setText(list.get(position).getStr("deptname"));
			item2.setText(list.get(position).getStr("tel"));
			//拨打电话
			callbutton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
							+ list.get(position).getStr("tel")));
					startActivity(phoneIntent);
				}
			});
			return convertView;
		}
	}

}
