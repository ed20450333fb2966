/*
 * Shows a dialog with a 2D/satellite map toggle, a heat switch, a list of places and three action
 * rows, and passes each user choice to callbacks the caller supplies. Callers construct it, hand
 * over the place list and the callbacks through the setters, then show it. onCreate builds the
 * views once and attaches each control to its callback. The action rows and the place rows dismiss
 * the dialog after their callback runs, while the map toggle and the switch leave it open. The
 * mode callback fires from onCreate itself, so it has to be set before the first show.
 */
package net.quamebex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.androidglzn.R;
import net.norbenix.base.BaseListAdapter;
import net.norbenix.base.ViewHolder;
import net.norbenix.util.BaseModel;

public class RightPopDialog extends Dialog {

    /**
     * Starts as an empty list, so the adapter has something to wrap if setPlaceData is never
     * called.
     */
    private List<BaseModel> places = new ArrayList<>();
    private Context mContext;
    private DutyClick dutyClick;
    private CommunicateClick communicateClick;
    private MonitorClick monitorClick;
    private HeatCheck heatCheck;
    private OnTvItemListener onTvItemListener;
    private ModeChange modeChange;
    private ScrollView sc;
    private ListView scLv;
    private ImageView iv2d, ivSatelite;

    public RightPopDialog(Context context) {
        super(context, R.style.CommonDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
        initEvent();
    }

    /**
     * Only takes effect if called before the dialog is first created, because initView hands this
     * list to the adapter once.
     */
    public void setPlaceData(List<BaseModel> places) {
        this.places = places;
    }

    /**
     * Finds every control in dialog_common and attaches its listener. It runs once, from onCreate,
     * so the callbacks used here should be set before show.
     */
    private void initView() {
        LinearLayout ll2d = (LinearLayout) this.findViewById(R.id.ll_2d);
        LinearLayout llSatelite = (LinearLayout) this.findViewById(R.id.ll_satelite);
        iv2d = (ImageView) this.findViewById(R.id.iv_2d);
        ivSatelite = (ImageView) this.findViewById(R.id.iv_satelite);
        // One listener serves both map-mode rows. It tells them apart by view id, lights the
        // tapped row's icon and resets the other one, then passes the clicked view on so the
        // callback can branch on its id too.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.ll_2d) {
                    iv2d.setBackgroundResource(R.drawable.bg_map_on);
                    ivSatelite.setBackgroundResource(R.drawable.bg_map2);
                } else {
                    ivSatelite.setBackgroundResource(R.drawable.bg_map2_on);
                    iv2d.setBackgroundResource(R.drawable.bg_map);
                }
                modeChange.onClick(view);
            }
        };
        ll2d.setOnClickListener(onClickListener);
        llSatelite.setOnClickListener(onClickListener);

        // Simulates a tap on the 2D row so the dialog opens with 2D highlighted. This also calls
        // modeChange.onClick, so modeChange must already be non-null here.
        ll2d.performClick();

        Switch s = (Switch) this.findViewById(R.id.switchBtn);
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                heatCheck.onCheckChange(b);
            }
        });

        sc = (ScrollView) this.findViewById(R.id.sc);
        scLv = (ListView) this.findViewById(R.id.scLv);
        MAdapter adapter = new MAdapter(mContext, places);
        scLv.setAdapter(adapter);
        // Posted so that it runs after the current layout pass, which brings the ScrollView back
        // to the top once the list has been filled in.
        sc.post(new Runnable() {
            @Override
            public void run() {
                sc.scrollTo(0, 0);
            }
        });
        // Each action row runs its callback before dismissing, so the callback runs while the
        // dialog is still showing.
        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rl1);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                communicateClick.onClick();
                dismiss();
            }
        });
        RelativeLayout rl2 = (RelativeLayout) this.findViewById(R.id.rl2);
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monitorClick.onClick();
                dismiss();
            }
        });
        RelativeLayout rl3 = (RelativeLayout) this.findViewById(R.id.rl3);
        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dutyClick.onClick();
                dismiss();
            }
        });
    }

    public void setOnTvItemListener(OnTvItemListener onTvItemListener) {
        this.onTvItemListener = onTvItemListener;
    }

    public void setDutyClick(DutyClick dutyClick) {
        this.dutyClick = dutyClick;
    }

    public void setCommunicateClick(CommunicateClick communicateClick) {
        this.communicateClick = communicateClick;
    }

    public void setMonitorClick(MonitorClick monitorClick) {
        this.monitorClick = monitorClick;
    }

    public void setHeatCheck(HeatCheck heatCheck) {
        this.heatCheck = heatCheck;
    }

    public void setModeChange(ModeChange modeChange) {
        this.modeChange = modeChange;
    }

    /**
     * Receives the clicked map-mode row, either ll_2d or ll_satelite, including the simulated
     * click from initView.
     */
    public interface ModeChange {
        void onClick(View view);
    }

    public interface HeatCheck {
        void onCheckChange(boolean isCheck);
    }

    public interface OnTvItemListener {
        void onTvItemListener(BaseModel model);
    }

    public interface DutyClick {
        void onClick();
    }

    public interface CommunicateClick {
        void onClick();
    }

    public interface MonitorClick {
        void onClick();

    }

    private void initEvent() {
    }

    /**
     * Binds each BaseModel to an li_map_dialog row, reading its typeid and name fields.
     */
    private class MAdapter extends BaseListAdapter<BaseModel> {
        public MAdapter(Context context, List<BaseModel> list) {
            super(context, list, R.layout.li_map_dialog);
        }

        @Override
        public void convert(ViewHolder viewHolder, final BaseModel item, final int position) {
            TextView tvTitle = viewHolder.getView(R.id.tv_title);
            TextView tvPlace = viewHolder.getView(R.id.tv_place);
            ImageView ivMap = viewHolder.getView(R.id.iv_map);
            // Shows the header only on every fourth row. Positions 0, 4 and 8 show it, while
            // position 5 gives 5 % 4 = 1 and hides it. Visibility is set in both branches because
            // row views are reused.
            if (position % 4 == 0) {
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // A typeid of "1" picks the first title and ic_icon1. Any other value, null included,
            // falls to the second title and ic_icon2.
            if ("1".equals(item.getStr("typeid"))) {
                tvTitle.setText("灯会展区");
                ivMap.setImageResource(R.drawable.ic_icon1);
            } else {
                tvTitle.setText("重点区域");
                ivMap.setImageResource(R.drawable.ic_icon2);
            }
            tvPlace.setText(item.getStr("name"));
            // The listener is reattached on every bind, so a reused row reports the item it
            // currently shows.
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTvItemListener.onTvItemListener(item);
                    dismiss();
                }
            });
        }
    }

}
