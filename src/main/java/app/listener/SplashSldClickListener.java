/*
 * Click handler on the splash screen that opens the agreement page, SldActivity. SldActivity's
 * toBack finishes it, which returns the user to the splash screen that is still open.
 */
package app.listener;

import android.content.Intent;
import android.view.View;

import io.gos.app.puser.ui.SldActivity;
import io.gos.app.puser.ui.SplashActivity;

public final class SplashSldClickListener implements View.OnClickListener {
	public final SplashActivity activity;

	@Override
	public final void onClick(View v) {
		// Opens SldActivity; the splash screen is not finished here and stays on the back stack.
		activity.startActivity(new Intent(activity, SldActivity.class));
	}

	public SplashSldClickListener(final SplashActivity activity) {
		this.activity = activity;
	}
}
