/*
 * Attaches a station chip holder to its name label, found by ID in the row view, and detaches it
 * on unbind, after which the binding holds no target.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class StationSelectActivity$StationItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public StationSelectActivity.StationItemAdapter.ItemViewHolder target;

    public StationSelectActivity$StationItemAdapter$ItemViewHolder_ViewBinding(StationSelectActivity.StationItemAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // Throws when the row layout has no view under this ID or the view is not a TextView.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    
    public void unbind() {
        StationSelectActivity.StationItemAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
    }
}
