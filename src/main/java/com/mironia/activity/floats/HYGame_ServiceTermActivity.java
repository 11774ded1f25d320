/*
 * Shows a terms or protocol page in a WebView with agree and disagree buttons, and returns the
 * user's choice to the calling activity. The page address comes from the launching intent's "url"
 * extra, unless the stored config value privacyAgreementUrl is non-empty, in which case that value
 * wins. For the anti-addiction protocol only a single acknowledge button is shown. Back presses
 * are swallowed, so the activity closes only through a button, which sets the result, or through a
 * setup failure.
 */
package com.mironia.activity.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.hy.gametools.utils.HyLog;
import com.mironia.utils.HY_Utils;

public class HYGame_ServiceTermActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;

    private WebView webView;
    private ProgressBar pro;
    private Button mAgreementBtn,mDisagreeBtn;
    /**
     * isLoginCome is taken from the launching intent and echoed back on agreement as the
     * "isLoginStr" extra.
     */
    private boolean isLoginCome=false;
    private boolean isAntiaddictionProtocol;
    public static final String PRIVATE_AGREEMENT_URL = "privacyAgreementUrl";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        // The no-title feature must be requested before any content view is set, which initView
        // does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent1 = getIntent();
        String defaultUrl = intent1.getStringExtra("url");
        isLoginCome = intent1.getBooleanExtra("isLoginCome",false);
        // 判断是否是防沉迷界面，是则直接赋值url
        isAntiaddictionProtocol = intent1.getBooleanExtra("isAntiaddiction",false);
        if (isAntiaddictionProtocol){
            defaultUrl = intent1.getStringExtra("url");
        }
        // 获取数据账面是否有隐私协议，有就取有的，没有就取传过来的
        if (!TextUtils.isEmpty(HY_Utils.getHYConfigDecide(this,PRIVATE_AGREEMENT_URL))){
            defaultUrl = HY_Utils.getHYConfigDecide(this,PRIVATE_AGREEMENT_URL);
            HyLog.i("HYGame_ServiceTermActivity url : "+ defaultUrl);
        }
        initView(defaultUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(String defaultUrl) {

        try {
            mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "hygame_activity_service_term"));
            webView = (WebView) findViewById(HY_Utils.getId(mActivity, "u9game_term_webview"));
            pro = (ProgressBar) findViewById(HY_Utils.getId(mActivity, "u9game_term_loading"));
            mAgreementBtn = (Button)findViewById(HY_Utils.getId(mActivity, "u9game_term_agreement"));
            mDisagreeBtn = (Button)findViewById(HY_Utils.getId(mActivity, "u9game_term_disagree"));
            mAgreementBtn.setOnClickListener(HYGame_ServiceTermActivity.this);
            mDisagreeBtn.setOnClickListener(HYGame_ServiceTermActivity.this);
            // In anti-addiction mode the disagree button is removed and the agree button becomes
            // an acknowledgement. Pressing it still returns isAgree true.
            if (isAntiaddictionProtocol){
                mDisagreeBtn.setVisibility(View.GONE);
                mAgreementBtn.setText("我知道了");
            }

            HyLog.d("url:"+defaultUrl);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.requestFocusFromTouch();
            webView.loadUrl(defaultUrl);





            WebSettings bs = webView.getSettings();
            bs.setLoadsImagesAutomatically(true);
            bs.setJavaScriptEnabled(true);// 是否js
            bs.setDomStorageEnabled(true);
            bs.setSupportZoom(true); // 是否双击缩放
            bs.setUseWideViewPort(true); // 是否漫游方式，view是否窗口大小
            bs.setLoadWithOverviewMode(true);
            bs.setDefaultTextEncodingName("utf-8");// 编码问题
            // Caching is disabled, so the page is fetched fresh on every open.
            bs.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Downloads are not handled in the WebView; the link is handed to whichever app
            // handles ACTION_VIEW for it.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // The bar is hidden only at 100; every lower value shows it and updates it.
                    if (progress == 100) {
                        pro.setVisibility(View.GONE);// 加载完网页进度条消失
                    } else {
                        pro.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                        pro.setProgress(progress);// 设置进度值
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps http and https links inside this WebView. Every other
                    // scheme is offered to the system as an ACTION_VIEW intent.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    }

                    // Otherwise allow the OS to handle it
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        HyLog.e("error:" + e.toString());
                        // When no app can open the scheme, returning false lets the WebView
                        // attempt the URL itself.
                        return false;
                    }
                    HyLog.i("url:" + url);
                    return true;
                }
            });
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            // Any failure while building the view, for example a missing layout id, closes the
            // activity without setting a result.
            HyLog.d("服务条款展示异常");
            mActivity.finish();
            e.printStackTrace();

        }
    }

    /**
     * Left empty so that back cannot dismiss the page without an agree or disagree result.
     */
    @Override
    public void onBackPressed() {
        //Nothing to do
    }

    /**
     * Both buttons return RESULT_OK. Callers must read "isAgree" to tell them apart: true with
     * "isLoginStr" for agreement, false for disagreement.
     */
    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent();
        if (arg0 == mAgreementBtn){
            intent.putExtra("isAgree",true);
            intent.putExtra("isLoginStr",isLoginCome);
        }
        if (arg0 == mDisagreeBtn){
            intent.putExtra("isAgree",false);
        }
        setResult(RESULT_OK,intent);
        mActivity.finish();
    }
}
