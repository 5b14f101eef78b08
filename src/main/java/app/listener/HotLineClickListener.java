/*
 * Handles a tap on a hot-line entry. The view's Integer tag indexes the adapter's hotLines, and
 * that entry's "source" and "target" objects become the activity's stations. The page then scrolls
 * back to the top and order creation starts.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.MainActivity;

public final class HotLineClickListener implements View.OnClickListener {
	public final MainActivity.HotLineAdapter adapter;

	@Override
	public final void onClick(View v) {
		final int index = ((Integer) v.getTag());
		adapter.activity.setStations(
				adapter.hotLines.get(index).optJSONObject("source"),
				adapter.hotLines.get(index).optJSONObject("target"));
		adapter.activity.scrollView.fullScroll(View.FOCUS_UP);
		adapter.activity.toCreateOrder(v);
	}

	public HotLineClickListener(final MainActivity.HotLineAdapter adapter) {
		this.adapter = adapter;
	}
}
