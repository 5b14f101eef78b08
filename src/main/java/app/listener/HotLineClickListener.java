package app.listener;

import android.view.View;

import io.gos.app.puser.ui.MainActivity;

public final class HotLineClickListener implements View.OnClickListener {
	public final MainActivity.HotLineAdapter adapter;

	@Override
	public final void onClick(View _v) {
		// The tag must be the row index as an Integer; stations are set before toCreateOrder runs.
		final int index = ((Integer) _v.getTag());
		adapter.activity.setStations(
				adapter.orders.get(index).optJSONObject("source"),
				adapter.orders.get(index).optJSONObject("target"));
		adapter.activity.scrollView.fullScroll(View.FOCUS_UP);
		adapter.activity.toCreateOrder(_v);
	}

	public HotLineClickListener(final MainActivity.HotLineAdapter adapter) {
		this.adapter = adapter;
	}
}
