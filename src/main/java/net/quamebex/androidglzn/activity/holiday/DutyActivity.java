/*
 * Shows a duty roster as a two-pane browser: a left list of duty-day nodes and a right list that
 * drills into the selected node's sub-groups and contacts, with a toggle to an online-contacts
 * list instead. GetFirstRank loads the day nodes, picks the one whose day of month matches today,
 * and starts GetChilds; group clicks push a node onto the `last` stack and run GetChilds again,
 * while mBack pops it. The adapters read the activity's shared `groups` and `onlineContacts`
 * lists, so background tasks refill those lists in place and then notify. The `id`, `isn` and
 * `selectPos` fields always describe the node currently shown, and setEmpty swaps in the empty
 * view when the visible list has no rows.
 */
package net.quamebex.androidglzn.activity.holiday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.contact.ContactInfoActivity;
import net.quamebex.androidglzn.fragment.contact.CallDialogFragment;
import net.quamebex.androidglzn.service.ContactService;
import net.quamebex.phone.CallOutgoingActivity;
import net.quamebex.phone.LinphoneManager;
import net.quamebex.phone.LinphoneService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;
import net.norbenix.util.DensityUtils;
import net.norbenix.util.ShareUtil;

import org.json.JSONException;

/**
 * 值班查询
 */
public class DutyActivity extends BaseActivity {

    @BindView(R.id.rlChange)
    RelativeLayout rlChange;
    @BindView(R.id.ivChange)
    ImageView ivChange;
    @BindView(R.id.lvContastVideo)
    ListView lvOnlineContacts;
    @BindView(R.id.lv_right)
    ListView lvRight;
    @BindView(R.id.lv_left)
    ListView lvLeft;
    @BindView(R.id.tv_parent_name)
    TextView tvParent;
    @BindView(R.id.tv_parentorg)
    TextView tvParentOrg;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    RightAdapter rightAdapter;
    LeftAdapter leftAdapter;
    /**
     * Day nodes from getDutyGroups, backing the left list; stays null until GetFirstRank finishes,
     * so left-list clicks read it only after that.
     */
    private List<BaseModel> firstList;
    private ContactService mService;
    private String id;
    /**
     * Scratch value written by both adapters' getView while parsing `callnos`; each row copies it
     * into its own model under "called", so click handlers never read this field.
     */
    private String called = "";
    /**
     * Navigation stack: index 0 is the selected day node and each later entry is a group drilled
     * into; its size decides whether the header shows a parent node and whether mBack goes up a
     * level or closes the screen.
     */
    private List<BaseModel> last = new ArrayList<BaseModel>();
    /**
     * Rows of the right list; RightAdapter holds this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<BaseModel> groups = new ArrayList<BaseModel>();
    private boolean isSelect;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * View type ids returned by RightAdapter.getItemViewType; they must stay within 0 to TYPECOUNT
     * - 1 for ListView view recycling.
     */
    private static final int CONTACTTYPE = 0;
    private static final int GROUPTYPE = 1;
    private static final int FIRSTTYPE = 2;
    private static final int TYPECOUNT = 3;
    private View lyEmpty;
    /**
     * Key sent to getOnlineContacts for the current node; empty string when the node has none, in
     * which case the online toggle shows the list without fetching.
     */
    private String isn;
    private String ownNum;
    private List<BaseModel> onlineContacts = new ArrayList<BaseModel>();
    private OnlineContactsAdapter adapter;
    /**
     * Index of the highlighted day in the left list, also used by GetChilds to pick the header at
     * day level; starts at 0.
     */
    private int selectPos;

    /**
     * The order matters: views must be bound before listeners are set and before the first task's
     * result touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty);
        init();
        setListener();
        new GetFirstRank(instance).execute();
    }

    private void init() {
        ButterKnife.bind(this);
        mService = new ContactService(instance);
        lyEmpty = findViewById(R.id.lyEmpty);
        // The stored "PASSNAME"/"videophone" value decides whether the list toggle is offered;
        // with no value the button is hidden for the whole session.
        ownNum = ifnull(ShareUtil.getString(instance.getApplicationContext(),"PASSNAME","videophone",""),"");
        if(ownNum.equals("")){
            rlChange.setVisibility(View.GONE);
        }
        // Both adapters are built over the shared field lists so later in-place updates plus
        // notifyDataSetChanged are enough to redraw them.
        rightAdapter = new RightAdapter(instance, groups);
        lvRight.setAdapter(rightAdapter);
        adapter =  new OnlineContactsAdapter(onlineContacts,instance);
        lvOnlineContacts.setAdapter(adapter);
    }

    /**
     * 切换按钮点击时

     */
    public void change(View view) {
        // The first branch is taken only when the contact list is hidden and there are rows to
        // return to; otherwise the button switches to the online list.
        AnimationUtil.aniZoomIn(view);
        // lvRight is not made visible here; GetChilds reloads the current node and sets it visible
        // in onPostExecute.
        if (lvRight.getVisibility() == View.GONE&&groups.size()>0) {
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
            ivChange.setImageResource(R.drawable.btn_to_online);
            if(id!=null){
                new GetChilds().execute(id);
            }

        } else {
            // notifyDataSetChanged pushes the list, which may have been cleared elsewhere without
            // notifying, to the ListView before it is shown and before the new fetch arrives.
            lvRight.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            lvOnlineContacts.setVisibility(View.VISIBLE);
            ivChange.setImageResource(R.drawable.btn_to_allcontact);
            if(isn!=null&&!isn.equals("")){
                new GetOnlineContacts(instance).execute(isn);
            }


        }
    }

    private void setListener(){
        rlChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(v);
            }
        });
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBack();
            }
        });
        // Selecting a day either restores the hidden contact list of the same day or resets the
        // stack to the new day and reloads.
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lyEmpty.setVisibility(View.GONE);
                ivChange.setImageResource(R.drawable.btn_to_online);
                //点击的日期和上次相同，且通讯录列表被隐藏时，重新显示通讯录
                if (selectPos == position && lvRight.getVisibility() == View.GONE&&groups.size()>0) {
                    lvRight.setVisibility(View.VISIBLE);
                }else{
                    // Clearing `last` before adding the day makes it the only stack entry, so
                    // mBack from this level finishes the activity.
                    last.clear();
                    BaseModel model = firstList.get(position);
                    last.add(model);
                    isn = ifnull(model.getStr("isn"),"");
                    DutyActivity.this.id = model.getStr("id");
                    new GetChilds().execute(model.getStr("id"));
                    selectPos = position;
                    // LeftAdapter colours rows by comparing with selectPos, so it must be redrawn
                    // after selectPos changes.
                    leftAdapter.notifyDataSetChanged();
                }
                // Runs in both branches so a day click always leaves the online list hidden and
                // emptied.
                lvOnlineContacts.setVisibility(View.GONE);
                onlineContacts.clear();
                }
        });
    }

    /**
     * 通信录/在线联系人列表为空时的处理
     */
    private void setEmpty(){
        // Example: the online list is showing and GetOnlineContacts returned zero rows, so the
        // empty view replaces both lists; groups is left untouched, so mBack still restores the
        // contact list when groups has rows.
        if((groups.size()==0&&lvRight.getVisibility()==View.VISIBLE)||(onlineContacts.size()==0&&lvOnlineContacts.getVisibility()==View.VISIBLE)){
            lyEmpty.setVisibility(View.VISIBLE);
            lvRight.setVisibility(View.GONE);
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
        }else{
            lyEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a clicked group the current node; `id` and `isn` are overwritten even when the id is
     * empty, but the stack push and reload happen only for a non-empty id.
     */
    private void groupClick(BaseModel model){
        DutyActivity.this.id = model.getStr("id");
        DutyActivity.this.isn = ifnull(model.getStr("isn"),"");
        if (!DutyActivity.this.ifEmpty(DutyActivity.this.id)) {
            last.add(model);
            // 点击父节点加载下级节点
            new GetChilds().execute(model.getStr("id"));
        }
    }

    /**
     * Tapping the row body opens the contact's detail screen, passing the row's "id" as
     * "contactid".
     */
    private void serItemListener(View v, final BaseModel model) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent toInfo = new Intent(instance,
                        ContactInfoActivity.class);
                toInfo.putExtra("contactid", model.getStr("id"));
                startActivity(toInfo);
            }
        });
    }

    /**
     * type 0 dials the "called" number at once; any other type first offers a video or phone
     * choice. The model keys read here are written by the adapters' getView before this listener
     * is attached.
     */
    private void setCallListener(RelativeLayout rlPhone,
                                 final BaseModel model, final int type) {
        rlPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 0) {
                    call(model.getStr("called"));
                } else {
                    CallDialogFragment callDialogFragment = new CallDialogFragment();
                    callDialogFragment.setSelectListener(new CallDialogFragment.SelectListener() {
                        @Override
                        public void vedio() {
                            String vedioStr = model.getStr("vedioNum");
                            String nameStr = model.getStr("vedioName");
                            // A video call is placed only when the Linphone service is ready;
                            // otherwise the service is started and the user is told to try again,
                            // so the first tap never places the call.
                            if (LinphoneService.isReady()) {
                                LinphoneManager.getInstance().newOutgoingCall(vedioStr, nameStr);
                                Intent intent = new Intent(instance, CallOutgoingActivity.class);
                                // Request code 1 tags the result of the outgoing-call screen.
                                startActivityForResult(intent, 1);
                            }else{
                                startVideoService();
                                toast("正在启动视频通讯服务，请重试…",1);
                            }

                        }

                        @Override
                        public void phone() {
                            call(model.getStr("called"));
                        }
                    });
                    callDialogFragment.show(getFragmentManager(), "call");

                }
            }
        });
    }

    /**
     * 返回按钮
     */
    public void mBack() {
        // Three levels of back: restore the contact list if it is hidden behind the online or
        // empty view, else go up one group, else leave.
        if (lvRight.getVisibility() == View.GONE&&groups.size()>0) {
            lyEmpty.setVisibility(View.GONE);
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
            lvRight.setVisibility(View.VISIBLE);
            ivChange.setImageResource(R.drawable.btn_to_online);
        }else if (last.size() > 1) {
            // Pops the current level and opens the parent again, so id and isn follow it.
            last.remove(last.size() - 1);
            // Example: with last = [day, A, B], B is dropped, then A is removed and handed to
            // groupClick, which pushes it again, giving [day, A] and a reload of A's children.
            groupClick(last.remove(last.size() - 1));
        } else {
            finish();
        }
    }

    /**
     * View-argument wrapper so back can be bound as a click handler; it behaves exactly like
     * mBack.
     */
    public void back(View view) {
        mBack();
    }

    /**
     * Loads the children of one node id and rebuilds the right list and its parent header on the
     * UI thread.
     */
    class GetChilds extends
            AsyncTask<String, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(String... arg0) {
            BaseModel obj = mService.getChilds(arg0[0]);
            List<BaseModel> list = null;
            try {
                // The service result holds the children as JSON text under "all"; a parse failure
                // is logged and yields null, which onPostExecute treats like an empty result.
                list = getObjsInfo(obj.getStr("all"));
            } catch (JSONException e) {
                Log.v(getClass().getName(), null != e.getMessage() ? e
                        .getMessage() : e.toString());
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseModel> object) {
            super.onPostExecute(object);
            // groups is cleared before the size check, so a null or empty result leaves the right
            // list without rows and setEmpty then shows the empty view.
            groups.clear();
            if (object != null && object.size() > 0) {
                groups.addAll(object);
                rightAdapter.notifyDataSetChanged();
                // A stack deeper than the day node means the header names the group being viewed;
                // its org line is hidden when it is empty or repeats the name.
                if (last.size() > 1) {
                    String name = last.get(last.size() - 1).getStr("name");
                    String orgname = last.get(last.size() - 1).getStr("orgname");
                    tvParent.setText(name);
                    tvParentOrg.setText(ifnull(orgname, ""));
                    if (ifEmpty(orgname) || orgname.equals(name)) {
                        tvParentOrg.setVisibility(View.GONE);
                    } else {
                        tvParentOrg.setVisibility(View.VISIBLE);
                    }
                    rlParent.setVisibility(View.VISIBLE);
                } else {
                    // At day level the header is hidden for day positions 0 to 6 and shows the day
                    // node's name and org for position 7 and later.
                    if(selectPos<7){
                        rlParent.setVisibility(View.GONE);
                    }else{
                        rlParent.setVisibility(View.VISIBLE);
                        tvParent.setText(firstList.get(selectPos).getStr("name"));
                        tvParentOrg.setText(ifnull(firstList.get(selectPos).getStr(
                                "orgname"), ""));
                        if (ifEmpty(firstList.get(selectPos).getStr("orgname"))) {
                            tvParentOrg.setVisibility(View.GONE);
                        } else {
                            tvParentOrg.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
            // The list is made visible before setEmpty so the check sees it as shown and can swap
            // in the empty view when groups is empty.
            lvRight.setVisibility(View.VISIBLE);
            setEmpty();
        }
    }

    /**
     * Loads the day nodes once at start-up, picks today's day and opens it.
     */
    class GetFirstRank extends BaseAsyncTask {
        public GetFirstRank(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            List<BaseModel> list = mService.getDutyGroups();
            return list;
        }

        @Override
        protected void onPostExecute(Object object) {
            firstList = (List<BaseModel>) object;
            if (firstList != null && firstList.size() > 0) {
                //先取到今天日期对应的一级节点
                for (int i = 0;i<firstList.size();i++){
                    // Each name is cut after its first "日" and parsed with a fixed year prefix,
                    // and only the day of month is compared with today. Example: "03月15日…" gives
                    // "03月15日", day 15; on any month's 15th that node matches, and the last
                    // matching index wins.
                    String name = firstList.get(i).getStr("name");
                    String str = name.substring(0,name.indexOf("日")+1);
                    if(DateUtil.parse("2019年"+str,"yyyy年MM月dd日").getDate()==Calendar.getInstance().getTime().getDate()){
                        selectPos = i;
                    }
                }
                // If no node matches, selectPos keeps its earlier value (0 at first), so the first
                // day is opened.
                leftAdapter = new LeftAdapter(instance, firstList, R.layout.duty_left);
                lvLeft.setAdapter(leftAdapter);
                lvLeft.setSelection(selectPos);
                // last is empty on this first load, so the day node becomes the stack's base entry
                // before its children are fetched.
                BaseModel model = firstList.get(selectPos);
                last.add(model);
                isn = ifnull(model.getStr("isn"),"");
                id = model.getStr("id");
                new GetChilds().execute(id);

            }
            super.onPostExecute(object);
        }

    }
    /**
     * 获取在线联系人列表
     */
    class GetOnlineContacts extends BaseAsyncTask {

        public GetOnlineContacts(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object... arg0) {

            // The single argument is the current node's isn value, passed in by change.
            return mService.getOnlineContacts(arg0[0].toString());
        }

        @Override
        protected void onPostExecute(Object object) {
            // Replaces the shared list in place so the adapter reference stays valid, then lets
            // setEmpty show the empty view on zero rows.
            onlineContacts.clear();
            onlineContacts.addAll((List<BaseModel>)object);
            adapter.notifyDataSetChanged();
            setEmpty();
            super.onPostExecute(object);
        }

    }



    /**
     * Holders cache row sub-views in each row's tag so recycled rows skip findViewById; each
     * holder fits only its own row layout.
     */
    private static class ContactViewHolder {
        TextView contactname;
        LinearLayout alpha;
        TextView mobile;
        TextView tvOrg;
        RelativeLayout callButton;
        RelativeLayout lyTop;
        ImageView ivCall;
        ImageView ivIcon;
        View view;
    }

    private static class GroupViewHolder {
        TextView groupname;
    }

    private static class FirstViewHolder {
        TextView tvName;
        TextView tvOrgname;
        ImageView leftImg;
        ImageView rightImg;
        RelativeLayout rlGroup;
    }

    /**
     * Renders the day list: a name such as "03月15日 周五" is split on "日" into "03月15日" on the first
     * line and " 周五" on the second.
     */
    class LeftAdapter extends BaseListAdapter<BaseModel>{

        public LeftAdapter(Context context, List<BaseModel> list, int itemLayoutId) {
            super(context, list, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, BaseModel item, int position) {
            TextView tv = (TextView) viewHolder.getView(R.id.tv_name);
            TextView tv2 = (TextView) viewHolder.getView(R.id.tv_nam2);
            tv.setText(item.getStr("name"));
            String[] strs = item.getStr("name").split("日");
            tv.setText(strs[0]+"日");
            if(strs.length>1){
                tv2.setText(strs[1]);
            }

            // Only the row at selectPos gets the white, blue-text, marked style; every other row
            // is reset to the grey style because rows are reused.
            if(position==selectPos){
                viewHolder.getConvertView().setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.parseColor("#0a79cb"));
                tv2.setTextColor(Color.parseColor("#0a79cb"));
                viewHolder.getView(R.id.span).setVisibility(View.VISIBLE);
            }else{
                viewHolder.getConvertView().setBackgroundColor(Color.parseColor("#eeeeec"));
                tv.setTextColor(Color.BLACK);
                tv2.setTextColor(Color.BLACK);
                viewHolder.getView(R.id.span).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders mixed rows of the right list: contacts, groups and rank-2 groups, each with its own
     * layout and holder.
     */
    public class RightAdapter extends BaseAdapter implements ListAdapter {

        private List<BaseModel> list;
        private Context context;

        public RightAdapter(Context context, List<BaseModel> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Returning 3 lets ListView keep separate recycled views per type, so the holder cast in
         * getView always matches the layout.
         */
        @Override
        public int getViewTypeCount() {
            return TYPECOUNT;
        }

        /**
         * Rank decides the row type: missing or the literal text "null" is a contact, "2" is
         * FIRSTTYPE, and any other value is a plain group.
         */
        @Override
        public int getItemViewType(int position) {
            if (list.get(position).getStr("rank") == null||list.get(position).getStr("rank").equals("null")) {
                return CONTACTTYPE;
            } else {
                if(list.get(position).getStr("rank").equals("2")){
                    return FIRSTTYPE;
                }else{
                    return GROUPTYPE;
                }
            }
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
            if (getItemViewType(position) == CONTACTTYPE) {
                ContactViewHolder contactViewHolder;
                View v;
                if (convertView == null) {
                    contactViewHolder = new ContactViewHolder();
                    v = LayoutInflater.from(context).inflate(
                            R.layout.li_contact, null);
                    contactViewHolder.callButton = (RelativeLayout) v
                            .findViewById(R.id.btn_call);
                    contactViewHolder.lyTop = (RelativeLayout) v.findViewById(R.id.lyTop);
                    contactViewHolder.alpha = (LinearLayout) v
                            .findViewById(R.id.ll_alpha);
                    contactViewHolder.contactname = (TextView) v
                            .findViewById(R.id.tv_name);
                    contactViewHolder.mobile = (TextView) v
                            .findViewById(R.id.tv_tel);
                    contactViewHolder.tvOrg = (TextView) v.findViewById(R.id.tv_org);
                    contactViewHolder.ivIcon = (ImageView) v
                            .findViewById(R.id.ivIcon);
                    contactViewHolder.ivCall = (ImageView) v
                            .findViewById(R.id.ivCall);
                    contactViewHolder.view = (View)v.findViewById(R.id.view);
                    v.setTag(contactViewHolder);
                } else {
                    v = convertView;
                    contactViewHolder = (ContactViewHolder) v.getTag();
                }
                final BaseModel model = list.get(position);
                // A missing iscommand counts as "0"; the divider is hidden on the last command row
                // before a non-command row, and the next check shows a 10dp top block on the first
                // non-command row after a command row.
                String isCommand = ifnull(model.getStr("iscommand"), "0");
                if(position + 1<getCount() && isCommand.equals("1") && ifnull(list.get(position+1).getStr("iscommand"), "0").equals("0")){
                    contactViewHolder.view.setVisibility(View.GONE);
                }else{
                    contactViewHolder.view.setVisibility(View.VISIBLE);
                }
                if(position != 0 && isCommand.equals("0") && "1".equals(list.get(position-1).getStr("iscommand"))){
                    contactViewHolder.lyTop.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contactViewHolder.lyTop.getLayoutParams();
                    layoutParams.bottomMargin = DensityUtils.dip2px(context,10);
                    contactViewHolder.lyTop.setLayoutParams(layoutParams);
                }else{
                    contactViewHolder.lyTop.setVisibility(View.GONE);
                }
                // Org line is the position (or "#" when missing) plus an area suffix only for area
                // "1" or "2".
                StringBuffer stringBuffer = new StringBuffer(ifnull(model.getStr("position"), "#"));
                if("1".equals(model.getStr("area"))){
                    stringBuffer.append("（驻总指挥部）") ;
                }else if("2".equals(model.getStr("area"))){
                    stringBuffer.append("（驻温泉公园）");
                }
                contactViewHolder.tvOrg.setText(stringBuffer.toString());
                // Shows the alias unless it is missing or the text "null", then falls back to the
                // name.
                if ((model.getStr("alias")) == null||(model.getStr("alias")).equals("null") ){
                    contactViewHolder.contactname
                            .setText("" + model.get("name"));
                }else{
                    contactViewHolder.contactname
                            .setText("" + model.get("alias"));
                }
                // The section header shows on the first row and wherever position or area differs
                // from the previous row, grouping rows that share both.
                if (position == 0) {
                    contactViewHolder.alpha.setVisibility(View.VISIBLE);
                } else {
                    String org = model.getStr("position");
                    if (TextUtils.equals(org, list.get(position - 1).getStr("position"))&&
                            TextUtils.equals(model.getStr("area"), list.get(position - 1).getStr("area"))) {
                        contactViewHolder.alpha.setVisibility(View.GONE);
                    } else {
                        contactViewHolder.alpha.setVisibility(View.VISIBLE);
                    }
                }
                // callnos is read as "type,number;type,number"; a type-2 entry beats a type-1
                // entry. Example: "1,5550100;2,8001" gives "8001", "1,5550100" gives "5550100",
                // and neither gives "".
                String callArr = model.get("callnos").toString();
                if (callArr.indexOf("2,") > -1) {
                    called = callArr.substring(callArr.indexOf("2,")).split(";")[0]
                            .split(",")[1];
                } else if (callArr.indexOf("1,") > -1) {
                    called = callArr.substring(callArr.indexOf("1,")).split(";")[0]
                            .split(",")[1];
                } else {
                    called = "";
                }
                String vedioStr = ifnull(model.getStr("videophone"),"");
                model.put("called", called);
                model.put("vedioNum", vedioStr);
                // vedioName takes the text just set on the name view, so it must come after the
                // alias/name step above.
                model.put("vedioName",contactViewHolder.contactname.getText());
                contactViewHolder.mobile.setText(called);

                // Status "1" or "0" means a video-capable contact with the choice dialog; any
                // other or missing status gets the plain icon and a direct phone call.
                String status = ifnull(model.getStr("status"), "-1");
                if (status.equals("1")) {
                    contactViewHolder.ivIcon.setBackgroundResource(R.drawable.contact_vedio1);
                    setCallListener(contactViewHolder.callButton, model, 1);
                } else if (status.equals("0")) {
                    contactViewHolder.ivIcon.setBackgroundResource(R.drawable.contact_vedio0);
                    setCallListener(contactViewHolder.callButton, model, 1);
                } else {
                    contactViewHolder.ivIcon.setBackgroundResource(R.drawable.img_contact_item);
                    setCallListener(contactViewHolder.callButton, model, 0);
                }
                serItemListener(v,model);
                return v;
            }else if (getItemViewType(position) == GROUPTYPE) {
                GroupViewHolder groupViewHolder;
                View vv;
                if (convertView == null) {
                    groupViewHolder = new GroupViewHolder();
                    vv = LayoutInflater.from(context).inflate(
                            R.layout.li_group, null);
                    groupViewHolder.groupname = (TextView) vv
                            .findViewById(R.id.tv_name);
                    vv.setTag(groupViewHolder);
                } else {
                    vv = convertView;
                    groupViewHolder = (GroupViewHolder) vv.getTag();
                }
                // Both group row types open the clicked node through groupClick, which pushes it
                // on the stack and reloads the list.
                final BaseModel g_model = list.get(position);
                groupViewHolder.groupname.setText(g_model.getStr("name"));
                vv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupClick(g_model);
                    }
                });
                return vv;
            }else if (getItemViewType(position) == FIRSTTYPE) {
                FirstViewHolder fHolder;
                View vvv;
                if (convertView == null) {
                    fHolder = new FirstViewHolder();
                    vvv = LayoutInflater.from(context).inflate(
                            R.layout.li_first_group, null);
                    fHolder.leftImg = (ImageView)vvv.findViewById(R.id.iv_group);
                    fHolder.tvName = (TextView)vvv.findViewById(R.id.tv_name);
                    fHolder.rightImg = (ImageView)vvv.findViewById(R.id.iv_right_btn);
                    fHolder.rlGroup = (RelativeLayout)vvv.findViewById(R.id.rl_group);
                    fHolder.tvOrgname = (TextView)vvv.findViewById(R.id.tv_orgname);
                    vvv.setTag(fHolder);
                } else {
                    vvv = convertView;
                    fHolder = (FirstViewHolder) vvv.getTag();
                }
                final BaseModel g_model = list.get(position);
                // The org line is hidden when empty, and its text is set either way so a recycled
                // row never shows stale text.
                if (ifEmpty(g_model.getStr("orgname"))) {
                    fHolder.tvOrgname.setVisibility(View.GONE);
                } else {
                    fHolder.tvOrgname.setVisibility(View.VISIBLE);
                }
                fHolder.tvOrgname.setText(ifnull(g_model.getStr("orgname"), ""));
                fHolder.tvName.setText(g_model.getStr("name"));
                // Rows after the first alternate colour schemes: positions 1, 3, 5 get the orange
                // set and 2, 4 the blue set; position 0 keeps whatever colours its view already
                // has.
                if(position>0){
                    if((position-1)%2==0){
                        fHolder.rlGroup.setBackgroundColor(Color.parseColor("#faf3e6"));
                        fHolder.leftImg.setBackgroundResource(R.drawable.img_group2);
                        fHolder.rightImg.setBackgroundResource(R.drawable.img_right2);
                        fHolder.tvName.setTextColor(Color.parseColor("#e6960b"));
                        fHolder.tvOrgname.setTextColor(Color.parseColor("#e6960b"));
                    }else{
                        fHolder.rlGroup.setBackgroundColor(Color.parseColor("#e6f1fa"));
                        fHolder.leftImg.setBackgroundResource(R.drawable.img_group3);
                        fHolder.rightImg.setBackgroundResource(R.drawable.img_right3);
                        fHolder.tvName.setTextColor(Color.parseColor("#0a79cb"));
                        fHolder.tvOrgname.setTextColor(Color.parseColor("#0a79cb"));
                    }
                }
                vvv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupClick(g_model);
                    }
                });
                return vvv;
            }
            // Reached only if getItemViewType returned an id outside the three handled types.
            return convertView;
        }
    }
    private static class OnlineContactHolder{
        TextView contactname;
        LinearLayout alpha;
        TextView mobile;
        TextView tvOrg;
        RelativeLayout callButton;
        ImageView ivIcon;
    }

    /**
     * Renders the online contacts of the current node, using the same call-number parsing as
     * contact rows but choosing the call mode by the video number.
     */
    private class OnlineContactsAdapter extends BaseAdapter{
        private List<BaseModel> model;
        private Context mContext;
        public OnlineContactsAdapter(List<BaseModel> s,Context context){
            model = s;
            mContext = context;
        }
        @Override
        public int getCount() {
            return model == null ? 0 : model.size();
        }

        /**
         * Returns null for an empty list; getView skips binding then and returns the bare row.
         */
        @Override
        public BaseModel getItem(int i) {
            if(model!=null&&model.size()!=0){
                return model.get(i);
            }else{
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OnlineContactHolder onlineHolder;
            View v;
            if (view == null) {
                onlineHolder = new OnlineContactHolder();
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.li_online_contact, null);
                onlineHolder.callButton = (RelativeLayout) v
                        .findViewById(R.id.btn_call);
                onlineHolder.alpha = (LinearLayout) v
                        .findViewById(R.id.ll_alpha);
                onlineHolder.contactname = (TextView) v
                        .findViewById(R.id.tv_name);
                onlineHolder.mobile = (TextView) v
                        .findViewById(R.id.tv_tel);
                onlineHolder.tvOrg = (TextView) v.findViewById(R.id.tv_org);
                onlineHolder.ivIcon = (ImageView) v
                        .findViewById(R.id.ivIcon);
                v.setTag(onlineHolder);
            } else {
                v = view;
                onlineHolder = (OnlineContactHolder) v.getTag();
            }
            final BaseModel con = getItem(i);
            if(con != null){
                // Org line is "dept--position", with "" for a missing dept, "#" for a missing
                // position, and the same area suffixes as contact rows.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(ifnull(con.getStr("dept"),"")).append("--")
                .append(ifnull(con.getStr("position"), "#"));
                if("1".equals(con.getStr("area"))){
                    stringBuffer.append("（驻总指挥部）") ;
                }else if("2".equals(con.getStr("area"))){
                    stringBuffer.append("（驻温泉公园）");
                }
                onlineHolder.tvOrg.setText(stringBuffer.toString());
                if ((con.getStr("alias")) == null||(con.getStr("alias")).equals("null") ){
                    onlineHolder.contactname
                            .setText("" + con.get("name"));
                }else{
                    onlineHolder.contactname
                            .setText("" + con.get("alias"));
                }
                // Unlike the right list, rows here are grouped by position alone; area is not
                // compared.
                if (i == 0) {
                    onlineHolder.alpha.setVisibility(View.VISIBLE);
                } else {
                    String org = con.getStr("position");
                    if (TextUtils.equals(org, getItem(i - 1).getStr("position"))) {
                        onlineHolder.alpha.setVisibility(View.GONE);
                    } else {
                        onlineHolder.alpha.setVisibility(View.VISIBLE);
                    }
                }
                String callArr = con.get("callnos").toString();
                if (callArr.indexOf("2,") > -1) {
                    called = callArr.substring(callArr.indexOf("2,")).split(";")[0]
                            .split(",")[1];
                } else if (callArr.indexOf("1,") > -1) {
                    called = callArr.substring(callArr.indexOf("1,")).split(";")[0]
                            .split(",")[1];
                } else {
                    called = "";
                }
                String vedioStr = ifnull(con.getStr("videophone"),"");
                con.put("called", called);
                con.put("vedioNum", vedioStr);
                con.put("vedioName",onlineHolder.contactname.getText());
                onlineHolder.mobile.setText(called);
                // An empty videophone value gives the offline icon and a direct phone call; any
                // value gives the online icon and the video-or-phone dialog.
                if (vedioStr.equals("")) {
                    onlineHolder.ivIcon.setBackgroundResource(R.drawable.contact_vedio0);
                    setCallListener(onlineHolder.callButton, con, 0);
                } else {
                    onlineHolder.ivIcon.setBackgroundResource(R.drawable.contact_vedio1);
                    setCallListener(onlineHolder.callButton, con, 1);
                }
                serItemListener(v,con);
            }
            return v;
        }
    }
}
