/*
 * A list adapter for a teacher's table of daily heat levels and the saplings each level earns. It
 * adds a header row at position 0 and a bottom row at the last position around the model rows, and
 * bindView both builds and fills every row, so bindData does nothing. Tapping an enabled claim
 * cell reads the row position from the cell's tag, sends that model's id to the sapling-by-heat
 * endpoint, and reports progress through EventBus events that show a dialog, hide it on failure,
 * or ask for a refresh on success. The bottom row opens UpGradeHotActivity, or is a blank TextView
 * when hidebottom is set.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.UpGradeHotActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.HowToGetPeipei_TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class HowToGetPeipeiAdapterTeacher extends PeipeiAdapter implements View.OnClickListener {
    /**
     * Set only by the five-argument constructor; the four-argument one leaves it false, so the
     * upgrade button row is shown.
     */
    private boolean hidebottom;

    public HowToGetPeipeiAdapterTeacher(Context mContext, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView lv_parent) {
        super(mContext, modelList, cellButtonClickListener, lv_parent);
    }

    public HowToGetPeipeiAdapterTeacher(Context mContext, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView lv_parent,boolean hidebottom) {
        super(mContext, modelList, cellButtonClickListener, lv_parent);
        this.hidebottom=hidebottom;

    }

    @Override
    public int getCount() {
        // Two rows beyond the parent's count: position 0 is the header and the last position is
        // the bottom row, so a data row at position p shows modelList item p - 1. For example a
        // parent count of 3 gives 5 rows: header at 0, items 0 to 2 at positions 1 to 3, bottom
        // row at 4.
        return super.getCount() + 2;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // The bottom row is inflated anew on each call rather than taken from convertView.
        if (position == getCount() - 1) {
            convertView = mLayoutInflater.inflate(R.layout.item_button, parent, false);
            convertView.findViewById(R.id.bt_docash_sampling).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utily.go2Activity(mContext, UpGradeHotActivity.class, null, null);

                }
            });
            // The button row is still inflated and given its listener, then dropped in favour of a
            // blank view carrying the tv_bottom id.
            if( hidebottom){
                TextView mT=new TextView(mContext);//用空白的TextView代替底部按钮
                mT.setId(R.id.tv_bottom);
                convertView=mT;
            }

        } else {
            // A recycled bottom view (blank or button) has no ViewHolder tag. Reusing it would make
            // getTag() below return null.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {//如果使用convertView!=null传来回复bottom视图复用就出错
                ViewHolder viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_howto_get_peipei, parent, false);
                viewHolder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
                viewHolder.tv_middle = (TextView) convertView.findViewById(R.id.tv_middle);
                viewHolder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
                convertView.setTag(viewHolder);
            }
            if (position == getCount() - 1) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg));
            }

            // Even and odd positions get different backgrounds, set on every bind so a reused row
            // does not keep its previous colour.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(0xfff5fffa);
            } else {
                convertView.setBackgroundColor(0xffffffff);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Reset on every bind because rows are recycled; onClick reads this value to find the
            // model.
            holder.tv_right.setTag(position);

            // Header row: fixed column titles for daily heat and saplings, and the claim cell made
            // INVISIBLE, which keeps its layout space.
            if (position == 0) {
                holder.tv_left.setText("热度（每日）");
                holder.tv_middle.setText("陪陪苗");
                holder.tv_right.setVisibility(View.INVISIBLE);
            } else {
                HowToGetPeipei_TeacherModel model = (HowToGetPeipei_TeacherModel) modelList.get(position - 1);
                // Visibility and the claim text are restored here because a recycled view may come
                // from the header or from a claimed row; status 2 then replaces the text.
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_right.setText("领取");

//      0 不领取    1 未领取，可领取   2。 已领取
                if ("0".equals(model.status)) {
                    holder.tv_right.setEnabled(false);
                    holder.tv_right.setClickable(false);

                }
                // Only this status registers the click listener; statuses 0 and 2 disable the cell
                // instead.
                if ("1".equals(model.status)) {
                    holder.tv_right.setClickable(true);
                    holder.tv_right.setEnabled(true);
                    holder.tv_right.setOnClickListener(HowToGetPeipeiAdapterTeacher.this);
                }
                if ("2".equals(model.status)) {
                    holder.tv_right.setClickable(false);
                    holder.tv_right.setEnabled(false);
                    holder.tv_right.setText("已领取");

                }
                holder.tv_left.setText(model.hot);
                holder.tv_middle.setText(model.sapling);

            }

        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {

    }

    @Override
    public void onClick(View v) {
        // The tag stored in bindView is an Integer; the cast unboxes it, and subtracting 1 skips
        // the header row.
        int position = (int) v.getTag();
        HowToGetPeipei_TeacherModel model = (HowToGetPeipei_TeacherModel) modelList.get(position - 1);
        doGetPeipeiByHot(model);

    }


    private void doGetPeipeiByHot(HowToGetPeipei_TeacherModel model) {
        // A show-dialog event goes out before the request; both failure paths post the matching
        // hide event, while success posts a refresh event instead.
        AnyEventType eventType = new AnyEventType("HowToGetPeiPeiShowDialog", 0);
        EventBus.getDefault().post(eventType);
        HashMap<String, String> map = new HashMap<>();
        // The request carries only the model's id.
        map.put("id", model.id);
        ConnectionService.getInstance().serviceConn(mContext, Constant.RequestUrl.GET_SAPLING_BY_HOT, map, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                // The raw response string is handed to ResponseProcessUtil, which calls doError0
                // or doError1_Success.
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        ToastUtils.showCustomToast(mContext, "领取失败");
                        AnyEventType eventType = new AnyEventType("HowToGetPeiPeiHideDialog", 0);
                        EventBus.getDefault().post(eventType);
                    }

                    @Override
                    public void doError1_Success() {
                        ToastUtils.showCustomToast(mContext, "领取成功");
                        AnyEventType eventType = new AnyEventType("HowToGetPeiPeiReFresh", 0);
                        EventBus.getDefault().post(eventType);
                    }

                });
            }

            @Override
            public void getError() {
                AnyEventType eventType = new AnyEventType("HowToGetPeiPeiHideDialog", 0);
                EventBus.getDefault().post(eventType);
                ToastUtils.showCustomToast(mContext, "领取失败");

            }
        });
    }


    /**
     * viewHolder
     */
    class ViewHolder {

        int position;
        /**
         * Left and middle cells show the model's hot and sapling values; the right cell is the
         * claim button whose tag carries the row position.
         */
        TextView tv_left;
        TextView tv_middle;
        TextView tv_right;


    }


}
