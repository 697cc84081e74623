/*
 * Lists provinces by name and highlights the one last tapped. bindView inflates or reuses a row
 * and records its current position in the Holder kept on the row's tag. bindData then sets the
 * name and the background from that position, and bindEvent makes the whole row clickable. A tap
 * stores the row's position as the selection, redraws the list so only that row is dimmed, and
 * posts the province id on the default EventBus.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Province;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProvinceAdapter extends MsBaseAdapter implements View.OnClickListener {
    /**
     * -1 matches no list position, so no row is highlighted until the first tap.
     */
    private int currentPositon = -1; //-1 为没有

    public ProvinceAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener,
                           ListView lv) {
        super(context, modelList, cellButtonClickListener, lv);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        Holder h = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.province_item, null);
            h = new Holder();
            h.itemRL = (RelativeLayout) convertView.findViewById(R.id.item);
            h.remarkTV = (TextView) convertView.findViewById(R.id.remark);
            convertView.setTag(h);
        } else h = (Holder) convertView.getTag();
        // This runs on every bind, reused rows included, so a click always maps to the item the
        // row shows now.
        h.position = position;

        return convertView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        Holder h = (Holder) convertView.getTag();
        Province model = (Province) modelList.get(position);

        h.remarkTV.setText(model.name);
        if (isCurrentPosition(position)) {
            // Black at alpha 75 of 255 gives a dim, see-through overlay for the selected row.
            h.itemRL.setBackgroundColor(Color.argb(75, 0, 0, 0));
        } else {
            h.itemRL.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    private boolean isCurrentPosition(int position) {
        return position == currentPositon;
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {
        convertView.setOnClickListener(this);
    }

    private void doGetCity(String id) {
        EventBus.getDefault().post(new AnyEventType(id, 1));

    }

    @Override
    public void onClick(View v) {
        // The listener sits on the row itself, so its tag is the Holder stored in bindView.
        Holder h = (Holder) v.getTag();
        currentPositon = h.position;
        Province model = (Province) modelList.get(h.position);
        // The old row loses the highlight and the new row gains it when the list is redrawn.
        notifyDataSetChanged();
        doGetCity(model.id);
    }

    private class Holder {
        RelativeLayout itemRL;
        TextView remarkTV;
        int position;
    }
}
