/*
 * Listener for media playback events: progress, errors, buffering, preparation and completion.
 */
package com.zenreren.practice.callbacks_and_listeners;

import android.media.MediaPlayer;

public interface CallBackForMedaiPlayer {

	public void getMediaProgress(int progress, MediaPlayer mediaPlayer);

	public void getError();

	public void onBufferUpdate(int percent);

	public void onPrepared(MediaPlayer mp);

	public void Complete();
}
