/*
 * Wraps one static GCloudVoiceEngine for recorded voice messages (mode 2) and real-time national
 * rooms (mode 0). prepareAudio must run first: it sets up the engine, starts a daemon timer that
 * polls it every 100 ms, and requests a message key, and OnApplyMessageKey with code 7 then sets
 * isPrepared. A message runs through startRecord, then release or upload; OnUploadFile stores the
 * file id and starts speech-to-text, and OnSpeechToText hands text, id and seconds to the host and
 * deletes the recording. Play downloads to one shared path and OnDownloadFile plays it; room, mic
 * and speaker results reach the host as GvoiceStatus codes.
 */
package com.dalrolio.chatservice.controller;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.dalrolio.chatservice.host.GameHost;
import com.dalrolio.chatservice.host.IHost;
import com.dalrolio.chatservice.util.LogUtil;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GVoiceController {
    /**
     * Methods and Notify callbacks reach host through this static rather than through this, so
     * getInstance must have run before prepareAudio or any status report.
     */
    private static GVoiceController mInstance = null;

    // 单例模式
    private GVoiceController() {
    }

    public static GVoiceController getInstance() {
        if (mInstance == null) {
            // 确保线程安全
            synchronized (GVoiceController.class) {
                // 因为可能多个线程同时挂起，所以必须再判断一次，确保单例
                if (mInstance == null) {
                    mInstance = new GVoiceController();
                }
            }
        }
        return mInstance;
    }

    // 状态码标志
    public static final class GvoiceStatus {
        /**
         * These are values for host.setCurrentStatus; of them, this class only sets
         * JoinRoomSucc/Failed, QuitRoomSucc, OpenMicSucc/Failed and OpenSpkSucc/Failed.
         */
        public static final int Status_RealTime_SetModeSucc = 1;
        public static final int Status_RealTime_QuitRoomSucc = 2;
        public static final int Status_RealTime_JoinRoomSucc = 3;
        public static final int Status_RealTime_JoinRoomFailed = 4;
        public static final int Status_RealTime_OpenMicSucc = 5;
        public static final int Status_RealTime_OpenMicFailed = 6;
        public static final int Status_RealTime_OpenSpkSucc = 7;
        public static final int Status_RealTime_OpenSpkFailed = 8;
        public static final int Status_Translation_SetModeSucc = 9;
        public static final int Status_Translation_ApplyMSGKeySucc = 10;
        public static final int Status_Translation_StartRecordSucc = 11;
        public static final int Status_Translation_StopRecordSucc = 12;
        public static final int Status_Translation_UploadSucc = 13;
        public static final int Status_Translation_RSTTSucc = 14;
        public static final int Status_Translation_DownloadSucc = 15;
        public static final int Status_Translation_PlaySucc = 16;
        public static final int Status_Translation_StopPlaySucc = 17;
        public static final int Status_Null = 0;
    }

    // gvoice参数
    private String appID = "YOUR_GVOICE_APP_ID";
    private String appKey = "YOUR_GVOICE_APP_KEY";
    private String openID = "cz_1234";
    /**
     * The same 10000 is the timeout for ApplyMessageKey, JoinNationalRoom and QuitRoom and the
     * value passed to SetMaxMessageLength.
     */
    private int msTimeOut = 10000;
    /**
     * Set to 2 by prepareAudio, onApplyAuthKey, startRecord and onQuitRoom, and to 0 by
     * onJoinRoom; setVoiceMode and OnSpeechToText change the engine mode without updating it.
     */
    private int curMode = -1; // 当前模式
    /**
     * Path of the recording in mDir; startRecord makes a new name only while this is null, and
     * OnSpeechToText sets it to null after deleting the file.
     */
    private String mCurrentFilePath;
    /**
     * Fixed "download.dat" in the audio folder, so each Play overwrites the previous download.
     */
    private String mDownloadFilePath;
    // 音频列表
    public ArrayList<String> mGvoiceArr;
    /**
     * Role passed to JoinNationalRoom: 2 after setRoleType(2), otherwise 1, which prepareAudio
     * also sets.
     */
    public int mIsAnchor;
    public boolean mIsSelfMsg = false;    //将用来记录是否是自己发送的消息
    /**
     * Set true by upload and false only by prepareAudio in this class.
     */
    public boolean mIsSendingMsg = false;    //是否正在发送消息
    private boolean isRecording;
    private boolean isPrepared;
    public IHost host;

    private String mDir;
    /**
     * These three statics hold the latest upload: id from OnUploadFile, rounded seconds from
     * upload, text from OnSpeechToText.
     */
    private static String _fileID;
    private static String _fileTime;
    private static String _translatedText;
    private boolean isPlaying;
    private GvoiceAudioStateListener mListener;

    /**
     * Null until prepareAudio; only startRecord, release and cancel check for null, and every
     * other method assumes it is set.
     */
    private static GCloudVoiceEngine engine = null;

    // 准备完成回调接口
    public interface GvoiceAudioStateListener {
        void wellPrepared();
    }
    public void setGvoiceAudioStateListener(GvoiceAudioStateListener listener) {
        mListener = listener;
    }
    // 日志标签
    public final static String TAG_ROOMNAME = "com.gvoice,roomName";

    /**
     * Requests a fresh message key and picks a new recording name; mDir must already be set by
     * prepareAudio, since new File(null) throws.
     */
    public void preBtn(){
        engine.ApplyMessageKey(msTimeOut);

        // 创建文件路径
        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileName = generateName();
        File file = new File(dir, fileName);
        mCurrentFilePath = file.getAbsolutePath();
    }

    // prepare audio
    public void prepareAudio(String audioDir) {
        try {
            isPrepared = false;
            mIsSendingMsg = false;
            mIsAnchor = 1;
            isRecording = false;
            mDir = audioDir;
            Log.i("GCloudVoiceEnginePath","Voice time = " + mDir);

            // 创建文件路径
            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            /*
              生成新文件，返回文件路径名称
             */
            String fileName = generateName();
            File file = new File(dir, fileName);
            mCurrentFilePath = file.getAbsolutePath();

            // The download path is fixed here once and reused by every Play.
            File downFile = new File(dir, "download.dat");
            mDownloadFilePath = downFile.getAbsolutePath();


            // 获取引擎实例
            engine = GCloudVoiceEngine.getInstance();

            // 设置 appid,appkey 和 openid
            engine.SetAppInfo(appID, appKey, openID);

            // 初始化
            engine.Init();

            //设置回调接口
            Notify notify = new Notify();
            engine.SetNotify(notify);
            // 设置服务器地址
            engine.SetServerInfo("udp://cn.voice.gcloudcs.com:10001");
            // Poll is what lets the engine deliver its Notify callbacks; the task is scheduled
            // below, after the mode is set.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    engine.Poll();
                }
            };
            // 申请SDK最大录音时长的鉴权Key
            engine.ApplyMessageKey(msTimeOut);

            engine.SetMode(2);
            curMode = 2;
            // A daemon Timer does not keep the process alive; first run after 100 ms, then every
            // 100 ms.
            Timer timer = new Timer(true);
            timer.schedule(task, 100, 100);

            // 设置最大录音时长
            engine.SetMaxMessageLength(msTimeOut);

            // Uses mInstance rather than this, so getInstance must have been called first.
            mInstance.host = new GameHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests another key without clearing isPrepared, so recording stays allowed while it is
     * pending.
     */
    public void onApplyAuthKey() {
        engine.ApplyMessageKey(msTimeOut);
        curMode = 2;
    }

    /**
     * Maps the mic level, clamped to 10..5000, onto 1..6, returning 1 when not prepared or when
     * the engine call throws.
     */
    public int getVoiceLevel() {
        if (isPrepared) {
            try {
                double mRet = engine.GetMicLevel();
                int maxLevelCount = 6;
                if (mRet > 5000) {
                    mRet = 5000;
                }

                if (mRet < 10) {
                    mRet = 10;
                }
                // Example: 5000 gives ceil(6.0) = 6, 2500 gives 3, 2501 gives ceil(3.0012) = 4,
                // and the clamped minimum 10 gives ceil(0.012) = 1.
                int audioLevel = (int) Math.ceil(0.0002*mRet*maxLevelCount); //取音量等级
                return audioLevel;  //从1到6
            } catch (Exception e) {
            }
        }
        return 1;
    }

    // start record audio
    public void startRecord() {
        if (null == engine || !isPrepared) {
            return;
        }

        // A running recording is stopped before restarting; if StopRecording fails, isRecording
        // stays true and StartRecording is still tried.
        if (isRecording) {
            int nRet = engine.StopRecording();
            if (nRet == 0) {
                isRecording = false;
            }
        }

        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 音频文件命名
        if (mCurrentFilePath == null) {
            String fileName = generateName();
            File file = new File(dir, fileName);
            mCurrentFilePath = file.getAbsolutePath();
        }

        // Mode 2 is set again because onJoinRoom and OnSpeechToText switch the engine to mode 0.
        engine.SetMode(2);
        int nRet = engine.StartRecording(mCurrentFilePath);
        if (nRet == 0) {
            isRecording = true;
            curMode = 2;
        } else {
            // On failure only the path is logged and isRecording keeps its earlier value.
            Log.i("mCurrentFilePath", "mCurrentFilePath : " + mCurrentFilePath);
        }
    }

    /**
     * Clears the flag whatever StopRecording returns, and uploads nothing.
     */
    public void stopRecord() {
        isRecording = false;
        engine.StopRecording();
    }

    // release record audio
    public void release() {
        if (null != engine) {
            int mRet = engine.StopRecording();
            if (mRet == 0) {
                isRecording = false;
                upload();
            }
        }
    }

    // record audio cancel
    public void cancel() {
        if (null != engine) {
            int nRet = engine.StopRecording();
            if (nRet == 0) {
                isRecording = false;
            } else {
                nRet = engine.StopRecording();
            }
        }
        if (mCurrentFilePath != null) {
            File fileCurrent = new File(mCurrentFilePath);
            if (fileCurrent.exists()) {
                fileCurrent.delete();
            }
        }
    }

    // get audio file path
    public String getmCurrentFilePath() {
        return mCurrentFilePath;
    }

    /**
     * Joins the latest upload id and seconds, e.g. "abc" and "3" give "abc|3".
     */
    public String getFileId() {
        return _fileID + "|" + _fileTime;
    }

    /**
     * An empty text is replaced by "em..." and stored back in the static.
     */
    public String getTranslatedText() {
        if (_translatedText.equals("")) _translatedText = "em...";
        return _translatedText;
    }

    // generate name of audio file
    private String generateName() {
        return UUID.randomUUID().toString() + "voice.dat";
    }

    public void upload() {
        // The seconds are read from the file before any running recording is stopped below.
        _fileTime = GetFileSeconds();
        mIsSendingMsg = true;

        if (isRecording) {
            engine.StopRecording();
        }
        if(mCurrentFilePath != null) {
            // The upload runs on the host activity's UI thread with a 30000 timeout; its result
            // arrives in OnUploadFile.
            ChatServiceController.hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        engine.UploadRecordedFile(mCurrentFilePath, 30000);
                    } catch (Exception e) {
                        LogUtil.printException(e);
                    }
                }
            });
        }
    }

    /**
     * Asks the engine for the file's byte count and seconds, then rounds the seconds to a whole
     * number, e.g. 2.6 gives "3"; the log line is written only when GetFileParam returns 0.
     */
    public String GetFileSeconds() {
        Integer mBytes = new Integer(12);
        Float mSeconds = new Float(0.1f);
        int mRet = engine.GetFileParam(mCurrentFilePath, mBytes, mSeconds);
        if (mRet == 0)
            Log.i("GCloudVoiceNotify", "Voice time = "+String.valueOf(mSeconds));
        return String.format("%d", Math.round(mSeconds));
    }

    public ArrayList<String> getmGvoiceArr() {
        return this.mGvoiceArr;
    }

    /**
     * Does nothing for a null id or before prepareAudio has set the download path.
     */
    public void Play(final String fileId) {
        if(fileId!=null){
            // The id is not kept in _fileID, which holds the own upload's id until its
            // speech-to-text result is sent. Playback starts in OnDownloadFile.
            if(mDownloadFilePath!=null){
                ChatServiceController.hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            engine.DownloadRecordedFile(fileId, mDownloadFilePath, 30000);
                        } catch (Exception e) {
                            LogUtil.printException(e);
                        }
                    }
                });
            }
        }
    }

    public void stopPlay() {
        engine.StopPlayFile();
    }

    /**
     * Changes the engine mode only; curMode is left as it is and a nonzero result is just logged.
     */
    public void setVoiceMode(int mode) {

        int ret = engine.SetMode(mode);
        if(ret != 0){
            Log.i(TAG_ROOMNAME, "setVoiceMode mode= "+mode + " error");
        }
    }

    /**
     * Takes effect at the next onJoinRoom; any value other than 2 becomes 1.
     */
    public void setRoleType(int roleType) {
        Log.i(TAG_ROOMNAME, "setRoleType roleType= "+roleType);
        if(roleType == 2){
            mIsAnchor = 2;
        }else{
            mIsAnchor = 1;
        }
    }

    /**
     * Switches to mode 0 before joining; the outcome reaches the host through OnJoinRoom, and a
     * nonzero return here is only logged.
     */
    public void onJoinRoom(String roomName) {
        engine.SetMode(0);
        curMode = 0;
        int ret = engine.JoinNationalRoom(roomName, mIsAnchor, msTimeOut);
        if(ret != 0){
            Log.i(TAG_ROOMNAME, "OnJoinRoom error");
        }
    }

    /**
     * The engine goes back to message mode 2 whether or not QuitRoom succeeded.
     */
    public void onQuitRoom(String roomName) {
        int ret = engine.QuitRoom(roomName, msTimeOut);
        if(ret != 0){
            Log.i(TAG_ROOMNAME, "onQuitRoom error");
        }
        engine.SetMode(2);
        curMode = 2;
    }

    public void openMic(boolean openmic) {
        if (openmic) {
            // On failure this reports OpenMicFailed and retries once, ignoring the result. On
            // success it reports after 1500 ms from a new timer thread, which then ends.
            int ret = engine.OpenMic();
            if (ret != 0) {
                Log.i(TAG_ROOMNAME, "openMic Failed");
                mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_OpenMicFailed);
                engine.OpenMic();
            }else {
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_OpenMicSucc);
                        timer.cancel();
                    }
                };
                timer.schedule(task, 1500);
            }
            // Keep-screen-on is added after either result of opening, and this class never clears
            // it.
            ChatServiceController.hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // On a successful close, OpenMicFailed is reported after 1500 ms, the same code a
            // failed open reports; a failed close reports nothing.
            int ret = engine.CloseMic();
            if (ret == 0) {
                Log.i(TAG_ROOMNAME, "closeMic Success");
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_OpenMicFailed);
                        timer.cancel();
                    }
                };
                timer.schedule(task, 1500);
            }
        }
    }

    /**
     * Reports at once, with no timer; a successful close reports OpenSpkFailed and a failed close
     * reports nothing.
     */
    public void openSpeaker(boolean open) {
        if(open){
            int ret = engine.OpenSpeaker();
            if(ret != 0){
                Log.i(TAG_ROOMNAME, "openSpeaker Failed");
                mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_OpenSpkFailed);
            }else if(ret == 0){
                Log.i(TAG_ROOMNAME, "openSpeaker succ");
                mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_OpenSpkSucc);
            }
        }else{
            int ret = engine.CloseSpeaker();
            if(ret == 0){
                Log.i(TAG_ROOMNAME, "closeSpeaker Success");
                mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_OpenSpkFailed);
            }
        }
    }

    /**
     * Engine results arrive in these methods; they report to the host through mInstance.host and
     * share the controller's fields.
     */
    private class Notify implements IGCloudVoiceNotify {
        //加入房间回调
        @Override
        public void OnJoinRoom(int code, String roomName, int memberID) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnJoinRoom Callback code= "+code+"roomName:"+roomName+"memberID:"+memberID);
            // Only code 1 counts as joined; every other code reports JoinRoomFailed.
            if(code == 1){
                mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_JoinRoomSucc);
            }else {
                mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_JoinRoomFailed);
            }
        }

        //状态改变回调
        @Override
        public void OnStatusUpdate(int status, String roomName, int memberID) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnStatusUpdate Callback code= "+status+"roomName:"+roomName+"memberID:"+memberID);
        }
        //退出房间回调
        @Override
        public void OnQuitRoom(int code, String roomName) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnQuitRoom Callback code= "+code+"roomName:"+roomName);
            // QuitRoomSucc is reported whatever the code.
            mInstance.host.setCurrentStatus(GvoiceStatus.Status_RealTime_QuitRoomSucc);
        }

        //用户说话回调(id)
        @Override
        public void OnMemberVoice(int[] members, int count) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnMemberVoice Callback length= "+members.length+"count:"+count);

        }

        //用户状态回调(id,说话)
        @Override
        public void OnMemberVoice(String roomName, int memberID, int status) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnQuitRoom Callback roomname= "+roomName+"memberID:"+memberID+"status:"+status);
        }

        //上传muiltAPI回调
        @Override
        public void OnUploadFile(int code, String filepath, String fileID) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnUploadFile Callback code= "+code+"filePATH:"+filepath+"fileID:"+fileID);
            // Only code 11 continues: the id is kept for getFileId and OnSpeechToText, and
            // SpeechToText runs on the UI thread with a 300000 timeout and 0 as the last argument.
            if(code == 11) {
                _fileID = fileID;
                if(_fileID!=null){
                    ChatServiceController.hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                engine.SpeechToText(_fileID, 300000, 0);
                            } catch (Exception e) {
                                LogUtil.printException(e);
                            }
                        }
                    });
                }
            }
        }

        //下载muiltAPI回调
        @Override
        public void OnDownloadFile(int code, String filePath, String fileID) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnDownloadFile Callback code= "+code+"filePATH:"+filePath+"fileID:"+fileID);
            // Only code 13 starts playback of the downloaded file; other codes end silently.
            if(code == 13) {
                isPlaying = true;
                engine.PlayRecordedFile(filePath);
            }
        }

        //播放音频回调
        @Override
        public void OnPlayRecordedFile(int code, String filePath) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnPlayRecordedFile Callback code= "+code+"filePath:"+filePath);
            // Playback end clears the flag and tells the host to stop, whatever the code.
            isPlaying = false;
            mInstance.host.stopPlay();
        }

        //申请鉴权key结果回调
        @Override
        public void OnApplyMessageKey(int code) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnApplyMessageKey Callback code= "+code);
            // Only code 7 sets isPrepared; the pre-generated recording file is deleted and the
            // listener notified only when a listener is set.
            if (code == 7) {
                if (null != mListener)
                {
                    if (mCurrentFilePath != null) {
                        File fileCurrent = new File(mCurrentFilePath);
                        if (fileCurrent.exists()) {

                            fileCurrent.delete();
                        }
                    }

                    // 通知准备完成
                    mListener.wellPrepared();
                }
                // 设置准备
                isPrepared = true;
            }

        }

        //语音转文字回调
        @Override
        public void OnSpeechToText(int code, String fileID, String result) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnSpeechToText Callback code= "+code+"fileID:"+fileID+"result:"+result);

            // Only code 15 sends a message; an empty result becomes "em", and the id and seconds
            // sent are from the latest upload, not this callback's fileID.
            if (code == 15) {
                Log.i(tag, "OnSpeechToText Callback Success = "+code+"fileID:"+fileID+"result:"+result);
                _translatedText = result;
                if (result.compareTo("") == 0 ) _translatedText = "em";
                mInstance.host.sendGvoiceMsg(_translatedText, _fileID, _fileTime);
            }

            // Mode 0 is set after every result, success or not; startRecord sets mode 2 again
            // before recording.
            engine.SetMode(0);
            // delete file
            if (mCurrentFilePath != null) {
                File fileCurrent = new File(mCurrentFilePath);
                // The path is cleared only if the file still exists, so startRecord makes a new
                // name next time.
                if(fileCurrent.exists()){
                    fileCurrent.delete();
                    fileCurrent = null;
                    mCurrentFilePath = null;
                }
            }
        }

        //语音流转文字回调
        @Override
        public void OnStreamSpeechToText(int code, int errorno, String fileID, String result) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnStreamSpeechToText Callback code= "+code+"roomname:"+fileID+"result:"+errorno);
        }

        //角色改变回调(所在房间，成员id，成员角色)
        @Override
        public void OnRoleChanged(int code, String roomName, int memberID, int role) {

        }

        //实时采集语音回调
        @Override
        public void OnRecording(char[] pAudioData, int nDataLength) {
            final String tag = "GCloudVoiceNotify";
            Log.i(tag, "OnRecording Callback nDataLength:"+nDataLength);
        }
    }

    //get device unique id
    public static String getUniqueId() {
        // Joins ANDROID_ID and Build.SERIAL and hashes them to 32 hex digits; if MD5 is
        // unavailable the joined string is returned as is.
        Context context = ChatServiceController.getCurrentActivity().getApplicationContext();
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String hardwareSN = android_id + Build.SERIAL;
        String id;
        try {
            id = toMD5(hardwareSN);
        } catch (NoSuchAlgorithmException e) {
            id = hardwareSN;
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Hashes the text's bytes in the platform default charset and writes each of the 16 digest
     * bytes as two lowercase hex digits.
     */
    private static String toMD5(String text) throws NoSuchAlgorithmException {
        //获取摘要器 MessageDigest
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        //通过摘要器对字符串的二进制字节数组进行hash计算
        byte[] digest = messageDigest.digest(text.getBytes());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            //循环每个字符 将计算结果转化为正整数;
            int digestInt = digest[i] & 0xff;
            //将10进制转化为较短的16进制
            String hexString = Integer.toHexString(digestInt);
            //转化结果如果是个位数会省略0,因此判断并补0
            if (hexString.length() < 2) {
                // Without the pad, byte 0x0a would give "a" and the result would be shorter than
                // 32 characters.
                sb.append(0);
            }
            //将循环结果添加到缓冲区
            sb.append(hexString);
        }
        //返回整个结果
        return sb.toString();
    }
}
