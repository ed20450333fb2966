// Stand-in for the Baidu map SDK (map): a marker image, from a resource, a view snapshot or a
// bitmap. A resource is loaded on first use, with the SDKInitializer context or the map's.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resId;
    }

    public Bitmap getBitmap() {
        return load(SDKInitializer.getContext());
    }

    Bitmap load(Context context) {
        if (bitmap == null && resId != 0 && context != null) {
            Drawable d = context.getResources().getDrawable(resId, context.getTheme());
            float density = context.getResources().getDisplayMetrics().density;
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.round(24 * density);
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.round(24 * density);
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(b));
            bitmap = b;
        }
        return bitmap;
    }
}
