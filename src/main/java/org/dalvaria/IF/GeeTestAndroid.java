/*
 * Runs a Geetest captcha in custom-flow mode, backed by two HTTP calls to the app's own server. A
 * single shared instance holds the SDK utility, its config, and the URLs and user id given to
 * startGTCaptcha. init must run first, because it creates the utility and registers the listener
 * that drives the rest. On the SDK's button click, RequestAPI1 GETs the captcha parameters and
 * hands them back so the challenge can show. On a dialog result, RequestAPI2 adds the uid, POSTs
 * it to the validate URL, and the reply's status picks the success or failure dialog.
 */
package org.dalvaria.IF;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;

import org.json.JSONObject;

public class GeeTestAndroid {

    /**
     * Created eagerly when the class loads; with the private constructor, every caller shares this
     * one object and its fields.
     */
    private static GeeTestAndroid pGeeTestAndroid = new GeeTestAndroid();

    private static String TAG = "GeeTestAndroid";

    /**
     * Set on every startGTCaptcha call and read later by the background tasks, so those tasks use
     * whatever values the latest call stored.
     */
    private String captchaURL;
    private String validateURL;
    //验证码工具
    private GT3GeetestUtils gt3GeetestUtils;
    //配置bean文件
    private GT3ConfigBean gt3ConfigBean;
    //二次验证时附加的用户id
    private String uidStr;

    private GeeTestAndroid() {
    }

    public static GeeTestAndroid getInstance() {
        return pGeeTestAndroid;
    }

    /**
     * Stores the arguments before starting the flow, because the listener callbacks that
     * startCustomFlow triggers read them afterwards. init must have run, or gt3GeetestUtils is
     * still null here.
     */
    public void startGTCaptcha(final String captchaURL, final String validateURL, final String uidStr){
        this.captchaURL = captchaURL;
        this.validateURL = validateURL;
        this.uidStr = uidStr;
        gt3GeetestUtils.startCustomFlow();
    }

    /**
     * Calling this again builds a fresh utility and config with a new listener, replacing the
     * previous ones.
     */
    public void init(Context context) {

        gt3GeetestUtils = new GT3GeetestUtils(context);

        // 配置bean文件
        gt3ConfigBean = new GT3ConfigBean();
        // 设置验证模式
        gt3ConfigBean.setPattern(2);
        // 设置点击灰色区域是否消失
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        // 设置debug模式
        gt3ConfigBean.setDebug(false);
        // 设置语言
        gt3ConfigBean.setLang(null);
        // 设置超时时间，单位毫秒
        gt3ConfigBean.setTimeout(10000);
        // 设置webview超时时间，单位毫秒
        gt3ConfigBean.setWebviewTimeout(10000);
        // 设置回调监听
        gt3ConfigBean.setListener(new GT3Listener() {

            /**
             * api1结果回调
             */
            @Override
            public void onApi1Result(String result) {
                Log.e(TAG, "GT3BaseListener-->onApi1Result-->" + result);
            }

            /**
             * 验证码加载完成
             */
            @Override
            public void onDialogReady(String duration) {
                Log.e(TAG, "GT3BaseListener-->onDialogReady-->" + duration);
            }

            /**
             * 验证结果，交给服务端做二次验证
             */
            @Override
            public void onDialogResult(String result) {
                Log.e(TAG, "GT3BaseListener-->onDialogResult-->" + result);
                // Passes the raw dialog result to the second verification step, which runs off the
                // main thread.
                new RequestAPI2().execute(result);
            }

            /**
             * api2结果回调
             */
            @Override
            public void onApi2Result(String result) {
                Log.e(TAG, "GT3BaseListener-->onApi2Result-->" + result);
            }

            /**
             * 统计信息
             */
            @Override
            public void onStatistics(String result) {
                Log.e(TAG, "GT3BaseListener-->onStatistics-->" + result);
            }

            /**
             * 验证码被关闭
             */
            @Override
            public void onClosed(int num) {
                Log.e(TAG, "GT3BaseListener-->onClosed-->" + num);
            }

            /**
             * 验证成功回调
             */
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "GT3BaseListener-->onSuccess-->" + result);
            }

            /**
             * 验证失败回调
             */
            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                Log.e(TAG, "GT3BaseListener-->onFailed-->" + errorBean.toString());
            }

            /**
             * 自定义api1回调
             */
            @Override
            public void onButtonClick() {
                // In custom flow the SDK waits for the app to supply the first-step data, so this
                // starts the GET that provides it.
                new RequestAPI1().execute();
            }
        });

        gt3GeetestUtils.init(gt3ConfigBean);
    }

    class RequestAPI1 extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            // A failed request or a body that is not JSON leaves jsonObject null after the stack
            // trace, and that null is still handed to the SDK.
            String result = HttpUtils.requestGet(captchaURL);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            Log.i(TAG, "RequestAPI1-->onPostExecute: " + jsonObject);
            // Runs on the main thread once the GET ends. The parameters must be set before
            // getGeetest, which continues the SDK flow using them.
            gt3ConfigBean.setApi1Json(jsonObject);
            gt3GeetestUtils.getGeetest();
        }
    }

    class RequestAPI2 extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {
            // A null or empty dialog result skips the network and returns null, which
            // onPostExecute turns into the failure dialog.
            if (!TextUtils.isEmpty(params[0])) {
                Log.i(TAG, "RequestAPI2-->doInBackground: validateURL = " + validateURL);
                Log.i(TAG, "RequestAPI2-->doInBackground: params[0] = " + params[0]);
                String result = params[0];
                try {
                    // For example, {"a":1} with uidStr "42" becomes {"a":1,"uid":"42"}. If parsing
                    // fails, the original string is posted unchanged.
                    JSONObject jsonObject = new JSONObject(params[0]);
                    jsonObject.put("uid", uidStr);
                    result = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "RequestAPI2-->doInBackground: result = " + result);

                // The JSON text is the POST body, and the server's reply string goes to
                // onPostExecute.
                result = HttpUtils.requestPost(validateURL, result);
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i(TAG, "RequestAPI2-->onPostExecute: " + s);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only an exact "success" status shows the success dialog. A missing status
                    // key or a reply that is not JSON throws and ends in the failure dialog.
                    if ("success".equals(jsonObject.getString("status"))){
                        //成功dialog
                        gt3GeetestUtils.showSuccessDialog();
                    } else {
                        //失败dialog
                        gt3GeetestUtils.showFailedDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //失败dialog
                    gt3GeetestUtils.showFailedDialog();
                }
            } else {
                //失败dialog
                gt3GeetestUtils.showFailedDialog();
            }
        }
    }

    /**
     * Releases the SDK utility, so init must run again before the captcha is used.
     */
    public void onDestroy() {
        gt3GeetestUtils.destory();
    }
}
