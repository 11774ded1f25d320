/*
 * Sends the init request with device fields added to the common request map. On status 0 it
 * chooses the IMEI and the device id from three sources: the server response, the stored data
 * under the "u9imei" and "u9device" keys, and the files "u9imei.txt" and "u9device.txt". The
 * chosen values are written back to the stores and into HY_SimResolve, and only then is onSuccess
 * called. The isRunning flag is set by the request-start callback and cleared on end or exception,
 * and while it is set startWork does nothing.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.HYGame_HttpCallback;
import com.mironia.net.CallBackResult;
import com.mironia.net.HYGame_HttpUtils;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 联网初始化
 */
public class HY_LoginInit_Http implements UrlRequestCallBack {
    /**
     * This flag becomes true only when urlRequestStart fires, not when startWork is called.
     */
    public boolean isRunning = false;
    /**
     * 回调
     */
    private HYGame_HttpCallback httpCallback;
    /**
     * 网络请求对象
     */
    private HYGame_HttpUtils mHttpUtils = new HYGame_HttpUtils();
    /**
     * 上下文
     */
    private Activity mActivity;
    //返回信息的区分
    private String deviceFile = "", deviceStorage = "", deviceWeb = "";
    /**
     * Each source starts as "". A failed read or a missing JSON key therefore leaves it empty, and
     * initU9Device skips it because TextUtils.isEmpty also treats null as empty.
     */
    private String imeiFile = "", imeiStorage = "", imeiWeb = "";

    /**
     * 开始
     *
     * @param activity 管理容器
     */
    public void startWork(Activity activity, String url, HYGame_HttpCallback httpCallback) {
        // While a request is in flight, the call is dropped silently; the new callback is not
        // stored and is never invoked.
        if (!isRunning) {
            this.httpCallback = httpCallback;
            this.mActivity = activity;
            com.mironia.net.HY_UserInfoParser parser = new com.mironia.net.HY_UserInfoParser();
            // Device fields are added on top of the common map, so a key that is already present
            // would be replaced.
            Map<String, String> map = HYGame_HttpUtils.getHYHttpRequest(mActivity);
            //获取设备信息
            map.put("mac", HY_SimResolve.macAddress);
            // Latitude and longitude are turned into strings by concatenating them with "".
            map.put("coordinate_lat", HY_SimResolve.latitude + "");
            map.put("coordinate_lng", HY_SimResolve.longitude + "");
            map.put("type", "0");
            map.put("mobile", HY_SimResolve.phoneNum);
            map.put("tel_op", HY_SimResolve.spType);
            //设备信息
            map.put("brand_desc", HY_SimResolve.model);

            // This object receives the start, end and exception callbacks.
            mHttpUtils.doPost(activity, url, map, this, parser);
        }
    }

    @Override
    public void urlRequestStart(CallBackResult c_result) {
        isRunning = true;
    }

    @Override
    public void urlRequestEnd(CallBackResult result) {
        HY_Log.d("result:" + result.toString());
        // The flag is cleared before the callbacks run, so a callback can start this instance
        // again.
        isRunning = false;
        if (result != null && result.obj != null) {
            try {
                ResponseResultVO vo = (ResponseResultVO) result.obj;
                // A non-zero status is reported as a failure, with the status as the error code
                // and the server's message.
                if (vo.status != 0) {
                    httpCallback.onFailed(vo.status + "", vo.message);
                } else {
                    // If data is not valid JSON, this throws. The outer catch then reports the
                    // failure as "9999".
                    JSONObject mObject = new JSONObject(vo.data);
                    //进行数据获取
                    try {
                        // Each key has its own try, so a missing "imei" does not stop "device"
                        // from being read.
                        imeiWeb = mObject.getString("imei");
                    } catch (Exception e) {
                        HY_Log.e("imei号返回异常:" + e.toString());
                    }
                    try {
                        deviceWeb = mObject.getString("device");
                    } catch (Exception e) {
                        HY_Log.e("device:返回异常:" + e.toString());
                    }
                    // Both stored values are read in one try. If the device read throws, the
                    // stored IMEI is not read and stays "".
                    try {
                        /**
                         * 本地device
                         */
                        deviceStorage = com.mironia.utils.HY_Utils.getData(mActivity, "u9device", "");
                        /**
                         * 本地存储的Imei
                         */
                        imeiStorage = com.mironia.utils.HY_Utils.getData(mActivity, "u9imei", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        HY_Log.e("u9设备信息(存储)获取失败:" + ex.toString());
                    }
                    try {
                        /**
                         * 获取设备本地文件信息
                         * device
                         */
                        deviceFile = com.mironia.utils.HY_Utils.getFile("u9device.txt");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        HY_Log.e("Device--->u9device文件读取失败:" + ex.toString());
                    }
                    try {
                        /**
                         * 获取设备本地文件信息
                         * imei
                         */
                        imeiFile = com.mironia.utils.HY_Utils.getFile("u9imei.txt");
                    } catch (Exception e) {
                        e.printStackTrace();
                        HY_Log.e("Device--->u9imei文件读取失败:" + e.toString());
                    }
                    // Reconciliation runs only after all three sources for both identifiers have
                    // been read.
                    initU9Device();
                    HY_Log.d("u9imeiWeb:" + imeiWeb + "#u9deviceWeb:" + deviceWeb);
                    HY_Log.d("u9imeiStorage:" + imeiStorage + "#u9deviceStorage:" + deviceStorage);
                    HY_Log.d("u9imeiFile:" + imeiFile + "#u9deviceFile:" + deviceFile);
                    // onSuccess gets no user object, only the server message.
                    httpCallback.onSuccess(null, vo.message);
                }
                HY_Log.d("result:" + result.obj.toString());
            } catch (Exception ex) {
                HY_Log.e("HY_LoginInit_Http.java 网络异常，请稍后再试" + ex.toString());
                // Any exception in the parsing above, including a failed cast, ends up here as
                // failure "9999".
                httpCallback.onFailed("9999", "初始化异常");
            }
        } else {
            httpCallback.onFailed("9999", "初始化异常");
        }
    }

    @Override
    public void urlRequestException(CallBackResult result) {
        // Transport errors clear the flag and report the same "9999" code as parse failures.
        isRunning = false;
        HY_Log.e("urlRequestException:" + result.url + "," + result.param + "," + result.backString);
        httpCallback.onFailed("9999", "初始化异常");
    }

    /**
     * For the IMEI the order is file, then stored, then server; for the device id it is server,
     * then stored, then file. Each branch writes the winner only to the stores it did not come
     * from. For example, with an empty file, stored "X" and server "Y", "X" is written to the file
     * and becomes HY_SimResolve.imei.
     */
    private void initU9Device() {
        //设备标识
        if (!TextUtils.isEmpty(imeiFile)) {
            com.mironia.utils.HY_Utils.storageData(mActivity, "u9imei", imeiFile);
            com.mironia.utils.HY_Utils.saveFile("u9imei.txt", imeiFile);
            HY_SimResolve.imei = imeiFile;
        } else if (!TextUtils.isEmpty(imeiStorage)) {
            com.mironia.utils.HY_Utils.saveFile("u9imei.txt", imeiStorage);
            HY_SimResolve.imei = imeiStorage;
        } else if (!TextUtils.isEmpty(imeiWeb)) {
            com.mironia.utils.HY_Utils.saveFile("u9imei.txt", imeiWeb);
            com.mironia.utils.HY_Utils.storageData(mActivity, "u9imei", imeiWeb);
            HY_SimResolve.imei = imeiWeb;
        }
        // The device id prefers the server value, so a non-empty "device" response replaces both
        // local copies.
        if (!TextUtils.isEmpty(deviceWeb)) {
            com.mironia.utils.HY_Utils.saveFile("u9device.txt", deviceWeb);
            com.mironia.utils.HY_Utils.storageData(mActivity, "u9device", deviceWeb);
            HY_SimResolve.deviceId = deviceWeb;
        } else if (!TextUtils.isEmpty(deviceStorage)) {
            com.mironia.utils.HY_Utils.saveFile("u9device.txt", deviceStorage);
            HY_SimResolve.deviceId = deviceStorage;
        } else if (!TextUtils.isEmpty(deviceFile)) {
            com.mironia.utils.HY_Utils.storageData(mActivity, "u9device", deviceFile);
            com.mironia.utils.HY_Utils.saveFile("u9device.txt", deviceFile);
            HY_SimResolve.deviceId = deviceFile;
        }
        HY_Log.d("imei:" + HY_SimResolve.imei);
        HY_Log.d("deviceId:" + HY_SimResolve.deviceId);
    }
}
