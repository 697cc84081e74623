/*
 * Offers two ways to start assigning homework, through the teacher list or the music list. Each
 * path writes the chosen kind to the static Constant.SEND_TYPE. It then opens the next screen with
 * a new SendHomeworkModel under the key "send_homework". The buttons navigate directly, while the
 * handler checks for a logged-in user first and otherwise opens the login screen.
 */
package com.zenreren.practice.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.MyTeacherActivity;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 布置作业   说明：点击课本测评   点击传统作业布置
 */


public class SendWorkFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Handler message codes: 1 routes to the teacher path and 2 to the music path.
     */
    private final int SEND_FROMTEACHER = 1;
    private final int SEND_FORMMUSIC = 2;

    private Button btn_goMusic, btn_goTeacher;

    private ImageView btn_back;
    private TextView text_title;

    @Override
    protected int getViewId() {
        return R.layout.fragment_sendwork;
    }

    @Override
    protected void initView() {

        btn_goMusic = (Button) findViewById(R.id.btn_goMusic);
        btn_goTeacher = (Button) findViewById(R.id.btn_goTeacher);

        btn_back = (ImageView) findViewById(R.id.btn_left);
        text_title = (TextView) findViewById(R.id.title_narBar);

        text_title.setText(activity.getResources().getString(R.string.recode_homework));

        btn_goTeacher.setOnClickListener(this);
        btn_goMusic.setOnClickListener(this);

        // The shared title bar's back arrow is hidden on this screen.
        btn_back.setVisibility(View.GONE);

    }


    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case SEND_FROMTEACHER:

                    if (SpUtil.isLogin(activity)) {
                        // SEND_TYPE is global state, so it is set before each navigation;
                        // otherwise the value from the previous choice would remain.
                        Constant.SEND_TYPE = "homework_teacher";
                        go2Teacher();
                    } else {
                        Utily.go2Activity(activity,
                                LoginActivity.class, null, null);
                    }

                    break;

                case SEND_FORMMUSIC:
                    if (SpUtil.isLogin(activity)) {
                        Constant.SEND_TYPE = "homework_book";
                        go2Music();
                    } else {
                        Utily.go2Activity(activity,
                                LoginActivity.class, null, null);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Unlike the handler, button taps skip the login check.
            case R.id.btn_goMusic:
                Constant.SEND_TYPE = "homework_book";
                go2Music();

                break;

            case R.id.btn_goTeacher:
                Constant.SEND_TYPE = "homework_teacher";
                go2Teacher();
                break;

            default:
                break;
        }

    }

    public void go2Teacher() {

        // A new model is created on every call, so each flow starts with its own object rather
        // than one shared with an earlier assignment.
        SendHomeworkModel homework = new SendHomeworkModel();

        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("send_homework", homework);
        Utily.go2Activity(activity, MyTeacherActivity.class, null,
                params);

    }

    /**
     * Differs from go2Teacher only in the target activity; the caller sets SEND_TYPE, not this
     * method.
     */
    public void go2Music() {

        SendHomeworkModel homework = new SendHomeworkModel();

        HashMap<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("send_homework", homework);
        Utily.go2Activity(activity, MusicListActivity.class, null,
                params);
    }

}
