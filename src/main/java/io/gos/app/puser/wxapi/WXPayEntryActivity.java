/*
 * Receives WeChat SDK callbacks delivered to this activity, logs them, and rebroadcasts each
 * response's error code on the default EventBus before closing. Callbacks arrive through the
 * intent on creation and through any later intent passed to onNewIntent.
 */
package io.gos.app.puser.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jjcx.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.http.model.ResultCode;
import app.listener.BaseActivity;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	public IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The SDK reads the launching intent and calls back onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) 
	{
		System.out.println("onReq > " + ReflectionToStringBuilder.toString(baseReq));
	}

	@Override
	public void onResp(BaseResp baseResp) 
	{
		System.out.println("onResp > " + ReflectionToStringBuilder.toString(baseResp));
		// Subscribers learn the payment outcome only through this event; finish follows.
		EventBus.getDefault().post(new ResultCode(baseResp.errCode));
		finish();
	}
	
	/**
	 * Closes without posting any result.
	 */
	public void toBack(View view) {
		finish();
	}
}
