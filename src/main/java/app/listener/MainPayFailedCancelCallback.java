package app.listener;

import android.content.Context;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.MainActivity;

/**
 * Adds no handling of its own; the owner argument is not stored.
 */
public class MainPayFailedCancelCallback extends ApiClient.ApiCallback {
    public MainPayFailedCancelCallback(MainActivity.PayStatusCallback owner, Context context) {
        super(context);
    }
}
