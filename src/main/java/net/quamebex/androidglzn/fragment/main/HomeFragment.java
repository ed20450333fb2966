/*
 * Builds a home screen with two parts: a carousel of news pages and a list of events grouped by
 * type. onCreateView inflates the view once and caches it, wires the listeners and starts the
 * background tasks that fill both parts. A single-thread scheduler posts a message every six
 * seconds, and viewPageHandler turns each message into a page advance. The events list grows page
 * by page through GetEventsTask, which shares the fields pageNo, mode, type and entityMap. A
 * header click animates a panel's height to show or hide the list.
 */
package net.quamebex.androidglzn.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseFragment;
import net.quamebex.android.view.MyTab;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.event.EventInfoActivity;
import net.quamebex.androidglzn.activity.inform.InformInfoActivity;
import net.quamebex.androidglzn.adapter.MyViewPagerAdapter;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DensityUtils;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.TextUtil;

import org.json.JSONException;

public class HomeFragment extends BaseFragment {

    public static final String SERVICE_RECEIVER = "net.quamebex.androidglzn.receiver";
    public static final int ADD_EVENT = 1;

    /**
     * Holds the inflated root after the first onCreateView, so the same view tree and its loaded
     * data are reused later.
     */
    private View v = null;

    //热点资讯(ViewPager)
    private LinearLayout rlIndicator;//指示器容器
    private ViewPager vpInform;//热点资讯ViewPager
    /**
     * Page index modulo the dot count. It is read by initIndicator to choose the first highlighted
     * dot, and rewritten on each page change.
     */
    private int currentItem;//当前索引

    //事件
    private LinearLayout lyCenter;//填充事件类型tab的容器
    private MyTab tab;//事件类型tab
    private ListView lvEvent;//事件ListView

    /**
     * Page number of the last events request. It is reset to 1 on REFRESH and incremented
     * otherwise.
     */
    int pageNo = 1;
    /**
     * Set by GetEventsTask.doInBackground and read by its onPostExecute to decide between
     * replacing and appending.
     */
    private int mode;

    private RelativeLayout ryTop;
    private PullToRefreshScrollView ptrScView;

    //移动相关参数
    private boolean firstClick;//是否是第一次点击
    /**
     * Height of llMove. It is captured on the first header click, after layout, and used as the
     * size of every later animation.
     */
    int mHeight;//llMove的高度
    int startValue;//开始值
    int deltaValue;//起始值与结束值的差值
    private boolean isExpand;//是否展开
    float fromY;
    float toY;

    private LinearLayout llMove;
    private ImageView ivDirection;

    //当前选中的事件类型索引
    private int index = 0;

    private List<List<BaseModel>> allList = new ArrayList<List<BaseModel>>();//热点资讯(所有类型)列表
    private List<BaseModel> events = new ArrayList<BaseModel>();//事件列表

    //事件类型id
    private String[] types = {"12", "11", "13", "14"};
    private String type;
    private List<String> nums = new ArrayList<String>();//数量
    private List<String> names = new ArrayList<String>();//名称

    private EventService mService;

    private MAdapter eventAdapter;

    private List<View> informViewList = new ArrayList<View>();//热点资讯ViewList
    Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still be attached to the previous container. It is detached here so
        // the caller can add it again without an error about the view already having a parent.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            // Setup and the first loads run only on this first branch, so a recreated view shows
            // its earlier data without fetching again.
            v = inflater.inflate(R.layout.fragment_home2, container, false);
            init();
            setListener();
            new GetInformTask().execute();
            new GetEventNums().execute();
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ADD_EVENT serves as both the request code and the expected result code. Only that
        // pairing reloads the counts and the first page.
        if (requestCode == ADD_EVENT && resultCode == ADD_EVENT) {
            new GetEventNums().execute();
            new GetEventsTask().execute(REFRESH);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (mExecutorService != null) {
            // Stops the six-second carousel task so no more messages are queued after the fragment
            // is gone.
            mExecutorService.shutdownNow();
        }
        // Drops any page-advance message already queued, so handleMessage cannot touch vpInform
        // after destruction.
        viewPageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setListener() {
        lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(instance, EventInfoActivity.class);
                // The click position i is used directly as an index into events, the list the
                // adapter displays.
                intent.putExtra("id", events.get(i).getStr("id"));
                startActivity(intent);
            }
        });
        lvEvent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 列表未滚动到顶部时,阻止外层ScrollView拦截触摸事件
                if (lvEvent.getChildCount() != 0 && lvEvent.getChildAt(0).getTop() != 0) {
                    // Returning false below still lets the ListView handle the touch itself. Only
                    // the outer scroll view is kept from taking the gesture.
                    ptrScView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        tab.setItemSelectListener(new MyTab.ItemSelectListener() {
            @Override
            public void itemSelect(int i) {
                index = i;
                // type must be set before the task starts, because doInBackground puts it into the
                // request map.
                type = types[i];
                new GetEventsTask().execute(REFRESH);
            }
        });
        setListener1();
        eventAdapter = new MAdapter(instance, events, R.layout.li_event);
        lvEvent.setAdapter(eventAdapter);
    }

    private void setListener1() {
        v.findViewById(R.id.rl_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!firstClick) {
                    firstClick = true;
                    // Read lazily because getHeight returns 0 before layout. Taking it on the
                    // first click gives the real height.
                    mHeight = llMove.getHeight();
                }
                // Cancels a running height animation so the new one starts from its own start
                // values.
                llMove.clearAnimation();
                //翻转状态值
                isExpand = !isExpand;
                if (isExpand) {//展开,将事件列表的高度变为match_parent
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvEvent.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    lvEvent.setLayoutParams(params);
                    ivDirection.setBackgroundResource(R.drawable.down_home);
                    // Expanding shrinks llMove to nothing. With mHeight 200, the height goes from
                    // 200 at time 0 to 100 at 0.5 and 0 at 1.
                    startValue = mHeight;//起始是llMove的高度
                    deltaValue = mHeight;//收起llMove
                } else {//收起,将事件列表的高度变为0
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvEvent.getLayoutParams();
                    params.height = 0;
                    lvEvent.setLayoutParams(params);
                    ivDirection.setBackgroundResource(R.drawable.up_home);
                    // Collapsing grows llMove back. With mHeight 200 and delta -200, the height
                    // goes from 0 to 100 at 0.5 and 200 at 1.
                    startValue = 0;//起始高度为0
                    deltaValue = -mHeight;//恢复llMove的高度
                }
                //改变llMove高度的动画
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        //高度随时间改变
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llMove.getLayoutParams();
                        // Interpolates linearly from startValue toward startValue minus
                        // deltaValue, setting the layout params on every animation frame.
                        params.height = (int) (startValue - deltaValue * interpolatedTime);
                        llMove.setLayoutParams(params);
                    }
                };
                animation.setDuration(300);//设置动画时间300毫秒
                llMove.startAnimation(animation);//开始执行动画
            }
        });
    }

    private void init() {
        ivDirection = (ImageView) v.findViewById(R.id.ivDirection);
        llMove = (LinearLayout) v.findViewById(R.id.lyHide);


        lyCenter = (LinearLayout) v.findViewById(R.id.lyCenter);
        tab = (MyTab) v.findViewById(R.id.tab);

        ryTop = (RelativeLayout) v.findViewById(R.id.ry_top);


        ptrScView = (PullToRefreshScrollView) v.findViewById(R.id.ptr_scroll);
        // Only the pull-from-start labels are customised; the end loading layout is left as it is.
        ILoadingLayout startLabels = ptrScView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("刷新中...");
        startLabels.setReleaseLabel("释放刷新");
        ptrScView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull refresh reloads all three data sets at once, and GetEventsTask ends the
                // refresh indicator when it finishes.
                new GetInformTask().execute();
                new GetEventNums().execute();
                new GetEventsTask().execute(REFRESH);
            }
        });
        ptrScView.setEnabled(false);


        mService = new EventService(instance);
        lvEvent = (ListView) v.findViewById(R.id.lv_event);

        initInform();
    }

    private List<ImageView> dotViewLists = new ArrayList<>();

    private void initInform() {
        //新建一个容量为1的线程池
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The task only posts a message, so running it on the scheduler thread does not touch
        // views off the main thread.
        mExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 6, 6, TimeUnit.SECONDS);//6秒钟之后第一次执行,然后按照6秒的时间间隔重复执行
        rlIndicator = (LinearLayout) v.findViewById(R.id.rlIndicator);
        vpInform = (ViewPager) v.findViewById(R.id.vpInform);

        // Four pages are built from two layouts, each used twice, in the order view1, view4,
        // view1, view4. GetInformTask fills them in that same order.
        View view1 = LayoutInflater.from(instance).inflate(R.layout.shouye_view1, null);
        View view2 = LayoutInflater.from(instance).inflate(R.layout.shouye_view4, null);

        View view3 = LayoutInflater.from(instance).inflate(R.layout.shouye_view1, null);
        View view4 = LayoutInflater.from(instance).inflate(R.layout.shouye_view4, null);

        informViewList.add(view1);
        informViewList.add(view2);

        informViewList.add(view3);
        informViewList.add(view4);

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(instance, informViewList);
        vpInform.setAdapter(adapter);
        vpInform.setCurrentItem(4);
        //设置ViewPager的页面间距
        vpInform.setPageMargin(DensityUtils.dip2px(instance, 15));
        //设置ViewPager切换的样式
        vpInform.setPageTransformer(true, new ScaleInTransformer());

        //往指标容器中添加view
        initIndicator(rlIndicator, dotViewLists, informViewList.size(), 10);

        //为ViewPager设置OnPageChangeListener监听器
        vpInform.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //滑动页面时
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //选中某个页面时触发
            @Override
            public void onPageSelected(int position) {
                //更新指示器的选中状态
                currentItem = position % rlIndicator.getChildCount();
                for (int j = 0; j < rlIndicator.getChildCount(); j++) {
                    final ImageView ivview = (ImageView) rlIndicator.getChildAt(j);
                    if (j == currentItem) {
                        ivview.setBackgroundResource(R.drawable.shape_dot_selected);
                    } else {
                        ivview.setBackgroundResource(R.drawable.shape_dot_normal);
                    }
                }
            }

            //ViewPager滑动状态改变时
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 根据参数展示指示器
     */
    private void initIndicator(LinearLayout groupView, List<ImageView> dotImageViews, int count, int margin) {
        // Adds one dot per page with 5dp margins on each side. count must be non-zero because it
        // is used as a modulo divisor.
        for (int i = 0; i < count; i++) {
            final ImageView ivDotView = new ImageView(instance);
            final LinearLayout.LayoutParams ivDotViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ivDotViewLp.leftMargin = DensityUtils.dip2px(instance, 5);
            ivDotViewLp.rightMargin = DensityUtils.dip2px(instance, 5);
            ivDotView.setBackgroundResource(R.drawable.shape_dot_normal);
            // Highlights the dot matching currentItem, so the indicator starts in step with the
            // pager's position.
            if (i == currentItem % count) {
                ivDotView.setBackgroundResource(R.drawable.shape_dot_selected);
            } else {
                ivDotView.setBackgroundResource(R.drawable.shape_dot_normal);
            }
            groupView.addView(ivDotView, ivDotViewLp);
            dotImageViews.add(ivDotView);
        }
    }


    /**
     * 利用线程池定时执行动画轮播业务
     */
    private ScheduledExecutorService mExecutorService;

    /**
     * Runs on the executor thread. It only asks viewPageHandler to advance the page, which it
     * does on the main thread.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            viewPageHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
        }
    }

    /**
     * 接收子线程传递过来的数据
     */
    private Handler viewPageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Advances one page from the current one.
            vpInform.setCurrentItem(vpInform.getCurrentItem() + 1);
            super.handleMessage(msg);
        }
    };

    private List<BaseModel> eventList = new ArrayList<>();
    private List<BaseModel> informList = new ArrayList<>();


    public class MAdapter extends BaseListAdapter<BaseModel> {

        public MAdapter(Context context, List<BaseModel> list,
                        int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final BaseModel baseModel, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvCOntent = (TextView) holder.getView(R.id.tv_content);
            TextView tvArea = (TextView) holder.getView(R.id.tv_area);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);
            TextView tvTag = (TextView) holder.getView(R.id.tv_tag);

            // Missing values get fallbacks, with the area and time fallbacks shown as "未知".
            tvName.setText(ifnull(baseModel.getStr("eventname"), ""));
            tvCOntent.setText(ifnull(baseModel.getStr("eventcontent"), ""));
            tvArea.setText(ifnull(baseModel.getStr("areaname"), "未知"));
            tvTime.setText("事发时间：" + ifnull(baseModel.getStr("happendate"), "未知"));
            String String = ifnull(baseModel.getStr("mlevel"), "");
            // The longest level label is shortened before display, so one check below handles both
            // spellings.
            if (String.equals("特别重大")) {
                String = "特大";
            }
            tvTag.setText(String);
            // Any other level clears the tag background.
            if (String.equals("特大")) {
                tvTag.setBackgroundResource(R.drawable.large);
            } else if (String.equals("重大")) {
                tvTag.setBackgroundResource(R.drawable.most);
            } else if (String.equals("较大")) {
                tvTag.setBackgroundResource(R.drawable.bigger);
            } else if (String.equals("一般")) {
                tvTag.setBackgroundResource(R.drawable.commonly);
            } else {
                tvTag.setBackgroundResource(0);
            }
            // Each row opens the detail screen for its own model's id.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(instance, EventInfoActivity.class);
                    intent.putExtra("id", baseModel.getStr("id"));
                    startActivity(intent);
                }
            });
        }
    }

    //资讯数据
    class GetInformTask extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... voids) {
            return mService.getInformList();
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            try {
                // Four lists are built in the same inform, prewarn, inform, prewarn order as the
                // four carousel pages. Index m therefore pairs each page with its data, and both
                // lists must have the same length.
                allList.clear();
                allList.add(BaseActivity.getObjsInfo(baseModel.getStr("inform")));
                allList.add(BaseActivity.getObjsInfo(baseModel.getStr("prewarn")));
                allList.add(BaseActivity.getObjsInfo(baseModel.getStr("inform")));
                allList.add(BaseActivity.getObjsInfo(baseModel.getStr("prewarn")));

                for (int m = 0; m < informViewList.size(); m++) {
                    // Captured as a final local so the click listeners keep this page's list even
                    // after allList is cleared by a later refresh.
                    final List<BaseModel> items = allList.get(m);
                    final TextView tv1 = (TextView) informViewList.get(m).findViewById(R.id.tv1);
                    final TextView tv2 = (TextView) informViewList.get(m).findViewById(R.id.tv2);
                    final ImageView iv_dot1 = (ImageView) informViewList.get(m).findViewById(R.id.iv_dot1);
                    iv_dot1.setVisibility(View.GONE);
                    final ImageView iv_dot2 = (ImageView) informViewList.get(m).findViewById(R.id.iv_dot2);
                    iv_dot2.setVisibility(View.GONE);
                    // Each page shows at most the first two items. A dot and its text are made
                    // visible only when that item exists; otherwise the dot stays hidden from the
                    // step above and the text and its click listener are cleared.
                    if (allList.get(m) != null && allList.get(m).size() > 0) {
                        iv_dot1.setVisibility(View.VISIBLE);
                        tv1.setText(ifnull(allList.get(m).get(0).getStr("title"), ""));
                        tv1.setTag(allList.get(m).get(0));
                        tv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(instance, InformInfoActivity.class);
                                intent.putExtra("id", items.get(0).getStr("id"));
                                intent.putExtra("type", ifnull(items.get(0).getStr("typeid"), "0"));
                                intent.putExtra("tabname", TextUtil.ifnull(items.get(0).getStr("tabname"), ""));
                                startActivity(intent);
                            }
                        });
                    } else {
                        tv1.setText("");
                        tv1.setTag(null);
                        tv1.setOnClickListener(null);
                    }
                    if (allList.get(m) != null && allList.get(m).size() > 1) {
                        iv_dot2.setVisibility(View.VISIBLE);
                        tv2.setText(allList.get(m).get(1).getStr("title"));
                        tv2.setTag(allList.get(m).get(1));
                        tv2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(instance, InformInfoActivity.class);
                                intent.putExtra("id", items.get(1).getStr("id"));
                                intent.putExtra("type", ifnull(items.get(1).getStr("typeid"), "0"));
                                intent.putExtra("tabname", TextUtil.ifnull(items.get(1).getStr("tabname"), ""));
                                startActivity(intent);
                            }
                        });
                    } else {
                        tv2.setText("");
                        tv2.setTag(null);
                        tv2.setOnClickListener(null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(baseModel);
        }
    }

    //事件数据
    class GetEventsTask extends AsyncTask<Object, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(Object... objects) {
            // REFRESH means reload from page 1; any other value loads the next page. mode and pageNo
            // are fields, so onPostExecute reads the mode written by the most recent
            // doInBackground.
            mode = (Integer) objects[0];
            if (mode == REFRESH) {
                pageNo = 1;
            } else {
                pageNo++;
            }
            // entityMap is a shared field, so each request overwrites the previous paging keys and
            // always sends pages of 10.
            entityMap.put("pageNo", pageNo + "");
            entityMap.put("pageSize", "10");
            entityMap.put("type", type);
            return mService.getEmergencys(entityMap);
        }

        @Override
        protected void onPostExecute(List<BaseModel> emergencys) {
            super.onPostExecute(emergencys);
            // A refresh replaces the list, ends the pull-refresh indicator and scrolls back to the
            // first row.
            if (mode == REFRESH) {
                events.clear();
                events.addAll(emergencys);
                ptrScView.onRefreshComplete();//下拉刷新完成
                eventAdapter.notifyDataSetChanged();
                lvEvent.setSelection(0);
            } else {
                // For each existing event, the first new item with the same id is removed. With
                // events {1,2} and a new page {2,3}, only 3 is appended. This keeps the list free
                // of duplicates when pages shift between requests.
                for (int i = 0; i < events.size(); i++) {
                    for (int j = 0; j < emergencys.size(); j++) {
                        if (events.get(i).getStr("id").equals(emergencys.get(j).getStr("id"))) {
                            emergencys.remove(j);
                            break;
                        }
                    }
                }
                events.addAll(emergencys);
                eventAdapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 获取事件数目
     */
    class GetEventNums extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... voids) {
            // Uses its own local map, so this request does not disturb the paging keys in the
            // shared entityMap field.
            HashMap<String, String> entityMap = new HashMap<>();
            // Reads the area code from shared preferences and uses a default code when none is
            // stored.
            entityMap.put("areaisn", ShareUtil.getString(instance, "PASSNAME", "areaisn", "350000.350100"));
            return mService.getEmergencyTypeAndNums(entityMap);
        }

        @Override
        protected void onPostExecute(BaseModel model) {
            nums.clear();
            // Reads the counts stored under keys "1" to "4" in order, giving one entry per tab.
            // Missing keys fall back to an empty string.
            for (int i = 1; i < 5; i++) {
                nums.add(ifnull(model.getStr("" + i), ""));
            }
            tab.setNums(nums);
            tab.setSelection(0);
            super.onPostExecute(model);
        }
    }

    /**
     * Request parameters reused by every GetEventsTask. Overlapping tasks all write to this same
     * map.
     */
    HashMap<String, String> entityMap = new HashMap<>();

}
