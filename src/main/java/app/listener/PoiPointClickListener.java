/*
 * Picks a place from the search results. The view's Integer tag is the item index, and choosing a
 * different item hands its name and location back to the caller, then closes the screen.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.gos.app.puser.ui.PoiQueryActivity;

import org.json.JSONObject;

public final class PoiPointClickListener implements View.OnClickListener {
	public final PoiQueryActivity.PointAdapter adapter;

	@Override
	public final void onClick(View v) {
		final int index = ((Integer) v.getTag());
		// 切换选中的位置，并刷新原来和新选中的条目
		if (index != adapter.selectedPosition) {
			final int previousPosition = adapter.selectedPosition;
			adapter.selectedPosition = index;
			// Both rows are redrawn: moving from item 2 to item 5 refreshes 2 to clear its mark
			// and 5 to show it.
			adapter.notifyItemChanged(previousPosition);
			adapter.notifyItemChanged(adapter.selectedPosition);
			final JSONObject point = adapter.items.get(index);
			adapter.activity.selectedAddr = point.optString("name");
			adapter.activity.selectedLoc = point.optString("loc");
			// The caller gets the "addr" and "loc" extras with RESULT_OK, and the same values stay
			// on the activity's fields.
			final Intent data = new Intent();
			data.putExtra("addr", adapter.activity.selectedAddr);
			data.putExtra("loc", adapter.activity.selectedLoc);
			adapter.activity.setResult(Activity.RESULT_OK, data);
			adapter.activity.finish();
		}
	}

	public PoiPointClickListener(final PoiQueryActivity.PointAdapter adapter) {
		this.adapter = adapter;
	}
}
