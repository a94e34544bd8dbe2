/*
 * Shows the result of a WeChat payment. Both onCreate and onNewIntent pass the launching intent to
 * the WeChat API, which calls back into onResp with the payment outcome. onResp then switches
 * between the success and failure layouts. The buttons close the screen, and the success button
 * first broadcasts an action so that other components can react.
 */
package com.evrivel.zzbmall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evrivel.zzbmall.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;

	@ViewInject(R.id.rl_weixin_pay_success)//支付成功布局
	private RelativeLayout rlWeixinPaySuccess;
	@ViewInject(R.id.rl_weixin_pay_failure)//支付失败布局
	private RelativeLayout rlWeixinPayFailure;
	@ViewInject(R.id.tv_weixin_pay_back)//微信支付级别的返回按钮
	private TextView tvWeixinPayBack;
	@ViewInject(R.id.btn_pay_finished)//微信支付结束
	private Button btnPayFinished;
	@ViewInject(R.id.btn_pay_failure)//微信支付失败
	private Button btnPayFailure;
	@ViewInject(R.id.tv_finished_result)//微信支付失败，失败原因
	private TextView tvFinishedReslt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weixin_pay_result);
		// Injection has to run before handleIntent, since onResp can be called from it and touches
		// the injected views.
		ViewUtils.inject(this);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the response now being handled.
		setIntent(intent);
        api.handleIntent(intent, this);
}

	/**
	 * Requests are ignored; only responses change the screen.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes 0, -1 and -2 mean success, failure and cancel; any other code changes no view.
		if (resp.errCode == 0) {//支付成功
			rlWeixinPayFailure.setVisibility(View.GONE);
			rlWeixinPaySuccess.setVisibility(View.VISIBLE);
		}else if (resp.errCode == -1) {//支付失败
			rlWeixinPayFailure.setVisibility(View.VISIBLE);
			rlWeixinPaySuccess.setVisibility(View.GONE);
		}else if (resp.errCode == -2) {//已经取消支付
			rlWeixinPayFailure.setVisibility(View.VISIBLE);
			rlWeixinPaySuccess.setVisibility(View.GONE);
			// Only a cancel rewrites the reason and the button label; -1 keeps whatever text the
			// layout already holds.
			tvFinishedReslt.setText("已取消支付");
			btnPayFailure.setText("返回");
		}
	}
	
	/**
	 * 微信支付级别的返回按钮
	 * @param view
	 */
	@OnClick(R.id.tv_weixin_pay_back)
	private void onWeixinPayBack(View view){
		this.finish();
	}
	
	/***
	 * 微信支付成功
	 * @param view
	 */
	@OnClick(R.id.btn_pay_finished)
	private void onPayFinished(View view){
		Intent intent = new Intent();
		// The broadcast carries no extras, only the action, so receivers learn just that payment
		// finished.
		intent.setAction("com.evrivel.zzbmall.orderaffirmfinish");
		sendBroadcast(intent);
		this.finish();
	}
	
	/***
	 * 微信支付失败，返回
	 * @param view
	 */
	@OnClick(R.id.btn_pay_failure)
	private void onPayFailureClick(View view){
		this.finish();
	}
}
