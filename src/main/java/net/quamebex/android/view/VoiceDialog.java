/*
 * Shows a dialog at the bottom of the screen for voice input: a list of sample questions, a voice
 * icon and a text line, with each tap reported through OnVoiceClickListener. onCreate inflates
 * dialog_voice with no background dim and lets an outside touch cancel it. initView then fills the
 * list and wires the three click targets. show stretches the window to full screen width at the
 * bottom. The listener must be set before the user can tap, because every handler calls it without
 * a null check.
 */
package net.quamebex.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.androidglzn.R;

public class VoiceDialog extends Dialog {

    RecyclerView rvContent;
    ImageView ivVoice;
    TextView tvContent;
    ContentAdapter contentAdapter;
    OnVoiceClickListener onVoiceClickListener;
    List<String> contentList = new ArrayList<>();
    private Context context;

    public VoiceDialog(Context context) {
        super(context, R.style.CommonBottomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);
        getWindow().setDimAmount(0);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        rvContent = findViewById(R.id.rvContent);
        tvContent = findViewById(R.id.tvContent);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The adapter is created before the six sample entries are added. It still shows them,
        // because BaseQuickAdapter keeps this same list rather than a copy.
        contentAdapter = new ContentAdapter(R.layout.item_voice, contentList);
        contentList.add("看下鼓楼经济指标怎样？");
        contentList.add("鼓楼GDP情况？");
        contentList.add("我们今年经济完成的怎样？");
        contentList.add("去年鼓楼区的经济增长率是多少？");
        contentList.add("查看鼓楼区的经济增加趋势。");
        contentList.add("各项经济指标统计情况。");
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes contentList directly, which matches the adapter's rows because
                // both share one list.
                onVoiceClickListener.onContentClick(contentList.get(position));
            }
        });
        ivVoice = findViewById(R.id.ivVoice);
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoiceClickListener.onVoiceClick();
            }
        });
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever text tvContent shows at the moment of the tap.
                onVoiceClickListener.onCompanyClick(tvContent.getText().toString());
            }
        });
    }

    public void setOnVoiceClickListener(OnVoiceClickListener onVoiceClickListener) {
        this.onVoiceClickListener = onVoiceClickListener;
    }

    /**
     * Resizes the window on every show. The width becomes the full display width, for example 1080
     * px on a 1080-px-wide screen, and the gravity pins the window to the bottom edge.
     */
    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels * 1;
        window.setAttributes(params);
    }

    /**
     * Writes each sample string into the tvContent view of an item_voice row.
     */
    public class ContentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ContentAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tvContent, item);
        }
    }

    /**
     * onVoiceClick fires for the voice icon, onContentClick gets the tapped sample question, and
     * onCompanyClick gets the text of tvContent.
     */
    public interface OnVoiceClickListener {
        void onVoiceClick();

        void onContentClick(String content);

        void onCompanyClick(String content);
    }
}
