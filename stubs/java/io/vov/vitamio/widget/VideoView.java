/*
 * Stand-in for Vitamio's VideoView: Android's own VideoView does the playing, and the Vitamio
 * listener types are handed on to it. The player sets a path and expects it to play, so setting
 * one starts it. The layout modes need no work here.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private final MediaPlayer player = new MediaPlayer();

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(mp -> l.onPrepared(player));
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(mp -> l.onCompletion(player));
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener((mp, what, extra) -> l.onError(player, what, extra));
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener((mp, what, extra) -> l.onInfo(player, what, extra));
	}

	@Override
	public void setVideoPath(String path) {
		super.setVideoPath(path);
		start();
	}

	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}
}
