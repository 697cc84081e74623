/*
 * Student profile editing screen built on the hooks of BaseStudentCenterActivity: its layout, the
 * instrument list, the instrument-experience rows, and a reload of instruments plus age and
 * address. The birthday row and each experience row open a date picker. The chosen date becomes a
 * Unix time in seconds, is refused if it lies in the future, and is posted to the server. On a
 * success response the profile is fetched again and the screen redrawn through
 * loadInstruments_and_experiences. Address, name and instrument changes open other activities with
 * a from-student flag. A bus event with message "showLearnView" triggers the same reload.
 */
package com.zenreren.practice.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.DatePickUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.UserProfileUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ModifyStudentInfoActivity extends BaseStudentCenterActivity {

	private LinearLayout ll_setAge;
	private LinearLayout ll_modify_location;
	private TextView tv_address;
	private TextView tv_age;
	protected TextView tv_modifyInstrument;
	protected TextView tv_modifyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Teachers are sent to the teacher screen and this one is closed, but super.onCreate still
		// runs afterwards because Android requires it to be called.
		if (Constant.isTeacher()) {
			exitThis();
			Utily.go2Activity(this, ModifyTeacherInfoActivity.class, null, null);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initChildView() {
		ll_setAge = (LinearLayout) findViewById(R.id.ll_setAge);
		ll_setAge.setOnClickListener(this);
		ll_modify_location = (LinearLayout) findViewById(R.id.ll_modify_location);
		ll_modify_location.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_city);
		tv_age = (TextView) findViewById(R.id.tv_age);
		// INVISIBLE rather than GONE keeps the header's right slot taking space, so the title
		// stays where it was.
		findViewById(R.id.text_head_right).setVisibility(View.INVISIBLE);
		doModifyInstrumentLogic();
		doModifyUserNameLogic();
	}

	/**
	 * Tapping the name label calls goToVerifyInstrument, the same screen the empty instrument
	 * placeholder opens.
	 */
	protected void doModifyUserNameLogic() {
		// 修改用户名
		tv_modifyName = (TextView) findViewById(R.id.tv_modify_name);
		tv_modifyName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToVerifyInstrument();
			}
		});

	}

	protected void doModifyInstrumentLogic() {
		// 修改乐器
		tv_modifyInstrument = (TextView) findViewById(R.id.tv_modify_instrument);
		tv_modifyInstrument.setVisibility(View.VISIBLE);
		tv_modifyInstrument.setText("修改乐器");
		tv_modifyInstrument.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goModifyStudentInstrument();
			}
		});
	}

	protected void goToVerifyInstrument() {
		HashMap<String, String> map=new HashMap<>();
		map.put("fromStudent", "1");
		Utily.go2Activity(context, InstrumentVerifyActivity.class, map,null);
	}
	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void setmContentLayout() {
		setContentLayout(R.layout.activity_student_center_modifystudent);

	}

	@Override
	protected void initTvMultiColor() {
	}

	/**
	 * This hides the parent of ll_content, so the whole experience section disappears and not just
	 * its rows; the null check covers ll_content not yet being set by the base class.
	 */
	protected void hideInstrumentExperience() {
		if (ll_content!=null) {
			((View)ll_content.getParent()).setVisibility(View.GONE);
		}
	}
	protected void showInstrumentExperience() {
		if (ll_content!=null) {
			((View)ll_content.getParent()).setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void showLearnView(  final List<Instrument> mInstrument) {
		// A null list leaves the section as it is. An empty list clears it and hides it. Otherwise
		// the rows are rebuilt one per instrument; removeAllViews stops repeated reloads from
		// stacking duplicate rows.
		if (mInstrument != null) {
			ll_content.setVisibility(View.VISIBLE);
			ll_content.removeAllViews();
			if (mInstrument.size() == 0) {
				hideInstrumentExperience();
			} else {
				showInstrumentExperience();
				for (int i = 0; i < mInstrument.size(); i++) {
					
					// Final so that each row's click listener keeps its own instrument.
					final Instrument is = mInstrument.get(i);
					String name = is.name;
					String instrument_experience = is.experience;
					View view = getLayoutInflater().inflate(R.layout.item_usercenter_learnexperience_modify,
							ll_content, false);
					TextView tv_instrument = (TextView) view.findViewById(R.id.tv_instrument_type);
					TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
					tv_instrument.setText(name + "琴龄");
					// An experience of "12" shows as "12个月"; the value is shown as the server sent
					// it.
					tv_month.setText(instrument_experience + "个月");
					view.setClickable(true);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doModifyInstrumentExperience(is);
						}
					});
					ll_content.addView(view);
				}
			}
		}
	}
	
	private void doModifyInstrumentExperience(final Instrument is) {
		DatePickUtil.doShowDataPicker(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The new Date supplies the current time of day, so the timestamp keeps today's
				// hours and minutes on the picked day.
				Date date = new Date();
				// start from the first day so changing month/year cannot overflow
				date.setDate(1);
				date.setMonth(monthOfYear);
				date.setYear(year - 1900);
				// The day is set last so the target month is already in place; for example 2020,
				// monthOfYear 1, day 29 gives 29 February 2020 even when today is the 31st.
				date.setDate(dayOfMonth);
				long timestamp_l = date.getTime();
				// The Date was created before this check, so picking today always passes and only
				// later days are refused.
				if (System.currentTimeMillis() < timestamp_l) {
					ToastUtils.showCustomToast(context, "练琴日期不能大于当前日期");
				} else {
					// Integer division drops milliseconds; for example 1582934400123 ms is sent as
					// "1582934400".
					String timeStamp = timestamp_l / 1000 + "";
					doSetExperience(timeStamp, is);
				}
			}
		});
	}
	/**
	 * The loading dialog shown here is hidden in each callback below: error code 0, network error,
	 * and both outcomes of the profile fetch.
	 */
	private void doSetExperience(String timeStamp, final Instrument is) {
		showDialog();
		HashMap<String, String> mMap = new HashMap<>();
		mMap.put("instrument", is.instrument_id);
		mMap.put("experience", timeStamp);
		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.Student_Modify_Instrument_Experience, mMap,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {

							@Override
							public void doError0() {
								hideDialog();
							}

							@Override
							public void doError1_Success() {
								// After the server accepts the change the full profile is fetched
								// again, and only a successful fetch redraws the lists.
								UserProfileUtil.doGetUserProfile(context, new StringCallBack() {

									@Override
									public void getSuccessString(String Result) {
										RefreshData();
										hideDialog();
									}

									@Override
									public void getError() {
										hideDialog();
									}
								});
							}
						});
					}

					@Override
					public void getError() {
						hideDialog();
					}
				});

	}
	
	private void RefreshData() {
		loadInstruments_and_experiences();
	}

	@Override
	protected void showInstruments(List<Instrument> resultInstruments) {
		// A null list adds nothing. An empty list gets a centred white placeholder, and the whole
		// instrument strip opens instrument selection. A non-empty list gets one inflated
		// icon-and-name item per instrument.
		if (resultInstruments!=null) {
			if (resultInstruments.size()==0) {
				TextView tv=new TextView(context);
				// Padding is given in dp and converted to pixels, 5dp above and 7dp below.
				tv.setPadding(0, BitmapUtil.dip2px(context, 5), 0, BitmapUtil.dip2px(context, 7));
				tv.setTextSize(11);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				String text="暂无学习乐器\r\n点击选择乐器（最多三种）";
				Spannable spannable = new SpannableString(text);
				// Characters 0 to 6 are exactly the six characters of the first line, drawn at
				// 16dp while the rest stays at 11sp; AbsoluteSizeSpan takes pixels, hence dip2px.
				spannable.setSpan(new AbsoluteSizeSpan(BitmapUtil.dip2px(context, 16)),0,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spannable);
				ll_instruments.addView(tv);
				ll_instruments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToVerifyInstrument();
					}
				});
			}else {
				for (int i = 0; i < resultInstruments.size(); i++) {
					Instrument instrument = resultInstruments.get(i);
					String image_url_2 = instrument.image_url_2;
					LinearLayout item_instrument=(LinearLayout) getLayoutInflater().inflate(R.layout.item_instrument, ll_instruments, false);
					SimpleDraweeView iv_instrument = (SimpleDraweeView) item_instrument.findViewById(R.id.iv_instrument);
					TextView tv_instrument = (TextView) item_instrument.findViewById(R.id.tv_instrument);
					tv_instrument.setText(instrument.name);
					// The image comes from image_url_2, and the drawee view loads the parsed URI
					// itself.
					Uri uri = Uri.parse(image_url_2);
					iv_instrument.setImageURI(uri);
					ll_instruments.addView(item_instrument);
				}
			}
			
		}
	}

	/**
	 * After the base reload, age and address are also refreshed from SpUtil; both views are
	 * null-checked because a subclass layout may not contain them.
	 */
	@Override
	protected void loadInstruments_and_experiences() {
		// 加载乐器列表
		super.loadInstruments_and_experiences();
		doShowAgeData();
		if (tv_address!=null) {
			tv_address.setText(SpUtil.getAddRess(context));
		}
	}
	/**
	 * Protected so a subclass can add its own fields to the age refresh.
	 */
	protected void doShowAgeData(){
		if (tv_age!=null) {
			tv_age.setText(SpUtil.getAge(context));
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own view ids first; this switch only adds the location and
		// age rows.
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.ll_modify_location:
			doSetAddress();
			break;
		case R.id.ll_setAge:
			doSetAge();
			break;

		default:
			break;
		}
	}
	private void doSetAddress() {
		HashMap<String,String> mMap=new HashMap<>();
		// The isFromStudent=1 extra is passed to the location screen.
		mMap.put("isFromStudent", "1");
		Utily.go2Activity(context, ModifyLocationActivity.class, mMap,null);
	}
	/**
	 * Same date conversion as the experience picker; a future birthday is refused with a toast.
	 */
	private void doSetAge() {
		DatePickUtil.doShowDataPicker(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Date date = new Date();
				// start from the first day so changing month/year cannot overflow
				date.setDate(1);
				date.setMonth(monthOfYear);
				date.setYear(year - 1900);
				date.setDate(dayOfMonth);
				long timestamp_l = date.getTime();
				if (System.currentTimeMillis() < timestamp_l) {
					ToastUtils.showCustomToast(context, "出生日期不能大于当前日期");
				} else {
					String timeStamp = timestamp_l / 1000 + "";
					doSetAge_ToServer(timeStamp);
				}
			}
		});
	}

	/**
	 * The birthday goes as seconds under "birthday". On success doReFreshProfile reloads the
	 * profile, then the lists, age and address are redrawn.
	 */
	private void doSetAge_ToServer(String timeStamp) {
		showDialog();
		HashMap<String, String> map=new HashMap<>();
		map.put("birthday", timeStamp);
		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.Student_Modify_Age_address, map, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {

					@Override
					public void doError0() {
						hideDialog();
					}

					@Override
					public void doError1_Success() {
						doReFreshProfile(new ReFreshProfileSuccessCallBack() {
							
							@Override
							public void doReFreshSuccess() {
								RefreshData();
								hideDialog();
							}
						});
					}
				});
			}

			@Override
			public void getError() {
				hideDialog();
			}
		});

	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		super.onEventMainThread(event);
		if (event!=null) {
			if ("showLearnView".equals(event.message)) {
				loadInstruments_and_experiences();
			}
		}
		
	}

}
