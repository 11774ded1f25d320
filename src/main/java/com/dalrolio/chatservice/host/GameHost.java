package com.dalrolio.chatservice.host;

import org.cocos2dx.ext.Native;

/**
 * Hands the voice results to the game through its native bridge.
 */
public class GameHost implements IHost {
    @Override
    public void setCurrentStatus(int status) {
        Native.nativeSetGvoiceStatus(status);
    }

    @Override
    public void stopPlay() {
        Native.nativeGvoiceStopPlay();
    }

    @Override
    public void sendGvoiceMsg(String msg, String fileId, String time) {
        Native.nativeSendGvoiceMsg(msg, fileId, time);
    }
}
