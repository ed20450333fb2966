/*
 * Binds the feedback timeline rows. A row that carries eventcontent shows only that text. Any
 * other row shows a responder's date, time, organisation, message and address, with a video-call
 * button, an attachment strip and a locate action. The attachment strip takes its adapter from a
 * separate ListItem list. That list must be given through setItems, in the same order as the
 * models, before any row with attachments is bound. The locate action either moves the crowd-flow
 * console's map or returns coordinates to the screen that opened FeedbackActivity.
 */
package net.quamebex.androidglzn.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.android.bean.ListItem;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.holiday.FeedbackActivity;
import net.quamebex.androidglzn.activity.holiday.HolidayFragmentActivity;
import net.quamebex.phone.CallOutgoingActivity;
import net.quamebex.phone.LinphoneManager;
import net.quamebex.phone.LinphoneService;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.AnimationUtil;
import net.norbenix.util.BaseModel;
import net.norbenix.util.ShareUtil;
import net.norbenix.util.StringUtil;

/**
 * 事件反馈列表Adapter
 */
public class FeedbackAdapter extends BaseListAdapter<BaseModel> {
    private Context mContext;
    /**
     * Parallel to the model list and looked up by the same position. Its mAdapter supplies the
     * attachment gallery for that row.
     */
    private List<ListItem> items;

    /**
     * @param context  主体Activity
     * @param list     Model数据
     */
    public FeedbackAdapter(Context context, List<BaseModel> list) {
        super(context, list, R.layout.item_feedbacklist);
        this.mContext = context;
    }

    /**
     * Must be called before a row with detailattach is bound, or items.get throws a
     * NullPointerException.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    @Override
    public void convert(ViewHolder holder, final BaseModel item, final int position) {
        LinearLayout llFeedback = holder.getView(R.id.ll_feedback);
        TextView tvEventContent = holder.getView(R.id.tv_event_content);
        LinearLayout llLocate = holder.getView(R.id.ll_locate);
        View view1 = holder.getView(R.id.view1);
        View view2 = holder.getView(R.id.view2);
        RecyclerView galleryFlow = holder.getView(R.id.info_gallery_flow);
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvMan = holder.getView(R.id.tv_man);
        TextView tvCont = holder.getView(R.id.tv_cont);
        // 反馈人所在地址
        TextView tvAddr = holder.getView(R.id.tv_addr);
        // 拨打电话按钮
        ImageButton btnPhone = holder.getView(R.id.btn_phone);

        // 事件详情还是反馈
        if (!StringUtil.isEmpty(item.getStr("eventcontent"))) {
            // An event-content row hides the whole feedback block and skips every field and
            // listener below.
            tvEventContent.setVisibility(View.VISIBLE);
            llFeedback.setVisibility(View.GONE);
            tvEventContent.setText(item.getStr("eventcontent"));
        } else {
            tvEventContent.setVisibility(View.GONE);
            llFeedback.setVisibility(View.VISIBLE);
            // responsetime is split by character position: the first ten characters form the date
            // and characters 11 to 16 form the time.
            tvDate.setText(StringUtil.subStr(item.getStr("responsetime"), 10));
            tvTime.setText(StringUtil.subString(item.getStr("responsetime"), 11, 16));
            tvMan.setText(StringUtil.ifnull(item.getStr("orgname")) + "—" + StringUtil.ifnull(item.getStr("responsename")));
            tvCont.setText(StringUtil.ifnull(item.getStr("responsecon")));
            tvAddr.setText(StringUtil.ifnull(item.getStr("addr")));
            // The current user id comes from the "PASSNAME" preferences under "userid", with ""
            // when missing. The call button appears only for another person's feedback that has a
            // videophone number.
            String personalID = ShareUtil.getString(mContext, "PASSNAME", "userid", "");
            String responseid = item.getStr("responseid");
            String videophone = item.getStr("videophone");
            if (!personalID.equals(responseid) && !StringUtil.isEmpty(videophone)) {
                btnPhone.setVisibility(View.VISIBLE);
            } else {
                btnPhone.setVisibility(View.GONE);
            }
            // The click handler reads the model back from the tag rather than from the captured
            // item, so it always calls the row the button is bound to now.
            btnPhone.setTag(item);
            btnPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 动画效果
                    AnimationUtil.aniZoomIn(view);
                    BaseModel item = (BaseModel) view.getTag();
                    String phoneNumber = item.getStr("videophone");
                    String responsename = item.getStr("responsename");
                    // If the service is running, the call is placed and CallOutgoingActivity opens
                    // with request code 1. If it is not, the service is started and the user must
                    // tap again, because no call is queued. mContext must be a BaseActivity in
                    // both branches.
                    if (LinphoneService.isReady()) {
                        LinphoneManager.getInstance().newOutgoingCall(phoneNumber, responsename);
                        Intent intent = new Intent(mContext, CallOutgoingActivity.class);
                        ((BaseActivity) mContext).startActivityForResult(intent, 1);
                    } else {
                        ((BaseActivity) mContext).startVideoService();
                        Toast.makeText(mContext, "正在启动视频通讯服务，请重试…", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The gallery is shown only when detailattach is non-empty, and it then needs an entry
            // in items at this position.
            if (!StringUtil.isEmpty(item.getStr("detailattach"))) {
                galleryFlow.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                galleryFlow.setLayoutManager(linearLayoutManager);
                galleryFlow.setAdapter(items.get(position).mAdapter);
            } else {
                galleryFlow.setVisibility(View.GONE);
            }
            // 第一条点上下线处理
            if (item.get("first") != null) {
                // Only the presence of the "first" key matters, not its value. INVISIBLE keeps the
                // line's space so the dots stay aligned.
                view1.setVisibility(View.INVISIBLE);
            } else {
                view1.setVisibility(View.VISIBLE);
            }
            // 最后一条点上下线处理
            if (item.get("last") != null) {
                // Only the presence of the "last" key matters, not its value.
                view2.setVisibility(View.INVISIBLE);
            } else {
                view2.setVisibility(View.VISIBLE);
            }
            // 动态设置itemView上每组内容的Onclick事件，
            llLocate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the crowd-flow console the flow map shows the point. In FeedbackActivity
                    // result code -1 (Activity.RESULT_OK) hands gisx and gisy back to the screen
                    // that opened it, which then closes.
                    if (mContext instanceof HolidayFragmentActivity) {
                        ((HolidayFragmentActivity) mContext).goFeedbackPosition(item.getStr("gisx"), item.getStr("gisy"));
                        // Returning here keeps the FeedbackActivity casts below from running in
                        // the console.
                        return;
                    }
                    // Any context other than HolidayFragmentActivity must be a FeedbackActivity,
                    // or the casts below throw ClassCastException.
                    Intent intent = new Intent();
                    intent.putExtra("gisx", item.getStr("gisx"));
                    intent.putExtra("gisy", item.getStr("gisy"));
                    ((FeedbackActivity) mContext).setResult(FeedbackActivity.RESULT_OK, intent);
                    ((FeedbackActivity) mContext).finish();
                }
            });
        }

    }

}
