/*
 * Displays a plan's basic details (name, department, work-out date, abstract) above a list of its
 * attachments. The inflated view is cached in v, so the views are found, FileAdapter is bound to
 * the shared attach list and FindInfoTask is started only on the first onCreateView. The task
 * loads one BaseModel for the "planid" argument through EventService. It then parses its
 * "planInfo" string into a detail object and its "planAttach" string into attachment rows, and
 * fills the text views. Tapping an attachment row starts a DownloadTask with that file's name and
 * id.
 */
package net.quamebex.androidglzn.fragment.planinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.android.base.BaseFragment;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.EventService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.view.ScrollListView;

import org.json.JSONException;

public class PlanBaseFragment extends BaseFragment {
    private View v = null;
    private String planid;
    private TextView tvPLanName, tvPlanOrg, tvPlanTime, tvPlanContent;
    private ScrollListView lvFile;
    /**
     * The fragment owns this list and FileAdapter holds the same instance. FindInfoTask refills it
     * in place with clear and addAll, so the adapter sees the new rows after notifyDataSetChanged.
     * Replacing the reference would leave the adapter on the old list.
     */
    List<BaseModel> attach = new ArrayList<>();
    private FileAdapter adapter;
    private EventService mService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looked up on every onCreateView, including when the cached view is reused and no new
        // task is started.
        mService = EventService.getInstance(getActivity());
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            v = inflater.inflate(R.layout.plan_base_fm, container, false);
            Bundle bundle = getArguments();
            planid = bundle.getString("planid");
            tvPLanName = (TextView) v.findViewById(R.id.tv_planname);
            tvPlanOrg = (TextView) v.findViewById(R.id.tv_plandept);
            tvPlanTime = (TextView) v.findViewById(R.id.tv_plantime);
            tvPlanContent = (TextView) v.findViewById(R.id.tv_plancontent);
            lvFile = (ScrollListView) v.findViewById(R.id.lvFile);
            adapter = new FileAdapter(instance, attach, R.layout.item_plan_file);
            lvFile.setAdapter(adapter);
            // Only the first creation queries the plan; a reused view keeps the data already
            // shown.
            new FindInfoTask().execute(planid);
        }
        return v;
    }

    /**
     * 查询信息
     */
    private class FindInfoTask extends AsyncTask<String, Void, BaseModel> {
        @Override
        protected BaseModel doInBackground(String... params) {
            return mService.getPlanInfo(params[0]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            // Starts as an empty model so that, if parsing throws JSONException, the setText calls
            // below still run against an empty object instead of being skipped.
            BaseModel obj = new BaseModel();
            try {
                obj = getObjInfo(baseModel.getStr("planInfo"));
                // Clearing first keeps attachments from a previous result from piling up with the
                // new ones.
                attach.clear();
                attach.addAll(getObjsInfo(baseModel.getStr("planAttach")));
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // Falls back to toString() when the exception carries no message, so the log line
                // always has some text.
                Log.e(getClass().getName(), e.getMessage() != null ? e.getMessage() : e.toString());
            }
            tvPLanName.setText(ifnull(obj.get("planname") + "", ""));
            tvPlanOrg.setText(ifnull(obj.get("deptname") + "", ""));
            tvPlanTime.setText(ifnull(obj.get("workoutdate") + "", ""));
            // The abstract is shown after the text_html string resource, which is prepended to it.
            tvPlanContent.setText(getString(R.string.text_html) + ifnull(obj.get("abstract") + "", ""));
        }
    }

    private class FileAdapter extends BaseListAdapter<BaseModel> {
        public FileAdapter(Context context, List<BaseModel> data, int resourceId) {
            super(context, data, resourceId);
        }

        @Override
        public void convert(ViewHolder viewHolder, final BaseModel item, int index) {
            TextView tvName = viewHolder.getView(R.id.tv_plan_filename);
            tvName.setText(item.getStr("filename"));
            // The listener is set again on each bind, and item is final so it can be captured. A
            // recycled row therefore always downloads the attachment currently bound to it, not an
            // earlier one.
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DownloadTask().execute("jfs/ecssp/mobile/pubCtr/getImageFlowById", item.getStr("filename"),
                            item.getStr("id"));
                }
            });
        }
    }
}
