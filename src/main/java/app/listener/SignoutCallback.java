/*
 * Runs once the sign-out request succeeds. It replaces the stored login with guest values, posts
 * OrdersChanged and finishes MeActivity.
 */
package app.listener;

import android.content.Context;

import app.util.AppUtils;

import app.http.callback.ApiClient;
import app.http.model.OrdersChanged;

import io.gos.app.puser.ui.MeActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Ends the session after sign-out, as ApiClient does for codes 19 and 20, tells the home screen to
 * reload and closes the Me screen.
 */
public class SignoutCallback extends ApiClient.ApiCallback {
    public final MeActivity activity;

    public SignoutCallback(MeActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiClient.ApiResponse rsp) {
        AppUtils.clearSession();
        // clearSession removes user.token, user.id, user.name and user.mob. The next three writes
        // put guest values back for the first three keys, so only user.mob stays absent.
        AppUtils.putString(context, "user.token", "Guest");
        AppUtils.putString(context, "user.id", "");
        AppUtils.putString(context, "user.name", "");
        EventBus.getDefault().post(new OrdersChanged());
        this.activity.finish();
    }
}
