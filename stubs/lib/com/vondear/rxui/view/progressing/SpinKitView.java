// Stand-in for RxTool UI (com.vondear.rxui): an indeterminate ProgressBar showing a Sprite; the
// ProgressBar starts and stops the Sprite's animation as the view is shown and hidden.
package com.vondear.rxui.view.progressing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
