/*
 * Pages through a given list of DrawView canvases, each paired with the image URL at the same
 * index in datas, so datas must be at least as long as the view list. instantiateItem adds the
 * page and sets its canvas background from the memory cache, or from a placeholder while an async
 * load runs and its listener later replaces it. destroyItem detaches the page and keeps its
 * non-empty check data in checkErrors by position. setPrimaryItem records the current page and
 * every page that has been primary.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.view.DrawView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看作业适配器
 * 
 */
public class HomeWrokPageAdapter extends PagerAdapter {

	/**
	 * Null until the first setPrimaryItem call; maps each position to the page last made primary
	 * there.
	 */
	public HashMap<Integer, View> viewGroup;

	private Context context;

	private List<DrawView> mImageViews;

	private String[] datas;

	private View mCurrentView;

	private int width;
	private int height;
	private boolean optionEnable;
	private Map<String, Object> errors;

	public SyncImageLoader syncImageLoader;

	/*
	 * 判卷数据
	 */
	private Map<Integer, Map<Integer, DrawView.CheckElement>> checkErrors;

	public HomeWrokPageAdapter(Context context, List<DrawView> mImageViews,
			String[] datas, Map<String, Object> errors, int width, int height,
			boolean optionEnable) {
		super();
		this.context = context;
		this.mImageViews = mImageViews;
		this.datas = datas;
		this.width = width;
		this.height = height;
		this.optionEnable = optionEnable;
		this.errors = errors;
		checkErrors = new HashMap<Integer, Map<Integer, DrawView.CheckElement>>();
		syncImageLoader = new SyncImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mImageViews == null ? 0 : mImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		mCurrentView = (View) object;

		if (viewGroup == null) {

			viewGroup = new HashMap<Integer, View>();
		}
		viewGroup.put(position, (View) object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mImageViews.get(position));
		// Only non-empty check data is stored, so a page with no marks keeps whatever was saved
		// for it earlier.
		if (mImageViews.get(position).getCheckDatas().size() > 0) {
			checkErrors.put(position, mImageViews.get(position).getCheckDatas());
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		DrawView view = mImageViews.get(position);

		String imageUrl = datas[position];
		// A null or empty URL adds the page with no background.
		if (imageUrl == null || "".equals(imageUrl)) {
			((ViewPager) container).addView(view);
			return view;
		} else {

			Bitmap bm = syncImageLoader.getBitmapFromMemory(imageUrl);
			if (bm != null && !bm.isRecycled()) {

				view.setCanvasBg(bm, width, height);
			} else {

				syncImageLoader.loadImage(position, imageUrl,
						imageLoadListener, view, 1);
				// The placeholder background stays until onImageLoad redraws the page with the
				// downloaded bitmap.
				bm = BitmapFactory.decodeResource(context.getResources(),
						R.mipmap.music_loading);
				view.setCanvasBg(bm, width, height);
			}

			((ViewPager) container).addView(view);
		}

		return view;
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bm, View parent) {

			// parent is the DrawView handed to loadImage; null or recycled bitmaps and load errors
			// are ignored, leaving the placeholder.
			if (parent != null) {

				if (bm != null && !bm.isRecycled()) {

					DrawView view = (DrawView) parent;

					view.setCanvasBg(bm, width, height);
				}
			}
		}

		@Override
		public void onError(Integer t, View parent) {

		}
	};

}
