/*
 * An abstract screen that loads one homework or open-course record as a HomeWorkModel and shows
 * one DrawView page per score image in a ViewPager, with a row of dot indicators. It also plays
 * the record's media. MP3 and MP4 files go through MediaPlayer and Speex files go through
 * SpeexPlayer, while a Timer advances nowTime once a second and handler applies the text and icon
 * changes. A locally recorded file held in uploadVoiceFile takes priority over the server media
 * for play, pause and seek. The class records video with Camera and MediaRecorder into a
 * UUID-named mp4, trying several quality profiles in turn, and can email the score or send a
 * reminder. Subclasses supply page drawing, the left and right bottom actions, the recording hooks
 * and the cid; closeMedia must release the players before the camera opens or the screen is left.
 */
package com.zenreren.practice.activity;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gauss.recorder.SpeexPlayer;
import com.kubility.demo.MP3Recorder;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.HomeWrokPageAdapter;
import com.zenreren.practice.base.BaseReflushActivity;
import com.zenreren.practice.callbacks_and_listeners.DownLoadCallback;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.CheckErrorReaponse;
import com.zenreren.practice.modle.CorrectInfo;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.DipUtil;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.CustomViewpager;
import com.zenreren.practice.view.DrawView;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：作业类
 */
public abstract class HomeWorkActivity extends BaseReflushActivity implements SpeexPlayer.SpeexPlayerListener,View.OnClickListener,ViewPager.OnPageChangeListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,SurfaceHolder.Callback {
    public LinearLayout layout_bottom;
    public LinearLayout layout_buttom_button;
    public LinearLayout layout_left;
    public LinearLayout layout_middle;
    public LinearLayout layout_right;
    public LinearLayout layout_video;
    public LinearLayout layout_music;
    public ImageView image_left;
    public ImageView image_middle;
    public ImageView image_right;

    public ImageView page_left;
    public ImageView page_right;

    public ImageView image_recoder;
    public ImageView comment_delete;
    public ImageView comment_play;
    public ImageView recode_delete;
    public ImageView recode_done;
    public TextView text_left;
    public TextView text_middle;
    public TextView text_right;
    public RelativeLayout layout_recode;//录音布局
    public LinearLayout layout_voiceComment;//语音评语布局

    public RatingBar comment_ratingBar;
    public TextView text_comment_lever;//评价等级
    public TextView recode_time;
    public TextView text_allTime;
    public TextView text_nowTime;
    public SeekBar seekBar;
    public SeekBar comment_seekBar;
    public ImageView image_videoOpen;
    public TextView text_voiceTime;
    public RelativeLayout layout_video_see;//视频播放界面
    public RelativeLayout layout_videoCamera;//视频相机界面
    public RelativeLayout layout_videoRecode;//视频录制界面
    public TextView text_cancle;


    public CustomViewpager viewPager;
    private ViewGroup group;
    /**
     * One dot indicator per score page, rebuilt in initDataView; the index of each dot matches the
     * ViewPager position used in onPageSelected.
     */
    public List<ImageView> imageViewList;

    /**
     * The value "type_course" selects the course detail URL in getProcessURL and the course
     * message when nothing can be played; any other value is treated as homework.
     */
    public String typeCode;
    public String instrument_type;
    public String task_id;
    public Camera camera;//相机
    public PopupWindow choiceWindows;
    public SurfaceView surfaceView;//视频mediaplayer
    public SurfaceView surfaceView_recode;//视频mediarecoder
    public SurfaceHolder surfaceHolder;//视频mediaplayerholder
    public SurfaceHolder recodeHolder;//视频Mediarecodeholder
    private View view_dark;
    private View under_view;
    private View below_view;

    /**
     * One DrawView per score image, created in initDataView; its size decides when the right arrow
     * is hidden on the last page.
     */
    public List<DrawView> drawViewList ;
    public HomeWrokPageAdapter pageAdapter;

    /**
     * The message codes are handled by handler below and posted from the Timer thread and from
     * player callbacks, so view updates are applied on the thread that created handler.
     */
    public  final int UPDATE_NOWTIME=0x001;
    public final  int SET_PLAY_BACK=0X002;
    public final int UPDATE_TOTALTIME=0X003;
    public final  int SHOW_PLAY_ERROR=0X004;
    public final int FINISH_VIDEO_CAMERA=0X005;
    /**
     * Passed unchanged to HomeWrokPageAdapter when the pages are built.
     */
    public   boolean optionEnable=false;//是否可编辑

    //播放状态 0:未：开始播放 1：speex播放，2：mp3播放 ,3:视频播放
    public int voice_state=0;

    /**
     * isPlaying and isPause together give three states: idle (false, false), playing (true, false)
     * and paused (true, true); the middle button in onClick branches on exactly these.
     */
    public boolean isPlaying=false;//播放状态
    public boolean isPause=false;//暂定状态
    /**
     * Total length in seconds. onPrepared sets it from the MediaPlayer duration, and getTotalTime
     * sets it from the Speex player.
     */
    private int allTime;//总播放时间
    /**
     * This timer is cancelled and replaced rather than reused, because a cancelled java.util.Timer
     * cannot accept new tasks.
     */
    public Timer playTimer;//计时器
    public TimerTask playTimeTask;//计时任务
    public Object time_lock;//计时锁

    public MP3Recorder recoder;//音频录制Mp3
    public MediaRecorder mediarecorder;//视频录制器

    public boolean isMusicRecoding=false;//音频正在录制

    public String videoPath;//视频地址 临时
    /**
     * Elapsed playback in whole seconds; the timer task raises it by one each tick, and a seek
     * sets it from the seek bar position.
     */
    public int nowTime=0;//当前播放时间
    /**
     * Kept so that a seek in Speex playback can build a new SpeexPlayer on the same local file.
     */
    private String nowPlayPath;//正在播放的路径
    private SpeexPlayer splayer;//Speex播放器
    public MediaPlayer mediaPlayer;//mp3视频播放器
    /**
     * A non-empty file_sd_path here makes hasVoiceFile true, and that routes play, pause, resume
     * and seek to this file instead of the server media.
     */
    public FileUploadModel uploadVoiceFile;//本地存储的需要上传的文件数据 语音或者视频视频
    public BaseAlertDialog emailDialog = null;//发送邮箱
    /**
     * Cleared in initDataView when the record has no score images.
     */
    public boolean has_musicPage = true;//是否有音乐谱 默认为有

    public boolean isVideoRecoding=false;//正在录制视频
    public boolean isMusicPrepare=false;//正在准备录音





    /**
     * Binds all views, sizes the video area and the two guide lines from the page width, and
     * registers click and seek listeners; it runs before initDataView, which relies on group,
     * viewPager and the indicator views found here.
     */
    @Override
    protected void initView() {
        setContentLayoutView(R.layout.activity_homework);
        layout_bottom=(LinearLayout)findViewById(R.id.layout_bottom);
        layout_buttom_button=(LinearLayout)findViewById(R.id.layout_buttom_button);
        layout_left=(LinearLayout)findViewById(R.id.layout_left);
        layout_middle=(LinearLayout)findViewById(R.id.layout_middle);
        layout_right=(LinearLayout)findViewById(R.id.layout_right);
        layout_video_see=(RelativeLayout)findViewById(R.id.layout_video);
        image_left=(ImageView)findViewById(R.id.image_left);
        image_middle=(ImageView)findViewById(R.id.image_middle);
        image_right=(ImageView)findViewById(R.id.image_right);
        page_left=(ImageView)findViewById(R.id.page_left);
        page_right=(ImageView)findViewById(R.id.page_right);
        text_left=(TextView)findViewById(R.id.text_left);
        text_middle=(TextView)findViewById(R.id.text_middle);
        text_right=(TextView)findViewById(R.id.text_right);

        text_allTime=(TextView)findViewById(R.id.total_time);
        text_nowTime=(TextView)findViewById(R.id.now_time);
        seekBar=(SeekBar)findViewById(R.id.play_sb);
        viewPager=(CustomViewpager)findViewById(R.id.guidePages);
        group=(ViewGroup)findViewById(R.id.tag_viewGroup);

        layout_recode=(RelativeLayout)findViewById(R.id.layout_VoiceRecode);
        recode_delete=(ImageView)findViewById(R.id.image_delete);
        recode_done=(ImageView)findViewById(R.id.image_done);
        recode_time=(TextView)findViewById(R.id.text_voiceTime);
        surfaceView=(SurfaceView) findViewById(R.id.surfaceView);
        image_videoOpen=(ImageView)findViewById(R.id.image_open);
        layout_videoCamera=(RelativeLayout)findViewById(R.id.layout_videoCamera);
        layout_videoRecode=(RelativeLayout)findViewById(R.id.layout_videoRecoder);
        surfaceView_recode=(SurfaceView)findViewById(R.id.surfaceRecode);
        text_voiceTime=(TextView)findViewById(R.id.text_videoTimer);
        text_cancle=(TextView)findViewById(R.id.text_cancle);
        image_recoder=(ImageView)findViewById(R.id.image_recodeVideo);
        view_dark=findViewById(R.id.dark_view);
        under_view=findViewById(R.id.under_line);
        below_view=findViewById(R.id.below_line);

        //给下方黑线设置位置
        int height=(int)(getPageWidth()*11f/18)/2;
        // Half of the screen height less Utily.dip2px(context,10). Adding height to it places
        // under_view 330 px above and below_view 330 px below that middle, so together they frame
        // a band as tall as the video.
        int all_height=(Utily.getHeight(context)-Utily.dip2px(context,10))/2;
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) under_view.getLayoutParams();
        params.bottomMargin=height+all_height;
        under_view.setLayoutParams(params);

        RelativeLayout.LayoutParams params2= (RelativeLayout.LayoutParams) below_view.getLayoutParams();
        params2.topMargin=height+all_height;
        below_view.setLayoutParams(params2);


        // The lock object is created here, not at the field, so it exists only after initView
        // runs.
        time_lock=new Object();
        //给视频控件设置高度
        int video_height=(int)(getPageWidth()*11f/18);
        RelativeLayout.LayoutParams para_video=(RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        para_video.height=video_height;
        surfaceView.setLayoutParams(para_video);

        surfaceHolder = surfaceView.getHolder();// 取得holder
        surfaceHolder.addCallback(this); // holder加入回调接口
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        layout_voiceComment=(LinearLayout)findViewById(R.id.layout_voiceComment);
        comment_delete=(ImageView)findViewById(R.id.comment_delete);
        comment_play=(ImageView)findViewById(R.id.comment_playing);
        comment_seekBar=(SeekBar)findViewById(R.id.voiceComment_sb);
        comment_ratingBar=(RatingBar)findViewById(R.id.comment_ratingBar);
        text_comment_lever=(TextView)findViewById(R.id.comment_lever);

        //seek拖动
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking happens only when the drag ends, and only while something is playing; an
            // idle player ignores the bar.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A recorded file always plays through MediaPlayer, so it uses the millisecond
                // seek without looking at voice_state.
                if (hasVoiceFile()){
                    //用户手动录制的音频或者视频
                    if (isPlaying&&mediaPlayer!=null){
                        //播放
                        int progress=seekBar.getProgress();
                        // For MediaPlayer the bar's maximum is the duration in milliseconds, so
                        // progress 45300 gives nowTime 45 s and seekTo(45300).
                        nowTime=(int)((float)progress/1000f);
                        mediaPlayer.seekTo(progress);
                        handler.sendEmptyMessage(UPDATE_NOWTIME);
                    }
                }else {
                    //默认服务器端音频或者视频
                    if (isPlaying){
                        // voice_state 2 (mp3) and 3 (mp4) both use MediaPlayer; anything else
                        // reaching here is Speex.
                        if (voice_state>1){
                            if (mediaPlayer!=null){
                                int progress=seekBar.getProgress();
                                nowTime=(int)((float)progress/1000f);
                                mediaPlayer.seekTo(progress);
                                handler.sendEmptyMessage(UPDATE_NOWTIME);
                            }
                        }else {
                            if (splayer!=null){
                                // SpeexPlayer is seeked by stopping it and starting a new player
                                // on nowPlayPath at the chosen progress. The listener is set again
                                // so that completion and progress still come back to this
                                // activity.
                                int progress=seekBar.getProgress();
                                splayer.stop();
                                splayer=new SpeexPlayer(nowPlayPath);
                                splayer.setSpeexPlayerListener(HomeWorkActivity.this);
                                splayer.startPlay(progress);
                                // Here the progress is scaled as a percentage of allTime: with
                                // allTime 200 s and progress 25, nowTime becomes 200 × 25 / 100 =
                                // 50 s.
                                nowTime=(int)(allTime*(float)progress/100f);
                                handler.sendEmptyMessage(UPDATE_NOWTIME);
                                isPlaying=true;
                            }
                        }

                    }
                }
            }
        });
        //给布局添加监听事件
        layout_left.setOnClickListener(this);
        layout_middle.setOnClickListener(this);
        layout_right.setOnClickListener(this);
        recode_delete.setOnClickListener(this);
        recode_done.setOnClickListener(this);
        text_cancle.setOnClickListener(this);
        image_recoder.setOnClickListener(this);
        image_videoOpen.setOnClickListener(this);
        page_right.setOnClickListener(this);
        page_left.setOnClickListener(this);
        //相机界面点击事件 空事件拦截
        layout_videoCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the darkened backdrop closes the video the same way as the toggle button in
        // onClick.
        view_dark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoAction();
                hideVideo();
            }
        });

    }



    /**
     * The detail URL depends on typeCode: "type_course" loads a course and any other value loads
     * homework.
     */
    @Override
    public String getProcessURL() {
         if ("type_course".equals(typeCode)){
            //公开课详情
             return Constant.RequestUrl.BOOK_COURSES_DETAIL_URL;
         }else {
             //作业详情
             return Constant.RequestUrl.WORK_DETAIL_URL;
         }
    }

    /**
     * The base version sends no parameters; noticeClick reads "id" from this map, so a subclass
     * must return a map holding it before reminders work.
     */
    @Override
    public HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    public Class<?> setModelClass() {
        return HomeWorkModel.class;
    }

    /**
     * Runs after the model has loaded into modelObject. It sets voice_state, the video button, the
     * pages, the indicator dots and the arrows, then hands off to initDrawView.
     */
    @Override
    public void initDataView() {
        HomeWorkModel homeWorkModel=(HomeWorkModel) modelObject;
        //判断播放状态
         if (homeWorkModel.mp3!=null&&homeWorkModel.mp3.contains(".mp3")){
            voice_state=2;//mp3播放
        }else  if (homeWorkModel.mp3!=null&&homeWorkModel.mp3.contains(".spx")){
             voice_state=1;//speex播放
        }else  if (homeWorkModel.mp3!=null&&homeWorkModel.mp3.contains(".mp4")){
             voice_state=3;//视频播放
         }
        // Only video media shows the expand button; audio types hide it.
        if (voice_state==3){
            image_videoOpen.setBackgroundResource(R.mipmap.btn_max);
            image_videoOpen.setVisibility(View.VISIBLE);

        }else {
            image_videoOpen.setVisibility(View.GONE);
        }


        // Both lists are replaced on each load, so stale pages or dots from an earlier load are
        // not kept.
        imageViewList=new ArrayList<>();
        drawViewList=new ArrayList<>();

        //如果没有乐谱 则显示 没有乐谱
        if (homeWorkModel.photo_arr_origin!=null&&homeWorkModel.photo_arr_origin.length>0){
            for (int i=0;i<homeWorkModel.photo_arr_origin.length;i++){
                DrawView drawView=new DrawView(context,instrument_type);
                drawView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                drawViewList.add(drawView);
            }
            has_musicPage=true;
        }else {
            has_musicPage=false;
            ToastUtils.showCustomToast(context, "无乐谱");
            showErrorView();
        }


        //生成点游标布局 根据乐谱页数
        group.removeAllViews();
        viewPager.removeAllViews();
        // A null photo array counts as zero pages here, which avoids the length check failing.
        for (int i=0;i<(homeWorkModel.photo_arr_origin==null?0:homeWorkModel.photo_arr_origin.length);i++){
            ImageView imageView=new ImageView(context);
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(DipUtil.dip2px(context,10),DipUtil.dip2px(context,10));
            imageView.setLayoutParams(layoutParams);
            imageViewList.add(imageView);
            // The first dot starts selected to match the pager's initial position 0.
            if (i==0){
                imageViewList.get(i).setBackgroundResource(R.mipmap.ic_point_p);
            }else {
                imageViewList.get(i).setBackgroundResource(R.mipmap.ic_point_n);
            }
            group.addView(imageViewList.get(i));
        }

        // The adapter gets the same DrawView list used for the dot count and arrow logic, so both
        // stay aligned with the page index.
        pageAdapter=new HomeWrokPageAdapter(context,drawViewList,
                ((HomeWorkModel) modelObject).photo_arr_origin,null,getPageWidth(),getPageHeight(),optionEnable);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
        // The right arrow is shown only when there is more than one page; onPageSelected takes
        // over its visibility afterwards.
        if (drawViewList!=null&&drawViewList.size()>1){
            page_right.setVisibility(View.VISIBLE);
        }
        //初始化DRAWVIew布局
        initDrawView();

    }
    public abstract void initDrawView();

    /**
     * Pages fill the screen width.
     */
    public int getPageWidth(){
        return Utily.getWidth(context);
    }

    /**
     * Pages are 9/8 of the width tall, in integer arithmetic: a width of 1080 gives 1215.
     */
    public int getPageHeight(){
        return Utily.getWidth(context)*9/8;
    }
    /**
     * All clicks registered with this activity are routed by view id; the recording and
     * bottom-button cases pass on to the overridable hooks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.page_left:
                beforePage();
                break;
            case R.id.page_right:
                nextPage();
                break;
            case R.id.layout_left:
                layout_leftClick();
                break;
            case R.id.layout_middle:
                //播放状态，点击后先停止
                if (isPlaying){
                    if (isPause){
                        restartMusic();
                        musicRestart();
                    }else {
                        musicPause();
                    }
                }else {
                    // When idle, a recorded file plays first. Otherwise server media plays when
                    // voice_state is above 0, and with neither the toast depends on course,
                    // student or teacher.
                    if (hasVoiceFile()) {
                        //手动录取的音频或者视频
                        //开始播放音乐
                        musicRestart();
                        voicePlaying();
                    }else {
                         //有默认音频或者视频 停止之前的音乐开始新的播放
                        if (voice_state>0){
                            musicRestart();
                            voicePlaying();
                        }else {
                            //没有音频存在
                            //公开课
                            if ("type_course".equals(typeCode)){
                                // The same message is shown for courses and for students; only the
                                // teacher branch below differs.
                                ToastUtils.showCustomToast(context,context.getResources().getString(R.string.video_file_exit_demo));
                            }else {
                                //老师有音频，学生只能阅读状态
                                if (Constant.role.equals("s")){
                                    ToastUtils.showCustomToast(context,context.getResources().getString(R.string.video_file_exit_demo));
                                }else {
                                    //教师
                                    ToastUtils.showCustomToast(context,context.getResources().getString(R.string.homework_not_upload));
                                }
                            }

                        }


                    }
                }
                break;
            case R.id.layout_right:
                layout_rightClick();
                break;

            // The recording flag is cleared before the subclass hook runs, so the hook sees
            // recording as finished.
            case R.id.image_delete:
                isMusicRecoding=false;
                recodeDeleteClick();
                break;
            case R.id.image_done:
                isMusicRecoding=false;
                recodeDoneClick();
                break;
            case R.id.layout_video:
                showVideoRecode();

                break;
            case R.id.image_recodeVideo:
                //录制点击
                recodeClick();
                break;
            case R.id.text_cancle:
                //取消录制
                recodeCancle();
                break;
            case R.id.layout_music:
                showMusicRecode();
                break;
            // The surface's visibility is the toggle state: a visible surface closes the video and
            // an invisible one opens it.
            case R.id.image_open:
                if (surfaceView.getVisibility()==View.VISIBLE){
                    hideVideoAction();
                    hideVideo();
                }else {
                    showVideoAction();
                    openVideo();
                }
                break;
        }
    }

    /**
     * 乐谱左下角点击事件
     */
    public abstract void layout_leftClick();

    /**
     * 乐谱右下角点击事件
     */
    public abstract void layout_rightClick();
    /**
     * 取消视频录制
     */
    public  void cancleVideoCamera(){}

        /**
         * 取消录制
         */
    public void recodeCancle() {
    }

    /**
       * 录像按钮被点击
       */
    public void recodeClick() {

    }

    /**
       * 开始视频录制
       */
    public boolean startVideoRecoder(){
        // Any existing preview camera is released first so that Camera.open below can get the
        // device again; recodeHolder must already be set by openCamera, because the profile step
        // reads its surface.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            mediarecorder = new MediaRecorder();// 创建mediarecorder对象
            // Each recording gets a UUID-based .mp4 name under FileHelper.getVoiceFilePath, so
            // earlier recordings are not overwritten.
            String fileName= String.valueOf(UUID.randomUUID().toString());
            videoPath = FileHelper.getVoiceFilePath()+fileName+ ".mp4";
            mediarecorder.reset();
            // The camera is rotated for portrait and unlocked so that MediaRecorder can take
            // control of it. Both audio and video sources must be set before setProfile in the
            // profile step.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.unlock();
            mediarecorder.setCamera(camera);
            // 设置录制视频源为Camera(相机)
            mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 设置录音源为麦克风
            mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // QVGA is tried first; the fallbacks below run only when the exception message exactly
            // matches the profile-lookup error.
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);

            doRetriveProfileEnd(profile);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // The fallback order is QUALITY_CIF, then QUALITY_LOW, then QUALITY_HIGH, each tried
            // only after the previous one failed with the same message. Any other exception skips
            // straight to cleanup.
            String exceptionMes=e.getMessage();
            // 设备不支持该画质时依次尝试其他画质
            if (e!=null&&"Error retrieving camcorder profile params".equals(exceptionMes)){
                try {
                    CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_CIF);

                    doRetriveProfileEnd(profile);
                    return true;

                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (e1!=null&&"Error retrieving camcorder profile params".equals(e1.getMessage())){
                        try {

                            CamcorderProfile profile= CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);

                            doRetriveProfileEnd(profile);
                            return true;

                        } catch (Exception e2) {
                            e2.printStackTrace();
                            if (e2!=null&&"Error retrieving camcorder profile params".equals(e2.getMessage())){

                                try {

                                    CamcorderProfile profile= CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                                    doRetriveProfileEnd(profile);
                                    return true;

                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // This point is reached only when every attempted profile failed or an unrelated
            // exception occurred; the caller gets false.
            releaseFailedRecoder();
            return false;
        }
    }

    /**
     * Undoes a partial start: the recorder is reset and released and the camera is locked again
     * before its release, since startVideoRecoder unlocked it for the recorder.
     */
    private void releaseFailedRecoder() {
        if (mediarecorder != null) {
            mediarecorder.reset();
            mediarecorder.release();
            mediarecorder = null;
        }
        if (camera != null) {
            camera.lock();
            camera.release();
            camera = null;
        }
        ToastUtils.showCustomToast(context, "录制失败");
    }

    /**
     * Whatever profile was found, its fields are overwritten to MPEG-4 with AAC audio, 320×240 at
     * 30 fps, 512000 bps video and 65536 bps audio. The call order setProfile → preview → output
     * file → prepare → start follows the MediaRecorder state order.
     */
    private void doRetriveProfileEnd(CamcorderProfile profile) throws IOException {

        profile.fileFormat=MediaRecorder.OutputFormat.MPEG_4;
        profile.videoBitRate = 512000;
        profile.audioCodec=MediaRecorder.AudioEncoder.AAC;
        profile.videoFrameRate = 30;
        profile.videoFrameWidth=320;
        profile.videoFrameHeight=(240);
        profile.audioBitRate = 65536;

        mediarecorder.setProfile(profile);
        mediarecorder.setOrientationHint(90);

        // Needs recodeHolder from openCamera; if it is null the exception goes back to
        // startVideoRecoder's handler.
        mediarecorder.setPreviewDisplay(recodeHolder.getSurface());

        // 设置最大录制的时长
        mediarecorder.setMaxDuration(600000);
        //设置输出文件
        mediarecorder.setOutputFile(videoPath);
        // The maximum duration set just above is 600000 ms, which is 10 minutes.
        mediarecorder.prepare();
        mediarecorder.start();
    }


    /**
     * Stops and releases the recorder if one exists, then shows the navigation bar again; the
     * camera itself is left alone here.
     */
    public void endVideoRecoder(){
        if (mediarecorder != null) {
            // 停止录制
            mediarecorder.stop();
            // 释放资源
            mediarecorder.release();
            mediarecorder = null;

        }
        //显示导航栏
        showNavBar();
    }

    /**
       * 保存Recoder视频
       */
    public void saveVideoRecoder(){
        //文件保存
        if (uploadVoiceFile==null){
            // The model object is reused when present. Setting the local path with a null URL and
            // isUploadSuccess false marks the recording as not yet uploaded, and from now on
            // hasVoiceFile returns true.
            uploadVoiceFile=new FileUploadModel();
        }
        uploadVoiceFile.file_sd_path=videoPath;
        uploadVoiceFile.file_url_path=null;
        uploadVoiceFile.isUploadSuccess=false;
        text_right.setText(context.getResources().getString(R.string.reset_recode));
        text_middle.setText(context.getResources().getString(R.string.my_instrument));
        //显示我的乐谱按钮
       showRightBtn();

    }


    /**
     * 音频录制
     */
    public void showMusicRecode(){}
    /**
     * 视频录制
     */
    public void showVideoRecode(){

    }

    /**
       * 隐藏视频详情
       */
    public void hideVideoAction(){
        //隐藏视频播放器空间
        if (isPlaying) {
            // The display is detached only while playing, so media keeps running without a surface
            // while the video area is hidden.
            mediaPlayer.setDisplay(null);
        }
        // INVISIBLE rather than GONE keeps the layout space, and the other video code checks
        // against INVISIBLE.
        surfaceView.setVisibility(View.INVISIBLE);
        layout_video_see.setVisibility(View.INVISIBLE);
        image_videoOpen.setBackgroundResource(R.mipmap.btn_max);
        view_dark.setVisibility(View.GONE);
    }

    /**
       * 显示视频详情
       */
    public void showVideoAction(){

        // The mirror of hideVideoAction: the surface is shown, then reattached to a playing
        // player.
        surfaceView.setVisibility(View.VISIBLE);
        layout_video_see.setVisibility(View.VISIBLE);

        if (isPlaying) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        image_videoOpen.setBackgroundResource(R.mipmap.btn_min);
        view_dark.setVisibility(View.VISIBLE);
    }

    /**
       * 打开视频
       */
    public void openVideo(){

    }

    /**
       * 录音完成按钮被点击
       */
    public void recodeDoneClick() {
    }

    /**
       * 关闭视频
       */
    public void hideVideo(){
    }

    /**
       * 录音删除按钮被点击
       */
    public void recodeDeleteClick(){

    }

    /**
       * 开启相机
       */
    public void openCamera(){
        // Only the callback is registered here; the camera itself opens in
        // recodeCallBack.surfaceCreated once the recording surface exists.
        recodeHolder=surfaceView_recode.getHolder();
        recodeHolder.addCallback(recodeCallBack);
        recodeHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        recodeHolder.setKeepScreenOn(true);
    }
    /**
     * 显示录音类型选择框
     */
    public void showRecodeTypeChoice(){
      //显示两种录制类型
        View view=LayoutInflater.from(context).inflate(R.layout.layout_type_choice,null);
        // The popup's two entries are wired to this activity's onClick, which routes them by id to
        // showMusicRecode and showVideoRecode.
        layout_music=(LinearLayout)view.findViewById(R.id.layout_music);
        layout_video=(LinearLayout)view.findViewById(R.id.layout_video);
        // The popup is 70×150 dp and non-focusable, placed below layout_right at a 25 dp / 15 dp
        // offset; hideInfo dismisses it.
        choiceWindows=new PopupWindow(view, Utily.dip2px(context, 70), Utily.dip2px(context, 150), false);
        choiceWindows.showAsDropDown(layout_right, Utily.dip2px(context,25), Utily.dip2px(context, 15));
        layout_music.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        image_right.setBackgroundResource(R.mipmap.btn_record_green);
        text_right.setTextColor(context.getResources().getColor(R.color.theme_color));

    }

    /**
       * 显示相机页面
       */
    public void showCameraPage(){
        // Playback is stopped first so that media players are released before the camera takes
        // over.
        closeMedia();
        layout_videoRecode.setVisibility(View.VISIBLE);
        view_topline.setVisibility(View.GONE);
        surfaceView_recode.setVisibility(View.VISIBLE);
        if (surfaceView.getVisibility()==View.VISIBLE){
            surfaceView.setVisibility(View.INVISIBLE);
            layout_video_see.setVisibility(View.INVISIBLE);
            image_videoOpen.setBackgroundResource(R.mipmap.btn_max);
        }
        //隐藏导航栏
        hideNavBar();
        //隐藏激活状态
        hideInfo();
        openCamera();

    }

    /**
       * 隐藏激活状态
       */
    public void hideInfo(){
        // Dismisses the type-choice popup if it is open and returns the right button to its
        // inactive icon and colour.
        if (choiceWindows!=null){
            choiceWindows.dismiss();
            choiceWindows=null;
        }
        image_right.setBackgroundResource(R.mipmap.btn_record);
        text_right.setTextColor(context.getResources().getColor(R.color.text_main_black));

    }


    /**
       * 相机对象预览回调
       */
    SurfaceHolder.Callback recodeCallBack=new SurfaceHolder.Callback() {
            // The camera opens only if none is held. On a preview setup failure it is released and
            // cleared, so later code sees null.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (camera==null){
                    camera= Camera.open();
                    try {
                        camera.setPreviewDisplay(recodeHolder);// 通过surfaceview显示取景画面
                        camera.setDisplayOrientation(90);
                    } catch (Exception e) {
                        e.printStackTrace();
                        camera.release();
                        camera = null;
                    }
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The preview starts only after the surface has its size, and only if
                // surfaceCreated opened the camera.
                if (camera != null) {
                    camera.startPreview();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // When the surface goes away, the camera is released and cleared, so
                // startVideoRecoder will open it fresh.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
    };


    /**
       * 音频播放
       */
    public void voicePlaying(){
          // A recorded file always plays through MediaPlayer. Server media uses MediaPlayer for
          // voice_state 2 and 3 and the Speex path otherwise; the caller only reaches the Speex
          // path with voice_state 1.
          if (hasVoiceFile()){
              //手动录取的音频或者视频
              String playPath = uploadVoiceFile.file_sd_path;
                  playMp3Voice(playPath);
              }else {
              //有默认音频或者视频
               if (voice_state>1){
                   //MP3播放
                   String playPath = ((HomeWorkModel) modelObject).mp3;
                   playMp3Voice(playPath);
               }else{
                   //SPX播放
                   String playPath = ((HomeWorkModel) modelObject).mp3;
                   onSpxPlayAction(playPath);
               }
          }
      }

     /**
       * 暂停播放
       */
    public void musicPause(){
        // This does nothing unless media is playing and not already paused. Cancelling the timer
        // freezes nowTime, so the shown time stops with the audio.
        if (isPlaying&&!isPause){
            if (hasVoiceFile()){
                //手动录取的音频或者视频
                if (mediaPlayer!=null) {
                    mediaPlayer.pause();
                }
                if (playTimer!=null){
                    playTimer.cancel();
                }
            }else {
                //有默认音频或者视频
                if (voice_state>1){
                    //MP3播放
                    if (mediaPlayer!=null){
                        mediaPlayer.pause();
                    }
                    if (playTimer!=null){
                        playTimer.cancel();
                    }
                }else{
                    //SPX播放
                    if (splayer!=null){
                        splayer.pause();
                    }
                    if (playTimer!=null){
                        playTimer.cancel();
                    }
                }
            }
            image_middle.setBackgroundResource(R.mipmap.zanting);
            isPause=true;
        }
    }

    /**
       * 重新开始播放
       */
    public void restartMusic(){

        // This resumes the same player that musicPause paused; it needs mediaPlayer or splayer to
        // be non-null. timerNowTime starts a new Timer, since the old one was cancelled.
        if (hasVoiceFile()){
            mediaPlayer.start();
            timerNowTime();
                }else {
                    //有默认音频或者视频
                    if (voice_state>1){
                        mediaPlayer.start();
                        timerNowTime();
                    }else{
                        splayer.restart();
                        timerNowTime();
                    }
            }
        image_middle.setBackgroundResource(R.mipmap.bofang);
            isPause=false;
    }

    /**
       * 子类处理如果有播放停止
       */
    public void musicRestart(){

    }
/**
       * 判断有没录制好的视频或者音频
       */
    public boolean hasVoiceFile(){

        // True only for a non-null model with a non-null, non-empty local path.
        if (uploadVoiceFile!=null&&uploadVoiceFile.file_sd_path!=null&&!uploadVoiceFile.file_sd_path.equals("")) {
            return true;
        }
        return false;
     }

    /**
       * SPX播发
       * @param url_path
       */
    public void onSpxPlayAction(final String url_path){
        //创建文件夹
        File file=new File(FileHelper.downloadVoicePath);
        // The download folder is created on demand before any cached file is checked or written.
        if (!file.exists()){
            file.mkdirs();
        }

        // The cache file is named after the last segment of the URL: ".../a/b/x.spx" becomes
        // downloadVoicePath + "/x.spx", so two URLs ending in the same name share one cached file.
        String[]  paths=url_path.split("/");
        final String str_path=FileHelper.downloadVoicePath+"/"+paths[paths.length-1];


        boolean isExit = false;
        final String path=str_path;

        if (new File(path).exists()){
            isExit=true;
        }
        // A cached file plays at once; otherwise the loading dialog shows while the file
        // downloads.
        if (isExit){
            playSpxVoice(path);
        }else {
          pd.setMessage("正在加载");
            baseHandler.sendEmptyMessage(SHOWDIALOG);
            ConnectionService.getInstance().downloading(url_path,path,new DownLoadCallback(){

                @Override
                public void Success() {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    playSpxVoice(path);
                }

                @Override
                public void Fail() {
                    // On failure any partial file is deleted, so the existence check above does
                    // not later treat it as a complete cached copy.
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    if (new File(path).exists()){
                        FileHelper.deletefile(path);
                    }
                    ToastUtils.showCustomToast(context, "加载失败");
                }

                @Override
                public void getProcess(int process) {

                }
            });
        }
    }


    /**
       * 播放MP3
       * @param playPath
       */
    public void playMp3Voice(String playPath) {

        // Builds a new MediaPlayer for a local path or an http URL and prepares it asynchronously;
        // playback starts in onPrepared.
        try {
            pd.setMessage("正在加载");
            // For .mp4 the video area opens first, if hidden, so that the surface is visible
            // before setDisplay is called below.
            if (playPath.contains(".mp4")){
                //视频播放打开视频
                if (surfaceView.getVisibility()==View.INVISIBLE){
                    surfaceView.setVisibility(View.VISIBLE);
                    layout_video_see.setVisibility(View.VISIBLE);
                    image_videoOpen.setBackgroundResource(R.mipmap.btn_min);
                    openVideo();
                    view_dark.setVisibility(View.VISIBLE);

                }

            }
            baseHandler.sendEmptyMessage(SHOWDIALOG);
            // Any running timer is cancelled and dropped before a new one is made; the counting
            // task is scheduled later, by timerNowTime in onPrepared.
            if (playTimer!=null){
                playTimer.cancel();
                playTimer=null;
            }
             playTimer=new Timer();
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Any path containing "http" is treated as a remote URI; everything else is a local
            // file path.
            if (playPath.contains("http")){
                Uri playUrl=Uri.parse(playPath);
                mediaPlayer.setDataSource(context, playUrl);
            }else {
                mediaPlayer.setDataSource(playPath);
            }
            mediaPlayer.prepareAsync();
            // Returning false from onError makes MediaPlayer call the completion listener, so
            // onCompletion resets the playback state after an error.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    ToastUtils.show(context,"格式解析错误");
                    return false;
                }
            });
            if (playPath.contains(".mp4")){
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setOnCompletionListener(HomeWorkActivity.this);// 监听播放完成事件
            mediaPlayer.setOnBufferingUpdateListener(HomeWorkActivity.this);
            mediaPlayer.setOnPreparedListener(HomeWorkActivity.this);

        } catch (Exception e) {
            // On any setup failure the dialog is hidden and the half-built player is released, so
            // mediaPlayer is null afterwards.
            baseHandler.sendEmptyMessage(HIDEDIALOG);
            if (mediaPlayer!=null){
                mediaPlayer.release();
                mediaPlayer=null;
            }
            ToastUtils.showCustomToast(context, "文件不存在");
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The isPlaying guard makes the prepare step run only once per idle-to-playing start.
        if (isPlaying==false){
            isPlaying=true;
            // For audio-only media the video width and height are 0, so the branch below skips
            // resizing and just starts.
            int w=mp.getVideoWidth();
            int h=mp.getVideoHeight();
            int with=Utily.getWidth(context);
            int height=(int)(getPageWidth()*11f/18);
            float num=(float) with/w;
            // The video is scaled to the screen width and centred in the 11/18-height band. For a
            // width of 1080 and a 1280×720 video: num 0.84375, height 607, padding (660 − 607) / 2
            // = 26.
            int padding_top=(height-(int)(h*num))/2;
            //视频显示宽高适配
            if (h!=0&&w!=0) {
                RelativeLayout.LayoutParams para_video = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                para_video.height=(int)(h*num);
                para_video.width=with;
                layout_video_see.setPadding(0,padding_top,0,padding_top);
                surfaceView.setLayoutParams(para_video);
                mp.start();
            }else {
                mp.start();
            }

            // allTime is in seconds for the time label, while the bar's maximum is in
            // milliseconds; a duration of 185000 gives allTime 185.
            allTime=mp.getDuration()/1000;
            seekBar.setMax(mp.getDuration());
            seekBar.setProgress(0);
            String allTimeMessage= Const.getTimeText(allTime);
            text_allTime.setText(allTimeMessage);
            timerNowTime();
            image_middle.setBackgroundResource(R.mipmap.bofang);
            baseHandler.sendEmptyMessage(HIDEDIALOG);
        }

    }

    /**
       * 缓冲进度
       * @param mp
       * @param percent
       */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {


          // The loading dialog shows the buffer percentage until buffering reports 100.
          if ((percent!=100)) {
              String baces="正在加载"+String.valueOf(percent)+"%";
              pd.setMessage(baces);
              if (!pd.isShowing()){
                  baseHandler.sendEmptyMessage(SHOWDIALOG);
              }
          }
    }

    /**
       * 播放完毕
       * @param mp
       */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // stop is wrapped on its own because it throws IllegalStateException when the player is in
        // an error state; release and the state reset must still run after it.
        try {

            try {
                mp.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mp.release();
            mediaPlayer=null;
            isPlaying=false;
            isPause=false;
            nowTime=0;
            seekBar.setProgress(0);
            text_nowTime.setText("00:00");
            // The play icon changes through handler, and the timer is cancelled so nowTime stops
            // counting.
            handler.sendEmptyMessage(SET_PLAY_BACK);
            playTimer.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {



    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    /**
     * Only logs; the player surface needs no cleanup here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.e("pnl",surfaceHolder.toString());
    }


    /**
       * speex播放
       * @param path
       */
    public void playSpxVoice(String path) {
        //统计时间重置
        timerNowTime();
        // The path is remembered for the seek logic. The timer was restarted just above and
        // nowTime is reset here, so the time count begins at 0 with the new SpeexPlayer.
        nowPlayPath=path;
        nowTime=0;
        image_middle.setBackgroundResource(R.mipmap.bofang);
        splayer=new SpeexPlayer(path);
        splayer.setSpeexPlayerListener(this);
        splayer.startPlay(0);
        isPlaying=true;
    }
    @Override
    public void playingStoped(String voiceName) {
    }

    /**
       * 播放完毕
       */
    @Override
    public void playComption() {
        // The Speex counterpart of onCompletion: the state returns to idle and the icon changes
        // through handler.
        isPlaying=false;
        isPause=false;
        nowTime=0;
        handler.sendEmptyMessage(SET_PLAY_BACK);
        playTimer.cancel();
    }

    /**
       * 播放进度
       * @param process
       */
    @Override
    public void playProcess(int process) {
       // The Speex player drives the bar directly; the timer task leaves the bar alone for Speex,
       // and the seek code treats this value as a percentage.
       if (seekBar!=null)
           seekBar.setProgress(process);

    }


    /**
       * 获取最大播放长度
       */
    @Override
    public void getTotalTime(long peroid) {
        // The total is taken only while progress is below 2, so it is set near the start and later
        // callbacks are ignored.
        if (seekBar!=null&&seekBar.getProgress()<2){
            // The int cast applies to peroid before the division, then 1 is added: 61500 ms gives
            // 61 + 1 = 62 s.
            allTime=(int)peroid/1000+1;
            handler.sendEmptyMessage(UPDATE_TOTALTIME);
        }
    }

    /**
     * 播放错误
     */
    @Override
    public void getError() {
        // A Speex playback failure resets the state like completion and then also shows the
        // format-error toast.
        playTimer.cancel();
        isPlaying=false;
        isPause=false;
        nowTime=0;
        handler.sendEmptyMessage(SET_PLAY_BACK);
        handler.sendEmptyMessage(SHOW_PLAY_ERROR);
    }


    /**
     * This Handler is created with the activity, so it uses the main looper; Timer tasks and
     * player callbacks post to it to touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_NOWTIME:
                    String getnowTime= Const.getTimeText(nowTime);
                    text_nowTime.setText(getnowTime);
                    break;
                case SET_PLAY_BACK:
                    image_middle.setBackgroundResource(R.mipmap.zanting);
                    break;
                case UPDATE_TOTALTIME:
                    String allTimeMessage= Const.getTimeText(allTime);
                    text_allTime.setText(allTimeMessage);
                    break;
                case SHOW_PLAY_ERROR:
                    ToastUtils.show(context,"格式解析错误");
                    break;
                // Finishes a video recording: the subclass hook closes the camera, the file is
                // stored as the upload file, and the video button is shown.
                case FINISH_VIDEO_CAMERA:
                    cancleVideoCamera();
                    saveVideoRecoder();
                    image_videoOpen.setBackgroundResource(R.mipmap.btn_max);
                    image_videoOpen.setVisibility(View.VISIBLE);
                    ToastUtils.showCustomToast(context,"视频已保存");

                    break;
                default:
                    break;
            }
        };

    };
    /**
     * 定时更新时间
     */
    public void timerNowTime(){
        // A cancelled Timer cannot be scheduled again, so each call replaces it with a new one.
        if (playTimer!=null){
            playTimer.cancel();
        }
        playTimer=new Timer();

        playTimeTask=new TimerTask() {
            @Override
            public void run() {
                // While paused the task keeps running but neither counts nor updates, so resuming
                // continues from the same nowTime.
                if (!isPause){

                    if (seekBar!=null){
                        // The bar moves in milliseconds only for MediaPlayer sources (a recorded
                        // file or voice_state above 1); for Speex, playProcess moves it instead.
                        if (hasVoiceFile()){
                            seekBar.setProgress(nowTime*1000);

                        }else {
                            if (voice_state>1){
                                seekBar.setProgress(nowTime*1000);
                            }
                        }
                    }

                    // nowTime rises by one each tick; the first tick comes after 1000 ms and then
                    // one follows every 1000 ms.
                    nowTime=nowTime+1;
                    handler.sendEmptyMessage(UPDATE_NOWTIME);
                }
            }
        };
        playTimer.schedule(playTimeTask, 1000, 1000);
    }

    /**
     * 关闭video和audio
     */
    public void closeMedia(){
        //停止播放
        isPause=false;
        // Resets all playback state and the UI to idle, then stops and releases both players and
        // cancels the timer; after this both player fields are null.
        isPlaying=false;
        image_middle.setBackgroundResource(R.mipmap.zanting);
        nowTime=0;
        text_nowTime.setText("00:00");
        if (seekBar!=null)
            seekBar.setProgress(0);
        // stop is called only while playing, since release works from any state.
        if (mediaPlayer!=null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if (splayer!=null){
            splayer.stop();
            splayer=null;
        }
        if (playTimer!=null){
            playTimer.cancel();
        }
    }

    /**
       * 下一页
       */
    public void nextPage(){
        // ViewPager clamps an out-of-range index, so on the last page this call does nothing; the
        // arrow hiding in onPageSelected keeps users from hitting it.
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
    }
    /**
       * 上一页
       */
    public void beforePage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem()-1);

    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int positon) {

        // The left arrow hides on the first page and the right arrow on the last; with one page
        // both end up hidden after a selection.
        if (positon==0){
            page_left.setVisibility(View.GONE);
        }else {
            page_left.setVisibility(View.VISIBLE);
        }
        if (drawViewList!=null){
            if (positon==drawViewList.size()-1){
                page_right.setVisibility(View.GONE);
            }else {
                page_right.setVisibility(View.VISIBLE);
            }
        }
        //全部页都滑动
        AnyEventType anyEventType=new AnyEventType("hide_correct_info");
        // Every EventBus subscriber gets "hide_correct_info" on each page change.
        EventBus.getDefault().post(anyEventType);

        // The selected dot is set to the active icon and every other dot to the inactive one;
        // positon must be a valid index into imageViewList.
        for (int i=0;i<imageViewList.size();i++) {
            imageViewList.get(positon).setBackgroundResource(R.mipmap.ic_point_p);
            if (positon != i) {
                imageViewList.get(i).setBackgroundResource(R.mipmap.ic_point_n);

            }

        }
    }

    /**
     * 将错误备注解析出来
     * @param correct_info
     * @param total_page
     * @return
     */
    public CheckErrorReaponse getPageCheckListFromCorrectInfo(CorrectInfo correct_info, int total_page){
        // Returns null when the correction text is null or empty, or when decoding or parsing
        // throws; callers must handle null.
        CheckErrorReaponse page_reports=null;
        try {
            String correct_result=correct_info.correct_result;
            if (correct_result!=null&&!correct_result.equals("")){
                // correct_result is Base64 text whose decoded bytes form a JSON object; only the
                // total page count is passed on with it to the parser.
                String jsonString=new String(Base64.decode(correct_result.getBytes(), Base64.DEFAULT));
                JSONObject jsonObject=new JSONObject(jsonString);
                //只传入课件总页数
                if (jsonObject!=null){
                    page_reports= parseJson.getPageCheckFromJson(jsonObject,total_page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page_reports;

    }

    /**
     * 计算垂直居中值
     * @param y_size_offset
     * @return
     */
    public  float getCenterHeight( float y_size_offset){
        // The page height (9/8 of the width, in integer arithmetic) divided by the offset: a width
        // of 1080 gives 1215, and 1215 / 2 = 607.5.
        float height=Utily.getWidth(context)*9/8;
        return  height/y_size_offset;
    }

    /**
     * 计算水平居中值
     * @param x_size_offset
     * @return
     */
    public float getCenterWidth( float x_size_offset){
        // The screen width divided by the offset: 1080 / 4 = 270.
        float width=Utily.getWidth(context);
        return width/x_size_offset;
    }
    /**
     * 分享
     */
    public void gotoShare() {
    }

    public abstract  String getCid();
    /**
     * 发送邮箱
     */
    public void sendEmialClick() {
        // The field is prefilled with the saved address and the cursor is placed at its end;
        // SpUtil.getEmail must not return null, because its length is read.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edittext, null);
        final EditText et_email = (EditText) view.findViewById(R.id.et_email);
        String defaultText = SpUtil.getEmail(context);
        et_email.setText(defaultText);
        et_email.setSelection(defaultText.length());
        emailDialog = new BaseAlertDialog(context).builder();
        emailDialog
                .setMsg("乐谱将发到以下信箱")
                .addView(view)
                .setPositiveButton("发送", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = et_email.getText().toString().trim();
                        // The dialog closes and the request goes out only when Utily.isEmail
                        // accepts the text; otherwise the dialog stays open with a toast. The
                        // model's code is sent as the cid.
                        if (Utily.isEmail(email)) {
                            //发送邮件
                            sendEmail(email, ((HomeWorkModel) modelObject).code);
                            pd.setMessage("正在发送邮件");
                            baseHandler.sendEmptyMessage(SHOWDIALOG);
                            emailDialog.close();

                        } else {
                            ToastUtils.showCustomToast(context, "请输入合法的邮箱");
                        }
                    }
                }, false)
                .setNegativeButton("", null).show();
    }

    /**
      * 发送邮箱到指定地址
      *
      * @param email
      */
    public void sendEmail(String email, String cid) {

        // Sends cid and email to the send-mail URL. The dialog is hidden on both the success and
        // the error path before the result is shown.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        params.put("email", email);

        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.USER_SENDEMAIL, params, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
              hideDialog();
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        ToastUtils.showCustomToast(context, "乐谱发送失败");
                        try {
                            JSONObject obj = new JSONObject(Result);
                            if (obj != null) {
                                // After the generic failure toast, a more specific one follows:
                                // errno takes priority over data, and both "can_not_send" and
                                // "send_error" show the daily-limit message.
                                String errmessage1 = obj.optString("errno");
                                String errmessage2= obj.optString("data");

                                if (!TextUtils.isEmpty(errmessage1)) {
                                    if ("can_not_send".equals(errmessage1)){
                                        ToastUtils.showCustomToast(context, "每天只能发送5份，请明天再进行发送");
                                    }else if ("send_error".equals(errmessage1)){
                                        ToastUtils.showCustomToast(context, "每天只能发送5份，请明天再进行发送");
                                    }  else {
                                        ToastUtils.showCustomToast(context, "" + errmessage1);
                                    }
                                }else if (!TextUtils.isEmpty(errmessage2)){
                                    ToastUtils.showCustomToast(context, "" + errmessage2);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void doError1_Success() {
                        ToastUtils.showCustomToast(context, "乐谱发送成功");
                    }
                });
            }
            @Override
            public void getError() {
             hideDialog();
             ToastUtils.showCustomToast(context, "乐谱发送失败");
            }
        });
    }

    /**
       * 提醒
       */
    public void noticeClick() {
        // Sends a reminder for this task, picking the student or teacher URL by role; "time_limit"
        // in the error info shows the too-frequent message.
        pd.setMessage("正在提醒");
        baseHandler.sendEmptyMessage(SHOWDIALOG);
      HashMap<String,String> params=new HashMap<>();
        // The task id comes from getRequestParams().get("id"), so it depends on a subclass
        // override that returns a map.
        task_id=getRequestParams().get("id");
        params.put("task_id",task_id);
        String processUrl;
        if ("s".equals(Constant.role)){
             processUrl=Constant.RequestUrl.HOMEWORK_NOTICE_STUDENT;
        }else {
             processUrl=Constant.RequestUrl.HOMEWORK_NOTICE_TEACHER;
        }
        ConnectionService.getInstance().serviceConn(context, processUrl, params, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(Result);
                    boolean isCommit=parseJson.isCommon(jsonObject);
                    if (isCommit){
                        ToastUtils.showCustomToast(context, "成功提醒");
                    }else {
                        String errorMsg=parseJson.getErrorInfo(jsonObject);
                        if ("time_limit".equals(errorMsg)){
                            ToastUtils.showCustomToast(context, "提醒过于频繁");
                        }else {
                            ToastUtils.showCustomToast(context, "提醒失败");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showCustomToast(context, "提醒失败");
                }
            }

            @Override
            public void getError() {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                ToastUtils.showCustomToast(context, "提醒失败");
            }
        });
    }


    @Override
    public void leftNavClick() {
        // Media is released before the base navigation runs, so no player or timer keeps running
        // after the screen is left.
        closeMedia();
        super.leftNavClick();
    }

}
