/*
 * Dialog button handler that asks the server to cancel the main screen's pending payment bill,
 * which is identified by the activity's orderPid.
 */
package app.listener;

import android.content.DialogInterface;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.MainActivity;

import java.util.Objects;

public final class MainCancelPayListener implements DialogInterface.OnClickListener {
    
    public final MainActivity activity;

    public MainCancelPayListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = activity;
        Objects.requireNonNull(mainActivity);
        ApiClient client = ApiClient.create("/app/passenger/paybill/cancel");
        ApiClient.ParamMap params = ApiClient.ParamMap.of("pid", mainActivity.orderPid);
        // biz is sent as false alongside pid. PayCancelCallback then refreshes the app's data in
        // its onComplete.
        params.add("biz", Boolean.FALSE);
        client.params = params;
        client.post(new PayCancelCallback(mainActivity, mainActivity));
    }

}
