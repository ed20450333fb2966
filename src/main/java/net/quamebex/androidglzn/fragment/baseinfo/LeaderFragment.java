/*
 * Shows a pull-to-refresh list of leader instruction records for one event, whose id comes from
 * the fragment arguments. A header pull reloads page 1 and a footer pull asks for the next page,
 * and both call initlist. initlist sends the page number to the getLeaderList endpoint on a new
 * thread and parses the reply into BaseModel rows. It then merges the rows into actualList on the
 * UI thread through eventListHandler, which creates or refreshes LeaderAdapter and ends the
 * refresh. Tapping a row opens LeaderAndReplyActivity with that row's model.
 */
package net.quamebex.androidglzn.fragment.baseinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.event.LeaderAndReplyActivity;
import net.norbenix.util.BaseModel;
import net.norbenix.util.HttpUtil;

import org.json.JSONException;

/**
 * 领导批示
 */
public class LeaderFragment extends BaseFragment {

    /**
     * Backing list for the adapter, which keeps this same object, so it is only changed in place
     * (clear and addAll) and never reassigned.
     */
    private List<BaseModel> actualList = new ArrayList<BaseModel>();
    /**
     * Rows from the latest parsed reply, written on the worker thread; null until the first parse.
     */
    private List<BaseModel> leaderInfos = null;

    /**
     * Created by the first handler message of either result code, so it stays null until a request
     * finishes.
     */
    private LeaderAdapter leaderAdapter;

    //结果集
    private String resutArray = "";

    private ListView leaderListView;
    private PullToRefreshListView ptrListView = null;

    //列表分页号
    private int pageNo = 1;

    /**
     * Cached so that a later onCreateView call hands back the same view, list contents and page
     * number instead of building new ones.
     */
    private View rootView = null;
    private String eventid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is set only in the else branch and never cleared, so that branch runs once per
        // fragment instance.
        if (rootView != null) {

            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.leader_fm, container, false);
            // The arguments must be present and hold "eventid"; the id is sent with every list
            // request.
            eventid = getArguments().getString("eventid");

            ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.leader_listView);
            // BOTH turns on the header pull (reload) and the footer pull (next page), which
            // onRefresh tells apart below.
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
            leaderListView = ptrListView.getRefreshableView();


            //列表无数据时显示的视图
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(
                    R.layout.empty_view, container, false);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);
            // The empty view is attached to the pull-to-refresh widget's parent, which this cast
            // requires to be a ViewGroup.
            ViewGroup viewGroup = (ViewGroup) ptrListView.getParent();
            viewGroup.addView(linearLayout);

            ptrListView.setEmptyView(linearLayout);
            ptrListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            String label = DateUtils.formatDateTime(getActivity(),
                                    System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);
                            // Update the LastUpdatedLabel
                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            // A footer pull raises pageNo on the UI thread before the request
                            // starts, e.g. from 2 to 3; initlist takes it back if page 3 fails or
                            // is empty.
                            if (refreshView.isFooterShown()) {
                                pageNo = pageNo + 1;
                                initlist("l");
                            } else if (refreshView.isHeaderShown()) {
                                // A header pull restarts paging, and its reply replaces the whole
                                // list.
                                pageNo = 1;
                                initlist("r");
                            }
                        }
                    });

            // Starts a header refresh rather than calling initlist directly, so the first load of
            // page 1 comes through the listener above.
            ptrListView.setRefreshing();

        }

        return rootView;
    }

    /**
     * 获取列表信息
     */
    private void initlist(final String mode) {
        // The request runs off the UI thread; the changes to actualList and the page rollback are
        // posted to eventListHandler instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // what ends as 1 only when rows arrived, and as 2 on an I/O error, an empty reply,
                // a parse error or zero rows.
                Message msg = new Message();

                try {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("eventid", eventid);
                    paramMap.put("pageSize", HttpUtil.getPageSize(getActivity()));
                    // pageNo is read here on the worker thread, after the listener has already
                    // moved it.
                    paramMap.put("pageNo", "" + pageNo);
                    // connServerForResultPost comes from BaseFragment; on IOException the catch
                    // empties resutArray, so the check below skips parsing.
                    resutArray = connServerForResultPost(
                            "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getLeaderList",
                            paramMap);
                    //数据返回失败
                } catch (IOException e) {
                    msg.what = 2;
                    resutArray = "";
                    Log.e("mars", e.getMessage() == null ? e.toString() : e.getMessage());
                }

                // Only a non-empty reply is parsed; an empty one, including the one left by the
                // catch, gives code 2.
                if (resutArray.length() > 0) {
                    try {
                        leaderInfos = getObjsInfo(resutArray);
                        // A next page is appended only when it has rows. A reload always replaces
                        // the list, so an empty reload leaves it empty.
                        // The adapter's list changes on the UI thread, before the message below
                        // tells the adapter.
                        final List<BaseModel> rows = leaderInfos;
                        eventListHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mode == "l" && rows.size() > 0) {
                                    actualList.addAll(rows);
                                } else if (mode == "r") {
                                    actualList.clear();
                                    actualList.addAll(rows);
                                }
                            }
                        });

                        //数据返回为空
                        if (leaderInfos == null || leaderInfos.size() == 0) {
                            // Zero rows counts as code 2, both for the handler and for the page
                            // rollback below.
                            msg.what = 2;
                        } else {
                            msg.what = 1;
                        }
                    } catch (JSONException e) {
                        msg.what = 2;
                        Log.e("mars", e.getMessage() == null ? e.toString() : e.getMessage());
                    }
                } else {
                    msg.what = 2;
                }

                Log.v("mars", resutArray);
                // A next page that failed or came back empty was not shown, so its number is taken back.
                if (msg.what == 2 && mode == "l") {
                    // The rollback runs on the UI thread like the increment in onRefresh, e.g.
                    // pageNo 4 goes back to 3, so the next footer pull asks for page 4 again.
                    eventListHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pageNo = pageNo - 1;
                        }
                    });
                }
                // Queued after the posted runnables on the same handler, so handleMessage sees
                // actualList and pageNo already updated for this reply.
                eventListHandler.sendMessage(msg);
            }
        }).start();
    }

    //事件列表
    private Handler eventListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 2 are handled alike: the first reply creates the adapter over
            // actualList, later ones only notify it, and every reply ends the refresh animation.
            switch (msg.what) {
                case 1:
                    if (leaderAdapter == null) {
                        leaderAdapter = new LeaderAdapter(getActivity(), actualList);
                        leaderListView.setAdapter(leaderAdapter);
                    } else {
                        leaderAdapter.notifyDataSetChanged();
                    }
                    ptrListView.onRefreshComplete();
                    break;
                case 2:
                    if (leaderAdapter == null) {
                        leaderAdapter = new LeaderAdapter(getActivity(), actualList);
                        leaderListView.setAdapter(leaderAdapter);
                    } else {
                        leaderAdapter.notifyDataSetChanged();
                    }
                    ptrListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads straight from the list it is given, the fragment's actualList, so its rows follow that
     * list once notifyDataSetChanged runs.
     */
    public class LeaderAdapter extends BaseAdapter implements ListAdapter {

        private Context context;
        private List<BaseModel> list;
        private LayoutInflater inflater;

        public LeaderAdapter(Context context, List<BaseModel> list) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A recycled row view is reused; only a null convertView inflates a new
            // leader_list_item row.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.leader_list_item, null);
            }

            TextView content = (TextView) convertView.findViewById(R.id.list_item13_tv_1);
            TextView guider = (TextView) convertView.findViewById(R.id.list_item13_tv_4);
            TextView guidetime = (TextView) convertView.findViewById(R.id.list_item13_tv_2);

            // content is joined to an empty string so any stored type becomes text, while guider
            // and guidetime go through the inherited ifnull with "" as fallback argument.
            content.setText("" + list.get(position).get("content"));
            guider.setText(ifnull(list.get(position).get("guider"), ""));
            guidetime.setText(ifnull(list.get(position).get("guidetime"), ""));

            // A new listener is set on every bind, so a recycled view opens the row at its current
            // position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LeaderAndReplyActivity.class);
                    // The row's model is attached to the intent under the key "leader" through
                    // BaseActivity.pushData.
                    BaseActivity.pushData("leader", list.get(position), intent);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
