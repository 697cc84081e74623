/*
 * Shows each MusicEventModel as a round icon in the item_typerole layout, with a white overlay on
 * every row except the one at index. The icon URL comes from MarketingHelper when
 * magic_key_android is longer than one character, and from model.picture otherwise. The URL then
 * goes through the base loadImage cache-or-load path. setIndex only stores the new index, so the
 * highlight moves when rows are bound again, for example after notifyDataSetChanged.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.MusicEventModel;
import com.zenreren.practice.view.CircularImage;
import com.zxinsight.MarketingHelper;

import java.util.List;

public class MusicActivityAdapter extends MsBaseAdapter {
    private MarketingHelper marketingHelper;//魔窗helper
    /**
     * Position of the row whose white overlay is hidden; it starts at 0, so the first row is
     * highlighted by default.
     */
    private int index = 0;

    public MusicActivityAdapter(Context context, List<Model> modelList,
                                CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);
        // Uses mContext, which the super constructor has just set, so this must come after super.
        marketingHelper = MarketingHelper.currentMarketing(mContext);
    }

    @Override
    public View bindView(int postion, View convetView, ViewGroup parent) {
        if (convetView == null) {
            ViewHolder viewHolder = new ViewHolder();
            // Runs only when there is no row to reuse; the holder keeps the looked-up child views
            // so later binds skip findViewById.
            convetView = mLayoutInflater.inflate(R.layout.item_typerole, parent, false);
            viewHolder.icon = (CircularImage) convetView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convetView.findViewById(R.id.name);
            viewHolder.icon_white = (CircularImage) convetView.findViewById(R.id.icon_white);
            convetView.setTag(viewHolder);
        }
        return convetView;
    }

    @Override
    public void bindData(int postion, View convetView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convetView.getTag();
        MusicEventModel model = (MusicEventModel) modelList.get(postion);

        // Example: with index 2, rows 0, 1 and 3 show the white overlay and row 2 hides it.
        if (postion == index)
            viewHolder.icon_white.setVisibility(View.GONE);
        else
            viewHolder.icon_white.setVisibility(View.VISIBLE);

        String icon_url = "";
        // A key of zero or one character falls back to model.picture; for example "ab" uses the
        // MarketingHelper URL, while "a" uses the picture field.
        if (model.magic_key_android != null && model.magic_key_android.length() > 1) {
            icon_url = marketingHelper.getImageURL(model.magic_key_android);//模窗的图片url地址
        } else {
            icon_url = model.picture;
        }
        loadImage(icon_url, viewHolder.icon);
    }

    @Override
    public void bindEvent(int postion, View convetView, ViewGroup parent) {
    }

    class ViewHolder {
        public CircularImage icon;
        public CircularImage icon_white;
        public TextView name;
    }

    /**
     * Rows read this value only in bindData, so the list must rebind its rows for the change to
     * appear.
     */
    public void setIndex(int index) {
        this.index = index;

    }
}
