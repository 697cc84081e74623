/*
 * Plays one audio source at a time through a shared MediaPlayer, given as a local file path or an
 * http URL. doPlayMedia either resumes the paused source, or resets and prepares the new one and
 * starts it in onPrepared. It stores the callback that every listener and tick reports to. While
 * playing, a Timer ticks every 10 ms and sends the position to the callback and to the optional
 * TextView and SeekBar.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenreren.practice.callbacks_and_listeners.CallBackForMedaiPlayer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerUtil {
	private MediaPlayer mediaPlayer;

	/**
	 * Set only in onPrepared, so it names the last source that finished preparing, not the one
	 * just requested.
	 */
	private String currentPath = null;

	/**
	 * True once setDataSource succeeds; it is set back to false on each reload and on release.
	 */
	private boolean isInitial = false;

	private TextView tv_time_indicator;

	private SeekBar sb_time_indicator;

	private Timer mTimer;

	private TimerTask mTimerTask;

	private CallBackForMedaiPlayer mCallBack_inner;

	private static MediaPlayerUtil mMediaPlayerUtil;

	private MediaPlayerUtil() {
	}

	public static MediaPlayerUtil getInstance() {
		if (mMediaPlayerUtil == null)
			mMediaPlayerUtil = new MediaPlayerUtil();

		return mMediaPlayerUtil;
	}

	public boolean isPlaying() {
		if (mediaPlayer == null)
			return false;
		else
			return mediaPlayer.isPlaying();
	}

	public void doPause() {
		if (mediaPlayer != null)
			if (isInitial) {
				mediaPlayer.pause();
			}
	}

	public void doPlayMedia(final String path, Context mContext,
			CallBackForMedaiPlayer mCallBack) {
		mCallBack_inner = mCallBack;
		if (!TextUtils.isEmpty(path)) {

			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();

			// 同一个已初始化且暂停中的音频，直接继续播放
			if (path.equals(currentPath) && !mediaPlayer.isPlaying()
					&& isInitial) {
				mediaPlayer.start();
			} else {
				// Reset and load a source for a new path, after a failed setup, or to restart the
				// path that is playing.
				if (!path.equals(currentPath) || !isInitial || mediaPlayer.isPlaying()) {
					mediaPlayer.reset();
					isInitial = false;
					try {
						// Any path containing "http" is parsed as a Uri and loaded with the
						// context; anything else is passed as a file path.
						if (path.contains("http")) {
							Uri uri = Uri.parse(path);
							mediaPlayer.setDataSource(mContext, uri);
						} else {
							mediaPlayer.setDataSource(path);
						}

						isInitial = true;

					} catch (IOException e) {
						e.printStackTrace();
						if (mCallBack_inner != null) {
							mCallBack_inner.getError();
						}
						// Returning here skips prepareAsync and leaves isInitial false, so a later
						// call with the same path loads it again.
						return;
					}
				}

				// The listeners are set again on each call. Each one reads mCallBack_inner, so it
				// reports to the latest callback.
				mediaPlayer
						.setOnErrorListener(new MediaPlayer.OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp,
									int what, int extra) {

								if (mCallBack_inner != null) {
									mCallBack_inner.getError();
								}

								// Returning false lets MediaPlayer go on to call the completion
								// listener, so Complete() follows getError().
								return false;
							}
						});

				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (mCallBack_inner != null) {
									mCallBack_inner.Complete();
								}
							}
						});

				mediaPlayer
						.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

							@Override
							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {
								if (mCallBack_inner != null) {
									mCallBack_inner.onBufferUpdate(percent);
								}
							}
						});

				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {

								if (mCallBack_inner != null) {
									mCallBack_inner.onPrepared(mp);
								}

								if (mediaPlayer != null) {
									currentPath = path;
									mediaPlayer.start();
									timerSche();
								}

							}
						});
				// This returns at once; playback starts from onPrepared when the source is ready.
				mediaPlayer.prepareAsync();
			}
		}
	}

	private void timerSche() {

		// The previous timer is cancelled so that only one tick thread runs.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {

				// Holds the lock that doRelease takes, so the player is not released mid-tick.
				synchronized (MediaPlayerUtil.this) {
					if (mCallBack_inner != null) {

						if (mediaPlayer != null) {
							if (!isInitial) {
								// Only the task is cancelled here; its Timer thread lives on until
								// the next timerSche or doRelease.
								if (mTimerTask != null) {
									mTimerTask.cancel();
								}
							} else {

								if (mediaPlayer.isPlaying() && isInitial) {
									// This runs on the Timer thread, not the UI thread, every 10
									// ms while the player is playing.
									mCallBack_inner.getMediaProgress(mediaPlayer
											.getCurrentPosition(), mediaPlayer);

									if (tv_time_indicator != null) {
										setTextViewTimeIndicator(mediaPlayer
												.getCurrentPosition());
									}

									if (sb_time_indicator != null) {
										sb_time_indicator.setProgress(mediaPlayer
												.getCurrentPosition());
									}
								}
							}
						}
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 10);
	}

	private void setTextViewTimeIndicator(int currentPosition) {
		// currentPosition 以毫秒为单位
		int totalSeconds = currentPosition / 1000;
		// For 125,400 ms this gives 125 seconds, minute 2 and second 5, shown as "02:05". The "00"
		// format pads short values but does not cap long ones, so 100 minutes prints as "100".
		int minute = totalSeconds / 60;
		int second = totalSeconds % 60;

		DecimalFormat df = new DecimalFormat("00");

		String minute_s = df.format(minute);

		String second_s = df.format(second);

		// The ticks run on the Timer's thread, so the text is set on the view's own thread.
		final TextView tv = tv_time_indicator;
		final String text = minute_s + ":" + second_s;
		if (tv != null)
			tv.post(new Runnable() {
				@Override
				public void run() {
					tv.setText(text);
				}
			});
	}

	/**
	 * The position is in milliseconds. Seeking also restarts a paused player.
	 */
	public void seekTo(int postion) {
		if (isInitial)
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(postion);
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
	}

	/**
	 * Synchronized on the same instance that each tick locks, so a release cannot run while a tick
	 * is reading the player.
	 */
	public synchronized void doRelease() {
		if (mediaPlayer != null)
			if (isInitial) {
				// The ticks are stopped before the player is released, so no tick reads it
				// afterwards.
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				if (mTimer != null) {
					mTimer.cancel();
				}
				mediaPlayer.stop();
				mediaPlayer.release();
				// Clearing the field makes the next doPlayMedia build a new MediaPlayer.
				mediaPlayer = null;

				isInitial = false;
			}
	}

	public void setTv_time_indicator(TextView tv_time_indicator) {
		this.tv_time_indicator = tv_time_indicator;
	}

	public void setSb_time_indicator(SeekBar sb_time_indicator) {
		this.sb_time_indicator = sb_time_indicator;
	}

}
