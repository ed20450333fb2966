/*
 * Shows a pull-to-refresh list of notices or, on the second tab, of prewarnings, filtered by area,
 * keyword, level, type and two date ranges. Every filter change, pull, search tap or returning
 * screen goes through requestData, which writes the current filters into the shared map and starts
 * one list task plus a count task. Each task copies map when it is created, so later edits never
 * reach a request already started. Mode 4097 restarts at page 1 and replaces the rows, while any
 * other mode asks for the next page and appends. The list tasks share pageNo and the informs list
 * that InformAdapter draws, and tapping a row opens a detail screen whose result can trigger a
 * reload.
 */
package net.quamebex.androidglzn.activity.inform;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.view.MyTab;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.InformService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;
import net.norbenix.util.DateViewUtil;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.TextUtil;

/**
 * 功能：通知列表页
 */
public class InformListActivity extends BaseActivity {
    /**
     * Backing list for InformAdapter: init hands this same object to the adapter, so the tasks and
     * searchInform change rows by mutating it and then calling notifyDataSetChanged.
     */
    private List<BaseModel> informs = new ArrayList<BaseModel>();
    private InformService mService;
    private InformAdapter informAdapter;
    private EditText etSearch;
    /**
     * Area code sent as "isn"; init sets the default, and the area picker result or the city
     * button replace it.
     */
    private String areaCode;
    /**
     * Page last requested, shared by GetInformTask and GetPrewarnsTask; reset to 1 on mode 4097
     * and moved forward by one on any other mode.
     */
    private int pageNo = 1;
    /**
     * Mode of the latest requestData call; GetPrewarnsTask copies it when constructed, because
     * that task takes no execute argument.
     */
    private int mode;

    /**
     * Which list is loaded: "0" loads prewarnings and any other value loads notices; InformAdapter
     * also reads it to pick each row's icon.
     */
    private String type = "002";
    /**
     * Name taken from the type grid and sent as "prewarntype", or empty when no grid item is
     * selected.
     */
    private String prewarntype = "";

    private boolean isDateShow = true;//时间搜索view是否处于隐藏
    private MyTab tab;

    /**
     * Indexed by tab position: position 0 sets type to "002" and position 1 sets it to "0".
     */
    private String[] types = {"002", "0"};
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_CODE_EDIT = 2;
    /**
     * Holds exactly three entries after GetInformNums finishes, and is then handed to the tab.
     */
    List<String> nums = new ArrayList<>();//用以装载统计数
    /**
     * Indexed by the radio buttons rb0 to rb5; rb0 maps to null, which is stored in map as the
     * "level" value.
     */
    private String[] levels = {null, "红色", "橙色", "黄色", "蓝色", "未知"};
    String[] names;
    /**
     * Request parameters rebuilt by requestData on each call; "orgisn" is written only in init and
     * so rides along in every request, and the list tasks write back the last "pageNo".
     */
    HashMap<String, String> map = new HashMap<>();
    private String level;
    /**
     * Number of entries in the typeIcons array, set by TypeAdapter; the grid click loop and
     * isSelected cover only this many positions.
     */
    private int preTypeSize;
    private ImageView btnDate;
    private TextView tvEnd, tvStart, tvArea;
    @BindView(R.id.event_start_date2)
    TextView tvStart2;
    @BindView(R.id.event_end_date2)
    TextView tvEnd2;


    // @id/ll_date2
    @BindView(R.id.ll_date2)
    LinearLayout lyDate2;
    // @id/ll_date
    @BindView(R.id.ll_date)
    LinearLayout lyDate1;

    // @id/lyLevel
    @BindView(R.id.lyLevel)
    LinearLayout lyLevel;
    // @id/gvType
    @BindView(R.id.gvType)
    GridView gvType;
    // @id/btnAdd
    @BindView(R.id.btnAdd)
    ImageButton btnAdd;
    // @id/tabline
    @BindView(R.id.tabline)
    LinearLayout tabline;
    // @id/lyArea
    @BindView(R.id.lyArea)
    LinearLayout lyArea;
    // @id/tvProvince
    @BindView(R.id.tvProvince)
    TextView tvProvince;
    // @id/ll_detail_search
    @BindView(R.id.ll_detail_search)
    LinearLayout lldetailSearch;
    // @id/lyPrewarn
    @BindView(R.id.lyPrewarn)
    LinearLayout lyPrewarn;
    // @id/lyInform
    @BindView(R.id.lyInform)
    LinearLayout lyInform;

    private TypeAdapter mAdapter;
    private String areatype = "1";// 0 为全省 1为地市

    private RadioGroup rgType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.inform_list_at);
        // init must run before setListener, since the listeners are attached to views that init
        // looks up or binds and they call requestData, which needs mService.
        init();
        setListener();
        // Fetches the access list from mService off the UI thread once per creation.
        new AccessTask().execute();
    }

    /*
     * @param requestCode    传入的请求码
     * @param resultCode    返回的结果码
     * @param data    返回的内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case reloads from page 1, and only when resultCode is 1. REQUEST_AREA also takes the
        // area label and code from the extras "nodeName" and "nodeisn".
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == 1) {
                    requestData(4097);
                }
                break;
            case REQUEST_CODE_EDIT:
                if (resultCode == 1) {
                    requestData(4097);
                }
                break;
            case REQUEST_AREA:
                if (resultCode == 1) {
                    tvArea.setText(data.getStringExtra("nodeName"));
                    areaCode = data.getStringExtra("nodeisn");
                    requestData(4097);
                }
                break;
        }
    }

    /*
     * 跳转添加页面
     */
    public void add(View v) {
        // Opens the add screen; a result code of 1 then reloads the list from page 1 in
        // onActivityResult.
        Intent intent = new Intent(instance, InformAddActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 异步加载数据
     */
    private void requestData(int mode) {
        // Filters are read from the views on every call, so whatever is on screen at this moment
        // goes into map and from there into the task copies.
        this.mode = mode;
        map.put("isn", areaCode);
        map.put("search", etSearch.getText().toString().trim());
        map.put("level", level);
        // The first date pair is sent trimmed under "start" and "end" and again untrimmed under
        // "start1" and "end1".
        map.put("start", tvStart.getText().toString().trim());
        map.put("end", tvEnd.getText().toString().trim());
        map.put("prewarntype", prewarntype);
        map.put("type", type);
        map.put("areatype", areatype);
        /*
        以下为时间搜索项
         */
        map.put("start1", tvStart.getText().toString());
        map.put("end1", tvEnd.getText().toString());
        map.put("start2", tvStart2.getText().toString());
        map.put("end2", tvEnd2.getText().toString());

        // Only "0" goes to the prewarn task. The notice task receives the mode as its execute
        // argument, while GetPrewarnsTask reads the mode field, so this.mode must be assigned
        // before either task is created.
        if (type.equals("0")) {
            new GetPrewarnsTask().execute();
        } else {
            new GetInformTask().execute(this.mode);
        }
        // The count task runs on every call, for page 1 and for later pages alike, whichever list
        // task was started.
        new GetInformNums().execute();
    }

    /**
     * 搜索按钮点击事件
     *
     * @param v
     */
    public void dateSearch(View v) {

        // Shows the detail search panel; a tap on touch_outside hides it again without reloading.
        lldetailSearch.setVisibility(View.VISIBLE);
    }


    /**
     * true shows the type grid and the prewarn filters and hides the notice filters; false does
     * the reverse. The tab listener passes true only for position 1.
     */
    private void setLevelVisible(boolean visible) {
        if (visible) {
            gvType.setVisibility(View.VISIBLE);
            lyPrewarn.setVisibility(View.VISIBLE);
            lyInform.setVisibility(View.GONE);
        } else {
            gvType.setVisibility(View.GONE);
            lyPrewarn.setVisibility(View.GONE);
            lyInform.setVisibility(View.VISIBLE);
        }
    }

    //隐藏时间搜索View
    private void hideSearch() {
        // Flips isDateShow, hides the panel and resets the arrow icon to down_tri.
        isDateShow = !isDateShow;
        lldetailSearch.setVisibility(View.GONE);
        btnDate.setBackgroundResource(R.drawable.down_tri);
    }

    /*
     * 设置监听
     */
    private void setListener() {
        // A tap outside the panel closes the detail search panel and leaves the list as it is.
        findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lldetailSearch.setVisibility(View.GONE);
            }
        });

        setListViewListener();

        setDateListener();

        setTabListener();

        setGridViewListener();

        setLevelListener();

        setAreaListener();
    }


    /**
     * 设置切换全市、全省
     */
    private void setAreaListener() {
        tvArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // City scope resets areaCode to the default from init, discarding an area picked
                // through REQUEST_AREA.
                areatype = "1";
                // The chosen button gets shape_event_search_item with white text and the other
                // goes back to selector_event_search_bg with black text.
                tvArea.setBackgroundResource(R.drawable.shape_event_search_item);
                tvArea.setTextColor(Color.WHITE);
                tvProvince.setBackgroundResource(R.drawable.selector_event_search_bg);
                tvProvince.setTextColor(Color.BLACK);
                areaCode = "350000.350100";
                requestData(4097);
            }
        });
        tvProvince.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Province scope changes only areatype to "0" and keeps the current areaCode,
                // whether it is the default or one picked earlier.
                areatype = "0";
                tvArea.setBackgroundResource(R.drawable.selector_event_search_bg);
                tvArea.setTextColor(Color.BLACK);
                tvProvince.setBackgroundResource(R.drawable.shape_event_search_item);
                tvProvince.setTextColor(Color.WHITE);
                requestData(4097);
            }
        });

    }


    /**
     * 设置预警级别筛选
     */
    private void setLevelListener() {

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map one to one onto levels; an unknown id leaves level unchanged yet
                // still reloads from page 1. Example: checking rb2 sets level to levels[2] and
                // requests page 1 with that level.
                switch (checkedId) {
                    case R.id.rb0:
                        level = levels[0];
                        break;
                    case R.id.rb1:
                        level = levels[1];
                        break;
                    case R.id.rb2:
                        level = levels[2];
                        break;
                    case R.id.rb3:
                        level = levels[3];
                        break;
                    case R.id.rb4:
                        level = levels[4];
                        break;
                    case R.id.rb5:
                        level = levels[5];
                        break;

                    default:
                        break;
                }
                requestData(4097);
            }
        });
    }

    /**
     * 设置tab选择
     */
    private void setTabListener() {
        tab.setItemSelectListener(new MyTab.ItemSelectListener() {

            @Override
            public void itemSelect(int position) {
                // position must be 0 or 1, the length of types. Position 1 shows the prewarn
                // filters and hides the add button; position 0 restores both.
                type = types[position];
                if (position == 1) {
                    setLevelVisible(true);
                    btnAdd.setVisibility(View.GONE);
                } else {
                    setLevelVisible(false);
                    btnAdd.setVisibility(View.VISIBLE);
                }
                requestData(4097);
            }
        });
        // Initial tab follows the type from the intent: "002" selects tab 0 and any other value,
        // including one not in types, selects tab 1.
        if ("002".equals(type)) {

            tab.setSelection(0);
        } else {
            tab.setSelection(1);
        }
    }

    /**
     * 日期选择监听
     */
    private void setDateListener() {
        tvStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each of the four date fields opens DateViewUtil on itself and reloads from page
                // 1 once a date is picked; tvStart and tvEnd feed "start"/"end", tvStart2 and
                // tvEnd2 feed "start2"/"end2".
                new DateViewUtil(instance).showDate(tvStart, false, new DateViewUtil.DateSelectListener() {
                    @Override
                    public void dateSelect() {
                        requestData(4097);
                    }
                });
            }
        });
        tvEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DateViewUtil(instance).showDate(tvEnd, false, new DateViewUtil.DateSelectListener() {
                    @Override
                    public void dateSelect() {
                        requestData(4097);
                    }
                });
            }
        });


        tvStart2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DateViewUtil(instance).showDate(tvStart2, false, new DateViewUtil.DateSelectListener() {
                    @Override
                    public void dateSelect() {
                        requestData(4097);
                    }
                });
            }
        });
        tvEnd2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DateViewUtil(instance).showDate(tvEnd2, false, new DateViewUtil.DateSelectListener() {
                    @Override
                    public void dateSelect() {
                        requestData(4097);
                    }
                });
            }
        });
    }

    /**
     * 设置listview刷新
     */
    private void setListViewListener() {
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down restarts at page 1 and replaces the rows; pull up passes 4098, which
                // fetches the next page and appends it.
                requestData(4097);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(4098);
            }
        });
    }

    private void setGridViewListener() {
        gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Single selection with toggle: the tapped item flips and every other item is
                // cleared. Example: with item 2 selected, tapping 2 unselects it and sets
                // prewarntype to ""; tapping 0 instead selects 0, sets prewarntype to names[0] and
                // clears 2.
                for (int i = 0; i < preTypeSize; i++) {
                    if (position == i) {
                        boolean isSelect = isSelected.get(i);
                        isSelected.put(i, !isSelect);
                        if (!isSelect) {
                            prewarntype = names[position];
                        } else {
                            prewarntype = "";
                        }
                    } else {
                        isSelected.put(i, false);
                    }
                }
                // Redraws the grid so convert picks up the new backgrounds, then reloads with the
                // new prewarntype.
                mAdapter.notifyDataSetChanged();
                requestData(4097);
            }
        });
    }

    /**
     * 初始化
     */
    private void init() {
        // A missing "type" extra falls back to "002", the notice tab.
        type = TextUtil.ifnull(getIntent()
                .getStringExtra("type"), "002");
        // Binding must come before the first use of the @BindView fields further down, such as
        // gvType and tvStart2.
        ButterKnife.bind(this);
        tab = (MyTab) findViewById(R.id.tab);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        mService = new InformService(this);
        initPtrListview(R.id.ptr_inform);
        informAdapter = new InformAdapter(this, informs);
        ptrListView.setAdapter(informAdapter);
        etSearch = (EditText) findViewById(R.id.event_search_edit);
        tvArea = (TextView) findViewById(R.id.tvArea);
        areaCode = "350000.350100";


        tvStart = (TextView) findViewById(R.id.event_start_date);
        tvEnd = (TextView) findViewById(R.id.event_end_date);
        btnDate = (ImageView) findViewById(R.id.btn_date);
        // TypeAdapter pairs names with typeIcons by index, and isSelected only has entries for the
        // typeIcons count, so names must not be longer than typeIcons.
        names = getResources().getStringArray(R.array.types);
        mAdapter = new TypeAdapter(this, Arrays.asList(names), R.layout.inform_gv_item);
        gvType.setAdapter(mAdapter);
        // Default first range runs from getCurrYearFirst to getMsOfThisDay(1); the second range
        // below runs from getMsOfThisDay(0) to getMsOfThisDay(1).
        tvStart.setText(DateUtil.getCurrYearFirst());
        tvEnd.setText(DateUtil.getMsOfThisDay(1));

        //时间搜索控件初始化
        tvStart2.setText(DateUtil.getMsOfThisDay(0));
        tvEnd2.setText(DateUtil.getMsOfThisDay(1));

        // The organisation code is read from the "PASSNAME" store under key "orgisn", with "" as
        // default, and is put into map only here.
        String orgIsn = ShareUtil.getString(InformListActivity.this.getApplicationContext(), "PASSNAME",
                "orgisn", "");
        map.put("orgisn", orgIsn);

    }


    /**
     * 搜索按钮监听
     */
    public void search(View v) {
    }

    /**
     * 搜索按钮监听
     */
    public void searchInform(View v) {
        hideSoftInput();
        AnimationUtil.aniZoomIn(v);
        // Empties the rows and redraws at once, so old results are gone before the new page 1
        // arrives.
        informs.removeAll(informs);
        informAdapter.notifyDataSetChanged();

        requestData(4097);
    }


    /**
     * Selection state of the type grid by position; TypeAdapter fills it with false and only the
     * grid click listener changes it.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    /**
     * Grid adapter for the prewarn types: text from names, icon from typeIcons at the same index,
     * background from isSelected.
     */
    private class TypeAdapter extends BaseListAdapter<String> {

        private TypedArray icons;

        public TypeAdapter(Context context, List<String> list, int layoutResId) {
            super(context, list, layoutResId);
            // Creating the adapter also sets preTypeSize and marks every grid position unselected,
            // so a new TypeAdapter resets the grid selection.
            icons = getResources().obtainTypedArray(R.array.typeIcons);
            preTypeSize = icons.length();
            for (int i = 0; i < preTypeSize; i++) {
                isSelected.put(i, false);
            }
        }

        @Override
        public void convert(ViewHolder holder, String t, int position) {
            TextView tv = (TextView) holder.getView(R.id.tvItem);
            tv.setText(t);
            ImageView icon = (ImageView) holder.getView(R.id.ivItem);
            icon.setImageDrawable(icons.getDrawable(position));
            // Unboxes isSelected.get(position), so every drawn position needs an entry put by the
            // constructor.
            if (isSelected.get(position)) {
                holder.getConvertView().setBackgroundResource(R.drawable.shape_type_out);
            } else {
                holder.getConvertView().setBackgroundResource(R.drawable.shape_type_in);
            }
        }

    }


    /**
     * Draws rows from the shared informs list; tapping a row opens InformInfoActivity for a
     * result.
     */
    public class InformAdapter extends BaseAdapter implements ListAdapter {
        private Context context;
        private LayoutInflater inflater;//布局填充器
        private List<BaseModel> list;

        public InformAdapter(Context context, List<BaseModel> infoItem) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);//将一个xml定义的布局转换成相应的view对象
            this.list = infoItem;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are inflated once and their views cached in a Holder stored as the tag;
            // recycled rows reuse that Holder.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.informlist_item, null);
                holder.informImg = (ImageView) convertView.findViewById(R.id.iv_inform_img);
                holder.informTitle = (TextView) convertView.findViewById(R.id.tv_inform_title);
                holder.informTime = (TextView) convertView.findViewById(R.id.tv_inform_time);
                holder.informContent = (TextView) convertView.findViewById(R.id.tv_inform_content);
                holder.informOrg = (TextView) convertView.findViewById(R.id.tv_inform_org);
                holder.tvDep = (TextView) convertView.findViewById(R.id.tvDep);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Visibility is reset on every bind because a recycled row may have been hidden by an
            // earlier bind on the prewarn branch.
            holder.tvDep.setVisibility(View.VISIBLE);
            holder.informOrg.setVisibility(View.VISIBLE);
            holder.informOrg.setText(ifnull(list.get(position).getStr("orgname"), "未知"));
            // Reads the activity's current type at bind time, not the type in force when the rows
            // were loaded.
            if (type.equals("002")) {
                //上级通知
                holder.informImg.setBackgroundResource(R.drawable.inform_icon_system);
            } else if (type.equals("003")) {
                //值班通知
                holder.informImg.setBackgroundResource(R.drawable.inform_icon_day);
            } else {
                holder.tvDep.setVisibility(View.GONE);
                holder.informOrg.setVisibility(View.GONE);
                //预警
                holder.informImg.setBackgroundResource(R.drawable.inform_icon_alert);
            }
            {
                holder.informTitle.setText(ifnull(list.get(position).getStr("title"), ""));
                // Time falls back to createtime when starttime is missing or empty. Example:
                // starttime "" with a createtime set shows the createtime.
                String strTime = ifnull(list.get(position).getStr("starttime"), "");
                if ("".equals(strTime)) {
                    strTime = ifnull(list.get(position).getStr("createtime"), "");
                }
                holder.informTime.setText(strTime);
                // content may be any object; it is turned into a string and rendered as HTML, with
                // "" when absent.
                String strContent = ifnull(list.get(position).get("content") == null ? null : list.get(position).get("content").toString(), "");
                holder.informContent.setText(Html.fromHtml(strContent));
            }
            //注册监听器
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击每个条目，进入相应的通知详情界面，其中type表示当前界面是上级通知、预警还是值班
                    Intent intent = new Intent(instance, InformInfoActivity.class);
                    // The extras carry the row id, the current type and tabname ("" when absent);
                    // a result code of 1 back from this screen reloads page 1.
                    intent.putExtra("id", list.get(position).getStr("id"));
                    intent.putExtra("type", type);
                    intent.putExtra("tabname", TextUtil.ifnull(list.get(position).getStr("tabname"), ""));
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                }
            });


            return convertView;
        }

        public class Holder {
            private ImageView informImg;//显示通知图标
            private TextView informTitle;//通知标题
            private TextView informTime;//通知时间
            private TextView informContent;//通知正文
            private TextView informOrg;//单位名称

            private TextView tvDep;
        }

    }

    /*
     * 异步加载通知列表
     * @mode 刷新模式
     */
    class GetInformTask extends AsyncTask<Integer, Void, List<BaseModel>> {
        /**
         * map is copied when requestData creates the task on the UI thread, so filter changes made
         * later never alter this request.
         */
        private final HashMap<String, String> params = new HashMap<>(map);
        private int taskMode;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<BaseModel> doInBackground(Integer... mode) {
            // mode comes from the parameter and is kept in the task, which onPostExecute reads.
            taskMode = mode[0];
            // Example: pageNo 3 with mode 4098 sends pageNo "4"; if that page is empty pageNo
            // drops back to 3, so the next pull-up asks for 4 again.
            if (taskMode == 4097) {
                pageNo = 1;
            } else {
                pageNo++;
            }
            params.put("pageNo", pageNo + "");
            //map已在本活动中申明，并初始化
            List<BaseModel> list = mService.getInforms(params);
            // A next page that failed or came back empty is asked for again on the next pull-up.
            if (taskMode != 4097 && list.isEmpty()) {
                pageNo--;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {
            // Writes the requested page back into map, so the copies taken later, including the
            // one GetInformNums sends, carry it; list tasks overwrite it with their own page.
            map.put("pageNo", params.get("pageNo"));
            //此方法中对ui的操作是安全的
            if (taskMode == 4097) {
                // Mode 4097 replaces the rows; any other mode appends to them.
                informs.clear();
            }
            informs.addAll(result);
            informAdapter.notifyDataSetChanged();
            // Ends the pull indicator in both modes.
            ptrListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


    /**
     * 加载预警信息task
     **/
    class GetPrewarnsTask extends AsyncTask<Void, Void, List<BaseModel>> {
        /**
         * Both map and mode are copied at construction, so requestData must set this.mode before
         * creating the task.
         */
        private final HashMap<String, String> params = new HashMap<>(map);
        private final int taskMode = mode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<BaseModel> doInBackground(Void... params) {
            // Reads the mode that requestData set when the task was made, since this task takes no
            // parameters.
            if (taskMode == 4097) {
                pageNo = 1;
            } else {
                pageNo++;
            }
            // Same paging rule as GetInformTask, on the same shared pageNo, but the request goes
            // to getPrewarns.
            this.params.put("pageNo", pageNo + "");
            //map已在本活动中申明，并初始化
            List<BaseModel> list = mService.getPrewarns(this.params);
            if (taskMode != 4097 && list.isEmpty()) {
                pageNo--;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {
            map.put("pageNo", params.get("pageNo"));
            if (taskMode == 4097) {
                informs.clear();
            }
            informs.addAll(result);
            informAdapter.notifyDataSetChanged();
            ptrListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    class GetInformNums extends AsyncTask<Void, Void, BaseModel> {
        /**
         * Snapshot of map taken when requestData creates the task, like the list tasks.
         */
        private final HashMap<String, String> params = new HashMap<>(map);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BaseModel doInBackground(Void... params) {
            BaseModel model = mService.getInformNums(this.params);
            return model;

        }

        @Override
        protected void onPostExecute(BaseModel result) {

            // Rebuilds nums from keys "1", "2" and "3" of the result, passing "" as the ifnull
            // fallback for each, and hands the three strings to the tab.
            nums.clear();
            for (int i = 1; i < 4; i++) {
                nums.add(ifnull(result.getStr(i + ""), ""));
            }
            tab.setNums(nums);
            super.onPostExecute(result);
        }

    }

    /**
     * Loads the access list from mService, started once by onCreate.
     */
    class AccessTask extends AsyncTask<Void, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(Void... params) {

            return mService.getAccess();
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {

            result.size();
            super.onPostExecute(result);
        }


    }
}
