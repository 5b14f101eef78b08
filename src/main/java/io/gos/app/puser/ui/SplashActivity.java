/*
 * Shows the launch screen with a version label, then starts MainActivity after a delay once
 * storage permissions are held. onCreate checks a stored preference: if it matches, a PopupWindow
 * is created and SplashPopupRunnable is posted one second after the window gains focus; otherwise
 * permissions are checked right away. When a permission request is granted, the same delayed start
 * is scheduled.
 */
package io.gos.app.puser.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.jjcx.R;

import app.listener.BaseActivity;
import app.listener.SplashPopupRunnable;
import app.listener.SplashStartActivityRunnable;

import pub.devrel.easypermissions.helper.PermissionHelper;

import java.util.List;

/**
 * 闪屏
 */
public class SplashActivity extends BaseActivity {

    @BindView(R.id.tv_ver)
    public TextView tvVer;
    /**
     * A single Handler created on the main thread posts the delayed start for both the granted
     * path and the already-held path.
     */
    public final Handler handler = new Handler();
    public PopupWindow popup;

    /**
     * 请求权限成功
     *
     * @param requestCode 请求码
     * @param perms       权限列表
     */
    @Override
    public void onPermissionsGranted(final int requestCode, List<String> perms) {
        // Any grant, whatever its request code, schedules MainActivity to start after 1500 ms.
        handler.postDelayed(new SplashStartActivityRunnable(this, MainActivity.class), 1500);
    }

    /**
     * When permissions are missing, there are three outcomes, all using request code 9001: report
     * a grant if a recheck finds the permissions held, show a rationale if any permission needs
     * one, or otherwise request them directly.
     */
    public void checkPermissions() {
        if (AppUtils.hasPermissions(this, storagePermissions)) {
            handler.postDelayed(new SplashStartActivityRunnable(this, MainActivity.class), 1500);
        } else {
            PermissionHelper helper = PermissionHelper.newInstance(this);
            String ok = helper.getContext().getString(android.R.string.ok);
            String cancel = helper.getContext().getString(android.R.string.cancel);
            String[] requested = storagePermissions.clone();
            // If the recheck finds every permission held, all results are set to granted and
            // passed to AppUtils.onRequestPermissionsResult without asking the system.
            if (AppUtils.hasPermissions(helper.getContext(), requested.clone())) {
                // 已拥有全部权限时直接以授予结果回调
                Object host = helper.getHost();
                String[] granted = requested.clone();
                int[] results = new int[granted.length];
                for (int idx = 0; idx < granted.length; idx++) {
                    results[idx] = PackageManager.PERMISSION_GRANTED;
                }
                AppUtils.onRequestPermissionsResult(9001, granted, results, host);
                return;
            }
            String[] toRequest = requested.clone();
            boolean showRationale = false;
            // One permission that needs a rationale is enough to show the rationale dialog for the
            // whole set.
            for (String perm : toRequest) {
                if (helper.shouldShowRequestPermissionRationale(perm)) {
                    showRationale = true;
                    break;
                }
            }
            if (showRationale) {
                helper.showRequestPermissionRationale("请授权App访问以下权限，若不授权App可能无法正常运行",
                        ok, cancel, -1, 9001, toRequest);
                return;
            }
            helper.directRequestPermissions(9001, toRequest);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this, getWindow().getDecorView());
        tvVer.setText(String.format("", "4.2.1"));
        // popup also works as a flag for onWindowFocusChanged: non-null means the popup path, null
        // means the permission check has already started.
        if ("".equals(AppUtils.getPreference(this, "", ""))) {
            popup = new PopupWindow(this);
        } else {
            popup = null;
            checkPermissions();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && popup != null) {
            // Focus can return several times, so a new runnable is posted each time focus is
            // gained while popup is non-null.
            new Handler().postDelayed(new SplashPopupRunnable(this), 1000);
        }
    }
}
