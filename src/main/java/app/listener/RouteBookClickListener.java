/*
 * Handles the book button of one route row. It checks the row at its fixed position, then either
 * shows a "cannot book" alert or opens the booking screen for a result with request code 1000.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import io.gos.app.puser.ui.OrderBookActivity;
import io.gos.app.puser.ui.RouteActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public final class RouteBookClickListener implements View.OnClickListener {
	public final RouteActivity.RoutesAdapter adapter;

	public final int position;

	@Override
	public final void onClick(View v) {
		final JSONObject item = adapter.items.get(position);
		// && binds tighter than ||, so this alerts when "book" is false, or when seats are 0 or
		// fewer and the "tp" price, rounded to two places with "0.00" as fallback, is also 0 or
		// less; book true, seats 0, tp "12.50" proceeds to booking.
		if (!item.optBoolean("book") || item.optInt("seats") <= 0 && BigDecimal.valueOf(Double.valueOf(AppUtils.orDefault(item.optString("tp", "0.00"), "0.00"))).setScale(2, RoundingMode.HALF_UP).compareTo(BigDecimal.ZERO) <= 0) {
			AppUtils.showAlert(adapter.activity, "提示", "当前行程无法预定，请选择其他行程");
		} else {
			// Both stations and the chosen row travel as JSON text in string extras, alongside the
			// adapter's date.
			final Intent intent = new Intent(adapter.activity, OrderBookActivity.class);
			intent.putExtra("source", adapter.activity.source.toString());
			intent.putExtra("target", adapter.activity.target.toString());
			intent.putExtra("date", adapter.date);
			intent.putExtra("info", item.toString());
			adapter.activity.startActivityForResult(intent, 1000);
		}
	}

	public RouteBookClickListener(final RouteActivity.RoutesAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}
}
