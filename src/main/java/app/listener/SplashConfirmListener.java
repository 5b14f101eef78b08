/*
 * Accept button of the splash screen's agreement popup: it stores the consent as "Y", closes the
 * popup and goes on to the permission check.
 */
package app.listener;

import android.view.View;

import app.util.AppUtils;

import io.gos.app.puser.ui.SplashActivity;

import java.util.Objects;

public final class SplashConfirmListener implements View.OnClickListener {
    
    public final SplashActivity activity;
    
    public SplashConfirmListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }
    
    @Override
    public final void onClick(View view) {
        SplashActivity splashActivity = activity;
        Objects.requireNonNull(splashActivity);
        AppUtils.putString(splashActivity, "app.sld", "Y");
        splashActivity.popup.dismiss();
        // The field is cleared after dismissing and before checkPermissions runs, so no popup
        // reference is left.
        splashActivity.popup = null;
        splashActivity.checkPermissions();
    }

}
