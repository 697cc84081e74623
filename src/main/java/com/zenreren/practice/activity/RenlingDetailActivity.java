/*
 * Shows one homework item that is waiting to be claimed, and lets the user play its attached audio
 * or video and then claim it. initNavBar reads the item from the launching intent. getProcessURL
 * and getRequestParams give the base class the detail request, and initDataView renders the loaded
 * model. Playback goes two ways from voice_state: MediaPlayer for mp3 and video, and SpeexPlayer
 * for spx files, which are first cached locally. Both ways share isPlaying, isPause, nowTime and
 * one playTimer, whose ticks reach the views through handler. Claiming goes from the nav button to
 * a confirm dialog, then renLinHomework, then renling_success.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gauss.recorder.SpeexPlayer;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.WorkdetailViewpageAdapter;
import com.zenreren.practice.base.BaseReflushActivity;
import com.zenreren.practice.callbacks_and_listeners.DownLoadCallback;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SquareModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.DipUtil;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 待认领作业详情页面
 */
public class RenlingDetailActivity extends BaseReflushActivity implements View.OnClickListener, SpeexPlayer.SpeexPlayerListener,
        ViewPager.OnPageChangeListener, SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Read from the intent extra "square_homework". Its task_id keys both the detail request and
     * the claim, and its names give the title.
     */
    private SquareModel parentModel;
    private ViewGroup group;
    private LinearLayout layout_page, layout_video;
    private TextView text_state, now_time, all_time, text_name;
    private SeekBar seekBar;
    private ImageView image_playing;
    private ViewPager viewPager;

    /**
     * Message codes that handler uses to update views on the main thread from timer and player
     * callbacks.
     */
    private final int UPDATE_NOWTIME = 0x01;
    private final int SET_PLAY_BACK = 0x02;
    private final int UPDATE_TOTALTIME = 0x03;
    private final int SHOW_ERROR_INFO = 0x04;

    /**
     * Compared with the loaded is_correct_public value to decide whether the corrected photos can
     * be shown.
     */
    private String showCorrectPublic = "1";
    public TimerTask playTimeTask;
    public Timer playTimer;
    /**
     * Set only in initDataView from the mp3 path. Every check of voice_state > 1 sends playback to
     * MediaPlayer, and lower values go to SpeexPlayer.
     */
    public int voice_state = 0;    // 0表示无语音，1表示录制的spx格式语音，2表示其他格式的语音（如mp3），3表示视频文件
    /**
     * isPlaying stays true from the start of playback until completion, error or close. isPause
     * only has meaning while isPlaying is true.
     */
    public boolean isPlaying = false, isPause = false;
    /**
     * Total length in seconds, shown in all_time.
     */
    private int allTime;
    /**
     * Elapsed seconds counted by playTimer ticks rather than read from the player. Seeking
     * overwrites it.
     */
    public int nowTime = 0;
    private String nowPlayPath;
    private SpeexPlayer splayer;
    public MediaPlayer mediaPlayer;
    public SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;

    /**
     * work_status values that initDataView compares. The fields below are error codes that
     * renLinHomework compares.
     */
    private String claimed = "claimed";
    private String corrected = "corrected";
    public String has_claimed = "has_claimed";  // 已认领
    public String not_auth = "not_auth";    // 未认证
    public String instrument_not_match = "instrument_not_match";  // 乐器不匹配
    public String can_not_claim = "can_not_claim";    //在之前的一个月中，超过三次超时未批改您将被暂停1个月的认领资格

    private List<ImageView> mImageViews;

    @Override
    protected void initView() {
        setContentLayoutView(R.layout.activity_renling);
        group = (ViewGroup) findViewById(R.id.tag_viewGroup);
        viewPager = (ViewPager) findViewById(R.id.guidePages);
        now_time = (TextView) findViewById(R.id.now_time);
        all_time = (TextView) findViewById(R.id.all_time);
        seekBar = (SeekBar) findViewById(R.id.play_seekBar);
        image_playing = (ImageView) findViewById(R.id.image_playing);
        text_state = (TextView) findViewById(R.id.text_state);
        layout_page = (LinearLayout) findViewById(R.id.layout_page);

        layout_video = (LinearLayout) findViewById(R.id.layout_video);
        text_name = (TextView) findViewById(R.id.text_name);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        // Clears leftover indicator dots and pages so that setImageViews starts from an empty
        // pager.
        group.removeAllViews();
        viewPager.removeAllViews();
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(15);

        image_playing.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For MediaPlayer the bar's max is the duration in ms, so progress is in ms.
                // Example: progress 45300 seeks to 45.3 s and sets nowTime to 45. Nothing happens
                // unless playback is running.
                if (voice_state > 1) {   //mp3或视频播放
                    if (isPlaying && mediaPlayer != null) {
                        int progress = seekBar.getProgress();
                        nowTime = (int) (progress / (float) 1000);
                        mediaPlayer.seekTo(progress);
                        handler.sendEmptyMessage(UPDATE_NOWTIME);
                    }
                } else {
                    // For spx the current player is stopped and replaced by a new one started at
                    // the dragged position, with the listener attached again. Progress is treated
                    // as a percent: 50 with allTime 120 gives nowTime 60.
                    if (splayer != null) {
                        splayer.stop();
                        splayer = new SpeexPlayer(nowPlayPath);
                        splayer.setSpeexPlayerListener(RenlingDetailActivity.this);

                        int progress = seekBar.getProgress();
                        splayer.startPlay(progress);
                        nowTime = (int) ((progress * (float) allTime) / (float) 100);
                        handler.sendEmptyMessage(UPDATE_NOWTIME);

                        isPlaying = true;
                        isPause = false;
                        timerNowTime();
                        image_playing.setBackgroundResource(R.mipmap.bofang);
                    }
                }
            }
        });

        // This holder is later given to MediaPlayer.setDisplay in playMp3Voice when the path is an
        // .mp4.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void initNavBar() {
        Intent intent = getIntent();
        if (intent != null) {
            // getRequestParams and renLinHomework both read parentModel, so they depend on this
            // value being set.
            parentModel = (SquareModel) intent.getSerializableExtra("square_homework");
        }

        // Uses student_note_name as the title when student_name is null or empty.
        String student_name = parentModel.student_name;
        if (student_name != null && !student_name.equals(""))
            setTitle(student_name);
        else
            setTitle(parentModel.student_note_name);
        setRightBtnBackgroundDrawable("认领作业");
        showRightBtn();
    }

    @Override
    public void rightNavClick() {    //认领该作业
        // Only the positive button goes on to renLinHomework. Dismissing the dialog leaves the
        // item unclaimed.
        new BaseAlertDialog(context).builder()
                .setMsg("认领作业需要在1小时内完成批改，如1小时内未能完成批改，该作业将重回广场，且您失去了再次认领该作业的资格。请认真对待每一份作业，谢谢")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        renLinHomework();
                    }
                }, true).show();
    }

    @Override
    public String getProcessURL() {
        return Constant.RequestUrl.WORK_DETAIL_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        // Detail request keyed by the item's task id, with status fixed at "0".
        HashMap<String, String> param = new HashMap<>();
        param.put("id", parentModel.task_id);
        param.put("status", "0");
        return param;
    }

    /**
     * 暂停播放
     */
    public void musicPause() {
        // Pauses whichever player is active and cancels the timer. If already paused, it only sets
        // the icon and flag again. If nothing is playing, it does nothing.
        if (isPlaying) {
            if (!isPause) { // 如果没有暂停
                if (voice_state > 1) {      //如果有mp3格式的语音

                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    if (playTimer != null) {
                        playTimer.cancel();
                    }

                } else {            //如果是spx格式的语音
                    if (splayer != null) {
                        splayer.pause();
                    }

                    if (playTimer != null) {
                        playTimer.cancel();
                    }
                }
            }
            image_playing.setBackgroundResource(R.mipmap.zanting);
            isPause = true;
        }
    }

    /**
     * 开启播放
     */
    public void playAction(boolean isComment) {

        // The teacher comment is always treated as spx. The attachment follows voice_state, and
        // with voice_state 0 nothing plays.
        if (isComment) {    // 如果是老师的评语，按spx语音播放
            String path = ((SquareModel) modelObject).vcomment;
            onSpxPlayAction(path, isComment);

        } else {        //如果播放的是附加的语音或者视频
            String path = ((SquareModel) modelObject).mp3;
            if (voice_state > 1) { // 说明播放的是mp3或视频
                playMp3Voice(path);

            } else if (voice_state == 1) {  //说明播放的是spx语音
                onSpxPlayAction(path, isComment);
            }
        }
    }

    // 处理上传的语音和老师的点评语音  ， 真正播放方法
    public void onSpxPlayAction(String url_path, boolean isComment) {
        // Makes sure the voice cache directory exists before the download writes into it.
        File file = new File(FileHelper.downloadVoicePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The cache file name is the last URL segment. For example, "a/b/x.spx" maps to
        // downloadVoicePath + "/x.spx".
        String[] paths = url_path.split("/");
        String str_path = FileHelper.downloadVoicePath + "/" + paths[paths.length - 1];

        final String path = str_path;
        boolean isExit = false;
        // A file already in the cache is played directly, with no download.
        if (new File(path).exists())
            isExit = true;

        if (isExit) {
            playSpxVoice(path);    // 直接播放
        } else {

            // The loading dialog is shown and hidden through baseHandler messages that the base
            // class handles.
            pd.setMessage("正在加载");
            baseHandler.sendEmptyMessage(SHOWDIALOG);

            ConnectionService.getInstance().downloading(url_path, path, new DownLoadCallback() {
                @Override
                public void Success() {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);

                    playSpxVoice(path);
                }

                @Override
                public void Fail() {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);

                    // Deletes the partial file, so a later attempt does not mistake it for a
                    // cached copy and play it.
                    if (new File(path).exists())
                        FileHelper.deletefile(path);

                    ToastUtils.showCustomToast(context, "加载失败");
                }

                @Override
                public void getProcess(int process) {

                }
            });
        }
    }

    /**
     * Only sets the player up. Playback, timing and hiding the dialog happen in onPrepared once
     * asynchronous preparation finishes.
     */
    public void playMp3Voice(String path) {    // 通过MediaPlayer播放

        pd.setMessage("正在加载");
        pd.setCancelable(false);
        baseHandler.sendEmptyMessage(SHOWDIALOG);
        try {
            // Drops any running timer so that old ticks stop counting. onPrepared replaces this
            // Timer again through timerNowTime.
            if (playTimer != null) {
                playTimer.cancel();
                playTimer = null;
            }

            playTimer = new Timer();

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.reset();

            // A path containing "http" is opened as a URI with the context. Any other path is read
            // as a local file.
            if (path.contains("http")) {
                Uri uri = Uri.parse(path);
                mediaPlayer.setDataSource(context, uri);
            } else {
                // 如果是本地路径
                mediaPlayer.setDataSource(path);
            }

            // 准备开始播放
            mediaPlayer.prepareAsync();
            // Returning false lets MediaPlayer go on to call the completion listener after an
            // error.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    image_playing.setBackgroundResource(R.mipmap.zanting);
                    ToastUtils.show(context, "格式解析错误");
                    return false;
                }
            });

            // 在播放视频文件时，需要指定显示的画面
            if (path.contains(".mp4"))
                mediaPlayer.setDisplay(surfaceHolder);

            // 设置播放完成的监听事件
            mediaPlayer.setOnCompletionListener(this);

            // 设置播放时缓冲的提示
            mediaPlayer.setOnBufferingUpdateListener(this);

            // 设置MediaPlayer准备成功的监听事件
            mediaPlayer.setOnPreparedListener(this);


        } catch (Exception e) {
            // Any failure during setup releases the half-built player and clears the field, so
            // later null checks skip it.
            baseHandler.sendEmptyMessage(HIDEDIALOG);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ToastUtils.showCustomToast(context, "文件不存在");
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The isPlaying guard makes a second prepared callback do nothing.
        if (!isPlaying) {
            isPlaying = true;
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();

            // The video area is the screen width at an 18:11 ratio. The video is scaled to that
            // width and padded to center it. Example: on a 1080-wide screen the area is 660 high,
            // a 640x360 video becomes 607 high, and the padding is 26 top and bottom.
            int displayWith = Utily.getWidth(context);
            int displayHeight = (int) ((Utily.getWidth(context) * 11f) / 18f);
            float num = (float) displayWith / videoWidth;

            int top = (displayHeight - (int) (videoHeight * num)) / 2;

            // Audio-only sources report size 0, so the layout is left alone and playback just
            // starts.
            if (videoHeight != 0 && videoWidth != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
                params.height = (int) (videoHeight * num);
                params.width = displayWith;

                layout_video.setPadding(0, top, 0, top);
                surfaceView.setLayoutParams(params);

                // 开始播放
                mp.start();
            } else
                mp.start();

            // allTime is in seconds, while the seek bar max is in ms. That matches the ms progress
            // used in onStopTrackingTouch and the nowTime*1000 used in the timer.
            allTime = mp.getDuration() / 1000;


            seekBar.setMax(mp.getDuration());
            seekBar.setProgress(0);

            String timeText = Const.getTimeText(allTime);
            all_time.setText(timeText);
            // Starts the per-second counter that drives now_time and, for MediaPlayer, the seek
            // bar.
            timerNowTime();
            image_playing.setBackgroundResource(R.mipmap.bofang);
            baseHandler.sendEmptyMessage(HIDEDIALOG);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {   // 缓冲的百分比

        // While buffering is below 100 percent the dialog shows the percentage and is reopened if
        // it was closed before playback has started.
        if (percent != 100) {
            String title = "正在加载" + String.valueOf(percent) + "%";

            pd.setMessage(title);
            // While buffering is under 100%, the dialog text shows the percent. The dialog is only
            // reopened if playback has not started.
            if (!pd.isShowing() && !isPlaying) {
                baseHandler.sendEmptyMessage(SHOWDIALOG);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {   // 播放完成时回调
        try {
            // The player is stopped and released, and the field is cleared, so the next click runs
            // playMp3Voice again with a new player.
            mp.stop();
            mp.release();
            mediaPlayer = null;
            isPlaying = false;
            isPause = false;
            nowTime = 0;

            seekBar.setProgress(0);
            all_time.setText("00:00");
            handler.sendEmptyMessage(SET_PLAY_BACK);
            // Stops the counter so nowTime no longer advances after the end.
            playTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only logs. The player keeps the holder it was given.
        Log.e("pnl", surfaceHolder.toString());
    }

    public void playSpxVoice(String path) {    // 通过spx播放

        // Kept so that a seek bar drag can build a new SpeexPlayer on the same file.
        nowPlayPath = path;
        // The first timer tick comes after one second, so resetting nowTime just after this cannot
        // race with a tick.
        timerNowTime();
        nowTime = 0;
        image_playing.setBackgroundResource(R.mipmap.bofang);
        splayer = new SpeexPlayer(path);
        splayer.setSpeexPlayerListener(this);
        splayer.startPlay(0);
        isPlaying = true;
    }

    /**
     * 记录播放时间
     */
    public void timerNowTime() {
        // Allows one timer at a time: any earlier timer is cancelled before a new one is made.
        // Ticks fire after 1000 ms and then every 1000 ms.
        if (playTimer != null)
            playTimer.cancel();
        playTimer = new Timer();
        playTimeTask = new TimerTask() {
            @Override
            public void run() {

                // Only MediaPlayer playback is moved forward here, at nowTime*1000 ms. The spx bar
                // is driven by playProcess instead.
                if (voice_state > 1) {  // 当播放的是mp3或视频时
                    seekBar.setProgress(nowTime * 1000);
                }

                nowTime++;
                handler.sendEmptyMessage(UPDATE_NOWTIME);
            }
        };
        playTimer.schedule(playTimeTask, 1000, 1000);
    }

    @Override
    public Class<?> setModelClass() {
        return SquareModel.class;
    }

    @Override
    public void initDataView() {

        // Label rule: corrected and public shows "已批改". Corrected but hidden shows the teacher
        // name plus a hidden note. Claimed shows "已认领". Anything else, including null, shows
        // "未认领".
        String work_status = ((SquareModel) modelObject).work_status;
        if (corrected.equals(work_status)) {
            String is_correct_public = ((SquareModel) modelObject).is_correct_public;
            if ("1".equals(is_correct_public))
                text_state.setText("已批改");
            else {
                String state = ((SquareModel) modelObject).teacher_name + "对批改内容已隐藏";
                text_state.setText(state);
            }
        } else if (claimed.equals(work_status))
            text_state.setText("已认领");
        else
            text_state.setText("未认领");

        //如果批改全文公开，就显示批改后的图片，否则显示原图
        String is_show_correct = ((SquareModel) modelObject).is_correct_public;
        // Corrected photos are used only when public and non-empty. Otherwise the originals are
        // shown.
        if (showCorrectPublic.equals(is_show_correct)) {
            if (((SquareModel) modelObject).photo_arr != null && ((SquareModel) modelObject).photo_arr.length > 0)
                setImageViews(((SquareModel) modelObject).photo_arr);
            else
                setImageViews(((SquareModel) modelObject).photo_arr_origin);  //显示原图
        } else
            setImageViews(((SquareModel) modelObject).photo_arr_origin);  //显示原图


        //判断语音的格式
        String path = ((SquareModel) modelObject).mp3;
        // Format comes from a substring test. ".spx" gives 1, ".mp4" gives 3, and any other
        // non-empty path, such as "x.mp3", gives 2. Null or empty gives 0.
        if (path != null && !path.equals("")) {
            if (path.contains(".spx")) { //如果是spx语音
                voice_state = 1;

            } else if (path.contains(".mp4")) {    //视频文件
                voice_state = 3;

            } else {
                voice_state = 2;
            }

        } else {
            voice_state = 0;
        }

        // Video items get a width*11/18 player area and hide the image pager. All other items show
        // the pager and hide the video views.
        if (voice_state == 3) {  // 视频文件
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
            param.height = (int) ((Utily.getWidth(context) * 11f) / 18f);
            surfaceView.setLayoutParams(param);

            layout_video.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            text_name.setText(((SquareModel) modelObject).course_name);

            layout_page.setVisibility(View.GONE);
    
        } else {
    
            layout_video.setVisibility(View.GONE);
            surfaceView.setVisibility(View.GONE);
            
            layout_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面指示点
     */
    private List<ImageView> imageViews;

    /**
     * Builds one placeholder page and one 8dp dot per URL and marks the first dot selected. It
     * then hands the pages and URLs to the adapter. An empty array gives no pages and no dots.
     */
    public void setImageViews(String[] imageUrls) {

        mImageViews = new ArrayList<>();
        imageViews = new ArrayList<>();

        for (int i = 0; i < imageUrls.length; i++) {
            ImageView drawView = new ImageView(context);
            drawView.setLayoutParams(new ViewGroup.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT));
            drawView.setImageResource(R.mipmap.music_loading);
            drawView.setPadding(1, 1, 1, 1);
            mImageViews.add(drawView);
        }

        for (int q = 0; q < imageUrls.length; q++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DipUtil.getIntDip(context, 8), DipUtil.getIntDip(context, 8)));

            imageViews.add(imageView);

            if (q == 0)
                imageViews.get(q).setBackgroundResource(R.mipmap.ic_point_p);
            else
                imageViews.get(q).setBackgroundResource(R.mipmap.ic_point_n);

            group.addView(imageViews.get(q));
            group.offsetLeftAndRight(10);
        }

        PagerAdapter pagerAdapter = new WorkdetailViewpageAdapter(context, mImageViews, imageUrls);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 图片加载回调
     */
    public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(Integer t, Bitmap bm, View parent) {
            if (parent != null) {
                if (bm != null && !bm.isRecycled())
                    ((ImageView) parent).setImageBitmap(bm);
                else
                    ((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
            }
        }

        @Override
        public void onError(Integer t, View parent) {
            if (parent != null)
                ((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
        }
    };

    /**
     * The play button works as a three-state toggle. When nothing is playing, it starts the
     * attachment, or shows a toast if there is none. When paused, it resumes and restarts the
     * counter. When playing, it pauses and cancels the counter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_playing:       // 点击播放按钮时
                if (isPlaying) {
                    if (isPause) {       //当前播放处于暂停状态

                        if (voice_state > 1) {  //如果有mp3格式的语音
                            mediaPlayer.start();
                            timerNowTime();
                        } else {     // 如果是spx语音
                            splayer.restart();
                            timerNowTime();
                        }
                        image_playing.setBackgroundResource(R.mipmap.bofang);
                        isPause = false;

                    } else {     // 当前播放有语音在播放,且未暂停
                        if (voice_state > 1) {  //如果有mp3格式的语音

                            mediaPlayer.pause();
                            if (playTimer != null) {
                                playTimer.cancel();
                            }
                        } else {
                            splayer.pause();
                            if (playTimer != null) {
                                playTimer.cancel();
                            }
                        }

                        image_playing.setBackgroundResource(R.mipmap.zanting);
                        isPause = true;
                    }
                } else {    // 当前没有语音播放
                    if (voice_state > 0) {
                        playAction(false);
                    } else {
                        ToastUtils.showCustomToast(context, context.getResources().getString(R.string.homework_not_upload));
                    }
                }

                break;
        }
    }

    /**
     * Created during activity construction, so messages run on the main thread. Timer and player
     * callbacks post here to change the views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_NOWTIME:
                    now_time.setText(Const.getTimeText(nowTime));

                    break;
                case SET_PLAY_BACK:
                    image_playing.setBackgroundResource(R.mipmap.zanting);
                    break;
                case UPDATE_TOTALTIME:
                    String timeText = Const.getTimeText(allTime);
                    all_time.setText(timeText);
                    break;
                case SHOW_ERROR_INFO:
                    ToastUtils.show(context, "格式解析错误");
                    break;
            }
        }
    };

    /**
     * 认领作业
     */
    public void renLinHomework() {
        // Sends the claim for this item's task id. The dialog is hidden on both the success and
        // the error callback.
        pd.setMessage("正在认领作业");
        baseHandler.sendEmptyMessage(SHOWDIALOG);

        HashMap<String, String> param = new HashMap<String, String>();   // 作业id
        param.put("work_id", parentModel.task_id);

        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.CLAIM_HOMEWORK, param, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {

                baseHandler.sendEmptyMessage(HIDEDIALOG);

                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    // A failed response is mapped by its error code to a specific toast. Unknown
                    // codes and parse exceptions both show the generic claim failure.
                    boolean check = parseJson.isCommon(jsonObject);

                    if (check) {    // 认领成功
                        renling_success();

                    } else {

                        String errorMsg = parseJson.getErrorInfo(jsonObject);

                        if (instrument_not_match.equals(errorMsg))
                            ToastUtils.showCustomToast(context, "乐器不匹配");

                        else if (has_claimed.equals(errorMsg))
                            ToastUtils.showCustomToast(context, "已认领");

                        else if (not_auth.equals(errorMsg))
                            ToastUtils.showCustomToast(context, "未认证");

                        else if (can_not_claim.equals(errorMsg))
                            ToastUtils.showCustomToast(context, "您在之前的一个月中，超过三次超时未批改您将被暂停1个月的认领资格\r\n申诉请加微信：demo_service");

                        else if ("other_claimed".equals(errorMsg))
                            ToastUtils.showCustomToast(context, "您手慢啦，作业已经被瞬间秒抢了\r\n请重新等候认领作业");

                        else
                            ToastUtils.showCustomToast(context, "认领失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showCustomToast(context, "认领失败");
                }
            }

            @Override
            public void getError() {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                ToastUtils.showCustomToast(context, "认领失败");
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the button is the only way on. It sets the global flag,
     * posts a refresh event for other screens, and closes this one.
     */
    public void renling_success() {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_renling_rules, null);
        new BaseAlertDialog(context).builder().setCancelable(false)
                .addView(view)
                .setPositiveButton("我已知晓批改规则", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constant.renling_success = true;
                        ToastUtils.showCustomToast(context, "成功认领");

                        AnyEventType type = new AnyEventType("flush_homewrok", "not_correct");
                        EventBus.getDefault().post(type);
                        exitThis();

                    }
                }, true).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks the selected page's dot and clears the rest.
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(position).setBackgroundResource(R.mipmap.ic_point_p);

            if (position != i) {
                imageViews.get(i).setBackgroundResource(R.mipmap.ic_point_n);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 关闭播放器
     */
    public void closeMedia() {
        if (playTimer != null)
            playTimer.cancel();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (splayer != null) {
            splayer.stop();
            splayer = null;
        }
    }

    @Override
    public void leftNavClick() {
        // Stops playback before the base class handles the back navigation.
        closeMedia();
        super.leftNavClick();
    }

    /**
     * 播放spx语音的回调事件
     *
     * @param voiceName 语音名称
     */
    @Override
    public void playingStoped(String voiceName) {

    }

    @Override
    public void playComption() {
        // After spx completion the state goes back to idle, and the button icon is reset through
        // handler.
        isPlaying = false;
        isPause = false;
        nowTime = 0;
        handler.sendEmptyMessage(SET_PLAY_BACK);
        playTimer.cancel();
    }

    @Override
    public void playProcess(int process) {

        // spx reports its own progress, which is the source of the bar's position for speex
        // playback.
        if (seekBar != null)
            seekBar.setProgress(process);
    }

    @Override
    public void getTotalTime(long peroid) {
        if (seekBar != null) {
            // The total is taken only while the bar is near the start. It is rounded up by one
            // second: 59500 ms gives allTime 60.
            if (seekBar.getProgress() < 2) {
                allTime = (int) peroid / 1000 + 1;
                handler.sendEmptyMessage(UPDATE_TOTALTIME);
            }
        }
    }

    @Override
    public void getError() {
        // On an spx error the player and counter stop and the state goes back to idle. The toast
        // is posted through handler.
        handler.sendEmptyMessage(SHOW_ERROR_INFO);
        image_playing.setBackgroundResource(R.mipmap.zanting);
        isPlaying = false;

        if (splayer != null)
            splayer.stop();
        if (playTimer != null)
            playTimer.cancel();

        nowTime = 0;
    }
}
