/*
 * Shows evaluation comments: each Evaluation fills an lv_work_eva_item row with its content, the
 * author's name and the author's avatar loaded by BitmapUtils. The constructor's list is read
 * live, so callers that change it must call notifyDataSetChanged to redraw.
 */
package com.zenreren.instrumentpracticeteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.entity.Evaluation;

import java.util.ArrayList;

/**
 * 评价list adapter
 */
public class WordEvaAdapter extends BaseAdapter {

	private BitmapUtils bitmapUtils = null;
	private ArrayList<Evaluation> evaluations;
	private Context context;
	
	public WordEvaAdapter(Context context, ArrayList<Evaluation> evaluations) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		this.evaluations = evaluations;
	}
	
	@Override
	public int getCount() {
		// The size of the live list, not a cached count.
		return evaluations.size();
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
		
		// A row is inflated once and its views are kept in a Holder tag for reuse.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.lv_work_eva_item, null);
			holder = new Holder();
			holder.tv_eva_content = (TextView) convertView.findViewById(R.id.tv_eva_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_square_icon = (ImageView) convertView.findViewById(R.id.iv_square_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_eva_content.setText(evaluations.get(position).getContent());
		holder.tv_name.setText(evaluations.get(position).getUser_name());
		// Defaults are set before each display call, so default_head shows while the avatar loads
		// and if the load fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.display(holder.iv_square_icon, evaluations.get(position).getUser_head_icon());
		return convertView;
	}
	
	private final class Holder {
		ImageView iv_square_icon;
		TextView tv_eva_content;
		TextView tv_name;
	}
}
