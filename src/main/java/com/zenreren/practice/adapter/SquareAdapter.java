/*
 * Builds each row of a practice-work feed list from a SquareModel and sends like requests through
 * a caller-supplied Handler. bindView inflates item_square once per recycled row and stores a
 * ViewHolder as the view's tag. bindData and bindEvent read that tag back, so they need a view
 * that bindView produced. bindData fills in the avatar, names, counters, like state, star rating,
 * reward label, status badge and creation time. bindEvent attaches the like click, which posts a
 * ZAN message holding the row's model.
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
import android.widget.RatingBar;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.SquareModel;
import com.zenreren.practice.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SquareAdapter extends MsBaseAdapter {

    /**
     * Caches the row's child views so later binds skip the findViewById lookups.
     */
    class ViewHolder {
        public CircularImage icon;
        public TextView status, name, course_name,peipeimiao, book_name,ping_times, zan_times, view_times, time;
        public ImageView zan_image,hong_icon;
        public LinearLayout layout_zan;
        public RatingBar ratingBar;
    }

    /**
     * Message code set in Message.what for like clicks, so the Handler can tell them apart from
     * its other messages.
     */
    private final int ZAN=1;
    private Handler handler;
    /**
     * SimpleDateFormat pattern for the row time, for example "03-07 14:05".
     */
    private String dataformate="MM-dd HH:mm";
    /**
     * Value of if_zan meaning the current user has already liked this work.
     */
    private String IS_ZAN="1";
    /**
     * The handler receives the like messages built in bindEvent; a null handler would fail on the
     * first like click.
     */
    public SquareAdapter(Context context, List<Model> modelList,
                         CellButtonClickListener cellButtonClickListener, ListView listView, Handler handler) {
        super(context, modelList, cellButtonClickListener, listView);
        this.handler=handler;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no view to recycle; recycled views keep the
        // holder set here.
        if (convertView == null) {

            ViewHolder viewHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.item_square, parent, false);
            viewHolder.icon = (CircularImage) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.book_name = (TextView) convertView.findViewById(R.id.book_name);
            viewHolder.course_name = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.peipeimiao = (TextView) convertView.findViewById(R.id.peipeimiao);
            viewHolder.ping_times = (TextView) convertView.findViewById(R.id.pingyu);
            viewHolder.zan_times = (TextView) convertView.findViewById(R.id.zan);
            viewHolder.view_times = (TextView) convertView.findViewById(R.id.count);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.zan_image = (ImageView) convertView.findViewById(R.id.image_zan);
            viewHolder.layout_zan = (LinearLayout) convertView.findViewById(R.id.layout_zan);
            viewHolder.ratingBar=(RatingBar)convertView.findViewById(R.id.ratingBar);
            viewHolder.hong_icon=(ImageView)convertView.findViewById(R.id.hong_icon);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        // Fails with a ClassCastException if the view did not come from bindView, because the tag
        // would not be this ViewHolder.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        SquareModel model = (SquareModel) modelList.get(position);
        // Uses the in-memory bitmap when it is present and not recycled, and falls back to an
        // async load keyed by position into the same icon view.
        Bitmap bm = syncImageLoader.getBitmapFromMemory(model.student_head_icon);
        if (bm != null && !bm.isRecycled()) {
            viewHolder.icon.setImageBitmap(bm);
        } else {
            syncImageLoader.loadImage(position, model.student_head_icon, imageLoadListener, viewHolder.icon, 1);
        }

        String name=model.student_name;
        // A null or empty student_name falls back to student_note_name.
        if(name!=null&&!name.equals(""))
        {
            viewHolder.name.setText(model.student_name);
        }else
        {
            viewHolder.name.setText(model.student_note_name);
        }

        viewHolder.book_name.setText(model.book_name);
        viewHolder.course_name.setText(model.course_name);
        viewHolder.view_times.setText(model.view_times);
        viewHolder.zan_times.setText(model.zan_times);
        viewHolder.ping_times.setText(model.comment_times);

        // The like icon is set on every bind in both branches, so a recycled row never keeps the
        // previous row's pressed state.
        if(IS_ZAN.equals(model.if_zan))
        {
            viewHolder.zan_image.setBackgroundResource(R.mipmap.zan_press);

        }else
        {
            viewHolder.zan_image.setBackgroundResource(R.mipmap.zan);
        }
        String star=model.star;
        // With no star value the rating bar keeps whatever it showed before. A non-numeric value
        // makes parseInt throw.
        if(star!=null&&!star.equals(""))
        {
            int count=Integer.parseInt(star);
            // Star count, max and rating all equal the value, so the bar is fully filled: "3"
            // gives three of three stars.
            viewHolder.ratingBar.setNumStars(count);
            viewHolder.ratingBar.setMax(count);
            viewHolder.ratingBar.setRating(count);
        }

        if("1".equals(model.if_notice))
        {
            viewHolder.hong_icon.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.hong_icon.setVisibility(View.GONE);
        }

        // A sapling of "0" hides the reward label but keeps its space (INVISIBLE). Any other
        // value, including null, shows the label with that count.
        if("0".equals(model.sapling))
        {
            viewHolder.peipeimiao.setVisibility(View.INVISIBLE);
        }else {

            viewHolder.peipeimiao.setVisibility(View.VISIBLE);
            viewHolder.peipeimiao.setText("悬赏陪陪苗"+model.sapling+"个");

        }
        String status=model.work_status;
        // The status branches below can override the sapling visibility set above. Any other
        // work_status value leaves the badge text, its background and the rating bar as they were.
        if("claimed".equals(status))//已认领
        {

            viewHolder.status.setText(mContext.getResources().getString(R.string.is_cliam));
            viewHolder.status.setBackgroundResource(R.drawable.green_back_cicle);
            viewHolder.peipeimiao.setVisibility(View.INVISIBLE);
            viewHolder.ratingBar.setVisibility(View.GONE);

        }else if("not_claim".equals(status)) //未认领
        {

            viewHolder.status.setText(mContext.getResources().getString(R.string.not_claim));
            viewHolder.status.setBackgroundResource(R.drawable.red_back_cicle);
            // Repeats the sapling rule above, because this branch must decide the reward label's
            // visibility itself.
            viewHolder.peipeimiao.setVisibility("0".equals(model.sapling) ? View.INVISIBLE : View.VISIBLE);
            viewHolder.ratingBar.setVisibility(View.GONE);


        }else if("corrected".equals(status)) //已批改
        {

            // GONE rather than INVISIBLE, so corrected rows give the label's space to the rating
            // bar.
            viewHolder.peipeimiao.setVisibility(View.GONE);
            viewHolder.ratingBar.setVisibility(View.VISIBLE);
            viewHolder.status.setText(mContext.getResources().getString(R.string.is_corrected));
            viewHolder.status.setBackgroundResource(R.drawable.blue_back_cicle);

        }

        String time = model.time_created;

        String DateStr="";
        // A null or empty time_created leaves the time label empty.
        if(time!=null&&!time.equals(""))
        {

            // seconds to milliseconds
            long timeStr = Long.parseLong(time + "000");
            // A new formatter is made on each bind. It uses the device's default locale and time
            // zone.
            SimpleDateFormat sFormat = new SimpleDateFormat(dataformate);

            DateStr = sFormat.format(new java.util.Date(timeStr));
        }

        viewHolder.time.setText(DateStr);

    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final SquareModel model = (SquareModel) modelList.get(position);
        // Stores the row index on the model so that whoever handles the message can find the row
        // again.
        model.position=position;
        // The listener is replaced on every bind, so it always captures the model of the row
        // currently shown.
        viewHolder.layout_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows already liked send nothing, so a repeated tap cannot send a second like
                // request.
                if(!"1".equals(model.if_zan))
                {
                    Message message=new Message();
                    message.what=ZAN;
                    message.obj=model;
                    handler.sendMessage(message);
                }


            }
        });


    }
}
