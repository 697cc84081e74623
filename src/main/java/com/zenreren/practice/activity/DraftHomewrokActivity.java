/*
 * Lets the student edit and resend a saved draft homework. It reads the draft from the launching
 * intent, shows its recording, and lets the student re-record audio (after a ready cue) or video.
 * Timer tasks tick once a second and post to honeworkhandler, which updates the elapsed-time label
 * and, on RECODE_FINISH, stops the timer and recorder and restores the bottom bar. rightNavClick
 * checks the recording file, then either opens ChooseTeacherActivity or first fetches the assigned
 * teacher over the network and then submits through UploadHomewrok or opens the picker with that
 * teacher. The draft's work_id also decides which detail URL and id parameter the inherited
 * loading uses.
 */
package com.zenreren.practice.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.shinsoft.Model;

import com.kubility.demo.MP3Recorder;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.UploadHomewrok;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class DraftHomewrokActivity extends HomeWorkActivity {
	/**
	 * Draft read from the "homework_draft" intent extra in initView; later methods dereference it,
	 * so initView must run before them.
	 */
	private DraftHomework draftHomework;
	/**
	 * Elapsed seconds of the current audio or video recording, incremented on the Timer thread and
	 * reset to 0 on finish or cancel; the done and stop checks require more than 6.
	 */
	public int time;
	/**
	 * Message codes handled by honeworkhandler; the code 5 sent to the inherited handler is a
	 * separate channel.
	 */
	private final int UPDATE_VOICE_TIME = 1;
	private final int RECODE_FINISH = 2;
	public Timer mTimer;
	public TimerTask mTimeTask;
	/**
	 * Makes sendHomework build one UploadHomewrok on the first call and reuse it on later calls.
	 */
	public boolean isFirstUpload = true;
	public UploadHomewrok uploadHomewrok;
	/**
	 * Plays the ready cue before audio recording; released and replaced each time recordeMusic
	 * runs.
	 */
	private MediaPlayer preparePlayer;
	public TeacherModel teacherInfo;
	/**
	 * Timer tasks run on a background thread, so they post here and the views are updated on the
	 * thread that created the activity.
	 */
	Handler honeworkhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_VOICE_TIME:
				// Video and audio recording show the elapsed time in different labels.
				if(isVideoRecoding){
					text_voiceTime.setText(Const.getTimeText(time));
				}else{
					recode_time.setText(Const.getTimeText(time));
				}
				
				break;
			case RECODE_FINISH:
				// A cancelled Timer cannot be scheduled again, which is why each new recording
				// creates its own Timer.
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

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		if (intent != null) {
			// The homework_id extra must be a decimal string; Long.parseLong throws
			// NumberFormatException on null or non-numeric text.
			draftHomework = (DraftHomework) intent
					.getSerializableExtra("homework_draft");
			draftHomework.mId = (Long.parseLong(intent
					.getStringExtra("homework_id")));
		}
		text_left.setText(context.getResources().getString(R.string.send_email));
		image_left.setBackgroundResource(R.mipmap.send_email);
		text_middle.setText(context.getResources().getString(
				R.string.my_instrument));
		text_right.setText(context.getResources()
				.getString(R.string.my_recode));
		image_right.setBackgroundResource(R.mipmap.btn_record);

		uploadVoiceFile = new FileUploadModel();
		String path = draftHomework.path;
		if (!path.contains("http://"))
			uploadVoiceFile.file_sd_path = path;
		// An .mp4 path marks a video draft, which gets the enlarge button.
		if (path.contains(".mp4")) {
			image_videoOpen.setBackgroundResource(R.mipmap.btn_max);
			image_videoOpen.setVisibility(View.VISIBLE);
		} else {
			image_videoOpen.setVisibility(View.GONE);
		}
		setRightBtnBackgroundDrawable(context.getResources().getString(
				R.string.send));
		setTitle(draftHomework.course_name);
		showRightBtn();
	}

	@Override
	public void initDataView() {
		super.initDataView();
		String path = draftHomework.path;
		// Applies the same video-button choice again after super.initDataView has run.
		if (path.contains(".mp4")) {
			image_videoOpen.setBackgroundResource(R.mipmap.btn_max);
			image_videoOpen.setVisibility(View.VISIBLE);
		} else {
			image_videoOpen.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing and does not call super, so the base draw setup is skipped here.
	 */
	@Override
	public void initDrawView() {
	}

	@Override
	public void layout_rightClick() {
		// While choiceWindows exists a tap hides it instead of opening another choice.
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

	@Override
	public void layout_leftClick() {
		sendEmialClick();
	}
	
	@Override
	public String getCid() {
		return null;
	}

	@Override
	public void rightNavClick() {
		// Any playback, timer, ready cue and recorder is stopped before the file is checked and
		// sent.
		closeMedia();
		if (uploadVoiceFile == null) {
			ToastUtils.showCustomToast(context, "录音出现问题，请检查权限并重新录制");
			return;
		}
		String path = uploadVoiceFile.file_sd_path;
		if (TextUtils.isEmpty(path)) {
			ToastUtils.showCustomToast(context, "录音出现问题，请检查权限并重新录制");
			return;
		}
		File file = new File(path);
		if (file == null) {
			ToastUtils.showCustomToast(context, "录音出现问题，请检查权限并重新录制");
			return;
		}

		// Files under 10000 bytes count as too short; for example a 9000-byte file is rejected
		// with a toast.
		if (FileHelper.getFileSizes(file) < 10000) {
			ToastUtils.showCustomToast(context, "录音时间太短，请检查权限并重新录制");
			return;
		}
		String work_id = draftHomework.work_id;
		// A draft without work_id goes straight to the teacher picker; with a work_id, is_back "0"
		// first fetches the assigned teacher, and any other value, null included, opens the
		// picker.
		if (work_id == null || work_id.equals("")) {
			sendToTeacher();

		} else {
			String isBack = draftHomework.is_back;
			if ("0".equals(isBack)) {
				getHomeworkTeacher();
			} else {
				sendToTeacher();
			}

		}
	}

	public void getHomeworkTeacher() {
		boolean isBind = false;
		// Binding flag, book, course, type, work and level come from the loaded HomeWorkModel;
		// only the names, draft id and file come from the draft.
		String bindStr = ((HomeWorkModel) modelObject).is_binding;
		if ("true".equals(bindStr)) {
			isBind = true;
		}
		SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
		sendHomeworkModel.isBindTeacher = isBind;
		sendHomeworkModel.monthAction = false;
		sendHomeworkModel.book_id = ((HomeWorkModel) modelObject).book_id;
		sendHomeworkModel.courses_id = ((HomeWorkModel) modelObject).courses_id;
		sendHomeworkModel.course_name = draftHomework.course_name;
		sendHomeworkModel.book_name = draftHomework.book_name;
		sendHomeworkModel.uploadFile = uploadVoiceFile;
		sendHomeworkModel.type = ((HomeWorkModel) modelObject).type;
		sendHomeworkModel.work_id = ((HomeWorkModel) modelObject).work_id;
		sendHomeworkModel.isDraftHomewrok = true;
		sendHomeworkModel.level = ((HomeWorkModel) modelObject).level;
		sendHomeworkModel.draft_code = String.valueOf(draftHomework.getId());
		getTeacherDetail(isBind, sendHomeworkModel);
	}

	public void sendToTeacher() {
		SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
		sendHomeworkModel.book_id = draftHomework.book_id;
		sendHomeworkModel.courses_id = draftHomework.course_id;
		sendHomeworkModel.type = draftHomework.type;
		sendHomeworkModel.isDraftHomewrok = true;
		sendHomeworkModel.book_name = draftHomework.book_name;
		sendHomeworkModel.course_name = draftHomework.course_name;
		sendHomeworkModel.draft_code = String.valueOf(draftHomework.getId());
		sendHomeworkModel.level = ((HomeWorkModel) modelObject).level;
		// With no local upload, the homework's existing mp3 URL is reused and marked as already
		// uploaded, so no new file is sent.
		if (uploadVoiceFile != null) {
			sendHomeworkModel.uploadFile = uploadVoiceFile;
		} else {
			FileUploadModel fileUploadModel = new FileUploadModel();
			fileUploadModel.isUploadSuccess = true;
			fileUploadModel.file_url_path = ((HomeWorkModel) modelObject).mp3;
			String path = fileUploadModel.file_url_path;
			if (path != null && !path.equals("")) {
				// The file name is the last URL segment, e.g. ".../audio/a1.mp3" gives "a1.mp3".
				String[] paths = path.split("/");
				fileUploadModel.fileName = paths[paths.length - 1];
			}
			sendHomeworkModel.uploadFile = fileUploadModel;
		}

		HashMap<String, Serializable> seriaParam = new HashMap<String, Serializable>();
		seriaParam.put("send_homework", sendHomeworkModel);
		// Passes no string extras and the model as a serializable extra under "send_homework".
		Utily.go2Activity(context, ChooseTeacherActivity.class, null,
				seriaParam);
	}

	@Override
	public void cancleVideoCamera() {
		// Returns the video UI to its idle state and stops the timer; time goes back to 0 so the
		// next recording counts from zero.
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

	public void recordeMusic() {

		// Existing playback is paused (keeping its position and setting isPause) or stopped so it
		// does not overlap the new recording.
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
		// Recording only starts after the ready cue ends: the completion listener reveals done and
		// delete and calls recodeMp3Music.
		preparePlayer = MediaPlayer.create(context, R.raw.ready);
		preparePlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

	@Override
	public void leftNavClick() {
		// Back is blocked while audio is recording; while the video layout is visible it cancels
		// the camera instead of leaving.
		if (isMusicRecoding) {
			ToastUtils.showCustomToast(context, "正在录音中");
			return;
		} else {
			if (layout_videoRecode.getVisibility() == View.VISIBLE) {
				cancleVideoCamera();
			} else {
				super.leftNavClick();
			}
		}

	}

	public void sendHomework(TeacherModel teacherModel,
			SendHomeworkModel sendHomeworkModel) {
		teacherModel.courseLevel = ((HomeWorkModel) modelObject).level;
		sendHomeworkModel.teacherModel = teacherModel;
		// is_in_monthly "1" submits directly; any other value opens ChooseTeacherActivity with
		// this teacher preselected under "teacher_info".
		if ("1".equals(teacherModel.is_in_monthly)) {
			sendHomeworkModel.isMonth = true;
			sendHomework(sendHomeworkModel);
		} else {
			sendHomeworkModel.isThisTeacher = true;
			HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
			seriParam.put("teacher_info", teacherModel);
			seriParam.put("send_homework", sendHomeworkModel);
			Utily.go2Activity(context, ChooseTeacherActivity.class, null,
					seriParam);
		}
	}

	public void sendHomework(SendHomeworkModel sendHomeworkModel) {
		// The UploadHomewrok and its result callbacks are built once; later calls run
		// submitHomework again on that same instance, which still holds the first
		// SendHomeworkModel.
		if (isFirstUpload) {
			isFirstUpload = false;
			uploadHomewrok = new UploadHomewrok(context, sendHomeworkModel,
					new UploadHomewrok.UploadHomeworkResult() {

						@Override
						public void Success() {
							ToastUtils.showCustomToast((Activity) context,
									context.getResources().getString(
											R.string.done_homework));
						}

						@Override
						public void Fail() {
							ToastUtils
									.showCustomToast(
											(Activity) context,
											context.getResources()
													.getString(
															R.string.done_check_fail));
						}
					}, true);
			uploadHomewrok.submitHomework();

		} else {
			uploadHomewrok.submitHomework();
		}

	}

	public TeacherModel getTeacherDetail(final boolean isBind,
			final SendHomeworkModel sendHomeworkModel) {
		teacherInfo = null;
		pd.setMessage("正在操作中");
		// 1: show progress dialog
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		// Sends the draft's tid with is_bind_teacher "1" or "0".
		param.put("teacher_id", draftHomework.tid);
		if (isBind) {
			param.put("is_bind_teacher", "1");
		} else {
			param.put("is_bind_teacher", "0");
		}
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.GET_TEACHER_DETAIL, param, new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						// 2: close progress dialog
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							// Only responses that pass parseJson.isCommon become a TeacherModel
							// and continue; parse errors are printed and otherwise ignored, with
							// the dialog already hidden.
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								Model model = parseJson.getModelObjectFromJson(
										jsonObject, TeacherModel.class);
								if (model != null) {
									TeacherModel teacherModel = (TeacherModel) model;
									if (teacherModel != null)
										sendHomework(teacherModel,
												sendHomeworkModel);
								}
							}
						} catch (Exception e) {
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

	@Override
	public void recodeCancle() {
		// Cancels video capture and shows the navigation bar again.
		cancleVideoCamera();	
		showNavBar();
	}

	@Override
	public void recodeClick() {
		String message = "";
		// One confirm button both starts and stops video; the message and the action depend on
		// isVideoRecoding.
		if (isVideoRecoding) {
			message = "确定完成录制?";
		} else {
			message = "确定开始录制?";
		}
		new BaseAlertDialog(context).builder().setMsg(message)
				.setNegativeButton("", null)
				.setPositiveButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						if (isVideoRecoding) {
							// Stopping needs more than 6 ticks; e.g. at time 6 a toast appears and
							// recording continues.
							if (time > 6) {
								// 5: stop the video recorder
								handler.sendEmptyMessage(5);
							} else {
								ToastUtils.showCustomToast(context, "录像时间太短");
							}

						} else {
							// isVideoRecoding is set before startVideoRecoder so a failed start
							// can be undone by cancleVideoCamera, which clears it.
							isVideoRecoding = true;
							if (!startVideoRecoder()) {
								cancleVideoCamera();
								return;
							}
							image_recoder
									.setBackgroundResource(R.mipmap.btn_record_start);
							mTimer = new Timer();
							mTimeTask = new TimerTask() {
								@Override
								public void run() {
									honeworkhandler
											.sendEmptyMessage(UPDATE_VOICE_TIME);
									time++;
									// Past 600 seconds each tick asks the inherited handler to
									// stop, and every later tick posts it again unless the timer
									// is cancelled.
									if (time > 10 * 60) {
										handler.sendEmptyMessage(5);
									}
								}
							};
							// First tick fires immediately, then every 1000 ms.
							mTimer.schedule(mTimeTask, 0, 1000);
						}
					}
				}, true).show();
	}

	@Override
	public void recodeDeleteClick() {
		// Delete stops the timer and recorder without putting the new path into uploadVoiceFile,
		// so the previous upload source stays.
		honeworkhandler.sendEmptyMessage(RECODE_FINISH);
	}

	@Override
	public void recodeDoneClick() {
		// Done needs more than 6 seconds; the new MP3 path then replaces the upload source and the
		// old URL and success flag are cleared so it is uploaded again.
		if (time > 6) {
			honeworkhandler.sendEmptyMessage(RECODE_FINISH);
			if (uploadVoiceFile == null) {
				uploadVoiceFile = new FileUploadModel();
			}
			uploadVoiceFile.file_sd_path = recoder.filePath;
			uploadVoiceFile.file_url_path = null;
			uploadVoiceFile.isUploadSuccess = false;
			text_right.setText(context.getResources().getString(
					R.string.reset_recode));
			text_middle.setText(context.getResources().getString(
					R.string.my_instrument));
			// Stops the old playback and rewinds its time label and seek bar to 0.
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
			// Too short: isMusicRecoding is set so back stays blocked, and the timer keeps
			// running.
			isMusicRecoding = true;
			ToastUtils.showCustomToast(context, "录音时间太短");
		}
	}

	public void recodeMp3Music() {
		// A random UUID names each MP3 so each recording gets a fresh file.
		String fileName = String.valueOf(UUID.randomUUID().toString());
		String filePath = FileHelper.getVoiceFilePath() + fileName + ".mp3";
		recoder = new MP3Recorder(filePath);
		recoder.start();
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

	@Override
	public HashMap<String, String> getRequestParams() {
		String work_id = draftHomework.work_id;
		String course_id = draftHomework.course_id;
		HashMap<String, String> params = new HashMap<String, String>();
		// Course drafts without work_id load by course_id; assigned work loads by work_id,
		// matching getProcessURL.
		if (work_id == null || work_id.equals("")) {
			params.put("id", course_id);
		} else {
			params.put("id", work_id);
		}
		return params;
	}
	@Override
	public void closeMedia() {
		super.closeMedia();
		// Also stops the ready cue and the recorder so nothing keeps playing or writing after
		// media is closed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if(preparePlayer!=null){
			preparePlayer.stop();
			preparePlayer.release();
			preparePlayer=null;
		}
		if (recoder != null) {
			recoder.stop();
			recoder = null;
		}
	}
	@Override
	public String getProcessURL() {
		String work_id = draftHomework.work_id;
		if (work_id == null || work_id.equals("")) {
			return Constant.RequestUrl.BOOK_COURSES_DETAIL_URL;
		} else {
			return Constant.RequestUrl.WORK_DETAIL_URL;
		}
	}
}
