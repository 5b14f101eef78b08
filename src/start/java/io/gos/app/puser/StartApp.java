/*
 * Drives the app's start-up flow in a Robolectric run against a local backend that listens on a
 * free port. The test points the client at that backend through the api.base property. It walks
 * the splash, consent and permission steps by calling the same methods Android would, then builds
 * the next activity and polls until the home screen's hot-line section appears. print and texts
 * dump the visible text of each screen, and screenshot draws the home screen into a PNG. The
 * backend is stopped in finally even if a step throws.
 */
package io.gos.app.puser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.jjcx.R;

import io.gos.app.puser.ui.MainActivity;
import io.gos.app.puser.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as Android would, against the backend stand-in on 127.0.0.1: the launcher screen,
 * the consent popup (agreed), the storage permission (granted), then the home screen, printing what each shows and
 * writing target/home.png. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    // Port 0 lets the system pick a free port, which baseUrl then reports.
    BackendServer backend = new BackendServer(0).start();
    System.setProperty("api.base", backend.baseUrl());
    try {
      Intent launch = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
      SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup()
          .windowFocusChanged(true).get();
      print("splash", splash.getWindow().getDecorView());
      // Advances the main looper's clock by two seconds, so tasks the splash screen posted with a
      // delay run without waiting in real time.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      print("consent popup", splash.popup.getContentView());
      // The print below reads the last requested permissions after this click.
      splash.popup.getContentView().findViewById(R.id.ll_sld_ok).performClick();
      String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
      System.out.println("== permission request: " + String.join(", ",
          shadowOf(splash).getLastRequestedPermission().requestedPermissions) + " -> granted");
      shadowOf(App.instance).grantPermissions(perms);
      // Grants are recorded on the shadow first, and then the result callback is called by hand
      // with request code 9001 and 0, PackageManager.PERMISSION_GRANTED, for each permission.
      splash.onRequestPermissionsResult(9001, perms, new int[] {0, 0});
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      // Robolectric does not launch the activity the splash screen asked to start, so it is taken
      // from the shadow and built here.
      Intent next = shadowOf(splash).getNextStartedActivity();
      MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
      View hotLines = main.findViewById(R.id.ll_hot_line);
      // Polls for up to ten seconds in 20 ms steps, idling the looper each time so that work
      // posted by other threads reaches the main thread.
      for (long end = System.currentTimeMillis() + 10000;
          hotLines.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(20)) {
        shadowOf(Looper.getMainLooper()).idle();
      }
      // One more idle runs whatever was posted while the section became visible.
      shadowOf(Looper.getMainLooper()).idle();
      print("home", main.getWindow().getDecorView());
      screenshot(main, new File("target/home.png"));
    } finally {
      backend.stop();
    }
  }

  private static void print(String screen, View root) {
    StringBuilder out = new StringBuilder("== " + screen + ":");
    texts(root, out);
    System.out.println(out);
  }

  private static void texts(View view, StringBuilder out) {
    // Skips a hidden view along with its whole subtree, so a visible child of a gone parent is
    // left out.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Empty texts are skipped, and each text goes on its own indented line.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append("\n   ").append(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  private static void screenshot(Activity activity, File file) throws Exception {
    View decor = activity.getWindow().getDecorView();
    // The decor view must already have a size from layout; a width or height of 0 makes
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    try (FileOutputStream stream = new FileOutputStream(file)) {
      // The quality value 100 has no effect for PNG, which is lossless.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("== home screen picture: " + file.getAbsolutePath());
  }
}
