/*
 * Lists the strings in arrays as choices, coloring the entry at current_position in the theme
 * color and the others in the main black. Row count and items come from arrays, not from
 * modelList. Each row hides its bottom divider only when it is the last entry. The background
 * switches between alert_bg and the background the row had when it was inflated. Callers change
 * current_position or the choose flag through the setters, and rows pick up the new values when
 * they are bound again.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;

import java.util.List;

public class MusicChooseAdapter extends MsBaseAdapter {
    /**
     * Source of every row's text and of getCount and getItem; a null array gives an empty list.
     */
    private String[] arrays;
    /**
     * Index of the highlighted entry; a value outside the array leaves every row black.
     */
    private int current_position = 0;
    private boolean isChoose = false;

    public MusicChooseAdapter(Context context, List<Model> modelList,
                              CellButtonClickListener cellButtonClickListener, ListView listView, int current_position, String[] arrays) {
        super(context, modelList, cellButtonClickListener, listView);
        this.current_position = current_position;
        this.arrays = arrays;
    }

    @Override
    public View bindView(int postion, View convetView, ViewGroup parent) {
        if (convetView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convetView = mLayoutInflater.inflate(R.layout.item_music_choose, parent, false);
            viewHolder.text_info = (TextView) convetView.findViewById(R.id.type_all);
            viewHolder.view_buttom = convetView.findViewById(R.id.view_bottom);
            // Taken once, at inflation, so the original background can be restored after alert_bg
            // has replaced it on a reused row.
            viewHolder.default_bg = convetView.getBackground();
            convetView.setTag(viewHolder);
        }
        return convetView;
    }

    @Override
    public void bindData(int postion, View convetView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convetView.getTag();

        // postion is always inside arrays here because getCount returns arrays.length.
        viewHolder.text_info.setText(arrays[postion]);

        if (postion == current_position)
            viewHolder.text_info.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        else
            viewHolder.text_info.setTextColor(mContext.getResources().getColor(R.color.text_main_black));
        // Example: with four entries only row 3 hides view_bottom, so no divider is drawn below
        // the last choice.
        if (postion == arrays.length - 1)
            viewHolder.view_buttom.setVisibility(View.GONE);
        else
            viewHolder.view_buttom.setVisibility(View.VISIBLE);

        // When isChoose is true the background is set to alert_bg; otherwise the row's original
        // background is restored.
        if (this.isChoose) {
            convetView.setBackgroundResource(R.drawable.alert_bg);
        } else {
            convetView.setBackgroundDrawable(viewHolder.default_bg);
        }
    }

    @Override
    public void bindEvent(int postion, View convetView, ViewGroup parent) {
    }

    @Override
    public int getCount() {
        // Overrides the base count, so modelList may be null or of any size without affecting how
        // many rows appear.
        return (arrays != null) ? arrays.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return (arrays != null) ? arrays[position] : null;
    }

    class ViewHolder {
        public TextView text_info;
        public View view_buttom;
        public Drawable default_bg;
    }

    /**
     * Rows read this value only in bindData, so visible rows change color when they are bound
     * again.
     */
    public void setCurrent_position(int current_position) {
        this.current_position = current_position;
    }

    /**
     * Takes effect per row on its next bind, which switches between alert_bg and the saved default
     * background.
     */
    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;

    }
}
