/*
 * Shows the floating account center: the user name, avatar, real-name status and rows that open
 * other screens. onCreate resolves the views and sends a real-name status query. Every onResume
 * refetches the user. When that succeeds, it sends the VIP-info request and a request for the
 * customer-service address, avatar and game website. These async callbacks fill shared fields such
 * as mUser, mCSUrlStr, mGameWebsiteStr, isRealNmaeVerfiy and success_verify_send_gift. onClick
 * later reads those fields, so what a click does depends on which responses have already arrived.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.gametool.other.HY_HttpCallback;
import com.hy.gametools.manager.HY_RoleActionReportInfo;
import com.hy.gametools.utils.CallBackResult;
import com.hy.gametools.utils.HY_UserInfoVo;
import com.hy.gametools.utils.HttpUtils;
import com.hy.gametools.utils.HyLog;
import com.hy.gametools.utils.UrlRequestCallBack;
import com.hygame.antiaddiction.OpenAuthenticationDialogHelp;
import com.hygame.antiaddiction.dialog.HY_AuthenticationDialog;
import com.mironia.activity.login.HYGame_Login_Activity;
import com.mironia.dialog.floats.HYGame_DialogGiftFragment;
import com.mironia.dialog.floats.HYGame_DialogHeadPortraitFragment;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself through onClick, which compares the clicked view against the fields
 * resolved in initView.
 */
public class HYGame_FloatGameCenter extends Activity implements View.OnClickListener {
	private Activity						mActivity;
	private Button						logout;
	private View							product_information_layout,	go_bbs, contact_service_layout, xinyao_vip_layout;
	private TextView						back_btn, user_name, tv_red_point;
	/**
	 * One helper instance serves both the user fetch and the VIP-info fetch; each call passes its
	 * own URL and callback.
	 */
	private HYGame_GetUserInfo				userInfo;
	/**
	 * Null until the first user fetch succeeds, so click branches that need it either return early
	 * or depend on that fetch having finished.
	 */
	private HYGame_User					mUser;
	/**
	 * Filled only by the type-2 request in urlHttpRequest, and only when the response carries a
	 * non-empty cs_url; it stays null before then.
	 */
	private String 						mCSUrlStr;
	private TextView mTxtRealNmaeInfo;
	private HY_RoleActionReportInfo			roleActionReportInfo;
	private ImageView						mAvatarImg;
	private View							mFloatAccountManagerRv;
	private RelativeLayout                  mGameWebsiteRv, mGiftPackageRv;		//游戏官网、礼包
	/**
	 * Filled by the same type-2 response from game_website; it is null until that arrives.
	 */
	private String							mGameWebsiteStr;
	private View							mRealNameRv, mGiftPackageLine;		// 实名认证、礼包分割线
	/**
	 * Stays 0 unless the real-name query returns a non-zero status with a data object; the value
	 * is passed on to the authentication dialog.
	 */
	private int success_verify_send_gift = 0;

	/**
	 * Becomes true when the server reports a non-empty real name or the authentication dialog
	 * reports success; once true, clicks on the real-name row do nothing.
	 */
	private boolean isRealNmaeVerfiy = false;
	/**
	 * Keeps its last value when a status-0 response has a null data object, so the label update
	 * then sees the old value.
	 */
	private String realname = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are requested before setContentView, which Android requires; calling
		// requestWindowFeature after the content is set throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制竖屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(HY_Utils.getLayoutId(mActivity,
				"hygame_float_account_center"));
		// Created before any request, because getUserInfo and getXinYaoVipInfo both reuse this one
		// instance.
		userInfo = new HYGame_GetUserInfo();

		// Must run before realNmaeInfoRequest, because that request's callback writes to
		// mTxtRealNmaeInfo.
		initView();

		// The user fetch is not started here; onResume starts it, and onResume always follows
		// onCreate.
		realNmaeInfoRequest();
	}

	/**
	 * Looks up every view by its resource name through HY_Utils.getId. Each name must exist in the
	 * layout, or the listener calls below fail on a null view.
	 */
	private void initView() {
		user_name = (TextView) findViewById(HY_Utils.getId(mActivity,
				"hy_center_user_name"));
		back_btn = (TextView) findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_back_btn"));
		product_information_layout = findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_center_product_information_layout"));
		logout = (Button) findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_center_logout"));
		go_bbs = findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_center_product_bbs_layout"));
		contact_service_layout = findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_contact_service_layout"));

		xinyao_vip_layout = findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_center_xinyao_vip_layout"));
		tv_red_point = (TextView) findViewById(HY_Utils.getId(mActivity,
				"red_point_xinyao_vip"));
		//账户管理
		mFloatAccountManagerRv = findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_account_management_rv"));
		mRealNameRv = findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_center_product_realName_layout"));

		mTxtRealNmaeInfo = (TextView)findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_realname_info"));

		mAvatarImg = (ImageView) findViewById(HY_Utils.getId(mActivity,
				"hy_float_header_img"));
		mAvatarImg.setOnClickListener(this);


		mGameWebsiteRv = (RelativeLayout)findViewById(HY_Utils.getId(mActivity,
				"u9pay_float_game_website_rv"));
		mGameWebsiteRv.setOnClickListener(this);


		// The gift row and its divider get no visibility here, so their layout default applies
		// until the VIP response says to show them.
		mGiftPackageLine = findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_gift_line"));
		mGiftPackageRv = (RelativeLayout)findViewById(HY_Utils.getId(mActivity, "u9pay_float_center_gift_layout"));


		//设置监听
		back_btn.setOnClickListener(this);
		product_information_layout.setOnClickListener(this);
		logout.setOnClickListener(this);
		go_bbs.setOnClickListener(this);
		// Hidden at first; getUserInfo shows it only when the fetched user has a BBS URL.
		go_bbs.setVisibility(View.GONE);
		contact_service_layout.setOnClickListener(this);
		xinyao_vip_layout.setOnClickListener(this);
		mFloatAccountManagerRv.setOnClickListener(this);

		mGiftPackageRv.setOnClickListener(this);
		mRealNameRv.setOnClickListener(this);
	}

	/**
	 * Called on every resume, so coming back from the login or authentication screens refreshes
	 * the name, BBS row, VIP row and avatar.
	 */
	private void getUserInfo() {
		userInfo.startWork(mActivity, HY_Constants.URL_GETSERVER,
				new HYGame_HttpCallback() {

					@Override
					public void onSuccess(HYGame_User mUser, String message) {
						HY_Log.d("><><><><><><");
						HY_Log.d("HY_Constants.OPEN_REAL_NAME_AUTH:"+ HY_Constants.OPEN_REAL_NAME_AUTH);
						// The callback parameter shadows the field, so the qualified name is
						// needed to store the user for the rest of the activity.
						HYGame_FloatGameCenter.this.mUser = mUser;
						user_name.setText(mUser.getUserName());
						if (TextUtils.isEmpty(HYGame_FloatGameCenter.this.mUser
								.getBBSUrl()))
							go_bbs.setVisibility(View.GONE);
						else
							go_bbs.setVisibility(View.VISIBLE);
						// Chained after mUser is stored, because getXinYaoVipInfo returns at once
						// while mUser is null.
						getXinYaoVipInfo();

						// 获取客服地址、头像和游戏官网
						if (HYGame_FloatGameCenter.this.mUser != null) {
							Map<String, String> param = new HashMap<String, String>();
							param.put("guid", HYGame_FloatGameCenter.this.mUser.getUserId());
							param.put("token", HYGame_FloatGameCenter.this.mUser.getToken());

							// 拼接角色信息
							if (HYGame_SDK.roleActionReportInfo != null) {
								// role_id is sent only when the game has reported a role;
								// otherwise the request goes out with only guid and token.
								param.put("role_id", HYGame_SDK.roleActionReportInfo.getRole_id());
							}

							// Type 2 makes urlHttpRequest store the customer-service and website
							// addresses and apply the avatar. The callback passed here only logs.
							urlHttpRequest(2,
									HY_Constants.URL_CSURL_GAME,
									param, new HY_HttpCallback() {

								@Override
								public void onSuccess(String data) {
									HY_Log.d("HY", "获取头像参数成功");
								}

								@Override
								public void onFailed(String error_code, String error_msg) {
									HY_Log.d("HY", "获取头像参数失败" + error_msg);
								}
							});
						}
					}

					@Override
					public void onFailed(String tag, String message) {
						// A failed user fetch closes the center, and the server message is shown
						// as a toast.
						mActivity.finish();
						HY_ToastUtils.show(mActivity, message);
					}
				});
	}

	/**
	 * 获取心耀VIP中心信息
	 */
	private void getXinYaoVipInfo() {
		if (mUser == null) {
			return;
		}
		String xy_vip_url = HY_Constants.URL_XINYAO_VIP;
		userInfo.startWork(mActivity, xy_vip_url, new HYGame_HttpCallback() {

			@Override
			public void onSuccess(HYGame_User user, String message) {
				// Example: is_show 1 with is_news 0 shows the VIP row without the red dot; any
				// is_show other than 1 hides the row.
				if (user.getIs_show() == 1) {
					if (user.getIs_news() == 1)
						tv_red_point.setVisibility(View.VISIBLE);
					else
						tv_red_point.setVisibility(View.INVISIBLE);

					xinyao_vip_layout.setVisibility(View.VISIBLE);
				} else {
					xinyao_vip_layout.setVisibility(View.GONE);
				}

				//是否显示礼包入口
				if (1 == user.getIs_show_gift()) {
					mGiftPackageLine.setVisibility(View.VISIBLE);
					mGiftPackageRv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed(String tag, String message) {}
		});
	}
	
	/**
	 * Posts the SDK user's uid (omitted when there is no SDK user), the channel code and the app
	 * id. A status of 0 means the name is read and shown; any other status means the gift flag is
	 * read for the dialog. Empty responses and JSON errors are ignored.
	 */
	public void realNmaeInfoRequest() {
		HttpUtils http = new HttpUtils();
		// 参数
		Map<String, String> params = new HashMap<String, String>();
		if (HYGame_SDK.mUser != null) {
			params.put("uid",HYGame_SDK.mUser.getUid());
			com.hy.gametools.utils.HY_Log.d("用户不为空");
		}
		params.put("channel_id", HY_Constants.CHANNEL_CODE);
		params.put("app_id", HY_Constants.APPID);
		com.hy.gametools.utils.HY_Log.d("实名认证网络请求前参数：" + params.toString());
		String url = HY_Constants.URL_REAL_NAME_INTO_QUERY;
		http.doPost(mActivity, url, params, new UrlRequestCallBack() {

			public void urlRequestStart(CallBackResult callBackResult) {
			}

			public void urlRequestEnd(CallBackResult callBackResult) {
				com.hy.gametools.utils.HY_Log.d("实名认证返回结果:"+ callBackResult.backString);
				if (!TextUtils.isEmpty(callBackResult.backString)) {
					try {
						JSONObject json = new JSONObject(
								callBackResult.backString);
						int status = json.getInt("status");
						if (status == 0) {
							if (!json.isNull("data")) {
								JSONObject data_json = json.getJSONObject("data");
								realname = data_json.getString("realname");
							}
							// Runs even when data was null; realname then holds its previous
							// value, which is empty at first, so the label stays unchanged.
							setRenameText(realname);
						} else {
							// The message is read and dropped. If the key is missing, getString
							// throws, the catch below takes over, and success_verify_send_gift is
							// not read.
							json.getString("message");
							if (!json.isNull("data")) {
								JSONObject data_json = json.getJSONObject("data");
								success_verify_send_gift = data_json.getInt("success_verify_send_gift");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			public void urlRequestException(CallBackResult callBackResult) {

			}

		}, null);

	}

	/**
	 * Only a non-empty name marks the user verified and shows it after the label prefix; an empty
	 * name changes nothing.
	 */
	private void setRenameText(String realname) {
		if (!TextUtils.isEmpty(realname)) {
			isRealNmaeVerfiy=true;
			mTxtRealNmaeInfo.setText("已认证 " + realname);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-if, but each compares against a distinct
		// view, so at most one branch runs per click.
		if (v == back_btn) {
			mActivity.finish();
		}
		if (v == logout) {
			// The reported role is cleared before the login screen opens with type 5, so later
			// requests stop sending the old role_id.
			HYGame_SDK.roleActionReportInfo = null;
			Intent intent_logout = new Intent(mActivity,
					HYGame_Login_Activity.class);
			intent_logout.putExtra("type", 5);
			mActivity.startActivity(intent_logout);
			mActivity.finish();
		}
		if (v == product_information_layout) {
			Intent intent_product_information = new Intent(mActivity,
					HYGame_Login_Activity.class);
			// Opens the same login activity as logout, but with type 12 and without finishing this
			// screen.
			intent_product_information.putExtra("type", 12);
			mActivity.startActivity(intent_product_information);
		}
		if (v == go_bbs) {
			if (!TextUtils.isEmpty(mUser.getBBSUrl())) {
				Intent intent_go_bbs = new Intent(mActivity,
						HYGame_FloatBBSActivity.class);
				intent_go_bbs.putExtra("url", mUser.getBBSUrl());
				mActivity.startActivity(intent_go_bbs);
			} else {
				com.hy.gametools.utils.HY_ToastUtils.show(mActivity, "该功能正在开发中...");
			}
		}
		// Passes whatever mCSUrlStr holds at click time, which is null if the type-2 response has
		// not arrived or had no cs_url.
		if (v == contact_service_layout) {
			if (mUser == null) {
				return;
			}
			HY_Log.d("悬浮球访问客服系统url==" + mCSUrlStr);
			Intent itCustomerService = new Intent();
			itCustomerService.setClass(mActivity,
					HYGame_FloatCustomerService.class);
			itCustomerService.putExtra("url", mCSUrlStr);
			mActivity.startActivity(itCustomerService);
		}
		if (v == xinyao_vip_layout) {
			// Example: a member center M, guid 7, token t, username u and u9uid 9 give
			// M?guid=7&token=t&username=u&u9uid=9. These values are appended unencoded.
			String url = mUser.getMember_center() + "?guid="
					+ mUser.getUserId() + "&token=" + mUser.getToken()
					+ "&username=" + mUser.getUserName() + "&u9uid="
					+ HY_UserInfoVo.userId;
			roleActionReportInfo = HYGame_SDK.roleActionReportInfo;

			// Role fields are added only when the game reported a role. Only the role name and a
			// custom avatar are URL-encoded; zone and role ids are appended as they are.
			if (roleActionReportInfo != null) {
				String roleName = "";
				String avatar = "";
				if (!TextUtils.isEmpty(roleActionReportInfo.getRole_name())) {
					roleName = URLEncoder.encode(roleActionReportInfo.getRole_name());
				}
				// An empty avatar or the value "Default" falls back to a fixed image address
				// instead of the reported one.
				if (!TextUtils.isEmpty(roleActionReportInfo.getAvatar()) && !"Default".equals(roleActionReportInfo.getAvatar())) {
					avatar = URLEncoder.encode(roleActionReportInfo.getAvatar());
				} else {
					avatar = "http://cdn.gamecenter.example/view/center/images/avatar.png?t=2019";
				}
				url = url + "&zoneid=" + roleActionReportInfo.getZone_id()
						+ "&roleid=" + roleActionReportInfo.getRole_id()
						+ "&rolename=" + roleName
						+ "&analyticid=" + "cn_hy"
						+ "&avatar=" + avatar;
			}
			HY_Log.d("悬浮球访问心耀会员中心==" + mUser.getMember_center());
			Intent intent_go_bbs = new Intent();
			intent_go_bbs.setClass(mActivity, HYGame_FloatBBSActivity.class);
			intent_go_bbs.putExtra("url", url);
			intent_go_bbs.putExtra("title", "心耀会员中心");
			mActivity.startActivity(intent_go_bbs);
			// The red dot is cleared locally once the VIP page opens; the next VIP-info response
			// can show it again.
			tv_red_point.setVisibility(View.INVISIBLE);
		}
		if (v == mFloatAccountManagerRv) {
			if (mUser == null) return;
			String mobile = mUser.getMobile();
			// The phone counts as bound whenever the mobile string is non-empty; the fragment
			// receives that flag, the raw mobile and the user name.
			boolean isBindPhone = !TextUtils.isEmpty(mobile);
			FragmentManager fragmentManager = getFragmentManager();
			HYGame_FloatAccountManagerFragment dialog = new HYGame_FloatAccountManagerFragment(mActivity);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isBindPhone", isBindPhone);
			bundle.putString("userMobileStr", mobile);
			bundle.putString("userName", mUser.getUserName());
			HyLog.d("HY", "isBindPhone=" + isBindPhone + "-->Mobile=" + mobile);
			dialog.setArguments(bundle);
			dialog.show(fragmentManager, "show");
		}
		if (v == mRealNameRv) {
			// The dialog opens only while unverified, and it receives the gift flag from the last
			// real-name query, or 0 if none set it.
			if(!isRealNmaeVerfiy){
				HyLog.i("打开实名认证弹窗");
				toAuthentication(success_verify_send_gift);
			}
		}

		if (v == mAvatarImg) {
			// When an avatar is picked, the image is changed at once and then uploaded; an upload
			// failure is only logged and does not undo the image change.
			HYGame_DialogHeadPortraitFragment fragment = new HYGame_DialogHeadPortraitFragment(mActivity, new HY_HttpCallback() {
				@Override
				public void onSuccess(String avatarId) {
					// 更改自己头像
					setUserAvatarImg(avatarId);
					uploadAvatarPostion(avatarId);
				}

				@Override
				public void onFailed(String error_code, String error_msg) {

				}
			});
			FragmentManager fragmentManager = getFragmentManager();
			fragment.show(fragmentManager, "show");
		}

		if (v == mGameWebsiteRv) 	{
			//游戏官网
			Intent itGameWebsite = new Intent();
			itGameWebsite.setClass(mActivity, HYGame_FloatBBSActivity.class);
			// Passes mGameWebsiteStr as it stands, which is null until the type-2 response
			// supplies a non-empty game_website.
			itGameWebsite.putExtra("url", mGameWebsiteStr);
			itGameWebsite.putExtra("title", "游戏官网");
			mActivity.startActivity(itGameWebsite);
		}

		if (v == mGiftPackageRv) {
			//打开礼包界面
			FragmentManager fragmentManager = getFragmentManager();
			HYGame_DialogGiftFragment dialogGiftFragment = new HYGame_DialogGiftFragment(mActivity);
			dialogGiftFragment.show(fragmentManager,"show");
		}
	}



	//用户选择实名认证
	public void toAuthentication(int success_verify_send_gift){
		// On success the flag is set and the label shows only the prefix, because the returned
		// name is not used. Failure leaves everything unchanged.
		OpenAuthenticationDialogHelp.toAuthenticationActivity(mActivity, new HY_AuthenticationDialog.AuthenticationCallback() {
			@Override
			public void authenticationSuccess(String name) {
				isRealNmaeVerfiy=true;
				mTxtRealNmaeInfo.setText("已认证 ");
			}
			@Override
			public void authenticationFail(String errorMsg) {
			}
		},success_verify_send_gift);
	}

	/**
	 * Does nothing without a user or with an empty id. Otherwise it sends the id together with the
	 * user's guid and token as a type-1 request.
	 */
	private void uploadAvatarPostion(String avatarId) {
		if (mUser == null) {
			return;
		}
		if (TextUtils.isEmpty(avatarId)) {
			return;
		}

		Map<String, String> param = new HashMap<String, String>();
		param.put("avatar_id", avatarId);
		param.put("guid", mUser.getUserId());
		param.put("token", mUser.getToken());
		urlHttpRequest(1, HY_Constants.URL_UPLOAD_AVATAR, param, new HY_HttpCallback() {

			@Override
			public void onSuccess(String data) {
				HY_Log.d("HY", "上传成功" + data);
			}

			@Override
			public void onFailed(String error_code, String error_msg) {
				HY_Log.d("HY", "上传失败" + error_msg);
			}
		});
	}

	/**
	 * 网络请求：type为1时上传头像，type为2时获取客服地址、头像和游戏官网
	 */
	private void urlHttpRequest(final int type, String url, Map<String, String> param, final HY_HttpCallback callback) {
		// The parser makes the response's obj a ResponseResultVO. Status 0 counts as success: type
		// 1 passes the message to the callback, and type 2 first stores the returned fields. A
		// non-zero status calls onFailed with code "1". A null result or obj, and the exception
		// path, produce no callback.
		HYGame_HttpUtils http = new HYGame_HttpUtils();
		HY_UserInfoParser parser = new HY_UserInfoParser();
		http.doPost(mActivity, url, param, new com.mironia.net.UrlRequestCallBack() {
			@Override
			public void urlRequestStart(com.mironia.net.CallBackResult arg0) {
				HY_Log.d("HY", "开始上传头像网络交互");
			}

			@Override
			public void urlRequestEnd(com.mironia.net.CallBackResult arg0) {
				if (arg0 != null && arg0.obj != null) {
					ResponseResultVO result = (ResponseResultVO) arg0.obj;
					if (result.status == 0) {
						HY_Log.d("HY", "返回结果:" + result.message);
						try {
							JSONObject json = new JSONObject(result.data);
							HY_Log.d("HY", "data===" + result.data);

							if (1 == type) {
								callback.onSuccess(result.message);
							} else if (2 == type) {
								if (!TextUtils.isEmpty(json.toString())) {
									// getString throws if any of the three keys is missing. The
									// catch then skips every update and the callback, so one
									// absent key discards the others too.
									String csUrl = json.getString("cs_url");
									String avatar_id = json.getString("avatar_id");
									String websiteUrl = json.getString("game_website");

									if (!TextUtils.isEmpty(csUrl)) {
										mCSUrlStr = csUrl;
									}
									// The avatar is applied right away, while the two addresses
									// are only stored for later clicks.
									if (!TextUtils.isEmpty(avatar_id)) {
										setUserAvatarImg(avatar_id);
									}
									if (!TextUtils.isEmpty(websiteUrl)) {
										mGameWebsiteStr = websiteUrl;
									}

									callback.onSuccess(result.message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						callback.onFailed("1", result.message);
					}
				}
			}

			@Override
			public void urlRequestException(com.mironia.net.CallBackResult arg0) {
				HY_Log.e("HY", "urlRequestException:" + arg0.url + "," + arg0.backString);
			}

		}, parser);
	}

	/**
	 * Maps the ids "0" to "5" to personal_avatar_0 to personal_avatar_5; anything else, including
	 * null, falls back to personal_avatar_0. For example, "3" gives personal_avatar_3 and "7"
	 * gives personal_avatar_0.
	 */
	private void setUserAvatarImg(String avatar_id) {
		if ("0".equals(avatar_id)) {
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity, "personal_avatar_0"));
		} else if ("1".equals(avatar_id)) {
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity, "personal_avatar_1"));
		} else if ("2".equals(avatar_id)) {
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity, "personal_avatar_2"));
		} else if ("3".equals(avatar_id)) {
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity, "personal_avatar_3"));
		} else if ("4".equals(avatar_id)) {
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity, "personal_avatar_4"));
		} else if ("5".equals(avatar_id)) {
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity, "personal_avatar_5"));
		} else {
			mAvatarImg.setImageResource(HY_Utils.getDrawableId(mActivity, "personal_avatar_0"));
		}
	}

	@Override
	public void onBackPressed() {
		// Back simply closes the center, the same as the back button.
		mActivity.finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		HY_Log.d("GameCenter--->onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HY_Log.d("GameCenter--->onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user fetch, and the VIP and address requests chained from it, run again on every
		// resume.
		getUserInfo();
		HY_Log.d("GameCenter--->onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		HY_Log.d("GameCenter--->onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		HY_Log.d("GameCenter--->onRestart");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HY_Log.d("GameCenter--->onActivityResult");
	}

}
