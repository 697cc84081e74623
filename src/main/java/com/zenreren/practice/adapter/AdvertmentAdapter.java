/*
 * Builds each page as a new ImageView for one advert. The view is filled from the SyncImageLoader
 * memory cache, or an async load starts that imageLoadListener completes. Each view gets a click
 * that opens WebActivity with the advert url.
 */
package com.zenreren.practice.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.shinsoft.Model;

import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.modle.AdvertmentModel;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.Utily;

import java.util.List;

/**
 * 推广图片的pageradapter. Without a type code the adverts loop: the page count is far larger than
 * the list (the pager starts at 50000) and each page shows the advert at position % size. With a
 * type code the pages are the list as it is. Tapping a page opens the advert's url.
 */
public class AdvertmentAdapter extends PagerAdapter {

	/**
	 * Page count used in loop mode, where every page maps back to a list index by position % size.
	 */
	private static final int LOOP_COUNT = 100000;

	private Activity activity;
	private List<Model> modelList;
	private String typeCode;
	private SyncImageLoader syncImageLoader;

	public AdvertmentAdapter(Activity activity, List<Model> modelList, String typeCode) {
		super();
		this.activity = activity;
		this.modelList = modelList;
		this.typeCode = typeCode;
		this.syncImageLoader = new SyncImageLoader(activity);
	}

	private int getSize() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public int getCount() {
		// An empty list gives 0 pages, which keeps instantiateItem from computing position % 0.
		if (getSize() == 0) {
			return 0;
		}
		return typeCode == null ? LOOP_COUNT : getSize();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list must hold AdvertmentModel items. For example, with 3 adverts, page 50000 gives
		// 50000 % 3 = 2, the third advert.
		final AdvertmentModel model = (AdvertmentModel) modelList.get(position % getSize());
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap bm = syncImageLoader.getBitmapFromMemory(model.image_url);
		// A recycled cached bitmap is treated as a miss and loaded again.
		if (bm != null && !bm.isRecycled()) {
			imageView.setImageBitmap(bm);
		} else {
			// The ImageView is passed as the parent, so the listener can set the bitmap on it when
			// the load completes.
			syncImageLoader.loadImage(position, model.image_url, imageLoadListener, imageView, 1);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(model.url)) {
					// Only opens a page when the advert has a url; the bean marks it as an ad for
					// WebActivity.
					ShareBean_ bean_ = new ShareBean_();
					bean_.shareUrl = model.url;
					bean_.mType = ShareBean_.TYPE_AD;
					Utily.go2Activity(activity, WebActivity.class, bean_);
				}
			}
		});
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
			if (parent != null && bm != null && !bm.isRecycled()) {
				((ImageView) parent).setImageBitmap(bm);
			}
		}

		// A failed load leaves the page without an image.
		@Override
		public void onError(Integer t, View parent) {

		}
	};
}
