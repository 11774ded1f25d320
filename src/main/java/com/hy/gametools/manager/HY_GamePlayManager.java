/*
 * Runs a payment in two steps: it creates an order on the server, then opens the web payment page
 * for that order. doPlay refuses to start without a logged-in user id; otherwise it hands the
 * request to the inner HY_HttpInfoTask, which posts the pay parameters and acts as its own
 * response callback. When the response is a CREATE_ORDER reply with code "0", the returned order
 * id is written into the shared mPayParsms. startPlayAfter then copies those parameters, plus the
 * configured playUrl, into the SDK's web payment call. Every outcome except a cancelled payment
 * reaches the game through mPayCallBack, with 0 for success and 1 for failure.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.GdtActionUpdataHelper;
import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.ProgressUtil;
import com.hy.gametools.utils.ResponseResultVO;
import com.hy.gametools.utils.TransType;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.mironia.manager.HYGame_PayParams;
import com.mironia.manager.HYGame_PlayCallBack;
import com.mironia.manager.HYGame_SDK;

import java.util.Map;

/**
 * 获取配置支付参数，和请求服务器获取参数
 * 
 */
public class HY_GamePlayManager {

	/**
	 * log tag
	 */
	private static final String TAG = "HY";

	/**
	 * Activity
	 */
	private Activity mActivity;

	/**
	 * 支付参数类
	 */
	private HY_PayParams mPayParsms;

	/**
	 * 回调的接口
	 */
	private HY_PayCallBack mPayCallBack;

	/**
	 * 信息类
	 */
	private HY_HttpInfoTask mUserInfoTask;

	/**
	 * 游戏支付需要的参数，服务配置的url
	 */
	private String playUrl;
	/**
	 * 等待提示
	 */
	private ProgressDialog mProgress;

	/**
	 * 构造方法
	 * 
	 * @param mActivity
	 *            UI
	 * @param mPayParsms
	 *            用户需要的参数
	 * @param playUrl
	 *            是需要由配置中的游戏切换URL
	 * @param mPayCallBack
	 *            支付回调
	 */
	public HY_GamePlayManager(Activity mActivity, HY_PayParams mPayParsms, String playUrl, HY_PayCallBack mPayCallBack) {
		this.mActivity = mActivity;// 获取activity
		this.mPayParsms = mPayParsms;// 用户的支付参数
		this.mPayCallBack = mPayCallBack;// 支付回调
		this.playUrl = playUrl;// 游戏支付需要的参数，服务配置的url
	}

	/**
	 * 先请求服务器接口创建订单，成功返回后再调用startPlayAfter开始支付。
	 */
	public void doPlay() {
		HY_Log.d(TAG, ".....请求应用服务器，开始play:" + HY_UserInfoVo.userId);
		HY_Log.i("u9id:" + HY_UserInfoVo.userId);
		// An empty or null HY_UserInfoVo.userId stops here with a toast; no callback is invoked,
		// so the caller gets no result.
		if (!TextUtils.isEmpty(HY_UserInfoVo.userId)) {
			mUserInfoTask = new HY_HttpInfoTask();
			mUserInfoTask.startWork(mActivity, 2, "");
		} else {
			HY_ToastUtils.show(mActivity, "请登录账号");
		}
	}

	/**
	 * 请求完接口后，开始play一个easy服务的界面
	 * 
	 * @param activity
	 *            UI
	 */
	private void startPlayAfter(final Activity activity) {

		HY_Log.d(TAG, "调用play，已经获取到参数。。。。。。。。。");
		HY_Log.i("u9id:" + HY_UserInfoVo.channelUserId);
		final int amount = mPayParsms.getAmount();// 金额
		final String productName = mPayParsms.getProductName();// 产品名称
		// This is the order id the server returned, which urlRequestEnd stores just before calling
		// this method.
		String orderId = mPayParsms.getOrderId();// 获取到订单号
		final HYGame_PayParams mPayParams = new HYGame_PayParams();
		mPayParams.setGameOrderId(orderId);
		mPayParams.setAmount(amount);
		mPayParams.setU9Uid(HY_UserInfoVo.userId);
		mPayParams.setProductName(productName);
		// playUrl comes straight from the constructor and is passed on unchanged to the SDK.
		mPayParams.setPayUrl(playUrl);
		HYGame_SDK hySDK = new HYGame_SDK();
		hySDK.playWeb(mActivity, mPayParams, new HYGame_PlayCallBack() {

			@Override
			public void onPaySuccess() {
				HY_ToastUtils.show(mActivity, "支付成功");
				// The success report sends the product name and the amount as a decimal string;
				// for example, amount 600 becomes "600".
				GdtActionUpdataHelper.purChaseAction2(mPayParams.getProductName(), String.valueOf(mPayParams.getAmount()));
				mPayCallBack.onPayCallback(0, "支付成功");
				HY_Log.d("play成功");
			}

			@Override
			public void onPayFaile(int stateCode, String message) {
				HY_ToastUtils.show(mActivity, "支付失败");
				mPayCallBack.onPayCallback(1, "支付失败");
				HY_Log.d("play失败");
			}

			@Override
			public void onPayCancel() {
				// Cancelling only shows a toast; mPayCallBack is not called on this path.
				HY_ToastUtils.show(mActivity, "支付结束");
				HY_Log.d("play取消");
			}

		});

	}

	/**
	 * 内部类
	 */
	class HY_HttpInfoTask implements UrlRequestCallBack {
		/**
		 * log tag
		 */
		private static final String TAG = "HY";
		/**
		 * Set true only when HttpUtils reports urlRequestStart, and false on end or exception, so
		 * startWork rejects a second call only once the first request has actually begun.
		 */
		public boolean isRunning = false;

		/**
		 * UI
		 */
		private Activity mActivity;

		/**
		 * 网络请求
		 */
		private HttpUtils mHttpUtils = new HttpUtils();

		public HY_HttpInfoTask() {
		}

		/**
		 * 开始去服务端
		 * 
		 * @param mActivity
		 *            UI
		 * @param type
		 *            类型标识
		 * @param parms
		 *            参数
		 */
		public void startWork(Activity mActivity, int type, String parms) {
			if (!isRunning) {
				this.mActivity = mActivity;
				HY_UserInfoParser parser = new HY_UserInfoParser();
				// A fresh HY_UserInfoVo carries only the static user id into the request builder.
				HY_UserInfoVo mCache = new HY_UserInfoVo();
				mCache.setUserId(HY_UserInfoVo.userId);
				Map<String, String> map = HttpUtils.getPayInfoRequest(mPayParsms, mCache);
				// IsSwitchPayChannel is always sent as "1", in addition to the fields built from
				// the pay params.
				map.put("IsSwitchPayChannel", "1");
				// This task is its own callback; urlRequestEnd expects result.obj to hold a
				// ResponseResultVO produced with the given parser.
				mHttpUtils.doPost(mActivity, Constants.URL_PAY, map, this, parser);
			} else {
				HY_Log.e("TAG", "登录重新获取工作正在进行");
			}
		}

		@Override
		public void urlRequestStart(CallBackResult result) {
			isRunning = true;

		}

		@Override
		public void urlRequestEnd(CallBackResult result) {
			isRunning = false;
			if (mProgress != null) {
				ProgressUtil.dismiss(mProgress);
				mProgress = null;
			}

			try {
				// A null result or obj, or a reply whose transType is not CREATE_ORDER, is a failure
				// callback.
				if (result != null && result.obj != null) {
					ResponseResultVO obj = (ResponseResultVO) result.obj;

					if (obj.transType.equals(TransType.CREATE_ORDER.toString())) {
						HY_Log.d(TAG, "支付接口-->resultCode:" + obj.responseCode);
						if (obj.responseCode.equals("0")) {
							HY_Log.d(TAG, "接口返回success:" + obj.message);

							mPayParsms.setOrderId(obj.orderId);// 获取到订单号
							startPlayAfter(mActivity);

						} else {
							HY_Log.d(TAG, "接口返回fail：" + obj.message);

							if (mProgress != null) {
								ProgressUtil.dismiss(mProgress);
								mProgress = null;
							}
							mPayCallBack.onPayCallback(1, obj.message);
						}
					} else {
						HY_Log.d(TAG, "接口传输不对:" + obj.message);
						mPayCallBack.onPayCallback(1, "订单请求失败");
					}

				} else {
					mPayCallBack.onPayCallback(1, "订单请求失败");
				}
			} catch (Exception e) {
				// Any exception inside, such as a failed cast or a null responseCode, becomes a
				// failure callback with a fixed message.
				HY_Log.e(TAG, "网络异常，请稍后再试" + e.toString());
				mPayCallBack.onPayCallback(1, "订单请求失败");
			}
		}

		@Override
		public void urlRequestException(CallBackResult result) {
			isRunning = false;
			HY_Log.e(TAG, "urlRequestException:" + result.url + "," + result.param + "," + result.backString);
			// The failure message passed to the game is fixed and does not include the server's
			// response.
			mPayCallBack.onPayCallback(1, "网络异常,请稍后再试:");

			if (mProgress != null) {
				ProgressUtil.dismiss(mProgress);
				mProgress = null;
			}
		}

	}

}
