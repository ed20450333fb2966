/*
 * Shows a drill-down directory where each level lists contacts and subgroups fetched from the
 * server for the current groupId. Tapping a subgroup pushes it onto a back stack and reloads the
 * list. Requests run on plain threads and report through two Handlers on the UI thread, one for
 * browsing and one for search, with what 1 for data and 2 for failure. The search box queries the
 * server on every text change and drops replies whose query no longer matches the box. When opened
 * with isSelect true, a tapped contact is returned to the caller through setResult instead of
 * opening its details.
 */
package net.quamebex.androidglzn.activity.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;

import org.json.JSONException;

public class ContactGroupActivity extends BaseActivity {
    private ListView contactGroupView = null;
    private ListView searchListView = null;
    private GroupAdapter groupAdapter;
    private GroupAdapter searchAdapter;
    /**
     * Backing list for groupAdapter. It is refilled in place, so the adapter keeps the same
     * reference.
     */
    private List<BaseModel> actualList = new ArrayList<BaseModel>();
    /**
     * Backing list for searchAdapter, refilled in place for the same reason.
     */
    private List<BaseModel> actualSearchList = new ArrayList<BaseModel>();
    /**
     * Scratch holder for the number getView picks; each contact row drawn overwrites it.
     */
    private String called = "";
    private EditText etSearch; //搜索框
    private FrameLayout flSearch;
    private FrameLayout flNormal;
    private ImageView ivClear;
    private String searchStr;
    private static final int SHOWALPHA = 10;//联系人数超过该值时显示字母
    private String groupId;
    private ImageView ivupper; //返回上层的图标
    private RelativeLayout rlupper; //返回上层组件
    private TextView tvupper; //返回上层的文字显示
    /**
     * Each entry is an "id,name" string. Index 0 is null for the top level, and the last entry is
     * the level shown. Example: after opening group 7 named Sales it holds [null, "7,Sales"].
     */
    private List<String> upperId; //保存返回上层ID的集合
    private boolean isSelect; //是否为选择的打开该界面
    private static final int CONTACTTYPE = 0; //联系人类型
    private static final int GROUPTYPE = 1;   //分组类型
    private static final int TYPECOUNT = 2;   //类型总数
    private String groupName;
    private TextView tvGroupName;//通讯录名
    /**
     * Number of contact rows in the last load. getView uses it to decide on letter headers and to
     * find where group rows begin.
     */
    private int contactsNum;//当前联系人人数

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_group_at);
        // Defaults to false, so the screen browses unless the caller asks for selection.
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        ivClear = (ImageView) findViewById(R.id.iv_clearSearch);
        searchListView = (ListView) findViewById(R.id.lv_contact_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        flNormal = (FrameLayout) findViewById(R.id.fl_normal_contact);
        flSearch = (FrameLayout) findViewById(R.id.fl_search_contact);
        ivupper = (ImageView) findViewById(R.id.upper_img);
        rlupper = (RelativeLayout) findViewById(R.id.rl_upper);
        tvupper = (TextView) findViewById(R.id.tv_upper);
        // The null first entry makes size 1 mean "top level", which upper and initlist both test.
        upperId = new ArrayList<String>();
        upperId.add(null); //初始化最上层
        /*动态添加初始化XML*/
        tvGroupName = (TextView) findViewById(R.id.tv_groupname);
        contactGroupView = (ListView) findViewById(R.id.lv_contact_group);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The empty view is added to the list's parent. ListView shows it whenever the adapter
        // reports zero rows, for example a group with no members.
        View emptyView = inflater.inflate(R.layout.empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
        ((ViewGroup) contactGroupView.getParent()).addView(emptyView); // 把EmptyView添加到列表的父布局中
        contactGroupView.setEmptyView(emptyView); // 当listView数据为空时显示EmptyView
        /*动态添加初始化XML 结束*/
        // 清空按钮的实现
        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which empties the search results and
                // hides this button.
                etSearch.setText("");

            }
        });

        // 搜索的实现
        etSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces clears the results. The clear
                // button is tested on the untrimmed text, so it still shows.
                searchStr = etSearch.getText().toString().trim();
                if (!searchStr.equals("")) {
                    searchList(); // 根据联系人查询用户信息
                } else {
                    actualSearchList.clear();
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                    }
                }
                // 动态显示清空按钮
                if (etSearch.getText().toString().length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        initlist();// 加载联系人列表
    }

    /**
     * 搜索联系人
     */
    private void searchList() {
        // Captured now so the reply can be tagged with the query it answers; searchStr may change
        // before this thread finishes.
        final String query = searchStr;
        new Thread(new Runnable() {
            public void run() {
                String url = "jfs/ecssp/mobile/contactCtr/search";
                HashMap<String, Object> params = new HashMap<String, Object>();
                Message message = new Message();
                // The query travels in the message's data bundle so handleMessage can discard
                // stale replies.
                message.getData().putString("query", query);
                String resutArray = "";
                try {
                    // Organisation and user ids come from shared preferences, defaulting to "0".
                    String orgId = ShareUtil.getString(getApplicationContext(), "PASSNAME", "orgIsn", "0");
                    String userId = ShareUtil.getString(getApplicationContext(), "PASSNAME", "userid", "0");
                    params.put("orgIsn", orgId);
                    params.put("userId", userId);
                    params.put("searchStr", query);
                    resutArray = connServerForResultPost(url, params);

                } catch (Exception e) {
                    message.what = 2;
                    Log.e("mars", e.getMessage() == null ? e.toString() : e.getMessage());
                }
                // An empty string means the request threw or the server returned nothing; both
                // cases end as what 2.
                if (resutArray.length() > 0) {
                    try {
                        List<BaseModel> data = getObjsInfo(resutArray);
                        message.obj = data;
                        if (data == null) {
                            message.what = 2;
                        } else {
                            message.what = 1;
                        }
                    } catch (JSONException e) {
                        message.what = 2;
                        Log.e("stark", e.getMessage() == null ? e.toString() : e.getMessage());
                    }
                } else {
                    message.what = 2;
                }
                Log.v("mars", resutArray);
                searchHandler.sendMessage(message);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Drops any reply whose query differs from the current box text. A slow answer for
            // "ab" therefore cannot overwrite results already shown for "abc".
            if (!searchStr.equals(msg.getData().getString("query"))) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Refilled in place rather than replaced, because the adapter holds this same
                    // list object.
                    actualSearchList.clear();
                    actualSearchList.addAll((List<BaseModel>) msg.obj);
                    // The adapter is created on the first successful search and reused afterwards.
                    if (searchAdapter == null) {
                        searchAdapter = new GroupAdapter(getApplicationContext(),
                                actualSearchList);
                        searchListView.setAdapter(searchAdapter);
                    } else {
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // A thrown request, an empty reply or a null parse all end here with the same
                    // no-data toast.
                    toast("暂时没有数据", 1);
                    break;

            }
        }

        ;
    };


    public void searchContacts(View v) {
        // Only reveals the search panel; queries start when text is typed.
        flSearch.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭搜索界面
     *
     * @param v
     */
    public void fhContact(View v) {
        flSearch.setVisibility(View.GONE);
        // Clearing the text also empties the search results through the text watcher.
        etSearch.setText("");
    }

    /**
     * 返回上一层
     *
     * @param v
     */
    public void upper(View v) {
        // Example: with [null, "7,Sales", "9,East"], the current group 9 is popped. "7,Sales" then
        // supplies the new groupId and name, and the list reloads. At [null, "7,Sales"] the null
        // entry resets to the top level and its default title.
        if (upperId.size() > 1) { //判断ID的集合是否只剩下最上层
            if (upperId.get(upperId.size() - 2) != null) {
                // Entries are built as groupId + "," + groupName in getView, so part 0 is the id
                // and part 1 the name.
                groupId = upperId.get(upperId.size() - 2).split(",")[0];
                groupName = upperId.get(upperId.size() - 2).split(",")[1];
            } else {
                groupId = null;
                groupName = "通讯录";
            }
            upperId.remove(upperId.size() - 1);
            initlist();
        }
    }

    /**
     * 初始化列表
     */
    private void initlist() {
        // groupName stays null until the first navigation, which leaves the layout's own title in
        // place.
        if (groupName != null) {
            tvGroupName.setText(groupName);
        }
        // The up control is shown only below the top level.
        if (upperId.size() > 1) {
            rlupper.setVisibility(View.VISIBLE);
        } else {
            rlupper.setVisibility(View.GONE);
        }
        new Thread(new Runnable() {
            public void run() {
                String url = "jfs/ecssp/mobile/contactCtr/getGroupAndContact";
                String resutArray = "";
                HashMap<String, Object> params = new HashMap<String, Object>();
                Message message = new Message();
                try {
                    // A null groupid requests the top level.
                    params.put("groupid", groupId);
                    params.put("userid", ShareUtil.getString(getApplicationContext(), "PASSNAME", "userid", "0"));
                    resutArray = connServerForResultPost(url, params);

                } catch (Exception e) {
                    message.what = 2;
                    Log.e("mars", e.getMessage() == null ? e.toString() : e.getMessage());
                }
                if (resutArray.length() > 0) {
                    try {
                        BaseModel model = getObjInfo(resutArray);
                        // The reply wraps the rows as a JSON string under "all" and the contact
                        // count under "contactsNum". getView treats index contactsNum as the first
                        // group row.
                        List<BaseModel> data = getObjsInfo(model.getStr("all"));
                        contactsNum = model.getInt("contactsNum");
                        // At the top level a synthetic group entry with a null id is appended. Its
                        // rank of 1 makes getItemViewType draw it as a group row.
                        if (groupId == null) {
                            BaseModel modelTemp = new BaseModel();
                            modelTemp.set("name", "未分组");
                            modelTemp.set("rank", 1); // 0为联系人类型,1为分组类型
                            modelTemp.set("isleaf", "1");
                            modelTemp.set("id", null);
                            data.add(modelTemp);
                        }

                        // The adapter's list changes on the UI thread, before the message below
                        // tells the adapter.
                        contactGroupHandler.post(new Runnable() {
                            public void run() {
                                actualList.clear();
                                actualList.addAll(data);
                            }
                        });
                        if (data == null) {
                            message.what = 2;
                        } else {
                            message.what = 1;
                        }
                    } catch (JSONException e) {
                        message.what = 2;
                        Log.e("stark", e.getMessage() == null ? e.toString() : e.getMessage());
                    }
                } else {
                    message.what = 2;
                }
                Log.v("mars", resutArray);
                contactGroupHandler.sendMessage(message);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler contactGroupHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The first load creates the adapter on actualList. Later loads only notify it
                    // and scroll back to the first row.
                    if (groupAdapter == null) {
                        groupAdapter = new GroupAdapter(getApplicationContext(),
                                actualList);
                        contactGroupView.setAdapter(groupAdapter);
                    } else {
                        groupAdapter.notifyDataSetChanged();
                        contactGroupView.setSelection(0); //数据刷新完成后，焦点定位最上面
                    }
                    break;
                case 2:
                    toast("暂时没有数据", 1);
                    break;
            }
        }

        ;
    };


    /**
     * Serves one list of BaseModel rows in two layouts, contact rows and group rows, chosen by
     * each row's "rank" field. Both the browse list and the search list use it.
     */
    public class GroupAdapter extends BaseAdapter implements ListAdapter {
        private LayoutInflater inflater = null;
        private Context context = null;
        private List<BaseModel> list = null;


        public GroupAdapter(Context context, List<BaseModel> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.list = list;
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
        public int getItemViewType(int position) {
            // A missing rank, or the literal text "null", marks a contact. Any other value,
            // including the synthetic group's 1, marks a group.
            if (list.get(position).getStr("rank") == null ||
                    list.get(position).getStr("rank").equals("null")) {
                return CONTACTTYPE;
            }
            return GROUPTYPE;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, so ListView recycles each row
            // only into a view of the same layout.
            return TYPECOUNT;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ContactViewHolder contactViewHolder;
            final GroupViewHolder groupViewHolder;
            if (getItemViewType(position) == CONTACTTYPE) {
                if (view == null) {
                    contactViewHolder = new ContactViewHolder();
                    view = inflater.inflate(R.layout.contact_list_item, null);
                    contactViewHolder.callButton = (ImageView) view.findViewById(R.id.callbutton);
                    contactViewHolder.alpha = (TextView) view.findViewById(R.id.tv_orgtype);
                    contactViewHolder.contactname = (TextView) view.findViewById(R.id.contact_list_item_1);
                    contactViewHolder.mobile = (TextView) view.findViewById(R.id.contact_list_item_2);
                    contactViewHolder.group = (TextView) view.findViewById(R.id.contact_list_item_3);
                    view.setTag(contactViewHolder);
                } else {
                    // Because recycling is per type, a reused view here always carries a
                    // ContactViewHolder tag.
                    contactViewHolder = (ContactViewHolder) view.getTag();
                }
                contactViewHolder.group.setText(ifnull(list.get(position).getStr("dept"),"#"));
                contactViewHolder.alpha.setText(ifnull(list.get(position).getStr("firstchar"),"#"));
                //联系人姓名
                if (list.get(position).getStr("alias") == null ||
                        list.get(position).getStr("alias").equals("null")) {
                    contactViewHolder.contactname.setText("" + list.get(position).get("name"));
                } else {
                    contactViewHolder.contactname.setText("" + list.get(position).get("alias"));
                }
                //处理联系方式
                String tempCalled = list.get(position).get("callnos").toString();
                // callnos is read as ';'-separated "type,number" pairs, with type 2 preferred over
                // type 1. Example: "1,5551234;2,5559876" finds "2," at index 10, takes "2,5559876"
                // up to the next ';', and keeps "5559876".
                if (tempCalled.indexOf("2,") > -1) {
                    called = tempCalled.substring(tempCalled.indexOf("2,")).split(";")[0].split(",")[1];
                } else if (tempCalled.indexOf("1,") > -1) {
                    called = tempCalled.substring(tempCalled.indexOf("1,")).split(";")[0].split(",")[1];
                } else {
                    called = "";
                }
                // The chosen number is stored back on the row, so the dial button and contactClick
                // can read it as "called".
                list.get(position).set("called", called);
                contactViewHolder.mobile.setText(called);
                //判断显示字母
                if (contactsNum <= SHOWALPHA ||
                        position != 0 &&
                                ifnull(list.get(position).getStr("firstchar"), "#").equals(ifnull(list.get(position - 1).getStr("firstchar"), "#"))) {
                    // The letter header is hidden when the level has at most SHOWALPHA (10)
                    // contacts, or when this row shares its initial with the previous row.
                    // Example: with 15 contacts and initials A, A, B, headers show on rows 0 and 2
                    // only.
                    contactViewHolder.alpha.setVisibility(View.GONE);
                } else {
                    contactViewHolder.alpha.setVisibility(View.VISIBLE);
                }
                //拨打按钮监听
                contactViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL only fills in the dialer; it does not place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(position).get("called")));
                        startActivity(intent);
                    }
                });
                //点击监听
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is looked up by position at click time from the adapter's own
                        // list, so the same path serves search results.
                        contactClick(list.get(position));
                    }
                });

            } else if (getItemViewType(position) == GROUPTYPE) {
                if (view == null) {
                    groupViewHolder = new GroupViewHolder();
                    view = inflater.inflate(R.layout.contact_group_item, null);
                    groupViewHolder.alpha = (TextView) view.findViewById(R.id.tv_alpha);
                    groupViewHolder.groupname = (TextView) view.findViewById(R.id.contact_group_item);
                    view.setTag(groupViewHolder);
                } else {
                    // Recycling per type guarantees a GroupViewHolder tag here.
                    groupViewHolder = (GroupViewHolder) view.getTag();
                }
                groupViewHolder.groupname.setText(list.get(position).getStr("name"));
                //判断显示字母
                if (contactsNum > SHOWALPHA && position == contactsNum) {
                    groupViewHolder.alpha.setVisibility(View.VISIBLE);
                } else {
                    groupViewHolder.alpha.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search panel closes because the same adapter class also serves
                        // search results.
                        flSearch.setVisibility(View.GONE);
                        groupId = list.get(position).getStr("id");
                        groupName = list.get(position).getStr("name");
                        // The new level's id and name become current and are pushed as one entry
                        // before the reload, so upper can return to it.
                        upperId.add(groupId + "," + groupName); //将返回上层的ID存入集合
                        initlist();
                    }
                });
            }
            return view;
        }
    }

    /**
     * 联系人点击监听
     *
     * @param listInfo 联系人对象
     */
    private void contactClick(BaseModel listInfo) {
        // In browse mode a tap opens the contact's details by id.
        if (!isSelect) { //判断如果不是选择人调用的
            Intent intent = new Intent(this, ContactInfoActivity.class);
            intent.putExtra("contactid", listInfo.getStr("id"));
            startActivity(intent);
        } else { //如果是选择人调用的
            Intent intent = new Intent();
            String callId = "";
            if (listInfo.getStr("userid") != null && !listInfo.getStr("orgid").equals("null")) { //有用户ID且机构ID有效时使用用户ID
                callId = listInfo.getStr("userid");
            } else {
                callId = listInfo.getStr("id");
            }
            intent.putExtra("name", listInfo.getStr("name"));
            intent.putExtra("called", listInfo.getStr("called"));
            intent.putExtra("orgname", listInfo.getStr("dept"));
            intent.putExtra("orgid", listInfo.getStr("orgid"));
            intent.putExtra("personid", callId);
            // Result code 1 carries the chosen contact. contactfh and the back key use 4 when
            // nothing was picked.
            setResult(1, intent);
            finish();
        }
    }

    /**
     * 返回按钮
     *
     * @param v
     */
    public void contactfh(View v) {
        if (isSelect) { //判断如果是选择人调用的
            Intent intent = new Intent(); //为空的情况下点返回
            // Result 4 with no extras tells a selecting caller that nothing was chosen.
            setResult(4, intent);
        }
        this.finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelect) { //判断如果是选择人调用的
                Intent intent = new Intent(); //为空的情况下点返回
                setResult(4, intent);
            }
            // Back first closes an open search panel and keeps the screen open. The result set
            // above only reaches the caller once the activity finishes.
            if (flSearch.getVisibility() == View.VISIBLE) {
                flSearch.setVisibility(View.GONE);
                etSearch.setText("");
            } else {
                this.finish();
            }
            // Returning true consumes the back key, so default handling does not also finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The holders cache row subviews in the view tag, so recycled rows skip findViewById.
     */
    private static class ContactViewHolder {
        TextView alpha;
        TextView contactname;
        TextView mobile;
        TextView group;
        ImageView callButton;
    }

    private static class GroupViewHolder {
        TextView groupname;
        TextView alpha;
    }

}
