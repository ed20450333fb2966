/*
 * Hosts a single MonitorMapFragment in the shared fl container layout. On first creation it adds
 * the fragment and commits. When the system rebuilds the activity and has already restored a
 * fragment, the early return keeps that one.
 */
package net.quamebex.androidglzn.activity.holiday;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.fragment.monitor.MonitorMapFragment;

public class HolidayMonitorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // A fragment restored by the system after recreation stays; no second one is added.
        if (getFragmentManager().findFragmentById(R.id.fl) != null) {
            return;
        }
        MonitorMapFragment ui = new MonitorMapFragment();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fl, ui);
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        transaction.show(ui).commitAllowingStateLoss();
    }
}
