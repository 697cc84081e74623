// Stand-in for xUtils' BitmapUtils: display() loads a URL or a file on a background thread and sets it on the view on the main thread; no caching.
package com.lidroid.xutils;

import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class BitmapUtils {
	private final Context context;
	private int loadingImage, failedImage;
	/** The latest uri asked for each view, so that a recycled list row shows its newest image. */
	private final Map<View, String> latest = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
		return this;
	}

	/**
	 * Empty because no cache is kept: every display call downloads or decodes the image again,
	 * unlike xUtils, which keeps memory and disk caches that these calls clear.
	 */
	public void clearMemoryCache() {
	}

	public void clearCache() {
	}

	public <T extends View> void display(final T container, final String uri) {
		synchronized (latest) {
			latest.put(container, uri);
		}
		if (loadingImage != 0) show(container, null, loadingImage);
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread(() -> {
			Bitmap bitmap = null;
			try {
				if (uri == null || uri.isEmpty()) {
				} else if (uri.startsWith("http://") || uri.startsWith("https://")) {
					byte[] data = new HttpUtils().perform(HttpMethod.GET, uri, new RequestParams()).body;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} else {
					bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Bitmap loaded = bitmap;
			main.post(() -> {
				synchronized (latest) {
					if (uri != latest.get(container)) return;
				}
				show(container, loaded, failedImage);
			});
		}, "BitmapUtils");
		t.setDaemon(true);
		t.start();
	}

	private void show(View view, Bitmap bitmap, int resId) {
		if (bitmap == null && resId == 0) return;
		if (view instanceof ImageView) {
			if (bitmap != null) ((ImageView) view).setImageBitmap(bitmap);
			else ((ImageView) view).setImageResource(resId);
		} else {
			if (bitmap != null) view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
			else view.setBackgroundResource(resId);
		}
	}
}
