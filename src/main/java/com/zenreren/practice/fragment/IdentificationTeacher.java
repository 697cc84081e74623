/*
 * Lists teachers who can assess a piece of homework, filtered by an instrument picked from a
 * one-row grid and by a search keyword; both filters go into the request through setParams each
 * time the list reloads. The SendHomeworkModel passed in the arguments is carried through every
 * path: a tapped teacher is attached to it before the teacher page opens, while the square button
 * marks it for the square and checks the peipei balance before uploading, picking music or saving
 * a draft. Instruments come from a cached response in SpUtil when present and from the network
 * otherwise.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.HowToGetPeipeiActivity;
import com.zenreren.practice.activity.InstrumentNameAdapter;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.SaveDraftActivity;
import com.zenreren.practice.activity.TeacherInfoActivity;
import com.zenreren.practice.adapter.IdentificationTeacherAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.UploadHomewrok;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴别老师界面
 */
public class IdentificationTeacher extends BaseListFragment implements View.OnClickListener {
    private GridView gridView;
    private List<Model> mInstruments;
    private EditText text_search;
    private Button btn_search;
    private String searchStr;
    private String instrument_id;
    private BaseAdapter instrumentAdapter;
    private Button btn_sendSquare;
    private SendHomeworkModel sendHomeworkModel;
    /**
     * Set from the "is_showsquae" argument; "no_show" hides the square section, and any other
     * value, or none, leaves it shown.
     */
    private String is_showSquare = null;
    private BaseAdapter adapter;
    private RelativeLayout layout_square;
    // 是否是第一次上传
    private boolean isFirstUpload = true;
    /**
     * Created on the first sendWork call and reused by every later one.
     */
    private UploadHomewrok uploadHomewrok;

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            is_showSquare = bundle.getString("is_showsquae");
            // dataItemClick and sendToSquare write to this model without a null check, so it must
            // be supplied in the arguments.
            sendHomeworkModel = (SendHomeworkModel) bundle.getSerializable("send_homework");
        }
        this.setListViewHeader(R.layout.fragment_identification_teacher);
        layout_square = (RelativeLayout) this.findViewById(R.id.square_layout);
        text_search = (EditText) findViewById(R.id.text_search);
        gridView = (GridView) findViewById(R.id.grid);
        // The list takes its header back re-attached: the grid then marks its data changed and takes no tap till it lays out
        // again, so it asks for that layout.
        gridView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.requestLayout();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        btn_search = (Button) this.findViewById(R.id.btn_search);
        btn_sendSquare = (Button) this.findViewById(R.id.btn_sendSquare);
        if ("no_show".equals(is_showSquare)) {
            layout_square.setVisibility(View.GONE);
        }
        btn_sendSquare.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only search, reads the trimmed text and starts a refresh;
                // returning false lets the keyboard's default handling run as well.
                searchStr = text_search.getText().toString().trim();// 键盘上的搜索键
                refreshListView.setRefreshing();
                return false;
            }
        });
        // EditText监听
        text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button fades in only when text appears in an empty box and fades out only
                // when the box empties, so typing more letters does not replay the animation.
                String search = text_search.getText().toString().trim();
                if (search != null) {
                    int length = search.length();
                    if (length > 0 && btn_search.getVisibility() == View.GONE) {
                        btn_search.setVisibility(View.VISIBLE);
                        btn_search.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_anim));
                    } else if (length == 0 && btn_search.getVisibility() == View.VISIBLE) {
                        btn_search.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out_anim));
                        btn_search.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs after the grid is found, because loading the instruments sizes and fills that grid,
        // and a cached list is parsed at once.
        getInstrument();
    }

    @Override
    public void dataItemClick(int position) {
        // Attaching the teacher and clearing isSendToSquare turns the model into a direct send to
        // that teacher; the opened page learns its source from type_code.
        TeacherModel teacherModel = (TeacherModel) modelList.get(position);
        sendHomeworkModel.teacherModel = teacherModel;
        sendHomeworkModel.isSendToSquare = false;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type_code", "identification_teacher");
        HashMap<String, Serializable> seriaPrams = new HashMap<String, Serializable>();
        seriaPrams.put("send_homework", sendHomeworkModel);
        Utily.go2Activity(activity, TeacherInfoActivity.class, params, seriaPrams);
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        BaseAdapter adapter = new IdentificationTeacherAdapter(activity, modelList, null, listView);
        return adapter;
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.IDENTIFICATION_TEACHER_LIST;
    }

    @Override
    public HashMap<String, String> setParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Each filter is added only when it is non-empty, so with no instrument and no keyword the
        // request carries no parameters.
        if (instrument_id != null && !instrument_id.equals("")) {
            params.put("instrument_id", instrument_id);
        }
        if (searchStr != null && !searchStr.equals("")) {
            params.put("keyword", searchStr);
        }
        return params;
    }

    @Override
    public Class<?> setModelClass() {
        return TeacherModel.class;
    }

    private void initInstrumentData() {
        this.setDataPrepare();
        // 0 对应“全部”一项
        Constant.click_choose = 0;
        // The adapter gets the same list, so the 全部 entry inserted at index 0 is shown first.
        instrumentAdapter = new InstrumentNameAdapter(activity, mInstruments, null, null);
        gridView.setAdapter(instrumentAdapter);
        // 点击监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For the 全部 entry only name is set, so instrument_id takes whatever id a new
                // Instrument holds; setParams drops it if that is null or empty. The current
                // search text is read too, so the reload applies both filters.
                final Instrument instrument = (Instrument) mInstruments.get(position);
                instrument_id = instrument.id;
                searchStr = text_search.getText().toString().trim();
                // 通过这个对被选中的position进行储存起来
                Constant.click_choose = position;
                // The shared selection index is updated before the grid is redrawn, and then the
                // teacher list is reloaded with the new filters.
                instrumentAdapter.notifyDataSetChanged();
                pullToReflush(refreshListView);
            }
        });
    }

    public void setDataPrepare() {
        // 获取传过来的数据的个数
        int size = mInstruments.size();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density; // 获取屏幕密度
        // Each item gets 80 dp plus 4 dp of room, the grid is made exactly that wide, and there is
        // one column per item, so all items sit in one row: 5 instruments at density 2.0 give an
        // 840 px grid with 160 px columns. The 5 px spacing is not scaled by density.
        int gridviewWidth = (int) (size * 84 * density);
        int itemWidth = (int) (80 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 重点
        gridView.setColumnWidth(itemWidth); // 重点
        gridView.setHorizontalSpacing(5); // 间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); // 重点
    }

    /**
     * 获取乐器（这个方法里加上几项条件，根据是否有sp呀，如果有，就从sp里获取，没有再进行网络请求
     */
    public void getInstrument() {
        // A missing or empty cache sends the request; any cached string is parsed as if it had
        // just arrived.
        String instruments = SpUtil.getInstruments(activity);
        if (instruments == null || instruments.equals("")) {
            String processURL = Constant.RequestUrl.INSTRUMENT_LIST_URL;
            ConnectionService.getInstance().serviceConn(this.getActivity(), processURL, null, new StringCallBack() {
                @Override
                public void getSuccessString(String Result) {

                    // An empty body is ignored without a message, unlike a failed request, which
                    // shows a toast.
                    if (!TextUtils.isEmpty(Result)) {
                        parseInstruments(Result);
                    }
                }

                @Override
                public void getError() {
                    ToastUtils.showCustomToast(activity, "获取乐器失败");
                }
            });
        } else {
            parseInstruments(instruments);
        }
    }

    public void parseInstruments(String Result) {
        JSONObject obj;
        try {
            obj = new JSONObject(Result);
            // Success is an "error" field whose text is "1"; a missing field makes get throw
            // JSONException, which lands in the catch below.
            if ("1".equals(obj.get("error").toString())) {
                mInstruments = parseJson.getModelList(obj, Instrument.class);
                Instrument instrument = new Instrument();
                instrument.name = "全部";
                // An Instrument with only a name is inserted at index 0 to stand for all
                // instruments, which is why position 0 means the 全部 entry.
                mInstruments.add(0, instrument);
                initInstrumentData();
                // The raw response is cached only after it parsed and filled the grid, so a
                // rejected or unparsable response is never stored; a cached copy is written back
                // on each load.
                SpUtil.setInstruments(activity, Result);
            } else {
                ToastUtils.showCustomToast(activity, "获取乐器失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showCustomToast(activity, "获取乐器失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Same as the keyboard action: the trimmed text becomes the keyword and a refresh
                // starts, keeping the chosen instrument.
                searchStr = text_search.getText().toString().trim();
                refreshListView.setRefreshing();
                break;
            case R.id.btn_sendSquare:
                sendToSquare();
                break;
        }
    }

    /**
     * 把作业发送到广场
     */
    public void sendToSquare() {
        // Both flags are set before any branch, so the model stays marked for the square even if
        // the user leaves the dialog without sending.
        sendHomeworkModel.isSendToSquare = true;
        sendHomeworkModel.isShowSquare = false;
        String peipei = SpUtil.getsapling(activity);
        int peipei_count = 0;
        if (peipei != null && !peipei.equals("")) {
            // The stored balance may carry decimals and is truncated: "120.5" gives 120 and
            // passes, "99.9" gives 99 and fails, since the check below needs more than 99,
            // matching the 100 the send costs. A missing or empty value counts as 0.
            peipei_count = (int) Float.parseFloat(peipei);
        }
        if (peipei_count > 99) {
            String msg = "您有" + peipei + "个陪陪苗\r\n" + "本次消耗100个陪陪苗";
            // With a recording attached the user confirms and it is uploaded; without one the
            // model goes to MusicListActivity with isShowSquare still false.
            if (sendHomeworkModel.uploadFile != null) {
                new BaseAlertDialog(activity).builder().setMsg(msg).setNegativeButton("", null)
                        .setPositiveButton("发送", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendHomeworkModel.isShowOkDialog = false;
                                sendWork();
                            }
                        }, true).show();
            } else {
                HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
                sendHomeworkModel.isShowSquare = false;
                seriParam.put("send_homework", sendHomeworkModel);
                Utily.go2Activity(activity, MusicListActivity.class, null, seriParam);
            }
        } else {
            String msg = "您有" + peipei + "个陪陪苗\r\n" + "本次需要消耗100个陪陪苗";
            BaseAlertDialog dialog = new BaseAlertDialog(activity);
            dialog.builder().setMsg(msg);
            // With too small a balance, one button leads to ways of earning more, and the other
            // saves the recording as a draft if there is one, or just closes.
            dialog.setNegativeButton("获取陪陪苗", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utily.go2Activity(activity, HowToGetPeipeiActivity.class, null, null);
                }
            });
            if (sendHomeworkModel != null && sendHomeworkModel.uploadFile != null) {
                dialog.setPositiveButton("作业存草稿", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveHomework();
                    }
                }, true);
            } else {
                dialog.setPositiveButton("取消", null, true);
            }
            dialog.show();
        }
    }

    /**
     * 保存
     */
    public void saveHomework() {
        // Without login the user goes straight to the login page and nothing is saved; with login
        // but no upload file, a no-recording toast is shown.
        if (SpUtil.isLogin(activity)) {
            if (sendHomeworkModel != null && sendHomeworkModel.uploadFile != null) {
                DraftHomework homework = new DraftHomework();
                homework.book_id = sendHomeworkModel.book_id;
                homework.book_name = sendHomeworkModel.book_name;
                homework.course_id = sendHomeworkModel.courses_id;
                homework.course_name = sendHomeworkModel.course_name;
                Date date = new Date();
                // save_time is the current time in milliseconds since the epoch, kept as a string.
                homework.save_time = String.valueOf(date.getTime());
                if (sendHomeworkModel.teacherModel != null) {
                    String tid = sendHomeworkModel.teacherModel.tid;
                    // Prefers the teacher's tid and falls back to its id when tid is null or
                    // empty; with no teacher chosen, tid is left unset.
                    if (tid != null && !tid.equals("")) {
                        homework.tid = tid;
                    } else {
                        homework.tid = sendHomeworkModel.teacherModel.id;
                    }
                }
                homework.type = sendHomeworkModel.type;
                homework.username = SpUtil.getUid(activity);
                homework.work_id = "";
                if (sendHomeworkModel.uploadFile != null) {
                    homework.path = sendHomeworkModel.uploadFile.file_sd_path;
                }
                try {
                    // The draft page opens only after save() returns; if it throws, the error is
                    // logged and a save-failed toast is shown instead.
                    homework.save();
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("type_code", "save_draft");
                    Utily.go2Activity(activity, SaveDraftActivity.class, param, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("pnl", e.toString());
                    ToastUtils.showCustomToast(activity, "保存失败");
                }
            } else {
                ToastUtils.showCustomToast(activity, "没有录音文件");
            }
        } else {
            Utily.go2Activity(activity, LoginActivity.class, null, null);
        }
    }

    public void sendWork() {
        if (isFirstUpload) {
            // 首次上传这里经过了一次直接提交，所以这里传true，后面的上传就不用提交了，只要调用上传的代码就可以
            isFirstUpload = false;
            uploadHomewrok = new UploadHomewrok(activity, sendHomeworkModel,
                    new UploadHomewrok.UploadHomeworkResult() {
                        @Override
                        public void Success() {
                            ToastUtils.showCustomToast(activity,
                                    activity.getResources().getString(R.string.done_homework));
                        }

                        @Override
                        public void Fail() {
                            ToastUtils.showCustomToast(activity,
                                    activity.getResources().getString(R.string.done_check_fail));
                        }
                    }, true);
            uploadHomewrok.submitHomework();
        } else {
            // Later calls reuse the same uploader and its callbacks, so only the upload step
            // repeats.
            uploadHomewrok.uploadHomework();
        }
    }

}
