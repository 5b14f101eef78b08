/*
 * Runnable that shows a text message through AppUtils with the callback's context; ApiCallback
 * posts it to an Activity's UI thread.
 */
package app.http.callback;

import app.util.AppUtils;

public final class MessageNotifier implements Runnable {

  public final ApiClient.ApiCallback callback;
  public final String message;

  @Override
  public final void run() {
    AppUtils.showMessage(callback.context, message);
  }

  public MessageNotifier(ApiClient.ApiCallback callback, String message) {
    this.callback = callback;
    this.message = message;
  }
}
