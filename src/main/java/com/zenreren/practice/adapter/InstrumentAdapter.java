/*
 * Shows one page of the shared instrument list. getCount clips the page to the items that remain,
 * and getItem and getItemId shift positions by page * PAGESIZE. getView names each item and
 * colours the one whose global index equals Constant.choose. It fills the image from memory or by
 * an async load.
 */
package com.zenreren.practice.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SyncImageLoader;

import java.util.List;

/**
 * 乐器选择的分页格子: page p shows instruments p*PAGESIZE up to the next page, each with its
 * image and name. The instrument at Constant.choose is shown in the theme colour.
 */
public class InstrumentAdapter extends BaseAdapter {

	// 与InstrumentFragment的PAGESIZE一致
	private final int PAGESIZE = 5;
	private Activity activity;
	private List<Instrument> mInstruments;
	private int page;
	private SyncImageLoader syncImageLoader;

	public InstrumentAdapter(Activity activity, List<Instrument> mInstruments, int page) {
		super();
		this.activity = activity;
		this.mInstruments = mInstruments;
		this.page = page;
		this.syncImageLoader = new SyncImageLoader(activity);
	}

	@Override
	public int getCount() {
		int size = mInstruments == null ? 0 : mInstruments.size();
		// For example, with 12 instruments, page 2 shows min(5, 12 - 10) = 2 items, and page 3
		// gives a negative remainder that is clamped to 0.
		return Math.max(0, Math.min(PAGESIZE, size - page * PAGESIZE));
	}

	@Override
	public Object getItem(int position) {
		return mInstruments.get(page * PAGESIZE + position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index in the whole list, not the position on this page.
		return page * PAGESIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_instrument_grid, parent, false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Instrument instrument = (Instrument) getItem(position);
		viewHolder.name.setText(instrument.name);
		// Compared with the global index, so the highlight only shows on the page that holds the
		// chosen item.
		if (Constant.choose == page * PAGESIZE + position) {
			viewHolder.name.setTextColor(activity.getResources().getColor(R.color.theme_color));
		} else {
			viewHolder.name.setTextColor(activity.getResources().getColor(R.color.text_lower_black));
		}
		// 「全部」没有图片
		viewHolder.image.setImageDrawable(null);
		// Only items with an image url load one. The image was cleared above, so a recycled cell
		// whose item has no url shows no picture rather than the previous item's.
		if (!TextUtils.isEmpty(instrument.image_url)) {
			Bitmap bm = syncImageLoader.getBitmapFromMemory(instrument.image_url);
			if (bm != null && !bm.isRecycled()) {
				viewHolder.image.setImageBitmap(bm);
			} else {
				// The tag passed is the page-local position, and the ImageView is handed over so
				// the listener can set the bitmap on it.
				syncImageLoader.loadImage(position, instrument.image_url, imageLoadListener, viewHolder.image, 1);
			}
		}
		return convertView;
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

	class ViewHolder {
		public ImageView image;
		public TextView name;
	}
}
