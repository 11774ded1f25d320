/*
 * Drives GvoiceAdapterAndroid's static calls as the game engine would, and checks what reaches the
 * game through Native.CALLS, a list of call strings such as "nativeSetGvoiceStatus(7)". Each test
 * starts EmpireActivity, resumes and re-initialises the engine, and clears the list. Recording
 * length and the end of playback follow the shadowed clock, so tests move it with
 * ShadowSystemClock. The engine's recordPath, playPath and mode show what the adapter asked of it.
 */
package org.dalvaria.IF;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.dalrolio.chatservice.controller.GVoiceController.GvoiceStatus;
import com.mellaren.of.kings.EmpireActivity;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.cocos2dx.ext.Native;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import hytest.HYTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Voice chat as the game engine drives it: GvoiceAdapterAndroid's static calls, answers through Native. */
public class GvoiceAdapterAndroidTest extends HYTestBase {
	/**
	 * The same singleton the adapter uses, so the test can read its paths and mode.
	 */
	private final GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
	private Activity activity;
	private File dir;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(EmpireActivity.class).setup().get(); // initialises the voice engine
		engine.Resume();
		engine.Init(); // drops what an earlier test left pending
		// Cleared so status checks see only this test's calls.
		Native.CALLS.clear();
		dir = new File(activity.getFilesDir(), "voice");
	}

	/** Starts recording once the message key has come, records for the given time and stops; the file. */
	private File record(long ms) {
		// onStartRecord is retried on each poll because it starts recording only once the message
		// key has arrived; recordPath becomes set when it does.
		waitFor(() -> {
			GvoiceAdapterAndroid.onStartRecord();
			return engine.recordPath != null;
		});
		File file = new File(engine.recordPath);
		// The recording length is the clock time moved here; 1500 ms is later reported as "2"
		// seconds.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		GvoiceAdapterAndroid.onStopRecord();
		return file;
	}

	/** Uploads the recording; the message the game gets: text, file id, seconds. */
	private static String[] upload() {
		GvoiceAdapterAndroid.onUpload();
		return message();
	}

	/** Waits for the message the game gets: text, file id, seconds. */
	private static String[] message() {
		String[] msg = new String[1];
		waitFor(() -> {
			synchronized (Native.CALLS) {
				// Keeps the last nativeSendGvoiceMsg call, holding the list's lock while streaming
				// it.
				Native.CALLS.stream().filter(c -> c.startsWith("nativeSendGvoiceMsg(")).forEach(c -> msg[0] = c);
			}
			return msg[0] != null;
		});
		// Strips "name(" and the closing parenthesis and splits on ", ", e.g.
		// "nativeSendGvoiceMsg(440Hz 2.0s, id, 2)" gives the three parts.
		return msg[0].substring(msg[0].indexOf('(') + 1, msg[0].length() - 1).split(", ");
	}

	private static void waitForStatus(int status) {
		waitFor(() -> Native.CALLS.contains("nativeSetGvoiceStatus(" + status + ")"));
	}

	@Test
	public void prepareAudioMakesFolderAndRecordingWorksOnceKeyArrives() {
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		assertTrue(dir.isDirectory());
		File file = record(1500);
		assertEquals(dir, file.getParentFile());
		assertTrue(file.isFile());
		assertEquals("2", GvoiceAdapterAndroid.GetFileSeconds());
	}

	@Test
	public void uploadedRecordingReachesGameAsTextFileIdAndSeconds() {
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		File file = record(2000);
		String[] msg = upload();
		assertEquals("440Hz 2.0s", msg[0]);
		assertNotEquals("null", msg[1]);
		assertEquals("2", msg[2]);
		assertFalse(file.exists()); // deleted once recognised
	}

	@Test
	public void emptyRecordingIsSentAsEm() {
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		record(0);
		String[] msg = upload();
		// A zero-length recording is sent as text "em" with 0 seconds.
		assertEquals("em", msg[0]);
		assertEquals("0", msg[2]);
	}

	@Test
	public void playDownloadsAndGameHearsStopPlayAtEndAndOnStopPlayStops() {
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		record(3000);
		String fileId = upload()[1];
		GvoiceAdapterAndroid.onPlay(fileId);
		waitFor(() -> engine.playPath != null);
		assertTrue(new File(engine.playPath).isFile());
		assertFalse(Native.CALLS.contains("nativeGvoiceStopPlay()"));
		// The stop call comes only once the clock has moved past the 3-second recording.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		waitFor(() -> Native.CALLS.contains("nativeGvoiceStopPlay()"));

		GvoiceAdapterAndroid.onPlay(fileId);
		waitFor(() -> engine.playPath != null);
		GvoiceAdapterAndroid.onStopPlay();
		// onStopPlay clears playPath at once, with no waiting.
		assertNull(engine.playPath);
	}

	@Test
	public void playingWhileOwnUploadAwaitsTextSendsTheUploadsFileId() throws InterruptedException {
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		record(2000);
		String played = upload()[1];
		// Cleared so message() below finds only the second upload's message.
		Native.CALLS.clear();
		record(3000);
		GvoiceAdapterAndroid.onUpload();
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		main.idle(); // the upload goes out
		long end = System.currentTimeMillis() + 10000;
		// Sleeps while the main looper stays idle, until the background upload posts its answer.
		while (main.isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20); // until its file id is back and speech to text is still to be asked
		}
		GvoiceAdapterAndroid.onPlay(played);
		String[] msg = message();
		assertEquals("440Hz 3.0s", msg[0]);
		// The message carries the new upload's text and id, not those of the file being played.
		assertNotEquals(played, msg[1]);
	}

	@Test
	public void voiceLevelIsOneBeforeKeyThenOneToSixWhileRecording() {
		// While paused the key request fails, so the level reads 1 until a key arrives.
		engine.Pause(); // as EmpireActivity.onPause: the key request fails
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		engine.Resume();
		GvoiceAdapterAndroid.onJoinRoom("guild1");
		waitForStatus(GvoiceStatus.Status_RealTime_JoinRoomSucc);
		GvoiceAdapterAndroid.openMic(true);
		ShadowSystemClock.advanceBy(Duration.ofMillis(500)); // the mic hears the loudest voice
		assertEquals(1, GvoiceAdapterAndroid.getVoiceLevel());
		GvoiceAdapterAndroid.onQuitRoom("guild1");

		// Asks for the key again, now with the engine resumed.
		GvoiceAdapterAndroid.onApplyAuthKey();
		waitFor(() -> {
			GvoiceAdapterAndroid.onStartRecord();
			return engine.recordPath != null;
		});
		Set<Integer> levels = new TreeSet<>();
		// Twenty samples 50 ms apart span one second of clock time, enough to see levels 1 through
		// 6.
		for (int i = 0; i < 20; i++) {
			levels.add(GvoiceAdapterAndroid.getVoiceLevel());
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
		}
		assertEquals("[1, 2, 3, 4, 5, 6]", levels.toString());
	}

	@Test
	public void roomMicAndSpeakerReportTheirStatusesToGame() {
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		// Role type 1 may open the mic; with role type 2 the test below gets status 6 instead.
		GvoiceAdapterAndroid.setRoleType(1);
		GvoiceAdapterAndroid.onJoinRoom("guild1");
		waitForStatus(GvoiceStatus.Status_RealTime_JoinRoomSucc);
		GvoiceAdapterAndroid.openSpeaker(true);
		// The speaker status is already in the list with no waiting, so it is reported during
		// openSpeaker itself.
		assertTrue(Native.CALLS.contains("nativeSetGvoiceStatus(7)"));
		GvoiceAdapterAndroid.openMic(true);
		waitForStatus(GvoiceStatus.Status_RealTime_OpenMicSucc);
		// The window is kept on while the mic is open.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		GvoiceAdapterAndroid.onQuitRoom("guild1");
		waitForStatus(GvoiceStatus.Status_RealTime_QuitRoomSucc);
		assertEquals(2, engine.mode);
	}

	@Test
	public void listenerCannotOpenMicJoinWhilePausedFailsAndVoiceModeIsSet() {
		GvoiceAdapterAndroid.prepareAudio(dir.getPath());
		GvoiceAdapterAndroid.setVoiceMode(1);
		assertEquals(1, engine.mode);
		GvoiceAdapterAndroid.setRoleType(2);
		GvoiceAdapterAndroid.onJoinRoom("guild1");
		waitForStatus(GvoiceStatus.Status_RealTime_JoinRoomSucc);
		GvoiceAdapterAndroid.openMic(true);
		assertTrue(Native.CALLS.contains("nativeSetGvoiceStatus(6)"));
		GvoiceAdapterAndroid.onQuitRoom("guild1");
		waitForStatus(GvoiceStatus.Status_RealTime_QuitRoomSucc);

		// Joining fails while the engine is paused.
		engine.Pause();
		GvoiceAdapterAndroid.onJoinRoom("guild2");
		waitForStatus(GvoiceStatus.Status_RealTime_JoinRoomFailed);
	}
}
