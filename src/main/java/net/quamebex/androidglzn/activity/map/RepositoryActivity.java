/*
 * Shows the details of one emergency base, looked up by the "id" extra. GetRepoInfo fetches the
 * record off the UI thread and parses its "repo" object and its "material" list from JSON strings.
 * onPostExecute then fills one list with label/value rows and a second list with materials.
 * Tapping a material opens ResourceInfoActivity with that material's id and the table name
 * T_RESOURCE_MATERIAL.
 */
package net.quamebex.androidglzn.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.ResourceService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.view.MoreListView;
import net.norbenix.view.ScrollListView;

import org.json.JSONException;

/**
 * 应急基地详情
 */
public class RepositoryActivity extends BaseActivity {
	private MoreListView mlvRepo;
	private ListView mListview;
	private ResourceService mService;
	private BaseModel repo;
	private String id;
	private ScrollListView lvMaterial;
	private List<BaseModel> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repository);
		// Read before the task starts, because doInBackground uses it as the lookup key.
		id = getIntent().getStringExtra("id");
		mService = new ResourceService(instance);
		initView();
		new GetRepoInfo(this).execute();
	}

	private void initView() {
		((TextView)findViewById(R.id.tv_top_bar)).setText("应急基地详情");
		mlvRepo = (MoreListView) findViewById(R.id.mlv_base);
		mListview = mlvRepo.getListView();
		lvMaterial = (ScrollListView) findViewById(R.id.lv_material);

		lvMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(instance, ResourceInfoActivity.class);
				// mList is filled by GetRepoInfo, and its positions match the rows that
				// MaterAdapter shows.
				intent.putExtra("id",mList.get(position).getStr("id"));
				intent.putExtra("tablename","T_RESOURCE_MATERIAL");
				startActivity(intent);
			}
		});

	}

	/**
	 * 根据ID查询应急基地信息
	 */
	private class GetRepoInfo extends BaseAsyncTask {
		
		public GetRepoInfo(Context ct) {
			super(ct);
		}
		
		@Override
		protected Void doInBackground(Object... arg0) {
			BaseModel m = mService.getRepoInfo(id);
			try {
				// On a JSONException the error is logged, and repo and mList stay as they were,
				// which is null on the first load.
				repo = getObjInfo(m.getStr("repo"));
				mList = getObjsInfo(m.getStr("material"));
			} catch (JSONException e) {
				Log.e(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			List<BaseModel> list = new ArrayList<BaseModel>();
			// When repo is null, neither list gets an adapter, so the screen stays empty.
			if (repo != null) {
				addLineModel(list, "名称", repo.getStr("name"));
				addLineModel(list, "负责人", repo.getStr("principal"));
				addPhoneLine(list, "联系方式", repo.getStr("tel"));
				addPhoneLine(list, "值班电话", repo.getStr("dutytel"));
				list.add(makeLineModel("来源单位", repo.getStr("dept")));
				addLineModel(list, "所属单位", repo.getStr("supervisaldept"));
				String gisX = ifnull(repo.getStr("gisx"), "");
				String gisY = ifnull(repo.getStr("gisy"), "");
				// The coordinate row is added only when gisx is non-empty. For example, gisx
				// "116.3" with a null gisy shows "116.3/", and an empty gisx adds no row.
				if (!"".equals(gisX)) {
					addLineModel(list, "经纬度", gisX + "/" + gisY);
				}
				// A null address is shown as an empty string.
				addLineModel(list, "地址", ifnull(repo.getStr("address"), ""));
				addLineModel(list, "储备物资", repo.getStr("material"));

				mListview.setAdapter(new MAdapter(instance, list, R.layout.item_line));
				mlvRepo.initHeight();
				lvMaterial.setAdapter(new MaterAdapter(instance,mList, R.layout.li_repo_material));
				super.onPostExecute(result);
			}
		}
	}

	class MaterAdapter extends BaseListAdapter<BaseModel>{

		public MaterAdapter(Context context, List<BaseModel> data, int layoutId) {
			super(context, data, layoutId);
		}

		@Override
		public void convert(ViewHolder viewHolder, BaseModel item, int position) {
			TextView tvNameNum = viewHolder.getView(R.id.tv_name_num);
			// Missing fields fall back to defaults: a null name with num "5" and unit "箱" shows
			// "未知 × 5箱", and a record with all three null shows "未知 × 0".
			tvNameNum.setText(ifnull(item.getStr("materialname"),"未知")+" × "+
					ifnull(item.getStr("materialnum"),"0")+ifnull(item.getStr("measureunit"),""));
		}
	}
}
