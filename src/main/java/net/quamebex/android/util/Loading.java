/*
 * A title-less dialog with a see-through background that shows a message above a progress bar with
 * a custom indeterminate drawable. Back cancels it, but a touch outside does not. The layout must
 * contain tv_dialog_state and progressBar.
 */
package net.quamebex.android.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.quamebex.androidglzn.R;

public class Loading extends Dialog {
    private TextView TvState;
    private ProgressBar progressBar;
    private int colorResource = android.R.color.transparent;

    public Loading(Context context, String message) {
        super(context);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(colorResource); //使背景透明
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.layout_loading);
        TvState = (TextView) findViewById(R.id.tv_dialog_state);
        TvState.setText(message);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.base_progressbar));
    }

}
