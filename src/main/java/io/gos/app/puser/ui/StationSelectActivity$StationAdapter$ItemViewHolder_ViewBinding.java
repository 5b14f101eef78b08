/*
 * Binds a city row's holder to its views. The constructor finds the city label and the nested
 * station list by ID in the row view and stores them in the holder. unbind clears both fields and
 * the target reference.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class StationSelectActivity$StationAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public StationSelectActivity.StationAdapter.ItemViewHolder target;

    public StationSelectActivity$StationAdapter$ItemViewHolder_ViewBinding(StationSelectActivity.StationAdapter.ItemViewHolder target, View source) {
        this.target = target;
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
        target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_station_items, "field 'rvItems'", RecyclerView.class);
    }

    @Override
    
    public void unbind() {
        StationSelectActivity.StationAdapter.ItemViewHolder target = this.target;
        // A second unbind finds the target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCity = null;
        target.rvItems = null;
    }
}
