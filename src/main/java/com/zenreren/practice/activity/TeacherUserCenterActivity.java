/*
 * Shows the teacher's profile as a pull-to-refresh list of student comments, fetched from
 * STUDNET_COMMENT_TEACHER and read as StudentComment models. Row 0 is a header view that hosts
 * TeacherMainPageFragment, so the adapter reports one extra row and data rows read modelList at
 * position minus one. A cropped avatar is uploaded as the "photo" file, the profile is refreshed,
 * and two EventBus events then tell other screens to update. doSetPrice and doInvite are view
 * click handlers that open other screens.
 */
package com.zenreren.practice.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.MsBaseAdapter;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.fragment.TeacherMainPageFragment;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.StudentComment;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.DateTimeFormat;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;
import com.pnl.cropImage.BaseListCropImageActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TeacherUserCenterActivity extends BaseListCropImageActivity {
	private View mHeadView;
	private PullToRefreshListView ll_main;
	private List<Model> mComments = new ArrayList<Model>();
	
	@Override
	protected void initNavBar() {
		hideNavBar();
	}
	@Override
	protected void initView() {
		
	}
	
	@Override
	public void initmListView(ListView listView) {
		super.initmListView(listView);
		refreshListView.getRefreshableView().setBackgroundColor(Color.WHITE);
		// Only pulling from the end of the list is enabled, so the list loads from the bottom and
		// cannot be pulled down from the top.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.getRefreshableView().setDividerHeight(0);
		fillStatusBar();
		hideNavBar();
	}

	@Override
	public void doHandleCropedResult(Bitmap cropBitmap,String cropedPath) {
		// The dialog is hidden on each outcome handled below: on doError0, on getError, or after
		// the profile refresh succeeds.
		showDialog();
		File file = new File(cropedPath);
		ConnectionService.getInstance().serviceConnWithSingleFile(context, Constant.RequestUrl.USER_MODIFY_USER_AVATAR, null,
				"photo", file, new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {

						ResponseProcessUtil.doProcessResponse(Result,
								new ResponseCallBack() {
									@Override
									public void doError0() {
										hideDialog();
									}
									@Override
									public void doError1_Success() {
										// The toast and events wait for the profile refresh to
										// succeed, so the dialog stays up until then.
										doReFreshProfile(new ReFreshProfileSuccessCallBack() {
											@Override
											public void doReFreshSuccess() {
												hideDialog();
												ToastUtils.showCustomToast(context, "修改头像成功");
												//发送刷新页面的消息
												AnyEventType type = new AnyEventType("refreshMoney",0);
												// Both events carry 0 and differ only by name:
												// "refreshMoney" first, then "refreshHead".
												EventBus.getDefault().post(type);
												//刷新我的界面
												AnyEventType type_= new AnyEventType("refreshHead",0);
												EventBus.getDefault().post(type_);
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
	/*
	 * 没用到
	 */
	@Override
	public void rightNavClick() {

	}
	@Override
	public void setOnRightBtnClickListener(View v) {
		
	}

	@Override
	public void dataItemClick(int position) {
		
	}

	@Override
	public void dataLongItemClick(int position) {
		
	}

	@Override
	public BaseAdapter setAdapter() {
		// No cell button listener is passed, and bindEvent below is empty, so rows have no button
		// handling.
		return new StudentCommentAdapter(context, modelList, null, listView);
	}

	@Override
	public String setProcessURL() {
		return Constant.RequestUrl.STUDNET_COMMENT_TEACHER;
	}

	@Override
	public HashMap<String, String> setParams() {
		return null;
	}

	@Override
	public Class<?> setModelClass() {
		return StudentComment.class;
	}

	@Override
	public List<Model> parseDataJson(JSONObject jsonObject) {
		return null;
	}
	class StudentCommentAdapter extends MsBaseAdapter {

		public StudentCommentAdapter(Context context, List<Model> list,
									 CellButtonClickListener l, ListView listView) {
			super(context, list, l, listView);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// 加载HeadView
			if (position == 0) {
				if (mHeadView == null) {
					// The header is inflated and the fragment committed only once; later binds of
					// row 0 reuse mHeadView.
					mHeadView = getLayoutInflater().inflate(R.layout.layout_for_fragment,
							refreshListView.getRefreshableView(), false);
					Fragment mFragment = new TeacherMainPageFragment();
					Bundle bundle = new Bundle();
					// "size" is the comment count when the header is first built, e.g. "5" for
					// five comments, and is not updated on later loads.
					bundle.putString("size", modelList.size()+"");
					mFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_root, mFragment).commit();
				}
				convertView = mHeadView;
			} else if (convertView == null || convertView.getId() != R.id.student_comment_item) {
				convertView = getLayoutInflater().inflate(R.layout.item_student_comment, parent, false);
				ViewHolder mHolder = new ViewHolder();
				mHolder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				mHolder.tv_Time = (TextView) convertView
						.findViewById(R.id.tv_time);
				mHolder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				mHolder.tv_User = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				mHolder.rb_middle = (RatingBar) convertView
						.findViewById(R.id.rb_middle);
				convertView.setTag(mHolder);
			} else {
				ViewHolder tag = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		@Override
		public void bindData(int position, View convertView, ViewGroup parent) {
			// Row 0 is the header and gets no data; row 3 shows modelList.get(2).
			if (position != 0) {
				final ViewHolder viewHolder =(ViewHolder) convertView.getTag();
				StudentComment s_comment = (StudentComment) modelList.get(position - 1);
				viewHolder.tv_User.setText(s_comment.getStudent_name());
				// The star value is parsed as an integer, so a non-numeric string throws
				// NumberFormatException.
				viewHolder.rb_middle.setRating(Integer.valueOf(s_comment.getStar()));
				viewHolder.tv_comment.setText(s_comment.getComment());
				viewHolder.tv_Time.setText(DateTimeFormat
						.TimeStampToTime_Student_Comment(s_comment
								.getAdd_time()));
				// The memory cache is tried first and a recycled bitmap is ignored; otherwise the
				// icon is loaded asynchronously into this row's ImageView.
				Bitmap bm = syncImageLoader.getBitmapFromMemory(s_comment.getStudent_head_icon());
				if (bm != null && !bm.isRecycled()) {
					viewHolder.iv_head.setImageBitmap(bm);
				}else {
					syncImageLoader.loadImage(position, s_comment.student_head_icon,imageLoadListener,viewHolder.iv_head,1);
				}
			}
		}

		@Override
		public void bindEvent(int position, View convertView, ViewGroup parent) {

		}
		private class ViewHolder {
			ImageView iv_head;
			RatingBar rb_middle;
			TextView tv_Time;  
			TextView tv_User;
			TextView tv_comment;
		}

		@Override
		public int getCount() {
			// The extra row is the header, so an empty modelList still gives a count of 1 and the
			// header still shows.
			return super.getCount() + 1;
		}
	}
	public void doSetPrice(View view) {
		HashMap<String, String> mMap = new HashMap<>();
		// SetPrizeActivity is opened with "index" set to "1".
		mMap.put("index", "1");
		Utily.go2Activity(context, SetPrizeActivity.class, mMap, null);
	}
	public void doInvite(View view) {
		Utily.go2Activity(context, BindRelativity.class, null, null);
	}
	@Override
	public void showNodataView() {
		loading_layout.setVisibility(View.GONE);
		refreshListView.setVisibility(View.GONE);
		// The list is reset to empty before message 1 is sent to the handler.
		modelList = new ArrayList<Model>();
		handler.sendEmptyMessage(1);
	}
}
