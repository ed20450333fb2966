/*
 * Runs a screen with four bottom tabs that switch which of four fragments is visible in fl_main. A
 * tab click resets every tab's look, calls initFrament with that tab's position and then marks the
 * tab active. initFrament opens one transaction in the shared tran field, hides each existing
 * fragment, and then either adds the chosen fragment under a tag or shows it. onCreate uses those
 * tags to find fragments restored after recreation and starts on the flow tab, position 1.
 */
package net.quamebex.androidglzn.activity.holiday;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.fragment.holiday.BasicFragment;
import net.quamebex.androidglzn.fragment.holiday.ContactFragment;
import net.quamebex.androidglzn.fragment.holiday.FlowMapFragment;
import net.quamebex.androidglzn.fragment.monitor.MonitorMapFragment;
import net.quamebex.androidglzn.service.AndroidService;
import net.norbenix.util.xmlparser.UpdateInfo;
import net.norbenix.view.TextDrawable;

/**
 * 功能：线下定位主界面
 */
public class HolidayFragmentActivity extends BaseActivity implements View.OnClickListener {

    public static final int ADD_EVENT = 0x01;
    protected static final int LOAD_MAIN = 1; // 载入主页面
    protected static final int SHOW_UPDATA_DIALOG = 2; // 更新新版本
    protected static final int SERVER_URL_ERROR = 3; // 服务器地址错误
    protected static final int NETWORK_ERROR = 4; // 网络错误
    protected static final int XML_PARSE_ERROR = 5; // 数据解析错误
    protected static final int SERVER_ERROR = 6;// 后台服务错误
    /**
     * Holds the transaction being built; initFrament begins it before hideFragment adds hide
     * steps, so hideFragment must not run on its own.
     */
    private FragmentTransaction tran;
    /**
     * Each stays null until its tab is first chosen or a restored fragment is found by tag.
     */
    private Fragment home, contact, monitor;
    private FlowMapFragment flow;
    private AndroidService service;
    private Intent intent;
    private SharedPreferences passnameSp;
    private UpdateInfo updateInfo;
    private HolidayFragmentActivity instance;
    private TextDrawable tbInfo, tbFlow, tbComm, tdMonitor;
    private long mExitTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_fragment_activity);
        service = new AndroidService(this);
        passnameSp = getSharedPreferences("PASSNAME",
                Context.MODE_PRIVATE);

        tbInfo = (TextDrawable) findViewById(R.id.td_info);
        tbFlow = (TextDrawable) findViewById(R.id.td_flow);
        tbComm = (TextDrawable) findViewById(R.id.td_communication);
        tdMonitor = (TextDrawable) findViewById(R.id.td_monitor);
        tbInfo.setOnClickListener(this);
        tbFlow.setOnClickListener(this);
        tbComm.setOnClickListener(this);
        tdMonitor.setOnClickListener(this);
        // Fragments restored by the system after recreation are reused instead of added again.
        home = getFragmentManager().findFragmentByTag("home");
        flow = (FlowMapFragment) getFragmentManager().findFragmentByTag("flow");
        contact = getFragmentManager().findFragmentByTag("contact");
        monitor = getFragmentManager().findFragmentByTag("monitor");
        // Only the fragment is switched here; tab icons and colors keep their layout values until
        // the first click.
        initFrament(1);
    }

    /**
     * A simulated click runs onClick, so the tab styling and the fragment switch happen together,
     * and then jd and wd are passed on. flow is assigned inside initFrament before the
     * asynchronous commit, so the field is set even if the fragment is not yet attached.
     */
    public void goFeedbackPosition(String jd, String wd) {
        tbFlow.performClick();
        flow.feedbackLocate(jd, wd);
    }

    /**
     * 初始化Fragment
     */
    private void initFrament(int postion) {
        tran = getFragmentManager().beginTransaction();
        // Hiding every existing fragment and then showing one in the same transaction leaves only
        // the chosen fragment visible.
        hideFragment();
        // Positions 0 to 3 are the info, flow, contact and monitor tabs, as onClick passes them;
        // any other value only hides.
        switch (postion) {
            case 0:
                if (home == null) {
                    home = new BasicFragment();
                    // The tag must match the lookup in onCreate, or a recreated activity would add
                    // a second copy.
                    tran.add(R.id.fl_main, home, "home");
                } else {
                    tran.show(home);
                }
                break;
            case 1:
                if (flow == null) {
                    flow = new FlowMapFragment();
                    tran.add(R.id.fl_main, flow, "flow");
                } else {
                    tran.show(flow);
                }
                break;
            case 2:
                if (contact == null) {
                    contact = new ContactFragment();
                    tran.add(R.id.fl_main, contact, "contact");
                } else {
                    tran.show(contact);
                }
                break;
            case 3:
                if (monitor == null) {
                    monitor = new MonitorMapFragment();
                    tran.add(R.id.fl_main, monitor, "monitor");
                } else {
                    tran.show(monitor);
                }
                break;
        }
        // Unlike commitAllowingStateLoss, commit throws if the activity has already saved its
        // state.
        tran.commit();

    }


    private void hideFragment() {
        if (home != null) {
            tran.hide(home);
        }
        if (flow != null) {
            tran.hide(flow);
        }
        if (contact != null) {
            tran.hide(contact);
        }
        if (monitor != null) {
            tran.hide(monitor);
        }
    }

    /**
     * 复位所有底部按钮
     */
    private void restartBotton() {
        // Every tab gets its inactive icon and grey text, so onClick can then mark exactly one tab
        // active.
        tbInfo.setDrawableTop(R.drawable.icon_jr_info_out);
        tbFlow.setDrawableTop(R.drawable.icon_jr_flow_out);
        tbComm.setDrawableTop(R.drawable.icon_jr_contact_out);
        tdMonitor.setDrawableTop(R.drawable.icon_jr_monitor_out);
        tbInfo.setTextColor(Color.parseColor("#606060"));
        tbFlow.setTextColor(Color.parseColor("#606060"));
        tbComm.setTextColor(Color.parseColor("#606060"));
        tdMonitor.setTextColor(Color.parseColor("#606060"));
    }

    @Override
    public void onClick(View v) {
        restartBotton();
        // Each case pairs a tab id with the position initFrament expects, then gives that tab its
        // active icon and blue text.
        switch (v.getId()) {

            case R.id.td_info:
                initFrament(0);
                tbInfo.setDrawableTop(R.drawable.icon_jr_info_in);
                tbInfo.setTextColor(Color.parseColor("#3190e8"));
                break;
            case R.id.td_flow:
                initFrament(1);
                tbFlow.setDrawableTop(R.drawable.icon_jr_flow_in);
                tbFlow.setTextColor(Color.parseColor("#3190e8"));
                break;
            case R.id.td_communication:
                initFrament(2);
                tbComm.setDrawableTop(R.drawable.icon_jr_contact_in);
                tbComm.setTextColor(Color.parseColor("#3190e8"));
                break;
            case R.id.td_monitor:
                initFrament(3);
                tdMonitor.setDrawableTop(R.drawable.icon_jr_monitor_in);
                tdMonitor.setTextColor(Color.parseColor("#3190e8"));
                break;
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
