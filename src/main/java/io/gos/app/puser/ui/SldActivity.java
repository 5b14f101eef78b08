/*
 * Shows a bundled HTML page in a WebView bound with ButterKnife; toBack simply closes the screen.
 */
package io.gos.app.puser.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jjcx.R;

import app.listener.BaseActivity;

/**
 * Shows the user agreement and privacy notice shipped with the app.
 */
public class SldActivity extends BaseActivity {

    @BindView(R.id.wv_info) public WebView wvInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sld);

        // Binding has to follow setContentView, or wvInfo would still be null when loadUrl runs.
        ButterKnife.bind(this, getWindow().getDecorView());

        wvInfo.loadUrl("file:///android_asset/sld.html");
    }

    public void toBack(View view) {
        finish();
    }

}
