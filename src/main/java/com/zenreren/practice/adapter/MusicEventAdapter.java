/*
 * Renders music event rows with a picture sized to a 7:3 width-to-height ratio, a formatted
 * creation time and a collect/uncollect label, and reports taps to the Handler passed in. A share
 * tap sends what 2 with the MusicEventModel as obj. A collection tap sends what 3 when status is
 * "1" and what 1 otherwise, with the row position as obj. The handler decides what happens next;
 * the adapter never changes status itself, so the label changes only when the data changes and
 * rows are rebound.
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
import com.zenreren.practice.modle.MusicEventModel;
import com.zenreren.practice.utily.Utily;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MusicEventAdapter extends MsBaseAdapter {
    /**
     * Must be non-null before any tap, because both click listeners send to it without a check.
     */
    private Handler handler;
    private final int MY_COLLECTION = 1;
    private final int CANCLE_COLLECTION = 3;
    private final int MY_SHARE = 2;
    /**
     * Month-day hour:minute pattern; SimpleDateFormat applies the default locale and time zone.
     */
    private String dataformate = "MM-dd HH:mm";

    public MusicEventAdapter(Context context, List<Model> modelList,
                             CellButtonClickListener cellButtonClickListener, ListView listView, Handler handler) {
        super(context, modelList, cellButtonClickListener, listView);
        this.handler = handler;
    }

    @Override
    public View bindView(int postion, View convetView, ViewGroup parent) {
        if (convetView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convetView = mLayoutInflater.inflate(R.layout.item_music_event, parent, false);
            viewHolder.picture = (ImageView) convetView.findViewById(R.id.icon);
            viewHolder.collection = (TextView) convetView.findViewById(R.id.text_collection);
            viewHolder.share = (TextView) convetView.findViewById(R.id.text_share);
            viewHolder.time = (TextView) convetView.findViewById(R.id.time);
            convetView.setTag(viewHolder);
        }
        return convetView;
    }

    @Override
    public void bindData(final int postion, View convetView, ViewGroup parent) {
        MusicEventModel musicEventModel = (MusicEventModel) modelList.get(postion);
        ViewHolder viewHolder = (ViewHolder) convetView.getTag();

        String time = musicEventModel.time_created;

        String DateStr = "";
        // Null, empty and the literal text "null" leave the time blank; any other non-numeric text
        // makes parseLong throw NumberFormatException.
        if (time != null && !time.equals("") && !time.equals("null")) {
            // Appending "000" turns seconds into milliseconds: "1500000000" becomes 1500000000000.
            long timeStr = Long.parseLong(time + "000");
            SimpleDateFormat sFormat = new SimpleDateFormat(dataformate);
            DateStr = sFormat.format(new Date(timeStr));
        }
        viewHolder.time.setText(DateStr);
        // Status "1" makes the label offer to cancel the collection ("取消收藏"); any other value,
        // including null, offers to collect ("收藏").
        if ("1".equals(musicEventModel.status))
            viewHolder.collection.setText("取消收藏");
        else
            viewHolder.collection.setText("收藏");
        int width = Utily.getWidth(mContext);
        // Example: a width of 1080 gives 1080 * 3 / 7 = 462.86, truncated to a height of 462.
        int height = (int) ((float) width * 3.0 / 7.0);
        // The cast needs the picture's parent in item_music_event to be a LinearLayout; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.picture.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        viewHolder.picture.setLayoutParams(layoutParams);
        Bitmap bm = syncImageLoader.getBitmapFromMemory(musicEventModel.picture);
        if (bm != null && !bm.isRecycled()) {
            viewHolder.picture.setImageBitmap(bm);
        } else {
            //先显示默认图片
            viewHolder.picture.setImageResource(R.mipmap.ic_launcher);
            // The placeholder set just before this keeps a reused row from showing the previous
            // item's picture while the load runs; the row position is passed as the loader's first
            // argument.
            syncImageLoader.loadImage(postion, musicEventModel.picture, imageLoadListener, viewHolder.picture, 1);
        }
    }

    @Override
    public void bindEvent(final int postion, View convetView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convetView.getTag();
        // Final so each listener captures this bind's model. Listeners are replaced on every bind,
        // so a reused row always reports its current item.
        final MusicEventModel musicEventModel = (MusicEventModel) modelList.get(postion);

        //分享
        viewHolder.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = MY_SHARE;
                message.obj = musicEventModel;
                handler.sendMessage(message);
            }
        });
        //收藏取消或收藏
        viewHolder.collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message message = new Message();
                // Unlike the share message, obj here is the Integer position, not the model.
                message.obj = postion;
                if ("1".equals(musicEventModel.status))
                    message.what = CANCLE_COLLECTION;
                else
                    message.what = MY_COLLECTION;
                handler.sendMessage(message);
            }
        });
    }

    class ViewHolder {
        public ImageView picture;
        public TextView collection;
        public TextView share;
        public TextView time;
    }

}
