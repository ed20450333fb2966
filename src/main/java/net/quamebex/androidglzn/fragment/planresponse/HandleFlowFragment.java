/*
 * Shows a plan's handling flow as a numbered vertical list of steps. onCreateView inflates the
 * layout and binds the views, then init reads the plan id from the host activity's intent and
 * starts GetFlow. GetFlow fetches the steps through PlanService off the UI thread and installs a
 * FlowAdapter on the list. The step count is stored in size before the adapter is created, so the
 * adapter can tell which row is last. The back row finishes the host activity.
 */
package net.quamebex.androidglzn.fragment.planresponse;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.PlanService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.StringUtil;

/**
 * 描    述：处置流程
 */

public class HandleFlowFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and null before it, so init and setListener must
     * run only after binding.
     */
    @BindView(R.id.ry_plan_back)
    RelativeLayout ryBack;
    @BindView(R.id.lv_flow)
    ListView lvFlow;

    Unbinder unbinder;
    private PlanService mService;
    private String planId;
    /**
     * Holds the step count from the last fetch and stays zero until GetFlow finishes; FlowAdapter
     * compares each position with size-1 to hide the line under the final step.
     */
    private int size ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_handle_flow, container, false);
        // Binding must come before init and setListener, because both read the bound ryBack and
        // lvFlow.
        unbinder = ButterKnife.bind(this, view);
        init();
        setListener();
        return view;
    }

    private void init() {
        mService = new PlanService(instance);
        // The plan id comes from the "id" extra of the hosting activity's intent; if that extra is
        // absent, planId is null and is passed to getFlow unchanged.
        planId = getActivity().getIntent().getStringExtra("id");
        new GetFlow().execute();
    }

    private void setListener() {
        ryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * This is a raw AsyncTask, so the fetched list travels as Object and is cast back in
     * onPostExecute.
     */
    private class GetFlow extends AsyncTask{


        @Override
        protected Object doInBackground(Object[] params) {
            return mService.getFlow(planId);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // This cast assumes getFlow yields a non-null List of BaseModel.
            List<BaseModel> flow = (List<BaseModel>) o;
            // size is set before the adapter exists, so every convert call sees the final count.
            size = flow.size();
            FlowAdapter flowAdapter = new FlowAdapter(instance,flow);
            lvFlow.setAdapter(flowAdapter);
        }
    }

    private class FlowAdapter extends BaseListAdapter<BaseModel>{

        public FlowAdapter(Context context, List<BaseModel> list) {
            super(context, list, R.layout.li_handleflow);
        }

        @Override
        public void convert(ViewHolder helper, BaseModel item, int position) {
            TextView tvTitle = (TextView) helper.getView(R.id.tvTitle);
            TextView tvDescription = (TextView) helper.getView(R.id.tvDescription);
            TextView tvCircleNum = (TextView) helper.getView(R.id.tvCircleNum);
            View viewTop = helper.getView(R.id.viewTop);
            View viewBottom = helper.getView(R.id.viewBottom);


            tvTitle.setText(StringUtil.ifnull(item.getStr("name"),""));
            tvDescription.setText(StringUtil.ifnull(item.getStr("content"),""));
            tvCircleNum.setText(String.valueOf(position+1));

            // Both branches set visibility because ListView may reuse a row view, and an INVISIBLE
            // left over from row 0 would otherwise carry into another row.
            if (position == 0){
                viewTop.setVisibility(View.INVISIBLE);
            }else {
                viewTop.setVisibility(View.VISIBLE);
            }

            // With a single step, size is 1 and position 0 is both first and last, so both lines
            // are hidden.
            if (position == size-1){
                viewBottom.setVisibility(View.INVISIBLE);
            }else {
                viewBottom.setVisibility(View.VISIBLE);
            }

        }
    }
}
