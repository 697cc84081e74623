// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads a file:// or http(s):// URI on a background thread and shows it on the main thread.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * This is stored but never read, so its corner rounding has no effect, unlike Fresco, which
	 * draws the image with the hierarchy's rounding.
	 */
	private GenericDraweeHierarchy hierarchy;
	/** The last URI asked for; a load that finishes after a newer request is dropped. */
	private Uri current;

	public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context);
		this.hierarchy = hierarchy;
	}

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHierarchy(GenericDraweeHierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	@Override
	public void setImageURI(final Uri uri) {
		current = uri;
		String scheme = uri == null ? null : uri.getScheme();
		if (!"file".equals(scheme) && !"http".equals(scheme) && !"https".equals(scheme)) {
			super.setImageURI(uri);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bm = load(uri);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bm != null && uri.equals(current)) {
							setImageBitmap(bm);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The image is fetched anew on every request, with no memory or disk cache, unlike Fresco.
	 */
	private static Bitmap load(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getPath());
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
