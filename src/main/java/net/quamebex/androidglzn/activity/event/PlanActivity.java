/*
 * Shows a paged, pull-to-refresh list of plans for one event and opens PlanDetailActivity for a
 * tapped row. Results can be filtered by event-type tab, search keyword, department and an
 * advanced toggle. GetEventNums fetches per-type models that label the tabs and preselect the tab
 * matching the intent's event type. GetPlanList fetches one page, then either replaces or extends
 * dataList, which PlanAdapter draws. A tab pick, Enter in the search box, an org pick or the
 * toggle each starts a page-1 reload; pull-down reloads page 1 and pull-up loads the next page.
 * The filter fields and pageNo are shared between the UI handlers and the background tasks.
 */
package net.quamebex.androidglzn.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quamebex.android.activity.pub.TreeListActivity;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.view.MyTab;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.PlanService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;

public class PlanActivity extends BaseActivity {

    @BindView(R.id.ry_plan_back)
    RelativeLayout ryPlanBack;
    @BindView(R.id.et_plan_input)
    EditText etPlanInput;
    @BindView(R.id.tabPlan)
    MyTab tabPlan;
    @BindView(R.id.lv_plan)
    PullToRefreshListView refreshLv;
    @BindView(R.id.ry_plan_dvanced)
    RelativeLayout ryPlanDvanced;
    @BindView(R.id.cb_plan_org)
    CheckBox cbPlanOrg;
    @BindView(R.id.ll_more)
    LinearLayout llMore;

    /**
     * True only from onCreate until the first onResume, so that resume does not start a second
     * load on top of the refresh init begins.
     */
    private boolean created;
    private PlanService mService;
    private List<BaseModel> dataList = new ArrayList<>();
    private PlanAdapter adapter;
    private ListView mListView;
    /**
     * 4097 reloads from page 1 and 4098 appends the next page; GetPlanList sets it from its own
     * request when its result arrives and then reads it.
     */
    private int mode;
    /**
     * Null until a tab is selected; sent as the eventType request parameter.
     */
    private String eventType;
    /**
     * Null until an org node is picked in onActivityResult; sent with both the count and the list
     * requests.
     */
    private String dept;
    /**
     * True while the advanced panel llMore is shown. It is sent as "1" or "0" and switches
     * PlanAdapter between colour-by-type rows and matched/responded rows.
     */
    private boolean isChanged;
    //自动匹配的事件类型
    private String matchType;
    /**
     * Tab position i maps to eventTypeArr[i]. PlanAdapter compares the first two characters of a
     * row's eventtype with these codes, e.g. "1201" gives "12".
     */
    private String[] eventTypeArr = {"11", "12", "13", "14", "19"};
    private String keyword;
    /**
     * Filled by GetEventNums in tab order, so one tab position indexes both this list and
     * eventTypeArr.
     */
    private List<BaseModel> typeList = new ArrayList<>();
    private String eventTypeName = "自然灾害";
    //页码
    private int pageNo = 1;

    /**
     * 方案适配器
     */
    private class PlanAdapter extends BaseListAdapter<BaseModel> {

        public PlanAdapter(Context mContext, List<BaseModel> mList) {
            super(mContext, mList, R.layout.item_lv_plan);
        }

        /**
         * Fills one row from its model, passing the workoutdate value and 10 to StringUtil.subStr
         * for the time text, then sets the click target and the type background.
         */
        @Override
        public void convert(ViewHolder helper, final BaseModel item, int position) {
            RelativeLayout mType = helper.getView(R.id.item_lv_plan_type);
            LinearLayout mContentLayout = helper.getView(R.id.item_ly_plan_content);
            TextView mRespone = helper.getView(R.id.item_tv_plan_type);
            TextView mPlanName = helper.getView(R.id.item_tv_plan_name);
            TextView mContent = helper.getView(R.id.item_lv_plan_content);
            TextView mDept = helper.getView(R.id.item_lv_plan_org);
            TextView mTime = helper.getView(R.id.item_lv_plan_time);
            mPlanName.setText(ifnull(item.getStr("planname"), ""));
            mContent.setText(ifnull(item.getStr("abstract"), ""));
            mDept.setText(ifnull(item.getStr("plandept"), ""));
            mTime.setText(ifnull(StringUtil.subStr(item.getStr("workoutdate"), 10), ""));
            // The listener reads dataList at click time through this final copy of the position,
            // not through the captured item.
            final int position_temp = position;
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras combine the launching intent's responsed and eventId values with
                    // fields of the tapped row.
                    Intent intent = new Intent(instance, PlanDetailActivity.class);
                    intent.putExtra("eventResponsed", getIntent().getStringExtra("responsed"));
                    intent.putExtra("planResponsed", dataList.get(position_temp).getStr("resnum"));
                    intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
                    intent.putExtra("eventName", dataList.get(position_temp).getStr("typename"));
                    intent.putExtra("id", dataList.get(position_temp).getStr("id"));
                    intent.putExtra("content", dataList.get(position_temp).getStr("plancontent"));
                    intent.putExtra("planname", dataList.get(position_temp).getStr("planname"));
                    intent.putExtra("dept", dataList.get(position_temp).getStr("plandept"));
                    intent.putExtra("attachid", dataList.get(position_temp).getStr("detailattach"));
                    intent.putExtra("abstract", dataList.get(position_temp).getStr("abstract"));
                    intent.putExtra("workoutdate", dataList.get(position_temp).getStr("publishdate"));
                    startActivity(intent);
                }
            });
            // Advanced mode colours by the two-digit type prefix, e.g. eventtype "1301" gives "13"
            // and the safe shape; any prefix outside the five codes gets the unknown shape.
            if (isChanged) {
                switch (item.getStr("eventtype").substring(0, 2)) {
                    case "11":
                        mType.setBackgroundResource(R.drawable.shape_item_plan_natural);
                        break;
                    case "12":
                        mType.setBackgroundResource(R.drawable.shape_item_plan_accident);
                        break;
                    case "13":
                        mType.setBackgroundResource(R.drawable.shape_item_plan_safe);
                        break;
                    case "14":
                        mType.setBackgroundResource(R.drawable.shape_item_plan_hygiene);
                        break;
                    case "19":
                        mType.setBackgroundResource(R.drawable.shape_item_plan_other);
                        break;
                    default:
                        mType.setBackgroundResource(R.drawable.shape_item_plan_unknown);
                }
            } else {
                //匹配中
                if ("0".equals(item.getStr("resnum"))) {
                    // Reached only for rows whose resnum is "0". The row is tagged as matched when
                    // its type prefix equals matchType from the intent; otherwise the background
                    // (resource 0) and the label are both cleared.
                    if (item.getStr("eventtype").substring(0, 2).equals(matchType)) {
                        mType.setBackgroundResource(R.drawable.shape_item_plan_natural);
                        mRespone.setText("已匹配");
                    } else {
                        mType.setBackgroundResource(0);
                        mRespone.setText("");
                    }
                } else {
                    //响应
                    mType.setBackgroundResource(R.drawable.shape_item_plan_safe);
                    // Any resnum other than "0" counts as responded.
                    mRespone.setText("已响应");

                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before init and setListener because both use the bound fields.
        super.onCreate(savedInstanceState);
        created = true;
        setContentView(R.layout.activity_plan);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips only the resume that directly follows onCreate; later resumes, such as coming back
        // from PlanDetailActivity, reload page 1.
        if (!created) {

            new GetPlanList().execute(4097);
        }
        created = false;
    }


    private void setListener() {
        ryPlanBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanActivity.this.finish();
            }
        });

        tabPlan.setItemSelectListener(new MyTab.ItemSelectListener() {
            @Override
            public void itemSelect(int positon) {
                // The tab position selects both the type code sent in the reload and the label
                // name taken from typeList, so typeList must hold at least as many entries as
                // there are tabs.
                eventType = eventTypeArr[positon];
                new GetPlanList().execute(4097);
                eventTypeName = typeList.get(positon).getStr("name");

            }
        });
        etPlanInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Stores the trimmed keyword, refreshes the tab counts (they also filter by
                // keyword) and reloads page 1, then hides the keyboard. Returning false lets the
                // EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    keyword = etPlanInput.getText().toString().trim();
                    new GetEventNums().execute();
                    new GetPlanList().execute(4097);
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(instance.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }

        });
        ryPlanDvanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChanged) {
                    llMore.setVisibility(View.VISIBLE);
                    isChanged = true;
                } else {
                    llMore.setVisibility(View.GONE);
                    isChanged = false;
                }
                // A reload is needed because both the isChanged request parameter and the row
                // styling change with the toggle.
                new GetPlanList().execute(4097);
            }
        });
        cbPlanOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orgSelect();
            }
        });
    }

    private void init() {
        // The intent's eventtype is used twice: to preselect a tab in GetEventNums and to mark
        // matched rows in PlanAdapter.
        matchType = getIntent().getStringExtra("eventtype");
        mService = new PlanService(instance);
        new GetEventNums().execute();
        // initPtrListview gets the same id, lv_plan, that refreshLv is bound to; the list view and
        // the refresh callback below go through ptrListView.
        initPtrListview(R.id.lv_plan);
        mListView = ptrListView.getRefreshableView();
        //设置下拉刷新
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //最后更新时间
                String label = DateUtils.formatDateTime(instance, System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Footer shown means a pull-up, so 4098 appends the next page. Header shown means
                // a pull-down, so 4097 reloads page 1.
                if (refreshView.isFooterShown()) {
                    //执行上拉加载
                    new GetPlanList().execute(4098);
                } else if (refreshView.isHeaderShown()) {
                    //执行下拉刷新刷新
                    new GetPlanList().execute(4097);
                }
            }
        });
        // Puts the list into the refreshing state on open; the created flag in onResume is paired
        // with this start.
        ptrListView.setRefreshing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_ORG is the request code from orgSelect; only a result code of 1 carries a chosen node.
        if (requestCode == REQUEST_ORG && resultCode == 1) {
            // The node name goes on the checkbox and is read back as the dept filter. The name
            // "福建省" is sent as an empty dept instead.
            cbPlanOrg.setText(data.getStringExtra("nodeName"));
            dept = cbPlanOrg.getText().toString();
            if (dept.equals("福建省")) {
                dept = "";
            }
            // Counts and list are both refreshed because both requests carry dept.
            new GetEventNums().execute();
            new GetPlanList().execute(4097);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //组织机构查询
    private void orgSelect() {
        // Opens the tree picker with a title and the tree endpoint path. The chosen name comes
        // back as the nodeName extra in onActivityResult under REQUEST_ORG.
        Intent intent = new Intent(instance, TreeListActivity.class);
        intent.putExtra("title", "组织机构");
        intent.putExtra("url", "jfs/ecssp/mobile/pubCtr/getAsyDeptTree");
        startActivityForResult(intent, REQUEST_ORG);
    }

    //获取事件个数
    class GetEventNums extends AsyncTask<Void, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(Void... voids) {
            // Sends the current keyword and dept; either is still null if it has not been set yet.
            HashMap<String, String> params = new HashMap<>();
            params.put("keyword", keyword);
            params.put("dept", dept);
            return mService.getEventListNums(params);
        }

        @Override
        protected void onPostExecute(List<BaseModel> baseModels) {
            super.onPostExecute(baseModels);
            // Replaces the tab models and relabels the last entry "其他" whatever name the server
            // gave it. Then the tab whose code equals matchType is selected; with no match, the
            // selection is left alone.
            typeList.clear();
            typeList.addAll(baseModels);
            if (typeList.size() > 0) {
                typeList.get(typeList.size() - 1).set("name", "其他");
            }
            tabPlan.setTextByModels(typeList);
            for (int i = 0; i < eventTypeArr.length; i++) {
                if (eventTypeArr[i].equals(matchType)) {
                    tabPlan.setSelection(i);
                }
            }
        }
    }

    //获取预案列表
    private class GetPlanList extends AsyncTask<Integer, Void, List<BaseModel>> {

        /**
         * The mode this task was started with, copied into mode only when its result is delivered.
         */
        private int taskMode;

        @Override
        protected List<BaseModel> doInBackground(Integer... params) {
            taskMode = params[0];
            // Example: a reload sets pageNo to 1, and two later pull-ups request pages 2 and 3.
            if (params[0] == 4097) {
                pageNo = 1;
            } else {
                pageNo++;
            }
            HashMap<String, String> param = new HashMap<>();
            if (isChanged) {
                param.put("isChanged", "1");
            } else {
                param.put("isChanged", "0");
            }
            //事件类型
            param.put("eventType", eventType);
            //部门
            param.put("dept", dept);
            //关键字
            param.put("keyword", keyword);
            //页码
            param.put("page", pageNo + "");
            // The event id from the launching intent scopes every page request.
            param.put("eventId", getIntent().getStringExtra("eventId"));

            List<BaseModel> list = mService.getPlanInfo(param);
            // A next page that failed or came back empty is asked for again on the next pull-up.
            if (taskMode != 4097 && list.isEmpty()) {
                pageNo--;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseModel> baseModels) {
            super.onPostExecute(baseModels);
            {
                // A reload swaps in the new rows and always builds a fresh PlanAdapter over
                // dataList. An append only notifies the existing adapter, or creates one if none
                // exists yet.
                mode = taskMode;
                if (mode == 4097) {
                    dataList.clear();
                    dataList.addAll(baseModels);
                } else {
                    dataList.addAll(baseModels);
                }
                if (adapter != null && mode != 4097) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new PlanAdapter(instance, dataList);
                    mListView.setAdapter(adapter);
                }
                // Ends the header or footer indicator whichever direction started the task.
                ptrListView.onRefreshComplete();
            }
        }
    }
}
