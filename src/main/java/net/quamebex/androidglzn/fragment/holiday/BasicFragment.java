/*
 * Shows the current event's name and a list built from the event and its feedback entries, loaded
 * off the UI thread from AndroidService using the fragment's eventid. Picking an event in
 * CmSelectActivity or finishing ScenFeedbackActivity with RESULT_OK triggers a reload. The
 * inflated view is kept in v, so init and setListener run only once per fragment instance. On
 * later onCreateView calls the same view is returned. The list shown by the adapter is rebuilt on
 * each load.
 */
package net.quamebex.androidglzn.fragment.holiday;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.event.EmergencyActivity;
import net.quamebex.androidglzn.activity.event.ScenFeedbackActivity;
import net.quamebex.androidglzn.activity.pub.CmSelectActivity;
import net.quamebex.androidglzn.adapter.FeedbackAdapter;
import net.quamebex.androidglzn.service.AndroidService;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;

import org.json.JSONException;

/**
 * 基本情况
 */
public class BasicFragment extends BaseFragment {
    /**
     * Request codes that onActivityResult uses to tell which started activity returned.
     */
    private static final int FEEDBACK = 1;
    private static final int EVENT = 2;
    @BindView(R.id.tv_top_bar)
    TextView tvTitle;
    @BindView(R.id.tv_eventname)
    TextView tvEventname;
    @BindView(R.id.lv_feedback)
    ListView lv;
    private View v = null;
    /**
     * Starts empty; each completed load overwrites it with the id the service returned, so later
     * refreshes and feedback requests use that event.
     */
    private String eventid = "";
    private FeedbackAdapter mAdapter;
    private List<BaseModel> convertList = new ArrayList<>();
    @BindView(R.id.ll_event)
    LinearLayout llEvent;
    AndroidService mService;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            v = inflater.inflate(R.layout.fragment_basic, container, false);
            init();
            setListener();
        }
        return v;
    }

    private void init() {
        // Created before refresh, because GetLatestEvent reads it on a background thread.
        mService = new AndroidService(instance);
        // Binding must come before any use of tvTitle, lv, tvEventname or llEvent below.
        ButterKnife.bind(this, v);
        tvTitle.setText("基本情况");
        mAdapter = new FeedbackAdapter(instance, convertList);
        lv.setAdapter(mAdapter);
        refresh();
    }

    private void setListener() {
        v.findViewById(R.id.btn_all).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.aniZoomIn(v);
                openActivity(EmergencyActivity.class);
            }
        });
        llEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(instance, CmSelectActivity.class);
                intent.putExtra("title", "事件选择");
                intent.putExtra("attrName", "name");
                // The selection screen gets a title, the attribute to display and a relative url;
                // its result intent is read for "id" in onActivityResult.
                intent.putExtra("url", "jfs/ecssp/mobile/eventCtr/getSelectEvents");
                startActivityForResult(intent, EVENT);
            }
        });
        v.findViewById(R.id.btn_feedback).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.aniZoomIn(v);
                Intent intent = new Intent(instance, ScenFeedbackActivity.class);
                // Passes whatever eventid holds now, which is still empty if no load has finished
                // yet.
                intent.putExtra("eventid", eventid);
                startActivityForResult(intent, FEEDBACK);
            }
        });
    }

    public void refresh() {
        new GetLatestEvent().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FEEDBACK:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
            case EVENT:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen id replaces eventid before refresh, so the reload fetches the
                    // selected event. With no break, control then reaches default, which only
                    // breaks.
                    eventid = data.getStringExtra("id");
                    refresh();
                }
            default:
                break;
        }
        // Reached for every request code, including ones this fragment did not start.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so the views and
     * convertList are touched only on the UI thread.
     */
    private class GetLatestEvent extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // Reads eventid when the task runs, not when it was created.
            return mService.getLatestEvent(eventid);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            BaseModel model = (BaseModel) result;
            try {
                // The response holds the event and the feedback list as strings that are parsed
                // here. If parsing throws before convertList.clear, the old list and eventid stay
                // on screen.
                BaseModel event = getObjInfo(model.getStr("event"));
                // Replaces the requested id with the one returned, which turns an initially empty
                // id into a concrete one.
                eventid = event.getStr("id");
                tvEventname.setText(StringUtil.ifnull(event.getStr("eventname")));
                List<BaseModel> feedbacks = getObjsInfo(model.getStr("feedback"));
                convertList.clear();
                // The event itself becomes the first row only when it has content.
                if (!StringUtil.isEmpty(event.getStr("eventcontent"))) {
                    convertList.add(event);
                }
                // Flags the ends of the feedback run. With 3 entries, index 0 gets "first" and
                // index 2 gets "last"; a single entry gets both.
                if (feedbacks.size() > 0) {
                    feedbacks.get(0).set("first", 1);
                    feedbacks.get(feedbacks.size() - 1).set("last", 1);
                }
                convertList.addAll(feedbacks);
                // Builds the adapter's items from convertList, using "detailattach" and "types" as
                // the field names passed in.
                initItems(convertList, "detailattach", "types");
                mAdapter.setItems(items);
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
