/*
 * Result page shown after homework is sent or saved as a draft. The "type_code" extra decides the
 * title, the two info lines and where Back leads. Buttons and Back post string tags on the default
 * EventBus through closePages, then finish this page or launch the next one. Those tags let other
 * screens react, for example by closing. An advertisement fragment fills the my_data container.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.fragment.AdvertisementFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 发作业成功或者保存成草稿后的页面
 */
public class SaveDraftActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_recorder;
    private Button btn_music;

    private TextView info_one;
    private TextView info_two;

    public AdvertisementFragment advertisementFragment;
    private ImageView image_advert;

    /**
     * Read from the "type_code" extra in initNavBar. "save_draft" selects the draft wording and
     * navigation, and any other value, including a missing extra, selects the sent-homework path.
     */
    private String typeCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_draft);
        // initView calls initNavBar, which loads typeCode, so it must run before initData reads
        // that field.
        initView();
        initData();
    }

    @Override
    protected void initNavBar() {
        Intent intent = getIntent();
        if(intent != null){
            typeCode = intent.getStringExtra("type_code");
        }
        if("save_draft".equals(typeCode)){
            setTitle("发草稿");
        }else {
            setTitle("发作业");
        }
    }

    @Override
    protected void initView() {
        initNavBar();
        info_one = (TextView) findViewById(R.id.info_one);
        info_two = (TextView) findViewById(R.id.info_two);
        btn_recorder = (Button) findViewById(R.id.btn_recoder);
        btn_music = (Button) findViewById(R.id.btn_goMusic);
        btn_music.setOnClickListener(this);
        btn_recorder.setOnClickListener(this);
        // The ad fragment is told this is an "info" page through its type_code argument.
        advertisementFragment = new AdvertisementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type_code","info");
        advertisementFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.my_data,advertisementFragment).commit();

    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {
        if("save_draft".equals(typeCode)){
            info_one.setText("保存成功");
            // Draft case: both lines are shown, the second one saying where the draft went.
            info_two.setText("改作业已存入草稿区");
        }else {
            info_one.setText("发送成功");
            // INVISIBLE rather than GONE, so the hidden second line still takes up its space in
            // the layout.
            info_two.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_recoder:
                // Posts its tag, then finishes only this page.
                closePages("sendhomwork_close_recode");
                finishActivity(this);
                break;

            case R.id.btn_goMusic:
                // A fresh SendHomeworkModel with no fields set goes to the music list. The static
                // Constant.SEND_TYPE is set to "homework_book" before the launch, and that value
                // is shared app-wide.
                SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
                HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
                seriParam.put("send_homework", sendHomeworkModel);
                Constant.SEND_TYPE = "homework_book";
                Utily.go2Activity(context, MusicListActivity.class, null, seriParam);
                finishActivity(this);
                // The close-all tag is posted after this page's own finish call. Both happen in
                // the same click.
                closePages("sendhomwrok_close_all");
                break;

            default:
                break;
        }
    }

    @Override
    public void leftNavClick() {
        // After a draft, Back closes the flow and opens StudentHomeWorkActivity. After a send,
        // only the normal close tag is posted. In both cases the base back handling runs last.
        if("save_draft".equals(typeCode)){
            closePages("sendhomwrok_close_all");
            Utily.go2Activity(context, StudentHomeWorkActivity.class,null,null);
        }else {
            closePages("sendhomework_close_normal");
        }
        super.leftNavClick();
    }

    /**
     * The tag string is posted unchanged, so any EventBus receiver must compare against exactly
     * the strings used in this class.
     */
    public void closePages(String type) {
        AnyEventType eventType = new AnyEventType(type);
        EventBus.getDefault().post(eventType);
    }
}
