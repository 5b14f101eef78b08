/*
 * Decline button of the splash agreement popup: it records "N" under the same "app.sld" key that
 * the accept button writes, then shuts the app down.
 */
package app.listener;

import android.view.View;

import app.util.AppUtils;

import app.http.callback.ActivityStack;

import io.gos.app.puser.ui.SplashActivity;

import java.util.Objects;

public final class SplashDeclineListener implements View.OnClickListener {
    
    public final SplashActivity activity;
    
    public SplashDeclineListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }
    
    @Override
    public final void onClick(View view) {
        SplashActivity splashActivity = activity;
        Objects.requireNonNull(splashActivity);
        AppUtils.putString(splashActivity, "app.sld", "N");
        // ActivityStack.finishAll is called first; only then is the popup dismissed and the splash
        // screen itself finished.
        ActivityStack.finishAll();
        splashActivity.popup.dismiss();
        splashActivity.popup = null;
        splashActivity.finish();
    }

}
