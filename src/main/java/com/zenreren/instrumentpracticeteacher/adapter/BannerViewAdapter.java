/*
 * Supplies a ViewPager with one ImageView per banner advert, pairing list entries with squareadvs
 * entries by index. instantiateItem loads the advert image into the view, adds it to the pager and
 * makes a tap open WebPageActivity with that advert's url. destroyItem takes the view off the
 * pager again. Both lists must share the same order, and squareadvs needs at least as many entries
 * as list.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.WebPageActivity;
import com.zenreren.instrumentpracticeteacher.entity.SquareAdv;

import java.util.ArrayList;
import java.util.List;

public class BannerViewAdapter extends PagerAdapter {

	/**
	 * Created in the constructor from the context, and used to load each advert image into its
	 * ImageView.
	 */
	private BitmapUtils bitmapUtils;
	private List<ImageView> list;
	private ArrayList<SquareAdv> squareadvs;
	private Context context;
	
	public BannerViewAdapter(Context context, List<ImageView> list, ArrayList<SquareAdv> squareadvs) {
		this.bitmapUtils = null;
		this.context = context;
		this.list = list;
		this.squareadvs = squareadvs;
		bitmapUtils = new BitmapUtils(context);
	}
	
	@Override
	public int getCount() {
		// The page count follows the view list, not the advert list.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so a page matches its view
		// by identity.
		return arg0 == arg1;
	}

	@Override
	public ImageView instantiateItem(View container, final int position) {
		// Both the image URL and the later click target come from squareadvs at the same index as
		// the view.
		bitmapUtils.display(list.get(position), squareadvs.get(position).getImage_url());
		((ViewPager) container).addView(list.get(position));
		// Each time a page is created, a new listener replaces the earlier one; the final position
		// tells the tap which advert it belongs to.
		list.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        System.out.println("onClick:"+position);
				Intent i = new Intent(context, WebPageActivity.class);
                i.putExtra("title",context.getString(R.string.activity));
                i.putExtra("url",squareadvs.get(position).getUrl());
                i.putExtra("back", true);
                i.putExtra("type", 3);
                // NEW_TASK is required when startActivity is called on a Context that is not an
                // Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
			}
		});
		return list.get(position);
	}

	/**
	 * The object here is the ImageView that instantiateItem returned for this position.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
