// Stand-in for com.gauss.recorder's Speex recorder: records raw 16-bit mono PCM (8 kHz) through android.media.AudioRecord into the given file; no Speex codec.
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SpeexRecorder implements Runnable {
	private static final int SAMPLE_RATE = 8000;
	/** One 20 ms frame of 16-bit samples: read and written one at a time, so the file grows while recording. */
	private static final int FRAME = SAMPLE_RATE / 50 * 2;
	private final String fileName;
	private boolean isRecording;
	/** setRecording(false) came: the run ends, or never starts when it came first. */
	private boolean done;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	public synchronized void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
		if (!isRecording) {
			done = true;
		}
		notifyAll();
	}

	public synchronized boolean isRecording() {
		return isRecording;
	}

	/**
	 * Waits until recording is switched on (the callers may start the thread first), then records
	 * until it is switched off. The file is made first, so without a microphone it stays empty.
	 */
	@Override
	public void run() {
		synchronized (this) {
			while (!isRecording && !done) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			if (done) {
				return;
			}
		}
		AudioRecord record = null;
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			int size = Math.max(FRAME, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT));
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			record.startRecording();
			byte[] frame = new byte[FRAME];
			long start = System.nanoTime();
			long written = 0;
			while (isRecording()) {
				int n = record.read(frame, 0, frame.length);
				if (n < 0) {
					break;
				}
				out.write(frame, 0, n);
				written += n;
				// A microphone gives its data in real time; keep to that where reads return at once.
				long ahead = written * 1000 / (SAMPLE_RATE * 2) - (System.nanoTime() - start) / 1000000;
				if (ahead > 0) {
					Thread.sleep(ahead);
				}
			}
		} catch (Exception e) {
			Log.e("SpeexRecorder", "recording failed: " + e);
		} finally {
			if (record != null) {
				try {
					record.stop();
				} catch (IllegalStateException e) {
				}
				record.release();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
