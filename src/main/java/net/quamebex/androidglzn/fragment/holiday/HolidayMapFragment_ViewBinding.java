/*
 * Binds twenty-nine views from a HolidayMapFragment's layout to fields on the fragment and
 * releases them again, under Butter Knife's Unbinder contract. The constructor finds each view by
 * resource ID within the source root, checks its type and stores it on the fragment. unbind clears
 * the owning reference and then nulls every one of the same fields. A field added to one method
 * must be added to the other, or unbind leaves a stale view reference behind. The layout must hold
 * all of these IDs, since every lookup is required.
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

public class HolidayMapFragment_ViewBinding implements Unbinder {
	/**
	 * Set once by the constructor and nulled by unbind; a null value means the bindings are
	 * already cleared.
	 */
	private HolidayMapFragment target;

	/**
	 * Lookups run in field order. The first missing or wrongly typed view throws an
	 * IllegalStateException whose message names the quoted field, and the fields before it stay
	 * assigned.
	 */
	@UiThread
	public HolidayMapFragment_ViewBinding(HolidayMapFragment target, View source) {
		this.target = target;

		target.lyFlow = Utils.findRequiredViewAsType(source, R.id.lyFlow, "field 'lyFlow'", LinearLayout.class);
		target.lyPerson = Utils.findRequiredViewAsType(source, R.id.lyPerson, "field 'lyPerson'", LinearLayout.class);
		target.lyMonitor = Utils.findRequiredViewAsType(source, R.id.lyMonitor, "field 'lyMonitor'",
				LinearLayout.class);
		target.lyRoad = Utils.findRequiredViewAsType(source, R.id.lyRoad, "field 'lyRoad'", LinearLayout.class);
		target.ivFlow = Utils.findRequiredViewAsType(source, R.id.ivFlow, "field 'ivFlow'", ImageView.class);
		target.ivRoad = Utils.findRequiredViewAsType(source, R.id.ivRoad, "field 'ivRoad'", ImageView.class);
		target.ivPerson = Utils.findRequiredViewAsType(source, R.id.ivPerson, "field 'ivPerson'", ImageView.class);
		target.ivMonitor = Utils.findRequiredViewAsType(source, R.id.ivMonitor, "field 'ivMonitor'", ImageView.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
		target.rlDown = Utils.findRequiredViewAsType(source, R.id.rlDown, "field 'rlDown'", RelativeLayout.class);
		target.tvDown = Utils.findRequiredViewAsType(source, R.id.tvDown, "field 'tvDown'", TextView.class);
		target.tvAddrBottom = Utils.findRequiredViewAsType(source, R.id.tvAddrBottom, "field 'tvAddrBottom'",
				TextView.class);
		target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tvCurrent, "field 'tvCurrent'", TextView.class);
		target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);

		// The DJK group mirrors the bottom address, current and total text views above but uses
		// its own IDs, so both sets must be present in the layout.
		target.rlDJKBottom = Utils.findRequiredViewAsType(source, R.id.rlDJKBottom, "field 'rlDJKBottom'",
				RelativeLayout.class);
		target.tvDJKAddrBottom = Utils.findRequiredViewAsType(source, R.id.tvDJKAddrBottom, "field 'tvDJKAddrBottom'",
				TextView.class);
		target.tvDJKCurrent = Utils.findRequiredViewAsType(source, R.id.tvDJKCurrent, "field 'tvDJKCurrent'",
				TextView.class);
		target.tvDJKTotal = Utils.findRequiredViewAsType(source, R.id.tvDJKTotal, "field 'tvDJKTotal'",
				TextView.class);
		target.ivDown = Utils.findRequiredViewAsType(source, R.id.ivDown, "field 'ivDown'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
		// From here the IDs use underscores while the fields use camel case, and the quoted field
		// name is what appears in an error. For example, R.id.iv_road fills ivRoadCondition, a
		// different view from ivRoad, which is bound from R.id.ivRoad.
		target.llLayer = Utils.findRequiredViewAsType(source, R.id.ll_layer, "field 'llLayer'", LinearLayout.class);
		target.llMonitor = Utils.findRequiredViewAsType(source, R.id.ll_monitor, "field 'llMonitor'",
				LinearLayout.class);
		target.llFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'llFeedback'",
				LinearLayout.class);
		target.llMan = Utils.findRequiredViewAsType(source, R.id.ll_man, "field 'llMan'", LinearLayout.class);
		target.llRoad = Utils.findRequiredViewAsType(source, R.id.ll_road, "field 'llRoad'", LinearLayout.class);
		target.llDuty = Utils.findRequiredViewAsType(source, R.id.ll_duty, "field 'llDuty'", LinearLayout.class);
		target.ivRoadCondition = Utils.findRequiredViewAsType(source, R.id.iv_road, "field 'ivRoadCondition'",
				ImageView.class);
		target.ivMan = Utils.findRequiredViewAsType(source, R.id.iv_man, "field 'ivMan'", ImageView.class);
		target.ivMon = Utils.findRequiredViewAsType(source, R.id.iv_monitor, "field 'ivMon'", ImageView.class);
	}

	/**
	 * Throws if called twice; target is cleared before the fields, so a repeat call cannot reach
	 * them.
	 */
	@Override
	@CallSuper
	public void unbind() {
		HolidayMapFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling each field drops the fragment's references to views from the layout being torn
		// down.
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

		target.rlDJKBottom = null;
		target.tvDJKAddrBottom = null;
		target.tvDJKCurrent = null;
		target.tvDJKTotal = null;
		target.ivDown = null;
		target.tvTitle = null;
		target.llLayer = null;
		target.llMonitor = null;
		target.llFeedback = null;
		target.llMan = null;
		target.llRoad = null;
		target.llDuty = null;
		target.ivRoadCondition = null;
		target.ivMan = null;
		target.ivMon = null;
	}
}
