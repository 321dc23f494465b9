/*
 * Plays the video named by the url extra in a VideoView with standard media controls, and hides
 * the loading text once the player is prepared or fails. Playback begins in onPrepared because
 * setVideoPath only starts preparation.
 */
package cn.zalvenex.util.ui.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.zalvenex.R;
import cn.zalvenex.ui.BaseAct;

/**
 * 播放视频：extra "url"（网络地址或本地路径）
 */
public class ShowVideoAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video);
		final VideoView videoView = (VideoView) findViewById(R.id.video_show_video);
		final TextView tvLoading = (TextView) findViewById(R.id.tv_show_video_loading_video);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				tvLoading.setVisibility(View.GONE);
				videoView.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// 交给系统提示无法播放
				tvLoading.setVisibility(View.GONE);
				// Returning false, not true, is what lets VideoView show its own error dialog and
				// then call its completion listener, per the MediaPlayer error contract.
				return false;
			}
		});
		videoView.setVideoPath(getIntent().getStringExtra("url"));
	}
}
