/*
 * Shows homework offers as rows with the student's avatar, name, book, course, instrument, reward
 * and creation time. bindView inflates a row once and keeps its seven views in a ViewHolder on the
 * row's tag. bindData reads that tag and fills every view from the SquareModel at the same
 * position. Rows get no click handling, since bindEvent is empty.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.SquareModel;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RenlingHomewrokAdapter extends MsBaseAdapter {

    /**
     * Month, day and 24-hour time, with no year.
     */
    private String dataformate = "MM-dd HH:mm";

    public RenlingHomewrokAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener,
                                  ListView lv) {
        super(context, modelList, cellButtonClickListener, lv);
    }

    @Override
    public View bindView(final int position, View convertView, final ViewGroup parent) {
        // A reused row keeps the tag it got when it was first inflated, so nothing is rebuilt
        // here.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_renling_homework, parent, false);
            viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
            viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.book_name = (TextView) convertView.findViewById(R.id.book_name);
            viewHolder.course_name = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.text_music = (TextView) convertView.findViewById(R.id.text_music);
            viewHolder.text_price = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);

            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        SquareModel squareModel = (SquareModel) modelList.get(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.book_name.setText(squareModel.book_name);
        viewHolder.course_name.setText(squareModel.course_name);
        viewHolder.text_name.setText(squareModel.student_name);
        // Only a non-empty type is looked up. Otherwise text_music is cleared.
        if (squareModel.instrument_type != null && !squareModel.instrument_type.equals("")) {
            String name = Utily.getInstrumentNameFromType(mContext, squareModel.instrument_type);
            viewHolder.text_music.setText(name);
        } else {
            viewHolder.text_music.setText("");
        }
        // For cash "20" the text reads 悬赏：20元.
        viewHolder.text_price.setText("悬赏：" + squareModel.cash + "元");
        // loadImage is inherited from MsBaseAdapter.
        loadImage(squareModel.student_head_icon, viewHolder.icon);

        String time = squareModel.time_created;
        String DateStr ="";
        if (time != null && !time.equals("")){
            // The string is taken as seconds, and appending three zeros as text makes it
            // milliseconds, so "1500000000" becomes 1500000000000. Text that is not all digits
            // makes parseLong throw NumberFormatException.
            long timeStr = Long.parseLong(time + "000");
            SimpleDateFormat sFormat = new SimpleDateFormat(dataformate);
            DateStr = sFormat.format(new Date(timeStr));
            // "0" parses to 0 and shows 无 instead of the 1970 date. A null or empty time leaves
            // the text blank.
            if(timeStr == 0){
                DateStr = "无";
            }
        }
        viewHolder.text_time.setText(DateStr);
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    /**
     * Kept on each row's tag so that bindData does not have to repeat the findViewById lookups.
     */
    class ViewHolder {
        public CircularImage icon;
        public TextView text_name;
        public TextView book_name;
        public TextView course_name;
        public TextView text_music;
        public TextView text_price;
        public TextView text_time;

    }
}
