/*
 * Lists homework recordings, each row showing the performer's avatar and name, the course name and
 * the view count from a HomeWorkModel. bindView creates a row and its ViewHolder only when no view
 * is recycled, and bindData fills whatever view it gets from the model at the same position.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.view.CircularImage;

import java.util.List;

public class InterestedAdapter extends MsBaseAdapter {

    public InterestedAdapter(Context mContext, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView lv_parent) {
        super(mContext, modelList, cellButtonClickListener, lv_parent);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_interested, parent, false);
            viewHolder.course_name = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
            viewHolder.see_count = (TextView) convertView.findViewById(R.id.see_count);
            viewHolder.student_name = (TextView) convertView.findViewById(R.id.author_name);

            convertView.setTag(viewHolder);

        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        HomeWorkModel model = (HomeWorkModel) modelList.get(position);

        // Every field is set on each bind, so a reused row shows no stale data; the performer's
        // name gets a prefix meaning performer.
        viewHolder.see_count.setText(model.view_times);
        viewHolder.student_name.setText("演奏者：" + model.student_name);
        viewHolder.course_name.setText(model.courses_name);

        // Avatar loading goes through the inherited loadImage helper.
        loadImage(model.student_head_icon, viewHolder.icon);
    }

    /**
     * No per-row listeners are attached.
     */
    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    class ViewHolder {

        public CircularImage icon;
        public TextView student_name;
        public TextView see_count;
        public TextView course_name;


    }

}
