/*
 * Binds views from a FlowMapFragment's layout to fields on the fragment and later releases them,
 * under Butter Knife's Unbinder contract. The constructor looks up fifteen views by resource ID
 * inside the given root view and assigns each to the matching fragment field. unbind sets the same
 * fifteen fields back to null. The two calls pair once: construct after the layout exists, then
 * unbind when its views go away.
 */
package net.quamebex.androidglzn.fragment.holiday;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class FlowMapFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields get filled. It stays non-null from construction until unbind, and
     * null afterwards marks the bindings as cleared.
     */
    private FlowMapFragment target;

    /**
     * Each lookup searches source by ID and casts to the requested class. Butter Knife throws an
     * IllegalStateException naming the quoted field if the ID is absent or the view has another
     * type, so every one of these views must exist in the layout.
     */
    @UiThread
    public FlowMapFragment_ViewBinding(FlowMapFragment target, View source) {
        this.target = target;

        target.lyFlow = Utils.findRequiredViewAsType(source, R.id.lyFlow, "field 'lyFlow'", LinearLayout.class);
        target.lyPerson = Utils.findRequiredViewAsType(source, R.id.lyPerson, "field 'lyPerson'", LinearLayout.class);
        target.lyMonitor = Utils.findRequiredViewAsType(source, R.id.lyMonitor, "field 'lyMonitor'", LinearLayout.class);
        target.lyRoad = Utils.findRequiredViewAsType(source, R.id.lyRoad, "field 'lyRoad'", LinearLayout.class);
        target.ivFlow = Utils.findRequiredViewAsType(source, R.id.ivFlow, "field 'ivFlow'", ImageView.class);
        target.ivRoad = Utils.findRequiredViewAsType(source, R.id.ivRoad, "field 'ivRoad'", ImageView.class);
        target.ivPerson = Utils.findRequiredViewAsType(source, R.id.ivPerson, "field 'ivPerson'", ImageView.class);
        target.ivMonitor = Utils.findRequiredViewAsType(source, R.id.ivMonitor, "field 'ivMonitor'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.rlDown = Utils.findRequiredViewAsType(source, R.id.rlDown, "field 'rlDown'", RelativeLayout.class);
        target.tvDown = Utils.findRequiredViewAsType(source, R.id.tvDown, "field 'tvDown'", TextView.class);
        target.tvAddrBottom = Utils.findRequiredViewAsType(source, R.id.tvAddrBottom, "field 'tvAddrBottom'", TextView.class);
        target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tvCurrent, "field 'tvCurrent'", TextView.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
        target.ivDown = Utils.findRequiredViewAsType(source, R.id.ivDown, "field 'ivDown'", ImageView.class);
    }

    /**
     * Copying target to a local and clearing this.target first means a second call throws below
     * instead of nulling the fields again.
     */
    @Override
    @CallSuper
    public void unbind() {
        FlowMapFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's hold on views whose layout is going away.
        target.lyFlow = null;
        target.lyPerson = null;
        target.lyMonitor = null;
        target.lyRoad = null;
        target.ivFlow = null;
        target.ivRoad = null;
        target.ivPerson = null;
        target.ivMonitor = null;
        target.viewPager = null;
        target.rlDown = null;
        target.tvDown = null;
        target.tvAddrBottom = null;
        target.tvCurrent = null;
        target.tvTotal = null;
        target.ivDown = null;
    }
}
