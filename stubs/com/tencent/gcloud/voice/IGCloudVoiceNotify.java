// Stand-in for the Tencent GCloud voice SDK's callback interface: GCloudVoiceEngine.Poll() hands the
// results of the engine's requests to it.
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
	void OnJoinRoom(int code, String roomName, int memberID);

	void OnStatusUpdate(int status, String roomName, int memberID);

	void OnQuitRoom(int code, String roomName);

	void OnMemberVoice(int[] members, int count);

	void OnMemberVoice(String roomName, int memberID, int status);

	void OnUploadFile(int code, String filePath, String fileID);

	void OnDownloadFile(int code, String filePath, String fileID);

	void OnPlayRecordedFile(int code, String filePath);

	void OnApplyMessageKey(int code);

	void OnSpeechToText(int code, String fileID, String result);

	void OnStreamSpeechToText(int code, int error, String fileID, String result);

	void OnRoleChanged(int code, String roomName, int memberID, int role);

	void OnRecording(char[] pAudioData, int nDataLength);
}
