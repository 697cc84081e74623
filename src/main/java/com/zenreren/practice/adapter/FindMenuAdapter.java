/*
 * Shows menu entries in a ListView, each with an icon, a title and an info line. bindView inflates
 * a row only when there is none to reuse, and it saves the info text's original colors in the
 * ViewHolder. bindData reads that holder and colors the info line by the entry's type. No click
 * handling is attached in bindEvent.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.MenuItemModel;

import java.util.List;

public class FindMenuAdapter extends MsBaseAdapter {


	public FindMenuAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener,
						   ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		// A recycled view is returned unchanged, because its tag already holds the ViewHolder that
		// bindData needs.
		if (convertView == null) {
			ViewHolder viewHolder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.item_find_menu, parent, false);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.info = (TextView) convertView.findViewById(R.id.text_menuInfo);
			// Saved once per inflated row so the default branch in bindData can undo a red or
			// theme color left by an earlier entry in the recycled row.
			viewHolder.defaultInfoColors = viewHolder.info.getTextColors();
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		MenuItemModel menuItemModel = (MenuItemModel) modelList.get(position);
		ViewHolder viewHolder=(ViewHolder) convertView.getTag();
		// The icon is set as the background, not as the image source.
		viewHolder.icon.setBackgroundResource(menuItemModel.bitmap_resource);
		viewHolder.name.setText(menuItemModel.title);
		viewHolder.info.setText(menuItemModel.info);
		// Type 1 uses the theme color and type 2 uses red. Other types get the layout's original color.
		if(menuItemModel.type ==1){
			viewHolder.info.setTextColor(mContext.getResources().getColor(R.color.theme_color));
		}else if(menuItemModel.type ==2){
			viewHolder.info.setTextColor(mContext.getResources().getColor(R.color.text_red));
		}else{
			viewHolder.info.setTextColor(viewHolder.defaultInfoColors);
		}
	}

	@Override
	public void bindEvent(int position, View convertView, ViewGroup parent) {
	}
	
	class ViewHolder{
		public ImageView icon;
		public TextView name;
		/**详细信息**/
		public TextView info;
		public ColorStateList defaultInfoColors;
		
	}
	
}
