/*
 * Hosts a MusicEventFragmentList under a custom title bar that has back, a city picker and a
 * my-collection link. Cities are fetched on creation into modelList. Tapping the title toggles a
 * popup grid of those cities or, if they are not loaded yet, shows a progress dialog and fetches
 * them again. Choosing a city passes its id to the fragment's reflush and closes the popup.
 * showCityChoice and hideChooseWindows keep isChooseCity, the arrow icon and cityWindows in step.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.CityChooseAdapter;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.MusicEventFragmentList;
import com.zenreren.practice.modle.CityModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 音乐资讯的activity
 */
public class MusicInformationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView image_back, image_jiantou;
	private RelativeLayout layout_bar;
	private TextView text_myCollection;
	private MusicEventFragmentList eventFragment;
	/**
	 * True while the city popup is open; it decides whether a title tap opens or closes the popup.
	 */
	private boolean isChooseCity = false;
	/**
	 * Null until a city request succeeds and passes the common check; while it is null, a title
	 * tap fetches again instead of opening the picker.
	 */
	private List<Model> modelList;
	private PopupWindow cityWindows;
	private LinearLayout layout_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_frame_list);
		// initNavBar and initView are called directly here, and the city request then starts at
		// once without a progress dialog.
		initNavBar();
		initView();
		getCities();

	}

	@Override
	protected void initNavBar() {

		// The shared nav bar is hidden; layout_bar, made visible in initView, takes its place.
		hideNavBar();

	}

	@Override
	protected void initView() {

		layout_bar = (RelativeLayout) findViewById(R.id.layout_bar);
		layout_title = (LinearLayout) findViewById(R.id.layout_title);
		text_myCollection = (TextView) findViewById(R.id.my_collection);
		image_jiantou = (ImageView) findViewById(R.id.image_jiantou);
		image_back = (ImageView) findViewById(R.id.image_back);
		layout_bar.setVisibility(View.VISIBLE);
		image_back.setOnClickListener(this);
		layout_title.setOnClickListener(this);
		text_myCollection.setOnClickListener(this);

		eventFragment = new MusicEventFragmentList();
		// The fragment is kept in eventFragment so that city choices can be forwarded to it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.my_data, eventFragment).commit();

	}

	public void getCities() {

		HashMap<String, String> param = new HashMap<String, String>();
		// One page is requested, starting at offset 0 with up to 1000 entries.
		param.put("offset", "0");
		param.put("limit", "1000");
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.GET_ACTIVITY_CITY_LIST, param,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {

						Log.e("pnl", Result);
						// The dialog is hidden on both success and error, which covers the case
						// where onClick showed it before a refetch.
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						try {

							JSONObject jsonObject = new JSONObject(Result);
							// modelList is replaced only when the common check passes. A failed
							// check or a parse exception leaves it as it was, and the exception is
							// only printed.
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								modelList = parseJson.getModelList(jsonObject,
										CityModel.class);
							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					}

					@Override
					public void getError() {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
					}
				});
	}

	@Override
	public void rightNavClick() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void setOnRightBtnClickListener(View v) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_back:

			exitThis();
			break;

		case R.id.layout_title:

			if (!isChooseCity) {

				if (modelList != null) {
					showCityChoice();
				} else {
					// When the fetch finishes, the picker does not open by itself; the user taps
					// the title again.
					pd.setMessage("正在获取城市信息");
					baseHandler.sendEmptyMessage(SHOWDIALOG);
					getCities();
				}
			} else {

				hideChooseWindows();
			}

			break;

		case R.id.my_collection:

			// The collection screen needs a login; a logged-out user is sent to LoginActivity
			// instead.
			if (SpUtil.isLogin(context)) {

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("type_code", "type_ad");
				Utily.go2Activity(context, FindMineActivity.class, param, null);

			} else {
				Utily.go2Activity(context, LoginActivity.class, null, null);
			}

			break;
		default:
			break;
		}

	}

	public void hideChooseWindows() {

		// The flag and arrow are reset even when no popup exists.
		isChooseCity = false;
		image_jiantou.setBackgroundResource(R.mipmap.jiantou_down);
		if (cityWindows != null) {

			cityWindows.dismiss();
		}

	}

	public void showCityChoice() {

		image_jiantou.setBackgroundResource(R.mipmap.jiantou_up);
		isChooseCity = true;
		// A new view, adapter and PopupWindow are built on each open, so the grid reflects the
		// current modelList.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_city_choice, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		BaseAdapter adapter = new CityChooseAdapter(context, modelList,
				null, null);
		gridView.setAdapter(adapter);
		// The popup is 160 by 160 dp converted to pixels, created non-focusable and anchored below
		// the title.
		cityWindows = new PopupWindow(view, Utily.dip2px(context, 160.0F),
				Utily.dip2px(context, 160.0F), false);

		cityWindows.showAsDropDown(layout_title, 0, 0);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes modelList directly and each element is cast to CityModel,
				// so the adapter must list modelList in the same order.
				CityModel model = (CityModel) modelList.get(position);
				String city_id = model.id;

				eventFragment.reflush(city_id);
				hideChooseWindows();
			}
		});

	}

	/**
	 * Callback shape for passing on a chosen city id; the fragment is called through a method of
	 * this name.
	 */
	public interface ReflushData {
		void reflush(String city_id);
	}

}
