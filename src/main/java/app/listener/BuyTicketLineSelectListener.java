/*
 * Moves the line list's single selection to the tapped row, passes that row's id to the activity
 * and closes the line dialog.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.BuyTicketActivity;

public final class BuyTicketLineSelectListener implements View.OnClickListener {
    public final BuyTicketActivity.LineAdapter adapter;

    public BuyTicketLineSelectListener(BuyTicketActivity.LineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        BuyTicketActivity.LineAdapter adapter = this.adapter;
        int pos = ((Integer) view.getTag()).intValue();
        int oldIndex = adapter.selectedIndex;
        // Tapping the row that is already selected does nothing. Otherwise both the old and new
        // rows redraw, for example rows 0 and 3.
        if (pos != oldIndex) {
            adapter.selectedIndex = pos;
            adapter.notifyItemChanged(oldIndex);
            adapter.notifyItemChanged(adapter.selectedIndex);
            adapter.activity.selectLine(adapter.items.get(pos).optString("id"));
            adapter.activity.lineDialog.cancel();
        }
    }
}
