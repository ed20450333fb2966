/*
 * Shows a paged list of warning messages filtered by area code, area type and warning type. A
 * pull-down, a new area from REQUEST_AREA or a change of area type reloads page 1, and a pull-up
 * appends the next page. requestData writes the current filters into the shared map and starts a
 * GetPrewarnsTask. The task snapshots the mode and map, fetches through InformService off the main
 * thread, then replaces or extends informs and refreshes the adapter. InformAdapter draws each row
 * and expands at most one, whose position is kept in clickIndex and reset by every request.
 */
package net.quamebex.androidglzn.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.InformService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

/**
 * 预警信息
 */
public class PreWarnListActivity extends BaseActivity
{
    /**
     * Backing list that InformAdapter draws from; it is changed only in onPostExecute, on the main
     * thread.
     */
    private List<BaseModel> informs = new ArrayList<BaseModel>();
    private InformAdapter informAdapter;
    /**
     * Number of the last page loaded; doInBackground advances or resets it on the worker thread
     * before each fetch.
     */
    private int pageNo = 1;
    private InformService mService;
    /**
     * Read by GetPrewarnsTask's field initializer when the task is constructed, so each task keeps
     * the mode of the request that created it.
     */
    private int mode;
    // 预警类型
    private String prewarntype = "";
    /**
     * One parameter map is reused by every request. The keys isn, prewarntype and areatype are
     * overwritten before each call, and each task sends its own copy with its pageNo.
     */
    HashMap<String, String> map = new HashMap<String, String>();
    private RadioGroup rgType;
    private TextView tvArea;
    private String areaCode;
    /**
     * -1 means no row is expanded; otherwise it is the adapter position whose content is shown.
     */
    private int clickIndex = -1;
    /**
     * Stays null until the radio group listener first sets it to "1" or "0".
     */
    private String areatype;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_warn_list);
        init();
        setListener();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_AREA returning result 1 carries nodeName and nodeisn. The label and area code
        // are updated and the list reloads from page 1.
        if (requestCode == REQUEST_AREA && resultCode == 1)
        {
            tvArea.setText(data.getStringExtra("nodeName"));
            areaCode = data.getStringExtra("nodeisn");
            // 4097 reloads from page 1 with the new area code.
            requestData(4097);
        }
    }
    
    /**
     * 请求数据
     * 
     * @param mode
     *            刷新(4097)或加载更多(4098)
     */
    private void requestData(int mode)
    {
        // Collapses any expanded row, because positions change when the list is replaced or
        // extended.
        clickIndex = -1;
        this.mode = mode;
        map.put("isn", areaCode);
        map.put("prewarntype", prewarntype);
        map.put("areatype", areatype);
        // The task's field initializers copy mode and map here, so later writes to either do not
        // affect a task already started.
        new GetPrewarnsTask().execute();
    }
    
    /**
     * 设置监听
     */
    private void setListener()
    {
        // 上拉下拉监听
        ptrListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
                {
                    
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        requestData(4097);
                    }
                    
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        requestData(4098);
                    }
                });
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.rb_regional)
                {
                    // The regional button sends areatype "1"; any other checked id sends "0".
                    areatype = "1";
                }
                else
                {
                    areatype = "0";
                }
                requestData(4097);
            }
        });
        // If rb_regional was not already checked, this fires the listener above and so the first
        // load; init must have run first so that mService, the adapter and areaCode are ready.
        rgType.check(R.id.rb_regional);
    }
    
    /**
     * 初始化
     */
    private void init()
    {
        ButterKnife.bind(this);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        mService = new InformService(this);
        // ptrListView is not declared in this class; it must be set up here before the adapter is
        // attached and the listeners are set.
        initPtrListview(R.id.ptr_inform);
        informAdapter = new InformAdapter(this, informs);
        ptrListView.setAdapter(informAdapter);
        tvArea = (TextView) findViewById(R.id.tvArea);
        String areaName = ShareUtil.getString(getApplicationContext(),
                "PASSNAME",
                "areaname",
                "福州");
        tvArea.setText(areaName);
        // The area label and code read here are what the first request sends until an area is
        // picked.
        areaCode = ShareUtil.getString(getApplicationContext(),
                "PASSNAME",
                "areaisn",
                "350100");
    }
    
    /**
     * <预警>
     */
    class GetPrewarnsTask extends
            AsyncTask<Void, Void, List<BaseModel>>
    {
        private final int taskMode = mode;
        /**
         * Copied so that a later requestData changing map cannot alter this task's parameters.
         */
        private final HashMap<String, String> params = new HashMap<String, String>(map);
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        
        @Override
        protected List<BaseModel> doInBackground(Void... params)
        {
            // Example: with pageNo 3, a pull-up asks for page 4; if page 4 comes back empty,
            // pageNo drops back to 3.
            if (taskMode == 4097)
            {
                pageNo = 1;
            }
            else
            {
                pageNo = pageNo + 1;
            }
            this.params.put("pageNo", pageNo + "");
            List<BaseModel> list = mService.getPrewarns(this.params);
            // A next page that failed or came back empty is asked for again on the next pull-up.
            if (taskMode != 4097 && list.isEmpty())
            {
                pageNo = pageNo - 1;
            }
            return list;
        }
        
        @Override
        protected void onPostExecute(List<BaseModel> result)
        {
            // Refresh replaces the whole list; load-more appends to it.
            if (taskMode == 4097)
            {
                informs.clear();
            }
            informs.addAll(result);
            informAdapter.notifyDataSetChanged();
            // Ends the pull indicator whether the fetch returned rows or not.
            ptrListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    
    private class InformAdapter extends
            BaseListAdapter<BaseModel>
    {
        
        public InformAdapter(Context context, List<BaseModel> list)
        {
            super(context, list, R.layout.li_prewarn);
        }
        
        @Override
        public void convert(ViewHolder holder, BaseModel model,
                final int position)
        {
            final LinearLayout llUp = (LinearLayout) holder.getView(R.id.ll_up);
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            TextView tvOrgtime = (TextView) holder.getView(R.id.tv_orgtime);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            tvTitle.setText(model.getStr("alertid"));
            String content = model.getStr("content");
           // When the content contains 分, the text up to its first occurrence, plus 分发布, is
           // shown as the publish time. Otherwise no publish time is shown.
           int minuteIndex = content == null ? -1 : content.indexOf("分");
           // Example: content "08时30分 大风预警" gives "08时30分发布"; content without 分, or null content,
           // gives an empty time.
           String orgTime= minuteIndex < 0 ? "" : content.substring(0, minuteIndex)+"分发布";
            tvOrgtime.setText(orgTime);
            tvContent.setText(model.getStr("content"));
            // 展开收起
            if (position == clickIndex)
            {
                llUp.setBackgroundColor(Color.parseColor("#eeeeee"));
                tvContent.setVisibility(View.VISIBLE);
            }
            else
            {
                llUp.setBackgroundColor(Color.parseColor("#ffffff"));
                tvContent.setVisibility(View.GONE);
            }
            llUp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the open row closes it; tapping another row opens that one and
                    // closes the previous one.
                    if (clickIndex == position)
                    {
                        clickIndex = -1;
                    }
                    else
                    {
                        clickIndex = position;
                    }
                    // Rebinds every visible row so the old and new expanded rows both redraw.
                    informAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
