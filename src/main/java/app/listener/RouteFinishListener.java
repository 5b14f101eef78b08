/*
 * Dialog handler that finishes the route screen whichever button is pressed, without setting any
 * result first.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.RouteActivity;

public final class RouteFinishListener implements DialogInterface.OnClickListener {
	public final RouteActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	public RouteFinishListener(final RouteActivity activity) {
		this.activity = activity;
	}
}
