/*
 * Records microphone audio as AMR narrow-band into a new file in the app cache folder. After
 * startRecord succeeds, a ticker on the main thread runs every 200 ms: it reports the amplitude,
 * reports the seconds left during the last 10 seconds, and stops the recording once 60 seconds
 * have passed. stopRecord reports the rounded length and the file, while cancelRecord or a failed
 * stop deletes the file. setRecorderListener must be called before startRecord, because the ticker
 * calls the listener right away.
 */
package cn.zalvenex.util.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.zalvenex.App;

import java.io.File;
import java.io.IOException;

/**
 * 录音（AMR格式，最长60秒），在界面线程回调音量、剩余时间和录音结果
 */
public class ZYAudioRecorder {
	private static final String TAG = "ZYAudioRecorder";
	/** 最长录音时间（秒） */
	private static final int MAX_DURATION = 60;
	/** 剩余多少秒时开始提醒 */
	private static final int REMIND_LEFT_TIME = 10;
	/**
	 * Milliseconds between ticker runs.
	 */
	private static final int UPDATE_INTERVAL = 200;

	private MediaRecorder recorder;
	private File audioFile;
	private long startTime;
	private boolean recording;
	/**
	 * Last remaining-seconds value reported, so each second in the reminder window is reported
	 * once even though the ticker runs five times a second.
	 */
	private int lastLeftTime;
	private ZYRecorderListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 录音回调
	 */
	public interface ZYRecorderListener {
		/** 当前音量（振幅） */
		void onUpdateMike(int voiceAmplitude);

		/** 距最长录音时间还剩的秒数 */
		void onRemindLeftTime(int leftTime);

		/** 录音结束：时长（秒）和文件 */
		void onRecordFinished(int recordTime, File audioFile);
	}

	private Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (!recording) {
				return;
			}
			// getMaxAmplitude returns the peak since the previous call, so each report covers
			// about the last 200 ms.
			listener.onUpdateMike(recorder.getMaxAmplitude());
			// Whole seconds left, truncated: e.g. 50.7 s elapsed gives 60 - 50 = 10, which
			// triggers the first reminder.
			int leftTime = MAX_DURATION - (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
			if (leftTime <= 0) {
				// At 60 s elapsed or more, the recording ends just as a user stop would, including
				// the finished callback.
				stopRecord();
				return;
			}
			if (leftTime <= REMIND_LEFT_TIME && leftTime != lastLeftTime) {
				lastLeftTime = leftTime;
				listener.onRemindLeftTime(leftTime);
			}
			handler.postDelayed(this, UPDATE_INTERVAL);
		}
	};

	public ZYAudioRecorder() {
	}

	public void setRecorderListener(ZYRecorderListener listener) {
		this.listener = listener;
	}

	public boolean isRecording() {
		return recording;
	}

	public void startRecord() {
		audioFile = new File(App.getAppContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			App.Logger.e(TAG, "cannot start recording", e);
			release();
			audioFile.delete();
			return;
		}
		recording = true;
		startTime = SystemClock.elapsedRealtime();
		// Reminders only go out with at least 1 second left, so a reset to 0 never matches and the
		// first reminder always fires.
		lastLeftTime = 0;
		handler.post(ticker);
	}

	/**
	 * 结束录音并回调 onRecordFinished
	 */
	public void stopRecord() {
		if (!recording) {
			return;
		}
		// Adding 500 ms rounds to the nearest second: 2.4 s gives 2, 2.5 s gives 3.
		int recordTime = (int) ((SystemClock.elapsedRealtime() - startTime + 500) / 1000);
		if (stop()) {
			listener.onRecordFinished(recordTime, audioFile);
		} else {
			audioFile.delete();
		}
	}

	/**
	 * 放弃录音并删除文件
	 */
	public void cancelRecord() {
		if (!recording) {
			return;
		}
		stop();
		audioFile.delete();
	}

	/** 录音太短时 MediaRecorder.stop 会失败，返回false */
	private boolean stop() {
		// Cleared first so a ticker run already queued returns without touching the released
		// recorder.
		recording = false;
		handler.removeCallbacks(ticker);
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		release();
		return ok;
	}

	private void release() {
		recorder.release();
		recorder = null;
	}
}
