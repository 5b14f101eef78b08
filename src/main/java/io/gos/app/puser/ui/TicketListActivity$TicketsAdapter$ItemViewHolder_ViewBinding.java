/*
 * Fills the six view fields of a ticket-row ItemViewHolder from its item view by id, and nulls
 * them again on unbind. The ItemViewHolder constructor runs this through ButterKnife.bind, so
 * every field is set before onBindViewHolder writes ticket data into it.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class TicketListActivity$TicketsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public TicketListActivity.TicketsAdapter.ItemViewHolder target;

  public TicketListActivity$TicketsAdapter$ItemViewHolder_ViewBinding(TicketListActivity.TicketsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.tvIndate = Utils.findRequiredViewAsType(source, R.id.tv_indate, "field 'tvIndate'", TextView.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    target.tvTsno = Utils.findRequiredViewAsType(source, R.id.tv_tsno, "field 'tvTsno'", TextView.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
    target.tvScope = Utils.findRequiredViewAsType(source, R.id.tv_scope, "field 'tvScope'", TextView.class);
    // btnGive is bound as a TextView; the adapter only sets its visibility, tag and click
    // listener.
    target.btnGive = Utils.findRequiredViewAsType(source, R.id.btn_give, "field 'btnGive'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketListActivity.TicketsAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any repeated unbind throw instead of clearing twice.
    this.target = null;

    target.tvIndate = null;
    target.tvExpire = null;
    target.tvTsno = null;
    target.tvLine = null;
    target.tvScope = null;
    target.btnGive = null;
  }
}
