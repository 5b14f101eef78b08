/*
 * Text watcher for the ticket count field that asks TicketBuyActivity to recompute its total on
 * every edit.
 */
package app.base.core.common.ui;

import android.text.Editable;
import android.text.TextWatcher;

import io.gos.app.puser.ui.TicketBuyActivity;

/**
 * Recomputes the purchase total whenever the ticket count is edited.
 */
public class TicketBuyCountWatcher implements TextWatcher {

    public final TicketBuyActivity activity;

    public TicketBuyCountWatcher(TicketBuyActivity ticketBuyActivity) {
        activity = ticketBuyActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // No filtering happens here, so refreshTotal sees every intermediate value, including an
        // empty field or one being retyped.
        activity.refreshTotal();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
