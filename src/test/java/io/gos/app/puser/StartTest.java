package io.gos.app.puser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;

import app.util.AppUtils;

import com.jjcx.R;

import io.gos.app.puser.ui.MainActivity;
import io.gos.app.puser.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTest {

  @Test
  public void launcherAgreesToConsentAndOpensHomeOnGrant() {
    Intent launch = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
    SplashActivity splash = start(SplashActivity.class, launch);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    PopupWindow popup = splash.popup;
    assertNotNull(popup);
    popup.getContentView().findViewById(R.id.ll_sld_ok).performClick();
    assertEquals("Y", AppUtils.getString(splash, "app.sld", ""));
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    assertEquals(9001, shadowOf(splash).getLastRequestedPermission().requestCode);
    shadowOf(App.instance).grantPermissions(perms);
    splash.onRequestPermissionsResult(9001, perms,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    MainActivity main = next(splash, MainActivity.class);
    assertNotNull(main);
  }
}
