/*
 * Shows a horizontal, paged picker of instruments. onActivityCreated requests the instrument list,
 * puts an "all" entry with an empty id at the front, and posts message 0 to mHandler; on any
 * failure it posts 1, which hides the fragment's view. Message 0 works out the page count, then
 * builds one indicator dot and one GridView per page, each GridView with an InstrumentAdapter that
 * is told its page number, and hands them all to the ViewPager. A tap on a cell turns the page and
 * cell into a list index, stores it in Constant.choose, and sends that instrument's id to the
 * ChooseInstrument callback. Changing page moves the highlighted dot and refreshes that page's
 * grid.
 */
package com.zenreren.practice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.InstrumentAdapter;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.Utily;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstrumentFragment extends Fragment {

	private ViewPager mPager = null;
	private LinearLayout mPointLayout = null;
	private List<Instrument> mInstruments = null;
	private Activity activity;
	/**
	 * Cells per grid page. Grid cell c on page p maps to list index p * PAGESIZE + c.
	 */
	private final int PAGESIZE = 5;
	/**
	 * page is the page count; current is the selected page and also indexes the points list.
	 */
	private int page = 0, current = 0;
	private ParseJson parseJson;
	private List<ImageView> points = null;
	private List<GridView> views = null;

	public interface ChooseInstrument {

		public void onChooseInstrument(String id);

	}

	private ChooseInstrument mChooseInstrument = null;
	private int choose = 0;

	/**
	 * The parent fragment is used as the callback if there is one, otherwise the activity.
	 * Whichever is used must implement ChooseInstrument, or the cast throws ClassCastException.
	 * setOnChoose can replace it afterwards.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		parseJson = new ParseJson(activity);
		// 获取其所在父Fragment的callback
		Fragment fragment = getParentFragment();

		if (fragment != null) {
			mChooseInstrument = (ChooseInstrument) fragment;
		} else {
			mChooseInstrument = (ChooseInstrument) activity;
		}
	}

	public void setOnChoose(ChooseInstrument callBack) {
		mChooseInstrument = callBack;
	}

	private void initPoint() {
		if (getActivity() != null) {
			// 5dp converted to pixels, used as the left margin before each dot.
			int point = Utily.dip2px(getActivity(), 5.0F);
			points = new ArrayList<ImageView>();
			for (int i = 0; i < page; i++) {
				ImageView img = new ImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = point;
				// Only the dot for the current page starts highlighted.
				img.setImageResource(current == i ? R.mipmap.ic_point_p : R.mipmap.ic_point_n);
				points.add(img);
				mPointLayout.addView(img, params);

			}
		}

	}
	
	
	private void initViewPager() {
		views = new ArrayList<GridView>();
		for (int i = 0; i < page; i++) {
			final int p = i;
			final GridView gridView = (GridView) View.inflate(activity,
					R.layout.instrument_grid, null);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// Skips cells past the end of the list. With 12 instruments, cell 3 on page 2
					// gives 2*5+3 = 13, which is above the last index 11, so the tap is ignored.
					if (p * PAGESIZE + arg2 <= mInstruments.size() - 1) {
						Instrument instrument = mInstruments.get(p * PAGESIZE
								+ arg2);
						choose = p * PAGESIZE + arg2;

						// The chosen index is also written to the static Constant.choose field.
						Constant.choose=choose;

						mChooseInstrument.onChooseInstrument(instrument.id);
						((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
					}
				}
			});

			// Each time the pager is built, the shared choice is reset to 0, which is the index of
			// the prepended "all" entry.
			Constant.choose = 0;

			// Every page's adapter gets the whole list plus its own page number.
			BaseAdapter adapter = new InstrumentAdapter(activity, mInstruments,p);
			gridView.setAdapter(adapter);
			views.add(gridView);
		}

		// The pager reuses the GridViews built above. instantiateItem adds one and returns that
		// same view, which is why isViewFromObject compares by identity.
		mPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				container.removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// The old dot has to be cleared before current is overwritten.
				points.get(current).setImageResource(R.mipmap.ic_point_n);
				current = arg0;

				points.get(current).setImageResource(R.mipmap.ic_point_p);
				GridView gv = views.get(arg0);
				BaseAdapter ba = (BaseAdapter) gv.getAdapter();
				// Rebinds the cells of the grid that just came into view.
				ba.notifyDataSetChanged();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Rounds up. 10 items give 9/5+1 = 2 pages, and 11 give 10/5+1 = 3.
	 */
	private int getPage(int size) {
		return (size - 1) / PAGESIZE + 1;
	}

	public static InstrumentFragment getInstance() {
		return new InstrumentFragment();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.instrument_page, null);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String processURL = Constant.RequestUrl.INSTRUMENT_LIST_URL;
		ConnectionService.getInstance().serviceConn(getActivity(), processURL,
				null, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						// An empty result sends no message, so the view stays visible with no
						// pages.
						if (!TextUtils.isEmpty(Result)) {
							try {
								JSONObject obj = new JSONObject(Result);
								// An "error" value of "1" counts as success here; any other value
								// is treated as a failure.
								if ("1".equals(obj.get("error").toString())) {

									mInstruments = parseJson
											.getInstrumentFromJson(obj);
									Instrument _instrument = new Instrument();

									_instrument.id = "";
									_instrument.image_url = "";
									_instrument.name = activity.getString(R.string.all_text);
									_instrument.parent_id = "";
									_instrument.sort = "";

									// The "all" entry sits at index 0 with an empty id, so
									// choosing it sends an empty string to the callback.
									mInstruments.add(0, _instrument);

									if (mInstruments != null
											&& mInstruments.size() > 0) {
										mHandler.sendEmptyMessage(0);
									} else {
										mHandler.sendEmptyMessage(1);
									}
								} else {
									mHandler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								// A parse failure is treated like any other failure.
								e.printStackTrace();
								mHandler.sendEmptyMessage(1);
							}

						}
					}

					@Override
					public void getError() {
						mHandler.sendEmptyMessage(1);
					}
				});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					page = getPage(mInstruments.size());
					initPoint();
					initViewPager();
					break;
				case 1:
					// getView can be null once the view is gone, so the hide step is skipped in
					// that case.
					if (getView() != null) {
						getView().setVisibility(View.GONE);
					}
					break;
			}
		};
	};

}
