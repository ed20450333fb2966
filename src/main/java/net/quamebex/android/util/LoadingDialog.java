/*
 * Works like Loading but inflates the dialog_loading layout and sets only the message text, with
 * no progress bar setup; that layout must contain tv_dialog_state.
 */
package net.quamebex.android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import net.quamebex.androidglzn.R;

public class LoadingDialog extends Dialog {
    private TextView TvState;
    private int colorResource = android.R.color.transparent;

    public LoadingDialog(Context context, String message) {
        super(context);
        // As in Loading, this has to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(colorResource); //使背景透明
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.dialog_loading);
        TvState = (TextView) findViewById(R.id.tv_dialog_state);
        TvState.setText(message);
    }

}
