/*
 * Builds and shows the splash screen's agreement popup and wires its accept, decline and view
 * buttons to their listeners. It expects the activity's popup window to exist already and fills it
 * with the pop_sld layout at full screen size. If the activity is finishing, nothing happens. If
 * building or showing fails, the splash flow skips the prompt and goes straight to the permission
 * check.
 */
package app.listener;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jjcx.R;

import io.gos.app.puser.ui.SplashActivity;

public final class SplashPopupRunnable implements Runnable {
    
    public final SplashActivity activity;
    
    public SplashPopupRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }
    
    @Override
    public final void run() {
        SplashActivity splashActivity = activity;
        if (!splashActivity.isFinishing()) {
            try {
                // A fresh copy of the splash layout serves only as the anchor view passed to
                // showAtLocation.
                View view = LayoutInflater.from(splashActivity).inflate(R.layout.activity_splash, null);
                View popupLayout = LayoutInflater.from(splashActivity).inflate(R.layout.pop_sld, null);
                popupLayout.findViewById(R.id.ll_sld_ok).setOnClickListener(new SplashConfirmListener(splashActivity));
                popupLayout.findViewById(R.id.ll_sld_no).setOnClickListener(new SplashDeclineListener(splashActivity));
                popupLayout.findViewById(R.id.tv_view_sld).setOnClickListener(new SplashSldClickListener(splashActivity));
                splashActivity.popup.setContentView(popupLayout);
                splashActivity.popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                splashActivity.popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                splashActivity.popup.showAtLocation(view, Gravity.CENTER, 0, 0);
            } catch (Throwable throwable) {
                Log.e(splashActivity.tagName, throwable.getMessage(), throwable);
                splashActivity.popup = null;
                splashActivity.checkPermissions();
            }
        }
    }

}
