/*
 * Shows the full text of one plan, whose id arrives as the "id" Intent extra. onCreate binds the
 * views, sets the title and starts GetPlanContentTask, which fetches the content off the main
 * thread through PlanService and renders it as HTML in the content TextView.
 */
package net.quamebex.androidglzn.activity.event;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.service.PlanService;
import net.norbenix.util.BaseModel;

public class ReadTextActivity extends BaseActivity{
    private PlanService mService;
    @BindView(R.id.plan_msg_content)
    TextView planMsgContent;

    @BindView(R.id.tv_top_bar)
    TextView tvTop;

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_msg);
        ButterKnife.bind(this);
        this.mService = new PlanService(instance);
        tvTop.setText("全文内容");
        id = getIntent().getStringExtra("id");
        new GetPlanContentTask().execute();
    }

    private class GetPlanContentTask extends AsyncTask<Void,Void,List<BaseModel>>{

        @Override
        protected List<BaseModel> doInBackground(Void... voids) {
            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put("id",id);
            // The service receives the id as a one-entry map keyed "id", and a missing extra sends
            // a null value.
            return mService.getPlanContent(hashMap);
        }

        @Override
        protected void onPostExecute(List<BaseModel> baseModels) {
            super.onPostExecute(baseModels);
            // Only the first returned model is read, and its "plancontent" HTML becomes styled
            // text, with "" passed to ifnull as the fallback.
            BaseModel baseModel=baseModels.get(0);
            planMsgContent.setText(Html.fromHtml(ifnull(baseModel.getStr("plancontent"),"")));
        }
    }
}
