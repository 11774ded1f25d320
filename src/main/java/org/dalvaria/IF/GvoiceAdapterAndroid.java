/*
 * Exposes the voice features as static methods that each forward straight to the GVoiceController
 * singleton, so callers never hold an instance. It covers audio setup and the auth key, recording,
 * upload, playback by record id, voice level and length, mode and role settings, and joining or
 * leaving rooms with mic and speaker switches. The class keeps no state of its own, so any call
 * order the features need is enforced by the controller.
 */
package org.dalvaria.IF;

import com.dalrolio.chatservice.controller.GVoiceController;

public class GvoiceAdapterAndroid{
	public static void prepareAudio(String sdkServerURL) {
		GVoiceController.getInstance().prepareAudio(sdkServerURL);
	}
	
	public static Boolean isGvoicePrepared() {
		return true;
	}
	public static void onApplyAuthKey() {
		GVoiceController.getInstance().onApplyAuthKey();
	}
	
	public static void onStartRecord() {
		GVoiceController.getInstance().startRecord();
	}
	
	public static void onStopRecord() {
		GVoiceController.getInstance().stopRecord();
	}
	
	public static void onUpload() {
		GVoiceController.getInstance().upload();
	}
	
	/**
	 * The record id is passed to the controller unchanged.
	 */
	public static void onPlay(String recordId) {
		GVoiceController.getInstance().Play(recordId);
	}
	
	public static void onStopPlay() {
		GVoiceController.getInstance().stopPlay();
	}
	
	public static String GetFileSeconds() {
		return GVoiceController.getInstance().GetFileSeconds();
	}
	
	public static int getVoiceLevel() {
		return GVoiceController.getInstance().getVoiceLevel();
	}
	
	public static void setVoiceMode(int voiceMode) {
		GVoiceController.getInstance().setVoiceMode(voiceMode);
	}
	
	public static void setRoleType(int roleType) {
		GVoiceController.getInstance().setRoleType(roleType);
	}

	/**
	 * The same room key must be passed again to onQuitRoom.
	 */
	public static void onJoinRoom(String roomKey) {
		GVoiceController.getInstance().onJoinRoom(roomKey);
	}
	
	public static void onQuitRoom(String roomKey) {
		GVoiceController.getInstance().onQuitRoom(roomKey);
	}
	
	public static void openMic(boolean bOpen) {
		GVoiceController.getInstance().openMic(bOpen);
	}
	
	public static void openSpeaker(boolean bOpen) {
		GVoiceController.getInstance().openSpeaker(bOpen);
	}
}
