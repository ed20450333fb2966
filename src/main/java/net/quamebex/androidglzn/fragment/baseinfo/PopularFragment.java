/*
 * Lists items from the getPopularList endpoint for one event in a pull-to-refresh list, with an
 * empty view shown when it has no rows. A header pull reloads page 1 and a footer pull fetches the
 * next page through initlist, which runs the request on a new thread. The parsed rows are merged
 * into actualList on the UI thread, and a result message then makes eventListHandler create or
 * refresh PopularAdapter and end the refresh. Tapping a row opens that row's own url in
 * WebBrowserActivity or shows a toast when it has none.
 */
package net.quamebex.androidglzn.fragment.baseinfo;

import android.content.Context;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.activity.pub.WebBrowserActivity;
import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.norbenix.util.BaseModel;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.ShareUtil;

import org.json.JSONException;

/**
 * 媒体（网络舆情）
 */
public class PopularFragment extends BaseFragment {
    //网址
    private String url;

    /**
     * Same object the adapter reads, so it changes only in place through clear and addAll.
     */
    private List<BaseModel> actualList = new ArrayList<BaseModel>();
    /**
     * Rows from the latest parsed reply, set on the worker thread; null before the first parse.
     */
    private List<BaseModel> popularInfos = null;

    /**
     * Created when the first request finishes, either result code, and reused afterwards.
     */
    private PopularAdapter popularAdapter;

    //结果集
    private String resutArray = "";

    private ListView popularListView;
    private PullToRefreshListView ptrListView = null;

    //列表分页号
    private int pageNo = 1;

    /**
     * Cached so a later onCreateView returns the built view with its rows and page number intact.
     */
    private View rootView = null;
    private String eventid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is never reset to null, so the setup in the else branch runs once per fragment
        // instance.
        if (rootView != null) {

            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.popular_fm, container, false);
            // The fragment must be created with arguments holding "eventid"; each request sends
            // it.
            eventid = getArguments().getString("eventid");

            ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.popular_listView);
            // BOTH allows a header pull for reload and a footer pull for paging, told apart in
            // onRefresh.
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
            popularListView = ptrListView.getRefreshableView();


            //列表无数据时显示的视图
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(
                    R.layout.empty_view, container, false);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);
            // The empty view goes into the widget's parent, which this cast requires to be a
            // ViewGroup.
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
                            // The page number rises before the request, e.g. 3 to 4; initlist
                            // lowers it again if page 4 fails or has no rows.
                            if (refreshView.isFooterShown()) {
                                pageNo = pageNo + 1;
                                initlist("l");
                            } else if (refreshView.isHeaderShown()) {
                                // A reload starts from page 1 and replaces every row in the list.
                                pageNo = 1;
                                initlist("r");
                            }
                        }
                    });

            // Starts a header refresh, so the first page-1 load comes through the listener above
            // instead of a direct initlist call.
            ptrListView.setRefreshing();
        }

        return rootView;
    }

    /**
     * 获取列表信息
     */
    private void initlist(final String mode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // what ends as 1 only when rows arrived, and as 2 for an I/O error, an empty
                // reply, a parse error or zero rows.
                Message msg = new Message();

                try {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    ShareUtil.getString(instance, "PASSNAME", "orgid", "");
                    paramMap.put("eventid", eventid);
                    paramMap.put("pageSize", HttpUtil.getPageSize(getActivity()));
                    // Read on the worker thread after onRefresh has already set the page.
                    paramMap.put("pageNo", "" + pageNo);
                    // An IOException empties resutArray in the catch, so the check below skips
                    // parsing.
                    resutArray = connServerForResultPost(
                            "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getPopularList",
                            paramMap);
                    //数据返回失败
                } catch (IOException e) {
                    msg.what = 2;
                    resutArray = "";
                    Log.e("mars", e.getMessage() == null ? e.toString() : e.getMessage());
                }

                // An empty reply, including the one left by the catch, is not parsed and gives
                // code 2.
                if (resutArray.length() > 0) {
                    try {
                        popularInfos = getObjsInfo(resutArray);
                        // Only non-empty pages are appended. A reload always replaces the list,
                        // even when it returns zero rows.
                        // The adapter's list changes on the UI thread, before the message below
                        // tells the adapter.
                        final List<BaseModel> rows = popularInfos;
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
                        if (popularInfos == null || popularInfos.size() == 0) {
                            // Zero rows is treated like a failure, for the handler and for the
                            // page rollback below.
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
                // Only a failed or empty next page is rolled back, e.g. 4 returns to 3, so the
                // next footer pull retries page 4; a failed reload keeps page 1.
                if (msg.what == 2 && mode == "l") {
                    pageNo = pageNo - 1;
                }
                // Sent after the posted list update, so the handler runs with actualList already
                // changed.
                eventListHandler.sendMessage(msg);
            }
        }).start();
    }


    //事件列表
    private Handler eventListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both codes create the adapter on the first reply or notify it afterwards, and each
            // one ends the refresh animation.
            switch (msg.what) {
                case 1:
                    if (popularAdapter == null) {
                        popularAdapter = new PopularAdapter(getActivity(), actualList);
                        popularListView.setAdapter(popularAdapter);
                    } else {
                        popularAdapter.notifyDataSetChanged();
                    }
                    ptrListView.onRefreshComplete();
                    break;
                case 2:
                    if (popularAdapter == null) {
                        popularAdapter = new PopularAdapter(getActivity(), actualList);
                        popularListView.setAdapter(popularAdapter);
                    } else {
                        popularAdapter.notifyDataSetChanged();
                    }
                    ptrListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the fragment's actualList directly, so new rows appear once notifyDataSetChanged is
     * called.
     */
    public class PopularAdapter extends BaseAdapter implements ListAdapter {

        private Context context;
        private List<BaseModel> list;
        private LayoutInflater inflater;

        public PopularAdapter(Context context, List<BaseModel> list) {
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
            // A new popular_list_item row is inflated only when no recycled view is given.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.popular_list_item, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.list_item13_tv_1);
            TextView media = (TextView) convertView.findViewById(R.id.list_item13_tv_2);
            TextView content = (TextView) convertView.findViewById(R.id.popular_content);
            TextView issuetime = (TextView) convertView.findViewById(R.id.list_item13_tv_4);

            // title is joined to an empty string so any value becomes text; media, content and
            // issuetime go through the inherited ifnull with "" as fallback argument.
            title.setText("" + list.get(position).get("title"));
            media.setText(ifnull(list.get(position).get("media"), ""));
            content.setText(ifnull(list.get(position).get("content"), ""));
            issuetime.setText(ifnull(list.get(position).get("issuetime"), ""));
            // The row's "url" entry is cast to String; the shared field only carries it to the
            // per-row final copy below.
            url = (String) list.get(position).get("url");
            //每一行使用自己的链接
            final String itemUrl = url;

            // The listener is replaced on each bind, so a recycled view opens the link of its
            // current row; a null or empty link shows a short toast instead.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemUrl != null && !itemUrl.isEmpty()){
                        WebBrowserActivity.actionStart(getActivity(), itemUrl);
                    }else {
                        Toast.makeText(getActivity(), "没有链接", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
    }

}
