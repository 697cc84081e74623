/*
 * Lists the teachers bound to the student, each with an avatar, a name, a level badge and an
 * unbind button. bindView inflates item_mybindedteacher through doViewLogic. bindData fills the
 * row and stores the position on the unbind button, and the adapter itself is that button's click
 * listener. A click opens a confirm dialog, and confirming sends an unbind request. On success, a
 * "refreshTeacher" event is posted on EventBus so subscribers can reload the list. Error codes
 * from the server are mapped to toast messages.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.view.ConfirmDialog;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Teacher_LevelTwo_Adapter extends SimpleBaseAdapter_Haixiao implements View.OnClickListener {


    /**
     * Created once in the constructor and reused to read the success flag and error code of each
     * unbind response.
     */
    private final ParseJson parseJson;

    public Teacher_LevelTwo_Adapter(Context context, List<Model> modelList,
                                    CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);

        parseJson = new ParseJson(context);
    }


    class ViewHolder {
        ImageView iv_head;
        TextView tv_userName;
        ImageView iv_level;
        TextView tv_unbind;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled view whose id is rl_nomore_coupon is not reused, because it lacks this
        // adapter's ViewHolder tag.
        if (convertView == null || convertView.getId() == R.id.rl_nomore_coupon) {

            convertView = doViewLogic(parent);
        }
        return convertView;
    }

    @NonNull
    protected View doViewLogic(ViewGroup parent) {
        View convertView;
        ViewHolder holder = new ViewHolder();
        convertView = mLayoutInflater.inflate(R.layout.item_mybindedteacher, parent, false);
        holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_userhead);
        holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
        holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
        holder.tv_unbind = (TextView) convertView.findViewById(R.id.tv_unbind);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        super.bindData(position, convertView, parent);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        TeacherModel model = (TeacherModel) modelList.get(position);
        loadImage(model.head_icon, holder.iv_head);
        holder.tv_userName.setText(model.name);
        dosetLevelIcon(model.instrument_apply_list, holder.iv_level);
        // The position stored in the tag tells onClick which row's teacher to unbind; it is reset
        // on each bind because the view may be recycled.
        holder.tv_unbind.setTag(position);
        holder.tv_unbind.setOnClickListener(this);
    }

    /**
     * Shows the highest level among accepted instruments (is_accept "1"). For example, levels 2
     * accepted and 4 not accepted give 2, so teacher_level_01 is shown. A null iv_level is
     * ignored.
     */
    protected void dosetLevelIcon(List<Instrument> instrument_apply_list, ImageView iv_level) {
        if (iv_level == null) {
            return;
        }
        if (instrument_apply_list == null || instrument_apply_list.size() == 0) {
            // With no instruments the badge is cleared to a transparent color instead of keeping a
            // recycled row's badge.
            iv_level.setImageResource(R.color.transparent);
        } else {
            int level = 0;
            for (int i = 0; i < instrument_apply_list.size(); i++) {
                Instrument is = instrument_apply_list.get(i);
                int level_local = NumberUtil.getIntValue(is.level);
                if ("1".equals(is.is_accept) && level_local > level) {
                    level = level_local;
                }
            }
            // Level 0 means nothing was accepted, so the badge is cleared. Levels above 4 match no
            // case and leave the current image unchanged.
            switch (level) {
                case 0:
                    iv_level.setImageResource(R.color.transparent);
                    break;
                case 1:
                    iv_level.setImageResource(R.mipmap.teacher_level_00);
                    break;
                case 2:
                    iv_level.setImageResource(R.mipmap.teacher_level_01);
                    break;
                case 3:
                    iv_level.setImageResource(R.mipmap.teacher_level_02);
                    break;
                case 4:
                    iv_level.setImageResource(R.mipmap.teacher_level_03);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the unbind button is handled; other views that use this listener are ignored.
        switch (v.getId()) {
            case R.id.tv_unbind:
                final int position = (Integer) v.getTag();
                showUnbindDialog(position);
                break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; only the positive button starts the unbind, and the
     * negative button's listener does nothing.
     */
    private void showUnbindDialog(final int position) {

        ConfirmDialog alertDialog = new ConfirmDialog(mContext);
        alertDialog.builder();
        alertDialog.setCancelable(false);
        alertDialog.setMsg("是否与老师解除绑定?");
        alertDialog.setNegativeButton(mContext.getResources().getString(com.alipay.sdk.app.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUnbind(position);
            }
        });
        alertDialog.show();
    }

    /**
     * Needs mContext to be a BaseActivity so that the progress dialog can be shown and hidden.
     * Both callbacks hide it again.
     */
    private void doUnbind(int position) {
        ((BaseActivity) mContext).showDialog();
        HashMap<String, String> param = new HashMap<>();
        // Sends the teacher's id from the model at the position captured when the dialog was
        // opened.
        param.put("id", ((TeacherModel) modelList.get(position)).id);
        ConnectionService.getInstance().serviceConn(mContext, Constant.RequestUrl.UNBINDTEACHER, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                ((BaseActivity) mContext).hideDialog();
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    // On success the list here is not changed; it is refreshed only through the
                    // EventBus event below.
                    if (check) {
                        ToastUtils.showCustomToast(mContext, "解除成功");
                        AnyEventType type = new AnyEventType("refreshTeacher");
                        EventBus.getDefault().post(type);
                    } else {
                        String errorMsg = parseJson.getErrorInfo(jsonObject);
                        if (errorMsg != null && !errorMsg.equals("")) {
                            // Known error codes get their own toasts. An unknown, null or empty
                            // code shows the generic failure toast.
                            if ("task_unfinish".equals(errorMsg)) {
                                ToastUtils.showCustomToast(mContext, "有作业未完成");

                            } else if ("class_unfinish".equals(errorMsg)) {
                                ToastUtils.showCustomToast(mContext, "有未完成的课程");
                            } else if ("not_allow".equals(errorMsg)) {
                                ToastUtils.showCustomToast(mContext, "不是解绑对象");
                            } else {
                                ToastUtils.showCustomToast(mContext, "解除失败");
                            }
                        } else {
                            ToastUtils.showCustomToast(mContext, "解除失败");
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showCustomToast(mContext, "解除失败");
                }
            }

            @Override
            public void getError() {
                ((BaseActivity) mContext).hideDialog();
                ToastUtils.showCustomToast(mContext, "解除失败");
            }
        });
    }
}
