package com.zenreren.practice.utily;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片: loads an image URL (or a local file path) off the main thread, keeps the bitmap in
 * a memory cache and hands it to the listener on the main thread. A list can lock the loader
 * while it scrolls and then unlock it for the rows now on screen (setLoadLimit).
 */
public class SyncImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object lock = new Object();
	private boolean allowLoad = true;
	private boolean firstLoad = true;
	private int startLoadLimit = 0;
	private int stopLoadLimit = 0;

	public interface OnImageLoadListener {
		void onImageLoad(Integer t, Bitmap drawable, View parent);

		void onError(Integer t, View parent);
	}

	public SyncImageLoader(Context context) {
	}

	/** Only rows start..end load after the next unlock. */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		this.startLoadLimit = startLoadLimit;
		this.stopLoadLimit = stopLoadLimit;
	}

	/** Holds back loading (the list is scrolling). */
	public void lock() {
		synchronized (lock) {
			allowLoad = false;
			firstLoad = false;
		}
	}

	/** Lets the waiting loads run. */
	public void unlock() {
		synchronized (lock) {
			allowLoad = true;
			lock.notifyAll();
		}
	}

	public Bitmap getBitmapFromMemory(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	/**
	 * Loads url for the row id (-1 when the view is not a list row) and calls the listener with
	 * parent. flag is kept for the callers (all pass 1).
	 */
	public void loadImage(final Integer id, final String url, final OnImageLoadListener listener,
			final View parent, int flag) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					while (!allowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// After a scroll, only the rows on screen are loaded.
				if (!firstLoad && id != null && id >= 0 && (id < startLoadLimit || id > stopLoadLimit)) {
					return;
				}
				final Bitmap bm = loadBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bm != null) {
							listener.onImageLoad(id, bm, parent);
						} else {
							listener.onError(id, parent);
						}
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bm = getBitmapFromMemory(url);
		if (bm != null && !bm.isRecycled()) {
			return bm;
		}
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				InputStream in = null;
				try {
					in = conn.getInputStream();
					bm = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						in.close();
					}
					conn.disconnect();
				}
			} else {
				bm = BitmapFactory.decodeFile(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (bm != null) {
			synchronized (imageCache) {
				imageCache.put(url, new SoftReference<Bitmap>(bm));
			}
		}
		return bm;
	}
}
