/*
 * Base screen for ad banners, whose layout is given by a subclass through mResId. showAd makes an
 * image view open the ad URL in WebActivity when tapped. The ad image comes from the loader's
 * memory cache, or else is loaded asynchronously and delivered to imageLoadListener. setImage then
 * sizes the view to the full screen width with a height that keeps the bitmap's proportions.
 */
package com.zenreren.practice.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.modle.AdBean;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.Utily;

public class BannerActivity extends SystemBarTintBaseActivity {

	/**
	 * Must be set before onCreate runs, since it is passed straight to setContentLayout.
	 */
	protected int mResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		syncImageLoader = new SyncImageLoader(context);
		setContentLayout(mResId);
		initThreeMethod();
	}

	/**
	 * 广告
	 */
	protected synchronized void showAd(final AdBean ad, ImageView iv) {

		if (iv != null) {
			iv.setClickable(true);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareBean_ bean_ = new ShareBean_();
					bean_.shareUrl = ad.url;
					bean_.mType = "TYPE_AD";
					Utily.go2Activity(context, WebActivity.class, bean_);
				}
			});
			// A cached bitmap is used unless it is null or recycled; otherwise the load result
			// arrives in imageLoadListener with this view as parent.
			Bitmap bm = syncImageLoader.getBitmapFromMemory(ad.image_url);
			if (bm != null && !bm.isRecycled()) {
				setImage(iv, bm);
			} else {
				syncImageLoader.loadImage(1, ad.image_url, imageLoadListener, iv, 1);
			}
		}
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bm, View parent) {
			if (parent != null) {
				if (bm != null && !bm.isRecycled()) {
					setImage((ImageView) parent, bm);
				} else {
					setImage((ImageView) parent, bm);
				}
			}
		}

		@Override
		public void onError(Integer t, View parent) {

		}
	};

	private void setImage(ImageView iv, Bitmap bm) {

		if (bm != null) {
			int height;
			int width = getscreenWidth(context);
			int bmHeight = bm.getHeight();
			int bmWidth = bm.getWidth();
			if (bmWidth != bmHeight) {
				// Multiplying before dividing keeps integer precision: a 640x320 bitmap on a
				// 1080-pixel screen gives 1080*320/640 = 540.
				height = width * bmHeight / bmWidth;
			} else {
				height = width;
			}
			ViewGroup.LayoutParams lp = iv.getLayoutParams();
			lp.height = height;
			lp.width = width;
			iv.setLayoutParams(lp);
			Bitmap.createScaledBitmap(bm, width, height, false);
			iv.setBackgroundDrawable(new BitmapDrawable(bm));
		}
	}

	public static int getscreenWidth(Context context) {

		new DisplayMetrics();
		// Width in pixels from the resources' display metrics.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return screenWidth;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void rightNavClick() {

	}
}
