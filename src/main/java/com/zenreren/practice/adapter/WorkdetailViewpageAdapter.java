/*
 * Shows the work's images in a ViewPager, using ImageViews that the caller supplies. The page
 * count comes from mImageViews, and page i shows urls[i], so urls must be at least as long as that
 * list. instantiateItem shows a bitmap from SyncImageLoader's memory cache when one is there.
 * Otherwise it starts a load, and imageLoadListener sets the result on the same ImageView. The
 * object the pager gets for a page is the ImageView itself.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenreren.practice.activity.ImageBrowsingActivity;
import com.zenreren.practice.utily.SyncImageLoader;

import java.util.List;

/**
 * 作品详情图片的pageradapter. Page i is the caller's ImageView i showing urls[i]; tapping a page
 * opens all the images in ImageBrowsingActivity at that page.
 */
public class WorkdetailViewpageAdapter extends PagerAdapter {

	private Context context;
	private List<ImageView> mImageViews;
	private String[] urls;
	private SyncImageLoader syncImageLoader;

	public WorkdetailViewpageAdapter(Context context, List<ImageView> mImageViews, String[] urls) {
		super();
		this.context = context;
		this.mImageViews = mImageViews;
		this.urls = urls;
		this.syncImageLoader = new SyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return mImageViews == null ? 0 : mImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = mImageViews.get(position);
		Bitmap bm = syncImageLoader.getBitmapFromMemory(urls[position]);
		// A recycled bitmap cannot be drawn, so it counts as a cache miss and the image is loaded
		// again.
		if (bm != null && !bm.isRecycled()) {
			imageView.setImageBitmap(bm);
		} else {
			// The ImageView passed in here comes back to imageLoadListener as its parent argument,
			// and the listener sets the bitmap on it.
			syncImageLoader.loadImage(position, urls[position], imageLoadListener, imageView, 1);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageBrowsingActivity.class);
				// NEW_TASK lets startActivity work when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("image_urls", urls);
				// The position is sent as a string, for example "2" for the third image.
				intent.putExtra("image_position", String.valueOf(position));
				context.startActivity(intent);
			}
		});
		// The same ImageView is added again whenever its page is rebuilt. destroyItem removes it
		// from the container, so it has no parent when it is added back.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bm, View parent) {
			// The null and recycled checks keep a failed load from blanking the page. onError
			// leaves the page showing whatever it had.
			if (parent != null && bm != null && !bm.isRecycled()) {
				((ImageView) parent).setImageBitmap(bm);
			}
		}

		@Override
		public void onError(Integer t, View parent) {

		}
	};
}
