package com.dalrolio.chatservice.host;

/**
 * What the voice controller tells the game.
 */
public interface IHost {
    // 语音状态码，见 GVoiceController.GvoiceStatus
    void setCurrentStatus(int status);

    // 播放结束
    void stopPlay();

    // 语音消息：识别出的文字、文件id、时长(秒)
    void sendGvoiceMsg(String msg, String fileId, String time);
}
