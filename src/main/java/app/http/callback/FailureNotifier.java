package app.http.callback;

import e.h_2;

import java.io.IOException;

public final class FailureNotifier implements Runnable {

  public final ApiClient.ApiCallback callback;
  public final h_2 call;

  public final IOException exception;

  @Override
  public final void run() {
    callback.onNetworkError(exception);
  }

  public FailureNotifier(ApiClient.ApiCallback callback, h_2 call, IOException exception) {
    this.callback = callback;
    this.call = call;
    this.exception = exception;
  }
}
