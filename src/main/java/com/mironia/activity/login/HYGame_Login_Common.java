/*
 * Runs the account-and-password login screen and the "already logged in" screen of a login
 * activity, and reports each outcome to an HYGame_LoginCallBack. init inflates the login layout,
 * sends every tap to onClick, and prefills the last account and its saved password through
 * getAccountInfo. onClick checks the input and the agreement box, then calls loginHandle with a
 * login type. loginHandle picks an endpoint, posts mAccountInfo through HYGame_LoginHttp, and on
 * success saves the user fields and the account-to-password map before calling the callback and
 * finishing the activity. initIsLogin instead rebuilds a saved user with getUserInfo, then either
 * verifies its token with checkToken or falls back to an automatic login; both paths are gated by
 * the two-second TimeCount.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hy.game.kuaishou.HY_MonitorUtils;
import com.hy.game.toutiao.HY_TouTiaoTrack;
import com.hy.game.ucgism.HY_UcGismUtils;
import com.hy.gametools.start.CheckAfter;
import com.hy.gametools.utils.HyLog;
import com.mironia.activity.floats.HYGame_FloatCustomerService;
import com.mironia.activity.floats.HYGame_ServiceTermActivity;
import com.mironia.manager.HYGame_AccountInfo;
import com.mironia.manager.HYGame_Callback;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.manager.HYGame_LoginCallBack;
import com.mironia.manager.HYGame_SDK;
import com.mironia.manager.HYGame_User;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_JsonResolve;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_ProgressUtil;
import com.mironia.utils.HY_ToastUtils;
import com.mironia.utils.HY_Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGame_Login_Common implements View.OnClickListener {
	private ImageView mBackCommon;
	private Button mLoginBtn;		//登陆按钮
	private TextView mQuickLoginBtn;		//快速登陆按钮
    private Button switch_account;
	private TextView mGoPhoneBtn;		//跳转手机登陆界面的按钮
	private EditText mEditUser;
	private EditText mEditPassword;
	private ImageView mContactCustomer;// 联系客服
	private Activity mActivity;
	private HYGame_AccountInfo mAccountInfo;
	private HYGame_LoginCallBack mLoginCallback;
    private HYGame_User mUser;
    /**
     * Copies of the saved user fields, loaded by getUserInfo and used to rebuild mUser.
     */
    private String uid, userId, userName, token,mobile;
    
    private String session_id,bbs_url,bbs_referer,bbs_prc_url;
    /**
     * Dialog created by showProgressDig and dismissed on success, on failure or when the timer
     * finishes; only login types 0 and 2 create one.
     */
    private ProgressDialog prd;
    private String  password;
    /**
     * Read from the "is_create" field of a success response, where 1 fires the registration
     * reports; if the field can't be parsed, the previous value is kept.
     */
    private int is_create = 0;
    /**
     * Set true by doLogout and by failures of types 1 and 2, so a pending TimeCount.onFinish skips
     * its success callback.
     */
    private boolean isLogout = false;
    /**
     * Set once TimeCount finishes and never reset on this instance; a type-1 success reports
     * itself only when this is already true.
     */
    private boolean isTimeOver = false;

    private PopupWindow popupWindow;

    /**
     * Whether the agreement box is ticked; login and quick login send no request until it is true
     * and open the agreement page instead.
     */
    protected boolean isUserAgreementCheck;
	protected ImageView mUserAgreementImg;
    private TextView mUserAgreementTv;
    /**
     * Account-to-password map parsed by the latest successful getPopWindowView; the popup
     * callbacks look passwords up in it.
     */
    private JSONObject accountJson;
    private ListView lv;

    private ImageView more_account;
    private ImageView delect_password;
    /**
     * Request codes for startActivityForResult: 1 for the agreement link and the account-login
     * path, 4 for the quick-login path, so the two results can be told apart.
     */
    private final int REQUESTCODE_TO_OTHER = 1;
    private final int REQUESTCODE_TO_AGREEMENT = 4;

	/**
	 * Stores only the activity and the callback; init or initIsLogin must run before any tap,
	 * because they create mAccountInfo and find the views.
	 */
	public HYGame_Login_Common(Activity mActivity,HYGame_LoginCallBack mLoginCallback) {
		this.mActivity = mActivity;
		this.mLoginCallback = mLoginCallback;
	}

	/**
	 * Replaces the activity's content view, so every view found here belongs to the login layout;
	 * must run before onClick can fire.
	 */
	public void init(int loginType){
		mAccountInfo = new HYGame_AccountInfo();
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
				"hygame_login_activity_common"));
		mContactCustomer = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_customer_service_img"));
		mContactCustomer.setVisibility(View.VISIBLE);
		mContactCustomer.setOnClickListener(this);
		mLoginBtn = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_btn"));
		mLoginBtn.setOnClickListener(this);
		mQuickLoginBtn = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_login_quick_tv"));
		mQuickLoginBtn.setOnClickListener(this);
		mGoPhoneBtn =  (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_register_phone_tv"));
		mGoPhoneBtn.setOnClickListener(this);
		mEditUser =  (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_edit_user"));
		mEditPassword =  (EditText) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_edit_password"));

		// Each field is capped at 32 characters, and the filter is given the message to show when
		// input goes past that.
		mEditUser.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 32, "账号不能超过32位") });
		mEditPassword.setFilters(new InputFilter[] { new MaxTextLengthFilter(mActivity, 32, "密码不能超过32位") });

        more_account = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_account_more_btn"));
        more_account.setOnClickListener(this);

        delect_password = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity, "hy_login_delect_psd_btn"));
        delect_password.setOnClickListener(this);

        mUserAgreementImg = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_user_argrement_img"));
        mUserAgreementImg.setOnClickListener(this);
        // The box starts ticked only when "isFirstRegister" was saved as true, which happens after
        // a login or quick login is started with the box ticked.
        if (HY_Utils.getData(mActivity, "isFirstRegister", false)) {
            mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity, "hy_login_argrement_selected"));
            isUserAgreementCheck = true;
        }

        mUserAgreementTv = (TextView) mActivity.findViewById(HY_Utils.getId(mActivity,
                "hy_login_agree_tv"));

        // Makes the last four characters of the agreement text a tappable, green link; for a
        // 20-character text the spans cover 16 to 20. The text needs at least four characters, or
        // the span start would be negative.
        SpannableString spannedString = new SpannableString(mUserAgreementTv.getText().toString());
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, HYGame_ServiceTermActivity.class);
                intent.putExtra("url", "https://sdk.login.example/h5game/userAgreement.html");
                mActivity.startActivityForResult(intent, REQUESTCODE_TO_OTHER);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super skips the default link styling (link color and underline); the
                // color comes from the ForegroundColorSpan below.
                ds.setLinearText(false);
            }
        };
        spannedString.setSpan(clickSpan, spannedString.length() - 4, spannedString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(
                new ForegroundColorSpan(mActivity.getResources().getColor(
                        HY_Utils.getId(mActivity, "hy_text_color_green", "color"))), spannedString.length() - 4,
                spannedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserAgreementTv.setText(spannedString);
        // A ClickableSpan receives taps only under LinkMovementMethod; the transparent highlight
        // hides the pressed background.
        mUserAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        mUserAgreementTv.setHighlightColor(Color.TRANSPARENT);

        // Runs after the views are found, so the null checks in getAccountInfo pass and the fields
        // get prefilled.
        getAccountInfo();
    }

	@Override
	public void onClick(View arg0) {
        // isFastDoubleClick debounces taps; each branch below compares the tapped view by
        // identity.
        if (!HY_Utils.isFastDoubleClick()) {
            if (arg0 == mLoginBtn) {
                // An empty account shows the combined prompt; a password under six characters
                // stops here, so "12345" is rejected and "123456" goes on.
                if (TextUtils.isEmpty(mEditUser.getText())) {
                    HY_ToastUtils.show(mActivity, "请输入账号密码");
                } else if (mEditPassword.getText().length() < 6) {
                    try {
                        // Looks the message up by resource name; if that lookup throws, a fixed
                        // text is shown instead.
                        String resourceId = HY_Utils.getStringId(mActivity, "u9pay_max_password_show");
                        HY_ToastUtils.show(mActivity, resourceId);
                    } catch (Exception e) {
                        HY_ToastUtils.show(mActivity, "密码长度须大于6位");
                    }
                } else {
                    // Without the tick, the agreement page opens flagged isLoginCome and no
                    // request is sent.
                    if (isUserAgreementCheck) {
                        loginHandle(0, "");
                        // Saved right after the request starts, so the box comes pre-ticked next
                        // time even if this login fails.
                        HY_Utils.storageData(mActivity, "isFirstRegister", true);
                    } else {
                        Intent intent = new Intent(mActivity, HYGame_ServiceTermActivity.class);
                        intent.putExtra("url", "https://sdk.login.example/h5game/userAgreement.html");
                        intent.putExtra("isLoginCome", true);
                        mActivity.startActivityForResult(intent, REQUESTCODE_TO_OTHER);
                    }
                }
            }
            if (arg0 == more_account) {
                HY_Log.d("更多账号");
                getPopWindowView();
            }
            if (arg0 == delect_password) {
                HY_Log.d("清除密码");
                mEditPassword.setText("");
            }
            // Finishes this screen and reopens the login activity with type 4 and isPhone set.
            if (arg0 == mGoPhoneBtn) {//跳转手机登陆
                Intent intent = new Intent();
                intent.setClass(mActivity, HYGame_Login_Activity.class);
                intent.putExtra("type", 4);
                intent.putExtra("isPhone", true);
                mActivity.finish();
                mActivity.startActivity(intent);
            }
            if (arg0 == mQuickLoginBtn) {// 快速登陆按钮
                if (isUserAgreementCheck) {
                    loginHandle(2, "");
                    HY_Utils.storageData(mActivity, "isFirstRegister", true);
                } else {
                    Intent intent = new Intent(mActivity, HYGame_ServiceTermActivity.class);
                    intent.putExtra("url", "https://sdk.login.example/h5game/userAgreement.html");
                    intent.putExtra("isLoginCome", true);
                    mActivity.startActivityForResult(intent, REQUESTCODE_TO_AGREEMENT);
                }
            }
            // switch_account is assigned only in initIsLogin, so this branch can match only on
            // that screen.
            if (arg0 == switch_account) {//切换账号
                doLogout();
            }
            if (arg0 == mBackCommon) {// 返回键
                Intent intent = new Intent();
                intent.setClass(mActivity, HYGame_Login_Activity.class);
                intent.putExtra("type", 0);
                mActivity.finish();
                mActivity.startActivity(intent);
            }
            if (arg0 == mContactCustomer) {//客服反馈
                // The current time goes in as parameter t, so each support URL is distinct.
                String time = String.valueOf(System.currentTimeMillis());
                String url = HY_Constants.URL_QYCS_HY + "?device=android&t=" + time;
                HyLog.d("登录页匿名访问客服系统url==" + url);
                Intent intent = new Intent();
                intent.setClass(mActivity, HYGame_FloatCustomerService.class);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
            }
            if (arg0 == mUserAgreementImg) {
                if (!isUserAgreementCheck) {
                    mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                            "hy_login_argrement_selected"));
                    isUserAgreementCheck = true;
                } else {
                    mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                            "hy_login_argrement_uncheck"));
                    isUserAgreementCheck = false;
                }
            }
        }
	}

    /**
     * Redraws the checkbox image from the current flag, which stays as it was; because both are
     * protected, code outside the class can set the flag and then sync the image.
     */
    protected void setUserAgreement() {
        if (isUserAgreementCheck) {
            mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                    "hy_login_argrement_selected"));
            isUserAgreementCheck = true;
        } else {
            mUserAgreementImg.setImageResource(HY_Utils.getDrawableId(mActivity,
                    "hy_login_argrement_uncheck"));
            isUserAgreementCheck = false;
        }
    }

	/*
		储存用户账号信息
	 */
	private void storageAccountInfo(){
		// Saves the last account under "Account" and adds or overwrites its entry in the
		// "AccountInfo" JSON map of account to password. For example, {"a":"x"} plus account "b"
		// with password "y" becomes {"a":"x","b":"y"}, and saving "a" again replaces "x".
		if (!TextUtils.isEmpty(mAccountInfo.getAccount())){
			HY_Utils.storageData(mActivity,"Account",mAccountInfo.getAccount());
		}

		if (!TextUtils.isEmpty(mAccountInfo.getAccount()) || !TextUtils.isEmpty(mAccountInfo.getPassword())){

			JSONObject accountInfo;
			try {
				String accountInfoStr = HY_Utils.getData(mActivity,"AccountInfo","");
				if (!TextUtils.isEmpty(accountInfoStr)){
					 accountInfo = new JSONObject(accountInfoStr);
				}else {
					accountInfo = new JSONObject();
				}
				// Saves whatever password mAccountInfo holds: the hashed or already-saved value
				// for type 0, or the server's "password" field for type 2.
				accountInfo.put(mAccountInfo.getAccount(), mAccountInfo.getPassword());
				HY_Utils.storageData(mActivity,"AccountInfo",accountInfo);
                HY_Log.d("用户名密码存储成功");
                HY_Log.d("账号:"+mAccountInfo.getAccount());
			} catch (JSONException e) {
				HY_Log.e("用户密码信息存储异常");
				e.printStackTrace();
			}
		}
	}

	/*
		获取用户账号信息
	 */
	private void getAccountInfo(){
		// Looks the last account's password up in the saved map. If that fails, for example
		// because the map string is empty and so not valid JSON or has no entry for the account,
		// pw stays empty and the password field is cleared.
		String pw = "";
		if (!TextUtils.isEmpty(HY_Utils.getData(mActivity, "Account", ""))){
			if (mEditUser != null){
				mEditUser.setText(HY_Utils.getData(mActivity, "Account", ""));
			}
			mAccountInfo.setAccount(HY_Utils.getData(mActivity, "Account", ""));
			try {
				JSONObject accountInfo = new JSONObject(HY_Utils.getData(mActivity, "AccountInfo", ""));
				pw = accountInfo.getString(HY_Utils.getData(mActivity, "Account", ""));
				mAccountInfo.setPassword(pw);
			}catch (JSONException e) {
				HY_Log.e("密码获取异常");
				e.printStackTrace();
			}
			// The fields are null when init never ran, as in the initIsLogin path; then only
			// mAccountInfo is filled.
			if (mEditPassword != null){
				mEditPassword.setText(pw);
			}else {
				try{
					if (delect_password != null)
						delect_password.setVisibility(View.INVISIBLE);
				}catch(Exception e){
					e.printStackTrace();
					HY_Log.e("img error1:"+e.toString());
				}
			}
		}else {
			// With no saved account there is nothing to choose or clear, so the more-accounts and
			// clear-password buttons are hidden.
			try{
				if (more_account != null)
					more_account.setVisibility(View.INVISIBLE);
				if (delect_password != null)
					delect_password.setVisibility(View.INVISIBLE);
				HY_Log.i("登录账号获取为空 或者失败");
			}catch(Exception e){
				e.printStackTrace();
				HY_Log.e("img error2:"+e.toString());
			}
		}
	}

	/**
		Login类型登陆: 0 账号登录, 1 已登录自动登录, 2 一键注册
	 */
	protected void loginHandle(final int isLoginType,String Token) {

		// The URL stays empty for any type other than 0, 1 or 2. Types 0 and 2 show a progress
		// dialog. Type 1 shows none and relies on the two-second timer instead.
		String loginUrl = "";
		switch (isLoginType){
			case 2:
				showProgressDig("正在登录中...");
				loginUrl = HY_Constants.URL_ONEKEYREGISTER;
				break;
			case 1:
				// A user stored earlier is no login: the timer reports only what this request gives.
				mUser = null;
				try {
					new TimeCount(2000, 2000).start();
				}catch (Exception e){
					HY_Log.e("计时器异常");
				}
				loginUrl = HY_Constants.URL_LOGIN;
				// Type 1 reloads the saved account and password into mAccountInfo; with no saved
				// account it logs out and returns before any request is sent.
				if (!TextUtils.isEmpty(HY_Utils.getData(mActivity, "Account", ""))){

					try {
						getAccountInfo();
					}catch (Exception e){
						HY_Log.e("登录信息获取失败:"+e.toString());
					}
				}else {
					doLogout();
					HY_ToastUtils.show(mActivity,"用户信息异常,请重新登录");
					mActivity.finish();
					return;
				}
				break;
			case 0:
				showProgressDig("正在登录中...");
				loginUrl = HY_Constants.URL_LOGIN;
				break;
		}
		switch (isLoginType){
		    case 0:
			    // A password prefilled from storage is already in its saved form, so if the field
			    // still shows exactly that string it is sent unchanged. Any other text is hashed:
			    // typing "abc123" over the saved value sends getMD5Hex("abc123"). The else clauses
			    // bind to the nearest if, so every non-matching case hashes.
			    mAccountInfo.setAccount(mEditUser.getText().toString());
			    if (!TextUtils.isEmpty(mAccountInfo.getAccount()))
				    if (!TextUtils.isEmpty(mAccountInfo.getPassword()))
					    if (mAccountInfo.getPassword().equals(mEditPassword.getText().toString())){
						    HY_Log.d("密码没变");
					    }else {
						    mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText().toString()));
					    }
				    else {
					    mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText().toString()));
				    }
			    else {
				    mAccountInfo.setPassword(HY_Utils.getMD5Hex(mEditPassword.getText().toString()));
			    }
			    break;
		}
		HY_Log.d("登录类型:"+isLoginType);
		// The request carries mAccountInfo; what the success branch does next depends on the login
		// type.
		new HYGame_LoginHttp().startWork(mActivity, loginUrl,mAccountInfo, null,new HYGame_HttpCallback() {
			
			@Override
			public void onSuccess(HYGame_User user, String msg) {
				// Every user field is saved before the type-specific handling; a null user makes
				// setUserInfo log out.
				setUserInfo(user);
				switch (isLoginType){
					case 0:
						isLogout = false;
						mAccountInfo.setAccount(user.getUserName());
						storageAccountInfo();
						HY_Utils.storageData(mActivity, "isLogin", true);
						mUser = user;
						HY_ProgressUtil.dismiss(prd);
						try {
							JSONObject json = new JSONObject(msg);
							// If the response can't be parsed, is_create keeps its previous value.
							is_create = json.getInt("is_create");
						} catch (JSONException e) {
                            e.printStackTrace();
						}

						// A value of 1 fires the three registration reports, then success is
						// reported.
						if(is_create == 1){
						    HY_TouTiaoTrack.setTouTiaoCreate(user.getUserId());
						    HY_Log.d("直接登录注册上报头条");
							// 注册上报uc渠道
							HY_UcGismUtils.setUcGismRegister(true, "login");
							HY_Log.d("直接登录注册上报UC");
                            HY_MonitorUtils.onRegister();
                            HY_Log.d("直接登录注册上报快手");
						}
						mLoginCallback.onLoginSuccess(user);
						mActivity.finish();

						break;
					case 2:

						// A type-2 response carries "pwd", shown on the type-7 screen, and
						// "password", saved into mAccountInfo and the account map. If parsing
						// fails, password2 stays empty and the old password is kept.
						String password2="";
						try {
							JSONObject json = new JSONObject(msg);
							password2 = json.getString("pwd");
							is_create = json.getInt("is_create");
							password = json.getString("password");
							mAccountInfo.setPassword(password);
						} catch (JSONException e) {
                            e.printStackTrace();
						}
						isLogout = false;
						mAccountInfo.setAccount(user.getUserName());
						storageAccountInfo();
						HY_Utils.storageData(mActivity, "isLogin", true);
						mUser = user;
						HY_ProgressUtil.dismiss(prd);

						// Only a newly created account reports success here. Otherwise no success
						// callback is made: the screen finishes and the login activity reopens as
						// type 7 with the account and "pwd".
						if(is_create == 1){
						    HY_TouTiaoTrack.setTouTiaoCreate(user.getUserId());
						    HY_Log.d("一键注册上报头条");
							// 注册上报uc渠道
							HY_UcGismUtils.setUcGismRegister(true, "onekeyRegister");
							HY_Log.d("一键注册上报UC");
                            HY_MonitorUtils.onRegister();
                            HY_Log.d("一键注册上报快手");
							mLoginCallback.onLoginSuccess(user);
							mActivity.finish();
						}else {
							mActivity.finish();
							Intent dialogIntent = new Intent();
							dialogIntent.setClass(mActivity, HYGame_Login_Activity.class);
							dialogIntent.putExtra("type", 7);
							dialogIntent.putExtra("account", user.getUserName());
							dialogIntent.putExtra("password", password2 + "");
							mActivity.startActivity(dialogIntent);
						}

						break;
					case 1:
						isLogout = false;
						mAccountInfo.setAccount(user.getUserName());
						storageAccountInfo();
						HY_Utils.storageData(mActivity, "isLogin", true);

						// When the real-name flag is "1", the saved RealName_Data is reloaded into
						// the shared constant.
						if ("1".equals(HY_Constants.OPEN_REAL_NAME_AUTH)){
							HY_Constants.realNameJson = HY_Utils.getData(mActivity, "RealName_Data", "");
						}
						mUser = user;
						HY_ProgressUtil.dismiss(prd);
						// Type 1 races the two-second timer. If the response comes at 1.5 s, mUser
						// is set and onFinish reports it at 2 s; if it comes at 3 s, the timer has
						// already fired, so this branch reports.
						if (isTimeOver) {
							mLoginCallback.onLoginSuccess(user);
							mActivity.finish();
						}

						break;
					default:
						break;
				}
				
			}

			@Override
			public void onFailed(String code, String msg) {
				HY_ProgressUtil.dismiss(prd);
				mLoginCallback.onLoginFailed(1, msg);
				HY_ToastUtils.show(mActivity, msg);
				HY_Log.e("Loing_erro---->code:"+code+"#msg:"+msg);
                // Type 0 stays on screen so the user can retry. Types 1 and 2 clear isLogin and
                // set isLogout so a pending timer stays silent, then finish.
                if (isLoginType != 0){
                    isLogout = true;
                    HY_Utils.storageData(mActivity, "isLogin",
                            false);
                    mActivity.finish();
                }

			}
		});
	}

	/**
	 * 登陆页切换页面
	 */
	public void initIsLogin(final Activity activity){
		// A fresh mAccountInfo, so the type-1 fallback rebuilds the credentials from saved data.
		mAccountInfo = new HYGame_AccountInfo();
        activity.setContentView(HY_Utils.getLayoutId(activity,
                "hygame_login_activity_islogin"));
        switch_account = (Button) activity.findViewById(HY_Utils.getId(activity,
        		"hy_login_switch_user"));
        switch_account.setVisibility(View.VISIBLE);
        switch_account.setOnClickListener(this);

        // A complete saved user has its token checked; otherwise an automatic type-1 login runs.
        if (getUserInfo()){
			checkToken();
		} else{
			loginHandle(1,"");
		}
	}

	/**
	 * Marks the logout, clears isLogin, reports failure code 2, then finishes and reopens the
	 * login activity as type 0.
	 */
	private void doLogout(){
        isLogout = true;
		HY_Utils.storageData(mActivity, "isLogin", false);
		mLoginCallback.onLoginFailed(2, "登录取消");
		mActivity.finish();
		Intent dialogIntent = new Intent();
		dialogIntent.setClass(mActivity, HYGame_Login_Activity.class);
		dialogIntent.putExtra("type", 0);
		mActivity.startActivity(dialogIntent);
	}

	private void setUserInfo(HYGame_User user) {
		if (user != null){
			try {
				// These keys match the reads in getUserInfo, so a later initIsLogin can rebuild
				// this user.
				HY_Utils.storageData(mActivity, "uid", user.getUid());
				HY_Utils.storageData(mActivity, "userId", user.getUserId());
				HY_Utils.storageData(mActivity, "userName", user.getUserName());
				HY_Utils.storageData(mActivity, "token", user.getToken());
				HY_Utils.storageData(mActivity, "session_id", user.getSessionId());
				HY_Utils.storageData(mActivity, "mobile", user.getMobile());
				HY_Utils.storageData(mActivity, "bbs_url", user.getBBSUrl());
				HY_Utils.storageData(mActivity, "bbs_referer", user.getBBSReferer());
				HY_Utils.storageData(mActivity, "bbs_prc_url", user.getQuiteImgUrl());
			}catch (Exception e){
				e.printStackTrace();
				HyLog.d("储存用户信息时发生异常");
			}
		}else {
			HY_ToastUtils.show(mActivity,"用户信息异常,请重新登录");
			doLogout();
		}
	}

	/**
	 * 读取用户信息
	 */
	private boolean getUserInfo(){
		// Returns true only when uid, userId, userName and token are all non-empty; the other
		// fields may be empty. The rebuilt user is also set as HYGame_SDK.mUser.
		HY_Log.d("开始读取用户信息");

		uid = HY_Utils.getData(mActivity, "uid", "");
		userId = HY_Utils.getData(mActivity, "userId", "");
		userName = HY_Utils.getData(mActivity, "userName", "");
		token = HY_Utils.getData(mActivity, "token", "");
		session_id = HY_Utils.getData(mActivity, "session_id", "");
		mobile = HY_Utils.getData(mActivity, "mobile", "");
		bbs_url = HY_Utils.getData(mActivity, "bbs_url", "");
		bbs_referer = HY_Utils.getData(mActivity, "bbs_referer", "");
		bbs_prc_url = HY_Utils.getData(mActivity, "bbs_prc_url", "");
		
		if (TextUtils.isEmpty(uid)) {
			HY_Log.e("uid is null");
			return false;
		} else if (TextUtils.isEmpty(userId)) {
			HY_Log.e("userId is null");
			return false;
		} else if (TextUtils.isEmpty(userName)) {
			HY_Log.e("userName is null");
			return false;
		} else if (TextUtils.isEmpty(token)) {
			HY_Log.e("token is null");
			return false;
		}
		
		mUser = new HYGame_User();
		mUser.setUid(uid);
		mUser.setUserId(userId);
		mUser.setUserName(userName);
		mUser.setToken(token);
		mUser.setSessionId(session_id);
		mUser.setMobile(mobile);
		mUser.setBBSUrl(bbs_url);
		mUser.setQuiteImgUrl(bbs_prc_url);
		HYGame_SDK.mUser = mUser;
		return true;
	}

	private void getPopWindowView()
    {
        // Rebuilds the list of saved account names from the map's keys on each call; an empty or
        // unreadable map gives an empty list.
        String[] name = null;
        List<String> accountNameList = new ArrayList<String>();

        String accountInfoString = HY_Utils.getData(mActivity, "AccountInfo", "");

        if ( !TextUtils.isEmpty(accountInfoString)){
            try{
                accountJson = new JSONObject(accountInfoString);
                name = HY_JsonResolve.getKeyString(accountJson);
            }catch (Exception e){
                name = null;
            }
        }
		for (int i = 0; name != null && i < name.length; i++) {
        	accountNameList.add(name[i]);
		}
        lv = new ListView(mActivity);
        // Choosing an account fills both fields with its saved password; cancelling restores the
        // last-used account and hides the more button if there is none.
        HYGame_Adapter mAdapter = new HYGame_Adapter(mActivity,accountNameList,accountInfoString,
        		new HYGame_Callback() {
			
			@Override
			public void onSuccess(String msg) {
                try {
                	HY_Log.d("当前账号:"+msg);
					mEditPassword.setText(accountJson.getString(msg));
                    mEditUser.setText(msg);
                    mAccountInfo.setAccount(msg);
                    mAccountInfo.setPassword(accountJson.getString(msg));
                    popupWindow.dismiss();
                    HY_Log.d("msg:"+msg);
				} catch (JSONException e) {
                    HY_Log.e("用户信息设置异常");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFaile(int code, String error) {
			}

			@Override
			public void onCannel() {
				String lastAccount = HY_Utils.getData(mActivity,"Account","");
				String lastAccountPwd = "";
				try {
					if (!TextUtils.isEmpty(lastAccount))
						lastAccountPwd = accountJson.getString(lastAccount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mEditUser.setText(lastAccount);
				mEditPassword.setText(lastAccountPwd);
				if (TextUtils.isEmpty(lastAccount))
					more_account.setVisibility(View.INVISIBLE);
				popupWindow.dismiss();
			}
		});
        lv.setAdapter(mAdapter);
        lv.setVerticalScrollBarEnabled(false);
        // The first call creates and shows the window under the account field, at the field's
        // width. A call while it is showing dismisses and drops it, so the next call builds a new
        // one. Otherwise the existing window is shown again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mActivity);
            popupWindow.setContentView(lv);
            popupWindow.setWidth(mEditUser.getWidth());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(mEditUser,0, 0);
            popupWindow.setOutsideTouchable(true);
        } else if (popupWindow.isShowing()) {
        	HY_Log.i("popupWindow 不为空");
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            popupWindow.showAsDropDown(mEditUser,0, 0);
        }
    }

	/**
	 * A single two-second countdown: the interval equals the total, so onTick does nothing and
	 * only onFinish matters.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// Set first so a type-1 response arriving later reports itself. Success is reported
			// only when a user exists and no logout or failure has happened.
			isTimeOver = true;
			if (mUser != null){
			if (!isLogout){
				if (mUser != null ) {
					HY_ProgressUtil.dismiss(prd);
                    try
                    {
						mLoginCallback.onLoginSuccess(mUser);
						mActivity.finish();
					}catch (Exception e){
                        e.printStackTrace();
                        HyLog.d("mUser为空，导致异常...");
					}

				}
			}
		}}
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}

	/**
	 * 进行登陆验证时
	 */
	private void checkToken() {
		// A valid token starts the timer, whose onFinish reports the user built by getUserInfo. A
		// failed check falls back to a type-1 login, which clears mUser and waits for a fresh
		// response.
		new HYGame_CheckToken(mActivity).startWork(mUser,
				new CheckAfter<String>() {

					@Override
					public void afterSuccess(String t) {
						HY_Log.d("HYGame登录验证成功开始计时器");
						try
						{
							TimeCount timeCount = new TimeCount(2000, 2000);
							timeCount.start();
						} catch (Exception e){
						    HY_Log.e("计时器异常");
						}
					}

					@Override
					public void afterFailed(String error, Exception cause) {
						HY_Log.d("HYGame登录验证失败");
						loginHandle(1,"");
					}
				});
	}

	private void showProgressDig(String text) {

		// Keeps the dialog in prd; cancelling it only logs, and the request carries on.
		prd = HY_ProgressUtil.showByString(mActivity, text,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						HY_Log.i("进度条取消");
					}
				});
	}
}
