/*
 * Checks the app's launch flow: the consent popup on the splash screen, what agreeing or declining
 * stores, the storage-permission request, and how the outcome of that request is handled. The main
 * looper is advanced two seconds so the delayed popup or next screen appears. Permission results
 * are passed to the splash by hand after the shadow's state is set, since Robolectric does not
 * answer permission requests by itself. The last test reaches the consent document from the popup,
 * the user centre and the login screen.
 */
package io.gos.app.puser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;

import app.util.AppUtils;

import com.jjcx.R;

import io.gos.app.puser.ui.LoginActivity;
import io.gos.app.puser.ui.MainActivity;
import io.gos.app.puser.ui.MeActivity;
import io.gos.app.puser.ui.SldActivity;
import io.gos.app.puser.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class StartTest extends AppTest {

  /**
   * The two storage permissions the splash asks for, in the order it asks.
   */
  private static final String[] PERMS =
      {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

  @Test
  public void launcherAgreesToConsentAndOpensHomeOnGrant() {
    // Starting from the package's launch intent checks that the launcher entry opens the splash.
    Intent launch = App.context.getPackageManager().getLaunchIntentForPackage(App.context.getPackageName());
    SplashActivity splash = start(SplashActivity.class, launch);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    PopupWindow popup = splash.popup;
    assertNotNull(popup);
    popup.getContentView().findViewById(R.id.ll_sld_ok).performClick();
    assertEquals("Y", AppUtils.getString(splash, "app.sld", ""));
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    // Agreeing stores "Y" and then requests both permissions with request code 9001.
    assertEquals(9001, shadowOf(splash).getLastRequestedPermission().requestCode);
    shadowOf(App.instance).grantPermissions(perms);
    splash.onRequestPermissionsResult(9001, perms,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    MainActivity main = next(splash, MainActivity.class);
    assertNotNull(main);
  }

  private SplashActivity splashWithPopup() {
    SplashActivity splash = start(SplashActivity.class);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(splash.popup.isShowing());
    return splash;
  }

  @Test
  public void declineStoresNoAndClosesTheApp() {
    SplashActivity splash = splashWithPopup();
    PopupWindow popup = splash.popup;
    popup.getContentView().findViewById(R.id.ll_sld_no).performClick();
    assertEquals("N", AppUtils.getString(splash, "app.sld", ""));
    assertFalse(popup.isShowing());
    assertTrue(splash.isFinishing());
    // Declining stores "N", closes the app, and never asks for permissions.
    assertNull(shadowOf(splash).getLastRequestedPermission());
  }

  @Test
  public void deniedPermissionShowsToastAndSettingsOnlyWhenDeniedForGood() {
    SplashActivity splash = splashWithPopup();
    splash.popup.getContentView().findViewById(R.id.ll_sld_ok).performClick();
    assertEquals(9001, shadowOf(splash).getLastRequestedPermission().requestCode);
    // Clears earlier intents so the later checks see only what the permission result starts.
    shadowOf(splash).clearNextStartedActivities();
    int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    for (String perm : PERMS) {
      // While the system would still show a rationale, a denial is not treated as final: only a
      // toast appears and no settings screen opens.
      shadowOf(App.instance.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
    }
    splash.onRequestPermissionsResult(9001, PERMS, denied);
    assertEquals("您已禁用本软件需要的权限，请到系统设置中启用所需权限", toast());
    assertNull(shadowOf(splash).getNextStartedActivity());

    // Once one permission shows no rationale, the denial counts as permanent, and the
    // EasyPermissions settings dialog opens with the splash still running.
    shadowOf(App.instance.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[0], false);
    splash.onRequestPermissionsResult(9001, PERMS, denied);
    Intent settings = shadowOf(splash).getNextStartedActivity();
    assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
    assertFalse(splash.isFinishing());
  }

  @Test
  public void consentDocumentOpensFromPopupUserCentreAndLoginAndBackCloses() {
    SplashActivity splash = splashWithPopup();
    splash.popup.getContentView().findViewById(R.id.tv_view_sld).performClick();
    SldActivity sld = next(splash, SldActivity.class);
    // The document is loaded from the app's bundled assets into the web view.
    assertEquals("file:///android_asset/sld.html", shadowOf(sld.wvInfo).getLastLoadedUrl());
    click(sld, R.id.tv_back);
    assertTrue(sld.isFinishing());
    // Back closes the document and returns to the splash, with the consent popup still showing.
    assertTrue(splash.popup.isShowing());

    // The same document also opens from the user centre entry and from the link on the login
    // screen.
    signedIn();
    MeActivity me = start(MeActivity.class);
    tap(me, "用户服务协议");
    next(me, SldActivity.class);
    LoginActivity login = start(LoginActivity.class);
    tap(login, "《用户服务协议》");
    next(login, SldActivity.class);
  }
}
