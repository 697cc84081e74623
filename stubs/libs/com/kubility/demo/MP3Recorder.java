// Stand-in for com.kubility.demo's MP3 recorder: records 16-bit mono PCM through android.media.AudioRecord (via the SpeexRecorder stand-in) into filePath, and on stop encodes it there to MP3 with jump3r (a Java port of LAME).
package com.kubility.demo;

import android.util.Log;

import com.gauss.recorder.SpeexRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class MP3Recorder {
	/** SpeexRecorder's rate. */
	private static final int SAMPLE_RATE = 8000;
	private static final int BITRATE = 32;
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

	/** Returns when the file is complete, encoded to MP3. Stopping twice does nothing more. */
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
		encode();
	}

	/** Replaces the recorded PCM in filePath by its MP3. */
	private void encode() {
		try {
			ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			try (InputStream in = new FileInputStream(filePath)) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0; ) {
					pcm.write(b, 0, n);
				}
			}
			byte[] data = pcm.toByteArray();
			LameEncoder encoder = new LameEncoder(new AudioFormat(SAMPLE_RATE, 16, 1, true, false), BITRATE,
					LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			int chunk = encoder.getPCMBufferSize();
			try (OutputStream out = new FileOutputStream(filePath)) {
				for (int i = 0; i < data.length; i += chunk) {
					out.write(mp3, 0, encoder.encodeBuffer(data, i, Math.min(chunk, data.length - i), mp3));
				}
				out.write(mp3, 0, encoder.encodeFinish(mp3));
			} finally {
				encoder.close();
			}
		} catch (IOException e) {
			Log.e("MP3Recorder", "encoding failed: " + e);
		}
	}
}
