/*
 * Shows one homework item to a student and lets them record an MP3 answer or a video, then send
 * it, resend a returned item, or keep it as a draft. initView reads the intent extras into flags
 * (returned, submitted, isInSquare, teacher binding) that set the bottom buttons and nav bar and
 * later route the clicks. Sending runs rightNavClick → getHomeworkTeacher → getTeacherDetail's
 * network callback → sendHomework, which either opens ChooseTeacherActivity or uploads through
 * UploadHomewrok. Audio and video recording share the time counter, mTimer and mTimeTask; timer
 * ticks run off the main thread and reach the views only through honeworkhandler or handler.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.kubility.demo.MP3Recorder;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.UploadHomewrok;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class StudentCheckHomeworkActivity extends HomeWorkActivity {
    public String titleName;
    public String work_id;
    public String teacher_id;
    public String type;
    public String book_name;
    /**
     * True unless the homework_isBack extra is exactly "0", so a missing extra also counts as
     * returned.
     */
    public boolean isBack;
    private String lever;
    private TeacherModel teacherInfo;
    //是否微点交作业的
    public boolean isInSquare;
    //是否已经提交了作业
    public boolean isSubmit;
    /**
     * Sent to the server as is_bind_teacher and copied into SendHomeworkModel.isBindTeacher; when
     * true the teacher's price is used as the per-use price.
     */
    public boolean isBinding = false;

    public TimerTask mTimeTask;
    public Timer mTimer;
    /**
     * Ticks counted by the current timer task, one per second, shared by audio and video recording
     * and reset to 0 by RECODE_FINISH and cancleVideoCamera. Written on the timer thread and read
     * on the main thread.
     */
    public int time;

    /**
     * Created on the first sendHomework(SendHomeworkModel) call and reused by every later call.
     */
    private UploadHomewrok uploadHomewrok;


    @Override
    public String getCid() {
        return null;
    }

    @Override
    public void leftNavClick() {
        // Back is refused while audio is recording; with the video layout open it only closes the
        // camera instead of leaving the screen.
        if (!isMusicRecoding) {
            if (layout_videoRecode.getVisibility() == View.VISIBLE) {
                cancleVideoCamera();
            } else {
                super.leftNavClick();
            }
        } else {
            ToastUtils.showCustomToast(context, "正在录音中");
        }
    }

    @Override
    public void initDrawView() {

    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            work_id = intent.getStringExtra("work_id");
            titleName = intent.getStringExtra("course_name");
            teacher_id = intent.getStringExtra("teacher_id");
            type = intent.getStringExtra("music_type");
            book_name = intent.getStringExtra("book_name");
            lever = intent.getStringExtra("level");
            String back = intent.getStringExtra("homework_isBack");
            if ("0".equals(back)) {
                isBack = false;
            } else {
                isBack = true;
            }
            String submit = intent.getStringExtra("homework_submit");//是否已经提交
            if (submit != null && !submit.equals("")) {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so other
                // text leaves the flag false; a missing or empty extra keeps the field's current
                // value.
                isSubmit = Boolean.parseBoolean(submit);
            }
            String inSquare = intent.getStringExtra("homework_inSquare");
            if (inSquare != null && !inSquare.equals("")) {
                isInSquare = Boolean.parseBoolean(inSquare);
            }
            String isBinding = intent.getStringExtra("is_binding");
            if (isBinding != null && !isBinding.equals(""))
                this.isBinding = Boolean.parseBoolean(isBinding);
        }

        if (titleName != null && !titleName.equals("")) {
            setTitle(titleName);
        }
        // The middle label set here may be overwritten below: returned homework and the
        // unsubmitted isInSquare case both show the student's own recording label.
        if (isSubmit) {
            text_middle.setText(context.getResources().getString(R.string.my_instrument));
        } else {
            text_middle.setText(context.getResources().getString(R.string.sample_instrument));
        }
        // isBack wins over the other flags: the left button shows the return comment, the right
        // one re-records, and send plus save-draft are both shown.
        if (isBack) {
            text_middle.setText(context.getResources().getString(R.string.my_instrument));
            text_left.setText(context.getResources().getString(R.string.back_message));
            text_right.setText(context.getResources().getString(R.string.reset_recode));
            image_left.setBackgroundResource(R.mipmap.pingyu);
            image_right.setBackgroundResource(R.mipmap.btn_record);
            setRightBtnBackgroundDrawable(context.getResources().getString(R.string.send));
            setTwoBtnBackground("存草稿");
            showTwoBtn();
            hideTitle();
        } else {
            if (isInSquare) {
                if (isSubmit) {
                    text_left.setText(context.getResources().getString(R.string.notice));
                    image_left.setBackgroundResource(R.mipmap.tixing);
                    //微点过来的题目，如果已经提交，则要这种ui效果
                    layout_buttom_button.setWeightSum(2);
                    layout_right.setVisibility(View.GONE);
                } else {
                    text_left.setText(context.getResources().getString(R.string.send_email));
                    image_left.setBackgroundResource(R.mipmap.send_email);
                    //微点过来的题目，如果没提交，不显示右边录音
                    layout_buttom_button.setWeightSum(2);
                    layout_right.setVisibility(View.GONE);
                    text_middle.setText(context.getResources().getString(R.string.my_instrument));
                    setTitle(titleName);
                    showTitle();
                }

            } else {
                if (isSubmit) {
                    text_left.setText(context.getResources().getString(R.string.notice));
                    image_left.setBackgroundResource(R.mipmap.tixing);
                    layout_buttom_button.setWeightSum(2);
                    layout_right.setVisibility(View.GONE);
                } else {

                    text_left.setText(context.getResources().getString(R.string.send_email));
                    image_left.setBackgroundResource(R.mipmap.send_email);
                    text_right.setText(context.getResources().getString(R.string.my_recode));
                    image_right.setBackgroundResource(R.mipmap.btn_record);
                    setTitle("提问");
                    setTitleTextColor(context.getResources().getColor(R.color.theme_color));
                    setTwoBtnBackground("存草稿");
                    showTwoBtn();
                }
            }
            // Send is shown for all homework that is not returned except the isInSquare case,
            // where it is hidden.
            setRightBtnBackgroundDrawable(context.getResources().getString(R.string.send));
            if (isInSquare) {
                hideRightBtn();
            } else {
                showRightBtn();
            }
        }
    }

    /**
     * A draft needs a recording, since the draft keeps only its local path.
     */
    @Override
    public void navTwoClick() {
        if (uploadVoiceFile != null) {
            saveHomeworkToDraft();
        } else {
            ToastUtils.showCustomToast(context, "请先录音");
        }
    }

    @Override
    public void rightNavClick() {
        if (isBack) {
            closeMedia();
            // Returned homework can be resent without a new recording; sendBackHomework then falls
            // back to the mp3 already on the server.
            sendBackHomework();
        } else {
            // The recorded file must be larger than 10000 by FileHelper.getFileSizes before
            // sending; a smaller file is taken as a failed recording, which the toast puts down to
            // recording permission. The local named time holds that size, not a duration.
            if (uploadVoiceFile != null) {
                //验证文件大小
                String path = uploadVoiceFile.file_sd_path;
                File file = new File(path);
                long time = FileHelper.getFileSizes(file);
                if (time > 10000) {
                    closeMedia();
                    getHomeworkTeacher();
                } else {
                    ToastUtils.showCustomToast(context, "您的录制出现问题，请确定打开录制权限");
                }
            } else {
                ToastUtils.showCustomToast(context, "请先录音");
            }
        }

    }

    /**
     * Also stops and releases the ready-prompt player and clears the field, so recordeMusic builds
     * a fresh one next time; the parent's closeMedia runs afterwards.
     */
    public void closeMedia() {
        if (preparePlayer != null) {
            preparePlayer.stop();
            preparePlayer.release();
            preparePlayer = null;
        }
        super.closeMedia();
    }

    /**
     * Builds a resend request flagged is_back_task "1" and hands it to ChooseTeacherActivity. With
     * no new recording it reuses the homework's mp3 URL as an already uploaded file named by the
     * URL's last path segment, e.g. "a/b/c.mp3" gives "c.mp3". type here comes from the intent's
     * music_type.
     */
    public void sendBackHomework() {
        SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
        sendHomeworkModel.book_id = ((HomeWorkModel) modelObject).book_id;
        sendHomeworkModel.courses_id = ((HomeWorkModel) modelObject).courses_id;
        sendHomeworkModel.book_name = book_name;
        sendHomeworkModel.course_name = titleName;
        sendHomeworkModel.type = type;
        sendHomeworkModel.work_id = work_id;
        sendHomeworkModel.is_back_task = "1";
        sendHomeworkModel.level = lever;
        if (uploadVoiceFile != null) {
            sendHomeworkModel.uploadFile = uploadVoiceFile;
        } else {
            FileUploadModel file = new FileUploadModel();
            file.isUploadSuccess = true;
            file.file_url_path = ((HomeWorkModel) modelObject).mp3;
            String url = file.file_url_path;
            if (url != null && !url.equals("")) {
                String[] paths = url.split("/");
                String fileName = paths[paths.length - 1];
                file.fileName = fileName;
            }
            sendHomeworkModel.uploadFile = file;
        }
        HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
        seriParam.put("send_homework", sendHomeworkModel);
        Utily.go2Activity(context, ChooseTeacherActivity.class, null, seriParam);
    }

    /**
     * Collects the ids, type and recording for a first submission; type comes from the loaded
     * homework here. Nothing is sent yet: the teacher is fetched first and getTeacherDetail
     * continues the flow in its callback.
     */
    public void getHomeworkTeacher() {
        SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
        sendHomeworkModel.isBindTeacher = isBinding;
        sendHomeworkModel.monthAction = false;
        sendHomeworkModel.book_id = ((HomeWorkModel) modelObject).book_id;
        sendHomeworkModel.courses_id = ((HomeWorkModel) modelObject).courses_id;
        sendHomeworkModel.uploadFile = uploadVoiceFile;
        sendHomeworkModel.type = ((HomeWorkModel) modelObject).type;
        sendHomeworkModel.work_id = work_id;

        getTeacherDetail(isBinding, sendHomeworkModel);
    }

    /**
     * Decides how the homework is paid for. Teachers with is_in_monthly "1" get isMonth and are
     * sent directly. Otherwise price_once is parsed as a float and truncated: "30.5" gives 30,
     * which opens ChooseTeacherActivity with this teacher preset; "0.8", empty or null give 0,
     * which uploads at once. A non-numeric price throws NumberFormatException, which
     * getTeacherDetail's callback catches, so nothing is sent.
     */
    public void sendHomework(TeacherModel teacherModel, SendHomeworkModel sendHomeworkModel, boolean isBinding) {
        sendHomeworkModel.teacherModel = teacherModel;
        sendHomeworkModel.isPigai = true;
        // For a bound teacher, price overwrites price_once before the fee check, so the bound
        // price decides the branch.
        if (isBinding) {
            //如果是绑定老师，则说明按次方式进行的
            sendHomeworkModel.teacherModel.price_once = sendHomeworkModel.teacherModel.price;
        }
        if ("1".equals(teacherModel.is_in_monthly)) {
            //跟着老师学
            sendHomeworkModel.isMonth = true;
            sendHomework(sendHomeworkModel);
        } else {
            int fee = (sendHomeworkModel.teacherModel.price_once != null && !sendHomeworkModel.teacherModel.price_once.equals("")) ? (int) Float.parseFloat(sendHomeworkModel.teacherModel.price_once) : 0;
            if (fee > 0) {
                sendHomeworkModel.isThisTeacher = true;
                HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
                seriParam.put("teacher_info", teacherModel);
                seriParam.put("send_homework", sendHomeworkModel);
                Utily.go2Activity(context, ChooseTeacherActivity.class, null, seriParam);
            } else {
                sendHomework(sendHomeworkModel);
            }
        }
    }

    private boolean isFirstUpload=true;
    /**
     * Only the first call builds UploadHomewrok, with this model and the success and failure
     * toasts; later calls run submitHomework again on that same object, so the model passed in
     * then is not used.
     */
    public void sendHomework(SendHomeworkModel sendHomeworkModel) {
        if(isFirstUpload){
            isFirstUpload=false;
            uploadHomewrok=new UploadHomewrok(context, sendHomeworkModel, new UploadHomewrok.UploadHomeworkResult() {
                @Override
                public void Success() {
                    ToastUtils.showCustomToast(context, context.getResources().getString(R.string.done_homework));
                }

                @Override
                public void Fail() {
                    ToastUtils.showCustomToast(context, context.getResources().getString(R.string.done_check_fail));
                }
            },true);
            uploadHomewrok.submitHomework();
        }else{
            uploadHomewrok.submitHomework();
        }
    }

    /**
     * Shows the progress dialog and asks the server for teacher_id's details with is_bind_teacher
     * "1" or "0". The request is asynchronous: the method returns teacherInfo, which it has just
     * set to null, and the work goes on in getSuccessString, which hides the dialog and calls
     * sendHomework only when the response passes parseJson.isCommon and parses to a TeacherModel.
     * On error the dialog is hidden and nothing else happens.
     */
    public TeacherModel getTeacherDetail(boolean isBinding, SendHomeworkModel sendHomeworkModel) {
        teacherInfo = null;
        pd.setMessage("正在操作中");
        baseHandler.sendEmptyMessage(SHOWDIALOG);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("teacher_id", teacher_id);
        if (isBinding) {
            param.put("is_bind_teacher", "1");
        } else {
            param.put("is_bind_teacher", "0");
        }
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.GET_TEACHER_DETAIL, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                baseHandler.sendEmptyMessage(HIDEDIALOG);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(Result);
                    boolean isCommon = parseJson.isCommon(jsonObject);
                    if (isCommon) {
                        //解析数据
                        Model model = parseJson.getModelObjectFromJson(jsonObject, TeacherModel.class);
                        if (model != null) {
                            TeacherModel teacherModel = (TeacherModel) model;
                            if (teacherModel != null) {
                                sendHomework(teacherModel, sendHomeworkModel, isBinding);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or send exception is printed and dropped; the dialog was already
                    // hidden.
                    e.printStackTrace();

                }
            }

            @Override
            public void getError() {
                baseHandler.sendEmptyMessage(HIDEDIALOG);

            }
        });
        return teacherInfo;
    }

    /**
     * Stores the homework's ids and names, the teacher, the user id, the recording's local path
     * and the save time in milliseconds since the epoch as a DraftHomework.
     */
    public void saveHomeworkToDraft() {
        DraftHomework draftHomework = new DraftHomework();
        draftHomework.book_id = ((HomeWorkModel) modelObject).book_id;
        draftHomework.book_name = book_name;
        draftHomework.course_id = ((HomeWorkModel) modelObject).courses_id;
        draftHomework.course_name = titleName;
        draftHomework.save_time = String.valueOf(new Date().getTime());
        draftHomework.is_back = ((HomeWorkModel) modelObject).is_back;
        draftHomework.tid = teacher_id;
        draftHomework.type = type;
        draftHomework.username = SpUtil.getUid(context);
        draftHomework.work_id = work_id;
        if (uploadVoiceFile != null) {
            draftHomework.path = uploadVoiceFile.file_sd_path;
        }
        try {
            // Playback stops before saving. On success Constant.save_draft is set and
            // "sendhomwrok_close_all" is posted; onEventMainThread below closes this screen on
            // that message.
            closeMedia();
            draftHomework.save();
            ToastUtils.showCustomToast(context, "保存成功");
            Constant.save_draft = true;
            AnyEventType eventType = new AnyEventType("sendhomwrok_close_all", 0);
            EventBus.getDefault().post(eventType);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showCustomToast(context, "保存失败");
        }

    }

    @Override
    public void recodeCancle() {
        cancleVideoCamera();
        showNavBar();
    }

    /**
     * One confirm button toggles video recording. While recording, confirming stops it only after
     * more than 6 ticks, by posting message 5 to handler. Otherwise the flag is set before
     * startVideoRecoder, undone through cancleVideoCamera if the start fails, and a one-second
     * timer begins.
     */
    @Override
    public void recodeClick() {
        String message = "";
        if (isVideoRecoding) {
            message = "确定完成录制?";
        } else {
            message = "确定开始录制?";
        }
        new BaseAlertDialog(context).builder()
                .setMsg(message)
                .setNegativeButton("", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isVideoRecoding) {
                            if (time > 6) {
                                handler.sendEmptyMessage(5);
                            } else {
                                ToastUtils.showCustomToast(context, "录像时间太短");
                            }
                        } else {
                            isVideoRecoding = true;
                            if (!startVideoRecoder()) {
                                cancleVideoCamera();
                                return;
                            }
                            image_recoder.setBackgroundResource(R.mipmap.btn_record_start);
                            //开启定时器
                            mTimer = new Timer();
                            mTimeTask = new TimerTask() {
                                @Override
                                public void run() {
                                    honeworkhandler.sendEmptyMessage(UPDATE_VOICE_TIME);
                                    time++;
                                    // Past 600 ticks, about ten minutes, each tick posts message 5
                                    // to handler, the same message a manual stop sends.
                                    if (time > 600) {
                                        handler.sendEmptyMessage(5);
                                    }
                                }
                            };
                            // Delay 0 runs the first tick at once, so time reaches 1 immediately
                            // and more than 6 ticks means roughly six seconds of recording.
                            mTimer.schedule(mTimeTask, 0, 1000);
                        }
                    }
                }, true).show();
    }

    /**
     * Writes to a new UUID-named .mp3 under FileHelper.getVoiceFilePath(), so each take gets its
     * own file, and starts a one-second timer like video recording but with no upper limit.
     */
    public void recodeMp3Music() {
        String fileName = String.valueOf(UUID.randomUUID().toString());
        String filePath = FileHelper.getVoiceFilePath() + fileName + ".mp3";
        recoder = new MP3Recorder(filePath);
        recoder.start();
        //开启定时器
        mTimer = new Timer();
        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                honeworkhandler.sendEmptyMessage(UPDATE_VOICE_TIME);
                time++;
            }
        };
        mTimer.schedule(mTimeTask, 0, 1000);
    }

    private final int UPDATE_VOICE_TIME = 1;
    private final int RECODE_FINISH = 2;
    /**
     * Built on the main thread, so timer messages are handled there, where views may be touched.
     * UPDATE_VOICE_TIME writes time to the video or the audio label depending on isVideoRecoding.
     */
    Handler honeworkhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_VOICE_TIME:
                    if (isVideoRecoding) {
                        text_voiceTime.setText(Const.getTimeText(time));
                    } else {
                        recode_time.setText(Const.getTimeText(time));
                    }
                    break;
                // Ends an audio take: cancels the timer, resets time and its label, restores the
                // normal bottom bar and stops the recorder. Both delete and done go through here.
                case RECODE_FINISH:
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    time = 0;
                    recode_time.setText(Const.getTimeText(time));
                    layout_recode.setVisibility(View.GONE);
                    layout_bottom.setVisibility(View.VISIBLE);
                    recode_delete.setVisibility(View.GONE);
                    recode_done.setVisibility(View.GONE);

                    if (recoder != null) {
                        recoder.stop();
                    }
                    break;
            }
        }
    };

    @Override
    public void recodeDeleteClick() {
        // Deleting ends the take in the UI only; uploadVoiceFile keeps whatever it held before.
        honeworkhandler.sendEmptyMessage(RECODE_FINISH);
    }

    @Override
    public void recodeDoneClick() {
        // A take needs more than 6 ticks. RECODE_FINISH is handled later on the main thread, so
        // recoder.filePath is read here before the recorder stops; the path was fixed when the
        // recorder was created.
        if (time > 6) {
            honeworkhandler.sendEmptyMessage(RECODE_FINISH);
            if (uploadVoiceFile == null) {
                uploadVoiceFile = new FileUploadModel();
            }
            uploadVoiceFile.file_sd_path = recoder.filePath;
            // Clearing the URL and the success flag marks the new file as not yet uploaded, even
            // when an earlier FileUploadModel is reused.
            uploadVoiceFile.file_url_path = null;
            uploadVoiceFile.isUploadSuccess = false;
            text_right.setText(context.getResources().getString(R.string.reset_recode));
            text_middle.setText(context.getResources().getString(R.string.my_instrument));
            // A loaded track is stopped and the player controls reset to 0 and the pause image.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                isPlaying = false;
                isPause = false;
                nowTime = 0;
                image_middle.setBackgroundResource(R.mipmap.zanting);
                text_nowTime.setText(Const.getTimeText(0));
                seekBar.setProgress(0);
                playTimer.cancel();
            }
            showRightBtn();
        } else {
            // A too-short take keeps isMusicRecoding true and leaves the recorder and timer
            // running, so back stays blocked.
            isMusicRecoding = true;
            ToastUtils.showCustomToast(context, "录音时间太短");
        }

    }

    @Override
    public void layout_rightClick() {
        // Toggles the record-type choice: hides it when choiceWindows exists, otherwise shows it.
        if (choiceWindows != null) {
            hideInfo();
        } else {
            showRecodeTypeChoice();
        }
    }

    @Override
    public void showMusicRecode() {
        recordeMusic();
        hideInfo();
    }

    @Override
    public void showVideoRecode() {
        showCameraPage();
    }

    /**
     * Resets all video state: label to 00:00, recorder ended, flag cleared, camera views hidden,
     * timer cancelled and time set to 0, so the next start counts from zero.
     */
    @Override
    public void cancleVideoCamera() {
        text_voiceTime.setText("00:00");
        endVideoRecoder();
        isVideoRecoding = false;
        image_recoder.setBackgroundResource(R.mipmap.btn_record_stop);
        surfaceView_recode.setVisibility(View.GONE);
        layout_videoRecode.setVisibility(View.GONE);
        image_videoOpen.setVisibility(View.VISIBLE);
        view_topline.setVisibility(View.VISIBLE);
        if (mTimer != null) {
            mTimer.cancel();
        }
        time = 0;
    }

    //开启录音模式
    public void recordeMusic() {
        // A playing track is paused and its timer cancelled; otherwise the player is stopped. The
        // R.raw.ready prompt then plays, after releasing any earlier prompt player, and only its
        // completion shows the done and delete buttons and starts MP3 recording, so recording
        // begins after the prompt ends.
        if (mediaPlayer != null) {
            if (isPlaying) {
                isPause = true;
                image_middle.setBackgroundResource(R.mipmap.zanting);
                playTimer.cancel();
                mediaPlayer.pause();
            } else {
                mediaPlayer.stop();
            }
        }
        layout_recode.setVisibility(View.VISIBLE);
        layout_bottom.setVisibility(View.GONE);
        if (preparePlayer != null) {
            preparePlayer.release();
        }
        preparePlayer = MediaPlayer.create(context, R.raw.ready);
        preparePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                recode_done.setVisibility(View.VISIBLE);
                recode_delete.setVisibility(View.VISIBLE);
                recodeMp3Music();
            }
        });
        preparePlayer.start();
    }

    /**
     * The homework is loaded with id set to work_id.
     */
    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", work_id);
        return params;
    }



    /**
     * Plays the ready prompt before an audio take; released by closeMedia, and by recordeMusic
     * before it is replaced.
     */
    private MediaPlayer preparePlayer;

    @Override
    public void layout_leftClick() {
        // For returned homework the left button shows the teacher's return comment, or a toast
        // when it is null or empty.
        if (isBack) {
            String comment = ((HomeWorkModel) modelObject).send_back_comment;
            if (comment != null && !comment.equals("")) {
                showBackComment(comment);
            } else {
                ToastUtils.showCustomToast(context, "无退回评语");
            }
        } else {
            if (isSubmit) {
                //已经提交了，点击直接进入提问答疑界面
                noticeClick();
            } else {
                //没有提交的，点击直接发送邮件，请老师录音答疑
                sendEmialClick();
            }
        }
    }

    /**
     * Reuses the word_comment layout with the rating bar and star text hidden, so the dialog shows
     * only the comment text.
     */
    public void showBackComment(String comment) {
        View view = LayoutInflater.from(context).inflate(R.layout.word_comment, null);
        EditText et_comment = (EditText) view.findViewById(R.id.edit_comment);
        et_comment.setText(comment);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        TextView textView = (TextView) view.findViewById(R.id.starComment);
        ratingBar.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
        dialog.addView(view).setNegativeButton("", null)
                .show();
    }


    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            String message = event.message;
            // Both close messages close only this screen through exitThisOnly; saveHomeworkToDraft
            // posts the first one.
            if ("sendhomwrok_close_all".equals(message)) {
                exitThisOnly();
            } else if ("sendhomework_close_normal".equals(message)) {
                exitThisOnly();
            }
        }
    }

}
