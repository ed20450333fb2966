/*
 * Shows an organisation directory in two panes: a left list of top-level groups loaded once by
 * GetFirstRank, and a right list of the selected group's child groups and contacts loaded by
 * GetChilds. A toggle swaps the right pane for a list of online contacts, fetched by the current
 * group's isn. Opening a group pushes it onto the last stack and reloads the right pane. Back,
 * from the key or a view, first leaves online mode, then pops that stack, then closes the
 * activity. Contact rows parse a dialable number from callnos and write it and the video number
 * into their model, which the call and item listeners read. When started with isSelect, tapping a
 * contact returns its details to the caller instead of opening its detail screen.
 */
package net.quamebex.androidglzn.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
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
import net.norbenix.util.DensityUtils;
import net.norbenix.util.ShareUtil;

import org.json.JSONException;

/**
 * 通讯录主页
 */
public class CommandSysActivity extends BaseActivity {
    @BindView(R.id.lv_left)
    ListView lvLeft;
    @BindView(R.id.lv_right)
    ListView lvRight;
    @BindView(R.id.tv_parent_name)
    TextView tvParent;
    @BindView(R.id.tv_parentorg)
    TextView tvParentOrg;
    /**
     * Shown in place of lvRight while online mode is on.
     */
    @BindView(R.id.lvContastVideo)
    ListView lvOnlineContacts;
    @BindView(R.id.ivChange)
    ImageView ivChange;
    /**
     * Holds the online/directory toggle; init hides it when no stored videophone value exists.
     */
    @BindView(R.id.rlChange)
    RelativeLayout rlChange;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    /**
     * Scratch value for the number parsed in whichever row either adapter bound last; each row
     * copies it into its own model under called, and the listeners read that copy.
     */
    private String called = "";
    /**
     * Navigation stack of opened groups, with the left-pane group at index 0 and the group whose
     * children are shown at the end; its size drives the header in GetChilds and the up-one-level
     * step in mBack.
     */
    private List<BaseModel> last = new ArrayList<>();
    /**
     * Backing list of rightAdapter, cleared and refilled in place so the adapter keeps seeing the
     * same list object.
     */
    private List<BaseModel> groups = new ArrayList<>();
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ContactService mService;
    /**
     * Backing list of the online adapter, updated in place like groups.
     */
    private List<BaseModel> onlineContacts = new ArrayList<>();
    private OnlineContactsAdapter adapter;
    private View lyEmpty;
    /**
     * Index into firstList of the highlighted left item; it starts at 0, so GetFirstRank opens the
     * first top-level group.
     */
    private int selectPos;
    /**
     * isn of the current group, passed to getOnlineContacts; stored as an empty string when
     * missing, and change then sends no request.
     */
    private String isn;
    private String ownNum;
    /**
     * id of the group whose children were last requested; change reloads it when leaving online
     * mode.
     */
    private String id;
    /**
     * Top-level groups; null until GetFirstRank delivers a result.
     */
    private List<BaseModel> firstList;
    LeftAdapter leftAdapter;
    RightAdapter rightAdapter;
    /**
     * Picker mode: contact taps return a result instead of opening ContactInfoActivity.
     */
    private boolean isSelect;

    /**
     * View type codes for RightAdapter. Android requires getItemViewType to return values from 0
     * to getViewTypeCount minus one, so TYPECOUNT must stay one above the largest code.
     */
    private static final int CONTACTTYPE = 0;
    private static final int GROUPTYPE = 1;
    private static final int FIRSTTYPE = 2;
    private static final int TYPECOUNT = 3;

    /**
     * Order matters: init binds views and attaches adapters before setListener uses lvLeft, and
     * GetFirstRank starts last so its results find adapters in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_sys);
        init();
        setListener();
        new GetFirstRank(instance).execute();
    }

    private void init() {
        ButterKnife.bind(instance);
        mService = new ContactService(instance);
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        lyEmpty = findViewById(R.id.lyEmpty);
        // A missing or empty stored videophone value hides the toggle, leaving only the directory
        // view.
        ownNum = ifnull(ShareUtil.getString(instance.getApplicationContext(), "PASSNAME", "videophone", ""), "");
        if (ownNum.equals("")) {
            rlChange.setVisibility(View.GONE);
        }
        // The adapters wrap the shared lists, so later in-place changes followed by
        // notifyDataSetChanged refresh them.
        rightAdapter = new RightAdapter(instance, groups);
        lvRight.setAdapter(rightAdapter);
        adapter = new OnlineContactsAdapter(onlineContacts, instance);
        lvOnlineContacts.setAdapter(adapter);
    }

    /**
     * Throughout the class, "lvRight gone while groups is not empty" is the test for online mode.
     */
    public void change(View view) {
        AnimationUtil.aniZoomIn(view);
        if (lvRight.getVisibility() == View.GONE && groups.size() > 0) {
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
            ivChange.setImageResource(R.drawable.btn_to_online);
            // Reloading children through GetChilds is what makes lvRight visible again.
            if (id != null) {
                new GetChilds().execute(id);
            }
        } else {
            // Entering online mode shows whatever onlineContacts holds until GetOnlineContacts
            // replaces it.
            lvRight.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            lvOnlineContacts.setVisibility(View.VISIBLE);
            ivChange.setImageResource(R.drawable.btn_to_allcontact);
            if (isn != null && !isn.equals("")) {
                new GetOnlineContacts(instance).execute(isn);
            }
        }
    }

    private void setListener() {
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                lyEmpty.setVisibility(View.GONE);
                ivChange.setImageResource(R.drawable.btn_to_online);
                // Tapping the already selected item while in online mode only reveals the cached
                // right list, without reloading.
                if (selectPos == position && lvRight.getVisibility() == View.GONE && groups.size() > 0) {
                    lvRight.setVisibility(View.VISIBLE);
                } else {
                    // Any other tap resets the stack to that one top-level group, so back from its
                    // children finishes the activity.
                    last.clear();
                    BaseModel group = firstList.get(position);
                    last.add(group);
                    isn = ifnull(group.getStr("isn"), "");
                    // The field is qualified because the callback's long id parameter shadows it.
                    CommandSysActivity.this.id = group.getStr("id");
                    new GetChilds().execute(group.getStr("id"));
                    selectPos = position;
                    // Refreshes the left rows so LeftAdapter repaints the highlight for the new
                    // selectPos.
                    leftAdapter.notifyDataSetChanged();
                }
                // Both branches leave online mode.
                lvOnlineContacts.setVisibility(View.GONE);
                onlineContacts.clear();
            }
        });
    }

    /**
     * Shows lyEmpty and hides both lists when the visible list has no rows; otherwise only hides
     * lyEmpty. Loaders call it after setting visibility. Example: GetChilds returns nothing,
     * lvRight was just made visible and groups is empty, so the empty view replaces the list.
     */
    private void setEmpty() {
        if ((groups.size() == 0 && lvRight.getVisibility() == View.VISIBLE)|| (onlineContacts.size() == 0 && lvOnlineContacts.getVisibility() == View.VISIBLE)) {
            lyEmpty.setVisibility(View.VISIBLE);
            lvRight.setVisibility(View.GONE);
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
        } else {
            lyEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Sets id and isn before the check, even when id turns out empty; the group is pushed and its
     * children loaded only for a non-empty id.
     */
    private void groupClick(BaseModel group) {
        id = group.getStr("id");
        isn = ifnull(group.getStr("isn"), "");
        if (!ifEmpty(id)) {
            last.add(group);
            new GetChilds().execute(id);
        }
    }

    /**
     * Three stages: leave online mode, else go up one group level, else close the activity.
     */
    public void mBack() {
        if (lvRight.getVisibility() == View.GONE && groups.size() > 0) {
            lyEmpty.setVisibility(View.GONE);
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
            lvRight.setVisibility(View.VISIBLE);
            ivChange.setImageResource(R.drawable.btn_to_online);
        } else {
            // Example: with last = [A, B, C], both removes leave [A], then groupClick pushes B
            // back, giving [A, B] and loading B's children.
            if (last.size() > 1) {
                // Pops the current entry and opens the parent again, so id and isn follow it.
                last.remove(last.size() - 1);
                groupClick(last.remove(last.size() - 1));
            } else {
                // In picker mode the caller gets result code 4 with no data, distinct from the
                // code 1 sent with a chosen contact.
                if (isSelect) {
                    setResult(4);
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Loads the children of the group id passed to execute and rebuilds the right pane and its
     * header.
     */
    class GetChilds extends AsyncTask<String, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(String... params) {

            // The service result carries the child list as a JSON string under all; a parse
            // failure is logged and yields null, which onPostExecute handles like an empty result.
            BaseModel bm = mService.getChilds(params[0]);
            List<BaseModel> list = null;
            try {
                list = getObjsInfo(bm.getStr("all"));
            } catch (JSONException e) {
                Log.v(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseModel> list) {
            super.onPostExecute(list);
            // Cleared before the check, so a failed or empty load leaves no rows and setEmpty then
            // shows lyEmpty.
            groups.clear();
            if (list != null && list.size() > 0) {
                groups.addAll(list);
                rightAdapter.notifyDataSetChanged();
                // Below the top level the header names the group just opened, the last stack
                // entry; its orgname line hides when empty or equal to the name.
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

                    // At the top level the header stays hidden for left positions 0 to 6, and from
                    // 7 on shows the selected left item's name and orgname.
                    if (selectPos < 7) {
                        rlParent.setVisibility(View.GONE);
                    } else {
                        rlParent.setVisibility(View.VISIBLE);
                        tvParent.setText(firstList.get(selectPos).getStr("name"));
                        tvParentOrg.setText(ifnull(firstList.get(selectPos).getStr("orgname"), ""));
                        if (ifEmpty(firstList.get(selectPos).getStr("orgname"))) {
                            tvParentOrg.setVisibility(View.GONE);
                        } else {
                            tvParentOrg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Made visible on every path so setEmpty can judge the directory view.
            lvRight.setVisibility(View.VISIBLE);
            setEmpty();
        }
    }

    /**
     * Normal mode opens ContactInfoActivity for the model's id; picker mode returns the contact as
     * result code 1 and closes.
     */
    private void serItemListener(View view, final BaseModel model) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isSelect) {
                    Intent intent = new Intent(instance, ContactInfoActivity.class);
                    intent.putExtra("contactid", model.getStr("id"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    String pid = null;
                    // personid falls back to the contact's own id when userid is missing or orgid
                    // is the string "null"; otherwise userid is sent.
                    if(model.getStr("userid") == null || model.getStr("orgid").equals("null")){
                        pid = model.getStr("id");
                    }else{
                        pid = model.getStr("userid");
                    }
                    intent.putExtra("name", model.getStr("name"));
                    // called is the number a getView wrote into the model, not a field sent by the
                    // server.
                    intent.putExtra("called", model.getStr("called"));
                    intent.putExtra("orgname", model.getStr("dept"));
                    intent.putExtra("orgid", model.getStr("orgid"));
                    intent.putExtra("personid", pid);
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    /**
     * type 0 dials the model's called number directly; any other type opens CallDialogFragment
     * offering a video or a phone call.
     */
    private void setCallListener(RelativeLayout call, final BaseModel model, final int type) {
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    CommandSysActivity.this.call(model.getStr("called"));
                } else {
                    CallDialogFragment dialog = new CallDialogFragment();
                    dialog.setSelectListener(new CallDialogFragment.SelectListener() {
                        @Override
                        public void vedio() {
                            String called = model.getStr("vedioNum");
                            String displayName = model.getStr("vedioName");
                            // A video call needs the Linphone service ready; if it is not, the
                            // service is started and the user is asked to retry, so that tap
                            // places no call.
                            if (LinphoneService.isReady()) {
                                LinphoneManager.getInstance().newOutgoingCall(called, displayName);
                                Intent calloutActivity = new Intent(instance, CallOutgoingActivity.class);
                                // The outgoing-call screen opens with request code 1 right after
                                // the call is placed.
                                startActivityForResult(calloutActivity, 1);
                            } else {
                                startVideoService();
                                toast("正在启动视频通讯服务，请重试…",1);
                            }

                        }

                        @Override
                        public void phone() {
                            call(model.getStr("called"));
                        }
                    });
                    dialog.show(getFragmentManager(), "call");

                }
            }
        });
    }

    /**
     * 本单位人员的Adapter
     */
    public class RightAdapter extends BaseAdapter implements ListAdapter {

        private Context context;
        private List<BaseModel> list;

        /**
         * Keeps the given list reference, so in this activity it renders groups as that list
         * changes.
         */
        public RightAdapter(Context context, List<BaseModel> contactlist) {
            this.context = context;
            this.list = contactlist;
        }

        @Override
        public int getCount() {

            // A null list counts as zero rows.
            if (list == null) {
                return 0;
            }
            return list.size();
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
        public int getViewTypeCount() {

            return TYPECOUNT;
        }

        /**
         * Classifies a row by rank: missing or the string "null" is a contact, "2" a top-level
         * style group, any other value a plain group. The same rank must map to the same holder
         * class, since recycled views are cast by type.
         */
        @Override
        public int getItemViewType(int position) {
            if (list.get(position).getStr("rank") == null || list.get(position).getStr("rank").equals("null")) {
                return CONTACTTYPE;
            } else {
                if (list.get(position).getStr("rank").equals("2")) {
                    return FIRSTTYPE;
                } else {
                    return GROUPTYPE;
                }
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder cholder = null;
            GroupViewHolder gholder = null;
            FirstViewHolder fholder = null;

            // ListView hands back a convertView only from rows of the same type, so each branch's
            // tag cast matches its holder.
            if (getItemViewType(position) == CONTACTTYPE) {

                if (convertView == null) {
                    cholder = new ContactViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.li_contact, null);
                    cholder.callButton = (RelativeLayout) convertView.findViewById(R.id.btn_call);
                    cholder.lyTop = (RelativeLayout) convertView.findViewById(R.id.lyTop);
                    cholder.alpha = (LinearLayout) convertView.findViewById(R.id.ll_alpha);
                    cholder.contactname = (TextView) convertView.findViewById(R.id.tv_name);
                    cholder.mobile = (TextView) convertView.findViewById(R.id.tv_tel);
                    cholder.tvOrg = (TextView) convertView.findViewById(R.id.tv_org);
                    cholder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                    cholder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
                    cholder.view = convertView.findViewById(R.id.view);
                    convertView.setTag(cholder);
                } else {
                    cholder = (ContactViewHolder) convertView.getTag();
                }
                final BaseModel model = list.get(position);
                String iscommand = ifnull(model.getStr("iscommand"), "0");
                // The divider hides on the last command row before a non-command row; a missing
                // iscommand counts as 0. Example: rows 0 to 2 with iscommand 1, 1, 0: row 1 hides
                // its divider because row 2 is not a command row.
                if (position + 1 < getCount() && iscommand.equals("1") && ifnull(list.get(position + 1).getStr("iscommand"), "0").equals("0")) {
                    cholder.view.setVisibility(View.GONE);
                } else {
                    cholder.view.setVisibility(View.VISIBLE);
                }
                // The first non-command row after command rows shows lyTop with a 10dp bottom
                // margin; in the 1, 1, 0 example that is row 2.
                if (position != 0 && iscommand.equals("0") && ifnull(list.get(position - 1).getStr("iscommand"), "0").equals("1")) {
                    cholder.lyTop.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cholder.lyTop.getLayoutParams();
                    lp.bottomMargin = DensityUtils.dip2px(context, 10);
                    cholder.lyTop.setLayoutParams(lp);
                } else {
                    cholder.lyTop.setVisibility(View.GONE);
                }

                // The position text, or # when missing, is also the key for the section header
                // below.
                cholder.tvOrg.setText(ifnull(model.getStr("position"), "#"));
                // The alias wins over the name unless it is missing or the string "null".
                if(model.getStr("alias")!=null  && !model.getStr("alias").equals("null")){
                    cholder.contactname.setText(model.get("alias") + "");
                }else{
                    cholder.contactname.setText(model.get("name") + "");
                }

                // A header shows on row 0 and wherever the position differs from the row above, so
                // adjacent rows with the same position share one header.
                if (position == 0 || !ifnull(model.getStr("position"), "#")
                        .equals(ifnull(list.get(position - 1).getStr("position"), "#"))) {
                    cholder.alpha.setVisibility(View.VISIBLE);
                } else {
                    cholder.alpha.setVisibility(View.GONE);
                }

                // Prefers a "2," entry over a "1," entry. Example: "1,111;2,222" finds "2," at the
                // second entry, the substring is "2,222", splitting on ; keeps "2,222", and
                // splitting on , gives "222". With neither prefix, called is empty.
                String str = model.get("callnos").toString();
                if (str.indexOf("2,") > -1) {
                    called = str.substring(str.indexOf("2,")).split(";")[0].split(",")[1];
                } else if (str.indexOf("1,") > -1) {
                    called = str.substring(str.indexOf("1,")).split(";")[0].split(",")[1];
                } else {
                    called = "";
                }
                final String videoNum = ifnull(model.getStr("videophone"), "");
                // Writes the derived numbers into the model, because setCallListener and
                // serItemListener read them from there later.
                model.put("called", called);
                model.put("vedioNum", videoNum);
                // Copies the displayed label, so the video call shows the alias when one is set.
                model.put("vedioName", cholder.contactname.getText());
                cholder.mobile.setText(called);
                String status = ifnull(model.getStr("status"), "-1");
                // Status 1 and 0 differ only in icon and both open the call dialog; any other or
                // missing status (default "-1") dials the phone number directly.
                if (status.equals("1")) {
                    cholder.ivIcon.setBackgroundResource(R.drawable.contact_vedio1);
                    setCallListener(cholder.callButton, model, 1);
                } else if (status.equals("0")) {
                    cholder.ivIcon.setBackgroundResource(R.drawable.contact_vedio0);
                    setCallListener(cholder.callButton, model, 1);
                } else {
                    cholder.ivIcon.setBackgroundResource(R.drawable.img_contact_item);
                    setCallListener(cholder.callButton, model, 0);
                }
                // Listeners are attached on every bind so a recycled row acts on its current
                // model.
                serItemListener(convertView, model);

            } else if (getItemViewType(position) == GROUPTYPE) {
                if (convertView == null) {
                    gholder = new GroupViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.li_group, null);
                    gholder.groupname = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(gholder);
                } else {
                    gholder = (GroupViewHolder) convertView.getTag();
                }
                final BaseModel model = list.get(position);
                gholder.groupname.setText(model.getStr("name"));
                // Tapping a group row drills into it through groupClick, which pushes it onto
                // last.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        groupClick(model);
                    }
                });
            } else if (getItemViewType(position) == FIRSTTYPE) {

                if (convertView == null) {
                    fholder = new FirstViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.li_first_group, null);
                    fholder.leftImg = (ImageView) convertView.findViewById(R.id.iv_group);
                    fholder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    fholder.rightImg = (ImageView) convertView.findViewById(R.id.iv_right_btn);
                    fholder.rlGroup = (RelativeLayout) convertView.findViewById(R.id.rl_group);
                    fholder.tvOrgname = (TextView) convertView.findViewById(R.id.tv_orgname);
                    convertView.setTag(fholder);
                } else {
                    fholder = (FirstViewHolder) convertView.getTag();
                }
                final BaseModel model = list.get(position);
                // The orgname line hides when empty so the name is shown alone.
                if (ifEmpty(model.getStr("orgname"))) {
                    fholder.tvOrgname.setVisibility(View.GONE);
                } else {
                    fholder.tvOrgname.setVisibility(View.VISIBLE);
                }
                fholder.tvOrgname.setText(ifnull(model.getStr("orgname"), ""));
                fholder.tvName.setText(model.getStr("name"));

                // Row 0 gets no colours here; from row 1 on the tints alternate. Example: row 1
                // gives (1-1)%2 == 0, so orange; row 2 gives 1, so blue.
                if (position > 0) {
                    if ((position - 1) % 2 == 0) {
                        fholder.rlGroup.setBackgroundColor(Color.parseColor("#faf3e6"));
                        fholder.leftImg.setBackgroundResource(R.drawable.img_group2);
                        fholder.rightImg.setBackgroundResource(R.drawable.img_right2);
                        fholder.tvName.setTextColor(Color.parseColor("#e6960b"));
                        fholder.tvOrgname.setTextColor(Color.parseColor("#e6960b"));
                    } else {
                        fholder.rlGroup.setBackgroundColor(Color.parseColor("#e6f1fa"));
                        fholder.leftImg.setBackgroundResource(R.drawable.img_group3);
                        fholder.rightImg.setBackgroundResource(R.drawable.img_right3);
                        fholder.tvName.setTextColor(Color.parseColor("#0a79cb"));
                        fholder.tvOrgname.setTextColor(Color.parseColor("#0a79cb"));
                    }
                }
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        groupClick(model);
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Renders online contacts like directory contact rows, but picks the call mode from whether a
     * video number exists instead of from status.
     */
    private class OnlineContactsAdapter extends BaseAdapter {
        private List<BaseModel> model;
        private Context mContext;

        public OnlineContactsAdapter(List<BaseModel> model, Context mContext) {
            this.model = model;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return model == null ? 0 : model.size();
        }

        @Override
        public BaseModel getItem(int position) {
            // Returns null for an empty list; getView skips binding when it gets null.
            if (model == null || model.size() == 0) {
                return null;
            }
            return model.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OnlineContactHolder holder = null;
            if (convertView == null) {
                holder = new OnlineContactHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.li_online_contact, null);
                holder.callButton = (RelativeLayout) convertView.findViewById(R.id.btn_call);
                holder.alpha = (LinearLayout) convertView.findViewById(R.id.ll_alpha);
                holder.contactname = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mobile = (TextView) convertView.findViewById(R.id.tv_tel);
                holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_org);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                convertView.setTag(holder);
            } else {
                holder = (OnlineContactHolder) convertView.getTag();
            }
            BaseModel contact = getItem(position);
            if (contact != null) {
                // Shows dept--position with empty and # defaults; for example, missing dept and
                // position give "--#".
                StringBuffer buffer = new StringBuffer().append(ifnull(contact.getStr("dept"), "")).append
                        ("--").append(ifnull(contact.getStr("position"), "#"));
                holder.tvOrg.setText(buffer.toString());
                if(contact.getStr("alias")!=null  && !contact.getStr("alias").equals("null")){
                    holder.contactname.setText(contact.get("alias") + "");
                }else{
                    holder.contactname.setText(contact.get("name") + "");
                }
                // Same header rule as the directory list: a new header wherever the position
                // changes from the row above.
                if (position == 0 || !ifnull(contact.getStr("position"), "#")
                        .equals(ifnull(getItem(position - 1).getStr("position"), "#"))) {
                    holder.alpha.setVisibility(View.VISIBLE);
                } else {
                    holder.alpha.setVisibility(View.GONE);
                }

                // Same number choice as the directory rows: a "2," entry first, then "1,", else
                // empty.
                String str = contact.get("callnos").toString();
                if (str.indexOf("2,") > -1) {
                    called = str.substring(str.indexOf("2,")).split(";")[0].split(",")[1];
                } else if (str.indexOf("1,") > -1) {
                    called = str.substring(str.indexOf("1,")).split(";")[0].split(",")[1];
                } else {
                    called = "";
                }
                final String videoNum = ifnull(contact.getStr("videophone"), "");
                contact.put("called", called);
                contact.put("vedioNum", videoNum);
                contact.put("vedioName", holder.contactname.getText());
                holder.mobile.setText(called);
                // No video number means a direct phone call; any video number opens the
                // video-or-phone dialog.
                if (videoNum.equals("")) {
                    holder.ivIcon.setBackgroundResource(R.drawable.contact_vedio0);
                    setCallListener(holder.callButton, contact, 0);
                } else {
                    holder.ivIcon.setBackgroundResource(R.drawable.contact_vedio1);
                    setCallListener(holder.callButton, contact, 1);
                }
                serItemListener(convertView, contact);
            }
            return convertView;
        }
    }

    /**
     * Holders cache a row's child views in the row's tag so a recycled row skips findViewById.
     */
    private static class GroupViewHolder {
        protected TextView groupname;
    }

    private static class ContactViewHolder {
        protected RelativeLayout callButton;
        protected RelativeLayout lyTop;
        protected LinearLayout alpha;
        protected TextView mobile;
        protected TextView contactname;
        protected TextView tvOrg;
        protected ImageView ivIcon;
        protected ImageView ivCall;
        protected View view;
    }

    private static class FirstViewHolder {
        protected ImageView leftImg;
        protected TextView tvName;
        protected TextView tvOrgname;
        protected ImageView rightImg;
        protected RelativeLayout rlGroup;
    }

    private static class OnlineContactHolder {
        protected RelativeLayout callButton;
        protected LinearLayout alpha;
        protected TextView mobile;
        protected TextView contactname;
        protected TextView tvOrg;
        protected ImageView ivIcon;
    }

    /**
     * View click handler that runs the same back logic as the hardware key.
     */
    public void back(View v) {
        mBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so mBack runs instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches online contacts for the isn passed to execute.
     */
    class GetOnlineContacts extends BaseAsyncTask {
        public GetOnlineContacts(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mService.getOnlineContacts(params[0].toString());
        }

        @Override
        protected void onPostExecute(Object object) {
            // Replaces the list in place, refreshes, and then lets setEmpty swap in lyEmpty if
            // nothing came back.
            onlineContacts.clear();
            onlineContacts.addAll((List<BaseModel>) object);
            adapter.notifyDataSetChanged();
            setEmpty();
            super.onPostExecute(object);
        }
    }

    /**
     * Loads the top-level groups once, then opens the group at selectPos.
     */
    class GetFirstRank extends BaseAsyncTask {
        public GetFirstRank(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mService.getFirstRank();
        }

        @Override
        protected void onPostExecute(Object object) {
            // On a null or empty result no left adapter is set and no children load.
            firstList = (List<BaseModel>) object;
            if (firstList != null && firstList.size() > 0) {
                leftAdapter = new LeftAdapter(instance, firstList, R.layout.item_left_list);
                lvLeft.setAdapter(leftAdapter);
                // selectPos is 0 on first load, so the first top-level group becomes the stack
                // root and is opened.
                BaseModel group = firstList.get(selectPos);
                last.add(group);
                isn = ifnull(group.getStr("isn"), "");
                id = group.getStr("id");
                new GetChilds().execute(CommandSysActivity.this.id);
            }
            super.onPostExecute(object);
        }

    }
    /**
     * Paints the selected row white with blue text and its span marker, and the others grey with
     * black text; it depends on notifyDataSetChanged being called after selectPos changes.
     */
    class LeftAdapter extends BaseListAdapter<BaseModel> {

        public LeftAdapter(Context mContext, List<BaseModel> mData, int layoutId) {
            super(mContext, mData, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, BaseModel model, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            tvName.setText(model.getStr("name"));
            if (position == selectPos) {
                holder.getConvertView().setBackgroundColor(Color.parseColor("#ffffff"));
                tvName.setTextColor(Color.parseColor("#0a79cb"));
                holder.getView(R.id.span).setVisibility(View.VISIBLE);
            } else {
                holder.getConvertView().setBackgroundColor(Color.parseColor("#eeeeec"));
                tvName.setTextColor(Color.parseColor("#000000"));
                holder.getView(R.id.span).setVisibility(View.GONE);
            }
        }
    }
}
