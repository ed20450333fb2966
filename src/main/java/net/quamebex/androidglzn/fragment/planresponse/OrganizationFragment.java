/*
 * Shows the emergency organization for a plan response as a tree of organization units and
 * contacts, each contact having a call button. init reads three intent extras and starts GetOrg,
 * which fetches the data through PlanService off the UI thread. onPostExecute hands the list to
 * OrgTreeAdapter with a default expand level of 3. OrgTreeAdapter draws organization nodes with
 * icons that depend on root and expand state and no call button, and every other node as a contact
 * whose button passes its mobile number to call. FirstAdapter nests a SecondAdapter in each row's
 * ExpandableListView, keeping an "expand" flag per group in step with that view.
 */
package net.quamebex.androidglzn.fragment.planresponse;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.PlanService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;
import net.norbenix.view.treeview.TreeListViewAdapter;
import net.norbenix.view.treeview.TreeNode;

/**
 * 描    述：应急组织
 */

public class OrganizationFragment extends BaseFragment {

    @BindView(R.id.ry_plan_back)
    RelativeLayout ryBack;
    @BindView(R.id.lv_tree)
    ListView lvTree;

    private PlanService mService;
    Unbinder unbinder;
    /**
     * This and the next two fields are filled from intent extras in init and passed in this order
     * to getOrg; any missing extra arrives as null.
     */
    private String responsed;
    private String eventId;
    private String planId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_organization, container, false);
        // Binding must come before init and setListener, because both read the bound views.
        unbinder = ButterKnife.bind(this, view);
        init();
        setListener();
        return view;
    }

    private void init() {
        mService = new PlanService(instance);
        responsed = getActivity().getIntent().getStringExtra("planResponsed");
        eventId = getActivity().getIntent().getStringExtra("eventId");
        planId = getActivity().getIntent().getStringExtra("id");
        // The tree stays empty until the background fetch completes and onPostExecute sets the
        // adapter.
        new GetOrg().execute();
    }

    private void setListener() {
        ryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private class GetOrg extends AsyncTask {


        @Override
        protected List<BaseModel> doInBackground(Object[] params) {
            return mService.getOrg(responsed, eventId, planId);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            List<BaseModel> models = (List<BaseModel>) o;

            try {
                // The value 3 is passed as defaultExpandLevel. If the constructor throws
                // IllegalAccessException, only the stack trace is printed and the list keeps no
                // adapter. IllegalArgumentException is unchecked and is not caught here.
                OrgTreeAdapter orgTreeAdapter = new OrgTreeAdapter(lvTree, instance, models, 3);
                lvTree.setAdapter(orgTreeAdapter);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private class FirstAdapter extends BaseListAdapter<BaseModel> {

        public FirstAdapter(Context context, List<BaseModel> list) {
            super(context, list, R.layout.li_org_first);
        }

        @Override
        public void convert(ViewHolder helper, BaseModel item, int position) {
            TextView tvText = (TextView) helper.getView(R.id.tv_text);
            ExpandableListView exlv = (ExpandableListView) helper.getView(R.id.exlv);

            tvText.setText(StringUtil.ifnull(item.getStr("text"), ""));

            //二级Adapter数据
            final List<BaseModel> firstChilds = getObjsInfoNoExe(item.getStr("children"));
            List<List<BaseModel>> childs = new ArrayList<>();

            for (BaseModel baseModel : firstChilds){
                // Every group starts marked "1", matching the loop at the end that expands all
                // groups.
                baseModel.set("expand", "1");

                List<BaseModel> secondChilds = getObjsInfoNoExe(baseModel.getStr("children"));

                // A null child list is replaced by an empty one, so childs keeps one entry per
                // group in the same order as firstChilds and getChildrenCount never meets null at
                // a valid group index.
                if (secondChilds == null) {
                    childs.add(new ArrayList<BaseModel>());
                } else {
                    childs.add(secondChilds);
                }
            }

            final SecondAdapter secondAdapter = new SecondAdapter(instance, firstChilds, childs);
            exlv.setAdapter(secondAdapter);
            // Both listeners write the new state into the group's "expand" field and then refresh
            // the adapter, so the model follows what the user toggles.
            exlv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    firstChilds.get(groupPosition).set("expand", "0");
                    secondAdapter.notifyDataSetChanged();
                }
            });
            exlv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    firstChilds.get(groupPosition).set("expand", "1");
                    secondAdapter.notifyDataSetChanged();
                }
            });
            // Each time convert runs, every group is expanded again, so all second-level entries
            // are shown at first.
            for (int i = 0; i < secondAdapter.getGroupCount(); i++) {
                exlv.expandGroup(i);
            }

        }
    }

    /**
     * groups and childs are parallel lists: childs.get(i) holds the children of groups.get(i). Ids
     * are plain positions, and hasStableIds is false.
     */
    private class SecondAdapter extends BaseExpandableListAdapter {


        private List<BaseModel> groups;
        private List<List<BaseModel>> childs;

        private Context mContext;

        public SecondAdapter(Context context, List<BaseModel> groups, List<List<BaseModel>> childs) {
            mContext = context;
            this.groups = groups;
            this.childs = childs;
        }

        @Override
        public int getGroupCount() {

            return groups == null ? 0 : groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return childs == null ? 0 : childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Group and child rows inflate the same li_response_second layout; a recycled view is
            // reused and only its texts are set again.
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.li_response_second, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);

            tvName.setText(StringUtil.ifnull(groups.get(groupPosition).getStr("name"), ""));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.li_response_second, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
            RelativeLayout rlCall = (RelativeLayout) convertView.findViewById(R.id.btn_call);
            // The phone number is read from the child's "mobie" field and captured as final, so
            // the listener set below calls this row's number. That listener is replaced each time
            // the view is bound again.
            final String phone = childs.get(groupPosition).get(childPosition).getStr("mobie");

            tvName.setText(childs.get(groupPosition).get(childPosition).getStr("name"));
            tvTel.setText(StringUtil.ifnull(phone, ""));
            rlCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(phone);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Supplies TreeListViewAdapter with one row view per TreeNode; child views are cached in a
     * Holder kept in the row's tag.
     */
    private class OrgTreeAdapter extends TreeListViewAdapter {

        public OrgTreeAdapter(ListView mTree, Context context, List<BaseModel> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
            super(mTree, context, datas, defaultExpandLevel);
        }

        @Override
        public View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row inflates the layout once and stores its child views in a Holder via
            // setTag. A reused row gets the Holder back through getTag and skips findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.li_response_second, parent, false);

                holder = new Holder();

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvTel = (TextView) convertView.findViewById(R.id.tv_tel);
                holder.rlCall = (RelativeLayout) convertView.findViewById(R.id.btn_call);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A node without a name shows "未知".
            holder.tvName.setText(StringUtil.ifnull(node.getName(), "未知"));
            holder.tvTel.setText(StringUtil.ifnull(node.getData().getStr("mobile"), ""));
            // The number is kept in the call button's tag so the listener reads it from the
            // clicked view. A missing number becomes "", so call receives "" rather than null.
            holder.rlCall.setTag(StringUtil.ifnull(node.getData().getStr("mobile"), ""));

            // For an "org" node the root gets the organization icon, an expanded non-root node
            // gets the expand triangle and a collapsed one gets the folder triangle. The call
            // button is GONE, so it takes no space.
            if ("org".equals(node.getData().getStr("type"))) {
                if (node.isRoot()) {
                    holder.icon.setBackgroundResource(R.drawable.ic_response_org);
                } else if (node.isExpand()) {
                    holder.icon.setBackgroundResource(R.drawable.icon_expand_tri);
                } else {
                    holder.icon.setBackgroundResource(R.drawable.icon_folder_tri);
                }

                holder.rlCall.setVisibility(View.GONE);
            } else {
                // Any other type, including a missing one, is drawn as a contact with a visible
                // call button.
                holder.icon.setBackgroundResource(R.drawable.ic_response_contact);
                holder.rlCall.setVisibility(View.VISIBLE);
                holder.rlCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(v.getTag().toString());
                    }
                });
            }

            // The root row gets the bg_sub_title background and every other row a transparent one.
            // Both branches are needed because rows are reused.
            if (node.isRoot()) {
                holder.rlItem.setBackgroundResource(R.color.bg_sub_title);
            } else {
                holder.rlItem.setBackgroundResource(R.color.transparent);
            }

            return convertView;
        }

        private class Holder{
            TextView tvName;
            TextView tvTel;
            RelativeLayout rlCall;
            ImageView icon;
            RelativeLayout rlItem;
        }
    }
}
