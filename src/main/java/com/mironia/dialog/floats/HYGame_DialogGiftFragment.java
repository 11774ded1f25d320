/*
 * Presents a full-screen dialog with a transparent background, offering two point bundles and a
 * close button. Tapping a bundle image calls getPayParams with a fixed amount, product id and
 * name. That method needs the SDK's reported role and zone; it builds a zone-specific payment
 * callback address and an order id from role, zone, product and current time. It then starts
 * payment through the HY_GameProxy singleton and shows a toast for the result code.
 */
package com.mironia.dialog.floats;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.hy.gametools.manager.HY_GameProxy;
import com.hy.gametools.manager.HY_PayCallBack;
import com.hy.gametools.manager.HY_PayParams;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.Locale;

public class HYGame_DialogGiftFragment extends DialogFragment implements View.OnClickListener{

	private  ImageView mTwoImg;
	private  ImageView mThreeImg;
	private Button mCloseBtn;
	private View mRootView;
	private Activity mActivity;
	
	/**
	 * The framework uses the empty constructor when it recreates the fragment; mActivity is then
	 * filled from getActivity in onCreateView.
	 */
	public HYGame_DialogGiftFragment(){
	}
	
	@SuppressLint("ValidFragment")
	public HYGame_DialogGiftFragment(Activity activity){
		mActivity = activity;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mActivity == null) {
			mActivity = getActivity();
		}
		// requestWindowFeature has to run before the dialog's content is set, which is why these
		// window calls come before the view is returned.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 去掉标题栏
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 用户不能通过点击对话框之外取消对话框，必须通过对话框自身的按钮来实现
		getDialog().setCanceledOnTouchOutside(false);
		// 返回键可以退出
		setCancelable(true);


		// The inflated root is cached, so a second onCreateView on the same instance reuses it and
		// initView rebinds the listeners on the same views.
		if(mRootView==null) {
			mRootView = inflater.inflate(HY_Utils.getLayoutId(mActivity, "hygame_float_gift_frag"), container, false);
		}
		initView(mRootView);
		return mRootView;
	}


	private void initView(View view) {
		mCloseBtn = view.findViewById(HY_Utils.getId(mActivity,"u9pay_float_gift_close_btn"));
		mTwoImg = view.findViewById(HY_Utils.getId(mActivity,"u9pay_float_gift_two_img"));
		mThreeImg = view.findViewById(HY_Utils.getId(mActivity,"u9pay_float_gift_three_img"));
		
		mCloseBtn.setOnClickListener(this);
		mTwoImg.setOnClickListener(this);
		mThreeImg.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The window is stretched to MATCH_PARENT in onResume, once the dialog window exists with
		// its default size.
		getDialog().getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View view) {
		if (view == mCloseBtn){
			dismiss();
		}
		if (view == mTwoImg){
			// Each image maps to a fixed amount, product id and name, which are passed unchanged
			// into the payment parameters.
			getPayParams(200000,"2107","20000点券");
		}
		if (view == mThreeImg){
			getPayParams(300000,"2108","30000点券");
		}
	}

	private void getPayParams(int amount,String productId,String productName) {
		if (HYGame_SDK.roleActionReportInfo != null) {
			String roleid = HYGame_SDK.roleActionReportInfo.getRole_id();
			String zoneid = HYGame_SDK.roleActionReportInfo.getZone_id();
			// The zone id fills the %s in the host name, so zone 5 gives a host starting with s5.
			// This string is built before the emptiness check, so an empty zone is rejected just
			// below.
			String callBackUrl=String.format("http://s%s.game.example:8080/gameservice/paymentcallback/cn_hy",zoneid);
			HY_Log.d("HY","callbackUrl=="+callBackUrl);
			// Both role and zone must be non-empty; otherwise the user is told to enter the game
			// with a role first, and no payment starts.
			if (TextUtils.isEmpty(roleid) || TextUtils.isEmpty(zoneid)) {
				HY_ToastUtils.show(mActivity, "请先选择角色进入游戏再来购买.");
				return;
			}else{
				String orderId = getOrderId(roleid, zoneid,productId);
				HY_PayParams payParams = new HY_PayParams();
				payParams.setAmount(amount);
				payParams.setExchange(23);
				payParams.setProductId(productId);//商品ID
				payParams.setProductName(productName);//商品名字
				payParams.setCallBackUrl(callBackUrl);//支付结果回调地址
				payParams.setGameOrderId(orderId);//游戏订单id
				HY_GameProxy.getInstance().startPay(mActivity,payParams, new HY_PayCallBack() {
					@Override
					public void onPayCallback(int code, String message) {
						// Code 0 shows success, 2 cancelled and 3 in progress; every other code,
						// including 1, is shown as failure.
						switch (code) {
							case 0:
								Toast.makeText(mActivity, "支付成功", Toast.LENGTH_LONG).show();
								break;

							case 2:
								Toast.makeText(mActivity, "支付取消", Toast.LENGTH_LONG).show();
								break;
							case 3:
								Toast.makeText(mActivity, "支付进行中", Toast.LENGTH_LONG).show();
								break;

							default:
								Toast.makeText(mActivity, "支付失败", Toast.LENGTH_LONG).show();
								break;
						}
					}
				});
			}
		} else {
			HY_ToastUtils.show(mActivity, "请先选择角色进入游戏再来购买.");
		}
	}
	private  String getOrderId(String roleid, String zoneid,String productId) {
		// For example, role 1001, zone 5 and product 2107 at current time T ms give 1001_5_2107_T.
		// Locale.CHINA fixes how %d renders the digits.
		String orderId = String.format(Locale.CHINA, "%s_%s_%s_%d", roleid, zoneid,productId, System.currentTimeMillis());
		HY_Log.d("HY","getOrderId==="+orderId);
		return orderId;
	}
}
