/*
 * Shows one plan as three swipeable pages (base info, organisation and alerts) in a ViewPager,
 * with three TextDrawable tabs above it. The plan id and work plan text come from the launching
 * intent, and the id goes into each fragment's arguments. Tapping a tab moves the pager, and the
 * page-change listener then highlights the matching tab, so the highlight follows the pager rather
 * than the tap.
 */
package net.quamebex.androidglzn.activity.plan;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.fragment.planinfo.PlanAlertFragment;
import net.quamebex.androidglzn.fragment.planinfo.PlanBaseFragment;
import net.quamebex.androidglzn.fragment.planinfo.PlanOrgFragment;
import net.norbenix.view.TextDrawable;

public class PlanFragmentActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextDrawable tdBase,tdDept,tdAlert;
	private ViewPager viewPager;
	private String planid,workplan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// requestWindowFeature has to run before setContentView, because window features are fixed
		// once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plan_fragment);
		planid = getIntent().getStringExtra("planid");
		workplan = getIntent().getStringExtra("workplan");
		initView();
	}
	private void initView(){
		tdBase=(TextDrawable)findViewById(R.id.td_baseinfo);
		tdBase.setSelected(true);
		tdBase.setOnClickListener(this);
		tdDept=(TextDrawable)findViewById(R.id.td_dept);
		tdDept.setSelected(false);
		tdDept.setOnClickListener(this);
		tdAlert=(TextDrawable)findViewById(R.id.td_alert);
		tdAlert.setSelected(false);
		tdAlert.setOnClickListener(this);
		viewPager = (ViewPager)findViewById(R.id.plan_viewPager);
		// The base and organisation fragments share this one Bundle, while the alert fragment gets
		// its own Bundle holding the same planid.
		PlanBaseFragment baseFragment=new PlanBaseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("planid",planid);
		baseFragment.setArguments(bundle);
		final PlanOrgFragment planOrgFg = new PlanOrgFragment();
		planOrgFg.setArguments(bundle);
		PlanAlertFragment planAlertFragment=new PlanAlertFragment();
		Bundle alertbundle = new Bundle();
		alertbundle.putString("planid",planid);
		planAlertFragment.setArguments(alertbundle);
		final List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(baseFragment);
		fragments.add(planOrgFg);
		fragments.add(planAlertFragment);
		RelativeLayout  llDept = (RelativeLayout )findViewById(R.id.group_tv);
		llDept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If this view is tapped while the alert page (index 2) is showing, the
				// organisation fragment receives the work plan text; from any other page it
				// receives null. In both cases the pager then moves to the organisation page.
				if(viewPager.getCurrentItem()==2) {
					planOrgFg.sendMessage(workplan);
				}else{
					planOrgFg.sendMessage(null);
				}
				viewPager.setCurrentItem(1);
			}
		});
		viewPager.setAdapter(new MyFragmentPagerAdapter(getFragmentManager(),fragments));
		viewPager.setCurrentItem(0);
		// The listener is attached after the initial setCurrentItem(0), so the starting highlight
		// comes from the setSelected calls at the top of this method.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
		
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						setTDsSelected(true,false,false);
						break;
					case 1:
						setTDsSelected(false,true,false);
						break;
					case 2:
						setTDsSelected(false,false,true);
						break;
				}
			}
		});
	}
	/**
	 * Each call from onPageSelected passes exactly one true flag, so only one tab looks selected.
	 */
	private void setTDsSelected(boolean b,boolean c,boolean d){
		tdBase.setSelected(b);
		tdDept.setSelected(c);
		tdAlert.setSelected(d);
	}
	@Override
	public void fh(View view) {
		finish();
	}
	/**
	 * Every child of the group must be a RadioButton that has a top compound drawable. Each top
	 * drawable gets the given bounds (for example, 0,0,48,48 gives a 48 by 48 pixel icon) and is
	 * set back as the only compound drawable, which drops any left, right or bottom one.
	 */
	public void setRadioDrawableTop(RadioGroup radioGroup,int left,int top,int right,int bottom) {
		for (int i = 0; i <radioGroup.getChildCount(); i++) {
			RadioButton radioButton= (RadioButton) radioGroup.getChildAt(i);
			Drawable drawable = radioButton.getCompoundDrawables()[1];
			drawable.setBounds(left,top,right,bottom);
			radioButton.setCompoundDrawables(null, drawable, null, null);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.td_baseinfo:
				// Passing false skips the scroll animation, and onPageSelected still updates the
				// tab highlight.
				viewPager.setCurrentItem(0, false);
				break;
			case R.id.td_dept:
				viewPager.setCurrentItem(1, false);
				break;
			case R.id.td_alert:
				viewPager.setCurrentItem(2, false);
				break;
		}
	}
}
