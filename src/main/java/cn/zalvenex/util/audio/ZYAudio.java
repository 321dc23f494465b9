/*
 * Holds one voice clip: its file name and address, read from the JSON fields file_name and picurl,
 * plus a playback status. The status is transient, so serialization skips it, and it is set to
 * IDLE whenever an instance is constructed.
 */
package cn.zalvenex.util.audio;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 语音：文件名、地址（网络地址或本地路径）和播放状态
 */
public class ZYAudio extends BaseModel {
	private static final long serialVersionUID = 1L;

	public enum AudioStatus {
		IDLE, LOADING, PLAYING
	}

	@SerializedName("file_name")
	private String mFileName;
	@SerializedName("picurl")
	private String mAudioUrl;
	/**
	 * Moved by ZYAudioPlayer through LOADING and PLAYING and back to IDLE.
	 */
	private transient AudioStatus mStatus = AudioStatus.IDLE;

	public ZYAudio() {
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.mAudioUrl = audioUrl;
	}

	public AudioStatus getStatus() {
		return mStatus;
	}

	public void setStatus(AudioStatus status) {
		this.mStatus = status;
	}
}
