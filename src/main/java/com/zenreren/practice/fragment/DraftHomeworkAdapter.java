/*
 * Adapts draft homework rows to the list, following MsBaseAdapter's split of work. bindView
 * inflates item_homework_draft only for a new view and caches its three TextViews in a ViewHolder
 * tag. bindData fills in course name, book name and save time for the row, and bindEvent does
 * nothing.
 */
package com.zenreren.practice.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.MsBaseAdapter;
import com.zenreren.practice.modle.DraftHomework;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 草稿作业列表
 *
 */
public class DraftHomeworkAdapter extends MsBaseAdapter {
    /**
     * Month-day and hour:minute with no year, formatted in the device's default time zone.
     */
    private String dataformate = "MM-dd HH:mm";


    public DraftHomeworkAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its tag, so bindData can cast getTag without a check, as long as
        // bindView has run on that view first.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_homework_draft, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.add_time = (TextView) convertView.findViewById(R.id.save_time);
            viewHolder.book_name = (TextView) convertView.findViewById(R.id.book_name);
            viewHolder.course_name = (TextView) convertView.findViewById(R.id.course_name);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }


    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        DraftHomework draftHomework = (DraftHomework) modelList.get(position);
        viewHolder.course_name.setText(draftHomework.course_name);
        viewHolder.book_name.setText(draftHomework.book_name);
        // save_time is held as a string of epoch milliseconds. Null or empty shows a blank time,
        // and a non-numeric value makes parseLong throw NumberFormatException.
        String time = draftHomework.save_time;
        String DateStr = "";
        if (time != null && !time.equals("")) {
            long t = Long.parseLong(time);
            SimpleDateFormat sFormat = new SimpleDateFormat(dataformate);
            DateStr = sFormat.format(new Date(t));
        }
        Log.e("pnl", draftHomework.book_name + "  " + draftHomework.course_name);
        viewHolder.add_time.setText(DateStr);
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    class ViewHolder {
        public TextView course_name;
        public TextView book_name;
        public TextView add_time;
    }
}
