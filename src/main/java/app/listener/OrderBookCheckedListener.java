package app.listener;

import android.widget.RadioGroup;

import com.jjcx.R;

import io.gos.app.puser.ui.OrderBookActivity;

public final class OrderBookCheckedListener implements RadioGroup.OnCheckedChangeListener {
	public final OrderBookActivity activity;

	@Override
	public final void onCheckedChanged(RadioGroup _r, int _i) {
		if (_i == R.id.rg_child_0) {
			activity.childCount = 0;
		} else if (_i == R.id.rg_child_1) {
			activity.childCount = 1;
		} else if (_i == R.id.rg_child_2) {
			activity.childCount = 2;
		}
		// Runs on every checked change; an unmatched id keeps the previous childCount but still
		// reprices.
		activity.requestPrice();
	}

	public OrderBookCheckedListener(final OrderBookActivity activity) {
		this.activity = activity;
	}
}
