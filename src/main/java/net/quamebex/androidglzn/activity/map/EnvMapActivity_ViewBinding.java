/*
 * Looks up the views of an EnvMapActivity by id and stores them in the activity's fields. Four of
 * those views (tvAdd, tvSub, tvRemove, tvCount) get debounced click listeners that all forward to
 * the activity's single onViewClicked handler. unbind undoes this once: it nulls the activity
 * fields, detaches the four listeners and drops its own references.
 */
package net.quamebex.androidglzn.activity.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

import net.quamebex.androidglzn.R;

public class EnvMapActivity_ViewBinding implements Unbinder {
  private EnvMapActivity target;

  /**
   * Each clickable view is kept here as well as in the activity, so unbind can still reach it to
   * detach its listener after the activity fields are nulled.
   */
  private View viewTvAdd;

  private View viewTvSub;

  private View viewTvRemove;

  private View viewTvCount;

  @UiThread
  public EnvMapActivity_ViewBinding(EnvMapActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnvMapActivity_ViewBinding(final EnvMapActivity target, View source) {
    this.target = target;

    // The required lookups throw if an id is missing from the layout or the view has another type,
    // so a layout without any of these views fails here at construction.
    target.bmapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'bmapView'", MapView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_bar, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvAdd, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tvAdd, "field 'tvAdd'", TextView.class);
    viewTvAdd = view;
    // The four listeners all call the same onViewClicked, which must tell the views apart by the
    // view passed in; the debouncing base class ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSub, "field 'tvSub' and method 'onViewClicked'");
    target.tvSub = Utils.castView(view, R.id.tvSub, "field 'tvSub'", TextView.class);
    viewTvSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRemove, "field 'tvRemove' and method 'onViewClicked'");
    target.tvRemove = Utils.castView(view, R.id.tvRemove, "field 'tvRemove'", TextView.class);
    viewTvRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCount, "field 'tvCount' and method 'onViewClicked'");
    target.tvCount = Utils.castView(view, R.id.tvCount, "field 'tvCount'", TextView.class);
    viewTvCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLong = Utils.findRequiredViewAsType(source, R.id.tvLong, "field 'tvLong'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'tvArea'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnvMapActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bmapView = null;
    target.tvTitle = null;
    target.tvAdd = null;
    target.tvSub = null;
    target.tvRemove = null;
    target.tvCount = null;
    target.tvLong = null;
    target.tvArea = null;

    // Each listener holds the activity through target, so removing it stops the view from keeping
    // the activity reachable.
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewTvSub.setOnClickListener(null);
    viewTvSub = null;
    viewTvRemove.setOnClickListener(null);
    viewTvRemove = null;
    viewTvCount.setOnClickListener(null);
    viewTvCount = null;
  }
}
