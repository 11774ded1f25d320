/*
 * Opens the URL from the intent in a portrait, untitled WebView page that works as an in-app
 * browser. The title comes from the "title" extra if there is one, otherwise from the loaded page.
 * Links that are not http(s), and downloads, go to ACTION_VIEW intents. Page script can call
 * android.setClipboardData, which copies the text and then calls the page's appCallBack. Back
 * walks the WebView history before finishing.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class HYGame_FloatBBSActivity extends Activity implements View.OnClickListener {
	private Activity mActivity;
	private ImageView backBtn;
	private TextView bbs_title;
	private WebView bbsWebView;
	private String url;
	private ProgressBar pro;
	private String title_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings are made before content is set, because requestWindowFeature must
		// precede setContentView.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(HY_Utils.getLayoutId(mActivity, "hygame_bbs_layout"));
		Intent intent = mActivity.getIntent();
		url = intent.getStringExtra("url");
		initView(url);

		// This runs after initView, so the extra replaces the default "论坛" title and blocks page
		// titles in onReceivedTitle.
		if (intent.hasExtra("title")) {
			title_str = intent.getStringExtra("title");
			bbs_title.setText(title_str);
		}

	}

	private void initView(String urlParame) {
		bbs_title = findViewById(HY_Utils.getId(mActivity, "hygame_bbs_title_text"));
		bbs_title.setText("论坛");
		backBtn = findViewById(HY_Utils.getId(mActivity, "hygame_bbs_back_btn"));
		bbsWebView = mActivity.findViewById(HY_Utils.getId(mActivity, "hygame_bss_webview"));
		pro = mActivity.findViewById(HY_Utils.getId(mActivity, "hygame_bbs_pro"));

		bbsWebView.loadUrl(urlParame);

		bbsWebView.getSettings().setJavaScriptEnabled(true);

		bbsWebView.getSettings().setDomStorageEnabled(true);
		// Page script reaches JavaScriptinterface as window.android, for example
		// android.setClipboardData(text).
		bbsWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");

		bbsWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Each download URL is given to an ACTION_VIEW intent instead of being fetched
				// here.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		bbsWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows and tracks progress below 100 and hides at 100.
				if (newProgress == 100) {
					// 网页加载完成
					pro.setVisibility(View.GONE);
				} else {
					// 加载中
					pro.setVisibility(View.VISIBLE);
					pro.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page title is used only when no title extra was given.
				if (TextUtils.isEmpty(title_str)) {
					bbs_title.setText(title);
				}
				super.onReceivedTitle(view, title);
			}

		});
		bbsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link like "tel:123" opens through an intent and returns true so the WebView
				// skips it; if starting the intent throws, false lets the WebView try it. http and
				// https links return false and load in the WebView.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						HY_Log.e("error:" + e.toString());
						return false;
					}
					HY_Log.i("url:" + url);
					return true;
				}
				return false;
			}

		});

		HY_Log.d("url:" + bbsWebView.getUrl());
		backBtn.setOnClickListener(this);
	}

	/**
	 * Posts to the UI thread because it is called from the script bridge and the WebView must be
	 * used on the UI thread; it tells the page the copy finished through
	 * appCallBack('setClipboardData',0).
	 */
	public void copyNoticeJS() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bbsWebView != null) {
					bbsWebView.loadUrl("javascript:appCallBack('setClipboardData',0)");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Taps that come too fast after the last one are ignored.
		if (HY_Utils.isFastDoubleClick()) {
			return;
		}
		if (v == backBtn) {
			mActivity.finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Back goes through the page history first and finishes only when there is no history
		// left.
		if (bbsWebView.canGoBack()) {
			bbsWebView.goBack();
		} else {
			mActivity.finish();
		}
	}

	public class JavaScriptinterface {

		Context mContext;

		public JavaScriptinterface(Context context) {
			mContext = context;
		}

		/**
		 * Called by page script on the WebView's bridge thread; it puts the text on the system
		 * clipboard, then reports back through copyNoticeJS.
		 */
		@JavascriptInterface
		public void setClipboardData(String data) {
			((ClipboardManager) mContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setText(data);
			copyNoticeJS();
		}

	}

}
