/*
 * Lists checked homework records built from server maps. Each row shows the course, book, teacher,
 * time, head image and whether the student has viewed the result. Tapping an unviewed item first
 * sends a purchase request for its work_id through ConnectionService, then opens
 * HomeworkCheckDetailsActivity; a viewed item goes straight to that screen. When isSelfHistory is
 * set, the view-status button is hidden. size caches the list length and changes only in the
 * constructor and refreshData.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.HomeworkCheckDetailsActivity;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.practice.view.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckedHomeworkAdapter extends BaseAdapter {
	private String TAG = CheckedHomeworkAdapter.class.getSimpleName();
	private Activity activity;
	private List<Map<String, Object>> datas;
	private boolean isSelfHistory;
	private int size;
	public BitmapUtils bitmapUtils;
	private final int GETPRICE = 1;//获取作业的售价
	private final int GETPURCHASE = 2;//购买作业
	public int clickPosition;

	public CheckedHomeworkAdapter(Activity activity, List<Map<String, Object>> datas, boolean isSelfHistory) {
		MyLog.v(TAG, "BankAdapter()");
		this.activity = activity;
		this.datas = datas;
		this.isSelfHistory = isSelfHistory;
		this.size = datas.size();

		bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
	}
	
	public void refreshData(List<Map<String, Object>> datas){
		this.datas = datas;
		this.size = datas.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return size;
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
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.homework_item, null);
			holder = new Holder();
			holder.headIV = (CircularImage) convertView.findViewById(R.id.head);
			holder.titleTV = (TextView) convertView.findViewById(R.id.title);
			holder.contentTV = (TextView) convertView.findViewById(R.id.content);
			holder.studentTV = (TextView) convertView.findViewById(R.id.student);
			holder.statusTV = (Button) convertView.findViewById(R.id.status);
			holder.timeTV = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.titleTV.setText((String)datas.get(position).get("courses_name"));
		holder.contentTV.setText((String)datas.get(position).get("book_name"));
		
		// A missing or empty teacher name leaves just the label, which also replaces a recycled
		// row's older name.
		String userName = (String)datas.get(position).get("teacher_name");
		if(userName != null && !"".equals(userName)){
			holder.studentTV.setText("老师:" + userName);
		}else{
			holder.studentTV.setText("老师:");
		}
		
		// time_updated is used when it is present and not empty. Otherwise add_time is used, and
		// it must be a numeric string such as "1700000000" because it is parsed as a long before
		// Const.convert.
		String update_time = null;
		if (datas.get(position).get("time_updated") != null) {
			update_time = (String)datas.get(position).get("time_updated");
		}

		if (update_time != null && !update_time.equals("")) {
			holder.timeTV.setText(Const.convert(Long.parseLong((String)datas.get(position).get("time_updated"))));
		} else {
			holder.timeTV.setText(Const.convert(Long.parseLong((String)datas.get(position).get("add_time"))));
		}
		
		// Until the image loads, and if loading fails, default_head is shown, as configured in the
		// constructor.
		bitmapUtils.display(holder.headIV, (String)datas.get(position).get("head_icon"));
		
		// is_student_view must be a Boolean in the map; unboxing a missing value throws
		// NullPointerException.
		if(!(boolean)datas.get(position).get("is_student_view")){
			holder.statusTV.setText("未查阅");
			holder.statusTV.setBackgroundResource(R.xml.selector_yellow_bg);
		}else{
			holder.statusTV.setText("已查阅");
			holder.statusTV.setBackgroundResource(R.xml.selector_blue_bg);
		}
		
		// The button is never set back to VISIBLE. That is consistent only because isSelfHistory
		// is fixed in the constructor for the adapter's whole life.
		if(isSelfHistory){
			holder.statusTV.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDetails(position);
			}
		});

		return convertView;
	}
	
    /**
     * Sends the purchase request only for unviewed homework, then opens the details in every case.
     */
    private void gotoDetails(int position){
		if(!(boolean)datas.get(position).get("is_student_view")){
			sendPurchase(position);
		}
		go2DetailActivity(position);
    }
	

	/**
	 * Passed to ConnectionService as the reply target for the purchase call; it has no overrides,
	 * so it takes no action on messages.
	 */
	Handler handler = new Handler() {};
	
	private void sendPurchase(int position){
    	// The endpoint is built from the shared server base, and wid, the item's work_id, is the
    	// only parameter.
    	String processURL = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/purchase";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("wid", (String)datas.get(position).get("work_id"));
		// GETPURCHASE is the request code passed with this call.
		ConnectionService.getInstance().serviceConn(activity, processURL, param, handler, GETPURCHASE);
	}
	
    /**
     * Public, and it skips the purchase step. It passes work_id, course name, status, logo and
     * name, with type_code fixed to home_see.
     */
    public void go2DetailActivity(final int position){
		Intent intent = new Intent();
		intent.setClass(activity, HomeworkCheckDetailsActivity.class);
		intent.putExtra("workId", (String)datas.get(position).get("work_id"));
		intent.putExtra("title", (String)datas.get(position).get("courses_name"));
		intent.putExtra("status", (String)datas.get(position).get("status"));
		intent.putExtra("icon", (String)datas.get(position).get("logo"));
		intent.putExtra("name", (String)datas.get(position).get("name"));
		intent.putExtra("type_code", "home_see");
		activity.startActivity(intent);
    }

	/**
	 * Caches the row's six child views on its tag.
	 */
	private final class Holder {

		CircularImage headIV;
		TextView titleTV;
		TextView contentTV;
		TextView studentTV;
		Button statusTV;
		TextView timeTV;
	}
}
