package net.quamebex.androidglzn.activity.event;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.fragment.baseinfo.LeaderFragment;
import net.quamebex.androidglzn.fragment.baseinfo.MediaFragment;
import net.quamebex.androidglzn.fragment.baseinfo.PopularFragment;
import net.norbenix.view.TextDrawable;

/**
 * 事件的领导批示、媒体关注、网络舆情，三个tab切换，eventid由intent传入
 */
public class BaseInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextDrawable[] tabs;// 各个tab的按钮
    private Fragment[] fragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        tabs = new TextDrawable[]{(TextDrawable) findViewById(R.id.td_leader),
                (TextDrawable) findViewById(R.id.td_media), (TextDrawable) findViewById(R.id.td_popular)};
        for (TextDrawable td : tabs) {
            td.setOnClickListener(this);
        }
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = getFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        tabs[0].performClick();// 默认选中第一个标签栏
    }

    /**
     * Fragment管理控制：隐藏其余的，首次选中时添加
     */
    private void initFrament(int i) {
        FragmentTransaction tran = getFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            if (f != null) {
                tran.hide(f);
            }
        }
        if (fragments[i] == null) {
            fragments[i] = i == 0 ? new LeaderFragment() : i == 1 ? new MediaFragment() : new PopularFragment();
            Bundle bundle = new Bundle();
            bundle.putString("eventid", getIntent().getStringExtra("eventid"));
            fragments[i].setArguments(bundle);
            tran.add(R.id.fl_main, fragments[i], "tab" + i);
        } else {
            tran.show(fragments[i]);
        }
        tran.commit();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(tabs[i] == v);
            if (tabs[i] == v) {
                initFrament(i);
            }
        }
    }
}
