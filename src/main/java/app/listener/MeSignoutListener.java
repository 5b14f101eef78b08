/*
 * Dialog button handler on the profile screen that posts a sign-out request to the server. All
 * follow-up on the response is left to SignoutCallback, which gets the activity as both owner and
 * context.
 */
package app.listener;

import android.content.DialogInterface;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.MeActivity;

import java.util.Objects;

public final class MeSignoutListener implements DialogInterface.OnClickListener {
    
    public final MeActivity activity;
    
    public MeSignoutListener(MeActivity meActivity) {
        activity = meActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MeActivity meActivity = activity;
        Objects.requireNonNull(meActivity);
        // Sends only the default "_" parameter; SignoutCallback handles the response.
        ApiClient.create("/comm/user/signout").post(new SignoutCallback(meActivity, meActivity));
    }

}
