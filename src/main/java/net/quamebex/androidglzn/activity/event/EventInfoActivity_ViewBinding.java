/*
 * Binds four views of an EventInfoActivity into its fields and clears them again on unbind. Each
 * lookup needs a view of the given id and type under the source root, or construction fails. The
 * binder holds the activity until unbind, which may run only once.
 */
package net.quamebex.androidglzn.activity.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;
import net.norbenix.view.ScrollListView;

public class EventInfoActivity_ViewBinding implements Unbinder {
    private EventInfoActivity target;

    @UiThread
    public EventInfoActivity_ViewBinding(EventInfoActivity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventInfoActivity_ViewBinding(EventInfoActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_bar, "field 'tvTitle'", TextView.class);
        target.llPerson = Utils.findRequiredViewAsType(source, R.id.ll_person, "field 'llPerson'", LinearLayout.class);
        target.lvPerson = Utils.findRequiredViewAsType(source, R.id.lv_scene_person, "field 'lvPerson'", ScrollListView.class);
        target.lvFeedback = Utils.findRequiredViewAsType(source, R.id.lv_feedback, "field 'lvFeedback'", ScrollListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EventInfoActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvTitle = null;
        target.llPerson = null;
        target.lvPerson = null;
        target.lvFeedback = null;
    }
}
