/*
 * Backs a list that shows a header row, one row per model and a plain text footer, with an action
 * view on each model row. bindView maps list positions onto modelList: position 0 is the header,
 * the last position is the footer, and every position in between reads the model one index lower.
 * Each row's right-hand view gets its text, background, enabled state and click action from the
 * model's name and status. Tapping it opens an activity, starts a share through doShare, or signs
 * in through doSign. A successful sign-in posts a refresh event on the default EventBus.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindRelativity;
import com.zenreren.practice.activity.CheckRankingActivity;
import com.zenreren.practice.activity.ModifyStudentInfoActivity;
import com.zenreren.practice.activity.ModifyTeacherInfoActivity;
import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HowToGetPeipeiResult;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SignUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HowToGetPeipeiAdapter extends PeipeiAdapter {

	/**
	 * Passes every argument unchanged to the base adapter and adds no state of its own.
	 */
	public HowToGetPeipeiAdapter(Context context,
			List<Model> modelList,
			CellButtonClickListener cellButtonClickListener, ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);

	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		// Both branches are empty, so rows are built only in bindView.
		if (position == 0) {

		} else if (position == modelList.size()) {

		}
	}

	@Override
	public int getCount() {
		// one header row and one footer row around the model rows
		return super.getCount() + 2;
	}

	/**
	 * Holds the three text views of an inflated item layout, stored as the view's tag so a
	 * recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tv_left;
		TextView tv_middle;
		TextView tv_right;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// The footer is a new TextView with no tag, built on every call and never reused, and it
		// carries the id tv_bottom so a later call can recognise it.
		if (position == getCount() - 1) {
			TextView view = new TextView(mContext);
			view.setTextSize(12);
			// Converts 25 dp and 10 dp into pixels for the left and top padding, so the offset
			// looks the same at any screen density.
			view.setPadding(BitmapUtil.dip2px(mContext, 25),
					BitmapUtil.dip2px(mContext, 10), 0, 0);
			view.setText("*每日最多获得600陪陪苗");
			view.setId(R.id.tv_bottom);
			return view;
		} else {
			// A footer handed back for reuse has no ViewHolder tag, and the cast below would
			// return null, so it is treated like a missing view and a row layout is inflated
			// instead.
			if (convertView == null || convertView.getId() == R.id.tv_bottom) {
				ViewHolder holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.item_howto_get_peipei, parent, false);
				holder.tv_left = (TextView) convertView
						.findViewById(R.id.tv_left);
				holder.tv_middle = (TextView) convertView
						.findViewById(R.id.tv_middle);
				holder.tv_right = (TextView) convertView
						.findViewById(R.id.tv_right);
				convertView.setTag(holder);
			}
			if (position == getCount() - 1) {
				convertView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_bg));
			}
			// Even positions get one colour and odd positions the other, counting the header as
			// position 0, so the model rows alternate starting from the odd colour.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(0xFFF5FFFA);
			} else {
				convertView.setBackgroundColor(0xFFFFFFFF);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			if (position == 0) {
				holder.tv_left.setText("行为");
				holder.tv_middle.setText("陪陪苗");
				// Hidden with INVISIBLE rather than GONE, so the header keeps the same column
				// layout as the model rows.
				holder.tv_right.setVisibility(View.INVISIBLE);
			} else {
				// Row p reads modelList.get(p - 1); for example, with two models getCount() must
				// return 4 (positions 0 to 3), so the base count must not exceed modelList.size().
				HowToGetPeipeiResult model = (HowToGetPeipeiResult) modelList
						.get(position - 1);
				// Made visible again because a recycled view may have been the header, which hid
				// this view.
				holder.tv_right.setVisibility(View.VISIBLE);
				holder.tv_left.setText(model.name);
				holder.tv_middle.setText(model.sapling);
				// The branches below are chosen by exact string match on status, so a status other
				// than "0" to "3" leaves the right view with whatever text, listener and state the
				// recycled view last had.
				if ("1".equals(model.status)) {
					holder.tv_right
							.setBackgroundColor(mContext.getResources()
									.getColor(android.R.color.transparent));
					holder.tv_right.setEnabled(false);
					if ("完善个人资料".equals(model.name)) {
						holder.tv_right.setText("已完善");
					}
					// Unlike the equals checks, contains throws if model.name is null, so each
					// model's name must be non-null.
					if (model.name.contains("绑定")) {
						holder.tv_right.setText("已邀请");
					}
					if ("每日签到".equals(model.name)) {
						holder.tv_right.setText("今日已签到");
					}
					if ("发作业".equals(model.name)) {
						// In this branch status is "1", so the counter reads "1/3" and the view
						// stays enabled.
						holder.tv_right.setText(model.status + "/3");
						holder.tv_right
								.setBackgroundColor(mContext.getResources()
										.getColor(android.R.color.transparent));
						if ("3".equals(model.status)) {
							holder.tv_right.setEnabled(false);
						} else {
							holder.tv_right.setEnabled(true);
						}
					}
					if ("给老师评价".equals(model.name)) {
						holder.tv_right
								.setBackgroundColor(mContext.getResources()
										.getColor(android.R.color.transparent));
						holder.tv_right.setText(model.status + "/3");
						if ("3".equals(model.status)) {
							holder.tv_right.setEnabled(false);
						} else {
							holder.tv_right.setEnabled(true);
						}
					}
					// Only the two share-style rows stay enabled under status "1"; the others keep
					// the disabled state set above, which stops a listener left by an earlier
					// binding from firing.
					if ("分享排名".equals(model.name)) {
						holder.tv_right.setText("查看");
						holder.tv_right.setEnabled(true);
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Utily.go2Activity(mContext,
												CheckRankingActivity.class,
												null, null);
									}
								});
					}
					if ("邀请小伙伴".equals(model.name)) {
						holder.tv_right.setText("分享");
						holder.tv_right.setEnabled(true);
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doShare();
									}
								});
					}
				}
				// Statuses "0", "2" and "3" each run an identical set of checks: an enabled
				// selector background first, then per-name text and click actions.
				if ("0".equals(model.status)) {
					holder.tv_right
							.setBackgroundResource(R.drawable.circle_bg_selector_login);
					holder.tv_right.setEnabled(true);
					holder.tv_right.setClickable(true);
					if ("完善个人资料".equals(model.name)) {
						holder.tv_right.setText("完善");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Both role checks run one after the other, so if both
										// were true two activities would be started.
										if (Constant.isTeacher()) {
											Utily.go2Activity(
													mContext,
													ModifyTeacherInfoActivity.class,
													null, null);
										}
										if (Constant.isStudent()) {
											Utily.go2Activity(
													mContext,
													ModifyStudentInfoActivity.class,
													null, null);
										}
									}
								});

					}
					// Any name containing this substring matches, so more than one row type can
					// share this action.
					if (model.name.contains("绑定")) {
						holder.tv_right.setText("去邀请");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Utily.go2Activity(mContext,
												BindRelativity.class, null,
												null);
									}
								});
					}
					if ("每日签到".equals(model.name)) {
						holder.tv_right.setText("签到");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doSign();
									}
								});
					}
					// The transparent colour must be set after the selector background set above,
					// because the later call replaces it and the counter row shows no button
					// background.
					if ("发作业".equals(model.name)) {
						holder.tv_right
								.setBackgroundColor(mContext.getResources()
										.getColor(android.R.color.transparent));
						if ("3".equals(model.status)) {
							holder.tv_right.setEnabled(false);
						} else {
							holder.tv_right.setEnabled(true);
						}
						// For status "0" this reads "0/3"; only status "3" disables the counter.
						holder.tv_right.setText(model.status + "/3");
					}
					if ("给老师评价".equals(model.name)) {
						holder.tv_right
								.setBackgroundColor(mContext.getResources()
										.getColor(android.R.color.transparent));

						if ("3".equals(model.status)) {
							holder.tv_right.setEnabled(false);
						} else {
							holder.tv_right.setEnabled(true);
						}
						holder.tv_right.setText(model.status + "/3");
					}
					if ("邀请小伙伴".equals(model.name)) {
						holder.tv_right.setText("分享");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doShare();
									}
								});
					}
					if ("分享排名".equals(model.name)) {
						holder.tv_right.setText("查看");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Utily.go2Activity(mContext,
												CheckRankingActivity.class,
												null, null);
									}
								});
					}
				}
				// Same per-name handling as status "0"; a counter row here reads "2/3" and stays
				// enabled.
				if ("2".equals(model.status)) {
					holder.tv_right
							.setBackgroundResource(R.drawable.circle_bg_selector_login);
					holder.tv_right.setEnabled(true);
					holder.tv_right.setClickable(true);
					if ("完善个人资料".equals(model.name)) {
						holder.tv_right.setText("完善");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (Constant.isTeacher()) {
											Utily.go2Activity(
													mContext,
													ModifyTeacherInfoActivity.class,
													null, null);
										}
										if (Constant.isStudent()) {
											Utily.go2Activity(
													mContext,
													ModifyStudentInfoActivity.class,
													null, null);
										}
									}
								});

					}
					if (model.name.contains("绑定")) {
						holder.tv_right.setText("去邀请");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Utily.go2Activity(mContext,
												BindRelativity.class, null,
												null);
									}
								});
					}
					if ("每日签到".equals(model.name)) {
						holder.tv_right.setText("签到");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doSign();
									}
								});
					}
					if ("发作业".equals(model.name)) {
						holder.tv_right
								.setBackgroundColor(mContext.getResources()
										.getColor(android.R.color.transparent));
						if ("3".equals(model.status)) {
							holder.tv_right.setEnabled(false);
						} else {
							holder.tv_right.setEnabled(true);
						}
						holder.tv_right.setText(model.status + "/3");
					}
					if ("给老师评价".equals(model.name)) {
						holder.tv_right
								.setBackgroundColor(mContext.getResources()
										.getColor(android.R.color.transparent));
						if ("3".equals(model.status)) {
							holder.tv_right.setEnabled(false);
						} else {
							holder.tv_right.setEnabled(true);
						}
						holder.tv_right.setText(model.status + "/3");
					}
					if ("邀请小伙伴".equals(model.name)) {
						holder.tv_right.setText("分享");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doShare();
									}
								});
					}
					if ("分享排名".equals(model.name)) {
						holder.tv_right.setText("查看");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Utily.go2Activity(mContext,
												CheckRankingActivity.class,
												null, null);
									}
								});
					}
				}
				// Same per-name handling again, except that the counter rows read "3/3" and are
				// disabled, while the other rows stay enabled under the selector background.
				if ("3".equals(model.status)) {
					holder.tv_right
							.setBackgroundResource(R.drawable.circle_bg_selector_login);
					holder.tv_right.setEnabled(true);
					holder.tv_right.setClickable(true);
					if ("完善个人资料".equals(model.name)) {
						holder.tv_right.setText("完善");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (Constant.isTeacher()) {
											Utily.go2Activity(
													mContext,
													ModifyTeacherInfoActivity.class,
													null, null);
										}
										if (Constant.isStudent()) {
											Utily.go2Activity(
													mContext,
													ModifyStudentInfoActivity.class,
													null, null);
										}
									}
								});

					}
					if (model.name.contains("绑定")) {
						holder.tv_right.setText("去邀请");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Utily.go2Activity(mContext,
												BindRelativity.class, null,
												null);
									}
								});
					}
					if ("每日签到".equals(model.name)) {
						holder.tv_right.setText("签到");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doSign();
									}
								});
					}
					if ("发作业".equals(model.name)) {
						holder.tv_right
								.setBackgroundColor(mContext.getResources()
										.getColor(android.R.color.transparent));
						if ("3".equals(model.status)) {
							holder.tv_right.setEnabled(false);
						} else {
							holder.tv_right.setEnabled(true);
						}
						holder.tv_right.setText(model.status + "/3");
					}
					if ("给老师评价".equals(model.name)) {
						holder.tv_right
								.setBackgroundColor(mContext.getResources()
										.getColor(android.R.color.transparent));
						if ("3".equals(model.status)) {
							holder.tv_right.setEnabled(false);
						} else {
							holder.tv_right.setEnabled(true);
						}
						holder.tv_right.setText(model.status + "/3");
					}
					if ("邀请小伙伴".equals(model.name)) {
						holder.tv_right.setText("分享");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										doShare();
									}
								});
					}
					if ("分享排名".equals(model.name)) {
						holder.tv_right.setText("查看");
						holder.tv_right
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Utily.go2Activity(mContext,
												CheckRankingActivity.class,
												null, null);
									}
								});
					}
				}
			}
			// Model and header rows return the possibly recycled view, so every property set above
			// must be set again on each bind.
			return convertView;
		}
	}

	/**
	 * Builds the share payload and opens ShareActivity with it; the title depends on whether the
	 * user is a student, and both branches use the same content text.
	 */
	private void doShare() {
		ShareBean_ shareBean = new ShareBean_();
		// Sets ShareAddHot to 1 on the bean passed to ShareActivity.
		shareBean.ShareAddHot = 1;
		shareBean.shareUrl = Constant.RequestUrl.AskFriend;
		if (Constant.isStudent()) {
			shareBean.shareTitle = "我在用陪你练练琴，你呢？让进步更快一点";
			shareBean.shareContent = "用了陪你练，学生的成绩”Duang\"一下就提高了，家长超开心，我为陪你练站台";
		} else {
			shareBean.shareTitle = "我为陪你练代言，陪你练，你口袋中的音乐神器。";
			shareBean.shareContent = "用了陪你练，学生的成绩”Duang\"一下就提高了，家长超开心，我为陪你练站台";
		}
		// Appends the link to the content after the role branch, so whatever text is shown also
		// carries the share URL.
		shareBean.shareContent = shareBean.shareContent + shareBean.shareUrl;
		Utily.go2Activity(mContext, ShareActivity.class, shareBean);
	}

	/**
	 * Calls the sign-in request and handles its reply in two steps: the string callback gets the
	 * raw reply, and ResponseProcessUtil then dispatches it to the success or failure callback.
	 */
	private void doSign() {
		SignUtil.doStudentSign(mContext, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				ResponseProcessUtil.doProcessResponse(Result,
						new ResponseCallBack() {

							@Override
							public void doError1_Success() {
								ToastUtils.showCustomToast(mContext, "签到成功");
								doReFreshStatus();
							}

							@Override
							public void doError0() {
								ToastUtils.showCustomToast(mContext, "签到失败");

							}
						});
			}

			@Override
			public void getError() {
				ToastUtils.showCustomToast(mContext, "签到失败");
			}

		});
	}

	/**
	 * Posts an AnyEventType tagged "RefreshPeiPei" with 0 to the default EventBus, so any
	 * subscriber registered there is told to reload.
	 */
	private void doReFreshStatus() {
		EventBus.getDefault().post(
				new AnyEventType("RefreshPeiPei", 0));
	}

}
