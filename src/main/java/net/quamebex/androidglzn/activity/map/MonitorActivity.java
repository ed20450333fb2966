package net.quamebex.androidglzn.activity.map;

import android.app.FragmentTransaction;
import android.os.Bundle;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.fragment.monitor.MonitorMapFragment;

/**
 * 监控地图
 * @file MonitorActivity.java
 */
public class MonitorActivity extends BaseActivity {
    private MonitorMapFragment monitor; // 地图碎片
    private FragmentTransaction tran; // 碎片处理类

    /**
     * 
     * 创建Activity[一句话功能简述]
     * @param savedInstanceState
     * @overwrite
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        // 初始化碎片
        initFragment();
    }

    /**
     * 
     * 初始化碎片[一句话功能简述]
     */
    private void initFragment() {
        // A new transaction is begun on every call.
        tran = getFragmentManager().beginTransaction();
        // A fragment restored by the system after recreation is reused, so the show branch runs
        // when it exists or when this is called again on the same instance.
        if (monitor == null) {
            monitor = (MonitorMapFragment) getFragmentManager().findFragmentById(R.id.fl_main);
        }
        if (monitor == null) {
            monitor = new MonitorMapFragment();
            monitor.setIsback(true);
            tran.add(R.id.fl_main, monitor);
        } else {
            monitor.setIsback(true);
            tran.show(monitor);
        }
        tran.commit();
    }
}
