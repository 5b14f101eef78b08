/*
 * Binds the station screen's title label and city list to the activity's fields by view ID. unbind
 * sets both back to null and drops the target, so any later unbind throws.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class StationSelectActivity_ViewBinding implements Unbinder {
    public StationSelectActivity target;

    public StationSelectActivity_ViewBinding(StationSelectActivity target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Fails with an exception if the layout lacks a RecyclerView under this ID.
        target.rvStation = Utils.findRequiredViewAsType(source, R.id.rv_station, "field 'rvStation'", RecyclerView.class);
    }

    @Override
    
    public void unbind() {
        StationSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvStation = null;
    }
}
