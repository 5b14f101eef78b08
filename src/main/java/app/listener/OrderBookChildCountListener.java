/*
 * Maps the booking screen's child count radio buttons to OrderBookActivity.childCount (0, 1 or 2)
 * and asks for a new price on every change.
 */
package app.listener;

import android.widget.RadioGroup;

import com.jjcx.R;

import io.gos.app.puser.ui.OrderBookActivity;

public final class OrderBookChildCountListener implements RadioGroup.OnCheckedChangeListener {
	public final OrderBookActivity activity;

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking rg_child_2 sets childCount to 2 before requestPrice, so the price request
		// already sees the new count.
		if (checkedId == R.id.rg_child_0) {
			activity.childCount = 0;
		} else if (checkedId == R.id.rg_child_1) {
			activity.childCount = 1;
		} else if (checkedId == R.id.rg_child_2) {
			activity.childCount = 2;
		}
		// Runs on every checked change; an unmatched id keeps the previous childCount but still
		// reprices.
		activity.requestPrice();
	}

	public OrderBookChildCountListener(final OrderBookActivity activity) {
		this.activity = activity;
	}
}
