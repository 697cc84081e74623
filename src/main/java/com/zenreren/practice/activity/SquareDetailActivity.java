/*
 * Shows one homework entry from the square and lets the viewer play its recording, browse its
 * photos, like it, comment on it and, for a teacher, claim it. The SquareModel passed in the
 * intent (parentModel) supplies the task id for every request. The base class loads the full
 * detail into modelObject and then calls initDataView, which picks the photos and a playback mode
 * and fetches the first page of comments. Playback runs through a MediaPlayer for audio or mp4
 * video drawn on the SurfaceView, or through a SpeexPlayer for .spx files, as chosen by
 * voice_state. A java.util.Timer counts elapsed seconds in nowTime and posts to handler so the
 * time labels change on the main thread. The isPlaying and isPause flags are shared by the play
 * button, the seek bar, the voice-comment button and the player callbacks, and closeMedia stops
 * every player.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.gauss.recorder.SpeexPlayer;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.SquareCommentAdapter;
import com.zenreren.practice.adapter.WorkdetailViewpageAdapter;
import com.zenreren.practice.base.BaseReflushActivity;
import com.zenreren.practice.callbacks_and_listeners.DownLoadCallback;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenreren.practice.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenreren.practice.modle.SquareCommentModel;
import com.zenreren.practice.modle.SquareModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.DipUtil;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.CircularImage;
import com.zenreren.practice.view.MyListView;
import com.zenreren.practice.view.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, pager changes, surface events and both kinds of player
 * callbacks, so each of those callbacks reads and changes the same playback fields declared below.
 */
public class SquareDetailActivity extends BaseReflushActivity implements View.OnClickListener,
        SpeexPlayer.SpeexPlayerListener, ViewPager.OnPageChangeListener, SurfaceHolder.Callback,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    private SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    /**
     * Created anew by playMp3Voice and set back to null by onCompletion, closeMedia or a failed
     * setup, so it refers to a live player only during MediaPlayer playback (voice_state > 1).
     */
    public MediaPlayer mediaPlayer;
    /**
     * Main Speex player for the homework recording; a seek replaces it with a new instance because
     * seeking restarts playback from a position.
     */
    private SpeexPlayer splayer;
    /**
     * Separate Speex player for the teacher's voice comment, so it can play without replacing
     * splayer; it is stopped whenever the main recording starts or resumes.
     */
    private SpeexPlayer comment_splayer;
    /**
     * Local file of the last main .spx started, kept so a seek can rebuild splayer on the same
     * file.
     */
    private String nowPlayPath;
    /**
     * Replaced on every timerNowTime call and cancelled on pause, completion, error and
     * closeMedia, so at most one tick task is meant to run.
     */
    public Timer playTimer;
    public TimerTask playTimeTask;
    /**
     * Total length in seconds, taken from the MediaPlayer duration in onPrepared or from
     * SpeexPlayer's getTotalTime.
     */
    private int allTime;

    /**
     * Message codes read by handler; some callers send the literals 1 and 2, which are
     * UPDATE_NOWTIME and SET_PLAY_BACK.
     */
    private final int UPDATE_NOWTIME = 1;
    private final int SET_PLAY_BACK = 2;
    private final int UPDATE_TOTALTIME = 3;
    private final int SHOW_ERROR_INFO = 4;

    private TextView now_time;
    private TextView all_time;
    private SeekBar seekBar;
    private ImageView image_playing;
    private ViewGroup group;
    private ViewPager viewPager;
    /**
     * Page-indicator dots, one per photo, recoloured by onPageSelected; mImageViews holds the
     * matching placeholder page views handed to the pager adapter.
     */
    private List<ImageView> imageViews;
    private List<ImageView> mImageViews;
    /**
     * Zero-based page number of the comment list; 0 means the next response replaces the list
     * instead of appending to it.
     */
    private int index = 0;
    private EditText text_info;
    /**
     * Compared with is_correct_public: only this value lets the corrected photo array be shown.
     */
    private String showCorrectPublic = "1";
    private TextView text_state;
    private ImageView image_zan;
    private TextView text_zan;
    private TextView text_see;
    private TextView text_pingyu;

    private BaseAdapter adapter;
    public int voice_state = 0;// 0 没录音 1 spx录音 2 mp3录音 3 mp4录音
    /**
     * isPlaying stays true from the start of playback until completion or error; isPause only has
     * meaning while isPlaying is true.
     */
    public boolean isPlaying = false;
    public boolean isPause = false;
    /**
     * Elapsed playback time in seconds, incremented once per timer tick and reset to 0 at the end
     * of playback.
     */
    public int nowTime = 0;

    private LinearLayout layout_zan;
    /**
     * Value of if_zan that marks the work as already liked by this user.
     */
    private String IS_ZAN = "1";

    /**
     * Taken from the launching intent; its task_id keys the detail, comment, like and claim
     * requests.
     */
    private SquareModel parentModel;
    private Button btn_send;

    private PullToRefreshScrollView pullToRefreshScrollView;
    private MyListView listView;
    private SquareCommentAdapter commentAdapter;
    /**
     * Accumulates comment pages in server order; the same list is handed to SquareCommentAdapter.
     */
    private List<Model> modelList;

    private LinearLayout layout_teacher_comment;
    private CircularImage teacher_icon;
    private TextView teacher_name;
    private TextView comment_content;
    private ImageView image_voice;
    private RatingBar ratingBar;

    private LinearLayout layout_video;
    private LinearLayout layout_page;

    private TextView text_name;//视频名称

    /**
     * work_status values the server uses for a claimed work and a corrected work.
     */
    private String claimed = "claimed";
    private String corrected = "corrected";

    private boolean isCommentPlay = false;
    /**
     * Error codes the claim request may return; renLinHomework maps each to its own toast.
     */
    public String has_claimed = "has_claimed";//已认领
    public String not_auth = "not_auth";//未认证
    public String instrument_not_match = "instrument_not_match";//乐器不匹配
    public String can_not_claim = "can_not_claim";//不能认领

    @Override
    protected void initView() {
        setContentLayoutView(R.layout.activity_square);


        btn_send = (Button) findViewById(R.id.btn_send);
        text_info = (EditText) findViewById(R.id.et_comment);
        group = (ViewGroup) findViewById(R.id.tag_viewGroup);
        viewPager = (ViewPager) findViewById(R.id.guidePages);
        now_time = (TextView) findViewById(R.id.now_time);
        all_time = (TextView) findViewById(R.id.all_time);
        seekBar = (SeekBar) findViewById(R.id.play_seekBar);
        image_playing = (ImageView) findViewById(R.id.image_playing);
        layout_zan = (LinearLayout) findViewById(R.id.layout_zan);
        image_zan = (ImageView) findViewById(R.id.image_zan);
        text_zan = (TextView) findViewById(R.id.zan);
        text_see = (TextView) findViewById(R.id.count);
        text_pingyu = (TextView) findViewById(R.id.pingyu);
        text_state = (TextView) findViewById(R.id.text_state);
        listView = (MyListView) findViewById(R.id.comment_listview);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        layout_teacher_comment = (LinearLayout) findViewById(R.id.layout_info_comment);
        teacher_icon = (CircularImage) findViewById(R.id.comment_icon);
        teacher_name = (TextView) findViewById(R.id.comment_teacher_name);
        comment_content = (TextView) findViewById(R.id.comment_info);
        image_voice = (ImageView) findViewById(R.id.image_voice);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        layout_page = (LinearLayout) findViewById(R.id.layout_page);
        layout_video = (LinearLayout) findViewById(R.id.layout_video);
        text_name = (TextView) findViewById(R.id.text_name);

        // Cleared before any data arrives so views from the layout never mix with the pages and
        // dots built in setImageViews.
        group.removeAllViews();
        viewPager.removeAllViews();
        // Keeps up to three pages on each side of the current photo alive, and spaces pages 15
        // pixels apart.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(15);

        // The keyboard action sends the trimmed text only when it is non-empty; returning false
        // leaves the editor's default handling of the action in place.
        text_info.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String comment = text_info.getText().toString().trim();
                if (comment != null && !comment.equals("")) {
                    sendComment(comment);
                }

                return false;
            }
        });
        image_playing.setOnClickListener(this);
        btn_send.setOnClickListener(this);


        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In MediaPlayer modes the bar is in milliseconds (onPrepared sets its max to the
                // duration), so progress 95000 seeks to 95000 ms and nowTime becomes 95; the seek
                // is applied only while playing.
                if (voice_state > 1) {
                    if (isPlaying && mediaPlayer != null) {
                        int progress = seekBar.getProgress();
                        nowTime = (int) (progress / 1000f);
                        mediaPlayer.seekTo(progress);
                        handler.sendEmptyMessage(1);
                    }
                    return;
                }

                // In Speex mode the player is stopped and recreated at the bar's progress. nowTime
                // = progress * allTime / 100 treats progress as a percentage, e.g. 25 on a
                // 200-second clip gives 50. Because this also resumes a paused clip, the timer,
                // icon and flags are reset to playing.
                if (splayer != null) {
                    splayer.stop();
                    splayer = new SpeexPlayer(nowPlayPath);
                    splayer.setSpeexPlayerListener(SquareDetailActivity.this);
                    int progress = seekBar.getProgress();
                    splayer.startPlay(progress);
                    nowTime = (int) ((float) progress * allTime / 100f);
                    handler.sendEmptyMessage(1);
                    timerNowTime();
                    image_playing.setBackgroundResource(R.mipmap.bofang);
                    isPause = false;
                    isPlaying = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // Pulling down reloads both the detail and the first comment page; pulling up only fetches
        // the next comment page.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {

                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // Resetting index makes addData clear the old list and initData build a fresh
                // adapter.
                index = 0;
                getDataFromServer();
                getComment();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Advancing index moves the request offset on by 10, e.g. from 10 to 20 when index
                // goes from 1 to 2.
                index += 1;
                getComment();

            }
        });

        // The activity receives the surface callbacks; the push-buffers type is the one set for
        // video output on this holder.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        layout_zan.setOnClickListener(this);
        image_voice.setOnClickListener(this);
    }

    /**
     * When both a text and a voice comment exist, the voice button wins, because its check runs
     * second and hides the text. The panel is shown only if at least one is non-empty. The avatar
     * comes from the memory cache when that bitmap is still usable; otherwise it is loaded
     * asynchronously through imageLoadListener into teacher_icon.
     */
    public void initCommentView() {
        if (modelObject != null) {
            String comment = ((SquareModel) modelObject).comment;
            String vcomment = ((SquareModel) modelObject).vcomment;
            boolean hasComment = false;
            if (comment != null && !comment.equals("")) {
                hasComment = true;
                comment_content.setText(comment);
                image_voice.setVisibility(View.GONE);
                comment_content.setVisibility(View.VISIBLE);
            }

            if (vcomment != null && !vcomment.equals("")) {
                hasComment = true;
                image_voice.setVisibility(View.VISIBLE);
                comment_content.setVisibility(View.GONE);
            }

            String icon_url = ((SquareModel) modelObject).thead_icon;
            Bitmap bm = syncImageLoader.getBitmapFromMemory(icon_url);
            if (bm != null && !bm.isRecycled()) {
                teacher_icon.setImageBitmap(bm);
            } else {
                syncImageLoader.loadImage(0, icon_url, imageLoadListener,
                        teacher_icon, 1);
            }

            String name = ((SquareModel) modelObject).teacher_name;
            if (name != null && !name.equals("")) {
                teacher_name.setText(name + "老师评语");
            }

            String star = ((SquareModel) modelObject).star;
            if (star != null && !star.equals("")) {
                // The same count sets the star total, the maximum and the rating, so the bar shows
                // exactly that many filled stars; a non-numeric value throws NumberFormatException
                // here.
                int count = Integer.parseInt(star);
                ratingBar.setNumStars(count);
                ratingBar.setMax(count);
                ratingBar.setRating(count);
            }


            if (hasComment) {
                layout_teacher_comment.setVisibility(View.VISIBLE);
            } else {
                layout_teacher_comment.setVisibility(View.GONE);
            }

        } else {
            layout_teacher_comment.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initNavBar() {
        // parentModel is read right below and by every later request.
        Intent intent = getIntent();
        if (intent != null) {
            parentModel = (SquareModel) intent.getSerializableExtra("square_homework");
        }

        String student_name = parentModel.student_name;
        if (student_name != null && !student_name.equals("")) {
            setTitle(student_name);
        } else {
            setTitle(parentModel.student_note_name);
        }

        // The claim button appears only for the role "t" and for a work whose status is not_claim.
        if ("t".equals(Constant.role)) {
            if ("not_claim".equals(parentModel.work_status)) {
                setRightBtnBackgroundDrawable("认领作业");
                showRightBtn();
            }
        }
    }

    @Override
    public void rightNavClick() {
        // Claiming needs confirmation: the dialog states the time limit, and only the positive
        // button calls renLinHomework.
        new BaseAlertDialog(context)
                .builder()
                .setMsg("认领作业需要在1小时内完成批改，如1小时内未能完成批改，该作业将重回广场，且您失去了再次认领该作业的资格。请认真对待每一份作业，谢谢")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        renLinHomework();
                    }
                }, true)
                .show();
    }

    @Override
    public String getProcessURL() {
        return Constant.RequestUrl.WORK_DETAIL_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        // The detail request is keyed by the task id, with status fixed at "0".
        HashMap<String, String> param = new HashMap<>();
        param.put("id", parentModel.task_id);
        param.put("status", "0");
        return param;
    }

    /**
     * Called before the voice comment plays. It pauses whichever player voice_state selects and
     * cancels the timer so nowTime freezes. It then sets the paused icon and flag, even when
     * playback was already paused.
     */
    public void musicPause() {
        if (isPlaying) {
            if (!isPause) {
                if (voice_state > 1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    if (playTimer != null) {
                        playTimer.cancel();
                    }
                } else {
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
     * The voice comment always goes through the Speex path using vcomment. The main recording uses
     * the mp3 field with MediaPlayer when voice_state > 1 and with Speex when it is 1; at 0
     * nothing happens.
     */
    public void playAction(boolean isComment) {

        if (isComment) {
            String path = ((SquareModel) modelObject).vcomment;
            onSpxPlayAction(path, isComment);
        } else {
            String path = ((SquareModel) modelObject).mp3;

            if (voice_state > 1) {
                playMp3Voice(path);
            } else if (voice_state == 1) {
                onSpxPlayAction(path, isComment);
            }

        }

    }

    /**
     * Speex files are cached under downloadVoicePath by their last URL segment only, e.g.
     * ".../2017/a/x.spx" becomes downloadVoicePath + "/x.spx". A cached file plays at once;
     * otherwise it is downloaded first.
     */
    public void onSpxPlayAction(String url_path, final boolean isComment) {
        File file = new File(FileHelper.downloadVoicePath);
        if (file.exists() == false) {
            file.mkdirs();
        }
        String[] paths = url_path.split("/");
        final String str_path = FileHelper.downloadVoicePath + "/" + paths[paths.length - 1];

        File file2 = new File(str_path);
        boolean isExit = false;
        if (file2.exists()) {
            isExit = true;
        }
        final String path = str_path;
        if (isExit) {
            playSpxVoice(path, isComment);
        } else {
            // The loading dialog covers the download. Success hides it and plays the file; failure
            // hides it, deletes any partial file so it is not taken as cached next time, and shows
            // a toast.
            pd.setMessage("正在加载");
            baseHandler.sendEmptyMessage(SHOWDIALOG);

            ConnectionService.getInstance().downloading(url_path, path, new DownLoadCallback() {
                @Override
                public void getProcess(int process) {

                }

                @Override
                public void Success() {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    playSpxVoice(path, isComment);
                }

                @Override
                public void Fail() {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    if (new File(path).exists()) {
                        FileHelper.deletefile(path);
                    }
                    ToastUtils.showCustomToast(context, "加载失败");
                }
            });
        }
    }

    /**
     * The dialog is made non-cancellable and stays up until onPrepared or an error hides it. Any
     * old timer is dropped, and a fresh MediaPlayer reads an http path as a Uri and anything else
     * as a local file path.
     */
    public void playMp3Voice(String path) {
        pd.setMessage("正在加载");
        pd.setCancelable(false);
        baseHandler.sendEmptyMessage(SHOWDIALOG);

        try {
            if (playTimer != null) {
                playTimer.cancel();
                playTimer = null;
            }
            playTimer = new Timer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.reset();
            if (path.contains("http")) {
                Uri uri = Uri.parse(path);
                mediaPlayer.setDataSource(context, uri);
            } else {
                mediaPlayer.setDataSource(path);
            }

            // prepareAsync returns at once; playback starts later in onPrepared, which is
            // registered a few lines below.
            mediaPlayer.prepareAsync();
            // Returning false means MediaPlayer goes on to call the completion listener after the
            // error, so onCompletion also releases the player and resets the state.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    image_playing.setBackgroundResource(R.mipmap.zanting);
                    ToastUtils.show(context, "格式解析错误");
                    return false;
                }
            });

            // Only .mp4 paths are bound to the surface; audio plays without a display.
            if (path.contains(".mp4")) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            baseHandler.sendEmptyMessage(HIDEDIALOG);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ToastUtils.showCustomToast(context, "文件不存在");
            e.printStackTrace();
        }

    }

    /**
     * The isPlaying guard lets a prepare start playback only once per play; the flag is set first
     * so later callbacks see a playing state.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isPlaying == false) {
            isPlaying = true;
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();

            // The video box is the screen width by 11/18 of it. On a 1080-pixel-wide screen the
            // box is 660 pixels high, and a 640x360 video scales by 1.6875 to 607 pixels high,
            // leaving top = (660 - 607) / 2 = 26 pixels of padding above and below.
            int displayWith = Utily.getWidth(this.context);
            int displayHeight = (int) ((Utily.getWidth(this.context) * 11.0f) / 18);

            float num = displayWith / (float) videoWidth;
            int top = (displayHeight - (int) (videoHeight * num)) / 2;//上下空白距离
            //视频宽或高为0时不设置宽高比

            if (videoHeight != 0 && videoWidth != 0) {
                //按屏幕宽度等比缩放视频
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
                // This branch runs only when both video dimensions are non-zero; audio reports 0
                // and just starts without any resizing.
                params.height = (int) (videoHeight * num);
                params.width = displayWith;
                layout_video.setPadding(0, top, 0, top);
                surfaceView.setLayoutParams(params);

                mp.start();
            } else {
                mp.start();
            }
            // allTime is in seconds while the bar's max stays in milliseconds, matching the
            // millisecond seeks done in onStopTrackingTouch.
            allTime = mp.getDuration() / 1000;
            seekBar.setMax(mp.getDuration());
            seekBar.setProgress(0);

            String timeText = Const.getTimeText(allTime);
            all_time.setText(timeText);
            timerNowTime();

            image_playing.setBackgroundResource(R.mipmap.bofang);
            baseHandler.sendEmptyMessage(HIDEDIALOG);
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows buffering progress in the dialog while the media is still loading.
        if (percent != 100) {
            String title = "正在加载" + String.valueOf(percent) + "%";
            pd.setMessage(title);
            // The dialog is reopened only before playback starts; after that, buffering updates
            // just change its message text.
            if (pd.isShowing() == false && !isPlaying) {
                baseHandler.sendEmptyMessage(SHOWDIALOG);
            }

        }


    }

    /**
     * The player is released and the flags are reset, so the next tap on play goes through
     * playAction and builds a new player. SET_PLAY_BACK switches the play icon back on the main
     * thread.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            mp.stop();
            mp.release();
            mediaPlayer = null;
            isPlaying = false;
            isPause = false;
            nowTime = 0;
            seekBar.setProgress(0);

            all_time.setText("00:00");
            handler.sendEmptyMessage(2);
            playTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //当前SurfaceView的大小改变
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * No surface callback does any work; the player is bound to the holder in playMp3Voice
     * instead.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e("demo", surfaceHolder.toString());
    }

    /**
     * A voice comment gets its own player whose inline listener restores the idle voice icon when
     * playback stops or completes. The main recording records nowPlayPath for seeks, starts the
     * tick timer, and plays from 0 with the activity as listener.
     */
    public void playSpxVoice(String path, boolean isComment) {
        if (isComment) {
            comment_splayer = new SpeexPlayer(path);
            comment_splayer.setSpeexPlayerListener(new SpeexPlayer.SpeexPlayerListener() {
                @Override
                public void playingStoped(String voiceName) {
                    image_voice.setBackgroundResource(R.mipmap.yuyinpingyu_d);
                }

                @Override
                public void playProcess(int process) {

                }

                @Override
                public void playComption() {
                    image_voice.setBackgroundResource(R.mipmap.yuyinpingyu_d);

                }

                @Override
                public void getTotalTime(long peroid) {

                }

                @Override
                public void getError() {

                }
            });
            comment_splayer.startPlay(0);
            isCommentPlay = true;
            image_voice.setBackgroundResource(R.mipmap.yuyinpingyu);
        } else {
            nowPlayPath = path;
            timerNowTime();
            // The timer's first tick comes one second after scheduling, so zeroing nowTime right
            // after starting it still counts from 0.
            nowTime = 0;
            image_playing.setBackgroundResource(R.mipmap.bofang);
            splayer = new SpeexPlayer(path);
            splayer.setSpeexPlayerListener(SquareDetailActivity.this);
            splayer.startPlay(0);
            isPlaying = true;
        }
    }

    /**
     * Cancels any previous timer and schedules a tick every second after a one-second delay. Each
     * tick adds a second to nowTime and posts UPDATE_NOWTIME so the label is updated by handler.
     */
    public void timerNowTime() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        playTimer = new Timer();
        playTimeTask = new TimerTask() {

            @Override
            public void run() {
                // Only MediaPlayer modes move the bar from here, in milliseconds; in Speex mode
                // playProcess drives it.
                if (voice_state > 1) {
                    seekBar.setProgress(nowTime * 1000);
                }

                nowTime++;

                handler.sendEmptyMessage(1);
            }
        };
        playTimer.schedule(playTimeTask, 1000, 1000);
    }

    /**
     * Comments are fetched ten at a time with offset index * 10, e.g. index 2 asks for items 20 to
     * 29.
     */
    public void getComment() {
        HashMap<String, String> param = new HashMap<>();
        param.put("task_id", parentModel.task_id);
        param.put("offset", String.valueOf(index * 10));
        param.put("limit", "10");

        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.GET_SQUARE_COMMENT,
                param, new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        // The refresh spinner is closed on both success and error, before the body
                        // is parsed.
                        pullToRefreshScrollView.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            boolean check = parseJson.isCommon(jsonObject);
                            if (check) {
                                List<Model> dataList = parseJson.getModelList(jsonObject, SquareCommentModel.class);
                                addData(dataList);
                                initData();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getError() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                });
    }

    /**
     * Appends a page to modelList, creating the list if needed; page 0 clears it first so a reload
     * does not duplicate entries.
     */
    public void addData(List<Model> dataList) {

        if (modelList == null) {
            modelList = new ArrayList<>();
        }

        if (index == 0) {
            modelList.clear();
        }

        for (int i = 0, length = dataList.size(); i < length; i++) {
            modelList.add(dataList.get(i));
        }
    }

    /**
     * Page 0 builds a new adapter on the current list; later pages only notify the existing
     * adapter, which shares the same list that addData grows.
     */
    @Override
    public void initData() {
        if (index == 0) {
            commentAdapter = new SquareCommentAdapter(context, modelList, null, listView);
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Class<?> setModelClass() {
        return SquareModel.class;
    }

    /**
     * Runs once the detail is in modelObject. It sets the status text, picks the photos, derives
     * voice_state, and lays out either the video box or the photo pager, then fills counts and the
     * teacher comment and loads comments.
     */
    @Override
    public void initDataView() {
        String work_status = ((SquareModel) modelObject).work_status;

        if (corrected.equals(work_status)) {
            String is_correct_public = ((SquareModel) modelObject).is_correct_public;
            if ("1".equals(is_correct_public)) {
                text_state.setText("已批改");
            } else {
                String state = ((SquareModel) modelObject).teacher_name + "对批改内容已隐藏";
                text_state.setText(state);
            }

        } else if (claimed.equals(work_status)) {
            text_state.setText("已认领");
        } else {
            text_state.setText("未认领");
        }


        // Corrected photos are shown only when corrections are public and the corrected array is
        // non-empty; otherwise the original photos are used.
        String is_show_correct = ((SquareModel) modelObject).is_correct_public;

        if (showCorrectPublic.equals(is_show_correct)) {
            if (((SquareModel) modelObject).photo_arr != null && ((SquareModel) modelObject).photo_arr.length > 0) {
                setImageViews(((SquareModel) modelObject).photo_arr);
            } else {
                setImageViews(((SquareModel) modelObject).photo_arr_origin);
            }
        } else {
            setImageViews(((SquareModel) modelObject).photo_arr_origin);
        }
        // The media kind comes from a substring test on the path: ".spx" gives 1, ".mp4" gives 3,
        // any other non-empty path such as ".mp3" gives 2, and null or empty gives 0.
        String path = ((SquareModel) modelObject).mp3;
        if (path != null && !path.equals("")) {
            if (path.contains(".spx")) {
                voice_state = 1;
            } else if (path.contains(".mp4")) {
                voice_state = 3;
            } else {
                voice_state = 2;
            }
        } else {
            voice_state = 0;
        }


        if (voice_state == 3) {

            // Before any video is prepared, the surface gets the same 11/18-of-width height that
            // onPrepared uses, so the box does not jump when playback starts.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
            param.height = (int) ((Utily.getWidth(this.context) * 11.0f) / 18);
            surfaceView.setLayoutParams(param);
            layout_video.setVisibility(View.VISIBLE);//显示视频播放
            surfaceView.setVisibility(View.VISIBLE);
            text_name.setText(((SquareModel) modelObject).course_name);
            layout_page.setVisibility(View.GONE);
        } else {
            layout_video.setVisibility(View.GONE);//隐藏视频播放
            surfaceView.setVisibility(View.GONE);
            layout_page.setVisibility(View.VISIBLE);
        }

        initDataInfo();
        initCommentView();
        getComment();
    }

    /**
     * The like icon reads parentModel.if_zan, which zanSuccess updates, while the counters come
     * from modelObject.
     */
    public void initDataInfo() {
        String is_zan = parentModel.if_zan;
        if (IS_ZAN.equals(is_zan)) {
            image_zan.setBackgroundResource(R.mipmap.zan_press);
        } else {
            image_zan.setBackgroundResource(R.mipmap.zan);
        }

        text_zan.setText(((SquareModel) modelObject).zan_times);
        text_see.setText(((SquareModel) modelObject).view_times);
        text_pingyu.setText(((SquareModel) modelObject).comment_times);
    }


    /**
     * Builds one placeholder page and one 8 dp indicator dot per URL, with the first dot
     * highlighted, then hands the pages and URLs to the pager adapter. Both lists are rebuilt on
     * every call.
     */
    public void setImageViews(String[] imageUrls) {
        mImageViews = new ArrayList<ImageView>();
        imageViews = new ArrayList<ImageView>();

        for (int i = 0; i < imageUrls.length; i++) {
            ImageView drawView = new ImageView(context);
            drawView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            drawView.setImageResource(R.mipmap.music_loading);
            drawView.setPadding(1, 1, 1, 1);

            mImageViews.add(drawView);
        }


        group.removeAllViews();
        for (int q = 0; q < imageUrls.length; q++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    DipUtil.getIntDip(context, 8.0f),
                    DipUtil.getIntDip(context, 8.0f)));
            imageViews.add(imageView);

            if (q == 0) {
                imageViews.get(q).setBackgroundResource(R.mipmap.ic_point_p);
            } else {
                imageViews.get(q).setBackgroundResource(R.mipmap.ic_point_n);
            }
            group.addView(imageViews.get(q));
            // Each pass shifts the dot group 10 more pixels to the right.
            group.offsetLeftAndRight(10);
        }
        WorkdetailViewpageAdapter adapter = new WorkdetailViewpageAdapter(
                context, mImageViews, imageUrls);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);


    }

    /**
     * A loaded, non-recycled bitmap replaces the placeholder; a missing or recycled bitmap, or a
     * load error, shows the launcher icon instead.
     */
    public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onImageLoad(Integer t, Bitmap bm, View parent) {
            if (parent != null) {
                if (bm != null && !bm.isRecycled()) {
                    ((ImageView) parent).setImageBitmap(bm);
                } else {
                    ((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
                }
            }
        }

        @Override
        public void onError(Integer t, View parent) {
            if (parent != null) {
                ((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
            }

        }

    };


    /**
     * Runs on the main thread, so timer ticks and player callbacks that run elsewhere update the
     * labels and icon through it.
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
                case SHOW_ERROR_INFO: {
                    ToastUtils.show(context, "格式解析错误");
                }
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_playing: {
                // While playing, a tap either resumes a paused clip, restarting the tick timer and
                // stopping the voice comment, or pauses it and cancels the timer.
                if (isPlaying) {
                    if (isPause) {
                        if (voice_state > 1) {
                            mediaPlayer.start();
                            timerNowTime();
                        } else {
                            splayer.restart();
                            timerNowTime();
                        }

                        if (comment_splayer != null) {
                            comment_splayer.stop();
                            isCommentPlay = false;
                        }
                        image_playing.setBackgroundResource(R.mipmap.bofang);
                        isPause = false;
                    } else {
                        if (voice_state > 1) {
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
                } else {
                    // When nothing is playing, any voice comment is stopped before the main
                    // recording starts; voice_state 0 means no recording was uploaded.
                    if (voice_state > 0) {
                        if (comment_splayer != null) {
                            comment_splayer.stop();
                            isCommentPlay = false;
                        }
                        playAction(false);
                    } else {
                        ToastUtils.showCustomToast(context, context.getResources().getString(R.string.homework_not_upload));
                    }

                }
            }
            break;
            case R.id.layout_zan:
                try {
                    // A like is sent only when this user has not already liked the work.
                    if (!IS_ZAN.equals(parentModel.if_zan)) {
                        String task_id = parentModel.task_id;
                        squareZan(task_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_voice: {

                // Toggles the voice comment; starting it first pauses the main recording through
                // musicPause.
                if (isCommentPlay) {
                    if (comment_splayer != null) {
                        comment_splayer.stop();
                    }
                    isCommentPlay = false;
                    image_voice.setBackgroundResource(R.mipmap.yuyinpingyu_d);
                } else {
                    musicPause();
                    playAction(true);
                }

            }
            break;
            // The send button does the same as the keyboard action, but warns when the box is
            // empty.
            case R.id.btn_send: {
                String comment = text_info.getText().toString().trim();

                if (comment != null && !comment.equals("")) {
                    sendComment(comment);
                } else {
                    ToastUtils.showCustomToast(context, "请输入评论内容");
                }
            }
            break;


        }
    }


    /**
     * Shows a dialog while the like request runs; only a response that passes isCommon counts as
     * success.
     */
    public void squareZan(String task_id) {
        pd.setMessage("正在赞");
        baseHandler.sendEmptyMessage(SHOWDIALOG);
        HashMap<String, String> param = new HashMap<>();
        param.put("task_id", task_id);
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.SQUARE_ZAN, param, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        zanSuccess();
                    } else {
                        ToastUtils.showCustomToast(context, "赞失败");
                    }
                } catch (Exception e) {
                    ToastUtils.showCustomToast(context, "赞失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(context, "赞失败");
                baseHandler.sendEmptyMessage(HIDEDIALOG);
            }
        });
    }

    /**
     * Adds one to the like count in both models and marks parentModel liked, e.g. "12" becomes
     * "13", then redraws. A non-numeric count throws here, which the caller's catch turns into a
     * failure toast.
     */
    public void zanSuccess() {
        String countStr = ((SquareModel) modelObject).zan_times;
        int count = Integer.parseInt(countStr) + 1;
        ((SquareModel) modelObject).zan_times = String.valueOf(count);
        parentModel.zan_times = String.valueOf(count);
        parentModel.if_zan = "1";
        initDataInfo();
    }


    /**
     * On success the toast is shown, this screen is closed and the teacher homework list is
     * opened. Otherwise the server's error code picks a specific toast, with a generic failure
     * message for unknown codes.
     */
    public void renLinHomework() {
        pd.setMessage("正在认领作业");
        baseHandler.sendEmptyMessage(SHOWDIALOG);

        HashMap<String, String> param = new HashMap<>();
        param.put("work_id", parentModel.task_id);
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.CLAIM_HOMEWORK, param, new StringCallBack() {


            @Override
            public void getSuccessString(String Result) {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check) {
                        ToastUtils.showCustomToast(context, "成功认领");
                        exitThisOnly();
                        Utily.go2Activity(context, TeacherHomeworkActivity.class, null, null);
                    } else {
                        String errorMsg = parseJson.getErrorInfo(jsonObject);
                        if (instrument_not_match.equals(errorMsg)) {
                            ToastUtils.showCustomToast(context, "乐器不匹配");
                        } else if (has_claimed.equals(errorMsg)) {
                            ToastUtils.showCustomToast(context, "已认领");
                        } else if (not_auth.equals(errorMsg)) {
                            ToastUtils.showCustomToast(context, "未认证");
                        } else if (can_not_claim.equals(errorMsg)) {
                            ToastUtils.showCustomToast(context, "您在之前的一个月中，超过三次超时未批改您将被暂停1个月的认领资格\r\n申诉请加微信：demo_support");
                        } else {
                            ToastUtils.showCustomToast(context, "认领失败");
                        }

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
     * Posts a text comment of type "1". On success the box is cleared and comments reload from
     * page 0 so the new one shows up.
     */
    public void sendComment(String comment) {
        pd.setMessage("正在发送评语");
        baseHandler.sendEmptyMessage(SHOWDIALOG);
        HashMap<String, String> param = new HashMap<>();
        param.put("task_id", parentModel.task_id);
        param.put("content", comment);
        param.put("comment_type", "1");

        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.SEND_SQUARE_COMMENT, param, new StringCallBack() {

            @Override
            public void getSuccessString(String Result) {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);

                    if (check) {
                        ToastUtils.showCustomToast(context, "评论成功");
                        text_info.setText("");
                        index = 0;
                        getComment();
                    } else {
                        ToastUtils.showCustomToast(context, "评论失败");
                    }

                } catch (Exception e) {
                    ToastUtils.showCustomToast(context, "评论失败");
                }
            }

            @Override
            public void getError() {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                ToastUtils.showCustomToast(context, "评论失败");
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }


    /**
     * Highlights the dot for the selected page and greys out every other dot.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < imageViews.size(); i++) {

            imageViews.get(position).setBackgroundResource(
                    R.mipmap.ic_point_p);
            if (position != i) {
                imageViews.get(i).setBackgroundResource(
                        R.mipmap.ic_point_n);
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stops the timer and all three players and drops their references; it is safe to call when
     * any of them was never created.
     */
    public void closeMedia() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (splayer != null) {
            splayer.stop();
            splayer = null;
        }

        if (comment_splayer != null) {
            comment_splayer.stop();
            comment_splayer = null;
        }
    }

    /**
     * Media is released before the base class handles the back navigation.
     */
    @Override
    public void leftNavClick() {
        closeMedia();
        super.leftNavClick();
    }

    @Override
    public void playingStoped(String voiceName) {

    }

    /**
     * The main Speex clip finished: the state is reset to idle, the play icon is restored through
     * handler, and the timer is stopped.
     */
    @Override
    public void playComption() {
        isPlaying = false;
        isPause = false;
        nowTime = 0;
        handler.sendEmptyMessage(SET_PLAY_BACK);
        playTimer.cancel();
    }

    /**
     * Speex reports progress here, on the same scale that onStopTrackingTouch passes back to
     * startPlay.
     */
    @Override
    public void playProcess(int process) {
        if (seekBar != null) {
            seekBar.setProgress(process);
        }

    }

    /**
     * Taken only near the start (bar progress below 2). The value is converted from milliseconds
     * to seconds plus one, e.g. 65432 becomes 66.
     */
    @Override
    public void getTotalTime(long peroid) {
        if (seekBar != null && seekBar.getProgress() < 2) {
            allTime = (int) peroid / 1000 + 1;
            handler.sendEmptyMessage(UPDATE_TOTALTIME);
        }

    }

    /**
     * A Speex failure shows the error toast through handler, restores the play icon, stops the
     * player and timer, and zeroes the elapsed time.
     */
    @Override
    public void getError() {
        handler.sendEmptyMessage(SHOW_ERROR_INFO);
        image_playing.setBackgroundResource(R.mipmap.zanting);
        isPlaying = false;
        if (splayer != null) {
            splayer.stop();
        }
        if (playTimer != null) {
            playTimer.cancel();
        }
        nowTime = 0;
    }
}
