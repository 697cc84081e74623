/*
 * Fills a grid of teachers from TeacherModel items: bindView inflates item_teacher_grid with a
 * ViewHolder tag, bindData sets the name and avatar, and bindEvent adds no click handling.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.view.CircularImage;

import java.util.List;

public class TeacherGirdAdapter extends MsBaseAdapter {

    public TeacherGirdAdapter(Context context, List<Model> modelList,
                            CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);
    }

    /**
     * Holds the name label and round avatar of one grid cell; it is stored as the view's tag.
     */
    class ViewHolder {
        public TextView name;
        public CircularImage icon;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no view to recycle; a recycled view keeps its tag.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.item_teacher_grid, parent, false);
            viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {

        TeacherModel model = (TeacherModel) modelList.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.name.setText(model.name);

        // A cached bitmap that is not recycled is shown at once. Otherwise the image is loaded
        // asynchronously for this position into the same icon view.
        Bitmap bm = syncImageLoader.getBitmapFromMemory(model.head_icon);

        if (bm != null && !bm.isRecycled()) {
            viewHolder.icon.setImageBitmap(bm);
        } else {
            syncImageLoader.loadImage(position, model.head_icon, imageLoadListener, viewHolder.icon, 1);
        }

    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }
}
