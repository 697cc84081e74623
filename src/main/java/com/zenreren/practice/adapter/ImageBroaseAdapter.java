/*
 * Creates a fresh fit-center ImageView for each page and shows a cached bitmap when one is in
 * memory. Otherwise it shows the loading picture while SyncImageLoader fetches the url, and
 * imageLoadListener swaps the result in.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.utily.SyncImageLoader;

/**
 * 图片浏览的pageradapter: one whole-screen image per url.
 */
public class ImageBroaseAdapter extends PagerAdapter {

	private Context context;
	private String[] urls;
	private SyncImageLoader syncImageLoader;

	public ImageBroaseAdapter(Context context, String[] urls) {
		super();
		this.context = context;
		this.urls = urls;
		this.syncImageLoader = new SyncImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null array gives no pages.
		return urls == null ? 0 : urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the ImageView itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bm = syncImageLoader.getBitmapFromMemory(urls[position]);
		// A recycled cached bitmap counts as a miss.
		if (bm != null && !bm.isRecycled()) {
			imageView.setImageBitmap(bm);
		} else {
			// The placeholder stays if the load fails, since onError does nothing.
			imageView.setImageResource(R.mipmap.music_loading);
			syncImageLoader.loadImage(position, urls[position], imageLoadListener, imageView, 1);
		}
		// Each page fills the pager in both directions.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same ImageView that instantiateItem added.
		container.removeView((View) object);
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bm, View parent) {
			if (parent != null && bm != null && !bm.isRecycled()) {
				((ImageView) parent).setImageBitmap(bm);
			}
		}

		@Override
		public void onError(Integer t, View parent) {

		}
	};
}
