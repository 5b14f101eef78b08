/*
 * Handles the response to the waiting-bill cancel that PayWaitCancelListener posts; the response
 * goes through ApiCallback with only the context.
 */
package app.listener;

import android.content.Context;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.MainActivity;

/**
 * Adds no handling of its own; the dialog argument is not stored.
 */
public class MainPayWaitCancelCallback extends ApiClient.ApiCallback {
    public MainPayWaitCancelCallback(MainActivity.PayStatusCallback dialog, Context context) {
        super(context);
    }
}
