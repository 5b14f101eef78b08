/*
 * Shows the stored user name and number, and opens other screens when the user taps. Changing the
 * number opens MobChangeActivity for a result under request code 9988. When that screen returns
 * RESULT_OK, the labels are reloaded from storage, which it has just updated.
 */
package io.gos.app.puser.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.jjcx.R;

import app.listener.BaseActivity;
import app.listener.MeSignoutListener;

public class MeActivity extends BaseActivity {

    @BindView(R.id.tv_name) public TextView tvName;
    @BindView(R.id.tv_mob) public TextView tvMob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);

        ButterKnife.bind(this, getWindow().getDecorView());

        refreshUserInfo();
    }

    public void toBuyTicket(View v) {
        startActivity(new Intent(this, BuyTicketActivity.class));
    }

    public void toTicketList(View v) {
        startActivity(new Intent(this, TicketListActivity.class));
    }

    public void toHistoryOrder(View v) {
        startActivity(new Intent(this, OrderHistoryActivity.class));
    }

    public void toCouponList(View v) {
        startActivity(new Intent(this, CouponListActivity.class));
    }

    public void doOpenSLD(View v) {
        startActivity(new Intent(this, SldActivity.class));
    }

    public void doCallService(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the number in the dialer; the user still has to place the
        // call.
        intent.setData(Uri.parse("tel:"+"4000000000"));
        startActivity(intent);
    }

    public void doLogout(View v) {
        // Only asks for confirmation here; what happens on confirm is left to MeSignoutListener.
        AppUtils.showConfirmDialog(this, true, "提示", "是否注销当前用户", new MeSignoutListener(this));
    }

    public void toBack(View view) {
        finish();
    }

    /* ====================================BEGIN CHANGE MOBILE==================================== */
    public void toChangeMobile(View view) {
        startActivityForResult(new Intent(this, MobChangeActivity.class), 9988);
    }

    /**
     * Reads from AppUtils storage each time it runs. With nothing stored, both labels show the
     * same anonymous-passenger placeholder.
     */
    public void refreshUserInfo() {
        tvName.setText(AppUtils.getString(this, "user.name", "匿名乘客"));
        tvMob.setText(AppUtils.getString(this, "user.mob", "匿名乘客"));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, including those from MobChangeActivity's back button, leave the
        // labels unchanged.
        if(resultCode != RESULT_OK) { return; }
        if(requestCode == 9988) {
            refreshUserInfo();
        }
    }
    /* ===================================END CHANGE MOBILE==================================== */

}
