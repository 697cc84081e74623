/*
 * Runs the square banner as a timer on the view's own message queue. bannerStartPlay fetches the
 * advert list once and schedules next, and next turns one page and reschedules itself every
 * INTERVAL until bannerStopPlay removes it. The fetch fills the pager with one center-cropped
 * ImageView per advert through BannerViewAdapter. A network error clears loaded, so the next start
 * fetches again.
 */
package com.zenreren.instrumentpracticeteacher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenreren.instrumentpracticeteacher.adapter.BannerViewAdapter;
import com.zenreren.instrumentpracticeteacher.entity.SquareAdv;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广场顶部的广告轮播:第一次播放时取广告列表,播放时每3秒翻一页
 */
public class BannerView extends ViewPager {
	private static final long INTERVAL = 3000;
	private boolean loaded;

	/**
	 * Wraps from the last page to the first: with 3 pages, current item 2 becomes (2+1)%3 = 0. It
	 * reposts itself even with zero or one page, so the tick goes on until it is removed.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bannerStartPlay() {
		if (!loaded) {
			loaded = true;
			loadAdvs();
		}
		// Removing first keeps repeated start calls from stacking several timer chains.
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	public void bannerStopPlay() {
		removeCallbacks(next);
	}

	private void loadAdvs() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("position", "1");
		ConnectionService.getInstance().serviceConn(getContext(), Constant.RequestUrl.GET_ADV_LIST, params, new StringCallBack() {
			@Override
			public void getSuccessString(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// Only goes on when the error field equals "1". Any other value leaves the
					// pager without an adapter, and loaded stays true, so no retry follows.
					if (!"1".equals(obj.optString("error"))) {
						return;
					}
					ArrayList<SquareAdv> advs = new ArrayList<SquareAdv>(
							GsonUtil.getBeanListFromString(SquareAdv.class, obj.optJSONArray("data").toString()));
					List<ImageView> images = new ArrayList<ImageView>();
					for (int i = 0; i < advs.size(); i++) {
						ImageView image = new ImageView(getContext());
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						images.add(image);
					}
					setAdapter(new BannerViewAdapter(getContext(), images, advs));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void getError() {
				loaded = false;
			}
		});
	}
}
