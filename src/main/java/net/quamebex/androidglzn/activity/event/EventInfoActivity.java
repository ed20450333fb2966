/*
 * Shows one emergency event's details, contacts and field feedback, and opens follow-up screens
 * for it. onCreate shows a loading dialog, binds the views, takes the event id from the intent and
 * starts GetEventInfo, which stores the event's plan list and then always starts FindInfoTask.
 * FindInfoTask fetches the event, contacts and feedback as JSON strings, fills the views and both
 * list adapters, and dismisses the dialog. eventInfo stays null until that parse succeeds, so
 * several click handlers return early. A child screen returning RESULT_OK reruns only
 * FindInfoTask, so the plan list is loaded once.
 */
package net.quamebex.androidglzn.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.bean.ListItem;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.map.LocationMapActivity;
import net.quamebex.androidglzn.fragment.contact.CallDialogFragment;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.StringUtil;
import net.norbenix.view.LoadDialog;
import net.norbenix.view.ScrollListView;

import org.json.JSONException;

public class EventInfoActivity extends BaseActivity {// 加载基础的Android活动

    private final static int REQUEST_INFO = 1;

    private static final int ADD_EVENTSITUATION = 1; // 情况上报

    /**
     * Request codes for the child screens; onActivityResult does not check which one returned.
     */
    private static final int CODE_FEEDBACK = 2;

    private static final int CODE_PERSON = 3;

    private static final int CODE_PLAN = 4;

    @BindView(R.id.tv_top_bar)
    TextView tvTitle;

    private TextView addrTV,nameTV,tvContent;

    private EditText etTime, etType, etDeptTime;

    private LinearLayout llAttach;

    @BindView(R.id.ll_person)
    LinearLayout llPerson;
    @BindView(R.id.lv_scene_person)
    ScrollListView lvPerson;
    @BindView(R.id.lv_feedback)
    ScrollListView lvFeedback;

    /**
     * Parsed from the persons and feedback JSON on each load and handed to the two list adapters.
     */
    private List<BaseModel> persons, feedback;

    private EventService mService;
    /**
     * 获取路由传回的参数
     */
    private String eventid;

    /**
     * 加载出来的突发事件详细信息
     */
    private BaseModel eventInfo = null;

    /**
     * Loading dialog shown in initView and dismissed at the end of FindInfoTask.onPostExecute.
     */
    private LoadDialog dialog;

    /**
     *  方案排序
     */
    private String resutArray = "";

    /**
     * Filled by GetEventInfo and only ever added to, so it holds the plans from the single initial
     * load.
     */
    private List<BaseModel> projectInfos = new ArrayList<>();

    /**
     * ownNum holds the user's stored videophone number; reporterDept is set from the loaded event
     * and passed to the contact screen.
     */
    private String ownNum, reporterDept;

    /**
     * 初始化列表信息
     */
    private List<BaseModel> attachs = null;

    /**
     * 上报信息
     */
    private List<BaseModel> situations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 此处调用了父类的onCreate
        setContentView(R.layout.activity_event_info);
        initView();
        mService = EventService.getInstance(this);
        // The caller passes the event id as "id"; both tasks and the feedback screen use it.
        eventid = getIntent().getStringExtra("id");
        // GetEventInfo chains to FindInfoTask, so the details load after the plan list.
        new GetEventInfo().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child that returns RESULT_OK reloads the details, contacts and feedback, whatever
        // the request code.
        if (resultCode == RESULT_OK){
            new FindInfoTask().execute(eventid);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 现场反馈页面
     */
    public void sceneFeedback(View view) {
        Intent feedbackIntent = new Intent(this, ScenFeedbackActivity.class);
        // Takes the id from the intent rather than from eventInfo, so this screen can open before
        // the details load.
        feedbackIntent.putExtra("eventid", eventid);
        startActivityForResult(feedbackIntent, CODE_FEEDBACK);
    }

    /**
     * 方案响应
     */
    public void planResponse(View view) {
        // Does nothing until the event details have loaded. At most the first two characters of
        // the type code are passed on.
        if (eventInfo == null) {
            return;
        }
        Intent intent = new Intent(instance, PlanActivity.class);
        String eventType = ifnull(eventInfo.getStr("eventtype"), "");
        // Example: type "0103" is sent as "01"; a type of two characters or fewer, such as "7", is
        // sent unchanged.
        intent.putExtra("eventtype", eventType.length() > 2 ? eventType.substring(0, 2) : eventType);
        intent.putExtra("eventId", eventInfo.getStr("id"));
        // The event's resnum is passed under the key responsed.
        intent.putExtra("responsed", eventInfo.getStr("resnum"));
        startActivityForResult(intent, CODE_PLAN);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        dialog = new LoadDialog();
        dialog.setCancelable(true);
        // Shown before the views are bound so it covers the whole load; the user may cancel it.
        dialog.show(instance.getFragmentManager(),"loding");
        // Binds the @BindView fields; tvTitle is used right after.
        ButterKnife.bind(this);
        etTime = (EditText) findViewById(R.id.et_event_time);
        etType = (EditText) findViewById(R.id.et_event_type);
        etDeptTime = (EditText)findViewById(R.id.event_dept_time);
        llAttach = (LinearLayout) findViewById(R.id.ll_attach);
        nameTV = (TextView)findViewById(R.id.event_add_name);
        addrTV = (TextView)findViewById(R.id.event_add_addr);
        tvContent = (TextView) findViewById(R.id.event_content);
        tvTitle.setText("突发事件详情");
        ownNum = ifnull(ShareUtil.getString(instance.getApplicationContext(), "PASSNAME",
                "videophone", ""), "");
    }

    /**
     * 打开人员联络页面
     */
    public void personnelContact(View view) {
        // Does nothing until the details load; reporterDept is filled in the same step as
        // eventInfo.
        if(eventInfo!=null){
            Intent intent = new Intent(this, PersonnelContactActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("eventid", eventInfo.getStr("id"));
            bundle.putString("reporterdept", reporterDept);
            bundle.putString("orgname", eventInfo.getStr("reporterdept"));
            bundle.putString("orgid", eventInfo.getStr("reporterdeptid"));
            intent.putExtras(bundle);
            startActivityForResult(intent, CODE_PERSON);
        }
    }

    /**
     * 初始化资料信息
     */
    private void initdata() {

        StringBuilder infoPics = new StringBuilder();

        // Both a missing value and the literal text "null" mean no attachments.
        if (eventInfo.getStr("eventannex") != null
                && !eventInfo.getStr("eventannex").equals("null")) {
            infoPics.append(eventInfo.getStr("eventannex"));
            // A trailing comma is added, e.g. "12,15" becomes "12,15," before it goes to
            // initInfoGallery.
            infoPics.append(",");
        }

        // An empty builder hides the attachment block.
        if (infoPics.length() < 1) {
            llAttach.setVisibility(View.GONE);
        } else {
            initInfoGallery(infoPics.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 现场定位
     */
    public void nowdw(View view) {
        // gisx is longitude and gisy latitude, as events are saved. Example: gisx 116.4 and gisy
        // 39.9 open the map at lat 39.9, lng 116.4; if either text is "0" a toast says the event
        // has no location.
        String xr = ifnull(eventInfo.get("gisx") + "", "0");
        String yr = ifnull(eventInfo.get("gisy") + "", "0");
        if (!xr.equals("0") && !yr.equals("0")) {
            Intent intent = new Intent(this, LocationMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("lat", Double.parseDouble(yr));
            bundle.putDouble("lng", Double.parseDouble(xr));
            bundle.putString("name", eventInfo.get("eventname") + "");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            toast("此事件暂无定位点", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 事发情况
     */
    public void situation(View view) {
        if (eventInfo == null) {
            return;
        }
    }

    /**
     * 现场反馈
     */
    public void eventStatusAdd(View view) {
        if (eventInfo == null) {
            return;
        }

    }

    /**
     * 设置联系人列表项的点击事件
     */
    private void setCallListener(final ImageView button, final BaseModel model, final int type) {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Type 0 dials personphone at once; any other type first shows CallDialogFragment,
                // whose phone choice dials the same number.
                if (type == 0) {
                    call(model.getStr("personphone"));
                } else {
                    CallDialogFragment dialog = new CallDialogFragment();
                    dialog.setSelectListener(new CallDialogFragment.SelectListener() {
                        @Override
                        public void vedio() {
                        }

                        @Override
                        public void phone() {
                            call(model.getStr("personphone"));
                        }
                    });
                    dialog.show(getFragmentManager(), "call");
                }
            }
        });
    }

    private void initGallery() {
    }

    public void handle(View view) {
    }

    class MListAdapter extends BaseListAdapter<BaseModel> {

        public MListAdapter(Context context, List<BaseModel> mDatas,int layoutId){
            super(context,mDatas,layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final BaseModel model ,int position ) {

            ImageView iv = holder.getView(R.id.ivIcon);
            TextView tv1 = holder.getView(R.id.contact_list_item_1);
            TextView tv2 = holder.getView(R.id.contact_list_item_2);
            TextView tv3 = holder.getView(R.id.contact_list_item_3);

            tv1.setText(ifnull(model.getStr("personname"), ""));
            tv2.setText(ifnull(model.getStr("personphone"), ""));
            tv3.setText(ifnull(model.getStr("orgname"), ""));

            ImageView ivCall = holder.getView(R.id.callbutton);
            // A missing status becomes "-1" and falls to the last branch.
            final String status = ifnull(model.getStr("status"), "-1");

            String ownNum = ifnull(model.getStr("videophone"), "");

            // Status "1" and "0" get the two video icons and the call dialog; any other status
            // gets the plain contact icon and a direct call.
            if (status.equals("1")) {
                iv.setBackgroundResource(R.drawable.contact_vedio1);
                setCallListener(ivCall, model, 1);
            } else if (status.equals("0")) {
                iv.setBackgroundResource(R.drawable.contact_vedio0);
                setCallListener(ivCall, model, 1);
            } else {
                iv.setBackgroundResource(R.drawable.img_contact_item);
                setCallListener(ivCall, model, 0);
            }
        }

    }

    /**
     * 继承基本的属性，重写里面的关键的方法
     */
    public class MyListAdapter extends BaseAdapter implements android.widget.ListAdapter {
        private LayoutInflater inflater;
        private List<ListItem> items;
        private Context context;
        private List<BaseModel> list;

        public MyListAdapter(Context context, List<BaseModel> list, List<ListItem> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
            this.items = items;
        }

        public int getCount() {
            // A null feedback list shows no rows instead of failing.
            return list == null ? 0 : list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ResHolder holder = null;
            // Recycled rows reuse the ResHolder kept in their tag, so view lookups run only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ResHolder();
                convertView = inflater.inflate(R.layout.item_feedback, null);
                holder.gallery = (RecyclerView) convertView.findViewById(R.id.info_gallery_flow);
                holder.resName = (TextView) convertView.findViewById(R.id.pi_item13_tv_1);
                holder.resTime = (TextView) convertView.findViewById(R.id.pi_item13_tv_4);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_feedback_time);
                holder.lyItme = (LinearLayout) convertView.findViewById(R.id.lyItme);
                convertView.setTag(holder);
            } else {
                holder = (ResHolder) convertView.getTag();
            }

            // Visibility is set in both branches because a recycled row may last have shown a
            // record with attachments.
            if (!StringUtil.isEmpty(list.get(position).getStr("detailattach"))) {
                holder.gallery.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.gallery.setLayoutManager(linearLayoutManager);
                // items is read at the same position as list, so its entries must line up with the
                // feedback records.
                ListItem item = items.get(position);
                holder.gallery.setAdapter(item.mAdapter);
            } else {
                holder.gallery.setVisibility(View.GONE);
            }

            // resName shows responsecon, resTime shows orgname and tvTime shows responsetime.
            holder.resName.setText(ifnull( list.get(position).get("responsecon") + "", ""));
            holder.resTime.setText(ifnull(list.get(position).getStr("orgname"), ""));
            holder.tvTime.setText(ifnull( list.get(position).get("responsetime") + "", ""));
            return convertView;
        }

    }

    /**
     * Caches one feedback row's views; being static, it holds no reference to the activity.
     */
    private static class ResHolder {
        RecyclerView gallery;
        TextView resName, resTime, tvTime;
        LinearLayout lyItme;
        LinearLayout galleryLayout;
    }

    /**
     *  查询事件关联的方案列表
     */
    private class GetEventInfo extends AsyncTask<Void,Void,List<BaseModel>>{

        @Override
        protected List<BaseModel> doInBackground(Void... params) {

            // Runs off the UI thread with the id read in onCreate.
            return mService.getAllProjectByeventId(eventid);
        }

        @Override
        protected void onPostExecute(List<BaseModel> baseModels) {
            // A null or empty list adds nothing, but the details are still loaded.
            if ( baseModels != null && baseModels.size() > 0){
                projectInfos.addAll(baseModels);
            }
            // Started here rather than in onCreate so the details task runs after this one
            // finishes.
            new FindInfoTask().execute(eventid);

            super.onPostExecute(baseModels);
        }
    }

    /**
     * 异步请求
     */
    private class FindInfoTask extends AsyncTask<String, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(String... params) {

            // params[0] is the event id, both on the first load and on reloads.
            return mService.getEventInfo(params[0]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {

            try {
                // The response holds event, persons, feedback and situations as JSON strings
                // parsed one by one; a parse error skips the rest and shows a toast.
                eventInfo = getObjInfo(baseModel.getStr("event"));
                persons = getObjsInfo(baseModel.getStr("persons"));
                feedback = getObjsInfo(baseModel.getStr("feedback"));
                // Views are only filled when the event itself parsed. The contact block is hidden
                // when there are no persons (shown again once a reload brings some), but an adapter
                // is still set.
                if(eventInfo != null){

                   //初始化组件
                    if (persons == null || persons.size()==0){
                        llPerson.setVisibility(View.GONE);
                    } else {
                        llPerson.setVisibility(View.VISIBLE);
                    }
                    // Adapters are rebuilt on every load, so a reload replaces the old rows.
                    MListAdapter adapter = new MListAdapter(instance,persons,R.layout.item_scene_person);
                    lvPerson.setAdapter(adapter);

                    MyListAdapter myAdapter = new MyListAdapter(instance,feedback,items);
                    lvFeedback.setAdapter(myAdapter);

                    nameTV.setText(ifnull(eventInfo.getStr("eventname"), ""));
                    etType.setText("事件类别：" + eventInfo.getStr("typename"));
                    addrTV.setText("事件级别：" + eventInfo.getStr("mlevel"));
                    etTime.setText(eventInfo.getStr("happendate"));
                    reporterDept = ifnull(eventInfo.getStr("reporterdept"), "");
                    etDeptTime.setText("上报单位："+reporterDept);
                    tvContent.setText(ifnull(eventInfo.getStr("eventcontent"),"暂无"));
                    // Fills the attachment gallery from eventInfo, so it must come after eventInfo
                    // is set.
                    initdata();

                    //将情况上报数据转成对象集合
                    situations = getObjsInfo(baseModel.getStr("situations"));

                    initItems(feedback,"detailattach","types");

                }
            } catch (JSONException e) {
                e.printStackTrace();
                toast("数据解析失败", Toast.LENGTH_SHORT);
            }
            // Reached both after success and after a parse error, so the loading dialog closes in
            // either case.
            dialog.dismiss();
            super.onPostExecute(baseModel);
        }
    }
}
