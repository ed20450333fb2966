/*
 * Shows the upper-level reminder text for one plan in a single TextView. The inflated view is kept
 * in v. Later onCreateView calls only detach it from its old parent and return it, so the view
 * lookups, the DeployService setup and the GetPlanAlert request run once per fragment instance.
 * The task reads the "planid" argument's reminder through DeployService and writes its "workplan"
 * field into tvAlert.
 */
package net.quamebex.androidglzn.fragment.planinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.DeployService;
import net.norbenix.base.BaseAsyncTask;
import net.norbenix.util.BaseModel;
import net.norbenix.util.TextUtil;

/**
 * 上级提醒fragment
 */

public class PlanAlertFragment extends BaseFragment {
    private View v = null;
    private String planid;
    private DeployService service;
    private TextView tvAlert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is removed from its previous
        // container before it is handed back to be attached again.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            v = inflater.inflate(R.layout.plan_alert_fm, container, false);
            service = new DeployService(getActivity());
            Bundle bundle = getArguments();
            // Requires the fragment to be created with arguments holding "planid"; without a
            // Bundle this line fails.
            planid = bundle.getString("planid");
            tvAlert = (TextView) v.findViewById(R.id.tv_plan_alert);
            new GetPlanAlert(getActivity()).execute();
        }
        return v;
    }

    /**
     * 获取上级提醒
     */
    private class GetPlanAlert extends BaseAsyncTask {
        public GetPlanAlert(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return service.getPlanAlert(planid);
        }

        @Override
        protected void onPostExecute(Object o) {
            // A null result leaves tvAlert unchanged, showing whatever the layout defines.
            if (o != null) {
                BaseModel base = (BaseModel) o;
                String workplan = base.getStr("workplan");
                // A missing workplan is shown as the "暂无提醒" placeholder instead of an empty view.
                workplan = TextUtil.ifnull(workplan, "暂无提醒");
                tvAlert.setText(workplan);
            }
            super.onPostExecute(o);
        }
    }
}
