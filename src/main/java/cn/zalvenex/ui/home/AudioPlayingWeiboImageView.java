/*
 * Weibo audio icon: an AudioPlayingImageView whose constructor sets the left-facing weibo playing
 * drawable.
 */
package cn.zalvenex.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import cn.allrun.android.widget.AudioPlayingImageView;
import cn.zalvenex.R;

/**
 * 微博中的语音图标，播放时显示动画
 */
public class AudioPlayingWeiboImageView extends AudioPlayingImageView {

	public AudioPlayingWeiboImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.audio_weibo_playing_left_bg);
	}
}
