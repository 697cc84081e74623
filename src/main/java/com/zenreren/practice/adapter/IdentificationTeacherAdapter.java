/*
 * Shows a list of teachers, each row with avatar, name, up to four instrument labels, counts of
 * corrected and well-reviewed homework, and a receiving-homework indicator. bindView inflates a
 * row and caches its views in a ViewHolder tag only when no view is recycled; bindData reads that
 * tag back and fills it from the TeacherModel at the same position. The two count lines are built
 * as HTML font markup by getAllCount and getGoodCount and rendered with Html.fromHtml. The avatar
 * comes from the memory cache when a live bitmap is there, otherwise through syncImageLoader.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.InstrumentsRemoveUtil;
import com.zenreren.practice.view.CircularImage;

import java.util.List;

public class IdentificationTeacherAdapter extends MsBaseAdapter {

    public IdentificationTeacherAdapter(Context mContext, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView lv_parent) {
        super(mContext, modelList, cellButtonClickListener, lv_parent);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder; bindData then overwrites every field the row shows.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_identification_teacher, parent, false);
            viewHolder.homework_all = (TextView) convertView.findViewById(R.id.homewrok_all);
            viewHolder.homework_good = (TextView) convertView.findViewById(R.id.homework_good);
            viewHolder.icon = (CircularImage) convertView.findViewById(R.id.head_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.head_name);
            viewHolder.instrument_one = (TextView) convertView.findViewById(R.id.instrument_one);
            viewHolder.instrument_two = (TextView) convertView.findViewById(R.id.instrument_two);
            viewHolder.instrument_three = (TextView) convertView.findViewById(R.id.instrument_three);
            viewHolder.instrument_four = (TextView) convertView.findViewById(R.id.instrument_four);
            viewHolder.tv_Is_working=(TextView)convertView.findViewById(R.id.tv_status_top);
            viewHolder.iv_VIP=(ImageView)convertView.findViewById(R.id.iv_vip);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        TeacherModel model = (TeacherModel) modelList.get(position);

         // Labels come from the list returned by InstrumentsRemoveUtil.doRemoveUnverified for the
         // teacher's instrument_apply_list, not from the raw list.
         List<Instrument> instruments = InstrumentsRemoveUtil.doRemoveUnverified(model.instrument_apply_list);

        // There are only four label slots. A fifth or later instrument falls into the default case
        // and is not shown. All slots are hidden first: a reused row would otherwise keep its last
        // teacher's. A null or empty list shows no label.
        viewHolder.instrument_one.setVisibility(View.GONE);
        viewHolder.instrument_two.setVisibility(View.GONE);
        viewHolder.instrument_three.setVisibility(View.GONE);
        viewHolder.instrument_four.setVisibility(View.GONE);
        if (instruments != null && instruments.size() > 0) {
            int length = instruments.size();
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        viewHolder.instrument_one.setText(instruments.get(i).name);
                        viewHolder.instrument_one.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        viewHolder.instrument_two.setText(instruments.get(i).name);
                        viewHolder.instrument_two.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        viewHolder.instrument_three.setText(instruments.get(i).name);
                        viewHolder.instrument_three.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        viewHolder.instrument_four.setText(instruments.get(i).name);
                        viewHolder.instrument_four.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }

            }
        }


        viewHolder.name.setText(model.name);
        // Both count lines are HTML strings built by the helpers below and turned into styled text
        // by Html.fromHtml.
        viewHolder.homework_all.setText(Html.fromHtml(getAllCount(model.total_corrected)));
        viewHolder.homework_good.setText(Html.fromHtml(getGoodCount(model.total_good_task)));

        //是否接收作业
      String  is_receive_task=model.is_receive_task;
        // Only the exact string 1 shows the status label and VIP icon; null or any other value
        // makes them INVISIBLE, which keeps their layout space.
        if("1".equals(is_receive_task)){
            viewHolder.tv_Is_working.setVisibility(View.VISIBLE);
            viewHolder.iv_VIP.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_Is_working.setVisibility(View.INVISIBLE);
            viewHolder.iv_VIP.setVisibility(View.INVISIBLE);

        }


        if (model.head_icon != null) {
            // A cached bitmap is used only if it exists and has not been recycled, since drawing a
            // recycled Bitmap throws.
            Bitmap bm = syncImageLoader.getBitmapFromMemory(model.head_icon);
            if (bm != null && !bm.isRecycled()) {
                viewHolder.icon.setImageBitmap(bm);
            } else {
                // Otherwise the image is requested from syncImageLoader with the row position, the
                // shared listener and the target view.
                syncImageLoader.loadImage(position, model.head_icon, imageLoadListener, viewHolder.icon,1);
            }
        } else {
            // Clearing the image keeps a reused row from showing another teacher's avatar when
            // this teacher has none.
            viewHolder.icon.setImageDrawable(null);
        }

    }
/**
 * Wraps count in font tags: the number in one colour, then the fixed text saying that many
 * assignments got good reviews in another. For count 5 the visible text reads 5份作业获得好评. The value
 * is inserted as is, so null becomes the text null and any markup inside it is interpreted.
 */
public String getGoodCount(String count){
    String str="<font color='#ff7c59'>"+count+"</font><font color='#3e464e'>份作业获得好评</font>";
    return str;
}

    /**
     * Three font runs: the label for corrected, the count in its own colour, then the word for
     * assignments. For count 12 the visible text reads 已批改12份作业.
     */
    public String getAllCount(String count){
      String str="<font color='#3e464e'>已批改</font><font color='#84efb7'>"+count+"</font><font color='#3e464e'>份作业</font>";
        return str;
    }
    /**
     * No per-row listeners are attached for this list.
     */
    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    /**
     * Holds the row's views, found once in bindView and read back in bindData through getTag.
     */
    class ViewHolder {
        public TextView homework_all;
        public TextView homework_good;
        public CircularImage icon;
        public TextView name;
        public TextView instrument_one;
        public TextView instrument_two;
        public TextView instrument_three;
        public TextView instrument_four;
        public TextView tv_Is_working;
        public ImageView iv_VIP;
    }

}
