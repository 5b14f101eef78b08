package app.http.callback;

import e.g0;
import e.h_2;

public final class ResponseNotifier implements Runnable {

  public final ApiClient.ApiCallback callback;
  public final h_2 call;
  public final g0 response;

  @Override
  public final void run() {
    callback.onResponse(response);
  }

  public ResponseNotifier(ApiClient.ApiCallback callback, h_2 call, g0 response) {
    this.callback = callback;
    this.call = call;
    this.response = response;
  }
}
