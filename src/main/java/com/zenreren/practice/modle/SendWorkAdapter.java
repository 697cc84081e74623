/*
 * Renders each row of a send-panel list from SendActionModel entries and reports button taps
 * through a Handler. bindView inflates item_sendwork only for a fresh view and stores its button
 * and background layout in a ViewHolder tag. bindData and bindEvent both read that tag back with
 * getTag, so they rely on a view that bindView has prepared. Taps make no direct callback; they
 * post an empty message whose what value is the row position plus one.
 */
package com.zenreren.practice.modle;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.MsBaseAdapter;

import java.util.List;

/**
 * <p/>
 * desc:<发送作业适配器>
 */
public class SendWorkAdapter extends MsBaseAdapter {
    private Handler handler;

    public SendWorkAdapter(Context context, List<Model> data, CellButtonClickListener cellButtonClick,
                           ListView list, Handler handler) {
        super(context, data, cellButtonClick, list);
        this.handler = handler;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its ViewHolder tag, so only a fresh view is inflated and
        // tagged; the same view is returned either way.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row use the parent's layout params
            // while leaving the attaching to the list.
            convertView = mLayoutInflater.inflate(R.layout.item_sendwork, parent, false);
            holder.btn_send = (Button) convertView.findViewById(R.id.btn_click);
            holder.layout_back = (RelativeLayout) convertView.findViewById(R.id.layout_back);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        // The cast assumes the entry at this position is a SendActionModel; any other Model
        // subtype throws ClassCastException.
        SendActionModel model = (SendActionModel) modelList.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.layout_back.setBackgroundResource(model.back_resource);
        holder.btn_send.setBackgroundResource(model.btn_resource);
    }

    @Override
    public void bindEvent(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding one keeps the first row from sending 0; for example, tapping row 2 sends
                // message 3 to the handler.
                handler.sendEmptyMessage(position + 1);
            }
        });
    }

    class ViewHolder {
        public RelativeLayout layout_back;
        public Button btn_send;
    }

}
