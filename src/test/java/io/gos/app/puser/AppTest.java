/*
 * Shared base for the app's Robolectric tests: each test gets its own BackendServer, and the app's
 * static leftovers are cleared before anything starts. Screens are started through start(), which
 * records their controllers so @After can tear them down before the server stops. Most helpers
 * idle the main looper after acting, so posted UI work has run by the time they return. waitUntil
 * is the bridge for network answers: it keeps idling and polling until the answer has been handled
 * on the main thread.
 */
package io.gos.app.puser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.http.callback.ActivityStack;
import app.util.AppUtils;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against the backend stand-in on 127.0.0.1 (a fresh one per test), with the app's
 * static state (loading dialog, toast, activity stack, EventBus) reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

  /** Seeded users of stubs/backend/seed.json. */
  public static final String MOB = "13800138000";
  /**
   * Same token that seeded() writes for U1001, so screens signed in through signedIn() pass the
   * server's check after a reseed too.
   */
  public static final String TOKEN = "5f2b9c0e7a1d4e68b3c9a0f1d2e3b4c5";
  public static final String OTHER_MOB = "13900139000";

  /**
   * Protected and not final because BuyTicketTest.seeded() stops it and puts a newly seeded server
   * in its place.
   */
  protected BackendServer backend;
  /**
   * Every activity started through start() is kept here so stopBackend can close the ones the test
   * did not finish itself.
   */
  private final List<ActivityController<?>> controllers = new ArrayList<>();

  @Before
  public void startBackend() throws Exception {
    backend = new BackendServer(0).start();
    // Must be set before any screen starts, so that its first requests already go to this test's
    // server.
    System.setProperty("api.base", backend.baseUrl());
    // These statics outlive activities; a loading dialog or toast left by an earlier test would
    // make checks such as AppUtils.loading == null in HomeTest fail.
    AppUtils.loading = null;
    AppUtils.toast = null;
    ActivityStack.stack.clear();
    // EventBus.getDefault() lazily builds the instance kept in this private static. Clearing it
    // drops subscribers registered by earlier tests' activities, so an OrdersChanged post reaches
    // only this test's screens.
    Field instance = EventBus.class.getDeclaredField("defaultInstance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  @After
  public void stopBackend() {
    for (ActivityController<?> controller : controllers) {
      // Activities already destroyed by the test are skipped, so no controller is taken through
      // the lifecycle twice.
      if (!controller.get().isDestroyed()) {
        // Follows Android's order: pause, then stop, then destroy.
        controller.pause().stop().destroy();
      }
    }
    // Runs after the activities are closed, so none of them is still waiting on this server.
    backend.stop();
  }

  /** Signs the seeded user in the way the login screen stores it. */
  protected void signedIn() {
    AppUtils.putString(App.context, "user.token", TOKEN);
    AppUtils.putString(App.context, "user.id", "U1001");
    AppUtils.putString(App.context, "user.name", "张三");
    AppUtils.putString(App.context, "user.mob", MOB);
  }

  protected <T extends Activity> T start(Class<T> type) {
    return start(type, new Intent(App.context, type));
  }

  protected <T extends Activity> T start(Class<T> type, Intent intent) {
    // Android gives the shown window focus after resume.
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
    controllers.add(controller);
    // Runs the work posted during setup, so views are bound before the caller gets the activity.
    idle();
    return controller.get();
  }

  /** Opens the screen that the given one started last, as Android would. */
  protected <T extends Activity> T next(Activity from, Class<T> type) {
    // This consumes the recorded intent, so a second call returns the next one or null.
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
      // When nothing was started, the failure message ends in "null".
      fail("expected " + type.getSimpleName() + " to be started, got " + intent);
    }
    return start(type, intent);
  }

  protected static void idle() {
    // Runs every task queued on the main looper, including callbacks that OkHttp threads posted
    // there.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper until the condition holds (the backend answers on OkHttp's threads). */
  protected static void waitUntil(String what, BooleanSupplier condition) {
    // Gives a slow answer 15 seconds. The condition is checked after each idle, so a response that
    // lands during a sleep is seen on the next pass, about 20 ms later.
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Turns the checked interruption into an unchecked one so the helper can be called from
        // lambdas and tests without throws clauses.
        throw new IllegalStateException(e);
      }
    }
  }

  protected static void click(Activity activity, int id) {
    View view = activity.findViewById(id);
    view.performClick();
    idle();
  }

  /** Clicks the view showing the text, or its nearest clickable parent (rows without an id). */
  protected static void tap(Activity activity, String label) {
    View view = find(activity.getWindow().getDecorView(), label);
    // Labels inside list rows are plain TextViews that are not clickable, so the walk climbs to
    // the first clickable ancestor, usually the row itself.
    while (!view.isClickable()) {
      view = (View) view.getParent();
    }
    view.performClick();
    idle();
  }

  protected static View find(View view, String label) {
    // contentEquals compares the CharSequence directly, so styled or spanned text still matches
    // the plain label.
    if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      // Depth-first in child order, so the first matching view in layout order wins.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), label);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  protected static AlertDialog dialog() {
    // The newest alert created, even if it has since been dismissed; callers that need a visible
    // one also check isShowing().
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  protected static String dialogMessage() {
    AlertDialog dialog = dialog();
    // String.valueOf turns the CharSequence message into a String; null means no alert was made at
    // all.
    return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
  }

  /** Waits for a showing dialog whose message contains the text. */
  protected static AlertDialog waitForDialog(String text) {
    // The message is read only when a dialog exists, so dialogMessage() never returns null here.
    waitUntil("dialog \"" + text + "\"", () -> dialog() != null && dialog().isShowing()
        && dialogMessage().contains(text));
    return dialog();
  }

  protected static void press(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    idle();
  }

  protected static String toast() {
    return ShadowToast.getTextOfLatestToast();
  }
}
