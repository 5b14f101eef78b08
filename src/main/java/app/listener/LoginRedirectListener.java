/*
 * Dialog button handler that sends the user from the main screen to the login screen. The main
 * activity is not finished here, so leaving the login screen returns to it.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;

import io.gos.app.puser.ui.LoginActivity;
import io.gos.app.puser.ui.MainActivity;

import java.util.Objects;

public final class LoginRedirectListener implements DialogInterface.OnClickListener {
    
    public final MainActivity activity;

    public LoginRedirectListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = activity;
        Objects.requireNonNull(mainActivity);
        mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
    }

}
