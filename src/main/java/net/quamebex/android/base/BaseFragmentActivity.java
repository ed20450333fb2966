/*
 * Shared base for the app's FragmentActivity screens. onCreate hides the title bar and keeps the
 * soft keyboard hidden, and creates a Handler whose pending callbacks are cleared in onDestroy.
 * The class offers static JSON-to-BaseModel parsers, area pickers that launch TreeListActivity
 * under REQUESTCODE_AREA, and a pager adapter over a fixed fragment list. getResources is
 * overridden so each lookup resets the configuration to defaults.
 */
package net.quamebex.android.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.quamebex.android.activity.pub.TreeListActivity;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DensityUtils;
import net.norbenix.util.ShareUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity {
	private Handler mHandler;
	/**
	 * Equals 16, separate from the fragment base's area code of 8.
	 */
	protected final static int REQUESTCODE_AREA= 0X10;

	private BaseFragmentActivity instance;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before content is set, so subclasses must call
		// super.onCreate before setContentView.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口的标题栏
		instance = this;
		mHandler = new Handler();

	}

	protected void onDestroy() {
		// Passing null removes every pending callback and message, so none runs after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected void toastShort(String msg) {
		// The application context keeps the toast from depending on this activity's lifetime.
		Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}



	/**
	 * 关闭当前activity
	 * 
	 * @param view
	 */
	public void fh(View view) {
		// The View parameter fits the android:onClick signature from XML; the view itself is
		// unused.
		finish();
	}

	/**
	 * 解析JSON为对象列表
	 * 
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static List<BaseModel> getObjsInfo(String str) throws JSONException {
		// Unlike the fragment version there is no "null" check: the text "null" is not an array
		// and throws JSONException, and each element must be an object.
		List<BaseModel> mapList = new ArrayList<BaseModel>();
		JSONArray ja = new JSONArray(str);
		for (int i = 0; i < ja.length(); i++) {

			JSONObject obj = ja.getJSONObject(i);
			BaseModel map = new BaseModel();
			for (Iterator iterator = obj.keys(); iterator.hasNext();) {
				String key = (String) iterator.next();

				map.set(key, obj.get(key));
			}
			mapList.add(map);
		}
		return mapList;
	}

	/**
	 * 解析JSON为一个对象
	 * 
	 * @param str
	 * @return
	 * @throws JSONException
	 */
	public static BaseModel getObjInfo(String str) throws JSONException {
		// The text must be a JSON object; values are copied as org.json returns them.
		JSONObject jo = new JSONObject(str);
		BaseModel map = new BaseModel();
		for (Iterator iterator = jo.keys(); iterator.hasNext();) {
			String key = (String) iterator.next();
			map.set(key, jo.get(key));
		}
		return map;
	}


	/**
	 * 选择区域
	 */
	public void areaSelect(View v) {

		// Uses a fixed root id and name; areaSelectForUser reads these from the stored login, with
		// the same values as defaults.
		Intent intent = new Intent(instance,TreeListActivity.class);
		intent.putExtra("title", "所属区域");
		intent.putExtra("url", "jfs/ecssp/mobile/pubCtr/getAsyAreaTree");
		intent.putExtra("rootid", "350100");
		intent.putExtra("rootname", "福州市");
		startActivityForResult(intent, REQUESTCODE_AREA);

	}
	/**
	 * 根据用户区域选择
	 */
	public void areaSelectForUser(View v) {
		Intent intent = new Intent(instance,TreeListActivity.class);
		intent.putExtra("title", "所属区域");
		intent.putExtra("isleaf", ShareUtil.getString(instance, "PASSNAME", "areaIsleaf", "0"));
		intent.putExtra("rootid", ShareUtil.getString(instance, "PASSNAME", "areacode", "350100"));
		intent.putExtra("rootname", ShareUtil.getString(instance, "PASSNAME", "areaname", "福州市"));
		intent.putExtra("rootisn", ShareUtil.getString(instance, "PASSNAME", "areaIsn", "350000.350100"));
		intent.putExtra("url", "jfs/ecssp/mobile/pubCtr/getAsyAreaTree");
		startActivityForResult(intent, REQUESTCODE_AREA);

	}

	/**
	 * 设置背景的透明度
	 * 
	 */
	public void setBackgroundAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 将资源配置重置为默认值
	 */
	@Override
	public Resources getResources() {
		// Runs on every resource lookup; setToDefaults sets fontScale to 1, so text does not
		// follow the system font size.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * RadioButton drawableTop 图标大小
	 */
	public void setRadioDrawableTop(RadioGroup rg, int l, int t, int r, int b) {
		RadioButton item;
		for (int i = 0; i < rg.getChildCount(); i++) {
			item = (RadioButton) rg.getChildAt(i);
			// Index 1 is the top drawable, so every child must be a RadioButton with a top
			// drawable. Bounds are given in dp and converted, e.g. (0,0,24,24) gives a 24 dp
			// square.
			Drawable drawable = item.getCompoundDrawables()[1];
			drawable.setBounds(DensityUtils.dip2px(instance, l),
					DensityUtils.dip2px(instance, t),
					DensityUtils.dip2px(instance, r),
					DensityUtils.dip2px(instance, b));
			item.setCompoundDrawables(null, drawable, null, null);
		}
	}

	/**
	 * Pages come straight from the given list, so the list must not change size while the pager
	 * uses it.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

}
