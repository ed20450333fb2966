package net.norbenix.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 底部标签按钮: a TextView whose icon sits above the text.
 */
public class TextDrawable extends TextView {

    public TextDrawable(Context context) {
        super(context);
    }

    public TextDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the top icon. It takes the bounds of the icon it replaces, so a size given in the
     * layout stays; the first icon uses its own size.
     */
    public void setDrawableTop(int drawableRes) {
        Drawable[] current = getCompoundDrawables();
        Drawable drawable = getContext().getResources().getDrawable(drawableRes);
        Rect bounds = current[1] == null ? null : current[1].getBounds();
        if (bounds != null && !bounds.isEmpty()) {
            drawable.setBounds(bounds);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setCompoundDrawables(current[0], drawable, current[2], current[3]);
    }
}
