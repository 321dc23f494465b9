/*
 * Plays one voice clip at a time through a single shared instance. manageAudio either stops the
 * current clip, when asked for the same one, or releases it and prepares the new address
 * asynchronously. The clip's status moves from LOADING to PLAYING, and resetPlayer returns it to
 * IDLE on stop, completion, error or a failed start. Each change is reported to the listener
 * passed with that clip.
 */
package cn.zalvenex.util.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.zalvenex.App;
import cn.zalvenex.util.audio.ZYAudio.AudioStatus;

import java.io.IOException;

/**
 * 语音播放器（单例，同一时间只播放一段语音）
 */
public class ZYAudioPlayer {
	private static final String TAG = "ZYAudioPlayer";
	private static ZYAudioPlayer instance;

	private MediaPlayer player;
	private ZYAudio curAudio;
	private OnAudioStatusChangeListener curListener;

	/**
	 * 播放状态变化（在界面线程回调）
	 */
	public interface OnAudioStatusChangeListener {
		void onAudioStatusChange(ZYAudio audio);
	}

	private ZYAudioPlayer() {
	}

	/**
	 * Synchronized so two threads calling at once cannot build two instances.
	 */
	public static synchronized ZYAudioPlayer getInstance() {
		if (instance == null) {
			instance = new ZYAudioPlayer();
		}
		return instance;
	}

	/**
	 * 正在播放（或加载）这段语音时停止，否则停止当前语音并开始播放这段：状态依次为 LOADING、PLAYING，结束后为 IDLE
	 */
	public void manageAudio(ZYAudio audio, OnAudioStatusChangeListener listener) {
		// The same clip means the same object or an equal address; then the call acts as a stop
		// toggle. resetPlayer runs either way, so starting a new clip first sets the previous one
		// back to IDLE and notifies its listener.
		boolean same = curAudio != null
				&& (curAudio == audio || curAudio.getAudioUrl().equals(audio.getAudioUrl()));
		resetPlayer();
		if (same) {
			return;
		}
		curAudio = audio;
		curListener = listener;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				changeStatus(AudioStatus.PLAYING);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				resetPlayer();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				App.Logger.e(TAG, "play error " + what + "/" + extra + ": " + curAudio.getAudioUrl());
				resetPlayer();
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			player.setDataSource(audio.getAudioUrl());
			// Preparation runs in the background and playback begins in onPrepared, so LOADING is
			// reported now and PLAYING only later.
			player.prepareAsync();
			changeStatus(AudioStatus.LOADING);
		} catch (IOException e) {
			App.Logger.e(TAG, "cannot play " + audio.getAudioUrl(), e);
			resetPlayer();
		}
	}

	/**
	 * 停止播放，当前语音状态变为 IDLE
	 */
	public void resetPlayer() {
		// A released MediaPlayer cannot be reused, which is why manageAudio builds a new one for
		// each clip.
		if (player != null) {
			player.release();
			player = null;
		}
		if (curAudio != null) {
			ZYAudio audio = curAudio;
			curAudio = null;
			audio.setStatus(AudioStatus.IDLE);
			curListener.onAudioStatusChange(audio);
			curListener = null;
		}
	}

	private void changeStatus(AudioStatus status) {
		curAudio.setStatus(status);
		// Needs curAudio and curListener set, as they are between manageAudio's assignment and the
		// next reset.
		curListener.onAudioStatusChange(curAudio);
	}
}
