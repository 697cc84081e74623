/*
 * Binds rows of a homework list from HomeWorkModel items, choosing a teacher or a student row
 * layout from Constant.role ("t" or anything else). bindView inflates a layout only for a fresh
 * view and caches its child views in a ViewHolder set as the view's tag. bindData reads that tag
 * back and fills in the text, icon, rating, price and state badge. bindEvent wires the
 * student-only labels so that clicks post Messages to the supplied Handler. The homework_check
 * string, set in the constructor or by changeWorkType, selects between not_correct and other list
 * modes and is read on every bind. Several visibility settings in bindData are written more than
 * once, and the last write wins.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.view.CircularImage;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 作业列表适配器
 * 
 */
public class HomeWorkAdapter extends MsBaseAdapter {

	/**
	 * List mode, compared against "not_correct" and "corrected" in bindData; the empty default
	 * matches neither.
	 */
	private String homework_check = "";
	ParseJson parseJson;
	/**
	 * SimpleDateFormat pattern for the row time: month, day and 24-hour clock, with no year.
	 */
	private String dataformate = "MM-dd HH:mm";
	/**
	 * Receives click Messages from bindEvent: what 1 carries the HomeWorkModel and what 2 carries
	 * the row position.
	 */
	private Handler handler;

	/**
	 * 提醒+回家作业响应的
	 * 
	 * @param context
	 * @param modelList
	 * @param cellButtonClickListener
	 */
	public HomeWorkAdapter(Context context, List<Model> modelList,
			CellButtonClickListener cellButtonClickListener, ListView listView,
			String homework_check, Handler handler) {
		super(context, modelList, cellButtonClickListener, listView);
		this.homework_check = homework_check;
		this.handler = handler;
		parseJson = new ParseJson(mContext);
	}

	/**
	 * 改变作业性质
	 * 
	 * @param work_type
	 */
	public void changeWorkType(String work_type) {
		// Only stores the mode; rows already on screen keep their old badges until they are bound
		// again.
		this.homework_check = work_type;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Inflation and child lookup happen only for a fresh view; a recycled view already carries
		// its ViewHolder tag, which bindData and bindEvent cast back without checking.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			if ("t".equals(Constant.role)) {
				// 老师
				convertView = mLayoutInflater.inflate(R.layout.item_homework,
						parent, false);

			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.item_student_homework, parent, false);

			}
			viewHolder.icon = (CircularImage) convertView
					.findViewById(R.id.icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.text_state = (TextView) convertView
					.findViewById(R.id.text_state);
			viewHolder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);
			viewHolder.book_name = (TextView) convertView
					.findViewById(R.id.text_book);
			viewHolder.music_name = (TextView) convertView
					.findViewById(R.id.music_name);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			viewHolder.image_hong = (ImageView) convertView
					.findViewById(R.id.hong_icon);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			// 是否有未查看红点数量
			viewHolder.image_hong = (ImageView) convertView
					.findViewById(R.id.hong_icon);

			// Role-specific children: teacher rows hold price and student details, the other
			// layout holds the control labels. Fields for the other role stay null, so later code
			// touches them only under the same role check.
			if ("t".equals(Constant.role)) {

				viewHolder.text_price = (TextView) convertView
						.findViewById(R.id.text_price);
				viewHolder.text_age = (TextView) convertView
						.findViewById(R.id.age);
				viewHolder.text_provience = (TextView) convertView
						.findViewById(R.id.text_provience);
				viewHolder.text_piano_age = (TextView) convertView
						.findViewById(R.id.text_piano_age);
				viewHolder.text_sex = (TextView) convertView
						.findViewById(R.id.text_sex);
				viewHolder.layout_age = (LinearLayout) convertView
						.findViewById(R.id.layout_age);

			} else {
				viewHolder.layout_control = (LinearLayout) convertView
						.findViewById(R.id.layout_control);
				viewHolder.text_backHomework = (TextView) convertView
						.findViewById(R.id.text_backHomework);
				viewHolder.text_notice = (TextView) convertView
						.findViewById(R.id.text_notice);

			}

			convertView.setTag(viewHolder);
		}

		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		HomeWorkModel homeWorkModel = (HomeWorkModel) modelList.get(position);
		String icon_url;
		if ("t".equals(Constant.role)) {

			icon_url = homeWorkModel.logo;
		} else {

			icon_url = homeWorkModel.head_icon;
		}
		// Boolean.parseBoolean yields true only for "true" (case ignored), so null or missing
		// flags read as false.
		boolean is_claimed = Boolean.parseBoolean(homeWorkModel.is_claimed);
		boolean is_inSquare = Boolean
				.parseBoolean(homeWorkModel.is_in_square);
		boolean isSubmit = Boolean
				.parseBoolean(homeWorkModel.is_student_submit);
		boolean is_auth = Boolean.parseBoolean(homeWorkModel.is_auth);
		boolean is_complain = Boolean.parseBoolean(homeWorkModel.is_complain);
		int time_claimed_left = NumberUtil
				.getIntValue(homeWorkModel.time_claimed_left);
		// The countdown is in seconds and is split into hours and minutes, with leftover seconds
		// dropped; for example, 5430 gives 1 h and 30 min, shown as 倒计时01:30. The null checks
		// allow a layout without tv_time.
		if (time_claimed_left != 0) {
			// 设置显示时间

			if (viewHolder.tv_time != null) {
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				int hour = time_claimed_left / 3600;
				int min = time_claimed_left % 3600 / 60;

				DecimalFormat df = new DecimalFormat("00");
				String hour_s = df.format(hour);
				String minu_s = df.format(min);
				viewHolder.tv_time.setText("倒计时" + hour_s + ":" + minu_s);
			}
		} else {
			if (viewHolder.tv_time != null) {
				viewHolder.tv_time.setVisibility(View.INVISIBLE);
			}
		}
		// Items in the square that are not yet claimed show a fixed square image instead of the
		// avatar. Otherwise the memory cache is tried first, and a miss or a recycled bitmap
		// starts an async load keyed by position.
		if (is_inSquare && !is_claimed) {
			viewHolder.icon.setImageResource(R.mipmap.square_homework);
		} else {
			Bitmap bm = syncImageLoader.getBitmapFromMemory(icon_url);
			if (bm != null && !bm.isRecycled()) {
				viewHolder.icon.setImageBitmap(bm);
			} else {

				syncImageLoader.loadImage(position, icon_url, imageLoadListener,
						viewHolder.icon, 1);
			}
		}

		// Teacher rows prefer note_name over name; a city that is null, empty or the literal
		// "null" is shown blank.
		if ("t".equals(Constant.role)) {
			if (!TextUtils.isEmpty(homeWorkModel.note_name)) {

				viewHolder.name.setText(homeWorkModel.note_name);
			} else {

				viewHolder.name.setText(homeWorkModel.name);
			}
			viewHolder.text_age.setText(homeWorkModel.age + "岁");
			String city = homeWorkModel.city;
			if (city != null && !city.equals("") && !city.equals("null")) {
				viewHolder.text_provience.setText(city);
			} else {
				viewHolder.text_provience.setText("");
			}

			viewHolder.text_piano_age.setText("琴龄" + homeWorkModel.experience
					+ "月");

			// A sex code of "0" maps to 男; every other value, null included, maps to 女.
			String age = homeWorkModel.sex;
			if ("0".equals(age)) {

				viewHolder.text_sex.setText("男");
			} else {
				viewHolder.text_sex.setText("女");
			}

		} else {
			String name = homeWorkModel.teacher_name;
			if (name != null && !name.equals("") && !name.equals("null")) {

				viewHolder.name.setText("老师:" + homeWorkModel.teacher_name);
			} else {
				viewHolder.name.setText("老师：");
			}
		}

		viewHolder.music_name.setText(homeWorkModel.courses_name);

		viewHolder.book_name.setText(homeWorkModel.book_name);

		// book_name is hidden for rows flagged as auth or complain.
		if (!is_auth && !is_complain) {
			viewHolder.book_name.setVisibility(View.VISIBLE);
		} else {

			viewHolder.book_name.setVisibility(View.GONE);
		}

		// For the teacher role, layout_age is hidden here and none of the later branches make it
		// visible.
		if ("t".equals(Constant.role)) {
			String experence = homeWorkModel.experience;
			int month = 0;
			if (experence != null && !experence.equals("")) {
				month = (int) Float.parseFloat(experence);

			}

			viewHolder.layout_age.setVisibility(View.GONE);
		}
		// The star count sets the number of stars, the max and the rating to the same value, so
		// "3" shows 3 of 3 stars filled. Integer.parseInt throws on non-numeric text, and an empty
		// star leaves the bar as it was last bound.
		String star = homeWorkModel.star;
		// 设置是星级
		if (star != null && !star.equals("")) {
			int count = Integer.parseInt(star);
			viewHolder.ratingBar.setNumStars(count);
			viewHolder.ratingBar.setMax(count);
			viewHolder.ratingBar.setRating(count);
		}

		// First pass at rating visibility; for the teacher role it is overwritten further down.
		if ("not_correct".equals(homework_check)) {
			viewHolder.ratingBar.setVisibility(View.GONE);
		} else {

			viewHolder.ratingBar.setVisibility(View.VISIBLE);
		}

		// time_updated is in seconds, and appending "000" turns it into milliseconds: "12" becomes
		// 12000. A zero value falls back to add_time, and an empty time_updated skips formatting
		// and shows an empty string.
		String time = homeWorkModel.time_updated;
		String DateStr = "";
		if (time != null && !time.equals("")) {
			long timeStr = Long.parseLong(time + "000");
			if (timeStr == 0L) {

				time = homeWorkModel.add_time;
				if (time != null && !time.equals(""))
					timeStr = Long.parseLong(time + "000");

			}
			SimpleDateFormat sFormat;

			sFormat = new SimpleDateFormat(dataformate);

			DateStr = sFormat.format(new Date(timeStr));

		}

		viewHolder.text_time.setText(DateStr);
		// Teacher rows in not_correct mode show auth, then complain, then submitted or not; other
		// modes replace submission with whether the student viewed it. auth is checked before
		// complain, so a row with both flags shows the auth badge.
		if ("t".equals(Constant.role)) {

			if ("not_correct".equals(homework_check)) {
				if (is_auth) {
					viewHolder.text_state.setText("测试作业");
					viewHolder.text_state
							.setBackgroundResource(R.drawable.red_back_cicle);
				} else if (is_complain) {
					viewHolder.text_state.setText("投诉作业");
					viewHolder.text_state
							.setBackgroundResource(R.drawable.blue_back_cicle);
				} else {
					if (isSubmit) {

						viewHolder.text_state.setText("已提交");
						viewHolder.text_state
								.setBackgroundResource(R.drawable.green_back_cicle);
					} else {

						viewHolder.text_state.setText("回家作业");
						viewHolder.text_state
								.setBackgroundResource(R.drawable.gray_back_cicle);
					}
				}

			} else {
				String isView = homeWorkModel.is_student_view;
				boolean is_view = Boolean.parseBoolean(isView);

				if (is_auth) {
					viewHolder.text_state.setText("测试作业");
					viewHolder.text_state
							.setBackgroundResource(R.drawable.red_back_cicle);
				} else if (is_complain) {
					viewHolder.text_state.setText("投诉作业");
					viewHolder.text_state
							.setBackgroundResource(R.drawable.blue_back_cicle);
				} else {
					if (is_view) {

						viewHolder.text_state.setText("已查阅");
						viewHolder.text_state
								.setBackgroundResource(R.drawable.green_back_cicle);
					} else {

						viewHolder.text_state.setText("未查阅");
						viewHolder.text_state
								.setBackgroundResource(R.drawable.gray_back_cicle);
					}
				}

			}
		} else {

			// Student rows in not_correct mode branch on is_back. Under "0", a square item shows
			// claimed or unclaimed, a non-square item that has been submitted also shows 已认领, and
			// the rest show 未完成; "1" and "2" give fixed red badges.
			if ("not_correct".equals(homework_check)) {
				String is_back = homeWorkModel.is_back;
				if ("0".equals(is_back)) {
					if (is_inSquare) {
						if (is_claimed) {
							viewHolder.text_state.setText("已认领");
							viewHolder.text_state
									.setBackgroundResource(R.drawable.green_back_cicle);

						} else {
							viewHolder.text_state.setText("未认领");
							viewHolder.text_state
									.setBackgroundResource(R.drawable.red_back_cicle);

						}

					} else if (isSubmit) {

						viewHolder.text_state.setText("已认领");
						viewHolder.text_state
								.setBackgroundResource(R.drawable.green_back_cicle);
					} else {
						// 作业状态

						viewHolder.text_state.setText("未完成");
						viewHolder.text_state
								.setBackgroundResource(R.drawable.gray_back_cicle);
					}

				} else if ("1".equals(is_back)) {

					viewHolder.text_state.setText("已退回");
					viewHolder.text_state
							.setBackgroundResource(R.drawable.red_back_cicle);
				} else if ("2".equals(is_back)) {

					viewHolder.text_state.setText("已撤回");
					viewHolder.text_state
							.setBackgroundResource(R.drawable.red_back_cicle);
				}

			} else {

				String isView = homeWorkModel.is_student_view;
				boolean is_view = Boolean.parseBoolean(isView);
				if (is_view) {

					viewHolder.text_state.setText("已查阅");
					viewHolder.text_state
							.setBackgroundResource(R.drawable.green_back_cicle);
				} else {

					viewHolder.text_state.setText("未查阅");
					viewHolder.text_state
							.setBackgroundResource(R.drawable.gray_back_cicle);
				}

			}

		}

		// 教师设置可见

		if ("t".equals(Constant.role)) {

			// 设置星级可见
			if ("not_correct".equals(homework_check)) {

				// Teacher-only override: not_correct hides the rating, and other modes hide
				// layout_age again.
				viewHolder.ratingBar.setVisibility(View.GONE);
			} else {

				viewHolder.layout_age.setVisibility(View.GONE);
			}
		}
		// 设置价格
		if ("t".equals(Constant.role)) {
			// Bit 128 of status selects the monthly price, so status 130 (128+2) shows 月结. Status
			// 2 falls through to sapling, then price_once, then price_month, and if none is set
			// text_price keeps its previous text.
			int i = Integer.parseInt(homeWorkModel.status);
			int j = 128;
			if ((i & j) == j) {
				// 月结
				viewHolder.text_price.setText("月结：" + homeWorkModel.price_month);
			} else {
				String peipeimiao = homeWorkModel.sapling;
				if (peipeimiao != null && !peipeimiao.equals("")
						&& !peipeimiao.equals("0")) {

					viewHolder.text_price.setText("作业价格：" + peipeimiao + "陪陪苗");
				} else {
					String oncePrice = homeWorkModel.price_once;
					if (oncePrice != null && !oncePrice.equals("")) {
						viewHolder.text_price.setText("作业价格：单次"
								+ homeWorkModel.price_once + "元");
					} else {
						if (homeWorkModel.price_month != null
								&& !homeWorkModel.price_month.equals("")
								&& !homeWorkModel.price_month.equals("null")) {
							viewHolder.text_price.setText("作业价格：包月"
									+ homeWorkModel.price_month + "元");
						}
					}

				}

			}

			// 对投诉监察作业不显示学生信息
			if (!is_auth && !is_complain) {

				// Final teacher visibility: student details and price show only for rows that are
				// neither auth nor complain, and the rating bar only in corrected mode. Auth and
				// complain rows hide all of them.
				viewHolder.text_provience.setVisibility(View.VISIBLE);
				viewHolder.text_age.setVisibility(View.VISIBLE);
				viewHolder.text_piano_age.setVisibility(View.VISIBLE);
				viewHolder.text_sex.setVisibility(View.VISIBLE);
				viewHolder.text_price.setVisibility(View.VISIBLE);
				//已批改作业才显示星级
				if ("t".equals(Constant.role)) {
					if ("corrected".equals(homework_check)) {
						// 已批改
						viewHolder.ratingBar.setVisibility(View.VISIBLE);
					} else {
						viewHolder.ratingBar.setVisibility(View.GONE);
					}
				}
			} else {

				viewHolder.text_provience.setVisibility(View.GONE);
				viewHolder.text_age.setVisibility(View.GONE);
				viewHolder.text_piano_age.setVisibility(View.GONE);
				viewHolder.text_sex.setVisibility(View.GONE);
				viewHolder.text_price.setVisibility(View.GONE);
				if ("t".equals(Constant.role)) {

					viewHolder.ratingBar.setVisibility(View.GONE);
				}
			}
		}
		// 学生端
		boolean is_show_buttom = false;
		// The reminder label reflects whether a notice was already sent today ("1").
		if ("s".equals(Constant.role)) {
			if ("1".equals(homeWorkModel.is_noticed_today)) {

				viewHolder.text_notice.setText("已提醒过");
				viewHolder.text_notice.setTextColor(mContext.getResources()
						.getColor(R.color.delive_gray_color));
			} else {

				viewHolder.text_notice.setText("提醒批改");
				viewHolder.text_notice.setTextColor(mContext.getResources()
						.getColor(R.color.theme_color));
			}
			String time_claimed_left1 = homeWorkModel.time_claimed_left;

			// The student control area shows only in not_correct mode when is_back is "0", the
			// item is claimed and the student has submitted; every other case hides it in the
			// block below.
			if ("not_correct".equals(homework_check)) {
				String is_back = homeWorkModel.is_back;
				if ("0".equals(is_back)) {
					if (is_claimed) {
						if (isSubmit) {

							is_show_buttom = true;
							viewHolder.layout_control.setVisibility(View.VISIBLE);
						}

					}

				}

			}
		}

		if ("s".equals(Constant.role)) {


			 if (is_show_buttom) {

				viewHolder.layout_control.setVisibility(View.VISIBLE);
			} else {

				viewHolder.layout_control.setVisibility(View.GONE);
			}

		}

		// Red dot for an unread notice, shown when is_notice is "1".
		if (viewHolder.image_hong != null) {
			String notice = homeWorkModel.is_notice;
			if ("1".equals(notice)) {

				viewHolder.image_hong.setVisibility(View.VISIBLE);
			} else {

				viewHolder.image_hong.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Caches child views per row; which fields are filled depends on the role-specific layout that
	 * bindView inflated.
	 */
	public class ViewHolder {

		public CircularImage icon;
		public TextView name;
		public TextView age;
		public TextView music_age;
		public TextView music_name;
		public TextView book_name;
		public TextView text_age;
		public TextView text_provience;
		public TextView text_piano_age;// 琴龄
		public TextView text_backHomework;// 退回作业
		public TextView text_notice;// 提醒批改

		public TextView text_sex;
		public TextView text_state;
		public TextView text_time;
		public LinearLayout layout_age;
		public TextView text_price;
		public RatingBar ratingBar;
		public ImageView image_hong;
		public LinearLayout layout_control;
		public TextView tv_time;
	}

	/**
	 * 秒数转为时长文字
	 * 
	 * @param time_long
	 * @return
	 */
	public String getTimeStr(long time_long) {
		// Formats seconds as hours and minutes, showing seconds only when both are zero: 3725
		// gives 1小时2分钟 (the 5 s are dropped), and 45 gives 45秒.
		StringBuffer buffer = new StringBuffer();
		int hour = (int) (time_long / 3600);
		int minute = (int) ((time_long - hour * 3600) / 60);
		int second = (int) (time_long % 60);
		if (hour > 0) {
			buffer.append(String.valueOf(hour) + "小时");

		}
		if (minute > 0) {
			buffer.append(String.valueOf(minute) + "分钟");

		}

		if (hour <= 0 && minute <= 0) {
			buffer.append(String.valueOf(second) + "秒");

		}
		return buffer.toString();
	}

	@Override
	public void bindEvent(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		HomeWorkModel model = (HomeWorkModel) modelList.get(position);
		// Listeners are attached only for the student role, whose layout supplies text_notice and
		// text_backHomework.
		if ("s".equals(Constant.role)) {

			viewHolder.text_notice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the model at click time, so a reminder already sent today posts
					// nothing; otherwise a what 2 Message carrying the position goes to the
					// handler.
					if (!"1".equals(((HomeWorkModel) modelList.get(position)).is_noticed_today)) {

						// 提醒批改
						Message msg = new Message();
						msg.what = 2;
						msg.obj = position;
						handler.sendMessage(msg);

					}

				}
			});
			viewHolder.text_backHomework.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Fetches the model at click time and posts it to the handler as a what 1
					// Message.
					HomeWorkModel model = (HomeWorkModel) modelList.get(position);
					// 退回作业
					Message msg = new Message();
					msg.what = 1;
					msg.obj = model;
					handler.sendMessage(msg);

				}
			});
		}

	}
}
