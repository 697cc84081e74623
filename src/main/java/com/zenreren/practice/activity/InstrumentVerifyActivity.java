/*
 * Lets a teacher pick one instrument to submit for verification, or lets a student choose up to
 * three instruments to study, depending on the "fromStudent" intent extra. onCreate reads the
 * extra, loads saved state from preferences, then requests the full instrument list. On success
 * the raw response is cached and parsed into mInstruments, which both grid adapters read on every
 * draw. The save button writes the teacher's pick into the stored VerifyBean, saves the student's
 * picks locally, or posts them to the server, and then announces the change on EventBus.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.callbacks_and_listeners.GetStudentStudyingInstruments;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.VerifyBean;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.InstrumentsReadyUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.SpUtil_Global;
import com.zenreren.practice.utily.UserProfileUtil;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 这个页面被用作两个页面：当作乐器认证界面来说，是对教师的；
 * 学生界面通过传递字段 fromStudent 进行判断。
 */
public class InstrumentVerifyActivity extends SystemBarTintBaseActivity {

    private LinearLayout layout_info;
    private RelativeLayout layout_first;
    private TextView tv_current_verify, tv_choose_instrument;
    private String type_code;//学生那边传来的值
    private String course_name_all;//传来的乐器名称列表。

    /**
     * 已经认证过的乐器
     */
    private List<Instrument> mHaveVerified = new ArrayList<Instrument>();
    /**
     * 所有乐器列表
     */
    private List<Instrument> mInstruments = new ArrayList<Instrument>();
    private TextView tv_verified;
    private TextView tv_bottomhint;
    private String currentSelectId = "-1";//当前选择的项
    /**
     * Grid position of the teacher's pick; -1 means nothing is chosen. It is set by a grid tap or
     * restored from the stored VerifyBean, and rightNavClick checks it against the size of
     * mInstruments before using it.
     */
    private int currentPos = -1;
    /**
     * Assigned only in initView, and in student mode only inside the studying-instruments
     * callback. It can therefore still be null when the instrument list arrives, which is why
     * showmGrid checks for null.
     */
    private MyAdapter adapter;
    private boolean isStudent = false;//true:学生定制乐器。false:老师的乐器
    /**
     * The student's current picks. It starts as the list returned for the instruments the student
     * already studies, and the grid click handler keeps it at three items or fewer.
     */
    private List<Instrument> mCurrentStudentInstrument = new ArrayList<Instrument>();
    private GridView gv_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.acitivity_verify_instrument);
        // A missing intent or extra leaves type_code null, and every mode check then falls through
        // to the teacher path.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            type_code = mIntent.getStringExtra("fromStudent");
        }
        initOtherThings();
        initThreeMethod();
        // 请求乐器列表
        doGetInstrumentList();
    }

    /**
     * Loads the saved state that the views read. In student_music_type mode this is the stored
     * instrument names; otherwise it is the teacher's applied instruments, cut down to accepted
     * ones. currentPos is then taken from the stored VerifyBean in every mode.
     */
    private void initOtherThings() {
        if ("student_music_type".equals(type_code)) {
            course_name_all = SpUtil_Account_independent.getUserInstrumentsName(context);
        } else {
            String strHaveVerified = SpUtil.getInstrumentApplyList(this);
            mHaveVerified = GsonUtil.getBeanListFromString(
                    Instrument.class, strHaveVerified);
            mHaveVerified = removeOnVerified(mHaveVerified);
        }

        // The same stored VerifyBean is read again in rightNavClick, which writes
        // currentInstrumentPosition back into it, so a saved pick is highlighted on the next
        // visit.
        VerifyBean bean = SpUtil_Global.getVerifyBean(this);
        if (!TextUtils.isEmpty("" + bean.currentInstrumentPosition)) {
            currentPos = bean.currentInstrumentPosition;
        }
    }

    /**
     * 从一个乐器列表中去除未认证的选项。只显示通过认证的标签
     */
    private List<Instrument> removeOnVerified(List<Instrument> mHaveVerified) {
        // Keeps only entries whose is_accept is "1", in their original order. A null input gives
        // an empty list, so callers never get null. For example, is_accept values "1", "0", "1"
        // keep the first and third entries.
        List<Instrument> mInstruments = new ArrayList<Instrument>();
        if (mHaveVerified == null) {
            mInstruments = new ArrayList<Instrument>();
        } else {
            for (int i = 0; i < mHaveVerified.size(); i++) {
                Instrument mInstrument = mHaveVerified.get(i);
                if ("1".equals(mInstrument.is_accept)) {
                    mInstruments.add(mInstrument);
                }
            }
        }
        return mInstruments;
    }

    /**
     * Fetches the full instrument list with no parameters while the progress dialog is shown.
     * Every exit of the success callback hides the dialog, including the early return on an empty
     * body, and so does the error callback.
     */
    private void doGetInstrumentList() {
        showDialog();
        String processURL = Constant.RequestUrl.INSTRUMENT_LIST_URL;
        ConnectionService.getInstance().serviceConn(this, processURL, null,
                new StringCallBack() {
                    @Override
                    public void getSuccessString(String Result) {
                        if (TextUtils.isEmpty(Result)) {
                            hideDialog();
                            return;
                        }
                        try {
                            org.json.JSONObject mJSONObject = new org.json.JSONObject(
                                    Result);
                            // An "error" value of "1" marks success here. A missing key throws
                            // JSONException, which is caught and leaves the grid unchanged.
                            String kkk = mJSONObject.get("error").toString();
                            if ("1".equals(kkk)) {
                                // The raw response is cached first because showmGrid reads the
                                // list back from preferences, not from this string.
                                SpUtil.setInstruments(context,
                                        Result);
                                showmGrid();
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideDialog();
                        }
                    }

                    @Override
                    public void getError() {
                        hideDialog();
                    }
                });
    }

    /**
     * Parses the "data" array of the cached response into a new mInstruments list. Adapters read
     * the field on every getCount and getView call, so replacing it and notifying is enough to
     * redraw. Without a "data" array the old list stays.
     */
    private void showmGrid() {
        String resource = SpUtil.getInstruments(this);
        try {
            JSONObject mJSONObject = new JSONObject(resource);
            JSONArray mArray = mJSONObject.optJSONArray("data");
            if (mArray != null) {
                mInstruments = GsonUtil.getBeanListFromString(
                        Instrument.class, mArray.toString());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the grid for one of three modes. type_code "1" and "student_music_type" both switch
     * to student selection; anything else keeps the teacher verification grid. In
     * student_music_type mode the info layout is shown only when a saved course type exists, and
     * the first-time layout is shown otherwise.
     */
    @Override
    protected void initView() {
        layout_first = (RelativeLayout) findViewById(R.id.layout_first);
        layout_info = (LinearLayout) findViewById(R.id.layout_info);
        tv_verified = (TextView) findViewById(R.id.tv_verified);
        tv_bottomhint = (TextView) findViewById(R.id.tv_bottomhint);
        /**
         * 如果是学生的话，就不显示右下角提示
         */
        if (Constant.isStudent()) {
            // INVISIBLE keeps the hint's space in the layout, unlike GONE.
            tv_bottomhint.setVisibility(View.INVISIBLE);
        }
        inittvVeriried();
        if ("1".equals(type_code)) {
            isStudent = true;
            doSutdentLogic();
        } else if ("student_music_type".equals(type_code)) {
            isStudent = true;
            doSutdentLogic();
            String course_type = SpUtil_Account_independent
                    .getUserCourseType(context);
            if (course_type != null && !course_type.equals("")) {
                layout_info.setVisibility(View.VISIBLE);
                layout_first.setVisibility(View.GONE);
            } else {
                layout_info.setVisibility(View.GONE);
                layout_first.setVisibility(View.VISIBLE);
            }
        }

        if (isStudent) {
            // The student's instrument ids come from a comma-separated string. In
            // student_music_type mode this is the account's course type; otherwise it is
            // SpUtil.getType.
            String[] types;
            if ("student_music_type".equals(type_code)) {
                types = SpUtil_Account_independent.getUserCourseType(context)
                        .split(",");
            } else {
                types = SpUtil.getType(context).split(",");
            }

            // For students, the grid adapter and the click handling are installed only inside this
            // callback, once the current picks are known.
            InstrumentsReadyUtil.getStudentStudyingInstruments(
                    new GetStudentStudyingInstruments() {
                        @Override
                        public void getStudyingInstruments(List<Instrument> resultInstruments) {
                            // The returned list becomes the live selection itself, so the click
                            // handler below edits it in place.
                            mCurrentStudentInstrument = resultInstruments;
                            adapter = new MyAdapter_forStudent();
                            gv_main = (GridView) findViewById(R.id.gv_main);
                            gv_main.setAdapter(adapter);
                            gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Instrument mInstrument = mInstruments.get(position);
                                    // contains and remove rely on Instrument.equals. Tapping a
                                    // picked item removes it. A new item is added only while the
                                    // size is at most 2, so with three already picked, a fourth
                                    // tap shows the limit toast instead.
                                    if (mCurrentStudentInstrument.contains(mInstrument)) {
                                        mCurrentStudentInstrument.remove(mInstrument);
                                        showTop(mCurrentStudentInstrument);
                                    } else {
                                        if (mCurrentStudentInstrument.size() <= 2) {
                                            mCurrentStudentInstrument.add(mInstrument);
                                            showTop(mCurrentStudentInstrument);
                                        } else {
                                            ToastUtils.showCustomToast(context, "最多只能选择3种乐器");
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }, context, types);
        } else {
            adapter = new MyAdapter();
            gv_main = (GridView) findViewById(R.id.gv_main);
            gv_main.setAdapter(adapter);
            gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Instrument mInstrument = mInstruments.get(position);
                    // position indexes mInstruments directly, matching getCount. Already verified
                    // instruments can't be picked; any other tap moves the highlight to that
                    // position.
                    if (!mHaveVerified.contains(mInstrument)) {
                        currentPos = position;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the header text from the picks, with each name followed by two spaces; an empty
     * list clears the text.
     */
    private void showTop(List<Instrument> mCurrentStudentInstrument) {
        String mText = "";
        for (int i = 0; i < mCurrentStudentInstrument.size(); i++) {
            mText = mText + mCurrentStudentInstrument.get(i).name + "  ";
        }

        tv_verified.setText(mText);
    }

    private void doSutdentLogic() {
        setTitle("乐器选择");
        tv_current_verify = (TextView) findViewById(R.id.tv_current_verify);
        tv_choose_instrument = (TextView) findViewById(R.id.tv_choose_instrument);
        tv_current_verify.setText("当前所选择乐器");
        tv_choose_instrument.setText("选择您所要学习的乐器");
    }

    /**
     * Appends verified names to the existing text, trimming before each append. For names A and B
     * the text goes from "" to "  A", which is trimmed to "A", and then becomes "A  B".
     */
    private void inittvVeriried() {
        if ("student_music_type".equals(type_code)) {
            tv_verified.setText(course_name_all);
        } else {
            for (int i = 0; i < mHaveVerified.size(); i++) {
                tv_verified.setText(tv_verified.getText().toString().trim() + "  "
                        + mHaveVerified.get(i).name);
            }
        }
    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        setTitle("乐器认证");
        showAndEnableRightButton();
        setRightBtnBackgroundDrawable("保存");
    }

    /**
     * Teacher grid. Verified instruments get the green background and the others get the default
     * drawable. The item at currentPos is painted last, so its colour wins even over a verified
     * one.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mInstruments.size();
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
            ViewHolder holder;
            // A view is inflated only when the grid has none to recycle; after that, the holder
            // stored as the view's tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_instrument_apply, parent, false);
                holder = new ViewHolder();
                holder.tv_kind = (TextView) convertView
                        .findViewById(R.id.tv_kind);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            Instrument mInstruemnt = mInstruments.get(position);
            // Both branches set a background, so a recycled view never keeps the colour from its
            // previous position.
            if (mHaveVerified.contains(mInstruemnt)) {
                convertView.setBackgroundColor(getResources().getColor(R.color.text_color_login_green));
            } else {
                convertView
                        .setBackgroundResource(R.drawable.verify_instrument_n);
            }
            if (currentPos == position) {
                convertView.setBackgroundColor(getResources().getColor(R.color.color_bg));
            }
            holder.tv_kind.setText(mInstruemnt.name);
            return convertView;
        }
    }

    /**
     * Student grid. It reuses the item count from MyAdapter and highlights every currently picked
     * instrument with color_bg, without marking verified ones.
     */
    class MyAdapter_forStudent extends MyAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_instrument_apply, parent, false);
                holder = new ViewHolder();
                holder.tv_kind = (TextView) convertView
                        .findViewById(R.id.tv_kind);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            Instrument mInstruemnt = mInstruments.get(position);
            if (mCurrentStudentInstrument.contains(mInstruemnt)) {
                convertView.setBackgroundColor(getResources().getColor(R.color.color_bg));
            } else {
                convertView
                        .setBackgroundResource(R.drawable.verify_instrument_n);
            }
            holder.tv_kind.setText(mInstruemnt.name);
            return convertView;
        }
    }

    class ViewHolder {
        int position;
        TextView tv_kind;
    }

    /**
     * The save button takes one of three paths depending on the mode. Each path ends in exitThis,
     * except the server path, which closes only after the profile reload succeeds and otherwise
     * stays open.
     */
    @Override
    public void rightNavClick() {
        // 点击能，就直接把乐器id和名称记下来
        if (isStudent) {
            showDialog();
            // 保存或向服务器提交学习乐器的数据
            if ("student_music_type".equals(type_code)) {
                // Builds a comma-separated id list with no trailing comma, using instrument_id and
                // falling back to id when it is empty. For example, a pick with instrument_id "5"
                // followed by one with an empty instrument_id and id "7" gives "5,7". Names are
                // joined with two spaces after each.
                String info = "";
                String instrument_name = "";
                int length = mCurrentStudentInstrument.size();
                Instrument mInstrument;
                for (int i = 0; i < length; i++) {
                    mInstrument = mCurrentStudentInstrument.get(i);
                    instrument_name = instrument_name + mInstrument.name + "  ";
                    if (TextUtils.isEmpty(mInstrument.instrument_id)) {
                        if (i == (length - 1)) {
                            info = info + mInstrument.id;
                        } else {
                            info = info + mInstrument.id + ",";
                        }
                    } else {
                        if (i == (length - 1)) {
                            info = info + mInstrument.instrument_id;
                        } else {
                            info = info + mInstrument.instrument_id + ",";
                        }
                    }

                }
                // In this mode the picks are saved to preferences only and no request is sent;
                // subscribers learn of the change through the change_music_type event.
                SpUtil_Account_independent.setUserCourseType(context, info);
                SpUtil_Account_independent.setUserInstrumentsName(context,
                        instrument_name);
                AnyEventType mEventType = new AnyEventType("change_music_type",
                        1);
                EventBus.getDefault().post(mEventType);
                exitThis();
            } else {
                // Picks are sent as indexed keys instrument[0], instrument[1] and so on, using the
                // same instrument_id-then-id choice as the local path.
                HashMap<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < mCurrentStudentInstrument.size(); i++) {
                    Instrument mInstructment = mCurrentStudentInstrument.get(i);
                    if (TextUtils.isEmpty(mInstructment.instrument_id)) {
                        map.put("instrument[" + i + "]", mInstructment.id);
                    } else {
                        map.put("instrument[" + i + "]", mInstructment.instrument_id);
                    }
                }
                ConnectionService.getInstance().serviceConn(context,
                        Constant.RequestUrl.STUDENT_MODIFY_INSTRUMENT, map, new StringCallBack() {
                            @Override
                            public void getSuccessString(String Result) {
                                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                                    @Override
                                    public void doError0() {
                                        hideDialog();
                                    }

                                    @Override
                                    public void doError1_Success() {
                                        // After the server accepts the change, the refresh event
                                        // is posted and the screen closed only once the profile
                                        // reload succeeds. A failed reload hides the dialog, shows
                                        // a failure toast and keeps the screen open.
                                        UserProfileUtil.doGetUserProfile(context, new StringCallBack() {
                                            @Override
                                            public void getSuccessString(String Result) {
                                                ToastUtils.showCustomToast(context, "修改所学乐器成功");
                                                AnyEventType mEventType = new AnyEventType("refreshBaseStudentActivity", 0);
                                                EventBus.getDefault().post(mEventType);
                                                hideDialog();
                                                exitThis();
                                            }

                                            @Override
                                            public void getError() {
                                                hideDialog();
                                                ToastUtils.showCustomToast(context, "修改所学乐器失败");
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void getError() {
                                hideDialog();
                            }
                        });
            }
        } else {
            // 教师逻辑
            VerifyBean bean = SpUtil_Global.getVerifyBean(this);
            // A position restored from storage may not fit the current list, so it is checked
            // against the list size. Without a valid pick the screen simply closes and the bean is
            // left untouched.
            if (currentPos != -1 && currentPos < mInstruments.size()) {
                Instrument instument = mInstruments.get(currentPos);
                // Stores instrument_id when it is present and id otherwise, together with the
                // position and name. initOtherThings reads the position back on the next visit.
                if (!TextUtils.isEmpty(instument.instrument_id)) {
                    bean.instrument_id = instument.instrument_id;
                } else {
                    bean.instrument_id = instument.id;
                }
                bean.currentInstrumentPosition = currentPos;
                bean.verifyIngInstrumentName = instument.name;
                SpUtil_Global.setVerifyBean(context, bean);
                AnyEventType mEvetType = new AnyEventType("refreshInstrument", 0);
                EventBus.getDefault().post(mEvetType);
                // 直接后退
                exitThis();
            } else {
                exitThis();
            }
        }

    }

    @Override
    protected void initData() {

    }

}
