/*
 * Shows a borderless dialog with three rows: video call, phone call and cancel. Tapping video or
 * phone first calls the matching method of the SelectListener and then dismisses the dialog, while
 * cancel only dismisses it. setSelectListener must therefore be called before either row can be
 * tapped, because the click handlers call the listener directly.
 */
package net.quamebex.androidglzn.fragment.contact;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.quamebex.androidglzn.R;

/**
 * 通话选择dialogFragment
 */
public class CallDialogFragment extends DialogFragment {
    @BindView(R.id.rlVedio)
    RelativeLayout rlVedio;
    @BindView(R.id.rlPhone)
    RelativeLayout rlPhone;
    @BindView(R.id.rlCancel)
    RelativeLayout rlCancel;
    SelectListener selectListener;
    private View view;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the content view is attached, which is why it comes before the view is
        // returned; the next line removes the default window background so only the inflated
        // layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Inflated with a null root, so the layout's root is not given layout params from any
        // parent.
        view = inflater.inflate(R.layout.dialogfragment_call, null);
        // Fills rlVedio, rlPhone and rlCancel, which setListener needs to be non-null.
        ButterKnife.bind(this, view);
        // Back presses and outside touches do not close the dialog, so the three rows are the only
        // way out.
        setCancelable(false);
        setListener();
        return view;
    }

    private void setListener() {
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        rlVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismissing, so it runs while the dialog is still
                // showing.
                selectListener.vedio();
                getDialog().dismiss();
            }
        });
        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.phone();
                getDialog().dismiss();
            }
        });
    }

    /**
     * 视频、电话选择监听
     */
    public interface SelectListener {
        void vedio();

        void phone();
    }
}
