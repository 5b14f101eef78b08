/*
 * Binds the TabLayout with id tl_state and the ViewPager with id vp_tickets onto a
 * TicketGiveActivity, and nulls both on unbind. findRequiredViewAsType throws, naming the field,
 * when a view is missing or has another type.
 */
package io.gos.app.puser.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jjcx.R;

public class TicketGiveActivity_ViewBinding implements Unbinder {
  public TicketGiveActivity target;

  public TicketGiveActivity_ViewBinding(TicketGiveActivity target, View source) {
    this.target = target;

    target.tlState = Utils.findRequiredViewAsType(source, R.id.tl_state, "field 'tlState'", TabLayout.class);
    target.vpTickets = Utils.findRequiredViewAsType(source, R.id.vp_tickets, "field 'vpTickets'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TicketGiveActivity target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlState = null;
    target.vpTickets = null;
  }
}
