// Stand-in for com.gauss.recorder's Speex player: plays the file or URL through android.media.MediaPlayer (no Speex codec); progress is in percent.
package com.gauss.recorder;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class SpeexPlayer {
	public interface SpeexPlayerListener {
		void playingStoped(String voiceName);

		void playComption();

		void playProcess(int progress);

		void getTotalTime(long millis);

		default void getError() {
		}
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final String fileName;
	private SpeexPlayerListener listener;
	private MediaPlayer player;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (player == null) {
				return;
			}
			int duration = player.getDuration();
			if (listener != null && duration > 0) {
				listener.playProcess((int) (100L * player.getCurrentPosition() / duration));
			}
			MAIN.postDelayed(this, 200);
		}
	};

	public SpeexPlayer(String fileName) {
		this.fileName = fileName;
	}

	public void setSpeexPlayerListener(SpeexPlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts at progress percent of the length. The callbacks come on the main thread, after this
	 * returns (a caller may set the listener right after).
	 */
	public void startPlay(final int progress) {
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		try {
			mp.setDataSource(fileName);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer p) {
					if (player != mp) {
						return;
					}
					int duration = mp.getDuration();
					if (listener != null) {
						listener.getTotalTime(duration);
					}
					if (progress > 0) {
						mp.seekTo((int) ((long) duration * progress / 100));
					}
					mp.start();
					MAIN.post(tick);
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer p) {
					if (release(mp) && listener != null) {
						listener.playComption();
					}
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer p, int what, int extra) {
					if (release(mp) && listener != null) {
						listener.getError();
					}
					return true;
				}
			});
			mp.prepareAsync();
		} catch (Exception e) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					if (release(mp) && listener != null) {
						listener.getError();
					}
				}
			});
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			MAIN.removeCallbacks(tick);
		}
	}

	public void restart() {
		if (player != null && !player.isPlaying()) {
			player.start();
			MAIN.removeCallbacks(tick);
			MAIN.post(tick);
		}
	}

	/** Stops a running playback and reports it with playingStoped. */
	public void stop() {
		if (player != null) {
			MediaPlayer mp = player;
			try {
				mp.stop();
			} catch (IllegalStateException e) {
			}
			release(mp);
			if (listener != null) {
				listener.playingStoped(fileName);
			}
		}
	}

	/** Releases mp if it is still this player's; false when it was released already. */
	private boolean release(MediaPlayer mp) {
		if (player != mp) {
			return false;
		}
		player = null;
		MAIN.removeCallbacks(tick);
		mp.release();
		return true;
	}
}
