/*
 * Binds each event record to one row of the event list, with title, description, type, time, area
 * and uploader, and links the row to that event's detail screen. Missing fields fall back to
 * placeholder text. The source type chooses the labels: a source-6 record shows a severity badge,
 * and any other record shows a finished or unfinished background plus a source badge. The time is
 * shortened only after setSetTime(true), which must be called before rows are bound.
 */
package net.quamebex.androidglzn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.event.EventInfoActivity;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;
import net.norbenix.util.TextUtil;

/**
 * 我的事件列表Adapter
 */
public class EventAdapter extends BaseListAdapter<BaseModel> {
    private Context mContext;
    /**
     * When true, the incident time drops its first five and last three characters. The default
     * false shows the raw value.
     */
    private boolean setTime = false;

    /**
     * @param context  主体Activity
     * @param list     Model数据
     * @param resource 每组View的Layout文件
     */
    public EventAdapter(Context context, List<BaseModel> list, int resource) {
        super(context, list, resource);
        this.mContext = context;
    }

    public boolean isSetTime() {
        return setTime;
    }

    public void setSetTime(boolean setTime) {
        this.setTime = setTime;
    }

    @Override
    public void convert(ViewHolder holder, final BaseModel item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvArea = holder.getView(R.id.tv_area);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView Leveltv = holder.getView(R.id.tvLevel);
        TextView tvType = holder.getView(R.id.tvType);
        tvName.setText(TextUtil.ifnull(item.getStr("casetitle"), "暂无"));
        tvContent.setText(TextUtil.ifnull(item.getStr("casedesc"), "暂无"));
        tvType.setText(TextUtil.ifnull(item.getStr("typename"), "其他"));
        // A missing isfinish counts as "0", so the record is drawn as unfinished.
        String isFinish = TextUtil.ifnull(item.getStr("isfinish"), "0");
        String time = TextUtil.ifnull(item.getStr("incidenttime"), "");
        if (!time.equals("") && isSetTime()) {
            // For a value in the form yyyy-MM-dd HH:mm:ss this gives MM-dd HH:mm. The value needs
            // at least eight characters for the substring bounds to hold.
            time = time.substring(5, time.length() - 3);
        }
        tvTime.setText(time);
        String areaName = TextUtil.ifnull(item.getStr("areaname"), "");
        String manName = TextUtil.ifnull(item.getStr("uploadman"), "");
        // The hyphen is added only when both parts exist. Area "A" and uploader "B" give "A-B",
        // and if only one exists it is shown alone.
        if (!areaName.equals("") && !manName.equals("")) {
            areaName += "-";
        }
        areaName += manName;
        tvArea.setText(areaName);
        // 事件来源类型
        int srcType = Integer.parseInt(TextUtil.ifnull(item.getStr("srctype"), "0"));
        // Source 6 always uses the finished background whatever isfinish says, and the level label
        // shows severity instead of a source badge.
        if (srcType == 6) {
            tvType.setBackgroundResource(R.drawable.event_finish);
            // A missing eventlever counts as level 1. Values outside 1 to 4 clear the label's text
            // and background.
            int level = Integer.parseInt(TextUtil.ifnull(item.getStr("eventlever"), "1"));
            switch (level) {
                case 1:
                    Leveltv.setText("一般");
                    Leveltv.setBackgroundResource(R.drawable.commonly);
                    break;
                case 2:
                    Leveltv.setText("较大");
                    Leveltv.setBackgroundResource(R.drawable.bigger);
                    break;
                case 3:
                    Leveltv.setText("重大");
                    Leveltv.setBackgroundResource(R.drawable.most);
                    break;
                case 4:
                    Leveltv.setText("特大");
                    Leveltv.setBackgroundResource(R.drawable.large);
                    break;
                default:
                    Leveltv.setText("");
                    Leveltv.setBackgroundResource(0);
                    break;
            }
        } else {
            // Any isfinish value other than "0" counts as finished.
            if (isFinish.equals("0")) {
                tvType.setBackgroundResource(R.drawable.event_unfinish);
            } else {
                tvType.setBackgroundResource(R.drawable.event_finish);
            }
            // Sources 1 and 2 share one badge. Other values, such as 0 or 3, clear the label's
            // text and background.
            switch (srcType) {
                case 1:
                case 2:
                    Leveltv.setText("");
                    Leveltv.setBackgroundResource(R.drawable.events_12345);
                    break;
                case 4:
                    Leveltv.setText("");
                    Leveltv.setBackgroundResource(R.drawable.events_egj);
                    break;
                case 5:
                    Leveltv.setText("");
                    Leveltv.setBackgroundResource(R.drawable.events_ezl);
                    break;
                default:
                    Leveltv.setText("");
                    Leveltv.setBackgroundResource(0);
                    break;
            }
        }
        // 动态设置itemView上每组内容的Onclick事件，
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 事件详情
                Intent it = new Intent(mContext, EventInfoActivity.class);
                // The detail screen receives the record's srcid under the extra key "id".
                String id = item.getStr("srcid");
                it.putExtra("id", id);
                mContext.startActivity(it);
            }
        });

    }

}
