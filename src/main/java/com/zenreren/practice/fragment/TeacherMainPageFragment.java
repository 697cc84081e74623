/*
 * Shows the logged-in teacher's own profile page: a header with name, star rating, VIP badge,
 * certified instruments, pricing and a work/rest switch, set on a blurred copy of the avatar.
 * initView binds the views and sends the page request. Its response fills mInstruments, mComments
 * and mTeacherInfo, then loads the avatar. setHeadViewData rebuilds the header from values held in
 * SpUtil, not from that response, and runs on every onResume and after each switch toggle.
 * Event-bus messages reload the avatar or show and hide the empty-comments placeholder.
 */
package com.zenreren.practice.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.ApplyingforcertificateActivity;
import com.zenreren.practice.activity.ModifyUserName;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.IBlurCallBack;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.StudentComment;
import com.zenreren.practice.modle.TeacherInfo;
import com.zenreren.practice.modle.TeacherOtherStudentsStataus;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.InstrumentsRemoveUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.ShareUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;
import com.zenreren.practice.base.BaseBackActivity;
import com.pnl.cropImage.BaseListCropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMainPageFragment extends BaseFragment implements View.OnClickListener {
    private View mHeadView;
    private LinearLayout ll_instrument;
    private LinearLayout ll_setPrice;
    private LinearLayout ll_pei_status;
    /**
     * Comment rows parsed from the page response; after each successful load an empty
     * StudentComment sits at index 0 ahead of the real comments.
     */
    private List<Model> mComments = new ArrayList<Model>();
    private SyncImageLoader syncImageLoader;
    private LinearLayout ll_comment_null;
    private TextView tv_name;
    private TextView tv_showoff;
    private LinearLayout ll_star;
    /**
     * Comment count passed in the fragment arguments as a string; it keeps "0" only when there are
     * no arguments at all, so the empty-comments placeholder shows by default.
     */
    private String size = "0";
    private ImageView iv_head;
    /**
     * Instruments from the page response with unverified ones filtered out; showInstrument draws
     * them into ll_instrument.
     */
    private List<Instrument> mInstruments = new ArrayList<Instrument>();
    /**
     * Teacher data parsed from the whole data object of the response; its head_icon is the avatar
     * used when no explicit URL is given.
     */
    private TeacherInfo mTeacherInfo;
    private LinearLayout ll_bg;
    private TextView tv_unbindPrice;
    private TextView tv_correct_time;
    private TextView tv_above_ll_head;
    private TextView tv_modify_name;
    private TextView tv_modify_instrument_veryfy;
    private TextView tv_status_middle;
    private TextView tv_status_top;
    private CheckBox cb_setStatus;
    private ImageView iv_vip;
    private PullToRefreshListView ll_main;
    private View view_leftbtn;

    @Override
    protected int getViewId() {
        return R.layout.layout_head;
    }

    @Override
    protected void initView() {
        initHeadView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the bundle exists but has no "size" key, getString returns null, which does not
            // equal "0", so the placeholder is hidden.
            size = bundle.getString("size");
        }
        if ("0".equals(size)) {
            this.showCommentNull(View.VISIBLE);
        } else {
            this.showCommentNull(View.GONE);
        }

        // The request is sent only after the views are bound, because its callbacks write into
        // ll_instrument and iv_head.
        doLoadTeacherPage();
    }

    private void initHeadView() {
        ll_comment_null = (LinearLayout) findViewById(R.id.ll_comment_null);
        tv_above_ll_head = (TextView) findViewById(R.id.tv_above_ll_head);
        ll_setPrice = (LinearLayout) findViewById(R.id.ll_setPrice);
        ll_pei_status = (LinearLayout) findViewById(R.id.ll_pei_status);
        ll_star = (LinearLayout) findViewById(R.id.ll_star);
        tv_name = (TextView) findViewById(R.id.name);
        tv_showoff = (TextView) findViewById(R.id.text_head_right);
        tv_unbindPrice = (TextView) findViewById(R.id.tv_bind_prize);
        tv_correct_time = (TextView) findViewById(R.id.modify_time);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        ll_instrument = (LinearLayout) findViewById(R.id.ll_instrument);
        iv_head = (ImageView) findViewById(R.id.iv_userhead);
        iv_head.setOnClickListener(this);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_status_top = (TextView) findViewById(R.id.tv_status_top);
        tv_status_middle = (TextView) findViewById(R.id.tv_wrok_status_middle);
        view_leftbtn = findViewById(R.id.image_head_back);
        view_leftbtn.setOnClickListener(this);

        tv_modify_name = (TextView) findViewById(R.id.tv_modify_name);
        tv_modify_name.setOnClickListener(this);
        tv_modify_instrument_veryfy = (TextView) findViewById(R.id.tv_modify_instrument_veryfy);
        tv_modify_instrument_veryfy.setOnClickListener(this);

        cb_setStatus = (CheckBox) findViewById(R.id.cb_setStatus);
    }

    private void setHeadViewData() {
        // Role "3" gets the VIP badge; any other role hides it and replaces the pricing block with
        // the set-price layout through doSetViewNotVip.
        if ("3".equals(SpUtil.getRolel_ConsideringVerifiedInstrument(activity))) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.INVISIBLE);
            doSetViewNotVip();
        }

        TeacherOtherStudentsStataus status = SpUtil.getOtherStudent_Status(activity);
        // The switch is set from the stored isPei flag; on the first call no listener is attached
        // yet, so this does not post a status change.
        if ("1".equals(status.isPei)) {
            cb_setStatus.setChecked(true);
            tv_status_middle.setText("正在工作");
            tv_status_top.setVisibility(View.VISIBLE);
        } else {
            cb_setStatus.setChecked(false);
            tv_status_middle.setText("正在休息");
            tv_status_top.setVisibility(View.INVISIBLE);
        }
        // The listener is attached only after the initial setChecked, and later runs of this
        // method find it still attached, which is why the failure paths in doSetstatus clear it
        // before redrawing.
        cb_setStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                doSetstatus(isChecked);
            }
        });

        // time and single come from getOtherStudent_Status, while the price and time texts below
        // read getPeiStatus.
        double time = NumberUtil.getDoubleValue(status.time);
        double single_not_bind = NumberUtil.getDoubleValue(status.single);
        if (time == 0 || single_not_bind == 0) {
            // hide the work status switch when no time or price is set
            ((View) cb_setStatus.getParent()).setVisibility(View.GONE);
        } else {
            ((View) cb_setStatus.getParent()).setVisibility(View.VISIBLE);
        }

        TeacherOtherStudentsStataus stataus = SpUtil.getPeiStatus(activity);

        String unbindText = "非绑定学生单次批改价格：" + stataus.single + "元";
        Spannable spanned_unbind = new SpannableString(unbindText);
        // The prefix is 12 characters long, so the coloured span starts right after the colon and
        // covers exactly the price; with single "30" the text ends "：30元" and characters 12 to 13
        // are coloured.
        spanned_unbind.setSpan(new ForegroundColorSpan(0xFFFF7C59), 12, 12 + stataus.single.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // time is stored in seconds and shown as whole hours by integer division: "7200" gives 2,
        // "5400" gives 1.
        String correctText = "批改耗时：" + NumberUtil.getIntValue(stataus.time).intValue() / 3600 + "小时";
        Spannable spanned_correct = new SpannableString(correctText);
        // The span length is recomputed from the same hour value, so "批改耗时：2小时" colours only the
        // digit at index 5.
        spanned_correct.setSpan(new ForegroundColorSpan(0xFFFF7C59), 5, 5 + ((NumberUtil.getIntValue(stataus.time).intValue()) / 3600 + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_unbindPrice.setText(spanned_unbind);
        tv_correct_time.setText(spanned_correct);

        tv_showoff.setOnClickListener(this);

        tv_name.setText(SpUtil.getUserName(activity));

        // The average rating is truncated, not rounded: "4.7" draws 4 stars.
        int star_i = NumberUtil.getDoubleValue(SpUtil.getAverageStar(activity)).intValue();

        // Old stars are removed first because this method runs on every resume and refresh;
        // without this the stars would pile up.
        ll_star.removeAllViews();
        for (int i = 0; i < star_i; i++) {

            ImageView iv = new ImageView(activity);

            // Each star is a fixed 20dp square, converted to pixels for the current screen
            // density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BitmapUtil.dip2px(activity, 20),
                    BitmapUtil.dip2px(activity, 20));

            iv.setLayoutParams(lp);

            iv.setImageResource(R.mipmap.star_yellow);

            ll_star.addView(iv);
        }
    }

    private void doSetViewNotVip() {
        if (ll_instrument != null) {
        }

        // Non-VIP teachers lose the work-status row and the text above the header.
        ll_pei_status.setVisibility(View.GONE);

        tv_above_ll_head.setVisibility(View.GONE);

        // 删除其他视图

        ll_setPrice.removeAllViews();

        // Passing the parent with attachToRoot false gives the view the container's layout params
        // without adding it, so the explicit addView below adds it exactly once.
        View view = activity.getLayoutInflater().inflate(R.layout.item_setprize, ll_setPrice, false);

        ll_setPrice.addView(view);
    }

    private void doSetstatus(boolean isChecked) {
        // The checkbox stays disabled until the request settles, so repeated taps cannot send
        // overlapping updates.
        cb_setStatus.setEnabled(false);
        pd.setMessage("");
        showDialog();
        HashMap<String, String> mMap = new HashMap<String, String>();
        if (isChecked) {
            mMap.put("is_receive_task", "1");
        } else {
            mMap.put("is_receive_task", "0");
        }

        TeacherOtherStudentsStataus status = SpUtil.getOtherStudent_Status(activity);
        mMap.put("price_once", status.single);
        // The request sends the stored price and the timeout in whole hours; a stored time of
        // "10800" is sent as "3".
        mMap.put("timeout", (NumberUtil.getIntValue(status.time).intValue() / 3600) + "");

        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.TEACHER_PEILIAN_INFO, mMap,
                new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                            @Override
                            public void doError0() {
                                // Clearing the listener first stops ReFreshMView's setChecked,
                                // which resets the switch from the stored status, from firing
                                // doSetstatus again; setHeadViewData then attaches a new listener.
                                cb_setStatus.setOnCheckedChangeListener(null);
                                ReFreshMView();
                                cb_setStatus.setEnabled(true);
                                hidemDialog();
                                ToastUtils.showCustomToast(activity, "修改陪练状态失败");
                            }

                            @Override
                            public void doError1_Success() {

                                // The switch is re-enabled and the header redrawn only once the
                                // profile refresh reports success.
                                doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                                    @Override
                                    public void doReFreshSuccess() {
                                        cb_setStatus.setEnabled(true);
                                        ToastUtils.showCustomToast(activity, "陪练状态修改成功");
                                        ReFreshMView();
                                        hidemDialog();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void getError() {
                        // On network failure the same rollback as doError0 runs: the listener is
                        // dropped, the header is rebuilt from stored values and the switch is
                        // enabled again.
                        ToastUtils.showCustomToast(activity, "修改陪练状态失败");
                        cb_setStatus.setOnCheckedChangeListener(null);
                        ReFreshMView();
                        cb_setStatus.setEnabled(true);
                        hideDialog();
                    }
                });

    }

    private void ReFreshMView() {
        setHeadViewData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is rebuilt on every resume, so values changed in other screens, such as a new
        // user name, show on return.
        setHeadViewData();
    }

    private void showInstrument() {
        // A null list and an empty list both show the placeholder text; for an empty list the loop
        // below then adds nothing.
        if (mInstruments == null) {
            /*暂无认证乐器*/
            showNoInstrumentView();
        } else {
            if (mInstruments.size() == 0) {
                /*暂无认证乐器*/
                showNoInstrumentView();
            }
            for (int i = 0; i < mInstruments.size(); i++) {
                Instrument instrument = mInstruments.get(i);
                String image_url_2 = instrument.image_url_2;

                // Each instrument gets its own inflated row holding its name and image; the
                // existing children of ll_instrument are not cleared on this path.
                LinearLayout item_instrument = (LinearLayout) activity.getLayoutInflater()
                        .inflate(R.layout.item_instrument, ll_instrument, false);
                SimpleDraweeView iv_instrument = (SimpleDraweeView) item_instrument.findViewById(R.id.iv_instrument);
                TextView tv_instrument = (TextView) item_instrument.findViewById(R.id.tv_instrument);
                tv_instrument.setText(instrument.name);
                // image_url_2 is parsed into a Uri and handed to the SimpleDraweeView, which loads
                // the image itself.
                Uri uri = Uri.parse(image_url_2);
                iv_instrument.setImageURI(uri);
                ll_instrument.addView(item_instrument);
            }
        }
    }

    private void showNoInstrumentView() {
        // Existing rows are cleared so that only the placeholder text remains.
        ll_instrument.removeAllViews();
        TextView tv = new TextView(activity);
        tv.setTextSize(20);
        tv.setText("暂无认证乐器");
        tv.setTextColor(0xffffffff);
        // setTextAppearance runs after setTextSize and setTextColor, so any size or colour the
        // style defines overrides the values set above.
        tv.setTextAppearance(activity, R.style.OverlayText_light_for_little_little);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        ll_instrument.addView(tv);
    }

    private void doLoadTeacherPage() {

        pd.setMessage("正在加载老师信息,请稍候...");

        baseHandler.sendEmptyMessage(BaseBackActivity.SHOWDIALOG);

        HashMap<String, String> params = new HashMap<String, String>();
        // The page is requested for the logged-in user's own id.
        params.put("teacher_id", SpUtil.getUid(activity));
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.TEACHER_MAIN_PAGE, params,
                new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                            @Override
                            public void doError0() {
                                hideDialog();
                            }

                            @Override
                            public void doError1_Success() {
                                hideDialog();
                                JSONArray mCommentSArray;
                                try {
                                    // Each optJSONArray call returns null for a missing key rather
                                    // than throwing, which the null checks below rely on.
                                    mCommentSArray = new JSONObject(Result).optJSONObject("data")
                                            .optJSONArray("student_comment_list");
                                    JSONArray mInstrumentArray = new JSONObject(Result).optJSONObject("data")
                                            .optJSONArray("instrument_apply_list");

                                    JSONObject obj = new JSONObject(Result).optJSONObject("data");

                                    Gson gson = new Gson();
                                    // When the comment array is missing, mComments keeps its
                                    // previous contents.
                                    if (mCommentSArray != null) {
                                        mComments = gson.fromJson(mCommentSArray.toString(),
                                                new TypeToken<ArrayList<StudentComment>>() {
                                                }.getType());
                                    }

                                    // A blank StudentComment is prepended at index 0, so the list
                                    // holds at least one entry; two comments from the server end
                                    // up as three entries.
                                    mComments.add(0, new StudentComment());

                                    if (mInstrumentArray != null) {
                                        mInstruments = gson.fromJson(mInstrumentArray.toString(),
                                                new TypeToken<ArrayList<Instrument>>() {
                                                }.getType());
                                    }
                                    // Instruments are filtered before display, so only verified
                                    // ones reach showInstrument.
                                    mInstruments = InstrumentsRemoveUtil.doRemoveUnverified(mInstruments);
                                    showInstrument();
                                    if (obj != null) {
                                        mTeacherInfo = gson.fromJson(obj.toString(),
                                                new TypeToken<TeacherInfo>() {
                                                }.getType());
                                    }
                                    // Passing null makes doLoadUserHead fall back to the head_icon
                                    // just parsed.
                                    doLoadUserHead(null);
                                } catch (JSONException e) {
                                    // A parse failure is only logged; the dialog was already
                                    // hidden at the start of this callback.
                                    e.printStackTrace();
                                }

                            }
                        });

                    }

                    @Override
                    public void getError() {
                        hideDialog();
                    }
                });

    }

    private void doLoadUserHead(String url) {
        // Nothing is loaded when there is neither an explicit URL nor parsed teacher data.
        if (url == null && mTeacherInfo == null) {
            return;
        }
        String mImageUrl = mTeacherInfo != null ? mTeacherInfo.head_icon : null;
        // An explicit URL overrides head_icon; the refreshHead event uses this to show the avatar
        // URL saved in SpUtil.
        if (url != null) {
            mImageUrl = url;
        }

        loadImage(mImageUrl, iv_head);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Tapping the avatar opens the crop-photo popup; the cast requires the host activity
            // to be a BaseListCropImageActivity, or it throws ClassCastException.
            case R.id.iv_userhead:
                ((BaseListCropImageActivity) activity).showCropPhotoPopwindow(v);
                break;

            case R.id.image_head_back:
                exitThis();
                break;
            case R.id.text_head_right:
                ShareUtil.ShareTeacherMainPage(activity, true);

                break;
            case R.id.tv_modify_name:
                Utily.go2Activity(activity, ModifyUserName.class, null, null);
                break;
            case R.id.tv_modify_instrument_veryfy:
                Utily.go2Activity(activity, ApplyingforcertificateActivity.class, null, null);
                break;
        }
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            // refreshHead reloads the avatar from the URL stored in SpUtil rather than from
            // mTeacherInfo.
            if ("refreshHead".equals(event.message)) {
                doLoadUserHead(SpUtil.getHeadUrl(activity));
            }
            // The message strings must match the senders exactly, including "ISIBLE" as it is
            // spelled here.
            if ("ll_comment_null_ISIBLE".equals(event.message)) {
                showCommentNull(View.VISIBLE);
            }
            if ("ll_comment_null_GONE".equals(event.message)) {
                showCommentNull(View.GONE);
            }
        }
    }

    private void showCommentNull(int visible) {
        ll_comment_null.setVisibility(visible);
    }

    @Override
    public void doImageLoadFinish(Bitmap bm) {
        super.doImageLoadFinish(bm);
        // Nothing happens for a null bitmap or before ll_bg is bound; the blur reports back
        // through a callback, and its result becomes the header background.
        if (bm != null && ll_bg != null) {
            BlurUtil.doBlur(activity, bm, new IBlurCallBack() {

                @Override
                public void BlurFinished(Bitmap bitmap) {
                    ll_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));

                }
            });
        }

    }
}
