/*
 * Shows one full-screen image from a step sequence chosen by the "kind" extra and the user's role,
 * with teachers and students each getting their own image set. Tapping the image launches the next
 * screen with kind raised by one. That screen is usually another ReplayActivity, so the screens
 * form a chain, but certain role and index pairs hand off to a homework screen or the main screen
 * instead. Each hop closes the current screen after a delay, and key presses are not handed to the
 * superclass.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.modle.CircleModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.Utily;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplayActivity extends BaseActivity {

    /**
     * Filled by initCircles with six entries each time onCreate runs.
     */
    List<CircleModel> mTeacherCircles = new ArrayList<>();
    List<CircleModel> mStudentCircles = new ArrayList<>();

    @Override
    protected void initNavBar() {
        // The navigation bar is hidden so the image fills the screen.
        hideNavBar();
    }

    @Override
    protected void initView() {
        
    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_replay_teaching);
        initThreeMethod();
        // Kept final so the click listener below can parse the same "kind" value again when the
        // image is tapped.
        final String i_s = getIntent().getStringExtra("kind");
        int i = NumberUtil.getIntValue(i_s);
        ImageView iv = (ImageView) findViewById(R.id.iv_main);
        // Teachers have images for indexes 0 to 5 and everyone else for 0 to 6. Any other index
        // matches no case, so this code sets no background on the view.
        if (Constant.isTeacher()) {
            switch (i) {
                case 0:
                    iv.setBackgroundResource(R.mipmap.teacher1);
                    break;
                case 1:
                    iv.setBackgroundResource(R.mipmap.teacher2);
                    break;
                case 2:
                    iv.setBackgroundResource(R.mipmap.teacher3);
                    break;
                case 3:
                    iv.setBackgroundResource(R.mipmap.teacher4);
                    break;
                case 4:
                    iv.setBackgroundResource(R.mipmap.teacher5);
                    break;
                case 5:
                    iv.setBackgroundResource(R.mipmap.teacher6);
                    break;
            }
        } else {
            switch (i) {
                case 0:
                    iv.setBackgroundResource(R.mipmap.student1);
                    break;
                case 1:
                    iv.setBackgroundResource(R.mipmap.student2);
                    break;
                case 2:
                    iv.setBackgroundResource(R.mipmap.student3);
                    break;
                case 3:
                    iv.setBackgroundResource(R.mipmap.student4);
                    break;
                case 4:
                    iv.setBackgroundResource(R.mipmap.student5);
                    break;
                case 5:
                    iv.setBackgroundResource(R.mipmap.student6);
                    break;
                case 6:
                    iv.setBackgroundResource(R.mipmap.student7);
                    break;
            }
        }
        // A tap always sends the next screen kind = current + 1. For example, a teacher on kind 0
        // opens another ReplayActivity with kind 1, which shows the second teacher image.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                HashMap<String,String> hashMap = new HashMap<String,String>();
                hashMap.put("kind",String.valueOf(NumberUtil.getIntValue(i_s)+1));
                int value = NumberUtil.getIntValue(i_s);
                // Only four role and index pairs leave the chain: a student at 2 and a teacher at
                // 1 go to their homework screens, and a teacher at 3 and a student at 4 go to
                // MainNewActivity. Every other tap, such as a teacher at 0 or a student at 5,
                // reopens this activity with the next index.
                if(value == 2&& Constant.isStudent()){
                    Utily.go2Activity(context,StudentIntoHomewrok.class,hashMap,null);
                    // This screen is finished 2000 ms after the next one is started rather than at
                    // once. Every branch repeats the same delayed exit.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitThis();
                        }
                    }, 2000);
                } else if(value == 1 && Constant.isTeacher()){
                    Utily.go2Activity(context,TeacherIntoHomewrok.class,hashMap,null);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitThis();
                        }
                    }, 2000);
                } else if(value == 3 && Constant.isTeacher()){
                    Utily.go2Activity(context,MainNewActivity.class,hashMap,null);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitThis();
                        }
                    }, 2000);
                } else if(value == 4 && Constant.isStudent()){
                    Utily.go2Activity(context,MainNewActivity.class,hashMap,null);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitThis();
                        }
                    }, 2000);
                } else {
                    Utily.go2Activity(context,ReplayActivity.class,hashMap,null);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitThis();
                        }
                    }, 2000);
                }

            }
        });

        initCircles();


    }

    /**
     * Adds six CircleModel entries built from the same three arguments. The list starts empty on
     * each new instance, so a recreated activity again holds exactly six.
     */
    private void initCircles() {
        mTeacherCircles.add(new CircleModel(62, 385, 63));
        mTeacherCircles.add(new CircleModel(62, 385, 63));
        mTeacherCircles.add(new CircleModel(62, 385, 63));
        mTeacherCircles.add(new CircleModel(62, 385, 63));
        mTeacherCircles.add(new CircleModel(62, 385, 63));
        mTeacherCircles.add(new CircleModel(62, 385, 63));
    }

    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    /**
     * Returns false without calling super, so Activity's default key handling, including Back,
     * does not run for this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
