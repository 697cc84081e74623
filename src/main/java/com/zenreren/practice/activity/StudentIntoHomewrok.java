/*
 * Plays two separate audio clips on a homework review screen and offers comment dialogs and a way
 * on to the replay screen. The play icon drives `player` through the musicPlaying/musicPause
 * flags. The middle layout drives `mediaPlayer` through isPlaying/isPause, with a SeekBar fed by a
 * Timer. Each click that starts or resumes one clip also pauses the other. Both players are built
 * on first use and prepared asynchronously behind a loading dialog. mediaClose releases them when
 * the user leaves or the activity is destroyed.
 */
package com.zenreren.practice.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StudentIntoHomewrok extends BaseActivity implements View.OnClickListener{


    /**
     * Play icon for `player`; its background switches between the playing and paused images.
     */
    private ImageView image_playing;
    public LinearLayout layout_left;
    public LinearLayout layout_middle;
    public LinearLayout layout_right;
    public ImageView image_middle;
    public TextView text_middle;
    /**
     * Clip under the play icon. musicPlaying turns true only in onPrepared and false on
     * completion; musicPause marks a paused state.
     */
    public MediaPlayer player;

    /**
     * Clip under the middle layout. isPlaying and isPause play the same roles as the music flags,
     * and seekBar tracks its position in milliseconds.
     */
    public MediaPlayer mediaPlayer;
    public boolean isPlaying = false;
    public boolean isPause = false;
    public SeekBar seekBar;
    /**
     * Rebuilt by timerNowTime on each start or resume, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    public Timer playTimer;
    public TimerTask playTimeTask;

    public boolean musicPlaying = false;
    public boolean musicPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_student_pigai);

        hideNavBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases both players and the timer before the activity is torn down.
        mediaClose();
        super.onDestroy();
    }

    @Override
    protected void initNavBar(){
        hideNavBar();
    }

    @Override
    protected void initView(){
        layout_left = (LinearLayout) findViewById(R.id.layout_left);
        layout_middle = (LinearLayout) findViewById(R.id.layout_middle);
        layout_right = (LinearLayout) findViewById(R.id.layout_right);
        image_middle = (ImageView) findViewById(R.id.image_middle);
        text_middle = (TextView) findViewById(R.id.text_middle);

        image_playing = (ImageView) findViewById(R.id.playing);
        seekBar = (SeekBar) findViewById(R.id.play_sb);

        // onClick handles every click on this screen, switching on the view id.
        findViewById(R.id.text_next).setOnClickListener(this);
        image_playing.setOnClickListener(this);
        layout_left.setOnClickListener(this);
        layout_middle.setOnClickListener(this);
        layout_right.setOnClickListener(this);
    }


    @Override
    public void rightNavClick(){}

    @Override
    protected void initData(){}

    @Override
    public void setOnRightBtnClickListener(View v){}

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.text_next:
                // Releases audio, finishes, then opens the replay screen with kind "4". finish()
                // only requests destruction, so context can still start the next activity.
                mediaClose();
                finish();
                HashMap<String ,String > map = new HashMap<>();
                map.put("kind", "4");
                Utily.go2Activity(context, ReplayActivity.class, map, null);
                break;
            case R.id.playing:
                // Three states: paused, so resume; playing, so pause; not yet loaded or already
                // completed, so load and play.
                if(musicPlaying){
                    if (musicPause){
                        // Resumes this clip, then voicePause pauses the middle clip if it is
                        // playing.
                        player.start();
                        voicePause();
                        image_playing.setBackgroundResource(R.mipmap.image_stu_play_press);
                        musicPause = false;
                    }else {
                        if(player != null){
                            player.pause();
                        }
                        image_playing.setBackgroundResource(R.mipmap.image_stu_play);
                        musicPause = true;
                    }
                } else {
                    voicePause();
                    // Pauses the middle clip before loading this one.
                    playVoice("http://audio.media.example/test_task_low.mp3");
                }
                break;
            case R.id.layout_left:
                showWord();
                break;
            case R.id.layout_middle:
                // Same three-state toggle for the middle clip. Resuming needs a fresh timer,
                // because the pause branch cancels the old one.
                if(isPlaying){
                    if (isPause){
                        timerNowTime();
                        playerPause();
                        mediaPlayer.start();
                        image_middle.setBackgroundResource(R.mipmap.bofang);
                        isPause = false;
                    } else {
                        if (mediaPlayer != null){
                            mediaPlayer.pause();
                        }
                        if (playTimer != null){
                            playTimer.cancel();
                        }
                        image_middle.setBackgroundResource(R.mipmap.zanting);
                        isPause = true;
                    }
                } else {
                    playerPause();
                    playMp3Voice("http://audio.media.example/mp3_other/student_teach_audio.mp3");
                }
                break;
            case R.id.layout_right:
                BackPingfen();
                break;
            default:
                break;
        }
    }


    /**
     * Fills the comment field with fixed sample text. The rating bar and star text are looked up
     * but not changed.
     */
    public void showWord(){
        View view = LayoutInflater.from(context).inflate(R.layout.word_comment, null);
        EditText et_word = (EditText) view.findViewById(R.id.edit_comment);
        RatingBar bar = (RatingBar) view.findViewById(R.id.ratingBar);
        TextView view1 = (TextView)view.findViewById(R.id.starComment);
        et_word.setText("这里将会出现老师给您的评语，我们有语音的评语方式，也有文字的评语方式。老师将在这里告诉你下一步应该怎么练习呀，下一次作业应该发哪一些呀，应该在整体演奏的时候注意一些什么陪你练，我们让进步更快一点");
        new BaseAlertDialog(context).builder().addView(view).setNegativeButton("",null).show();
    }

    public void playVoice(String path){
        try{
            // Shows the loading dialog through a base-class handler message. onPrepared, onError
            // or the catch block hides it again.
            pd.setMessage("正在加载");
            baseHandler.sendEmptyMessage(SHOWDIALOG);
            // Releases any earlier instance before replacing it, so a reload never leaves two
            // players alive.
            if (player != null){
                player.release();
            }
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Paths containing "http" go in as a Uri with the context; anything else is treated as
            // a plain file path.
            if (path.contains(("http"))){
                Uri uri = Uri.parse(path);
                player.setDataSource(context, uri);
            } else {
                player.setDataSource(path);
            }
            // Returns at once; playback begins only in the OnPreparedListener below.
            player.prepareAsync();

            player.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    image_playing.setBackgroundResource(R.mipmap.image_stu_play);
                    musicPause = false;
                    musicPlaying = false;
                }
            });
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // resets the icon and both flags, so the next click loads again.
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    ToastUtils.show(context, "格式解析错误");
                    return false;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The flag is set only once prepared, so a click during loading still takes
                    // the load branch and starts a new load.
                    musicPlaying = true;
                    mp.start();
                    image_playing.setBackgroundResource(R.mipmap.image_stu_play_press);
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                }
            });
        } catch (Exception e){
            baseHandler.sendEmptyMessage(HIDEDIALOG);
            ToastUtils.showCustomToast(context, "文件不存在");
            e.printStackTrace();
        }
    }

    // 进度条的进度显示
    public void timerNowTime() {
        // Updates every 1000 ms after a 1000 ms delay. For example, at 5.2 s of a 60000 ms clip,
        // progress becomes about 5200 out of a max of 60000.
        playTimer = new Timer();
        playTimeTask = new TimerTask() {
            @Override
            public void run() {
                // Reads the field once into a local, since mediaClose can null it.
                // IllegalStateException from a stopped or released player is caught and printed.
                MediaPlayer current = mediaPlayer;
                if (current != null){
                    try {
                        seekBar.setProgress(current.getCurrentPosition());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        playTimer.schedule(playTimeTask, 1000, 1000);
    }

    public void voicePause(){
        // Acts only while the middle clip is playing. It sets isPause so the next middle click
        // takes the resume branch.
        if (isPlaying){
            if (mediaPlayer != null){
                if (playTimer != null){
                    playTimer.cancel();
                }
                mediaPlayer.pause();
                isPause = true;
                image_middle.setBackgroundResource(R.mipmap.zanting);
            }
        }
    }

    public void playerPause(){
        // Mirror of voicePause for `player`. It sets musicPause so the next icon click resumes the
        // clip.
        if (musicPlaying){
            if (player != null){
                player.pause();
                musicPause = true;
                image_playing.setBackgroundResource(R.mipmap.image_stu_play);
            }
        }
    }

    /**
     * Nulls each released player so later null checks skip it. The playing and paused flags are
     * not reset here.
     */
    public void mediaClose(){
        if (playTimer != null){
            playTimer.cancel();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Uses the same comment layout as showWord. The positive button leaves the screen exactly like
     * the next button, and the negative button does nothing extra.
     */
    public void BackPingfen(){
        View view = LayoutInflater.from(context).inflate(R.layout.word_comment, null);
        BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
        EditText text = (EditText) view.findViewById(R.id.edit_comment);
        RatingBar bar = (RatingBar) view.findViewById(R.id.ratingBar);
        TextView view1 = (TextView)view.findViewById(R.id.starComment);
        dialog.addView(view).setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaClose();
                finish();
                HashMap<String ,String > map = new HashMap<>();
                map.put("kind", "4");
                Utily.go2Activity(context, ReplayActivity.class, map, null);
            }
        }, true).show();
    }

    /**
     * Mirror of playVoice for the middle clip. In addition, onPrepared starts the progress timer
     * and sizes the seek bar to the clip's duration.
     */
    public void playMp3Voice(String path){
        try{
            pd.setMessage("正在加载");
            baseHandler.sendEmptyMessage(SHOWDIALOG);
            if (mediaPlayer != null){
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (path.contains(("http"))){
                Uri uri = Uri.parse(path);
                mediaPlayer.setDataSource(context, uri);
            } else {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion, stops the timer, shows the paused icon, clears both flags and
                    // rewinds the bar to 0, so the next click reloads the clip.
                    if (playTimer != null){
                        playTimer.cancel();
                    }
                    image_middle.setBackgroundResource(R.mipmap.zanting);
                    isPlaying = false;
                    isPause = false;
                    seekBar.setProgress(0);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                    ToastUtils.show(context, "格式解析错误");
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlaying = true;
                    mp.start();
                    timerNowTime();
                    seekBar.setMax(mediaPlayer.getDuration()); // 得到毫秒数
                    seekBar.setProgress(0); // 设置进度从0开始
                    image_middle.setBackgroundResource(R.mipmap.bofang);
                    baseHandler.sendEmptyMessage(HIDEDIALOG);
                }
            });
        } catch (Exception e){
            baseHandler.sendEmptyMessage(HIDEDIALOG);
            ToastUtils.showCustomToast(context, "文件不存在");
            e.printStackTrace();
        }
    }

}
