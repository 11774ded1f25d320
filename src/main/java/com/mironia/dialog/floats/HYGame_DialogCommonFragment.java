/*
 * Shows one forum menu entry as a web page inside a parent floating dialog fragment. onCreateView
 * finds the WebView and progress bar, then makes the parent's back icon and the dialog's Back key
 * step back through web history. onActivityCreated picks the entry from the parent's menu list, by
 * the 'id' argument or, when the cunhaoxiang argument is box, by the entry titled 礼包.
 * loadWebViewData builds a query from the SDK's current user, role info and a saved password.
 * initView POSTs that query to the address part and installs the handlers for downloads, progress
 * and api: links.
 */
package com.mironia.dialog.floats;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.ToastUtils;
import com.mironia.manager.HYGame_RoleInfo;
import com.mironia.manager.HYGame_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 社区展示fragment
 *
 */
public class HYGame_DialogCommonFragment extends Fragment {

	public WebView mWebView;
	private WebSettings webSettings;
	private ProgressBar mProgressBar;
	private String ACCOUNTINFO = "AccountInfo";
	private String CUN_HAO_XIANG = "cunhaoxiang";
	private boolean needClearHistory;
	private HYGame_FloatDialogFragment dialogFragment;
	private ArrayList<MenuInfo> mList;
	private String pass_word;
	private String copyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view_content = inflater.inflate(HY_Utils.getLayoutId(getActivity(),"hygame_float_dialog_fragment"),null);

		mWebView = (WebView) view_content.findViewById(HY_Utils.getId(getActivity(), "hy_dialog_web"));
		mProgressBar = (ProgressBar) view_content.findViewById(HY_Utils.getId(getActivity(), "hy_dialog_loading"));

		// The parent is cast without a check, so this fragment must be hosted as a child of
		// HYGame_FloatDialogFragment; the back handlers and the menu list read in
		// onActivityCreated both come from it.
		dialogFragment = (HYGame_FloatDialogFragment) getParentFragment();
		
		//返回键
		if(dialogFragment.mCallBackIv != null){
			dialogFragment.mCallBackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(mWebView != null && mWebView.canGoBack()){
						mWebView.goBack();
					}
				}
			});
		}
		
		if(dialogFragment.getDialog() != null){
			dialogFragment.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					// Only the down event of Back is consumed here: it goes back one page while
					// history exists and dismisses the whole dialog at the first page.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						if(mWebView != null && mWebView.canGoBack()){
							mWebView.goBack();
						}else{
							dialogFragment.dismiss();
						}
						return true;
					} else{
						return false;
					}
				}
			});
		}

		return view_content;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		// In the non-box branch, index is used directly with mList.get, so it must be a valid
		// position in the parent's list.
		int index = bundle.getInt("id");
		String cunhaoxiang = bundle.getString(CUN_HAO_XIANG);

		mList = dialogFragment.getList();
		if("box".equals(cunhaoxiang)){
			// Every entry whose title matches is loaded with type true, which appends &type=box to
			// its query.
			for (int i = 0; i < mList.size(); i++) {
				if("礼包".equals(mList.get(i).getTitle())){
					loadWebViewData(mList.get(i).getRedirect_url(),true);
				}
			}
		}else{
			loadWebViewData(mList.get(index).getRedirect_url(),false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mWebView != null){
			mWebView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mWebView != null){
			mWebView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field to null after destroy makes the null checks in onResume, onPause, the
		// back handlers and loadWebViewData treat the view as gone.
		if(mWebView != null){
			mWebView.destroy();
			mWebView = null;
		}
	}

	//获取web所需参数
	public void loadWebViewData(String redirect_url,Boolean type){
		if(mWebView != null){
			// The flag is read and reset by the doUpdateVisitedHistory override declared in
			// initView.
			needClearHistory = true;
		}
		// The saved account info is a JSON object keyed by user name. If it is empty, lacks that
		// name, or cannot be parsed, pass_word keeps its previous value, and StringBuffer appends
		// a null value as the text null.
		String accountInfo = HY_Utils.getData(getActivity(), ACCOUNTINFO, "");
		if (!TextUtils.isEmpty(accountInfo)) {
			try {
				JSONObject jsonObject = new JSONObject(accountInfo);
				pass_word = jsonObject.getString(HYGame_SDK.mUser.getUserName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Values are appended without URL encoding. The first separator is always '?', and
		// initView splits the address from the parameters at the first '?'.
		StringBuffer sb = new StringBuffer();
		sb.append(redirect_url);
		sb.append("?app_id="+HY_Constants.APPID);
		sb.append("&channel_id="+HY_Constants.CHANNEL_CODE);
		sb.append("&user_name=" + HYGame_SDK.mUser.getUserName());
		sb.append("&pass_word="+pass_word);
		sb.append("&guid=" + HYGame_SDK.mUser.getUserId());
		sb.append("&zone_id=" + HYGame_RoleInfo.zoneId);
		sb.append("&zone_name=" + HYGame_RoleInfo.zoneName);
		sb.append("&role_id=" + HYGame_RoleInfo.roleId);
		sb.append("&role_name=" + HYGame_RoleInfo.roleName);
		sb.append("&token=" + HYGame_SDK.mUser.getToken());
		// v is a 17-digit local time stamp in the pattern yyyyMMddHHmmssSSS, so each build of the
		// query differs.
		String timestamp = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS").format(new Date());
		sb.append("&v=" + timestamp);

		//有bbs_referer时追加
		if(!TextUtils.isEmpty(HYGame_SDK.mUser.getBBSReferer())){
			sb.append("&bbs_refere=" + HYGame_SDK.mUser.getBBSReferer());
		}

		//如果点击礼包模块，加&type=box
		if(type){
			initView(sb.toString()+"&type=box");

		}else{
			initView(sb.toString());
		}
	}

	private void initView(final String url) {
		try {
			// 只记录地址部分，不记录密码和token等参数
			HY_Log.d("url:"+url.substring(0, url.indexOf("?")));

			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.requestFocusFromTouch();
			// 参数放在POST正文里，密码和token不进地址和历史记录
			mWebView.postUrl(url.substring(0, url.indexOf("?")), url.substring(url.indexOf("?") + 1).getBytes());
			webSettings = mWebView.getSettings();
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setJavaScriptEnabled(true);//设置WebView是否支持javascript
			webSettings.setDomStorageEnabled(true);
			webSettings.setSupportZoom(true);// 支持缩放
			webSettings.setUseWideViewPort(true);// 加载进来的页面自适应手机屏幕
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			//下载
			mWebView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					// Downloads are not fetched by the WebView; the address is handed to whatever
					// app handles ACTION_VIEW for it.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});

			//加载进度
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Progress runs from 0 to 100. The bar is hidden only at exactly 100;
					// otherwise it is shown with the current value.
					if (newProgress == 100) {
						mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
					} else {
						mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
						mProgressBar.setProgress(newProgress);//设置进度值
					}
				}
			});

			// 首次加载后清空历史记录
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
					super.doUpdateVisitedHistory(view, url, isReload);
					if (needClearHistory) {
						needClearHistory = false;
						view.clearHistory();
					}
				}
			});

			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Uri uri = Uri.parse(url);
					if(uri.getScheme().equals("api")){
						if(uri.getAuthority().equals("copy")){
							copyText = uri.getQueryParameter("text");
							ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							clipboardManager.setText(copyText);
							HY_ToastUtils.show(getActivity(), "已复制到剪切板");
						}

						if(uri.getAuthority().equals("toast")){
							String text = uri.getQueryParameter("text");
							if(!TextUtils.isEmpty(text)){
								HY_ToastUtils.show(getActivity(), text);
							}
						}
						HY_Log.i("url:"+url);
						return true;
					}

					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onReceivedError(WebView arg0, int arg1,
						String arg2, String arg3) {
					HY_Log.d("onReceivedError");
					// A network-error toast is shown for every error that the WebView reports
					// through this callback.
					ToastUtils.show(getActivity(),
							"网络异常，请检查网络");
				}
			});

			mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	
		} catch(Exception e) {
			HY_Log.d("页面展示异常");
			e.printStackTrace();
		}
	}
	
}
