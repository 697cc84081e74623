package com.zenreren.practice.utily;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.callbacks_and_listeners.IBlurCallBack;

/**
 * 模糊图片 for the blurred header backgrounds. The blur runs off the main thread and the result
 * comes back on the main thread.
 */
public class BlurUtil {
	private static final int DEFAULT_RADIUS = 9;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** Blurs bm at its size with the given radius. */
	public static void doBlur(Context context, final Bitmap bm, final int radius, final BlurCallBackResult callBack) {
		run(bm, radius, 1, callBack);
	}

	/** One blur pass with the default radius, at the bitmap's size (callers may blur the result again). */
	public static void doBlur(Context context, final Bitmap bm, final IBlurCallBack callBack) {
		run(bm, DEFAULT_RADIUS, 1, new BlurCallBackResult() {
			@Override
			public void getResult(Bitmap result) {
				callBack.BlurFinished(result);
			}
		});
	}

	/** A cheaper blur: the bitmap is shrunk to a quarter first, so the result is smaller and softer. */
	public static void doBlur_lowlevel(Context context, final Bitmap bm, final int radius, final BlurCallBackResult callBack) {
		run(bm, radius, 4, callBack);
	}

	private static void run(final Bitmap bm, final int radius, final int scale, final BlurCallBackResult callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap result = null;
				try {
					result = blur(bm, radius, scale);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap r = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.getResult(r);
					}
				});
			}
		}).start();
	}

	/** Box blur (a horizontal then a vertical pass) of a copy of bm, shrunk by scale. */
	private static Bitmap blur(Bitmap bm, int radius, int scale) {
		if (bm == null || bm.isRecycled()) {
			return null;
		}
		int w = Math.max(1, bm.getWidth() / scale);
		int h = Math.max(1, bm.getHeight() / scale);
		Bitmap out = Bitmap.createScaledBitmap(bm, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return out;
		}
		int[] pix = new int[w * h];
		out.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxPass(pix, tmp, w, h, radius, true);
		boxPass(tmp, pix, w, h, radius, false);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, g = 0, b = 0;
			// the window starts as [-r, r], clamped to the edges
			for (int i = -r; i <= r; i++) {
				int p = src[index(line, clamp(i, len), w, horizontal)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			int n = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				dst[index(line, i, w, horizontal)] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
				int pOut = src[index(line, clamp(i - r, len), w, horizontal)];
				int pIn = src[index(line, clamp(i + r + 1, len), w, horizontal)];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
