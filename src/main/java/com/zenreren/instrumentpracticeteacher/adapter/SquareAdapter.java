/*
 * Feeds the square list on the home page: each Square becomes a row with status, course and book
 * names, view, like and comment counts, and the student's name and avatar. One click listener,
 * built in the constructor, serves the like and comment areas of every row. getView tags each area
 * with its row position, so the listener knows which Square was tapped. Users who are not logged
 * in go to the login screen. Liking posts task_id to /task/zan, and a success reply marks the item
 * as liked, raises its count locally and redraws the list.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.LogUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.instrumentpracticeteacher.MainActivity;
import com.zenreren.instrumentpracticeteacher.SquareDetailsActivity;
import com.zenreren.instrumentpracticeteacher.entity.Square;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广场的list adapter
 */
public class SquareAdapter extends BaseAdapter {

	private BitmapUtils bitmapUtils = null;
	private ArrayList<Square> squares;
	private Context context;
	
	public SquareAdapter(Context context, ArrayList<Square> squares) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		this.squares = squares;
		
		// Built before any getView call so rows can attach it; it reads the row position from the
		// view tag, which getView sets as an Integer.
		itemOnclickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// Like and comment run only for a logged-in user; a tap on either area otherwise
				// starts LoginActivity.
				if (MainActivity.isLogin()) {
					switch(v.getId()) {
					case R.id.ll_like:
						//点击赞
						doZan(pos);
						break;
					case R.id.ll_comment:
						//点击评论
						doComment(pos);
						break;
					}
				} else {
					Intent i=new Intent(SquareAdapter.this.context,LoginActivity.class);
					SquareAdapter.this.context.startActivity(i);
				}
			}
			
		};
	}

	/**
	 * 跳转到课业详细
	 */
	protected void doComment(int pos) {
		// Opens the details screen with the task id and the whole Square as extras; putExtra
		// accepts the Square only because it is Serializable or Parcelable.
		Intent i = new Intent(context, SquareDetailsActivity.class);
		i.putExtra("workId", squares.get(pos).getTask_id());
		i.putExtra("square", squares.get(pos));
		context.startActivity(i);
	}

	/**
	 * 点赞
	 */
	protected void doZan(final int pos) {
		// Skips a position that is no longer in the list, and an item whose if_zan is already "1"
		// sends no request.
		if (squares != null && squares.size() > pos) {
			Square square = squares.get(pos);
			if (square != null) {
				String if_zan = square.getIf_zan();
				if (!"1".equals(if_zan)) {
					String task_id = square.getTask_id();
					RequestParams params = new RequestParams();
					params.addBodyParameter("task_id", task_id);
					// The request is asynchronous; the callbacks look up squares by pos again
					// later, so they act on whatever item sits at that position when the reply
					// arrives.
					DataRetrieve.post(context, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/zan", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failure is only logged; the icon and count stay unchanged, so the
							// user can tap again.
							LogUtil.log.i("onFailure");
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {//errno 为 is_zaned 表示已经点赞
							try {
								JSONObject jo = new JSONObject(response.result);
								String error = jo.optString("errno");
								// Any errno other than is_zaned is taken as a successful like,
								// including a reply that has no errno at all.
								if (!"is_zaned".equals(error)) {
									squares.get(pos).setIf_zan("1");
									String zan_time = squares.get(pos).getZan_times();
									// The count is stored as text: "4" is parsed, raised to 5 and
									// stored back as "5". Text that is not a number throws
									// NumberFormatException, which the JSONException handler does
									// not catch.
									int zan_time_int = Integer.valueOf(zan_time) + 1;
									squares.get(pos).setZan_times(zan_time_int + "");
									notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Reads the live list, so items added to squares appear after notifyDataSetChanged.
		return squares.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		// Each row is inflated once and its views are cached in a Holder tag for reuse.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.lv_main_square_item, null);
			holder = new Holder();
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//任务名称
			holder.tv_disc = (TextView) convertView.findViewById(R.id.tv_disc);//描述
			holder.tv_show = (TextView) convertView.findViewById(R.id.tv_show);//浏览
			holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);//点赞
			holder.tv_feed = (TextView) convertView.findViewById(R.id.tv_feed);//评论
			holder.tv_student_name = (TextView) convertView.findViewById(R.id.tv_student_name);//学生名字
			//图片引入
			holder.iv_square_icon = (ImageView) convertView.findViewById(R.id.iv_square_icon);
			//是否点赞
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			//点赞的layout
			holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
			//评论的layout
			holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The raw status is set first. The three known codes are then replaced by a Chinese label
		// and a matching background, so any other code shows as its raw text.
		holder.tv_state.setText(squares.get(position).getWork_status());
		/*
		 * 按状态显示文字和背景：未认领、已批改、已认领
		 */
		if ("not_claim".equals(squares.get(position).getWork_status())) {
			holder.tv_state.setText("未认领");
			holder.tv_state.setBackgroundResource(R.drawable.btn_not_claim);
		} else if ("corrected".equals(squares.get(position).getWork_status())) {
			holder.tv_state.setText("已批改");
			holder.tv_state.setBackgroundResource(R.drawable.btn_corrected);
		} else if ("claimed".equals(squares.get(position).getWork_status())) {
			holder.tv_state.setText("已认领");
			holder.tv_state.setBackgroundResource(R.drawable.btn_claimed);
		}
		// Both branches set an image, so a recycled row never keeps the like icon of the item it
		// showed before.
		if ("1".equals(squares.get(position).getIf_zan())) {
			holder.iv_zan.setImageResource(R.drawable.good_2);
		} else {
			holder.iv_zan.setImageResource(R.drawable.good);
		}
		holder.tv_name.setText(squares.get(position).getCourse_name());
		holder.tv_disc.setText(squares.get(position).getBook_name());
		holder.tv_show.setText(squares.get(position).getView_times());
		//点赞次数
		holder.tv_like.setText(squares.get(position).getZan_times());
		// Listener and position tag are set again on every bind, because a recycled row must point
		// at its current position and not its old one.
		holder.ll_like.setOnClickListener(itemOnclickListener);
		holder.ll_like.setTag(position);
		holder.ll_comment.setOnClickListener(itemOnclickListener);
		holder.ll_comment.setTag(position);
		holder.tv_feed.setText(squares.get(position).getComment_times());
		holder.tv_student_name.setText(squares.get(position).getStudent_name());
		//配置默认头像
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.display(holder.iv_square_icon, squares.get(position).getStudent_head_icon());
		return convertView;
	}

	//点赞和评论的点击监听
	private View.OnClickListener itemOnclickListener;

	/**
	 * Cached child views of one row, kept as the row's tag.
	 */
	private final class Holder {
		ImageView iv_square_icon;
		TextView tv_state;
		TextView tv_name;
		TextView tv_disc;
		TextView tv_show;
		TextView tv_like;
		TextView tv_feed;
		TextView tv_student_name;
		//是否点赞
		ImageView iv_zan;
		LinearLayout ll_like;
		LinearLayout ll_comment;
	}
}
