/*
 * Shared base for the app's activities. On creation it tries two reflection-based vendor hooks and
 * one platform flag to give the status bar dark icons, adds itself to a shared stack, locks
 * portrait orientation and records its class name. Permission results go to both the framework and
 * AppUtils, and a denial shows a toast plus, when a permission is refused for good, a dialog
 * leading to system settings. It also formats timestamps given in seconds and reports login state
 * from a stored token.
 */
package app.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.http.callback.ActivityStack;

import app.util.AppUtils;

import io.gos.app.puser.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
	/**
	 * Simple class name of the concrete subclass, set at the end of onCreate and null before that.
	 */
	public String tagName;

	// 获取读写存储卡的权限列表
	public final String[] storagePermissions = {
			// 写权限
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			// 读权限
			Manifest.permission.READ_EXTERNAL_STORAGE};

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		// Cancels the previous shared toast first, so repeated denials replace the message and
		// don't queue several.
		final Toast lastToast = AppUtils.toast;
		if (lastToast != null) {
			lastToast.cancel();
		}
		AppUtils.toast = Toast.makeText(this, "您已禁用本软件需要的权限，请到系统设置中启用所需权限", Toast.LENGTH_LONG);
		AppUtils.toast.show();
		boolean denied = false;
		PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(this);
		for (String item : list) {
			// After a denial, a false answer here means the user chose not to be asked again; one
			// such permission is enough to show the settings dialog.
			if (!helper.shouldShowRequestPermissionRationale(item)) {
				denied = true;
				break;
			}
		}
		// 有权限被永久拒绝时，引导用户到系统设置中开启
		if (denied) {
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	@Override
	public void onPermissionsGranted(final int requestCode, final List<String> perms) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MIUI 状态栏深色图标
		try {
			// Both vendor blocks swallow every exception, so on devices lacking these classes or
			// fields they have no effect and creation carries on.
			Class<?> miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int darkModeFlag = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
			Method setExtraFlags = this.getWindow().getClass().getMethod("setExtraFlags", int.class, int.class);
			setExtraFlags.invoke(this.getWindow(), darkModeFlag, darkModeFlag);
		} catch (Exception e) {
		}
		// 魅族状态栏深色图标
		try {
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			// ORs the dark-icon bit into the current flags, so other flags already set on the
			// window are kept.
			value |= bit;
			meizuFlags.setInt(lp, value);
			this.getWindow().setAttributes(lp);
		} catch (Exception e) {
		}
		// 安卓原生状态栏深色文字
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and up, the light-status-bar flag gives dark icons, and LAYOUT_FULLSCREEN
			// lets content draw beneath the status bar.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		ActivityStack.stack.add(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		tagName = this.getClass().getSimpleName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the shared loading indicator as the activity is destroyed, so it doesn't stay
		// open for a screen that is gone.
		AppUtils.dismissLoading();
	}

	/**
	 * The timestamp is in seconds and is multiplied by 1000 for Date. It returns "今天" when era,
	 * year and day-of-year match today in the default time zone, and otherwise a yyyy-MM-dd date,
	 * so a time from yesterday gives its full date.
	 */
	public String formatRelativeDate(long timestamp) {
		final Date today = new Date();
		final Date date = new Date(timestamp * 1000);
		// Creates two calendars instances
		final Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(today);
		final Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(date);

		// Indicates whether the specified dates are in the same day
		final boolean sameDay = calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA)
				&& calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
				&& calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);

		return sameDay ? "今天" : DateFormatUtils.format(date, "yyyy-MM-dd");
	}

	/**
	 * Takes seconds since the epoch and returns the 24-hour hour and minute in the default time
	 * zone, with no date part.
	 */
	public String formatTime(long timestamp) {
		Date date = new Date(timestamp * 1000);
		return DateFormatUtils.format(date, "HH:mm");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		AppUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
	}

	public boolean isLoggedIn() {
		// A missing token reads as "Guest", and any stored value other than "Guest", compared
		// ignoring case, counts as logged in.
		return !AppUtils.getPref(App.context, "user.token", "Guest").equalsIgnoreCase("Guest");
	}
}
