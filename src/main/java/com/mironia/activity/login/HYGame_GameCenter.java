/*
 * Shows a payment web page in a WebView and then asks the server whether the order was paid.
 * onCreate reads the pay parameters, pay callback and user from static fields on HYGame_SDK and
 * shows a progress dialog. initView then builds the query string, loads the page and wires the
 * WebView clients. Every check goes through one shared HYGame_GetPayResult. checkResult retries
 * once through checkResult2 before reporting failure, while checkResultNoBack fails silently.
 * Which of the two runs depends on isBackCenter, set in each onResume, and isUrlFinish, set once a
 * page under URL_GAMECENTER finishes loading.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.activity.floats.HYGame_FloatConfig;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_PayParams;
import com.mironia.manager.HYGame_PlayCallBack;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGame_GameCenter extends Activity implements View.OnClickListener {


	/**
	 * Set to true in every onResume and cleared when a silent check fails; when a game-center page
	 * finishes, it decides between the retrying check and the silent one.
	 */
	private boolean isBackCenter = false;
	/**
	 * Becomes true once a page whose URL contains URL_GAMECENTER has finished loading; from then
	 * on, onResume runs the retrying check.
	 */
	private	boolean isUrlFinish = false;


	private Activity mActivity;
	private ImageView backBtn;
	private WebView payWebView;
	private ProgressBar webview_prb;
	private ProgressDialog prd;
	private HYGame_PayParams mPayParams;
	private HYGame_PlayCallBack mPayCallBack;
	private HYGame_User mUser;
	private String payUrl;
	/**
	 * Order id sent to the server check, cut from the base pay URL before any parameters are
	 * appended.
	 */
	private String payOrder;

	/**
	 * Shared by all three check paths; while one request is outstanding, its isRunning flag makes
	 * further startWork calls return without sending or calling back.
	 */
	private HYGame_GetPayResult result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this stays ahead of the
		// layout call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(HY_Utils.getLayoutId(mActivity, "hygame_gamecenter_layout"));
		isBackCenter = false;
		isUrlFinish=false;
		// These static fields must be filled before this activity starts, because initView calls
		// methods on mPayParams directly.
		mPayParams = HYGame_SDK.mPayParams;
		mPayCallBack=HYGame_SDK.payCallback;
		mUser = HYGame_SDK.mUser;

		result = new HYGame_GetPayResult();

		initPayUrl();
		initView();
	}

	private void initPayUrl() {
		// The cancel listener does nothing; the dialog is dismissed when the WebView reports 100
		// percent progress.
		prd = HY_ProgressUtil.showByString(mActivity, "正在获取支付信息...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}


	private void initView() {

		backBtn = (ImageView)  findViewById(HY_Utils.getId(mActivity, "u9pay_pay_back_btn"));
		payWebView = (WebView) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_webview"));
		webview_prb = (ProgressBar) mActivity.findViewById(HY_Utils.getId(mActivity, "u9pay_webview_prb"));


		payUrl = mPayParams.getPayUrl();
		payOrder = payUrl.substring(payUrl.indexOf("=")+1, payUrl.length());
		if (!TextUtils.isEmpty(HY_SimResolve.deviceId)) {
			payUrl = payUrl + "&device=" + HY_SimResolve.deviceId;
		}
		// With a logged-in user, guid and token come from the user; without one but with a u9uid,
		// that value is sent as both u9uid and guid; otherwise neither is appended.
		if(mUser != null) {
			payUrl=payUrl+"&guid="+mUser.getUserId();
			payUrl=payUrl+"&token="+mUser.getToken();
			payUrl=payUrl+"&u9uid="+mPayParams.getU9Uid();
		}else if(!TextUtils.isEmpty(mPayParams.getU9Uid())){
			payUrl=payUrl+"&u9uid="+mPayParams.getU9Uid();
			payUrl=payUrl+"&guid="+mPayParams.getU9Uid();
		}
		payUrl=payUrl+"&channel="+ HY_Constants.CHANNEL_CODE;
		payUrl=payUrl+"&sub_channel="+ HY_Constants.CHANNEL_ID;
		payUrl=payUrl+"&sdk_version="+ HY_Constants.HY_SDK_VERSION_CODE;
		payUrl=payUrl+"&aid="+ HY_Constants.PLAN_ID;
		HY_Log.d("channel:" + HY_Constants.CHANNEL_CODE);
		HY_Log.d("sub_channel:" + HY_Constants.CHANNEL_ID);
		payUrl=payUrl+"&app=" + HY_Constants.APPID +"&app_order_id="+mPayParams.getGameOrderId()+"&amount="+mPayParams.getAmount()+"&subject="+mPayParams.getProductName();
		// An empty or null body falls back to the product name.
		if(!TextUtils.isEmpty(mPayParams.getBody())){
			payUrl=payUrl+"&body="+mPayParams.getBody();
		}else{
			payUrl=payUrl+"&body="+mPayParams.getProductName();
		}
		payUrl=payUrl+"&app_ext="+mPayParams.getAppExtInfo();
		HY_Log.i("payUrl:"+payUrl);
		HY_Log.i("payOrder:"+payOrder);
		payWebView.loadUrl(payUrl);
		payWebView.getSettings().setJavaScriptEnabled(true);
		payWebView.getSettings().setDomStorageEnabled(true);
		payWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Dismisses whichever dialog prd holds at that moment, which may already be a
				// check dialog rather than the first one.
				if(progress==100){
					HY_ProgressUtil.dismiss(prd);
					webview_prb.setVisibility(View.GONE);
				}else{
					webview_prb.setVisibility(View.VISIBLE);
					webview_prb.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}

		});
		payWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {

				// Downloads are handed to an outside app; clearing component and selector leaves
				// the intent to be resolved by its action, category and URI alone.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				startActivity(intent);
			}
		});
		payWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links stay in the WebView; any other scheme is opened by an
				// outside activity, and if that fails, returning false lets the WebView try the
				// URL itself.
				if (url.startsWith("http:") || url.startsWith("https:") ) {
					return false;
				}
				// Otherwise allow the OS to handle it
				else {
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						HY_Log.e("error:" + e.toString());
						return false;
					}
					HY_Log.i("url:" + url);
					return true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String realUrl = url.toString();
				HY_Log.i("realUrl:"+realUrl);
				// Only finished pages under URL_GAMECENTER trigger a check; isBackCenter chooses
				// the retrying check over the silent one.
				if(realUrl.indexOf(HY_Constants.URL_GAMECENTER)!=-1){
					isUrlFinish = true;
					if(isBackCenter){
						checkResult();
					}
					else{
						checkResultNoBack();
					}
				}
			}
		});
		HY_Log.d("url:"+payWebView.getUrl());
		backBtn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before the back-button test.
		if(!HY_Utils.isFastDoubleClick()){
			if(v == backBtn){
				back();
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Shows a checking dialog, waits one second on the calling thread, then asks the server. On
	 * success it reports to the tracking SDKs, sets isGetXinYaoVipInfo to 1, calls onPaySuccess
	 * and finishes. On failure it hands over to checkResult2.
	 */
	private void checkResult(){
		HY_Log.d("第一次校验");
		prd = HY_ProgressUtil.showByString(mActivity, "正在检查支付结果", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		try {
			Thread.currentThread();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		result.startWork(mActivity, payOrder, new HYGame_HttpCallback() {

			@Override
			public void onSuccess(HYGame_User user, String message) {
				HY_ProgressUtil.dismiss(prd);

				setTouTiaoPurchaseEvent(message);

				//uc gism 上报
				HY_UcGismUtils.setUcGismPay(true, 1.0f);

				HY_MonitorUtils.onOrderPayed(1.0);
				HYGame_FloatConfig.isGetXinYaoVipInfo = 1;

				mPayCallBack.onPaySuccess();
				HY_Log.d("第一次校验成功");
				finish();
			}

			@Override
			public void onFailed(String errorCode, String error) {
				HY_Log.d("第一次校验失败");
				checkResult2();
			}
		});
	}


	/**
	 * 上报toutiao
	 * @param message
	 */
	private void setTouTiaoPurchaseEvent(String message) {
		// Reports a purchase only when message parses as JSON with is_callback equal to 1; an
		// empty message, a missing key, or a non-integer value (caught as JSONException) reports
		// nothing.
		try {
			if(!TextUtils.isEmpty(message)){
				JSONObject object = new JSONObject(message);
				if (object.has("is_callback")) {
					if(object.getInt("is_callback") == 1 ){
						HY_TouTiaoTrack.setPurchase();	// toutiao 支付
						HY_Log.d("-------->isCallback==1 上报toutiao 支付<---------");
					}else{
						HY_Log.d("-------->isCallback==0 不上报toutiao 支付<---------");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last attempt: waits two seconds and checks once more. Either outcome dismisses the dialog
	 * and finishes the activity; failure reports onPayFaile with code 1.
	 */
	private void checkResult2() {
		HY_Log.d("第二次校验");
		try {
			Thread.currentThread();
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		result.startWork(mActivity, payOrder, new HYGame_HttpCallback() {

			@Override
			public void onSuccess(HYGame_User user, String message) {
				HY_Log.d("第二次校验成功");

				setTouTiaoPurchaseEvent(message);

				HY_UcGismUtils.setUcGismPay(true, 1.0f);

				HY_MonitorUtils.onOrderPayed(1.0);

				HY_ProgressUtil.dismiss(prd);
				mPayCallBack.onPaySuccess();
				HYGame_FloatConfig.isGetXinYaoVipInfo = 1;
				finish();
			}

			@Override
			public void onFailed(String errorCode, String error) {
				HY_Log.d("第二次校验失败");
				HY_ProgressUtil.dismiss(prd);
				mPayCallBack.onPayFaile(1, "支付失败或取消");
				finish();
			}
		});
	}

	/**
	 * Shows no dialog and does not retry; success is handled as in the other checks, but failure
	 * only clears isBackCenter and leaves the page open.
	 */
	private void checkResultNoBack() {
		result.startWork(mActivity, payOrder, new HYGame_HttpCallback() {

			@Override
			public void onSuccess(HYGame_User user, String message) {
				HY_Log.d("普通校验成功");

				setTouTiaoPurchaseEvent(message);

				//uc gism 上报
				HY_UcGismUtils.setUcGismPay(true, 1.0f);

				HY_MonitorUtils.onOrderPayed(1.0);

				mPayCallBack.onPaySuccess();
				HYGame_FloatConfig.isGetXinYaoVipInfo = 1;
				finish();
			}

			@Override
			public void onFailed(String errorCode, String error) {
					isBackCenter = false;
					HY_Log.d("普通校验失败");
			}
		});
	}

	/**
	 * The confirm button ("确定") is registered as the negative button and starts checkResult; the
	 * other button only logs and keeps the page open.
	 */
	private void back() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否退出支付");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkResult();
			}			
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				HY_Log.d("继续支付");
			}
		});
		builder.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		HY_Log.d("onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HY_Log.d("onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		HY_Log.d("onResume");
		// Also runs when the activity is first shown: isUrlFinish is still false then, so the
		// silent check runs right after onCreate, using the payOrder that initView has already
		// set.
		isBackCenter = true;
		if(isUrlFinish){
			checkResult();
		}
		else{
			checkResultNoBack();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		HY_Log.d("onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		HY_Log.d("onRestart");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HY_Log.d("onActivityResult");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HY_Log.d("onConfigurationChanged");
	}

}
