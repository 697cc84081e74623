/*
 * Lists instrument certification applications stored in shared preferences and lets the user
 * resume one or start a new one. doSetViewLogic parses the stored JSON into mModels and installs a
 * new MyAdapter. It runs from initView and again on every onResume, so the rows are rebuilt from
 * storage each time the screen returns. Each model row has three status buttons, configured by
 * doSetStatus from model.mStatus. With fewer than four models, an extra last row offers a new
 * application. Enabled status buttons and the extra row's button all go through goApply, which
 * opens ApplyForIdentificationActivity with a step value and, when present, the model.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.modle.InstrumentApplyStatus;
import com.zenreren.practice.modle.TeacherInstrumentApplyModel;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.util.HashMap;
import java.util.List;

public class ShowIndentifyActivity extends SystemBarTintBaseActivity implements View.OnClickListener {

    private List<TeacherInstrumentApplyModel> mModels;
    private ListView ll_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_for_indentify_activity);
        initThreeMethod();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doSetViewLogic();
    }

    @Override
    protected void initView() {
        setTitle("我的认证");
        ll_main = (ListView) findViewById(R.id.ll_main);
        doSetViewLogic();

    }

    private void doSetViewLogic() {
        // mModels must be assigned before setAdapter, because the adapter reads the field directly
        // and calls size() on it, so it must not be null.
        mModels = GsonUtil.getBeanListFromString(TeacherInstrumentApplyModel.class, SpUtil.getInstrumentApplyList(context));
        // The null check covers the onResume call if ll_main has not yet been found.
        if (ll_main != null) {
            ll_main.setAdapter(new MyAdapter());

        }
    }

    private void hideBottom() {

    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {

    }

    class ViewHolder {
        TextView tv_title;
        ImageView iv_title;
        Button bt_status1, bt_status2, bt_status3;
    }

    public class MyAdapter extends BaseAdapter {

        // With fewer than 4 models, an extra row offers applying for another instrument
        @Override
        public int getCount() {
            // For example, 2 models give 3 rows, the last being the apply row, while 5 models give
            // 5 rows and no apply row.
            return mModels.size() >= 4 ? mModels.size() : mModels.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // This condition matches getCount: the apply row exists only below four models, and it
            // is always the last position.
            if (position == getCount() - 1 && mModels.size() < 4) {
                // convertView is never reused, so every row is inflated fresh and no button state
                // from another row carries over.
                view = getLayoutInflater().inflate(R.layout.item_apply_for_other_instrument, parent, false);
                Button bt_goonforIdentify = (Button) view.findViewById(R.id.bt_goonforIdentify);
                bt_goonforIdentify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null model with step "-1" starts a new application.
                        goApply(null, "-1");
                    }
                });
            } else {
                view = getLayoutInflater().inflate(R.layout.item_for_applied_instrument, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.iv_title = (ImageView) view.findViewById(R.id.icon);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.bt_status1 = (Button) view.findViewById(R.id.bt_status1);
                holder.bt_status2 = (Button) view.findViewById(R.id.bt_status2);
                holder.bt_status3 = (Button) view.findViewById(R.id.bt_status3);
                view.setTag(holder);
                ViewHolder holder_1 = (ViewHolder) view.getTag();
                // The position indexes mModels directly; this is valid because all model rows come
                // before the apply row.
                TeacherInstrumentApplyModel model = mModels.get(position);
                holder_1.tv_title.setText(model.name);
                loadImage(model.image_url, holder_1.iv_title);
                List<InstrumentApplyStatus> modelstatus = model.mStatus;
                doSetStatus(modelstatus, holder_1, model);
            }
            return view;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_status1:
                // The tag is the row's model, which doSetStatus sets only on buttons it enables;
                // each button passes its own step, "1" to "3".
                goApply(v.getTag(), "1");
                break;
            case R.id.bt_status2:
                goApply(v.getTag(), "2");
                break;
            case R.id.bt_status3:
                goApply(v.getTag(), "3");
                break;
            default:
                break;
        }
    }

    private void goApply(Object object, String posi) {
        // The extras map is built only when there is a model, so the apply row passes null extras.
        HashMap<String, Object> obj = null;
        if (object != null) {
            obj = new HashMap<String, Object>();
            obj.put("model", object);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dontjump", "1");
        map.put("posi", posi);
        Utily.go2Activity(context, ApplyForIdentificationActivity.class, map, obj);
    }


    /**
     * Walks the status list by index: entry 0 drives bt_status1, entry 1 drives bt_status2 and
     * entry 2 drives bt_status3. Entries past index 2 change nothing, and a button with no entry
     * keeps its layout defaults.
     */
    private void doSetStatus(List<InstrumentApplyStatus> modelstatus, ViewHolder holder, TeacherInstrumentApplyModel model) {
        for (int i = 0; i < modelstatus.size(); i++) {
            InstrumentApplyStatus status = modelstatus.get(i);
            // For example, statuses "1" then "-1" leave button 1 disabled as passed, and make
            // button 2 clickable, opening goApply with step "2".
            if ("-1".equals(status.is_accept)) {
                if (i == 0) {
                    holder.bt_status1.setEnabled(true);
                    holder.bt_status1.setText("继续认证");
                    holder.bt_status1.setTag(model);
                    holder.bt_status1.setOnClickListener(this);
                }
                if (i == 1) {
                    holder.bt_status2.setEnabled(true);
                    holder.bt_status2.setText("继续认证");
                    holder.bt_status2.setTag(model);
                    holder.bt_status2.setOnClickListener(this);
                }
                if (i == 2) {
                    holder.bt_status3.setEnabled(true);
                    holder.bt_status3.setText("继续认证");
                    holder.bt_status3.setTag(model);
                    holder.bt_status3.setOnClickListener(this);
                }
            }
            // A status of "0" disables the button and restyles it with red text and a red
            // background.
            if ("0".equals(status.is_accept)) {
                if (i == 0) {
                    holder.bt_status1.setEnabled(false);
                    holder.bt_status1.setText("已提交");
                    holder.bt_status1.setTextColor(getResources().getColor(R.color.text_red));
                    holder.bt_status1.setBackgroundResource(R.drawable.circle_bg_red_c_login);
                }
                if (i == 1) {
                    holder.bt_status2.setEnabled(false);
                    holder.bt_status2.setText("已提交");
                    holder.bt_status2.setTextColor(getResources().getColor(R.color.text_red));
                    holder.bt_status2.setBackgroundResource(R.drawable.circle_bg_red_c_login);
                }
                if (i == 2) {
                    holder.bt_status3.setEnabled(false);
                    holder.bt_status3.setText("已提交");
                    holder.bt_status3.setTextColor(getResources().getColor(R.color.text_red));
                    holder.bt_status3.setBackgroundResource(R.drawable.circle_bg_red_c_login);
                }
            }
            if ("1".equals(status.is_accept)) {
                if (i == 0) {
                    holder.bt_status1.setEnabled(false);
                    holder.bt_status1.setText("已通过");
                }
                if (i == 1) {
                    holder.bt_status2.setEnabled(false);
                    holder.bt_status2.setText("已通过");
                }
                if (i == 2) {
                    holder.bt_status3.setEnabled(false);
                    holder.bt_status3.setText("已通过");
                }
            }
            // This check runs after the status cases, so for instrument_id "25" it overrides the
            // first two buttons, disabling them whatever their status; the third button is never
            // touched.
            if ("25".equals(model.instrument_id)) {
                if (i == 0) {
                    holder.bt_status1.setEnabled(false);
                    holder.bt_status1.setText("无认证");
                }
                if (i == 1) {
                    holder.bt_status2.setEnabled(false);
                    holder.bt_status2.setText("无认证");
                }
            }
        }
    }


}
