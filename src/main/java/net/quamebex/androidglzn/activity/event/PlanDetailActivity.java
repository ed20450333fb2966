/*
 * Shows one plan as three swipeable pages in a ViewPager: detail, handling flow and organization
 * fragments in that fixed order. Three bottom tab layouts switch pages on click, and swiping
 * reports the new page through onPageSelected. Both paths call resetColorAndImg with the page
 * index, so the highlighted tab follows the current page either way.
 */
package net.quamebex.androidglzn.activity.event;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.fragment.planresponse.HandleFlowFragment;
import net.quamebex.androidglzn.fragment.planresponse.OrganizationFragment;
import net.quamebex.androidglzn.fragment.planresponse.PlanDetailFragment;

public class PlanDetailActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.viewpager_fragment)
    ViewPager vpFragment;
    @BindView(R.id.iv_plan_detail)
    ImageView ivPlanDetail;
    @BindView(R.id.tv_plan_detail)
    TextView tvPlanDetail;
    @BindView(R.id.ly_plan_detail)
    LinearLayout lyPlanDetail;
    @BindView(R.id.iv_plan_manual)
    ImageView ivPlanManual;
    @BindView(R.id.tv_plan_manual)
    TextView tvPlanManual;
    @BindView(R.id.ly_plan_manual)
    LinearLayout lyPlanManual;
    @BindView(R.id.iv_plan_power)
    ImageView ivPlanPower;
    @BindView(R.id.tv_plan_power)
    TextView tvPlanPower;
    @BindView(R.id.ly_plan_power)
    LinearLayout lyPlanPower;


    private PlanDetailFragment detailFragment;
    private HandleFlowFragment manualFragment;
    private OrganizationFragment powerFragment;

    /**
     * List order fixes the page indexes: 0 detail, 1 handling flow, 2 organization.
     * resetColorAndImg and onClick rely on the same numbering.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        init();
        setListener();
    }

    private void setListener() {
        lyPlanDetail.setOnClickListener(this);
        lyPlanManual.setOnClickListener(this);
        lyPlanPower.setOnClickListener(this);
        vpFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with pages changed by swiping.
                resetColorAndImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void init() {
        // Binding happens here, so init must run before setListener, which uses the bound layouts
        // and pager.
        ButterKnife.bind(this);
        detailFragment = new PlanDetailFragment();
        manualFragment = new HandleFlowFragment();
        powerFragment = new OrganizationFragment();

        fragmentList.add(detailFragment);
        fragmentList.add(manualFragment);
        fragmentList.add(powerFragment);

        FragmentManager fragmentManager = getFragmentManager();
        vpFragment.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragmentList));
        // A limit of 2 with three pages keeps every fragment alive, so switching tabs does not
        // rebuild a page.
        vpFragment.setOffscreenPageLimit(2);
    }

    /**
     * Greys all three tabs and restores their normal icons, then highlights only the tab for
     * index. Any index outside 0 to 2 leaves all three grey.
     */
    private void resetColorAndImg(int index) {
        tvPlanDetail.setTextColor(Color.parseColor("#969696"));
        tvPlanManual.setTextColor(Color.parseColor("#969696"));
        tvPlanPower.setTextColor(Color.parseColor("#969696"));

        ivPlanDetail.setBackgroundResource(R.drawable.icon_plan_info_normal);
        ivPlanManual.setBackgroundResource(R.drawable.icon_mamual_normal);
        ivPlanPower.setBackgroundResource(R.drawable.icon_power_normal);

        switch (index) {
            case 0:
                tvPlanDetail.setTextColor(Color.parseColor("#0A79CB"));
                ivPlanDetail.setBackgroundResource(R.drawable.icon_plan_info_selected);
                break;
            case 1:
                tvPlanManual.setTextColor(Color.parseColor("#0A79CB"));
                ivPlanManual.setBackgroundResource(R.drawable.icon_manual_selected);
                break;
            case 2:
                tvPlanPower.setTextColor(Color.parseColor("#0A79CB"));
                ivPlanPower.setBackgroundResource(R.drawable.icon_power_selected);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A click highlights the tab first, then moves the pager. If the page actually changes,
        // onPageSelected repeats the same highlight.
        switch (v.getId()) {
            case R.id.ly_plan_detail:
                resetColorAndImg(0);
                vpFragment.setCurrentItem(0);
                break;
            case R.id.ly_plan_manual:
                resetColorAndImg(1);
                vpFragment.setCurrentItem(1);
                break;
            case R.id.ly_plan_power:
                resetColorAndImg(2);
                vpFragment.setCurrentItem(2);
                break;
            default:
                break;
        }
    }
}
