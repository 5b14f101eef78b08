/*
 * Posted task that leaves the splash screen for a given activity class and finishes the splash
 * screen, so Back does not return to it.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;

import io.gos.app.puser.ui.SplashActivity;

import java.util.Objects;

public final class SplashStartActivityRunnable implements Runnable {
    
    public final SplashActivity activity;
    public final Class targetClass;
    
    public SplashStartActivityRunnable(SplashActivity splashActivity, Class cls) {
        activity = splashActivity;
        targetClass = cls;
    }
    
    @Override
    public final void run() {
        Activity sourceActivity = activity;
        Class cls = targetClass;
        Objects.requireNonNull(sourceActivity);
        sourceActivity.startActivity(new Intent(sourceActivity, cls));
        // finish follows startActivity, so the target is launched before the splash screen is
        // removed.
        sourceActivity.finish();
    }

}
