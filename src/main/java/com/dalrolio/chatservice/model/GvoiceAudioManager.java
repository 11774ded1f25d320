/*
 * Records short voice clips, uploads them through a voice engine, runs speech-to-text on the
 * upload, and sends the text with the file id as a chat message; it also downloads and plays
 * clips, optionally in a queue with a speaker animation, and joins voice rooms. prepareAudio must
 * run first: it creates the engine, registers the Notify callbacks and starts a 100 ms timer that
 * posts MSG_POLL, whose engine.Poll() is what delivers those callbacks. The calls chain through
 * the handler and Notify: record, Upload, MSG_UPLOAD, OnUploadFile, MSG_STT, OnSpeechToText,
 * MSG_SENDMSG. Playback goes Play, MSG_DOWNLOAD, OnDownloadFile, OnPlayRecordedFile. The single
 * instance, the static engine and the static result fields are shared by every caller.
 */
package com.dalrolio.chatservice.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.controller.ChatServiceController;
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

public class GvoiceAudioManager {
	
	/**
	 * Stays null until prepareAudio runs; most methods below dereference it directly, so
	 * prepareAudio has to be called before them.
	 */
	private static GCloudVoiceEngine engine = null;
	
	private String appID = "YOUR_GVOICE_APP_ID";
	private String appKey = "YOUR_GVOICE_APP_KEY";
	/**
	 * This initializer runs before the constructor body, which then overwrites openID with the
	 * hashed device id from getUniqueId.
	 */
	private String openID = UserManager.getInstance().getCurrentUserId();
	private String mDir;
	/**
	 * Set by preBtn to a fresh random file name under mDir; OnSpeechToText deletes the file and
	 * sets this back to null.
	 */
	private String mCurrentFilePath;
	/**
	 * A single fixed file, download.dat, that every download overwrites, so only one clip can be
	 * held for playback at a time.
	 */
	private String mDownloadFilePath;
	private boolean isPlaying;
	private boolean isPrepared;
	
	public int mIsAnchor;
	private boolean isOpenSpk;
	
	private static GvoiceAudioManager mInstance;
	private GvoiceAudioStateListener mListener;
	/**
	 * These static fields carry the state of the last upload between engine callbacks: _fileID is
	 * set by OnUploadFile, _fileTime by Upload and _translatedText by OnSpeechToText.
	 */
	private static String _roomName;
	private static String _fileID;
	private static String _fileTime;
	private static String _translatedText;
	
	public boolean mIsSendingMsg;
	private boolean isRecording;
	public boolean mIsSelfMsg;
	public AnimationDrawable mAni;
	public ImageView mImageView;
	public ArrayList<String> mGvoiceArr;
	
	public static final String TAG_ROOMNAME = "com.gvoice,roomName";
	/**
	 * Timeout in milliseconds passed to the room join and quit calls.
	 */
	private int msTimeOut = 10000;
	
	/**
	 * Most engine operations are posted here as messages, so they run one at a time on the
	 * handler's thread, in the order they were posted.
	 */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				//申请消息
				case MSG_APPLYMSG:
					{
						engine.ApplyMessageKey(10000);
					}
					break;

				//设置模式
				case MSG_SETMODE:
					{
						engine.SetMode(0);
					}
					break;

				//上传语音
				case MSG_UPLOAD:
					{
						// If recording is still running it is stopped first, and a non-zero stop
						// result abandons the upload.
						if(isRecording){
							int nRet = engine.StopRecording();
							if ( 0!= nRet)
							    break;
						}
						if (mCurrentFilePath != null) {
							ChatServiceController.hostActivity.runOnUiThread(new Runnable() {
								public void run() {
									try
									{
										engine.UploadRecordedFile(mCurrentFilePath, 30000);
									}catch (Exception e){
										LogUtil.printException(e);
									}
								}
							});
						}
					}
					break;

				//下载语音
				case MSG_DOWNLOAD:
					{
						// The file id travels in msg.obj, so a queued download keeps its own id
						// even if Play is called again before the message is handled.
						final String playFileID = (String) msg.obj;
						if (mDownloadFilePath != null) {
							ChatServiceController.hostActivity.runOnUiThread(new Runnable() {
								public void run() {
									try
									{
										engine.DownloadRecordedFile(playFileID, mDownloadFilePath, 30000);
									}catch (Exception e){
										LogUtil.printException(e);
									}
								}
							});
						}

					}
					break;

				//语音识别
				case MSG_STT:
					{
						// Uses the _fileID stored by OnUploadFile, with a 300000 ms timeout for
						// recognition.
						if (_fileID != null) {
							ChatServiceController.getCurrentActivity().runOnUiThread(new Runnable() {
								public void run() {
									try
									{
										engine.SpeechToText(_fileID, 300000, 0);
									}catch (Exception e){
										LogUtil.printException(e);
									}
								}
							});
						}
					}
					break;

				//发送消息
				case MSG_SENDMSG:
					{
                        ChatServiceController.hostActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // getFileId() yields "id|seconds", the same shape that PlayInArray
                                // and PlayWithAnimations split back apart.
                                ChatServiceController.sendGVoiceMsg(getTranslatedText(), false, false, true, getFileId());							}
                        });
					}
					break;


				//poll 引擎回调
				case MSG_POLL:
					{
						// Posted every 100 ms by the timer from prepareAudio; engine callbacks
						// reach Notify only through this poll.
						engine.Poll();
					}
					break;

				//开始播放语音
				case MSG_PLAYREC:
					{
						isPlaying = true;
						engine.PlayRecordedFile(mDownloadFilePath);
					}
					break;

				//停止播放语音
				case MSG_STOP:
					{
						engine.StopPlayFile();
					}
					break;

				//开始録音
				case MSG_RECORD:
					{
						// isRecording turns true only when the engine accepts the start, so a
						// failed start leaves startRecord free to try again.
						int nRet = engine.StartRecording(mCurrentFilePath);
						if (0 == nRet) {
							isRecording = true;
						}
					}
					break;

				//停止
				case MSG_STOPRECORD:
					{
						int nRet = engine.StopRecording();
						if ( 0 == nRet )
						{
							isRecording = false;
						}
					}
					break;
				default:
				    break;
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * Message codes for the handler; all eleven values are distinct.
	 */
	private static final int MSG_POLL = 0x110;
	private static final int MSG_APPLYMSG = 0x111;
	private static final int MSG_SETMODE = 0x112;
	private static final int MSG_UPLOAD = 0x113;
	private static final int MSG_DOWNLOAD = 0x114;
	private static final int MSG_STT = 0x115;
	private static final int MSG_SENDMSG = 0x116;
	private static final int MSG_PLAYREC = 0x117;
	private static final int MSG_STOP = 0x118;
	private static final int MSG_RECORD = 0x119;
	private static final int MSG_STOPRECORD = 0x120;
	
	/**
	 * wellPrepared is invoked from OnApplyMessageKey once the engine reports a successful key
	 * request.
	 */
	public interface GvoiceAudioStateListener
	{
		public void wellPrepared();
	}

	private GvoiceAudioManager(Context cxt) {

		// With no context, the current activity's application context is used.
		if (cxt == null) {
			cxt = ChatServiceController.getCurrentActivity().getApplicationContext();
			mDir = cxt.getFilesDir().getAbsolutePath();
		} else {
			mDir = cxt.getFilesDir().getAbsolutePath();
		}
		openID = getUniqueId(cxt);
	}

	/**
	 * Double-checked locking: the first caller creates the instance from the current activity's
	 * application context, and later callers get that same instance.
	 */
	public static GvoiceAudioManager getInstance() {

		if (mInstance == null) {
			synchronized (GvoiceAudioManager.class) {
				if (mInstance == null) {
					mInstance = new GvoiceAudioManager(ChatServiceController
							.getCurrentActivity().getApplicationContext());
				}
			}
		}
		return mInstance;

	}

	/**
	 * A context passed here is used only if no instance exists yet; otherwise it is ignored.
	 */
	public static GvoiceAudioManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (GvoiceAudioManager.class) {
				if (mInstance == null) {
					mInstance = new GvoiceAudioManager(context);
				}
			}
		}
		return mInstance;
	}

	public void setGvoiceAudioStateListener(GvoiceAudioStateListener listener) {
		mListener = listener;
	}

	/**
	 * Requests a new message key and picks a fresh random file path for the next recording; the
	 * file itself is created by the engine when recording starts.
	 */
	public void preBtn() {
		handler.sendEmptyMessage(MSG_APPLYMSG);
		File dir = new File(mDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String fileName = this.generateName();
		File file = new File(dir, fileName);
		this.mCurrentFilePath = file.getAbsolutePath();
	}
	
	/**
	 * Resets the flags and fixes the download path, then initializes the engine and registers
	 * Notify; isPrepared becomes true only later, inside OnApplyMessageKey.
	 */
	public void prepareAudio() {
		
		try {
			isPrepared = false;
			mIsSendingMsg = false;
			isOpenSpk = false;
			
			File dir = new File(mDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			File downFile = new File(dir, "download.dat");
			mDownloadFilePath = downFile.getAbsolutePath();

			/**
			 * 初始化GVoice SDK
			 */
			engine = GCloudVoiceEngine.getInstance();
			engine.SetAppInfo(appID, appKey, openID);
			engine.Init();
			IGCloudVoiceNotify notify = new Notify();
			engine.SetNotify(notify);
			engine.SetServerInfo("udp://cn.voice.gcloudcs.com:10001");

			 // Each tick posts MSG_POLL rather than polling directly, so engine.Poll() runs on the
			 // handler's thread.
			 TimerTask  task = new TimerTask(){
				 public void run() {
					 Message message = new Message();
					 message.what = MSG_POLL;
					 handler.sendMessage(message);
				 }
			 };

			handler.sendEmptyMessage(MSG_APPLYMSG);
			handler.sendEmptyMessage(MSG_SETMODE);

			// A daemon timer, so it does not keep the process alive; it first fires after 100 ms
			// and then every 100 ms.
			Timer timer = new Timer(true);
			timer.schedule(task, 100, 100);

			//设置语音消息最大长度
			engine.SetMaxMessageLength(10000);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clamps the engine's mic level to the range 10 to 5000 and scales it to 1 to maxLevel: a
	 * level of 2500 with maxLevel 7 gives ceil(0.0002*2500*7) = ceil(3.5) = 4.
	 */
	public int getVoiceLevel(int maxLevel) {
		if (isPrepared) {
			try
			{
				double nLevel = engine.GetMicLevel();

		        if( nLevel > 5000.0 )
		        	nLevel = 5000.0;
		        
		        if( nLevel < 10.0 )
		        	nLevel = 10.0;

		        // A level of 10 always gives at least 1, and 5000 gives exactly maxLevel.
		        return (int)Math.ceil( 0.0002*nLevel*maxLevel );
			}
		     
		     catch( Exception e )
		     {
		    	 
		     }
		}
	    // Returned when the engine is not prepared or GetMicLevel throws.
	    return 1;
	}

	/**
	 * Ignored until the key request has succeeded; a recording that is still running is stopped
	 * first, and that stop is queued ahead of the new start.
	 */
	public void startRecord() {
		if(engine != null && isPrepared){
			if (isRecording) {
				handler.sendEmptyMessage(MSG_STOPRECORD);
			}
			handler.sendEmptyMessage(MSG_RECORD);
		}
	}

	/**
	 * Stops recording synchronously and starts the upload chain only when the stop succeeds.
	 */
	public void release() {
		if(engine != null){
			int nRet = engine.StopRecording();
			if ( 0 == nRet )
			{
				isRecording = false;
				Upload();
			}
		}
	}

	// 取消录音
	public void cancel() {
		// Tries to stop twice if the first stop fails; the recorded file is deleted whatever the
		// result.
		if(engine != null){
			int nRet = engine.StopRecording();
			if ( 0 == nRet )
			{
				isRecording = false;
			}
			else
			{
				engine.StopRecording();
			}
		}

		if (mCurrentFilePath != null)
		{
			File file = new File(mCurrentFilePath);
			if(file.exists())
				file.delete();
		}
	}

	public String getmCurrentFilePath(){
		return mCurrentFilePath;
	}

	/**
	 * Combines the uploaded id and the rounded duration, for example "abc|4".
	 */
	public String getFileId(){
		return _fileID + "|" + _fileTime;
	}
	
	public String getTranslatedText()
	{
		// An empty recognition result is replaced with "em..." so the sent message is not empty.
		if (_translatedText.equals(""))
			_translatedText = "em...";
		return _translatedText;
	}
	
	private String generateName() {
		return UUID.randomUUID().toString() + "voice.dat";
	}
	
	// 上传
	public void Upload() {
		Integer bytes = new Integer(12);
		Float mSeconds = new Float(0.1f);
		// A non-zero result marks the recording as unusable, and the local file is deleted instead
		// of being uploaded.
		int nRet = engine.GetFileParam(mCurrentFilePath, bytes, mSeconds);
		if (0 != nRet) {
			Log.i("GCloudVoiceNotify", "文件有问题呀");
			if (mCurrentFilePath != null)
			{
				File file = new File(mCurrentFilePath);
				if(file.exists())
					file.delete();
			}

		} else {
			// The duration is rounded to whole seconds, so 3.6 becomes "4".
			_fileTime = String.format("%d", Math.round(mSeconds));
			mIsSendingMsg = true;
			// The upload is posted 500 ms later rather than called directly.
			handler.sendEmptyMessageDelayed(MSG_UPLOAD, 500);
		}
	}
	
	/**
	 * Same file query as Upload, but it only logs and returns the rounded seconds, whether or not
	 * the query succeeded.
	 */
	public String GetFileSeconds()
	{
		Integer bytes = new Integer(12);
		Float mSeconds = new Float(0.1f);
		int nRet = engine.GetFileParam(mCurrentFilePath, bytes, mSeconds);
		
		if (0 == nRet) {
			Log.i("GCloudVoiceNotify", "Voice time = " + mSeconds);
		}
		return String.format("%d", Math.round(mSeconds));
	}
	
	public ArrayList<String> getmGvoiceArr(){
		return mGvoiceArr;
	}
	
	public void Play(String mFileId) {
		if (mFileId != null) {
			// The id goes with the message; _fileID keeps the own upload's id until it is sent.
			handler.sendMessage(handler.obtainMessage(MSG_DOWNLOAD, mFileId));
		}
	}
	
	/**
	 * While a clip is playing this only replaces the queue; otherwise it plays the first entry and
	 * removes it, and OnPlayRecordedFile later calls back in for the next one.
	 */
	public void PlayInArray(ArrayList<String> arr){
		if(isPlaying){
			mGvoiceArr = arr;
		}else{		
			mGvoiceArr = arr;
			if(arr != null && !arr.isEmpty()){
				String mGvoiceId = mGvoiceArr.get(0);
				// An entry such as "abc|4" is cut to "abc"; an entry without exactly one '|' is
				// played as it is.
				String[] all = mGvoiceId.split("\\|");
				if (all.length == 2) {
					mGvoiceId = all[0];
				}
				Play(mGvoiceId);
				mGvoiceArr.remove(0);	
				isPlaying = true;
			}
		}
	}

	/**
	 * Stops any current playback and clears the queue, so a clip that is tapped always interrupts
	 * queued playback.
	 */
	public void PlayWithAnimations(String mFileId, AnimationDrawable mAnimation, ImageView imageView, boolean isSelfMsg) {
		if(isPlaying){
			handler.sendEmptyMessage(MSG_STOP);
		}	
		
		if(mImageView != null && mAni != null){
			mAni.stop();
			
			// The earlier view is reset to its idle drawable only if it differs from the new one;
			// the new view gets its animation started in OnDownloadFile.
			if(mImageView != imageView){
				if(mIsSelfMsg){
					mImageView.setImageResource(R.drawable.voicespk6);
				}else{
					mImageView.setImageResource(R.drawable.voicespk3);
				}
			}
		}	
		mGvoiceArr = null;
		
		if (mFileId != null) {
			String[] all = mFileId.split("\\|");
			if (all.length == 2) {
				mFileId = all[0];
			}
			
			Play(mFileId);
			mAni = mAnimation;
			mImageView = imageView;
			mIsSelfMsg = isSelfMsg;
		}
	}

	public void setVoiceMode(int nMode) {
		int nRet = engine.SetMode(nMode);
		if (0 != nRet) {
			Log.i(TAG_ROOMNAME, "setVoiceMode mode= " + nMode + " error");
		}
	}
	
	/**
	 * Role 2 maps to 2 and every other value maps to 1, so 0 becomes 1; the result is passed to
	 * JoinNationalRoom.
	 */
	public void setRoleType(int mRoleType) {
		Log.i(TAG_ROOMNAME, "setRoleType roleType= " + mRoleType);
		
		//设置RoleType，标明用户角色
		if (mRoleType == 2) {
			mIsAnchor = 2;
		} else {
			mIsAnchor = 1;
		}
	}
	
	public void onJoinRoom(String strRoomName) {
		// An empty name falls back to "gvoice_national"; a null name is passed through unchanged.
		if ("".equals(strRoomName)) {
			strRoomName = "gvoice_national";
		}
		_roomName = strRoomName;
		
		// On failure the mode is reset to 0 and the join is retried once, and the result of the
		// retry is not checked.
		int nRet = engine.JoinNationalRoom(strRoomName, mIsAnchor, msTimeOut);
		if (0 != nRet) {
			Log.i(TAG_ROOMNAME, "OnJoinRoom error");
			engine.SetMode(0);
			engine.JoinNationalRoom(strRoomName, mIsAnchor, msTimeOut);
		}
	}

	public void onQuitRoom(String strRoomName) {
		int nRet = engine.QuitRoom(strRoomName, msTimeOut);
		if (0 != nRet) {
			Log.i(TAG_ROOMNAME, "onQuitRoom");
		}
	}

	public void openMic(boolean isOpen) {
		if (isOpen) {
			int nRet = engine.OpenMic();
			if (nRet == 0) {
				Log.i(TAG_ROOMNAME, "openMic Success");
			} else {
				Log.i(TAG_ROOMNAME, "openMic Failed");
			}
		} else {
			int nRet = engine.CloseMic();
			if (nRet == 0) {
				Log.i(TAG_ROOMNAME, "closeMic Success");
			} else {
				Log.i(TAG_ROOMNAME, "closeMic Failed");
			}
		}
	}

	/**
	 * isOpenSpk records the request even when the call fails, so OnJoinRoom can reapply it.
	 */
	public void openSpeaker(boolean isOpen) {
		if (isOpen) {
			int nRet = engine.OpenSpeaker();
			isOpenSpk = true;
			if (nRet == 0) {
				Log.i(TAG_ROOMNAME, "openSpeaker Success");
			} else {
				Log.i(TAG_ROOMNAME, "openSpeaker Failed");
				// After a failed open it rejoins the last room stored by onJoinRoom and tries to
				// open the speaker once more.
				engine.JoinNationalRoom(_roomName, mIsAnchor, msTimeOut);
				engine.OpenSpeaker();
			}
		} else {
			int nRet = engine.CloseSpeaker();
			isOpenSpk = false;
			if (nRet == 0) {
				Log.i(TAG_ROOMNAME, "closeSpeaker Success");
			} else {
				Log.i(TAG_ROOMNAME, "closeSpeaker Failed");
			}
		}
	}
	
	/**
	 * Callbacks from the engine, which arrive during engine.Poll() on the handler's thread.
	 */
	class Notify implements IGCloudVoiceNotify 
	{
	 	public final String tag = "GCloudVoiceNotify";
	 	
	 	public void OnJoinRoom(int joinCode, String roomName, int memberID) {
			 Log.i(tag, "OnJoinRoom Callback code= " + joinCode + "roomName:" + roomName + "memberID:" + memberID);
			 // Restores the speaker state that openSpeaker last requested once a join completes.
			 openSpeaker(isOpenSpk);
		}

		public void OnStatusUpdate(int statusCode, String roomName, int memberID) {
		}

		public void OnQuitRoom(int statusCode, String roomName) {
		}

		public void OnMemberVoice(int [] member, int count) {
		}

		public void OnMemberVoice(String roomName, int memberID, int count) {
		}
		
		 public void OnUploadFile(int retCode, String filePath, String fileID) 
		 {
			 Log.i(tag,"OnUploadFile Callback code= " + retCode + "filePATH:" + filePath +	"fileID:" + fileID);
			 
			 // Only return code 11 stores the id and starts recognition 500 ms later; other codes
			 // just log.
			 if (retCode == 11)	//上传完成
			 {
				_fileID = fileID;
				//上传文件成功之后，发起语音识别请求
				handler.sendEmptyMessageDelayed(MSG_STT, 500);
			 }
		 }

		 //Download Record File Complete Callback
		 public void OnDownloadFile(int retCode, String filePath, String fileID) 
		 {
			 Log.i(tag, "OnDownloadFile Callback code= " + retCode + "filePATH:" + filePath +	"fileID:" + fileID);
			 
			 // On code 13 the background music is turned off, the downloaded file is played and
			 // the pending animation is started.
			 if (retCode == 13){
				ChatServiceController.getInstance().host.setBackGroundMusic(0);
				isPlaying = true;
				engine.PlayRecordedFile(filePath);
				if(mAni != null && mImageView != null){
					mAni.start();
				}
			 }
		 }

		 //Play Record File Statu Callback
		 public void OnPlayRecordedFile(int statusCode, String filePath) 
		 {
			 Log.i(tag, "OnPlayRecordedFile Callback code= " +  statusCode + "filePath:" + filePath);
			 isPlaying = false;
			 ChatServiceController.getInstance().host.setBackGroundMusic(1);
			 // Starts the next queued clip before the animation is reset, so the same view is
			 // stopped even when the queue continues.
			 if(mGvoiceArr != null && !mGvoiceArr.isEmpty()){
				 PlayInArray(getmGvoiceArr());
			 }
			 if(mAni != null && mImageView != null){
				 mAni.stop();
				 if(mIsSelfMsg){
					 mImageView.setImageResource(R.drawable.voicespk6);
				 }else{
					 mImageView.setImageResource(R.drawable.voicespk3);
				 }
			 }
		 }
		 
		 //apply messge key Statu Callback
		 public void OnApplyMessageKey(int codeID) 
		 {
			 Log.i(tag, "OnApplyMessageKey Callback code= " +  codeID);
			 // The pending recording file is deleted before wellPrepared runs; isPrepared is set
			 // whether or not a listener exists.
			 if (codeID == 7)	//申请成功
			 {
				if (mListener != null)
				{
					 if (mCurrentFilePath != null)
					{
						File file = new File(mCurrentFilePath);
						if(file.exists())
							file.delete();
					}
					mListener.wellPrepared();
				}
				isPrepared = true;
			 }
		 }

		 //录音语音识别回调
		 public void OnSpeechToText(int codeID, String fileID, String result) 
		 {
			 // Only code 15 triggers sending; with any other code the text is not updated and no
			 // message is sent.
			 if (codeID == 15)
			 {
				 _translatedText =  result;
				 handler.sendEmptyMessage(MSG_SENDMSG);
			 }
			 // The local recording is removed after any recognition result, and the path is
			 // cleared only when a file was actually deleted.
			 if (mCurrentFilePath != null)
			 {
				 File file = new File(mCurrentFilePath);
				 if(file.exists()){
					 file.delete();
					 mCurrentFilePath = null;
				 }	
			 }
		 }

		public void OnRecording(char[] pAudioData, int nDataLength) 
		{
			Log.i(tag, "OnRecording Callback nDataLength:" + nDataLength);
		}

		public void OnStreamSpeechToText(int cmd, int code, String roomName, String text) {
			Log.i(tag, "OnStreamSpeechToText Callback code= " + cmd + "roomname:" + roomName + "result:" + code);
		}

		public void OnRoleChanged(int statusCodeID, String roomName, int memberID, int role) {

		}
	}
	
	/**
	 * These three methods only read flags from the host held by ChatServiceController.
	 */
	public boolean isAllowGvoice() {
		return ChatServiceController.getInstance().host.getIsAllowGvoiceChat();
	}

	public boolean isCanUseGvoice() {
		return ChatServiceController.getInstance().host.getIsCanGvoiceChat();
	}

	public boolean isBlockedGvoice() { return ChatServiceController.getInstance().host.getIsCanChat(); }

	/**
	 * Hashes ANDROID_ID joined with Build.SERIAL; if MD5 is unavailable, the raw joined string is
	 * returned instead.
	 */
	public static String getUniqueId(Context cxt) {
		String m_szAndroidID = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
		String ts = m_szAndroidID + Build.SERIAL;
		try {
			ts = toMD5(ts);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * Returns the 16-byte MD5 digest as 32 lowercase hex characters.
	 */
	private static String toMD5(String text) throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		byte[] digest = messageDigest.digest(text.getBytes());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// The mask maps a signed byte into 0 to 255, so -1 becomes 255, which is "ff", instead
			// of a negative value.
			int digestInt = digest[i] & 0xff;
			String hexString = Integer.toHexString(digestInt);
			// Pads one-digit values, so the byte 0x0a becomes "0a" rather than "a" and every byte
			// takes two characters.
			if (hexString.length() < 2) {
				sb.append(0);
			}
			sb.append(hexString);
		}
		return sb.toString();
	}
}
