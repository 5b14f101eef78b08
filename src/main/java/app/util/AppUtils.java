/*
 * Static helpers shared by every screen. All preference access goes to one private file named
 * "app", so the getters, putString and clearSession all see the same keys. The toast and the
 * progress dialog are each a single static slot, so a new one always replaces the last. Many
 * methods are aliases that forward to one implementation, so changing showLoading, showDialog,
 * showConfirmDialog or the StringUtils wrappers changes every alias. Nothing here switches
 * threads, so the toast and dialog helpers follow Android's rule of running on the main thread.
 */
package app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.Toast;

import app.http.CloseDialogListener;
import app.http.DismissDialogListener;
import app.passenger.client.common.event.OrderRefresh;

import io.gos.app.puser.App;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The app's helpers: one preferences file, one loading dialog, the shared toast, message dialogs,
 * string checks and permissions.
 */
public class AppUtils {

  /**
   * The last toast shown, kept so that showToast can cancel it and rapid calls show only the
   * newest text instead of queueing.
   */
  public static Toast toast;
  /**
   * The one loading dialog. It is null whenever hideLoading has run, because hideLoading always
   * clears it.
   */
  public static ProgressDialog loading;

  /**
   * Returns def when the key is missing. MODE_PRIVATE keeps the file to this app.
   */
  public static String getString(Context context, String key, String def) {
    return context.getSharedPreferences("app", Context.MODE_PRIVATE).getString(key, def);
  }

  public static String getPreference(Context context, String key, String def) {
    return getString(context, key, def);
  }

  public static String getPref(Context context, String key, String def) {
    return getString(context, key, def);
  }

  /**
   * apply updates memory at once and writes to disk in the background, so a read right after sees
   * the new value.
   */
  public static void putString(Context context, String key, String value) {
    context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }

  /**
   * Uses App.context, so it needs no caller context but works only after App.onCreate has run.
   */
  public static void clearSession() {
    App.context.getSharedPreferences("app", Context.MODE_PRIVATE).edit()
        .remove("user.token").remove("user.id").remove("user.name").remove("user.mob").apply();
  }

  /**
   * Posts OrderRefresh to the default EventBus; each subscriber decides what to reload.
   */
  public static void refreshData() {
    EventBus.getDefault().post(new OrderRefresh());
  }

  public static void showToast(Context context, String text) {
    if (toast != null) {
      toast.cancel();
    }
    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    toast.show();
  }

  public static void showMessage(Context context, String text) {
    showToast(context, text);
  }

  public static void showLoading(Context context) {
    showLoading(context, "请稍候...");
  }

  public static void showDefaultLoading(Context context) {
    showLoading(context);
  }

  public static void showProgress(Context context, String text) {
    showLoading(context, text);
  }

  /**
   * Closing any current dialog first means two showLoading calls never leave behind a dialog that
   * no hide call can reach.
   */
  public static void showLoading(Context context, String text) {
    hideLoading();
    loading = new ProgressDialog(context);
    loading.setMessage(text);
    // Not cancelable, so the back key cannot close it; only hideLoading and its aliases do.
    loading.setCancelable(false);
    loading.show();
  }

  /**
   * Dismisses only a dialog that is showing, but always clears the slot, so a second call or a
   * call with no dialog does nothing further.
   */
  public static void hideLoading() {
    if (loading != null && loading.isShowing()) {
      loading.dismiss();
    }
    loading = null;
  }

  public static void dismissLoading() {
    hideLoading();
  }

  public static void dismissProgress() {
    hideLoading();
  }

  /** A message with one button that closes it. */
  public static void showDialog(Context context, String title, String msg) {
    // The builder's default keeps this dialog cancelable, so back also closes it.
    new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
        .setPositiveButton("确定", CloseDialogListener.INSTANCE).show();
  }

  public static void showAlert(Context context, String title, String msg) {
    showDialog(context, title, msg);
  }

  public static void showMessage(Context context, String title, String msg) {
    showDialog(context, title, msg);
  }

  /** A message whose button runs the listener; a cancelable one also offers "取消", which only closes. */
  public static void showDialog(Context context, boolean cancelable, String title, String msg,
      DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
        .setCancelable(cancelable).setPositiveButton("确定", listener);
    // A non-cancelable dialog gets only the positive button and ignores back, so that button is
    // the only way out.
    if (cancelable) {
      builder.setNegativeButton("取消", DismissDialogListener.INSTANCE);
    }
    builder.show();
  }

  public static void showAlert(Context context, boolean cancelable, String title, String msg,
      DialogInterface.OnClickListener listener) {
    showDialog(context, cancelable, title, msg, listener);
  }

  public static void showConfirmDialog(Context context, boolean cancelable, String title, String msg,
      DialogInterface.OnClickListener listener) {
    showDialog(context, cancelable, title, msg, listener);
  }

  /** Two buttons, each running its listener. */
  public static void showConfirmDialog(Context context, String title, String msg, String positive,
      String negative, DialogInterface.OnClickListener onPositive,
      DialogInterface.OnClickListener onNegative) {
    // Never cancelable: back and outside touches are ignored, so the user must press one of the
    // two buttons.
    new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
        .setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).show();
  }

  public static void showConfirm(Context context, String title, String msg, String positive,
      String negative, DialogInterface.OnClickListener onPositive,
      DialogInterface.OnClickListener onNegative) {
    showConfirmDialog(context, title, msg, positive, negative, onPositive, onNegative);
  }

  public static void showTwoButtonDialog(Context context, String title, String msg, String positive,
      String negative, DialogInterface.OnClickListener onPositive,
      DialogInterface.OnClickListener onNegative) {
    showConfirmDialog(context, title, msg, positive, negative, onPositive, onNegative);
  }

  /**
   * null and "" count as empty; whitespace-only text does not.
   */
  public static boolean isEmpty(CharSequence text) {
    return StringUtils.isEmpty(text);
  }

  public static boolean isNotEmpty(CharSequence text) {
    return StringUtils.isNotEmpty(text);
  }

  /**
   * Returns def for null or "", but keeps whitespace-only text.
   */
  public static String defaultIfEmpty(String text, String def) {
    return StringUtils.defaultIfEmpty(text, def);
  }

  public static String orDefault(String text, String def) {
    return StringUtils.defaultIfEmpty(text, def);
  }

  public static void setImage(ImageView view, int resId) {
    view.setImageResource(resId);
  }

  /**
   * True only when every listed permission is granted.
   */
  public static boolean hasPermissions(Context context, String... permissions) {
    return EasyPermissions.hasPermissions(context, permissions);
  }

  /**
   * Forwards the result to EasyPermissions, which reports it to the receivers that implement its
   * callbacks.
   */
  public static void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults, Object... receivers) {
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
  }

  public static void handlePermissionResult(int requestCode, String[] permissions,
      int[] grantResults, Object... receivers) {
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
  }
}
