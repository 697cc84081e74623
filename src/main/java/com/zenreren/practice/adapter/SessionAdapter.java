package com.zenreren.practice.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.SessionModel;

import java.util.List;

/**
 * Conversation list. A row with user_id "-1" is the built-in assistant with a fixed name and icon.
 * Other rows show the user's name and remote avatar.
 */
public class SessionAdapter extends MsBaseAdapter {

    public SessionAdapter(Context context, List<Model> modelList,
                          CellButtonClickListener cellButtonClickListener, ListView lv) {
        super(context, modelList, cellButtonClickListener, lv);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_session, parent, false);
            holder = new Holder();
            holder.iv_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.icon_hong = (ImageView) convertView.findViewById(R.id.hong_icon);
            convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();

        holder.position = position;

        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        Holder holder = (Holder) convertView.getTag();
        SessionModel model = (SessionModel) modelList.get(position);
        // Comparing on the literal sends a null user_id to the else branch instead of throwing.
        if ("-1".equals(model.user_id)) {
            holder.tv_user_name.setText("陪你练小秘书");
            holder.iv_icon.setImageResource(R.mipmap.pnl_secretary);
        } else {
            String name = model.user_name;
            Uri uri = null;
            // user_icon must not be null here, because Uri.parse rejects null.
            uri = Uri.parse(model.user_icon);
            holder.tv_user_name.setText(name);
            holder.iv_icon.setImageURI(uri);
        }
        // The red marker shows only for a positive unread count. Zero or negative hides it, which
        // resets recycled rows.
        if (model.count_unread > 0) {
            holder.icon_hong.setVisibility(View.VISIBLE);
        } else holder.icon_hong.setVisibility(View.GONE);
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    private class Holder {
        SimpleDraweeView iv_icon;
        TextView tv_user_name;
        public ImageView icon_hong;
        int position;
    }

    public void onClick(View v) {
        Holder h = (Holder) v.getTag();
    }
}
