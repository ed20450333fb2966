/*
 * Shows one HolidayMapFragment in fl_main and keeps a single instance across recreation. onCreate
 * picks up any restored fragment. initFrament then builds one transaction that hides the current
 * fragment and adds or shows the requested one. Only position 0 is handled.
 */
package net.quamebex.androidglzn.activity.holiday;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.fragment.holiday.HolidayMapFragment;

/**
 * 功能：节日维稳的主界面
 */
public class HolidayActivity extends BaseActivity {


    private Fragment main;

    /**
     * Shared by initFrament and hideFragment; it must be begun before hideFragment runs, since
     * that method only queues hide steps on it.
     */
    private FragmentTransaction tran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);
        // A fragment restored by the system after recreation is reused instead of added again.
        main = getFragmentManager().findFragmentById(R.id.fl_main);
        initFrament(0);
    }

    private void initFrament(int postion) {
        tran = getFragmentManager().beginTransaction();

        hideFragment();
        switch (postion) {
            case 0:
                if (main == null) {
                    main = new HolidayMapFragment();
                    tran.add(R.id.fl_main, main);
                } else {
                    // hideFragment already queued a hide for this same fragment, and the later
                    // show in the transaction leaves it visible.
                    tran.show(main);
                }
                break;
        }
        tran.commit();
    }


    private void hideFragment() {
        if (main != null) {
            tran.hide(main);
        }

    }

}
