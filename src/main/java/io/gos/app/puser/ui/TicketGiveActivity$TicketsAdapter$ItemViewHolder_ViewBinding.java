/*
 * Pairs with TicketGiveActivity.TicketsAdapter.ItemViewHolder, whose constructor binds its row
 * through ButterKnife. The holder's five text fields are filled here and released in unbind.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

/**
 * Binds the five text views of one gift row. Each id must exist in the item layout as a TextView,
 * or binding throws when the holder is created.
 */
public class TicketGiveActivity$TicketsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public TicketGiveActivity.TicketsAdapter.ItemViewHolder target;

  public TicketGiveActivity$TicketsAdapter$ItemViewHolder_ViewBinding(TicketGiveActivity.TicketsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.tvTsno = Utils.findRequiredViewAsType(source, R.id.tv_tsno, "field 'tvTsno'", TextView.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
    target.tvScope = Utils.findRequiredViewAsType(source, R.id.tv_scope, "field 'tvScope'", TextView.class);
    target.tvMob = Utils.findRequiredViewAsType(source, R.id.tv_mob, "field 'tvMob'", TextView.class);
    target.tvCtime = Utils.findRequiredViewAsType(source, R.id.tv_ctime, "field 'tvCtime'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketGiveActivity.TicketsAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is released before the view fields, so from here on the binding keeps no reference to
    // the holder.
    this.target = null;

    target.tvTsno = null;
    target.tvLine = null;
    target.tvScope = null;
    target.tvMob = null;
    target.tvCtime = null;
  }
}
