/*
 * Runnable that delivers a stored OkHttp response to the callback's onResponse(Response) on the
 * thread that runs it, which ApiCallback makes an Activity's UI thread.
 */
package app.http.callback;

import okhttp3.Call;
import okhttp3.Response;

public final class ResponseNotifier implements Runnable {

  public final ApiClient.ApiCallback callback;
  public final Call call;
  public final Response response;

  @Override
  public final void run() {
    callback.onResponse(response);
  }

  public ResponseNotifier(ApiClient.ApiCallback callback, Call call, Response response) {
    this.callback = callback;
    this.call = call;
    this.response = response;
  }
}
