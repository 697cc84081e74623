/*
 * Fills a plain menu list of item_menu rows from MenuItemModel entries. bindView creates the row
 * and its ViewHolder only when none is recycled, and bindData sets the title, its colour, the icon
 * background and a hidden red point from the model at the same position.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.MenuItemModel;

import java.util.List;

public class MenuAdapter extends MsBaseAdapter {

    public MenuAdapter(Context mContext, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView ll_body) {
        super(mContext, modelList, cellButtonClickListener, ll_body);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_menu, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.iv_red_point = (ImageView) convertView.findViewById(R.id.iv_redpoint);
            convertView.setTag(viewHolder);
        }

        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        // A view without a holder, or a null modelList, leaves the row as it is.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder != null) {
            if (modelList != null) {
                MenuItemModel model = (MenuItemModel) modelList.get(position);
                viewHolder.title.setText(model.title);
                // The colour is set in both branches so a recycled row that showed the
                // teacher-certification entry in red goes back to black.
                if("认证老师".equals(model.title)){
                    viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_red));
                }else{
                     viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_main_black));
                }
                viewHolder.icon.setBackgroundResource(model.bitmap_resource);
                // The red point is hidden on every bind; unlike IndexMenuAdapter there is no
                // unread check here, and the info text is never bound.
                viewHolder.iv_red_point.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }


    class ViewHolder {

        public ImageView icon;
        public TextView title;
        public ImageView iv_red_point;
    }

}
