/*
 * Binds tlState and vpTickets onto TicketListActivity when onCreate calls ButterKnife.bind on the
 * decor view. Both views must exist in activity_ticket_list or binding throws, and unbind nulls
 * them and throws on a second call.
 */
package io.gos.app.puser.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jjcx.R;

public class TicketListActivity_ViewBinding implements Unbinder {
  public TicketListActivity target;

  public TicketListActivity_ViewBinding(TicketListActivity target, View source) {
    this.target = target;

    target.tlState = Utils.findRequiredViewAsType(source, R.id.tl_state, "field 'tlState'", TabLayout.class);
    target.vpTickets = Utils.findRequiredViewAsType(source, R.id.vp_tickets, "field 'vpTickets'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TicketListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlState = null;
    target.vpTickets = null;
  }
}
