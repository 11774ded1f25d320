/*
 * A hold-to-record voice button. A long press checks the audio manager's sending flag, permission
 * and usage limit, then asks the manager to prepare. Its wellPrepared callback posts
 * MSG_AUDIO_PREPARED to the handler, which shows the dialog, starts recording and runs a 100 ms
 * timer that adds 0.1 to mTime and refreshes the volume. Dragging outside the button switches to
 * the cancel state. Lifting or cancelling the gesture either discards the recording or reports its
 * length and file path to the listener, and reset clears the shared flags afterwards.
 */
package com.dalrolio.chatservice.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dalrolio.chatservice.controller.MenuController;
import com.dalrolio.chatservice.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the manager's state listener, and the constructor registers this instance so the
 * prepare callback reaches it.
 */
public class AudioRecorderButton extends Button implements GvoiceAudioManager.GvoiceAudioStateListener {

    private static final String TAG = "AudioRecorderButton";
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    /**
     * changeState only acts on a real transition between these three values.
     */
    private static final int STATE_WANT_CACEL = 3;

    // 已经开始录音
    private static final int MSG_AUDIO_PREPARED = 0X110;
    // 录音音量变化
    private static final int MSG_VOICE_CHANGE = 0X111;
    // 录音dialog dismiss
    private static final int MSG_LOADING_DISMISS = 0X112;

    //录音结束
    private static final int MSG_AUDIO_FINISH = 0X113;

    private int mCurrentState = STATE_NORMAL;

    //是否正在录音
    private boolean isRecording = false;
    /**
     * Set by the long click. The prepare message only starts recording while this is still true,
     * and reset clears it, so a prepare message that arrives after the finger is lifted does
     * nothing.
     */
    private boolean mReady = false;// 是否触发OnLongClick
    private DialogManager mDialogManager;
    private AudioFinishRecorderListener mListener;
    private GvoiceAudioManager mGvoiceAudioManager;

    /**
     * Seconds recorded, built up in 0.1 steps by the timer. For example, 15 ticks give about 1.5,
     * not an exact sum because the value is a float.
     */
    private float mTime;

    /**
     * Both timer fields are set to null after each gesture, so the next prepare message builds a
     * fresh task and timer.
     */
    private TimerTask limitTimerTask;
    private Timer timer;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mDialogManager = new DialogManager(getContext());

        mGvoiceAudioManager = GvoiceAudioManager.getInstance();
        mGvoiceAudioManager.setGvoiceAudioStateListener(this);

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Every branch returns false, reporting the long click as not consumed.
                if(mGvoiceAudioManager.mIsSendingMsg){
                    return false;
                }
                // Set before the checks. If permission is refused, release still takes the mReady
                // path: isRecording is false, so cancel runs and the dialog shown here is
                // dismissed.
                mReady = true;
                if (!mGvoiceAudioManager.isAllowGvoice()) { //权限问题
                    mDialogManager.showRecordeingDialog();
                    mDialogManager.notallow();
                } else if (!mGvoiceAudioManager.isCanUseGvoice()) { //gvoice使用受限
                    MenuController.showGvoiceLimitTip();
                } else {
                    // 准备录音
                    mGvoiceAudioManager.preBtn();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view, so negative values or values past the width or
        // height mean the finger has left the button.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves before recording has actually started are ignored.
                if (isRecording) {
                    if (isCancelRecorder(x, y)) { // 变为cacel状态
                        changeState(STATE_WANT_CACEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Stopping the timer first freezes mTime before it is used to decide the outcome.
                if(timer!=null){
                    if (limitTimerTask != null) {
                        limitTimerTask.cancel();
                    }
                    timer.cancel();
                    timer.purge();
                    timer=null;
                    limitTimerTask=null;
                }
                // No long press happened, so the gesture is treated as a plain tap.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // 未在录音、想要取消、手势被取消或录音时间小于1秒
                else if (!isRecording || mCurrentState == STATE_WANT_CACEL || event.getAction() == MotionEvent.ACTION_CANCEL || mTime < 1) {
                    // For example, lifting after 0.7 seconds leaves mTime at about 0.7, which is
                    // below 1, so the recording is discarded.
                    mGvoiceAudioManager.cancel();
                } else if (mCurrentState == STATE_RECORDING) {// 正常录制
                    // The release is posted, while onFinish runs at once with the current path, so
                    // the listener gets the path before the release runs.
                    mHandler.sendEmptyMessage(MSG_AUDIO_FINISH);
                    if (mListener != null) {
                        mListener.onFinish(mTime, mGvoiceAudioManager.getmCurrentFilePath());
                    }
                }
                reset(); // 恢复按钮状态
                // Posted after the finish message on the same handler, so the release is handled
                // before the dialog closes.
                mHandler.sendEmptyMessage(MSG_LOADING_DISMISS);// 隐藏dialog
                break;
        }
        // Checked on every touch event, including moves. Once mTime passes 10 (about 100 ticks),
        // the next event ends the recording. Because reset sets mTime to 0 and mReady to false,
        // the later ACTION_UP is then taken as a plain tap.
        if (mTime > 10) {
            if (timer != null) {
                if (limitTimerTask != null) {
                    limitTimerTask.cancel();
                }
                timer.cancel();
                timer.purge();
                timer=null;
                limitTimerTask=null;
            }


            mHandler.sendEmptyMessage(MSG_AUDIO_FINISH);
            if (mListener != null) {
                mListener.onFinish(mTime, mGvoiceAudioManager.getmCurrentFilePath());
            }
            reset(); // 恢复按钮状态
            mHandler.sendEmptyMessage(MSG_LOADING_DISMISS);// 隐藏dialog

        }
        return super.onTouchEvent(event);
    }

    /**
     * 改变状态，修改样式
     */
    private void changeState(int stateRecording) {
        // Repeated MOVE events in the same state do not redraw the dialog.
        if (mCurrentState != stateRecording) {
            mCurrentState = stateRecording;
            switch (mCurrentState) {
                case STATE_NORMAL:

                    // Restores the button text, looked up by key, whenever the button returns to
                    // normal.
                    String content = LanguageManager.getLangByKey("128243");
                    this.setText(content);
                    break;
                case STATE_RECORDING:
                    // The dialog switches to recording only once recording has started.
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_CACEL:
                    mDialogManager.wantToCancel();
                    break;
            }
        }
    }

    /**
     * 是否是取消的意思
     */
    private boolean isCancelRecorder(int x, int y) {
        // Any point outside the view rectangle counts; for example, y = -5 after dragging above
        // the button.
        return (x < 0 || x > getWidth() || y < 0 || y > getHeight());
    }

    // 恢复标记位
    private void reset() {
        changeState(STATE_NORMAL);
        isRecording = false;
        mReady = false;
        mTime = 0;
    }

    /**************************************************************************************/
    /*                                 GvoiceAudioStateListener                           */
    /**************************************************************************************/

    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                SystemClock.sleep(100);
                mTime += 0.1f;
                mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
            }
        }
    };

    /**
     * Handler() binds to the looper of the thread that builds the view, so the timer thread and
     * the manager callback hand their work to that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // 保证长按之后才开始录音
                    if (mReady) {
                        // 显示dialog，开始录音
                        mDialogManager.showRecordeingDialog();
                        // 开始读取声音信号
                        mGvoiceAudioManager.startRecord();

                        // Set only after startRecord, which from this point lets MOVE events
                        // toggle the cancel state.
                        isRecording = true;
                        changeState(STATE_RECORDING);

                        // 每100毫秒累计录音时长
                        if (limitTimerTask == null) {

                            // A task is created only when none is pending.
                            limitTimerTask = new TimerTask() {
                                public void run() {
                                    mTime += 0.1f;
                                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                                }
                            };
                        }
                        if (timer == null) {
                            timer = new Timer(true);
                            // A delay of 0 means the first tick adds 0.1 right at the start, then
                            // one more every 100 ms.
                            timer.schedule(limitTimerTask, 0, 100);
                        }
                    }

                    break;

                case MSG_VOICE_CHANGE:
                    // Each tick asks the manager for the current level, passing 6, and hands it to
                    // the dialog.
                    mDialogManager.updateVolume(mGvoiceAudioManager.getVoiceLevel(6));
                    break;
                case MSG_LOADING_DISMISS:
                    mDialogManager.dismissDialog();
                    break;

                case MSG_AUDIO_FINISH:
                    // Exceptions from release are logged rather than thrown, so message handling
                    // continues.
                    try {
                        mGvoiceAudioManager.release();
                    } catch (Exception e) {
                        LogUtil.printException(e);
                    }
                    break;
            }
        }
    };

    @Override
    public void wellPrepared() {
        // May arrive on any thread. Posting moves the mReady check and the recording start onto
        // the handler's thread.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    /**************************************************************************************/
    /*                                 AudioFinishRecorderListener                        */
    /**************************************************************************************/

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        // May be null, in which case onFinish is simply skipped.
        mListener = listener;
    }

    public interface AudioFinishRecorderListener {
        /**
         * second is mTime: at least 1 when reported on release, above 10 when the time limit ends
         * the recording.
         */
        void onFinish(float second, String filePath);
    }

}
