/*
 * Shows provinces in a ListView, highlights the row last tapped, and announces the chosen province
 * over EventBus. bindView inflates or reuses a row and records its position in the Holder kept as
 * the view's tag. bindData reads that Holder to set the name and the background. bindEvent makes
 * the whole row call onClick. onClick stores the tapped position, redraws the list so the
 * highlight moves, then posts an AnyEventType carrying the province name and id.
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

public class CityAdapter extends MsBaseAdapter implements View.OnClickListener {

	/**
	 * -1 matches no list position, so no row is highlighted until the first click.
	 */
	private int currentPositon = -1;

	public CityAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener,
					   ListView listView) {
		super(context, modelList, cellButtonClickListener, listView);
	}
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.province_item, null);
			holder = new Holder();
            holder.itemRL = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.remarkTV = (TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Refreshed on every bind because a recycled row can move to a new position, and onClick
		// relies on this value to find the tapped model.
		holder.position = position;
		return convertView;
	}
	@Override
	public void bindData(int position, View convertView, ViewGroup parent) {
		Holder holder = (Holder) convertView.getTag();
		Province model = (Province) modelList.get(position);

		holder.remarkTV.setText(model.name);

        // Black at alpha 75 of 255, roughly 29% opacity, drawn over the selected row.
        if (isCurrentPosition(position)) {
            holder.itemRL.setBackgroundColor(Color.argb(75, 0, 0, 0));
        } else {
            holder.itemRL.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
	}
    private boolean isCurrentPosition(int position) {
        return position == currentPositon;
    }

	@Override
	public void bindEvent (int position, View convertView, ViewGroup parent) {
		// The row view is the click target, so v.getTag() in onClick returns the Holder set in
		// bindView.
		convertView.setOnClickListener(this);
	}

	private void doSelectCity(String id, String name) {
		// The event carries the province name, and the id is set separately in mid.
		AnyEventType anyEventtype = new AnyEventType(name, 2);
		anyEventtype.mid = id;
		EventBus.getDefault().post(anyEventtype);
	}



	@Override
	public void onClick(View v) {
		Holder holder = (Holder) v.getTag();
        // Set before notifyDataSetChanged so the redraw highlights the new row and clears the old
        // one.
        currentPositon = holder.position;
		Province model = (Province) modelList.get(holder.position);
        notifyDataSetChanged();
        doSelectCity(model.id, model.name);
	}

	private class Holder {
		RelativeLayout itemRL;
		TextView remarkTV;
		int position;
	}
}
