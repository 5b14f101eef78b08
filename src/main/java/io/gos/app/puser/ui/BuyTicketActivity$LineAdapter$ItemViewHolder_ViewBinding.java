/*
 * Binds the three views of one row in the line-choice list onto a LineAdapter row holder, and
 * clears them again on unbind. The constructor must run before unbind, and unbind may run only
 * once.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class BuyTicketActivity$LineAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public BuyTicketActivity.LineAdapter.ItemViewHolder target;

    public BuyTicketActivity$LineAdapter$ItemViewHolder_ViewBinding(BuyTicketActivity.LineAdapter.ItemViewHolder target, View source) {
        this.target = target;
        // Each lookup throws an exception naming the quoted field if the row layout lacks the id
        // or holds a view of another type.
        target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
        target.vSplit = Utils.findRequiredView(source, R.id.v_split, "field 'vSplit'");
    }

    @Override
    public void unbind() {
        BuyTicketActivity.LineAdapter.ItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvLine = null;
            target.ivCheck = null;
            target.vSplit = null;
        }
    }
}
