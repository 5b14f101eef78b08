/*
 * Runnable that carries an OkHttp failure to whichever thread runs it, where it passes the stored
 * exception to the callback's onNetworkError handler.
 */
package app.http.callback;

import okhttp3.Call;

import java.io.IOException;

public final class FailureNotifier implements Runnable {

  public final ApiClient.ApiCallback callback;
  public final Call call;

  public final IOException exception;

  @Override
  public final void run() {
    callback.onNetworkError(exception);
  }

  public FailureNotifier(ApiClient.ApiCallback callback, Call call, IOException exception) {
    this.callback = callback;
    this.call = call;
    this.exception = exception;
  }
}
