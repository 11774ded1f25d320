// Stand-in for the Tencent GCloud voice SDK's engine; only the members the game calls. There is no
// microphone and no voice server here:
// - a recording is a WAV file (8 kHz, 16-bit mono) at the given path: a 440 Hz tone spoken in
//   one-second syllables, as long as the recording ran (at most the max message length);
// - an upload is kept in memory under a new file id; a download writes it to the given path;
// - speech to text names the pitch and length of the tone it finds, "" for an empty or silent file;
// - playing ends after the file's length; the mic level follows the tone's loudness.
// Requests answer through Poll(), as the SDK does; while paused (app in the background) they fail.
// Rooms: role 1 may speak, any other role only listens.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import sun.misc.Unsafe;

public class GCloudVoiceEngine {
	// codes handed to the notify
	private static final int JOIN_SUCC = 1, JOIN_FAIL = 2, QUIT_SUCC = 6, KEY_SUCC = 7, KEY_FAIL = 8, UPLOAD_SUCC = 11,
			UPLOAD_FAIL = 12, DOWNLOAD_SUCC = 13, DOWNLOAD_FAIL = 14, STT_SUCC = 15, STT_FAIL = 16, PLAY_DONE = 21;
	private static final int OK = 0, ERROR = 1;
	private static final int RATE = 8000, TONE = 440, LOUDEST = 6000, SPEAKER = 1;

	private static GCloudVoiceEngine instance;

	private IGCloudVoiceNotify notify;
	private final List<Runnable> results = new ArrayList<Runnable>();
	private final Map<String, byte[]> uploaded = new HashMap<String, byte[]>();
	private boolean paused, keyApplied, micOpen, speakerOpen;
	private int maxMessageMs = 60000, role, members;
	private long since, playEnd;
	private String room;
	/** Read by a run: the mode (0 rooms, 1 messages, 2 messages with speech to text), the file being recorded and the one playing. */
	public volatile int mode = -1;
	public volatile String recordPath, playPath;

	public static synchronized GCloudVoiceEngine getInstance() {
		if (instance == null) {
			instance = new GCloudVoiceEngine();
		}
		return instance;
	}

	public int init(Context context, Activity activity) {
		return OK;
	}

	public synchronized int Pause() {
		paused = true;
		return OK;
	}

	public synchronized int Resume() {
		paused = false;
		return OK;
	}

	public int SetAppInfo(String appID, String appKey, String openID) {
		return OK;
	}

	/** Starts a fresh session: pending results, the key, a recording, playing and the room are dropped. */
	public synchronized int Init() {
		results.clear();
		keyApplied = micOpen = speakerOpen = false;
		recordPath = playPath = room = null;
		return OK;
	}

	public synchronized int SetNotify(IGCloudVoiceNotify notify) {
		this.notify = notify;
		return OK;
	}

	public int SetServerInfo(String url) {
		return OK;
	}

	public synchronized int SetMaxMessageLength(int msTime) {
		maxMessageMs = msTime;
		return OK;
	}

	public synchronized int SetMode(int mode) {
		if (mode < 0 || mode > 2) {
			return ERROR;
		}
		this.mode = mode;
		return OK;
	}

	/** Hands the queued results to the notify, and ends the playing file once its length has passed. */
	public synchronized int Poll() {
		List<Runnable> due = new ArrayList<Runnable>(results);
		results.clear();
		for (Runnable r : due) {
			r.run();
		}
		if (playPath != null && now() >= playEnd) {
			String path = playPath;
			playPath = null;
			notify.OnPlayRecordedFile(PLAY_DONE, path);
		}
		return OK;
	}

	public synchronized int ApplyMessageKey(int msTimeout) {
		final int code = paused ? KEY_FAIL : KEY_SUCC;
		results.add(() -> {
			keyApplied |= code == KEY_SUCC;
			notify.OnApplyMessageKey(code);
		});
		return OK;
	}

	public synchronized int StartRecording(String filePath) {
		if (!keyApplied || mode < 1 || recordPath != null || filePath == null) {
			return ERROR;
		}
		recordPath = filePath;
		since = now();
		return OK;
	}

	public synchronized int StopRecording() {
		if (recordPath == null) {
			return ERROR;
		}
		int n = (int) (Math.min(now() - since, maxMessageMs) * RATE / 1000);
		ByteBuffer wav = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(RATE).putInt(2 * RATE).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(2 * n);
		for (int i = 0; i < n; i++) {
			double t = (double) i / RATE;
			wav.putShort((short) (loudness(t) * Math.sin(2 * Math.PI * TONE * t)));
		}
		String path = recordPath;
		recordPath = null;
		return write(path, wav.array()) ? OK : ERROR;
	}

	public synchronized int GetMicLevel() {
		return recordPath != null || micOpen ? (int) loudness((now() - since) / 1000.0) : 0;
	}

	/** Fills the boxed bytes and seconds in place, as the SDK's native side does. */
	public int GetFileParam(String filePath, Integer bytes, Float seconds) {
		File f = new File(String.valueOf(filePath));
		if (!f.isFile()) {
			return ERROR;
		}
		fill(bytes, (int) f.length());
		fill(seconds, seconds(f.length()));
		return OK;
	}

	public synchronized int UploadRecordedFile(final String filePath, int msTimeout) {
		byte[] data = paused ? null : read(filePath);
		final String fileID = data == null ? null : UUID.randomUUID().toString();
		if (fileID != null) {
			uploaded.put(fileID, data);
		}
		results.add(() -> notify.OnUploadFile(fileID != null ? UPLOAD_SUCC : UPLOAD_FAIL, filePath, fileID));
		return OK;
	}

	public synchronized int DownloadRecordedFile(final String fileID, final String downloadFilePath, int msTimeout) {
		byte[] data = paused ? null : uploaded.get(fileID);
		final boolean written = data != null && write(downloadFilePath, data);
		results.add(() -> notify.OnDownloadFile(written ? DOWNLOAD_SUCC : DOWNLOAD_FAIL, downloadFilePath, fileID));
		return OK;
	}

	public synchronized int SpeechToText(final String fileID, int msTimeout, int language) {
		byte[] data = paused ? null : uploaded.get(fileID);
		final String text = data == null ? null : recognise(data);
		results.add(() -> notify.OnSpeechToText(text != null ? STT_SUCC : STT_FAIL, fileID, text));
		return OK;
	}

	public synchronized int PlayRecordedFile(String downloadFilePath) {
		File f = new File(String.valueOf(downloadFilePath));
		if (!f.isFile() || recordPath != null) {
			return ERROR;
		}
		playPath = downloadFilePath;
		playEnd = now() + (long) (seconds(f.length()) * 1000);
		return OK;
	}

	public synchronized int StopPlayFile() {
		if (playPath == null) {
			return ERROR;
		}
		playPath = null;
		return OK;
	}

	public synchronized int JoinNationalRoom(final String roomName, int role, int msTimeout) {
		if (mode != 0 || room != null) {
			return ERROR;
		}
		final boolean joined = !paused;
		if (joined) {
			room = roomName;
			this.role = role;
		}
		final int member = ++members;
		results.add(() -> notify.OnJoinRoom(joined ? JOIN_SUCC : JOIN_FAIL, roomName, member));
		return OK;
	}

	public synchronized int QuitRoom(final String roomName, int msTimeout) {
		if (room == null || !room.equals(roomName)) {
			return ERROR;
		}
		room = null;
		micOpen = speakerOpen = false;
		results.add(() -> notify.OnQuitRoom(QUIT_SUCC, roomName));
		return OK;
	}

	public synchronized int OpenMic() {
		if (room == null || role != SPEAKER) {
			return ERROR;
		}
		micOpen = true;
		since = now();
		return OK;
	}

	public synchronized int CloseMic() {
		if (!micOpen) {
			return ERROR;
		}
		micOpen = false;
		return OK;
	}

	public synchronized int OpenSpeaker() {
		if (room == null) {
			return ERROR;
		}
		speakerOpen = true;
		return OK;
	}

	public synchronized int CloseSpeaker() {
		if (!speakerOpen) {
			return ERROR;
		}
		speakerOpen = false;
		return OK;
	}

	private static long now() {
		return SystemClock.elapsedRealtime();
	}

	private static double loudness(double t) {
		return LOUDEST * Math.abs(Math.sin(Math.PI * t));
	}

	private static float seconds(long wavBytes) {
		return Math.max(0, wavBytes - 44) / (2f * RATE);
	}

	/** "" when the file holds no sound, else the pitch and length of its tone, e.g. "440Hz 2.0s". */
	private static String recognise(byte[] wav) {
		ShortBuffer s = ByteBuffer.wrap(wav, 44, Math.max(0, wav.length - 44)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		int peak = 0, crossings = 0, last = 0;
		for (int i = 0; i < s.limit(); i++) {
			int v = s.get(i);
			peak = Math.max(peak, Math.abs(v));
			crossings += last < 0 && v >= 0 ? 1 : 0;
			last = v;
		}
		if (peak < 100) {
			return "";
		}
		float sec = s.limit() / (float) RATE;
		return String.format(Locale.US, "%dHz %.1fs", Math.round(crossings / sec / 10) * 10, sec);
	}

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(String.valueOf(path)).toPath());
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean write(String path, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void fill(Object box, Object value) {
		try {
			Field f = Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			Unsafe unsafe = (Unsafe) f.get(null);
			long offset = unsafe.objectFieldOffset(box.getClass().getDeclaredField("value"));
			if (box instanceof Integer) {
				unsafe.putInt(box, offset, (Integer) value);
			} else {
				unsafe.putFloat(box, offset, (Float) value);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
