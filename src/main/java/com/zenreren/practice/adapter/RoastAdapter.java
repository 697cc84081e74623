/*
 * Shows comment rows with the author's avatar, name, text, update time, and up and down vote
 * counts and icons. bindView inflates a row and keeps its views in a ViewHolder on the tag.
 * bindData fills them from the RoastModel at that position and attaches new click listeners to the
 * up and down areas. A tap changes no data itself. It sends a Message to the Handler passed to the
 * constructor, with what set to ACTION_UP or ACTION_DOWN and obj set to the row position. It sends
 * only when the item has neither vote flag set.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.RoastModel;
import com.zenreren.practice.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RoastAdapter extends MsBaseAdapter {

    /**
     * Sent as Message.what: 1 for an up vote, 2 for a down vote.
     */
    private final int ACTION_UP = 1;
    private final int ACTION_DOWN = 2;
    /**
     * A vote flag equal to "1" selects the pressed icon for that side.
     */
    private String IS_ZAN = "1";
    private String IS_DOWN = "1";
    private String dataformate = "MM-dd HH:mm";
    /**
     * Target for vote Messages. It is set once in the constructor.
     */
    private Handler handler;

    public RoastAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView lv, Handler handler) {
        super(context, modelList, cellButtonClickListener, lv);
        this.handler = handler;
    }

    @Override
    public View bindView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            final ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_roast, parent, false);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.layout_down = (LinearLayout) convertView.findViewById(R.id.layout_down);
            viewHolder.layout_up = (LinearLayout) convertView.findViewById(R.id.layout_up);
            viewHolder.image_up = (ImageView) convertView.findViewById(R.id.image_up);
            viewHolder.image_down = (ImageView) convertView.findViewById(R.id.image_down);
            viewHolder.up_time = (TextView) convertView.findViewById(R.id.text_up);
            viewHolder.down_time = (TextView) convertView.findViewById(R.id.text_down);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public void bindData(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final RoastModel roastModel = (RoastModel) modelList.get(position);

        String time = roastModel.time_update;
        String DateStr = "";
        if (time != null && !time.equals("")){
            // Same seconds-to-milliseconds step: "1500000000" plus "000" gives 1500000000000 ms.
            // Here a value of 0 has no special case and is formatted as a date. Text that is not
            // all digits makes parseLong throw.
            long timeStr = Long.parseLong(time + "000");
            SimpleDateFormat sFormat = new SimpleDateFormat(dataformate);
            DateStr = sFormat.format(new Date(timeStr));
        }
        viewHolder.time.setText(DateStr);
        viewHolder.name.setText(roastModel.name);
        viewHolder.content.setText(roastModel.content);
        // The bitmap in memory is used only if it exists and is not recycled, because a recycled
        // bitmap cannot be drawn. Otherwise syncImageLoader loads it asynchronously into the icon,
        // keyed by position.
        Bitmap bm = syncImageLoader.getBitmapFromMemory(roastModel.head_icon);
        if (bm!= null && !bm.isRecycled()){
            viewHolder.icon.setImageBitmap(bm);
        }else {
            syncImageLoader.loadImage(position, roastModel.head_icon, imageLoadListener, viewHolder.icon, 1);
        }
        viewHolder.down_time.setText(roastModel.down);
        viewHolder.up_time.setText(roastModel.zan);
        // An unset or null flag shows the plain icon.
        if (IS_ZAN.equals(roastModel.is_zan)){
            viewHolder.image_up.setBackgroundResource(R.mipmap.haopin_press);
        }else {
            viewHolder.image_up.setBackgroundResource(R.mipmap.haopin);
        }
        if (IS_DOWN.equals(roastModel.is_down)){
            viewHolder.image_down.setBackgroundResource(R.mipmap.chapin_press);
        }else {
            viewHolder.image_down.setBackgroundResource(R.mipmap.chapin);
        }
        // Listeners are replaced on every bind, so a recycled row's listener always captures the
        // position and model it shows now.
        viewHolder.layout_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = ACTION_UP;
                msg.obj = position;
                // Both flags must be exactly "0". Once either side is voted, taps on both sides
                // send nothing, and a null flag also blocks sending.
                if ("0".equals(roastModel.is_zan) && "0".equals(roastModel.is_down)){
                    handler.sendMessage(msg);
                }
            }
        });

        viewHolder.layout_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = ACTION_DOWN;
                msg.obj = position;
                if ("0".equals(roastModel.is_zan) && "0".equals(roastModel.is_down)){
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    public class ViewHolder {
        public TextView time;
        public CircularImage icon;
        public TextView name;
        public TextView content;
        public TextView down_time;
        public TextView up_time;
        public LinearLayout layout_down;
        public LinearLayout layout_up;
        public ImageView image_up;
        public ImageView image_down;

    }
}
