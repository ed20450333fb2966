/*
 * Lists media reports for one event in a pull-to-refresh list, where a header pull reloads page 1
 * and a footer pull fetches the next page. initlist calls the getMediaList endpoint on a new
 * thread and posts the parsed rows to the UI thread to update actualList. It then sends a result
 * code that makes eventListHandler create or refresh MediaAdapter and end the refresh. No empty
 * view is set, and the first load is started by a direct initlist call. A row click opens the
 * fragment's url field in WebBrowserActivity.
 */
package net.quamebex.androidglzn.fragment.baseinfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import net.quamebex.android.activity.pub.WebBrowserActivity;
import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.norbenix.util.BaseModel;
import net.norbenix.util.HttpUtil;
import net.norbenix.util.ShareUtil;

import org.json.JSONException;

/**
 * 媒体关注
 */
public class MediaFragment extends BaseFragment {
    //网址
    private String url;

    /**
     * The adapter holds this same object, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private List<BaseModel> actualList = new ArrayList<BaseModel>();
    /**
     * Rows from the latest parsed reply, written on the worker thread; null until a parse
     * succeeds.
     */
    private List<BaseModel> mediaInfos = null;

    /**
     * Stays null until the first request finishes, whatever its result code.
     */
    private MediaAdapter mediaAdapter;

    //结果集
    private String resutArray = "";

    private ListView mediaListView;
    private PullToRefreshListView ptrListView = null;

    //列表分页号
    private int pageNo = 1;

    /**
     * Kept across onCreateView calls so a recreated view reuses the existing list, rows and page
     * number.
     */
    private View rootView = null;
    private String eventid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is set only in the else branch and never cleared, so the setup below runs once
        // per fragment instance.
        if (rootView != null) {

            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.media_fm, container, false);
            // The arguments must be present with an "eventid" entry, which every request sends.
            eventid = getArguments().getString("eventid");

            ptrListView = (PullToRefreshListView) rootView.findViewById(R.id.media_listView);
            // BOTH enables a header pull for reloading and a footer pull for the next page.
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
            mediaListView = ptrListView.getRefreshableView();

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
                            // The footer pull moves to the next page before requesting it, e.g. 1
                            // to 2; a failed or empty page 2 is taken back in initlist.
                            if (refreshView.isFooterShown()) {
                                pageNo = pageNo + 1;
                                initlist("l");
                            } else if (refreshView.isHeaderShown()) {
                                // A header pull goes back to page 1, and its reply replaces the
                                // whole list.
                                pageNo = 1;
                                initlist("r");
                            }
                        }
                    });

            // Loads page 1 directly in reload mode rather than through the refresh listener.
            initlist("r");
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
                // what ends as 1 only when rows arrived, and as 2 on an I/O error, an empty reply,
                // a parse error or zero rows.
                Message msg = new Message();

                try {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    ShareUtil.getString(instance, "PASSNAME", "orgid", "");
                    paramMap.put("eventid", eventid);
                    paramMap.put("pageSize", HttpUtil.getPageSize(getActivity()));
                    // pageNo has already been moved by the listener when this worker thread reads
                    // it.
                    paramMap.put("pageNo", "" + pageNo);
                    // On IOException the catch empties resutArray, so the length check below skips
                    // parsing.
                    resutArray = connServerForResultPost(
                            "jfs/ecssp/mobile/baseinfo/baseInfoCtr/getMediaList",
                            paramMap);
                    //数据返回失败
                } catch (IOException e) {
                    msg.what = 2;
                    resutArray = "";
                    Log.e("mars", e.getMessage() == null ? e.toString() : e.getMessage());
                }

                // Any non-empty reply is parsed; an empty one gives code 2 with no change to the
                // list.
                if (resutArray.length() > 0) {
                    try {
                        mediaInfos = getObjsInfo(resutArray);
                        // Only non-empty pages are appended. A reload always replaces the list,
                        // even with zero rows.
                        // The adapter's list changes on the UI thread, before the message below
                        // tells the adapter.
                        final List<BaseModel> rows = mediaInfos;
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
                        if (mediaInfos == null || mediaInfos.size() == 0) {
                            // Zero rows is reported as code 2 and also triggers the page rollback
                            // below.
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

                // A failed or empty next page gives its number back, e.g. 5 returns to 4, so the
                // next footer pull asks for page 5 again.
                if (msg.what == 2 && mode == "l") {
                    pageNo = pageNo - 1;
                }
                Log.v("mars", resutArray);
                // Queued behind the runnable posted above, so the handler sees actualList already
                // updated.
                eventListHandler.sendMessage(msg);
            }
        }).start();
    }

    //事件列表
    private Handler eventListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both codes do the same work: the first reply creates the adapter over actualList,
            // later replies notify it, and each one ends the refresh.
            switch (msg.what) {
                case 1:
                    if (mediaAdapter == null) {
                        mediaAdapter = new MediaAdapter(getActivity(), actualList);
                        mediaListView.setAdapter(mediaAdapter);
                    } else {
                        mediaAdapter.notifyDataSetChanged();
                    }
                    ptrListView.onRefreshComplete();
                    break;
                case 2:
                    if (mediaAdapter == null) {
                        mediaAdapter = new MediaAdapter(getActivity(), actualList);
                        mediaListView.setAdapter(mediaAdapter);
                    } else {
                        mediaAdapter.notifyDataSetChanged();
                    }
                    ptrListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shares the fragment's actualList, so notifyDataSetChanged is enough to show new rows.
     */
    public class MediaAdapter extends BaseAdapter implements ListAdapter {

        private Context context;
        private List<BaseModel> list;
        private LayoutInflater inflater;

        public MediaAdapter(Context context, List<BaseModel> list) {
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
            // Only a missing convertView inflates a new media_list_item row; recycled rows are
            // refilled below.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.media_list_item, null);
            }

            TextView title = (TextView) convertView.findViewById(R.id.list_media_title);
            TextView media = (TextView) convertView.findViewById(R.id.list_media);
            TextView content = (TextView) convertView.findViewById(R.id.list_media_content);
            TextView createtime = (TextView) convertView.findViewById(R.id.list_media_cratetime);

            // title is joined to an empty string so any value becomes text; media, content and
            // createtime use the inherited ifnull with "", and createtime also gets a fixed label
            // in front.
            title.setText("" + list.get(position).get("title"));
            media.setText(ifnull(list.get(position).get("media"), ""));
            content.setText(ifnull(list.get(position).get("content"), ""));
            createtime.setText("发表于：" + ifnull(list.get(position).get("createtime"), ""));
            // Every bind stores the same fixed address in the shared url field; no row entry is
            // read for it.
            url = "http://news.ifeng.com/a/20160708/49319780_0.shtml";

            // The click reads the url field when tapped, not when bound, and opens it only if the
            // reference differs from the "" literal.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (url != ""){
                        WebBrowserActivity.actionStart(getActivity(), url);
                    }
                }
            });
            return convertView;
        }
    }

}
