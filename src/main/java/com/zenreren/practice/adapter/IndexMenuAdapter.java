/*
 * Builds the side menu list, whose rows are chosen by fixed positions and by whether the user is a
 * teacher. Positions 0 and 10 are top bars, position 1 is a profile header filled from SpUtil
 * values, and for teachers position 3 is a zero-height placeholder; the rest are menu items whose
 * views bindView builds and bindData fills from the MenuItemModel at the same index. Building a
 * top bar also posts a changeRoleAndSoOn event on EventBus. bindData adjusts a few items: the
 * unread badge at 4, the role-switch title at 7 and, for teachers, the info text at 5.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.MenuItemModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.view.CircularImage;

import de.greenrobot.event.EventBus;

import java.util.List;

public class IndexMenuAdapter extends MsBaseAdapter {

    public IndexMenuAdapter(Context mContext, List<Model> modelList,
                            CellButtonClickListener cellButtonClickListener, ListView ll_body) {
        super(mContext, modelList, cellButtonClickListener, ll_body);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final View home_item_layout;
        // Top bars are inflated fresh on each call, and each build posts the event, so it fires
        // whenever the list lays out position 0 or 10.
        if (position == 0 || position == 10) {
            AnyEventType type = new AnyEventType("changeRoleAndSoOn");
            EventBus.getDefault().post(type);
            home_item_layout = mLayoutInflater.inflate(R.layout.menu_top, parent, false);
            return home_item_layout;
        } else if (position==3&&Constant.isTeacher()) {
            TextView mTextView=new  TextView(mContext);
            mTextView.setHeight(0);
            mTextView.setId(R.id.tv_null);
            home_item_layout=mTextView;
            return home_item_layout;
        } else if (position == 1) {
            View mView = null;
            if (Constant.isTeacher()) {
                home_item_layout = mLayoutInflater.inflate(R.layout.head_teacher_left, parent, false);
                mView = home_item_layout;
            } else {
                home_item_layout = mLayoutInflater.inflate(R.layout.head_student_left, parent, false);
                mView = home_item_layout;
            }
            TextView tv_peipeimiao = (TextView) home_item_layout.findViewById(R.id.tv_peipei_miao);
            TextView tv_account = (TextView) home_item_layout.findViewById(R.id.tv_account);
            TextView tv_userName = (TextView) home_item_layout.findViewById(R.id.tv_user_name);
            TextView tv_peipei = (TextView) home_item_layout.findViewById(R.id.tv_peipei);
            tv_userName.setText(SpUtil.getUserName(mContext));
            ImageView iv_userhead = (CircularImage) home_item_layout.findViewById(R.id.iv_head);
            loadImage(SpUtil.getHeadUrl(mContext), iv_userhead);
            if (!Constant.isTeacher()) {
                String peipeiTree = SpUtil.getsapling(mContext);
                // A null sapling value leaves the layout's own text in place.
                if (peipeiTree != null) {
                    tv_peipeimiao.setText(peipeiTree + "个");
                }
                tv_account.setText(SpUtil.getCash(mContext) + "元");
            }
            tv_peipei.setText("陪陪号:" + SpUtil.getPeipei(mContext));
            return mView;

        } else if (convertView == null
                || R.id.head_left == convertView.getId()||R.id.ll_head == convertView.getId()||R.id.tv_null == convertView.getId()) {
            convertView = mLayoutInflater.inflate(R.layout.item_menu, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.info = (TextView) convertView.findViewById(R.id.item_info);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.iv_red_point = (ImageView) convertView.findViewById(R.id.iv_redpoint);
            convertView.setTag(viewHolder);
        }

        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        // These rows are filled in bindView, so they are skipped here; other rows still index
        // modelList by raw position, so list entries line up one to one with positions, header
        // slots included.
        if (position == 0 || position == 1 || position == 10) {
            return;
        }
        // The teacher placeholder at position 3 has no tag, so the null check leaves it untouched.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder != null) {
            if (modelList != null) {
                MenuItemModel model = (MenuItemModel) modelList.get(position);
                viewHolder.title.setText(model.title);
                viewHolder.info.setText(model.info);
                viewHolder.icon.setBackgroundResource(model.bitmap_resource);
                // Hidden on every bind so a recycled row does not carry the badge; only position 4
                // can show it.
                viewHolder.iv_red_point.setVisibility(View.INVISIBLE);
                if (position == 4) {
                    doRedPointLogic(viewHolder.iv_red_point);
                }
                // The title becomes the switch label for the other role: switch to teacher version
                // for students, switch to student version otherwise.
                if (position == 7) {
                    if (Constant.isStudent()) {
                        viewHolder.title.setText("换老师版");

                    } else {
                        viewHolder.title.setText("换学生版");

                    }
                }
            }
            // Teachers see a fixed info text meaning +30 ranking heat at position 5, overriding
            // the model's info.
            if(Constant.isTeacher()&&position==5){
                viewHolder.info.setText("+30排名热度");
            }
        }

    }

    private void doRedPointLogic(ImageView hong_icon) {
        if (hong_icon != null) {
            String mUnRead = SpUtil.getUnRead(mContext);
            // The stored unread count is compared as a string: null, empty or 0 hides the dot,
            // anything else shows it.
            if (TextUtils.isEmpty(mUnRead) || "0".equals(mUnRead)) {
                hong_icon.setVisibility(View.INVISIBLE);
            } else {
                hong_icon.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    class ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView info;
        public ImageView iv_red_point;
    }

}
