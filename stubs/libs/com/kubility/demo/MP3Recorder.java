// Stand-in for com.kubility.demo's MP3 recorder: records raw 16-bit mono PCM through android.media.AudioRecord (via the SpeexRecorder stand-in) into filePath; no MP3 codec.
package com.kubility.demo;

import com.gauss.recorder.SpeexRecorder;

public class MP3Recorder {
	public String filePath;
	private SpeexRecorder recorder;
	private Thread thread;

	public MP3Recorder(String filePath) {
		this.filePath = filePath;
	}

	public void start() {
		recorder = new SpeexRecorder(filePath);
		recorder.setRecording(true);
		thread = new Thread(recorder);
		thread.start();
	}

	/** Returns when the file is complete. Stopping twice does nothing more. */
	public void stop() {
		if (recorder == null) {
			return;
		}
		recorder.setRecording(false);
		recorder = null;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
