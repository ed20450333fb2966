/*
 * Lists the people and organisations of a plan and lets the user either call one or choose several
 * to text. FindListTask loads rows through EventService into mList and an MListAdapter. Each row
 * shows name, organisation, phone and an org-type heading, plus either a call button or a
 * checkbox. sendMessage switches to selection mode: it stores the message body, sets isDeleteView,
 * shows the bottom bar and rebuilds the adapter. Checked numbers are kept in checkMap and counted
 * in checkNo. tvBtn sends them an SMS, and cancelTV, also clicked from onResume, clears the
 * selection and returns to call mode. sendMessage uses views set by init, so it must follow
 * onCreateView.
 */
package net.quamebex.androidglzn.fragment.planinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.util.BaseModel;
import net.norbenix.util.DensityUtils;

public class PlanOrgFragment extends BaseFragment {
    private View v = null;
    private ListView lvPlanorg, lvTeam;
    private String planid;
    private EventService mService;
    private TextView tvBtn;
    private TextView cancelTV;
    private LinearLayout bottom;
    private RelativeLayout listLayout;
    private boolean isDeleteView;
    /**
     * Running count of checked boxes, changed by one on each toggle. It is shown in tvBtn's label
     * and decides its red or black colour, and only the cancel handler resets it.
     */
    private int checkNo = 0;
    private List<BaseModel> mList;
    /**
     * Keyed by phone number. Unchecking stores false instead of removing the entry, so the send
     * loop must test the value. Rows that share a number share one entry.
     */
    private HashMap<String, Boolean> checkMap = new HashMap<>();

    /**
     * SMS body stored by sendMessage; the empty default means no text until that call.
     */
    private String workPlan = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mService = EventService.getInstance(getActivity());
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            v = inflater.inflate(R.layout.plan_org_fm, container, false);
            init();
            Bundle bundle = getArguments();
            planid = bundle.getString("planid");
            new FindListTask().execute(planid);
            setListener();
        }
        return v;
    }

    private void setListener() {
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = "";
                // Each number mapped to true is appended with a trailing ';'. For example
                // {"111"=true, "222"=false, "333"=true} gives "111;333;" and the URI
                // "smsto:111;333;". HashMap order is not fixed, so the recipient order may vary.
                // With nothing checked the URI is just "smsto:".
                for (Map.Entry<String, Boolean> entry : checkMap.entrySet()) {
                    Boolean status = entry.getValue();
                    String tel = entry.getKey();
                    if (status) {
                        mobile = mobile + tel + ";";
                    }
                }
                Uri uri = Uri.parse("smsto:" + mobile);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // sendMessage can store null, in which case the intent carries no sms_body extra.
                if(workPlan!=null){
                    it.putExtra("sms_body", workPlan);
                }
                startActivity(it);
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resets the whole selection state: count, map, button text and colour. It also
                // removes the bottom margin, hides the bar and rebinds the list with isDeleteView
                // false, so rows show call buttons again.
                checkNo = 0;
                checkMap.clear();
                tvBtn.setTextColor(Color.BLACK);
                tvBtn.setText("发送短信");
                isDeleteView = false;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                listLayout.setLayoutParams(lp);
                bottom.setVisibility(View.GONE);
                // A fresh adapter makes every row rebind under the new isDeleteView value. mList
                // may still be null if the load has not finished; that gives an empty list.
                MListAdapter mla = new MListAdapter(getActivity(), mList);
                lvPlanorg.setAdapter(mla);
            }
        });

    }

    private void init() {
        lvPlanorg = (ListView) v.findViewById(R.id.lv_planorg);
        setEmptyView(lvPlanorg);
        bottom = (LinearLayout) v.findViewById(R.id.main_bottom);
        listLayout = (RelativeLayout) v.findViewById(R.id.list_layout);
        tvBtn = (TextView) v.findViewById(R.id.delete_tv);
        cancelTV = (TextView) v.findViewById(R.id.delete_cancel_tv);
    }

    public class MListAdapter extends BaseAdapter implements ListAdapter {
        private Context context;
        private List<BaseModel> list;
        private LayoutInflater inflater;

        public MListAdapter(Context context, List<BaseModel> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list, as before FindListTask completes or when the service returns null,
            // counts as zero rows instead of failing.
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
        public View getView(final int position, View v, ViewGroup parent) {
            if (v == null) {
                // Inflated with a null root, so the item layout's own layout parameters are not
                // resolved against the ListView.
                v = inflater.inflate(R.layout.contact_list_item, null);
            }
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.delete_ck);
            ImageView tel = (ImageView) v.findViewById(R.id.callbutton);
            TextView tName = (TextView) v.findViewById(R.id.contact_list_item_1);
            TextView tOrg = (TextView) v.findViewById(R.id.contact_list_item_3);
            TextView tTel = (TextView) v.findViewById(R.id.contact_list_item_2);
            TextView tPos = (TextView) v.findViewById(R.id.tv_orgtype);

            final BaseModel m = list.get(position);
            tName.setText(ifnull(m.getStr("username"), "暂无"));
            tOrg.setText(ifnull(m.getStr("orgname"), "暂无"));
            tTel.setText(ifnull(m.getStr("tel"), "暂无"));
            tPos.setText(ifnull(m.getStr("orgtypename"), ""));
            // The org-type heading shows on the first row and wherever the type differs from the
            // previous row's, with null treated as "". Types A, A, B show the heading on rows 0
            // and 2 only.
            if (position == 0 || !ifnull(m.getStr("orgtypename"), "").equals(ifnull(list.get(position - 1).getStr("orgtypename"), ""))) {
                tPos.setVisibility(View.VISIBLE);
            } else {
                tPos.setVisibility(View.GONE);
            }
            // In selection mode the call button becomes INVISIBLE rather than GONE, so it keeps
            // its space in the row.
            if (isDeleteView) {
                checkBox.setVisibility(View.VISIBLE);
                tel.setVisibility(View.INVISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
                tel.setVisibility(View.VISIBLE);
            }
            // Removing the listener before setChecked stops the recycled view's old listener from
            // firing for the restored state. Otherwise it would change checkNo and checkMap for
            // whichever row last used this view.
            checkBox.setOnCheckedChangeListener(null);
            // The check state comes from checkMap by phone number, so it survives scrolling and
            // view recycling.
            Boolean checked = checkMap.get(m.getStr("tel"));
            checkBox.setChecked(checked != null && checked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        checkNo++;
                        checkMap.put(m.getStr("tel"), true);
                    } else {
                        checkNo--;
                        checkMap.put(m.getStr("tel"), false);
                    }
                    if (checkNo > 0) {
                        tvBtn.setTextColor(Color.RED);
                    } else {
                        tvBtn.setTextColor(Color.BLACK);
                    }
                    tvBtn.setText("发送短信(" + checkNo + ")");
                }
            });
            tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the number from the list at click time for the position this row was
                    // bound to.
                    call(list.get(position).getStr("tel"));
                }
            });
            return v;
        }
    }

    /**
     * 查询信息
     */
    private class FindListTask extends AsyncTask<String, Void, List<BaseModel>> {
        @Override
        protected List<BaseModel> doInBackground(String... params) {
            List<BaseModel> list = mService.getPlanOrg(params[0]);
            // Kept from the background thread so that sendMessage and the cancel handler can build
            // new adapters over the same rows later.
            mList = list;
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseModel> list) {
            super.onPostExecute(list);
            MListAdapter mListAdapter = new MListAdapter(getActivity(),
                    list);
            lvPlanorg.setAdapter(mListAdapter);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Simulates a cancel tap, so each time the fragment resumes it leaves selection mode and
        // drops any checked numbers.
        cancelTV.performClick();
    }

    /**
     * 接收消息，并显示多选
     */
    public void sendMessage(String workPlan) {
        this.workPlan = workPlan;
        // The selection in checkMap is not cleared here; the counts shown come from the checkbox
        // toggles that follow.
        tvBtn.setText("发送短信");
        isDeleteView = true;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
        // Reserves 45dp, converted to pixels for the current screen density, under the list for
        // the bottom bar made visible next.
        lp.setMargins(0, 0, 0, DensityUtils.dip2px(getActivity(), 45));
        listLayout.setLayoutParams(lp);
        bottom.setVisibility(View.VISIBLE);
        // Rebuilding the adapter makes every row rebind with isDeleteView true, replacing call
        // buttons with checkboxes.
        MListAdapter mla = new MListAdapter(getActivity(), mList);
        lvPlanorg.setAdapter(mla);
    }
}
