/*
 * Shows an organization's contacts as a two-level browser: a left list of first-rank
 * organizations, and a right list of the selected organization's sub-groups and contacts, which
 * can be swapped for a list of that organization's online contacts. On first creation GetFirstRank
 * loads the left list, picks the entry at selectPos and starts GetChilds. From then on, left taps,
 * group taps and back navigation update the shared fields id, isn and the path list last, and then
 * rerun GetChilds. The background tasks fill groups and onlineContacts in place, so each adapter
 * only needs notifyDataSetChanged, and setEmpty swaps an empty visible list for a placeholder.
 * Call buttons either pass a parsed number to call or open CallDialogFragment to choose between a
 * video call and a phone call.
 */
package net.quamebex.androidglzn.fragment.holiday;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.base.BaseFragment;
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
import net.norbenix.util.DensityUtils;
import net.norbenix.util.ShareUtil;

import org.json.JSONException;

public class ContactFragment extends BaseFragment {

    /**
     * List of the current organization's online contacts. It is shown in place of lvRight when the
     * user switches to the online view.
     */
    @BindView(R.id.lvContastVideo)
    ListView lvOnlineContacts;

    @BindView(R.id.lv_left)
    ListView lvLeft;
    @BindView(R.id.lv_right)
    ListView lvRight;
    /**
     * Root view inflated once and reused by later onCreateView calls, so init, the listeners and
     * the first load each run only on the first creation.
     */
    private View v;
    /**
     * Scratch value written by each adapter's getView with the number parsed for the row being
     * bound, then copied straight into that row's "called" key.
     */
    private String called = "";
    /**
     * Path of organization models from the first-rank entry down to the level now shown in the
     * right list. Left taps reset it to one element, groupClick appends to it, and mBack pops it.
     */
    private List<BaseModel> last = new ArrayList<>();
    /**
     * Rows of the right list, shared by reference with rightAdapter. GetChilds clears and refills
     * this same list instead of replacing it, so the adapter sees each new load.
     */
    private List<BaseModel> groups = new ArrayList<>();
    private ContactService mService;
    @BindView(R.id.ivChange)
    ImageView ivChange;
    @BindView(R.id.rlChange)
    RelativeLayout rlChange;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    //父机构名称
    @BindView(R.id.tv_parent_name)
    TextView tvParent;
    //父机构对应单位
    @BindView(R.id.tv_parentorg)
    TextView tvParentOrg;
    //当前机构的id
    private String id;
    //当前机构的isn
    private String isn;
    /**
     * Placeholder that setEmpty shows when the visible list has no rows.
     */
    private View lyEmpty;

    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private List<BaseModel> onlineContacts = new ArrayList<>();
    private OnlineContactsAdapter adapter;
    LeftAdapter leftAdapter;
    RightAdapter rightAdapter;
    /**
     * First-rank organizations, set by GetFirstRank. It stays null until that task finishes, and
     * the left list and GetChilds read it by selectPos or tap position.
     */
    private List<BaseModel> firstList;
    private boolean isSelect;
    /**
     * Index of the selected first-rank entry. It starts at 0, so GetFirstRank opens the first
     * entry, and LeftAdapter highlights the entry at this index.
     */
    private int selectPos;
    /**
     * Videophone account read from shared preferences. When it is empty the online/all toggle is
     * hidden.
     */
    private String ownNum;
    private static final int CONTACTTYPE = 0; // 0代表item类型为正常联系人类型；
    private static final int GROUPTYPE = 1; // 1代表item类型是分组类型
    private static final int FIRSTTYPE = 2; // 2代表item类型是第一组联系人
    /**
     * getViewTypeCount returns this value. It has to cover every value getItemViewType can return,
     * because ListView keeps a separate pool of recycled rows for each type.
     */
    private static final int TYPECOUNT = 3; // 3代表三种类型（联系人，二级分组，一级分组）

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the fragment's view is created again, the cached root may still be attached to its
        // old container. Detaching it first lets the framework add it again without the "child
        // already has a parent" error.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            v = inflater.inflate(R.layout.fragment_contact, container, false);
            init();
            setListener();
            // Runs only with the first inflation, so a recreated view keeps its loaded lists and
            // its current level.
            new GetFirstRank(instance).execute();
        }
        return v;
    }

    /**
     * 初始化
     */
    private void init() {
        // Binding has to come before anything that touches an @BindView field, which is why init
        // runs before setListener.
        ButterKnife.bind(this, v);
        mService = new ContactService(instance);
        lyEmpty = v.findViewById(R.id.lyEmpty);
        ownNum = ifnull(ShareUtil.getString(instance.getApplicationContext(), "PASSNAME", "videophone", ""), "");
        if (ownNum.equals("")) {
            rlChange.setVisibility(View.GONE);
        }
        // Both adapters wrap the shared lists rather than copies, so the tasks can update the rows
        // in place.
        rightAdapter = new RightAdapter(instance, groups);
        lvRight.setAdapter(rightAdapter);
        adapter = new OnlineContactsAdapter(onlineContacts, instance);

        lvOnlineContacts.setAdapter(adapter);
    }

    /**
     * 点击切换在线/全部
     *
     * @param v
     */
    public void change(View v) {
        AnimationUtil.aniZoomIn(v);
        // A hidden right list with groups loaded means the online view is showing, so this branch
        // goes back to all contacts. It does not show lvRight itself; GetChilds does that when the
        // reload finishes. Any other state, including the empty placeholder, goes to the online
        // branch.
        if (lvRight.getVisibility() == View.GONE && groups.size() > 0) {
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
            ivChange.setImageResource(R.drawable.btn_to_online);
            if (id != null)
                new GetChilds().execute(id);
        } else {
            lvRight.setVisibility(View.GONE);
            // Refreshes the online list from its current contents while the fetch for this
            // organization is still running.
            adapter.notifyDataSetChanged();
            lvOnlineContacts.setVisibility(View.VISIBLE);
            ivChange.setImageResource(R.drawable.btn_to_allcontact);
            // With no isn there is no fetch, and the online list keeps whatever it held.
            if (isn != null && !isn.equals(""))
                new GetOnlineContacts(instance).execute(isn);
        }
    }

    private void setListener() {
        rlChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(v);
            }
        });
        v.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBack();
            }
        });
        // Tapping the entry that is already selected while the online view shows only brings the
        // right list back. Any other tap makes the tapped entry the whole path, sets id and isn
        // from it, and loads its children.
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lyEmpty.setVisibility(View.GONE);
                ivChange.setImageResource(R.drawable.btn_to_online);
                if (selectPos == position && lvRight.getVisibility() == View.GONE && groups.size() > 0) {
                    lvRight.setVisibility(View.VISIBLE);
                } else {
                    last.clear();
                    BaseModel firstModel = firstList.get(position);
                    last.add(firstModel);
                    isn = ifnull(firstModel.getStr("isn"), "");
                    // The qualified name is needed because the callback's id parameter hides the
                    // field.
                    ContactFragment.this.id = firstModel.getStr("id");
                    new GetChilds().execute(firstModel.getStr("id"));
                    selectPos = position;
                    // Repaints the left list so that only the new selectPos row is highlighted.
                    leftAdapter.notifyDataSetChanged();
                }
                // Both branches leave the online list hidden and empty.
                lvOnlineContacts.setVisibility(View.GONE);
                onlineContacts.clear();
            }
        });
    }

    private void setEmpty() {
        // Example: GetChilds gets no rows, clears groups and makes lvRight visible; the first test
        // then holds, so the placeholder replaces both lists.
        if ((groups.size() == 0 && lvRight.getVisibility() == View.VISIBLE) || (onlineContacts.size() == 0 && lvOnlineContacts.getVisibility() == View.VISIBLE)) {
            lyEmpty.setVisibility(View.VISIBLE);
            lvRight.setVisibility(View.GONE);
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
        } else lyEmpty.setVisibility(View.GONE);
    }

    /**
     * Row holders, one per layout, stored in each row view's tag so recycled rows skip the
     * findViewById calls.
     */
    private static class GroupViewHolder {
        TextView groupname;
    }

    private static class FirstViewHolder {
        ImageView leftImg;
        TextView tvName;
        ImageView rightImg;
        RelativeLayout rlGroup;
        TextView tvOrgname;
    }

    private static class ContactViewHolder {
        RelativeLayout callButton;
        TextView contactname;
        TextView mobile;
        TextView tvOrg;
        ImageView ivIcon;
        LinearLayout alpha;
        RelativeLayout lyTop;
        View view;
        ImageView ivCall;
    }

    private static class OnlineContactHolder {
        TextView tvOrg;
        RelativeLayout callButton;
        LinearLayout alpha;
        TextView contactname;
        TextView mobile;
        ImageView ivIcon;
    }

    // 分组点击
    private void groupClick(BaseModel model) {
        // id and isn are updated even when the group has no id, but only a group that passes
        // ifEmpty(id) is pushed onto last and loaded.
        id = model.getStr("id");
        isn = ifnull(model.getStr("isn"), "");
        if (!ifEmpty(id)) {
            last.add(model);
            new GetChilds().execute(id);
        }
    }

    // item点击事件监听
    private void serItemListener(View view, final BaseModel model) {
        // Tapping a contact row opens ContactInfoActivity with the contact's id under "contactid".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(instance, ContactInfoActivity.class);
                intent.putExtra("contactid", model.getStr("id"));
                startActivity(intent);
            }
        });
    }

    // 呼叫按钮监听
    private void setCallListener(RelativeLayout callButton, final BaseModel model, final int type) {
        // Type 0 dials the row's "called" number directly; any other type shows a dialog. The
        // listener reads the model's keys when tapped, so it gets the values that getView stored.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    call(model.getStr("called"));
                } else {
                    CallDialogFragment dialogFragment = new CallDialogFragment();
                    dialogFragment.setSelectListener(new CallDialogFragment.SelectListener() {
                        @Override
                        public void vedio() {
                            // This local hides the field of the same name and holds the contact's
                            // video number, not the user's own.
                            String ownNum = model.getStr("vedioNum");
                            String displayName = model.getStr("vedioName");

                            // If the phone service is not ready, no call is made: the host
                            // activity, which must be a BaseActivity for the cast to work, is
                            // asked to start the service, and the user is told to try again.
                            if (LinphoneService.isReady()) {
                                LinphoneManager.getInstance().newOutgoingCall(ownNum, displayName);
                                Intent intent = new Intent(instance, CallOutgoingActivity.class);
                                // Request code 1 is used for the outgoing-call screen.
                                startActivityForResult(intent, 1);
                            } else {
                                ((BaseActivity) getActivity()).startVideoService();
                                toast("正在启动视频通讯服务，请重试…",1);
                            }
                        }

                        @Override
                        public void phone() {
                            call(model.getStr("called"));
                        }
                    });
                    dialogFragment.show(getFragmentManager(), "call");
                }

            }
        });
    }

    /**
     * 返回：在线列表显示时切回全部联系人，否则回到上一级机构，已在第一级时关闭页面
     */
    public void mBack() {
        // Uses the same test as change for "online view is showing", and then simply restores the
        // all-contacts view without reloading.
        if (lvRight.getVisibility() == View.GONE && groups.size() > 0) {
            lyEmpty.setVisibility(View.GONE);
            lvOnlineContacts.setVisibility(View.GONE);
            onlineContacts.clear();
            lvRight.setVisibility(View.VISIBLE);
            ivChange.setImageResource(R.drawable.btn_to_online);
        } else if (last.size() > 1) {
            // Pops the current level and opens the parent again, so id and isn follow it. When one
            // element is left the path is at first rank, so back closes the activity.
            last.remove(last.size() - 1);
            // Removes the parent as well, because groupClick adds it back. Example: last = [A, B,
            // C]. Removing C gives [A, B]; removing B and calling groupClick(B) gives [A, B] again
            // and reloads B's children.
            groupClick(last.remove(last.size() - 1));
        } else {
            getActivity().finish();
        }
    }

    /**
     * Same as mBack, for callers that pass the clicked View.
     */
    public void back(View v) {
        mBack();
    }

    /**
     * 获取机构下的子机构和联系人
     */
    class GetChilds extends AsyncTask<String, Void, List<BaseModel>> {

        @Override
        protected List<BaseModel> doInBackground(String... params) {
            // The service call runs off the main thread. The "all" field is parsed into rows, and
            // a JSONException leaves the result null.
            BaseModel model = mService.getChilds(params[0]);
            List<BaseModel> list = null;
            try {
                list = getObjsInfo(model.getStr("all"));
            } catch (JSONException e) {
                Log.v(getClass().getName(), e.getMessage() == null ? e.toString() : e.getMessage());
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseModel> result) {
            super.onPostExecute(result);
            groups.clear();
            if (result != null && result.size() > 0) {
                groups.addAll(result);
                rightAdapter.notifyDataSetChanged();
                // The header is updated only when rows arrived. Below first rank, it shows the
                // deepest path entry's name, and its unit unless that is empty or equal to the
                // name.
                if (last.size() > 1) {
                    String parentName = last.get(last.size() - 1).getStr("name");
                    String orgName = last.get(last.size() - 1).getStr("orgname");
                    tvParent.setText(parentName);
                    tvParentOrg.setText(ifnull(orgName, ""));
                    if (ifEmpty(orgName) || orgName.equals(parentName)) {
                        tvParentOrg.setVisibility(View.GONE);
                    } else {
                        tvParentOrg.setVisibility(View.VISIBLE);
                    }
                    rlParent.setVisibility(View.VISIBLE);
                } else if (selectPos < 7) {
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
            // The right list is made visible even with no rows, so setEmpty can turn that case
            // into the placeholder.
            lvRight.setVisibility(View.VISIBLE);
            setEmpty();
        }

    }

    /**
     * 普通联系人的适配器
     */
    public class RightAdapter extends BaseAdapter implements ListAdapter {
        /**
         * The same list object as groups, so a GetChilds refill shows up here.
         */
        private List<BaseModel> list;
        private Context context;

        public RightAdapter(Context context, List<BaseModel> list) {
            this.context = context;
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
        public int getItemViewType(int position) {
            // A rank that is missing, or the literal text "null", marks a contact. Rank "2" uses
            // the first-group layout, and any other rank, such as "3", is a plain group.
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

        @Override
        public int getViewTypeCount() {
            // 多状态的个数
            return TYPECOUNT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ContactViewHolder contactViewHolder = null;
            GroupViewHolder groupViewHolder = null;
            FirstViewHolder firstViewHolder = null;
            if (getItemViewType(position) == CONTACTTYPE) {
                if (convertView == null) {
                    contactViewHolder = new ContactViewHolder();
                    // Inflated without a parent, so the row uses default layout params in the
                    // list.
                    convertView = LayoutInflater.from(context).inflate(R.layout.li_contact, null);
                    contactViewHolder.callButton = (RelativeLayout) convertView.findViewById(R.id.btn_call);
                    contactViewHolder.lyTop = (RelativeLayout) convertView.findViewById(R.id.lyTop);
                    contactViewHolder.alpha = (LinearLayout) convertView
                            .findViewById(R.id.ll_alpha);
                    contactViewHolder.contactname = (TextView) convertView.findViewById(R.id.tv_name);
                    contactViewHolder.mobile = (TextView) convertView.findViewById(R.id.tv_tel);
                    contactViewHolder.tvOrg = (TextView) convertView.findViewById(R.id.tv_org);
                    contactViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                    contactViewHolder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
                    contactViewHolder.view = convertView.findViewById(R.id.view);
                    convertView.setTag(contactViewHolder);
                } else {
                    contactViewHolder = (ContactViewHolder) convertView.getTag();
                }
                final BaseModel model = list.get(position);
                String isCommand = ifnull(model.getStr("iscommand"), "0");
                // Rows with iscommand "1" form a block. Its last row hides the divider, and the
                // first "0" row after it shows lyTop with a 10dp bottom margin. Example: iscommand
                // 1,1,0 hides the divider on row 1 and shows lyTop on row 2.
                if (position + 1 < getCount() && isCommand.equals("1") && ifnull(list.get(position + 1).getStr("iscommand"), "0").equals("0")) {
                    contactViewHolder.view.setVisibility(View.GONE);
                } else {
                    contactViewHolder.view.setVisibility(View.VISIBLE);
                }
                if (position != 0 && isCommand.equals("0") && ifnull(list.get(position - 1).getStr("iscommand"), "0").equals("1")) {
                    contactViewHolder.lyTop.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contactViewHolder.lyTop.getLayoutParams();
                    lp.bottomMargin = DensityUtils.dip2px(context, 10);
                    contactViewHolder.lyTop.setLayoutParams(lp);
                } else {
                    contactViewHolder.lyTop.setVisibility(View.GONE);
                }
                // The position field is the section text; a missing value shows as "#".
                contactViewHolder.tvOrg.setText(ifnull(model.getStr("position"), "#"));

                // The alias is used unless it is missing or the literal text "null".
                if (model.getStr("alias") != null && !model.getStr("alias").equals("null")) {
                    contactViewHolder.contactname.setText(model.get("alias") + "");
                } else {
                    contactViewHolder.contactname.setText(model.get("name") + "");
                }
                // The section header is shown only when this row's position differs from the
                // previous row's, so consecutive rows with the same position share one header.
                if (position != 0 && ifnull(model.getStr("position"), "#").equals(ifnull(list.get(position - 1).getStr("position"), "#"))) {
                    contactViewHolder.alpha.setVisibility(View.GONE);
                } else {
                    contactViewHolder.alpha.setVisibility(View.VISIBLE);
                }
                // callnos is read as ';'-separated "kind,number" pairs, preferring a "2," entry
                // over a "1," entry. Example: "1,111;2,222" finds "2," at index 6, takes "2,222",
                // and yields "222".
                String callNos = model.get("callnos").toString();
                if (callNos.indexOf("2,") > -1) {
                    called = callNos.substring(callNos.indexOf("2,")).split(";")[0].split(",")[1];
                } else if (callNos.indexOf("1,") > -1) {
                    called = callNos.substring(callNos.indexOf("1,")).split(";")[0].split(",")[1];
                } else called = "";
                String vedioNum = ifnull(model.getStr("videophone"), "");
                // These keys are written into the row model so the call listener and the dialog
                // can read them when tapped.
                model.put("called", called);
                model.put("vedioNum", vedioNum);
                model.put("vedioName", contactViewHolder.contactname.getText());
                contactViewHolder.mobile.setText(called);
                // Status "1" or "0" sets a video icon and the dialog (type 1). Any other value,
                // including a missing one, sets the plain icon and a direct call.
                String state = ifnull(model.getStr("status"), "-1");
                //如果1代表在线，0代表离线
                if (state.equals("1")) {
                    contactViewHolder.ivIcon.setBackgroundResource(R.drawable.contact_vedio1);
                    setCallListener(contactViewHolder.callButton, model, 1);
                } else if (state.equals("0")) {
                    contactViewHolder.ivIcon.setBackgroundResource(R.drawable.contact_vedio0);
                    setCallListener(contactViewHolder.callButton, model, 1);
                } else {
                    contactViewHolder.ivIcon.setBackgroundResource(R.drawable.img_contact_item);
                    setCallListener(contactViewHolder.callButton, model, 0);
                }
                serItemListener(convertView, model);
            } else if (getItemViewType(position) == GROUPTYPE) {
                if (convertView == null) {
                    groupViewHolder = new GroupViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.li_group, null);
                    groupViewHolder.groupname = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    convertView.setTag(groupViewHolder);
                } else {
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                }
                final BaseModel model = list.get(position);
                groupViewHolder.groupname.setText(model.getStr("name"));
                // Tapping a group goes one level down through groupClick.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        groupClick(model);

                    }
                });

            } else if (getItemViewType(position) == FIRSTTYPE) {
                if (convertView == null) {
                    firstViewHolder = new FirstViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.li_first_group, null);
                    firstViewHolder.leftImg = (ImageView) convertView.findViewById(R.id.iv_group);
                    firstViewHolder.tvName = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    firstViewHolder.rightImg = (ImageView) convertView.findViewById(R.id.iv_right_btn);
                    firstViewHolder.rlGroup = (RelativeLayout) convertView.findViewById(R.id.rl_group);
                    firstViewHolder.tvOrgname = (TextView) convertView.findViewById(R.id.tv_orgname);
                    convertView.setTag(firstViewHolder);
                } else {
                    firstViewHolder = (FirstViewHolder) convertView.getTag();
                }
                final BaseModel model = list.get(position);
                if (ifEmpty(model.getStr("orgname"))) {
                    firstViewHolder.tvOrgname.setVisibility(View.GONE);
                } else {
                    firstViewHolder.tvOrgname.setVisibility(View.VISIBLE);
                }
                firstViewHolder.tvOrgname.setText(ifnull(model.getStr("orgname"), ""));
                firstViewHolder.tvName.setText(model.getStr("name"));
                // Position 0 keeps the layout's own colors. From position 1 the rows alternate:
                // odd positions (1, 3, …) get the first palette and even positions (2, 4, …) the
                // second; for example, position 2 gives (2-1)%2 == 1, the second palette.
                if (position > 0) {
                    if ((position - 1) % 2 == 0) {
                        firstViewHolder.rlGroup.setBackgroundColor(Color.parseColor("#faf3e6"));
                        firstViewHolder.leftImg.setBackgroundResource(R.drawable.img_group2);
                        firstViewHolder.rightImg.setBackgroundResource(R.drawable.img_right2);
                        firstViewHolder.tvName.setTextColor(Color.parseColor("#e6960b"));
                        firstViewHolder.tvOrgname.setTextColor(Color.parseColor("#e6960b"));
                    } else {
                        firstViewHolder.rlGroup.setBackgroundColor(Color.parseColor("#e6f1fa"));
                        firstViewHolder.leftImg.setBackgroundResource(R.drawable.img_group3);
                        firstViewHolder.rightImg.setBackgroundResource(R.drawable.img_right3);
                        firstViewHolder.tvName.setTextColor(Color.parseColor("#0a79cb"));
                        firstViewHolder.tvOrgname.setTextColor(Color.parseColor("#0a79cb"));
                    }
                }
                // A first-group row goes down a level the same way as a plain group.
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
     * 在线联系人适配器
     */
    private class OnlineContactsAdapter extends BaseAdapter {

        /**
         * The same list object as onlineContacts.
         */
        private List<BaseModel> model;
        private Context mContext;

        public OnlineContactsAdapter(List<BaseModel> messages, Context context) {
            model = messages;
            mContext = context;
        }

        @Override
        public int getCount() {
            return model == null ? 0 : model.size();
        }

        @Override
        public BaseModel getItem(int position) {
            // Returns null for an empty list, and getView then leaves the row unbound.
            if (model == null || model.size() == 0) {
                return null;
            }
            return model.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OnlineContactHolder holder;
            if (convertView == null) {
                holder = new OnlineContactHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.li_online_contact, null);
                holder.callButton = (RelativeLayout) convertView
                        .findViewById(R.id.btn_call);
                holder.alpha = (LinearLayout) convertView
                        .findViewById(R.id.ll_alpha);
                holder.contactname = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mobile = (TextView) convertView.findViewById(R.id.tv_tel);
                holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_org);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                convertView.setTag(holder);
            } else {
                holder = (OnlineContactHolder) convertView.getTag();
            }
            BaseModel item = getItem(position);
            if (item != null) {
                StringBuffer orgStr = new StringBuffer();
                // Shown as "dept--position", with an empty dept and "#" for a missing position.
                orgStr.append(ifnull(item.getStr("dept"), "")).append("--").append(ifnull(item.getStr("position"), "#"));
                holder.tvOrg.setText(orgStr.toString());

                if (item.getStr("alias") == null || item.getStr("alias").equals("null"))
                    holder.contactname.setText(item.get("name") + "");
                else
                    holder.contactname.setText(item.get("alias") + "");
                // The first row always shows its section header; later rows show it only when
                // their position differs from the previous row's.
                if (position == 0) {
                    holder.alpha.setVisibility(View.VISIBLE);
                } else {
                    final String curPosition = ifnull(item.getStr("position"), "#");
                    final String prevPosition = ifnull(getItem(position - 1).getStr("position"), "#");
                    if (curPosition.equals(prevPosition)) {
                        holder.alpha.setVisibility(View.GONE);
                    } else {
                        holder.alpha.setVisibility(View.VISIBLE);
                    }
                }

                // Number parsing is the same as in RightAdapter: a "2," entry is preferred over a
                // "1,".
                String callNos = item.get("callnos").toString();
                if (callNos.indexOf("2,") > -1) {
                    called = callNos.substring(callNos.indexOf("2,")).split(";")[0].split(",")[1];
                } else if (callNos.indexOf("1,") > -1) {
                    called = callNos.substring(callNos.indexOf("1,")).split(";")[0].split(",")[1];
                } else called = "";
                String vedioNum = ifnull(item.getStr("videophone"), "");
                item.put("called", called);
                item.put("vedioNum", vedioNum);
                item.put("vedioName", holder.contactname.getText());
                holder.mobile.setText(called);
                // Here the choice of video icon and dialog depends on whether a videophone number
                // exists, not on the status field.
                if (vedioNum.equals("")) {
                    holder.ivIcon.setBackgroundResource(R.drawable.contact_vedio0);
                    setCallListener(holder.callButton, item, 0);
                } else {
                    holder.ivIcon.setBackgroundResource(R.drawable.contact_vedio1);
                    setCallListener(holder.callButton, item, 1);
                }
                serItemListener(convertView, item);
            }
            return convertView;
        }

    }

    // 获取当前机构的在线联系人
    class GetOnlineContacts extends BaseAsyncTask {
        public GetOnlineContacts(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // The parameter is the organization's isn that change passes in.
            return mService.getOnlineContacts(arg0[0].toString());
        }

        @Override
        protected void onPostExecute(Object result) {
            onlineContacts.clear();
            // Replaces the rows in place. The result is cast to a list of models without a check.
            onlineContacts.addAll((List<BaseModel>) result);
            adapter.notifyDataSetChanged();
            setEmpty();
            super.onPostExecute(result);
        }
    }

    //获取第一等级的人
    class GetFirstRank extends BaseAsyncTask {
        public GetFirstRank(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return mService.getFirstRank();
        }

        @Override
        protected void onPostExecute(Object result) {
            // firstList is assigned even when it is null or empty, and in that case nothing else
            // loads.
            firstList = (List<BaseModel>) result;
            if (firstList != null && firstList.size() > 0) {
                leftAdapter = new LeftAdapter(instance, firstList, R.layout.item_left_list);
                lvLeft.setAdapter(leftAdapter);
                // With selectPos still 0 from the field default, the first entry seeds the path,
                // id and isn, and its children are loaded.
                BaseModel model = firstList.get(selectPos);
                last.add(model);
                isn = ifnull(model.getStr("isn"), "");
                id = model.getStr("id");
                new GetChilds().execute(id);
            }
            super.onPostExecute(result);
        }
    }

    //第一等级联系人的适配器
    class LeftAdapter extends BaseListAdapter<BaseModel> {

        public LeftAdapter(Context context, List<BaseModel> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public void convert(ViewHolder holder, BaseModel item, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            tvName.setText(item.getStr("name"));
            // Only the selectPos row gets the highlight. The other rows are reset every time
            // because the list recycles row views.
            if (position == selectPos) {
                holder.getConvertView().setBackgroundColor(Color.WHITE);
                tvName.setTextColor(Color.parseColor("#0a79cb"));
                holder.getView(R.id.span).setVisibility(View.VISIBLE);
            } else {
                holder.getConvertView().setBackgroundColor(Color.parseColor("#eeeeec"));
                tvName.setTextColor(Color.BLACK);
                holder.getView(R.id.span).setVisibility(View.GONE);
            }

        }
    }
}
