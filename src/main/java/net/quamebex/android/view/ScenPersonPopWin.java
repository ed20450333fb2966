/*
 * Builds a drop-down popup from scenperson_popup_window with two actions: an add row that opens
 * ScenPersonAddActivity for the given event, and a sign row that calls back through SignListener.
 * Both rows dismiss the popup after acting. The constructor fixes its size, focus and background,
 * and showPopupWindow toggles it against an anchor view.
 */
package net.quamebex.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.HashMap;

import net.quamebex.android.app.AppConfig;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.event.ScenPersonAddActivity;

public class ScenPersonPopWin extends PopupWindow {

    private View conentView;
    private Context mContext;
    private SignListener signListener;

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
    }

    /**
     * map must hold an eventid entry, which is passed on as the activity's extra. context is an
     * Activity because the add row needs startActivityForResult.
     */
    public ScenPersonPopWin(final Activity context, final HashMap<String, String> map) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.scenperson_popup_window, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // The popup is half the screen width less 80 px. On a 1080-px-wide display that is 1080 /
        // 2 - 80 = 460 px.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w / 2 - 80);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        conentView.findViewById(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScenPersonAddActivity.class);
                intent.putExtra("eventid", map.get("eventid"));
                // The calling Activity's onActivityResult has to check SCEN_PERSON to pick up
                // this result.
                context.startActivityForResult(intent, AppConfig.SCEN_PERSON);
                dismiss();
            }
        });
        conentView.findViewById(R.id.rl_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // signListener is called without a null check, so it must be set before this row
                // can be tapped.
                signListener.sign();
                dismiss();
            }
        });
    }

    public interface SignListener {
        void sign();
    }

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 显示popupWindow
     *
     * @param parent 锚点视图
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while the popup is showing dismisses it. The x offset is
        // half the anchor's layout width, for example 100 px for a 200-px anchor. With
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2), integer division gives 0 or -1.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }
}
