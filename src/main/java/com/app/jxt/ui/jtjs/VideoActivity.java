/*
 * Plays the video whose address arrives as the "moveurl" intent extra, starting at once, with one
 * button that toggles pause and play. The button text names the action the next tap takes: 暂停
 * while playing, 播放 when paused or finished. The completion listener sets 播放 back, so a tap after
 * the end starts the video again.
 */
package com.app.jxt.ui.jtjs;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.VideoView;

import com.app.jxt.R;
import com.app.jxt.push.PushApplication;

/** 播放视频，地址为 "moveurl" */
public class VideoActivity extends Activity {
	private VideoView videoView;
	private Button playBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushApplication.addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_move_video);
		videoView = (VideoView) findViewById(R.id.videoview);
		playBtn = (Button) findViewById(R.id.play_btn);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("moveurl")));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playBtn.setText("播放");
			}
		});
		// 播放/暂停
		playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					playBtn.setText("播放");
				} else {
					videoView.start();
					playBtn.setText("暂停");
				}
			}
		});
		// Playback starts before any tap, so the label is set to 暂停 here to match the playing
		// state.
		videoView.start();
		playBtn.setText("暂停");
	}
}
