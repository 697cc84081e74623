/*
 * Shows a private message thread as chat bubbles, in the reverse order of modelList. Text from the
 * current user goes in the right bubble and text from anyone else in the left. Messages of type
 * "2" also show a picture. bindView inflates a row and tags it with a Holder, and bindData fills
 * that Holder. The adapter handles picture taps itself by opening WebActivity on the picture's
 * detail address. Both bindData and onClick map a list position to modelList index size - position
 * - 1, so the two must stay in step.
 */
package com.zenreren.practice.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.modle.MsBaseAdapterConstrustBean;
import com.zenreren.practice.modle.MusicEventModel;
import com.zenreren.practice.modle.SecretModelBean;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.DateTimeFormat;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.HashMap;

public class SecretMessageAdapter extends MsBaseAdapter implements View.OnClickListener {

    /**
     * All base settings come in one MsBaseAdapterConstrustBean instead of separate arguments.
     */
    public SecretMessageAdapter(MsBaseAdapterConstrustBean bbb) {
        super(bbb);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        Holder h = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.message_detail_item, null);
            h = new Holder();
            h.timeTV = (TextView) convertView.findViewById(R.id.time);
            h.l_contentTV = (TextView) convertView.findViewById(R.id.content_l);
            h.r_contentTV = (TextView) convertView.findViewById(R.id.content_r);
            h.iv_detail_picture = (ImageView) convertView.findViewById(R.id.iv_detail_picture);
            h.ll_detail_withpicture = (LinearLayout) convertView.findViewById(R.id.ll_detail_withpicture);
            convertView.setTag(h);
        } else h = (Holder) convertView.getTag();

        h.position = position;

        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        Holder h = (Holder) convertView.getTag();
        // The order is reversed: with 5 items, position 0 shows index 4 and position 4 shows index
        // 0.
        SecretModelBean model = (SecretModelBean) modelList.get(modelList.size() - position - 1);
        h.timeTV.setText(DateTimeFormat.TimeStampToTime_Student_Comment(model.time_created));

        // Any message_type other than "2", null included, hides the picture block.
        if ("2".equals(model.message_type)) { //图文
            h.ll_detail_withpicture.setVisibility(View.VISIBLE);
            h.l_contentTV.setVisibility(View.GONE);
            // Without picture_ no load starts, and the image view is cleared.
            if (model.picture_ != null) {
                loadImage(model.picture_.picture, h.iv_detail_picture);
            } else {
                h.iv_detail_picture.setImageDrawable(null);
            }
            // The tag holds the adapter position, not the model index. onClick reverses it with
            // the same formula.
            h.iv_detail_picture.setTag(position);
            h.iv_detail_picture.setOnClickListener(this);
        } else {
            h.ll_detail_withpicture.setVisibility(View.GONE);
            h.l_contentTV.setVisibility(View.VISIBLE);
        }

        // This runs after the picture branch and sets both bubbles' visibility again, so it
        // overrides the earlier hiding of l_contentTV.
        if (SpUtil.getUid(mContext).equals(model.from_uid)) {
            h.r_contentTV.setText(model.content);
            h.r_contentTV.setVisibility(View.VISIBLE);
            h.l_contentTV.setVisibility(View.GONE);
        } else {
            h.l_contentTV.setText(model.content);
            h.l_contentTV.setVisibility(View.VISIBLE);
            h.r_contentTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    class Holder {
        TextView timeTV, l_contentTV, r_contentTV;
        ImageView iv_detail_picture;
        LinearLayout ll_detail_withpicture;
        int position;
    }

    /**
     * Returns early when the tapped message has no picture_. Otherwise it wraps the picture's
     * detail_address in a ShareBean_ of type "type_ad" and passes it to WebActivity under the key
     * "mbean".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_detail_picture) {
            int position = (Integer) v.getTag();
            SecretModelBean bean = (SecretModelBean) modelList.get(modelList.size() - position - 1);
            if (bean.picture_ == null) {
                return;
            }
            MusicEventModel model = new MusicEventModel();
            model.detail_address = bean.picture_.detail_address;
            HashMap<String, Serializable> params = new HashMap<String, Serializable>();
            ShareBean_ shareBean_ = new ShareBean_();
            shareBean_.shareUrl = model.detail_address;
            shareBean_.mType = "type_ad";
            if (!"1".equals(model.status)) {
                shareBean_.musicEventModel = model;
            }
            params.put("mbean", shareBean_);
            Utily.go2Activity(mContext, WebActivity.class, null, params);
        }

    }

}
