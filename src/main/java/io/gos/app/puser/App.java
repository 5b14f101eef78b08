/*
 * Keeps the application object and its context in static fields from startup, so helpers such as
 * AppUtils.clearSession can reach preferences without a caller's context.
 */
package io.gos.app.puser;

import android.app.Application;
import android.content.Context;

public class App extends Application {

  public static App instance;
  public static Context context;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    context = getApplicationContext();
  }
}
