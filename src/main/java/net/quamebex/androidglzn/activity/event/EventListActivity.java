/*
 * Shows a paged, filtered event list with a tab bar of per-type counts. Every filter change (tab,
 * area, keyword, dates, level checkboxes, status radio, or an event type from a two-wheel popup)
 * is written into the shared entityMap by buildParams. refreshNumAndList then starts background
 * tasks that read that map: one reloads the tab counts and names, and the other fetches a page of
 * events into datas for the adapter. Tab positions map to type ids through the types list that the
 * counts task fills. Event types are fetched on first use and cached for the popup.
 */
package net.quamebex.androidglzn.activity.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.view.MyTab;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.adapter.EventAdapter;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;
import net.norbenix.util.DateViewUtil;
import net.norbenix.util.ScreenUtil;
import net.norbenix.util.ShareUtil;

public class EventListActivity extends BaseActivity {
    private EventAdapter adapter;
    private String areaIsn;
    private ImageView btnDate;
    private LinearLayout line1;
    private LinearLayout line2;
    private LinearLayout lldetailSearch;
    private LinearLayout llevel;
    private EventService mService;
    private RadioButton rb1;
    private EditText searchEdit;
    private MyTab tab;
    private TextView tvArea;
    private TextView tvEnd;
    private TextView tvStart;
    private TextView tvType;
    private String type;
    private LinearLayout lyStatus;
    private LinearLayout lyEventType;
    private RadioGroup rgStatus;
    private PopupWindow popWin;
    /**
     * Current page of the event list. It is reset to 1 on a reload, advanced on pull-up, and
     * stepped back when a next page comes back empty.
     */
    private int pageNo = 1;
    /**
     * Backing list of the adapter. It is only changed in GetEventListTask.onPostExecute, on the UI
     * thread.
     */
    private List<BaseModel> datas = new ArrayList<>();
    private boolean isDateShow = false;
    /**
     * Level checkbox states keyed by level number; levelListener decides which checkbox gets which
     * number.
     */
    private Map<Integer, Boolean> levelMap = new HashMap<>();
    /**
     * types, nums and names are parallel lists filled by GetEventNums: index i holds the type id,
     * count and name of tab i.
     */
    List<String> types = new ArrayList<>();
    List<String> nums = new ArrayList<>();
    List<String> names = new ArrayList<>();
    /**
     * Request parameters shared by both tasks. They are written on the UI thread before each task
     * starts and read in doInBackground.
     */
    HashMap<String, String> entityMap = new HashMap<>();
    /**
     * Lets only the first counts result select tab 0.
     */
    private boolean isFirst = true;
    /**
     * First-level event types (rank "2") and their names, kept in the same order and filled by
     * GetEventTypes.
     */
    private List<BaseModel> firstTypes = new ArrayList<>();
    private List<String> firTypesNames = new ArrayList<>();
    /**
     * Keyed by first-level name, these hold the second-level models and their display names; each
     * list starts with the first-level model itself.
     */
    private HashMap<String, List<BaseModel>> secondTypesMap = new HashMap<>();
    private HashMap<String, List<String>> secondTypesNames = new HashMap<>();
    /**
     * Positions last chosen on the two wheels, which the OK button reads.
     */
    private int firIndex = 0;
    private int secIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list_at);
        // init must run first because setListener and buildParams use the views it looks up.
        init();
        setListener();
        buildParams();
        // type is still null here, so the first counts request goes out without a type; it is set
        // when a tab is selected.
        new GetEventNums().execute();
    }

    private void setListener() {
        setTabLitener();
        listViewListener();
        timeListener();
        levelListener();
        statusListener();
    }

    /**
     * Click handler: the first tap loads event types and opens the popup once they arrive, while
     * later taps reuse the cached lists.
     */
    public void selectType(View v) {
        if (this.firstTypes != null && this.firstTypes.size() != 0) {
            showPop();
        } else {
            new GetEventTypes(this.instance).execute();
        }
    }

    private void showPop() {
        // The popup and its wheels are built once; later calls only show it again.
        if (this.popWin == null) {
            View view = LayoutInflater.from(this.instance).inflate(R.layout.eventtype_pop_window, null);
            final WheelView wv1 = (WheelView) view.findViewById(R.id.wv1);
            wv1.setWheelAdapter(new ArrayWheelAdapter(this));
            wv1.setWheelSize(7);
            wv1.setSkin(WheelView.Skin.Holo);
            wv1.setWheelData(this.firTypesNames);
            // Starts the first wheel at index 3, or at the last item when there are fewer; with 2
            // names it selects 1.
            wv1.setSelection(Math.min(3, this.firTypesNames.size() - 1));
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextSize = 18;
            style.textSize = 15;
            wv1.setStyle(style);
            final WheelView wv2 = (WheelView) view.findViewById(R.id.wv2);
            wv2.setWheelAdapter(new ArrayWheelAdapter(this));
            wv2.setSkin(WheelView.Skin.Holo);
            // The second wheel starts with the sub-type names of whichever first-level name the
            // first wheel has selected.
            wv2.setWheelData(this.secondTypesNames.get(this.firTypesNames.get(wv1.getSelection())));
            wv2.setStyle(style);
            wv2.setWheelSize(7);
            // join and joinDatas link the wheels, so the second wheel takes its names from
            // secondTypesNames by the first wheel's selected name.
            wv1.join(wv2);
            wv1.joinDatas(this.secondTypesNames);
            wv2.setSelection(this.secIndex);
            double screenHeight = ScreenUtil.getInstance(this.instance).getScreenHeight();
            // The popup spans the full width and half the screen height.
            this.popWin = new PopupWindow(view, -1, (int) (screenHeight * 0.5d));
            this.popWin.setAnimationStyle(R.style.Pop_bottom_to_top_style);
            this.popWin.setFocusable(true);
            this.popWin.setOutsideTouchable(false);
            this.popWin.setBackgroundDrawable(new ColorDrawable(805306368));
            // The dimming set at the end of showPop is undone on any dismissal, including the
            // cancel and OK buttons.
            this.popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    EventListActivity.this.setBackgroundAlpha(1.0f);
                }
            });
            view.findViewById(R.id.tvCancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventListActivity.this.popWin.dismiss();
                }
            });
            view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventListActivity.this.popWin.dismiss();
                    // Picks the model at secIndex from the list of the first-level type at
                    // firIndex. Index 0 is the first-level type itself, so choosing it filters by
                    // that whole type.
                    String fName = EventListActivity.this.firTypesNames.get(EventListActivity.this.firIndex);
                    String id = EventListActivity.this.secondTypesMap.get(fName).get(EventListActivity.this.secIndex).getStr("id");
                    String name = EventListActivity.this.secondTypesMap.get(fName).get(EventListActivity.this.secIndex).getStr("name");
                    EventListActivity.this.tvType.setText(name);
                    EventListActivity.this.entityMap.put("eventtype", id);
                    // Reloads the list and the counts with the new eventtype filter.
                    EventListActivity.this.refreshNumAndList(4097, true);
                }
            });
            wv1.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    EventListActivity.this.firIndex = position;
                }
            });
            wv2.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, Object o) {
                    EventListActivity.this.secIndex = position;
                }
            });
        }
        this.popWin.showAtLocation((View) findViewById(R.id.main), 81, 0, 0);
        // Dims the activity behind the popup until it is dismissed.
        setBackgroundAlpha(0.5f);
    }

    private void levelListener() {
        // Child 0 is skipped and the other checkboxes are numbered in reverse: with 5 children,
        // child 1 is level 4 and child 4 is level 1.
        for (int i = 1; i < this.llevel.getChildCount(); i++) {
            // pos is final so that each listener keeps its own level number.
            final int pos = this.llevel.getChildCount() - i;
            ((CheckBox) this.llevel.getChildAt(i)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean check) {
                    // Unchecked boxes stay in the map as false. buildParams only keeps entries
                    // that are true.
                    EventListActivity.this.levelMap.put(pos, check);
                    EventListActivity.this.refreshNumAndList(4097, true);
                }
            });
        }
    }

    private void statusListener() {
        this.rgStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rbAll sends status "0" and rbOk sends "1"; any other button leaves the earlier
                // status in the map.
                if (checkedId != R.id.rbAll) {
                    if (checkedId == R.id.rbOk) {
                        EventListActivity.this.entityMap.put("status", "1");
                    }
                } else {
                    EventListActivity.this.entityMap.put("status", "0");
                }
                EventListActivity.this.refreshNumAndList(4097, true);
            }
        });
    }

    private void timeListener() {
        this.tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateViewUtil(EventListActivity.this.instance).showDate(v, false, new DateViewUtil.DateSelectListener() {
                    @Override
                    public void dateSelect() {
                        // The refresh re-reads the text of both date views through buildParams.
                        EventListActivity.this.refreshNumAndList(4097, true);
                    }
                });
            }
        });
        this.tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateViewUtil(EventListActivity.this.instance).showDate(v, false, new DateViewUtil.DateSelectListener() {
                    @Override
                    public void dateSelect() {
                        EventListActivity.this.refreshNumAndList(4097, true);
                    }
                });
            }
        });
    }

    private void listViewListener() {
        // Pull-down reloads page 1 together with the counts, while pull-up fetches the next page
        // and leaves the counts alone.
        this.ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                EventListActivity.this.refreshNumAndList(4097, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                EventListActivity.this.refreshNumAndList(4098, false);
            }
        });
    }

    private void setTabLitener() {
        this.tab.setItemSelectListener(new MyTab.ItemSelectListener() {
            @Override
            public void itemSelect(int position) {
                // Maps the tab position to the type id at the same index of the counts result, so
                // GetEventNums must have filled the lists first.
                EventListActivity.this.type = EventListActivity.this.types.get(position);
                // Tab 3 swaps the event-type and status filters for the level checkboxes.
                if (position == 3) {
                    EventListActivity.this.lyEventType.setVisibility(View.GONE);
                    EventListActivity.this.lyStatus.setVisibility(View.GONE);
                    EventListActivity.this.line1.setVisibility(View.GONE);
                    EventListActivity.this.line2.setVisibility(View.GONE);
                    EventListActivity.this.lyStatus.setVisibility(View.GONE);
                    EventListActivity.this.llevel.setVisibility(View.VISIBLE);
                } else {
                    EventListActivity.this.lyEventType.setVisibility(View.VISIBLE);
                    EventListActivity.this.lyStatus.setVisibility(View.VISIBLE);
                    EventListActivity.this.line1.setVisibility(View.VISIBLE);
                    EventListActivity.this.line2.setVisibility(View.VISIBLE);
                    EventListActivity.this.llevel.setVisibility(View.GONE);
                }
                EventListActivity.this.refreshNumAndList(4097, true);
            }
        });
    }

    private void buildParams() {
        // The level filter only applies to event type "6"
        if ("6".equals(this.type)) {
            String level = "";
            // Joins the checked level numbers with commas in map iteration order. For example,
            // levels 1 and 3 checked give "1,3,", which becomes "1,3" once the last comma is cut.
            for (Map.Entry<Integer, Boolean> m : this.levelMap.entrySet()) {
                Boolean status = m.getValue();
                int levelNum = m.getKey();
                if (status) {
                    level = level + levelNum + ",";
                }
            }
            if (level.length() > 0) {
                this.entityMap.put("level", level.substring(0, level.length() - 1));
            } else {
                // The key is kept with a null value rather than removed.
                this.entityMap.put("level", null);
            }
        } else {
            this.entityMap.put("level", null);
        }
        // pageNo is not set here; GetEventListTask adds it just before the request.
        this.entityMap.put("pageSize", "10");
        this.entityMap.put("type", this.type);
        // Keyword and dates are read from the views at every refresh, so typing alone sends
        // nothing until a refresh runs.
        this.entityMap.put("keyword", this.searchEdit.getText().toString().trim());
        this.entityMap.put("start", this.tvStart.getText().toString().trim());
        this.entityMap.put("end", this.tvEnd.getText().toString().trim());
        this.entityMap.put("areaisn", this.areaIsn);
    }

    /**
     * mode is passed on to GetEventListTask, and refreshNum also restarts the counts task. Both
     * tasks start after buildParams, so they see the current filters.
     */
    private void refreshNumAndList(int mode, boolean refreshNum) {
        buildParams();
        if (refreshNum) {
            new GetEventNums().execute();
        }
        new GetEventListTask(this).execute(mode);
    }

    @SuppressLint({"NewApi"})
    private void init() {
        this.mService = new EventService(this);
        this.tvArea = (TextView) findViewById(R.id.tvArea);
        this.tvType = (TextView) findViewById(R.id.tvType);
        this.llevel = (LinearLayout) findViewById(R.id.ll_level);
        this.line1 = (LinearLayout) findViewById(R.id.line1);
        this.line2 = (LinearLayout) findViewById(R.id.line2);
        this.rb1 = (RadioButton) findViewById(R.id.rb1);
        this.lyStatus = (LinearLayout) findViewById(R.id.lyStatus);
        this.lyEventType = (LinearLayout) findViewById(R.id.lyEventType);
        this.rgStatus = (RadioGroup) findViewById(R.id.rgStatus);
        // Area name and isn come from stored preferences, with fixed defaults when nothing is
        // saved.
        String areaName = ShareUtil.getString(getApplicationContext(), "PASSNAME", "areaname", "福州");
        this.areaIsn = ShareUtil.getString(getApplicationContext(), "PASSNAME", "areaisn", "350000.350100");
        this.tvArea.setText(areaName);
        this.tab = (MyTab) findViewById(R.id.tab);
        this.lldetailSearch = (LinearLayout) findViewById(R.id.ll_detail_search);
        this.btnDate = (ImageView) findViewById(R.id.btn_date);
        this.tvStart = (TextView) findViewById(R.id.event_start_date);
        // Both dates start with the same value from DateUtil.getMsOfThisDay(1).
        this.tvStart.setText(DateUtil.getMsOfThisDay(1));
        this.tvEnd = (TextView) findViewById(R.id.event_end_date);
        this.tvEnd.setText(DateUtil.getMsOfThisDay(1));
        this.searchEdit = (EditText) findViewById(R.id.event_search_edit);
        initPtrListview(R.id.ptrEvents);
        // The adapter wraps datas directly, so later changes to that list appear after
        // notifyDataSetChanged.
        this.adapter = new EventAdapter(this, this.datas, R.layout.main_event_item);
        this.ptrListView.setAdapter(this.adapter);
        this.entityMap.put("start", this.tvStart.getText().toString().trim());
        this.entityMap.put("end", this.tvEnd.getText().toString().trim());
        this.entityMap.put("areaisn", this.areaIsn);
    }

    public void search(View view) {
        // Hides the keyboard before the reload.
        hideSoftInput();
        AnimationUtil.aniZoomIn(view);
        refreshNumAndList(4097, true);
    }

    /**
     * Toggles the panel of detail filters and flips the arrow icon to match, with isDateShow
     * tracking which state is showing.
     */
    public void dateSearch(View view) {
        if (this.isDateShow) {
            this.lldetailSearch.setVisibility(View.GONE);
            this.isDateShow = false;
            this.btnDate.setBackgroundResource(R.drawable.down_tri);
            return;
        }
        this.lldetailSearch.setVisibility(View.VISIBLE);
        this.isDateShow = true;
        this.btnDate.setBackgroundResource(R.drawable.up_tri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_AREA returns a chosen area node. The add-event screen uses its layout id as the
        // request code. Data is read only when resultCode is 1.
        if (requestCode != REQUEST_AREA) {
            if (requestCode == R.layout.event_add_activity && resultCode == 1) {
                refreshNumAndList(4097, true);
            }
        } else if (resultCode == 1) {
            // areaIsn changes after init only here; the refresh that follows puts it into
            // entityMap through buildParams.
            this.tvArea.setText(data.getStringExtra("nodeName"));
            this.areaIsn = data.getStringExtra("nodeisn");
            refreshNumAndList(4097, true);
        }
        // Passes the result on to BaseActivity after it has been handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * pageNo is written in doInBackground; onPostExecute reads the task's own mode.
     */
    private class GetEventListTask extends BaseAsyncTask {
        private int mode;

        public GetEventListTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Mode 4097 reloads from the first page, otherwise the next page is loaded
            this.mode = (Integer) params[0];
            // Example: with pageNo 3, a pull-up makes it 4; if page 4 comes back empty, it goes
            // back to 3.
            if (this.mode == 4097) {
                EventListActivity.this.pageNo = 1;
            } else {
                EventListActivity.this.pageNo++;
            }
            // pageNo is put into the shared map on the background thread, after buildParams has
            // run on the UI thread.
            EventListActivity.this.entityMap.put("pageNo", "" + EventListActivity.this.pageNo);
            List<BaseModel> list = EventListActivity.this.mService.getEventList(EventListActivity.this.entityMap);
            // A next page that failed or came back empty is asked for again on the next pull-up.
            if (this.mode != 4097 && list.isEmpty()) {
                EventListActivity.this.pageNo--;
            }
            return list;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A reload replaces the list, while a next page is appended.
            if (this.mode == 4097) {
                EventListActivity.this.datas.clear();
            }
            List<BaseModel> tempList = (List) result;
            // A null or empty result adds nothing, but the refresh indicator below still ends.
            if (tempList != null && tempList.size() > 0) {
                EventListActivity.this.datas.addAll(tempList);
            }
            EventListActivity.this.adapter.notifyDataSetChanged();
            if (this.mode == 4097) {
                // After a reload the list scrolls back to the top.
                EventListActivity.this.ptrListView.getRefreshableView().setSelection(0);
            }
            // Ends the pull indicator in both modes.
            EventListActivity.this.ptrListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    class GetEventNums extends AsyncTask<Void, Void, List<BaseModel>> {
        @Override
        protected void onPostExecute(List<BaseModel> list) {
            int size;
            // The three lists are rebuilt together so that index i stays aligned across ids,
            // counts and names; a null result leaves the tabs empty.
            EventListActivity.this.nums.clear();
            EventListActivity.this.names.clear();
            EventListActivity.this.types.clear();
            if (list == null) {
                size = 0;
            } else {
                size = list.size();
            }
            for (int i = 0; i < size; i++) {
                BaseModel type = list.get(i);
                // Missing values fall back to a count of "0" and to an empty name and id.
                EventListActivity.this.nums.add(EventListActivity.this.ifnull(type.getStr("cnt"), "0"));
                EventListActivity.this.names.add(EventListActivity.this.ifnull(type.getStr("name"), ""));
                EventListActivity.this.types.add(EventListActivity.this.ifnull(type.getStr("id"), ""));
            }
            EventListActivity.this.tab.setNumsAndNames(EventListActivity.this.nums, EventListActivity.this.names);
            // Only the first result selects tab 0; later refreshes do not change the selection
            // here.
            if (EventListActivity.this.isFirst) {
                EventListActivity.this.isFirst = false;
                EventListActivity.this.tab.setSelection(0);
            }
            super.onPostExecute(list);
        }

        @Override
        protected List<BaseModel> doInBackground(Void... params) {
            // Reads the shared entityMap as buildParams last wrote it.
            return EventListActivity.this.mService.getEventListNums(EventListActivity.this.entityMap);
        }
    }

    private class GetEventTypes extends BaseAsyncTask {
        public GetEventTypes(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(Object result) {
            List<BaseModel> listTemp = (List) result;
            // A null result leaves the cached lists empty, so the next selectType tap asks again.
            if (result != null) {
                for (BaseModel model : listTemp) {
                    // First pass: rank "2" models become first-level types, kept in result order.
                    if (model.getStr("rank").equals("2")) {
                        EventListActivity.this.firstTypes.add(model);
                        EventListActivity.this.firTypesNames.add(model.getStr("name"));
                    }
                }
                int fsize = EventListActivity.this.firstTypes.size();
                for (int i = 0; i < fsize; i++) {
                    BaseModel firModel = EventListActivity.this.firstTypes.get(i);
                    String fId = firModel.getStr("id");
                    String fName = firModel.getStr("name");
                    List<BaseModel> mList = new ArrayList<>();
                    List<String> mListNames = new ArrayList<>();
                    mList.add(firModel);
                    mListNames.add("以下所有类型");
                    // Second pass, for each first-level type: collect every rank "3" model whose
                    // parentid equals its id. For example, a first-level type with two such
                    // children gets a list of three, with itself first.
                    for (BaseModel subModel : listTemp) {
                        if (subModel.getStr("rank").equals("3") && subModel.getStr("parentid").equals(fId)) {
                            mList.add(subModel);
                            mListNames.add(subModel.getStr("name"));
                        }
                    }
                    // Entries are keyed by name, so two first-level types with the same name share
                    // one entry and the later one wins.
                    EventListActivity.this.secondTypesMap.put(fName, mList);
                    EventListActivity.this.secondTypesNames.put(fName, mListNames);
                }
                // The popup opens only when at least one first-level type was found.
                if (!EventListActivity.this.firstTypes.isEmpty()) {
                    EventListActivity.this.showPop();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs without any of the filter parameters.
            return EventListActivity.this.mService.getEventTypes();
        }
    }
}
