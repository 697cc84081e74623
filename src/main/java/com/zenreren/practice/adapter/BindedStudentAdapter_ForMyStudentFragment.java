/*
 * Shows each bound student as a row with avatar, display name and the monthly, single and
 * free-count prices, and lets the teacher edit prices, edit the note name, or open a message
 * session from that row. bindView inflates a row and caches its views in a ViewHolder. bindData
 * fills the row and tags the clickable views with the row position, so the shared onClick can find
 * the student again. Avatars load through a SyncImageLoader, which the scroll listener locks while
 * the list moves and releases for the visible range once it stops. Both save paths show a blocking
 * dialog on the hosting BaseBackActivity, send a request, and on success post a
 * "ReFreshMyStudentFragment" event so the owning screen reloads.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.PnlSecretaryActivity;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.AlertDialog;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.ModifyNoteNameDialog;
import com.zenreren.practice.view.SetPriceDialog;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BindedStudentAdapter_ForMyStudentFragment extends MsBaseAdapter
		implements View.OnClickListener {

	/**
	 * Holds whichever dialog was opened last, the price dialog or the note-name dialog; each click
	 * that opens one replaces it.
	 */
	private AlertDialog alertDialog;
	
	/**
	 * Used by doSavePrice to judge whether the price-update response counts as a success.
	 */
	public ParseJson parseJson;

	public BindedStudentAdapter_ForMyStudentFragment(Context context,
			List<Model> modelList, CellButtonClickListener mListener,ListView listView) {
		super(context, modelList, mListener,listView);
		// The loader is created before the scroll listener is registered, because both that
		// listener and bindData call into it.
		syncImageLoader = new SyncImageLoader(context);
		this.parseJson = new ParseJson(context);
		this.listView = listView;
		// A ListView holds a single OnScrollListener, so setting another one on this list would
		// end the lock/unlock cycle for avatars.
		listView.setOnScrollListener(onScrollListener);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as a tag, so inflation and view lookups
		// happen only for new rows; bindData relies on that tag being present.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_binded_student_for_mystudent_fragment, parent, false);
			
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.tv_auther = (TextView) convertView.findViewById(R.id.tv_studentname);
			holder.tv_single = (TextView) convertView.findViewById(R.id.tv_singleprize);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_monthprize);
			holder.tv_setPrice = (TextView) convertView.findViewById(R.id.tv_setprize);
			holder.iv_edit=(ImageView) convertView.findViewById(R.id.iv_edit);
			holder.tv_free=(TextView) convertView.findViewById(R.id.tv_free);
			holder.tv_send_message=(TextView) convertView.findViewById(R.id.tv_send_message);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		BindedStudent student = (BindedStudent) modelList.get(position);
		
		String htmlMonthStr="";
		
		// A monthly price that parses to zero, such as "0" or "0.00", is shown as 未设置 instead of a
		// number; "30" becomes 包月:30元 with the amount in the highlight color. The string must
		// parse as a float.
		if(0==Float.valueOf(student.price_month)){
			htmlMonthStr=student.price_month;
			htmlMonthStr="包月:<font color='#ff7c59'>"+"未设置"+"</font>";
		}else{
			htmlMonthStr=student.price_month;
			htmlMonthStr="包月:<font color='#ff7c59'>"+htmlMonthStr+"</font>"+"元";
		}
		
		holder.tv_month.setText(Html.fromHtml(htmlMonthStr));
		// The single price and free count are shown as stored, with no zero check, so a free count
		// of "0" prints as 免费:0次.
		holder.tv_single.setText(Html.fromHtml("单次:"+"<font color='#ff7c59'>"+student.price+"</font>"+"元"));
		holder.tv_free.setText(Html.fromHtml("免费:"+"<font color='#ff7c59'>"+student.times_free+"</font>"+"次"));
		
		// The teacher's note name wins over the student's own name whenever it is non-empty.
		if (!TextUtils.isEmpty(student.note_name)) {
			holder.tv_auther.setText(student.note_name);
		}else {
			holder.tv_auther.setText(student.name);
		}
		
		// Tags are rewritten on every bind because rows are recycled; the tag is the only link
		// onClick has back to the student in modelList.
		holder.tv_setPrice.setTag(position);
		holder.tv_setPrice.setOnClickListener(this);

		// A cached bitmap that is still usable is shown at once. Otherwise the load is queued with
		// the row position and the ImageView, and imageLoadListener sets the image when it
		// arrives.
		Bitmap bm = syncImageLoader.getBitmapFromMemory(student.head_icon);
		if (bm != null && !bm.isRecycled()) {
			holder.icon.setImageBitmap(bm);
		} else {
			syncImageLoader.loadImage(position, student.head_icon,
					imageLoadListener, holder.icon,
					1);
		}
		
		holder.iv_edit.setTag(position);
		holder.iv_edit.setOnClickListener(this);
		
		holder.tv_send_message.setTag(position);
		holder.tv_send_message.setOnClickListener(this);
	}

	/**
	 * Clicks are wired in bindData, so nothing is needed here.
	 */
	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {

	}

	/**
	 * Runs when scrolling stops: it limits the loader to the rows on screen and releases it. The
	 * end index is clamped to the last adapter item; with 10 items and a last visible position of
	 * 10, end becomes 9.
	 */
	public void loadImage() {
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scrolling and flinging both lock the loader, so rows do not start loads while
			// the list moves; only the idle state resumes loading.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;

			}
		}

		// Per-frame positions are not needed, because the visible range is read once the list is
		// idle.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	//头像加载完成或失败时的处理，失败时显示默认图标
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		// parent is the ImageView handed to loadImage, so it can be cast back; a null or recycled
		// bitmap falls back to the launcher icon.
		@Override
		public void onImageLoad(Integer t, Bitmap bm, View parent) {
			if (parent != null) {
				if (bm != null && !bm.isRecycled()) {
					((ImageView) parent).setImageBitmap(bm);
				} else {
					((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
				}
			}
		}

		@Override
		public void onError(Integer t, View parent) {
			if (parent != null) {
				((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
			}
		}
	};

	/**
	 * The three branches are separate if statements keyed on view id, and each reads the row
	 * position from the tag set in bindData.
	 */
	@Override
	public void onClick(View v) {
		//设置批改价格
		if (v.getId() == R.id.tv_setprize) {
			// The dialog opens pre-filled with the student's current monthly and single prices.
			// The free count is filled only when it is non-empty, so otherwise that field stays
			// blank.
			int pos = (Integer) v.getTag();
			alertDialog=new SetPriceDialog(mContext);
			alertDialog.builder();
			final EditText et_month=(EditText) alertDialog.getView().findViewById(R.id.et_month);
			final EditText et_single=(EditText) alertDialog.getView().findViewById(R.id.et_single);
			final EditText et_free=(EditText) alertDialog.getView().findViewById(R.id.et_free);
			final CircularImage image=(CircularImage) alertDialog.getView().findViewById(R.id.iv_userhead);
			BindedStudent student=(BindedStudent) modelList.get(pos);
			// A final copy is needed because the anonymous save listener below captures it.
			final BindedStudent student1=student;
			String path=student.head_icon;
			// A null or empty avatar path shows the launcher icon instead of loading.
			if (path != null && !path.equals("")) {
				loadImage(path, image);
			} else {
				image.setImageResource(R.mipmap.ic_launcher);
			}
			et_month.setText(student.price_month);
			et_single.setText(student.price);
			
			if(!TextUtils.isEmpty(student.times_free)){
				et_free.setText(student.times_free);
			}
			alertDialog.setCancelable(false);
			// The title uses the same note-name-first rule as the row.
			String NameStr=TextUtils.isEmpty(student.note_name)?student.name:student.note_name;
			alertDialog.setTitle(NameStr);
			alertDialog.setNegativeButton("取消", new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			// The fields are read when 保存 is pressed, so the values sent are whatever was typed in
			// the dialog, trimmed of surrounding spaces.
			alertDialog.setPositiveButton("保存", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doSavePrice(et_single.getText().toString().trim(),et_month.getText().toString().trim(),
							et_free.getText().toString().trim(),student1);
				}
			});
			alertDialog.show();
			
		}
		
		//编辑备注名，开启了dialog
		if (v.getId() == R.id.iv_edit) {
			// Same dialog steps as the price branch, but with a single input that is pre-filled
			// with the current note name when there is one.
			int pos = (Integer) v.getTag();
			alertDialog=new ModifyNoteNameDialog(mContext);
			alertDialog.builder();
			final EditText et_single=(EditText) alertDialog.getView().findViewById(R.id.et_single);
			final CircularImage image=(CircularImage) alertDialog.getView().findViewById(R.id.iv_userhead);
			BindedStudent student=(BindedStudent) modelList.get(pos);
			final BindedStudent student1=student;
			String path=student.head_icon;
			if (path != null && !path.equals("")) {
				loadImage(path, image);
			} else {
				image.setImageResource(R.mipmap.ic_launcher);
			}
			
			if(!TextUtils.isEmpty(student.note_name)){
				et_single.setText(student.note_name);
			}
			alertDialog.setCancelable(false);
			String NameStr=TextUtils.isEmpty(student.note_name)?student.name:student.note_name;
			alertDialog.setTitle(NameStr);
			alertDialog.setNegativeButton("取消", new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			alertDialog.setPositiveButton("保存", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The trimmed text is sent as it is, so an empty field posts an empty name.
					doSaveNoteName(et_single.getText().toString().trim(),student1);
				}
			});
			alertDialog.show();
			
		}
		//发送消息
		if (v.getId() == R.id.tv_send_message) {
			// The session carries the student's sid and real name, not the note name, and goes to
			// PnlSecretaryActivity under the key "session".
			int pos = (Integer) v.getTag();
			BindedStudent student=(BindedStudent) modelList.get(pos);
			HashMap<String, Serializable> seriParam = new HashMap<>();
			SessionModel mModel = new SessionModel();
			mModel.user_id = student.sid;
			mModel.user_name = student.name;
			seriParam.put("session", mModel);
			
			Utily.go2Activity(mContext, PnlSecretaryActivity.class, null, seriParam);
		}
	}

	/**
	 * 保存学生备注名，给老师用
	 * @param username
	 * @param student
	 */
	private void doSaveNoteName(String username,BindedStudent student){
		((BaseBackActivity)mContext).showDialog();
		
		// Sends the new name together with the student's sid. mContext must be a BaseBackActivity,
		// since the progress dialog and the profile refresh are called on it.
		HashMap<String, String> mMap=new HashMap<String, String>();
		mMap.put("name", username);
		mMap.put("sid", student.sid);
		ConnectionService.getInstance().serviceConn(mContext, Constant.RequestUrl.TEACHER_MODIFY_STUDENT_NICKNAME, mMap, new StringCallBack() {
			
			@Override
			public void getSuccessString(String Result) {
				ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
					
					// On success the profile is refreshed first; the progress dialog is hidden and
					// the refresh event posted only after that refresh reports success.
					@Override
					public void doError1_Success() {
						((BaseBackActivity)mContext).doReFreshProfile(new ReFreshProfileSuccessCallBack() {
							
							@Override
							public void doReFreshSuccess() {
								((BaseBackActivity)mContext).hideDialog();
								
								AnyEventType type = new AnyEventType("ReFreshMyStudentFragment");
								EventBus.getDefault().post(type);
							}
						});
					}
					
					// This error path and the network failure below only hide the progress dialog,
					// with no message to the user.
					@Override
					public void doError0() {
						((BaseBackActivity)mContext).hideDialog();
					}
				});
			}
			
			@Override
			public void getError() {
				((BaseBackActivity)mContext).hideDialog();
			}
		});
	}
	
	//保存修改的价格
	private void doSavePrice(String single,String month,String free,BindedStudent teacher2) {
		((BaseBackActivity) mContext).showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", teacher2.sid);
		params.put("price",single);
		// Only the single price is range-checked: a value above 1000 shows a toast and stops
		// before any request, so 1000 is accepted and 1000.5 is rejected. The monthly price and
		// free count are sent as typed.
		if(NumberUtil.getDoubleValue(single)>1000){
			ToastUtils.showCustomToast(mContext, "单次批改价格不能大于一千");
			((BaseBackActivity) mContext).hideDialog();
		}else{
		params.put("price_month",month);
		params.put("times_free",free);

		ConnectionService.getInstance().serviceConn(mContext,
				Constant.RequestUrl.Teacher_Set_Prize, params,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(Result);
							boolean result = parseJson
									.isCommon(jsonObject);
							// When isCommon accepts the response, a success toast is shown and the
							// refresh event is posted so the list reloads with the new prices.
							if (result) {
								ToastUtils.showCustomToast(mContext,
										"修改批改价格成功");
								((BaseBackActivity) mContext).hideDialog();
								//发送请求刷新mystudent页面
								AnyEventType type = new AnyEventType("ReFreshMyStudentFragment");
								EventBus.getDefault().post(type);

							} else {
								ToastUtils.showCustomToast(mContext,
										"修改批改价格失败");
							}

						} catch (Exception e) {
							// A malformed response lands here with the same failure toast. The
							// finally block hides the progress dialog on every outcome, including
							// success, where it was already hidden above.
							e.printStackTrace();
							ToastUtils.showCustomToast(mContext,
									"修改批改价格失败");
						} finally {
							((BaseBackActivity) mContext).hideDialog();
						}
					}

					// A network failure hides the dialog without a toast.
					@Override
					public void getError() {
						((BaseBackActivity) mContext).hideDialog();
					}
				});
		}
		

	}
	
	/**
	 * Caches a row's views so bindData avoids repeated lookups; tv_setPrice, iv_edit and
	 * tv_send_message are the clickable views that carry position tags.
	 */
	class ViewHolder {
		public ImageView icon;
		public TextView tv_auther, tv_single, tv_month, tv_setPrice,tv_free,tv_send_message;
		public ImageView iv_edit;
	}
}
