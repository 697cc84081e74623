/*
 * Drives the screen where a course's practice homework is recorded and sent; students record audio
 * or video and send or save it as a draft, while other roles share the course or send it to a
 * student. initView reads the launch extras and picks the button layout by Constant.role. Audio
 * recording plays a ready cue, then starts an MP3Recorder, and a one-second Timer posts ticks to
 * honeworkhandler, which updates the clock on the main thread. rightNavClick checks login and the
 * recorded file, fills sendHomeworkModel, then routes to upload, teacher choice or student choice.
 * The fields time, mTimer, recoder and uploadVoiceFile are shared by the recording, cleanup and
 * send paths.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVInstallation;
import com.kubility.demo.MP3Recorder;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.DraftHomework;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.LoginGuestModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.UserModle;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.ParseJson;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.ShareUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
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

/**
 * This subclass adds the send flow, audio recording and role-specific buttons; views, players and
 * flags such as isVideoRecoding, mediaPlayer and uploadVoiceFile come from HomeWorkActivity.
 */
public class SendHomeworkActivity extends HomeWorkActivity {

	private String book_id;
	private String course_id;
	private String type;
	private String courseName;
	private String student_id;
	private String student_name;
	public View top_view;
	/**
	 * Plays the R.raw.ready cue before audio recording begins; it is null whenever no cue is
	 * pending, which both closeMedia and the completion listener rely on.
	 */
	private MediaPlayer preparePlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate, so the window already has this format when the parent's
		// setup runs.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initDrawView() {

	}

	@Override
	public HashMap<String, String> getRequestParams() {
		// The request carries only the course id read in initView; if the intent had no course_id,
		// the value is null.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", course_id);
		return param;
	}

	@Override
	protected void initView() {
		// The parent initView runs first, so the inherited image and text views exist before they
		// are restyled below.
		super.initView();
		setRightBtnBackgroundResource(R.string.send);
		Intent intent = this.getIntent();
		top_view = findViewById(R.id.all_top_view_forLogin);
		// Any extra may be absent, leaving its field null; rightNavClick and navTwoClick read
		// sendHomeworkModel directly, so a student launch is expected to carry send_homework.
		if (intent != null) {
			typeCode = intent.getStringExtra("type_code");
			book_id = intent.getStringExtra("book_id");
			course_id = intent.getStringExtra("course_id");
			type = intent.getStringExtra("type");
			has_collected = intent.getStringExtra("has_collected");
			sendHomeworkModel = (SendHomeworkModel) intent.getSerializableExtra("send_homework");
			courseName = intent.getStringExtra("course_name");
			student_id = intent.getStringExtra("student_id");
			student_name = intent.getStringExtra("student_name");
		}
		// Role "s" gets the record button, a save-draft second button and the send button; any
		// other role, including a null role, gets the share layout and keeps the title bar.
		if(Constant.role != null && Constant.role.equals("s"))
		{
			image_left.setBackgroundResource(R.mipmap.send_email);
			image_right.setBackgroundResource(R.mipmap.btn_record);
			text_left.setText(context.getResources().getString(R.string.send_email));
			text_middle.setText(context.getResources().getString(R.string.sample_instrument));
			text_right.setText(context.getResources().getString(R.string.my_recode));
			setTwoBtnBackground("存草稿");
			showTwoBtn();
			hideTitle();
			showRightBtn();
		}
		else
		{
			image_left.setBackgroundResource(R.mipmap.send_email);
			image_right.setBackgroundResource(R.mipmap.share_music);
			text_left.setText(context.getResources().getString(R.string.send_email));
			text_middle.setText(context.getResources().getString(R.string.sample_instrument));
			text_right.setText(context.getResources().getString(R.string.share_music));
		}

		// Only a non-empty course name replaces the title; otherwise the title set by the parent
		// stays.
		if(courseName != null && !courseName.equals(""))
		{
			setTitle(courseName);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting on every resume makes the next send build a fresh UploadHomewrok and call
		// submitHomework instead of uploadHomework.
		isFirstUpload = true;
	}

	@Override
	public void layout_rightClick() {
		// For students, the record-type chooser toggles: an open choiceWindows is closed,
		// otherwise it is shown; other roles share the course page by course_id.
		if ("s".equals(Constant.role)) {
			if (choiceWindows != null) {
				hideInfo();
			} else {
				showRecodeTypeChoice();
			}

		} else {

			ShareUtil.ShareMusicPage(context, course_id);
		}
	}

	@Override
	public void showVideoRecode() {
		// A non-null uploadVoiceFile means a take already exists, so the user confirms
		// re-recording before the camera opens.
		if (uploadVoiceFile != null) {
			new BaseAlertDialog(context).builder().setMsg("是否重录").setNegativeButton("", null)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showCameraPage();
						}
					}, true).show();
		} else {
			showCameraPage();
		}
	}

	@Override
	public void recodeCancle() {
		cancleVideoCamera();
		showNavBar();
	}

	/**
	 * Applies timer ticks to the views on the main thread: UPDATE_VOICE_TIME refreshes the video
	 * or the audio clock depending on isVideoRecoding, and RECODE_FINISH tears down the
	 * audio-recording UI.
	 */
	Handler honeworkhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_VOICE_TIME:

					if(isVideoRecoding)
					{

						text_voiceTime.setText(Const.getTimeText(time));
					}
					else
					{
						recode_time.setText(Const.getTimeText(time));
					}

					break;
				case RECODE_FINISH:

					// Cancelling first stops further scheduled ticks from advancing time after it
					// is reset to 0.
					if (mTimer != null) {
						mTimer.cancel();
					}
					time = 0;
					recode_time.setText(Const.getTimeText(time));
					layout_recode.setVisibility(View.GONE);
					layout_bottom.setVisibility(View.VISIBLE);
					recode_delete.setVisibility(View.GONE);
					recode_done.setVisibility(View.GONE);
					// Both the delete and the done buttons post RECODE_FINISH, so this is where
					// the audio recorder is stopped for either path.
					if (recoder != null) {
						recoder.stop();
					}

					break;

				default:
					break;
			}

		}
	};

	/**
	 * Message codes for honeworkhandler; they are separate from codes sent to the inherited
	 * handler, such as 5.
	 */
	private final int UPDATE_VOICE_TIME = 1;
	private final int RECODE_FINISH = 2;

	/**
	 * Elapsed seconds of the current take, advanced once per tick by whichever TimerTask is
	 * running; the video and audio paths share it, and it is reset to 0 when either one ends.
	 */
	public int time;
	public Timer mTimer;
	public TimerTask mTimeTask;

	@Override
	public void recodeClick() {
		String message;
		if (isVideoRecoding)
			message = "确定完成录制?";
		else
			message = "确定开始录制?";
		new BaseAlertDialog(context).builder().setMsg(message).setNegativeButton("", null)
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same confirm button starts or stops video, depending on
						// isVideoRecoding.
						if(isVideoRecoding)
						{
							// Stopping needs more than 6 ticks: at time 7 the stop is posted,
							// while at 6 a toast appears and recording continues.
							if (time > 6) // 大于6秒保存
							{

								handler.sendEmptyMessage(5);

							} else {

								ToastUtils.showCustomToast(context,"录像时间太短");

							}
						}
						else
						{


							// The flag is set before startVideoRecoder, so on failure
							// cancleVideoCamera sets it back to false along with the view state.
							isVideoRecoding = true;
							if (!startVideoRecoder()) {
								cancleVideoCamera();
								return;
							}
							image_recoder.setBackgroundResource(R.mipmap.btn_record_stop);
							// Ticks start at once with no delay and repeat every 1000 ms; each
							// tick posts UPDATE_VOICE_TIME and then increments time.
							mTimer = new Timer();
							mTimeTask = new TimerTask() {

								@Override
								public void run() {
									honeworkhandler.sendEmptyMessage(UPDATE_VOICE_TIME);
									time++;

									// Past 600 ticks, about ten minutes, the same message 5 used
									// for a manual stop is posted to the inherited handler.
									if (time > 600)
										handler.sendEmptyMessage(5);
								}
							};

							mTimer.schedule(mTimeTask, 0, 1000);

						}


					}
				}, true)
				.show();
	}

	@Override
	public void showMusicRecode() {
		// Same re-record confirmation as the video path; either way, the chooser is hidden once
		// the audio flow starts.
		if (uploadVoiceFile != null) {
			new BaseAlertDialog(context).builder().setMsg("是否重录").setNegativeButton("", null)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							recordeMusic();
							hideInfo();
						}
					}, true).show();
		} else {
			recordeMusic();
			hideInfo();
		}
	}

	@Override
	public void cancleVideoCamera() {
		// Resets all video state, including the clock text, recorder, flag, button icon and
		// surfaces, then cancels the timer and zeroes time so the next take counts from 0.
		text_voiceTime.setText("00:00");
		endVideoRecoder();
		isVideoRecoding = false;
		image_recoder.setBackgroundResource(R.mipmap.btn_record_start);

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
		// Playback that is running is paused, keeping its position; otherwise the player is
		// stopped, so nothing plays while the cue and the recording run.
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
		// Recording does not start here: the ready cue plays first, and its completion listener
		// releases it, shows the done and delete buttons and calls recodeMp3Music.
		preparePlayer = MediaPlayer.create(context, R.raw.ready);
		preparePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				mp.release();
				preparePlayer = null;
				recode_done.setVisibility(View.VISIBLE);
				recode_delete.setVisibility(View.VISIBLE);
				isMusicPrepare = false;
				recodeMp3Music();

			}
		});

		preparePlayer.start();
		// isMusicPrepare marks the time while the cue is playing; it returns to false on
		// completion or in closeMedia.
		isMusicPrepare = true;


	}


	@Override
	public void leftNavClick() {
		// Back closes, in order of priority, the login popup, then an open video recorder, then
		// the screen; while audio is recording it only shows a toast.
		if (popupWindow_login != null && popupWindow_login.isShowing()) {
			popupWindow_login.dismiss();
		} else {
			if (!isMusicRecoding) {
				if (layout_videoRecode.getVisibility() == View.VISIBLE) {
					cancleVideoCamera();
				} else {
					super.leftNavClick();
				}
			} else {
				ToastUtils.showCustomToast(context,"正在录音中");
			}
		}
	}

    @Override
    public void recodeDeleteClick() {
		// Delete only ends the take through RECODE_FINISH; uploadVoiceFile keeps whatever earlier
		// take it held.
		honeworkhandler.sendEmptyMessage(RECODE_FINISH);
	}

    @Override
	public void recodeDoneClick() {
		// More than 6 ticks are needed to keep a take; at 6 or fewer a toast appears and the
		// recorder keeps running.
		if (time > 6) // 大于6秒保存
		{

			// The message is handled later on the main loop, so recoder.filePath is still readable
			// below.
			honeworkhandler.sendEmptyMessage(RECODE_FINISH);
			// One FileUploadModel is reused across takes; each kept take replaces its local path
			// and clears the URL and the success flag, so it will be uploaded again.
			if (uploadVoiceFile == null) {
				uploadVoiceFile = new FileUploadModel();
			}
			uploadVoiceFile.file_sd_path = recoder.filePath;
			uploadVoiceFile.file_url_path = null;
			uploadVoiceFile.isUploadSuccess = false;
			text_right.setText(context.getResources().getString(R.string.reset_recode));
			text_middle.setText(context.getResources().getString(R.string.my_instrument));

			// Any preview playback is stopped, and its position, seek bar and clock go back to 0,
			// while the middle label above switches to the user's own recording.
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
			// The send button appears only after a take has been kept.
			showRightBtn();


		} else {

			isMusicRecoding = true;
			ToastUtils.showCustomToast(context, "录音时间太短");

		}
	}

	public void recodeMp3Music() {
		isMusicRecoding = true;

		// Each take gets a random UUID file name in the voice directory, so earlier takes are not
		// overwritten.
		String fileName = String.valueOf(UUID.randomUUID().toString());
		String filePath = FileHelper.getVoiceFilePath() + fileName + ".mp3";
		recoder = new MP3Recorder(filePath);
		recoder.start();

		// The same once-per-second timer as for video, but with no time cap; RECODE_FINISH or
		// closeMedia stops it.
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
	public void layout_leftClick() {
		sendEmialClick();
	}

	@Override
	public String getCid() {
		return null;
	}

	@Override
	public void rightNavClick() {

		// Sending requires login; otherwise the login popup appears, and a successful guest login
		// calls rightNavClick again through doLoginSuccess.
		if (SpUtil.isLogin(context)) {
			if ("s".equals(Constant.role)) {
				if (uploadVoiceFile != null) {
					String path = uploadVoiceFile.file_sd_path;
					File file = new File(path);
					// Files of 10000 bytes or less are treated as a failed recording, and a
					// message about recording permission is shown.
					if (FileHelper.getFileSizes(file) > 10000) {
						// Media is stopped and the model is filled from this screen's extras
						// before routing, so every branch below receives the same completed model.
						closeMedia();
						sendHomeworkModel.courses_id = course_id;
						sendHomeworkModel.book_id = book_id;
						sendHomeworkModel.course_name = courseName;
						sendHomeworkModel.uploadFile = uploadVoiceFile;
						sendHomeworkModel.type = type;
						// A square send uploads at once; with a teacher already chosen it goes
						// through sendHomeworkClick; otherwise ChooseTeacherActivity receives the
						// model.
						if(sendHomeworkModel.isSendToSquare)//发送到广场
						{
							sendHomeworkToServer();
						}
						else
						{
							if (sendHomeworkModel.teacherModel != null) // 老师已选
							{
								sendHomeworkClick(); //上传录音文件到服务器，发送到老师
							}
							else // 需要选择老师
							{

								HashMap<String, Serializable> seriaParam = new HashMap<String, Serializable>();
								seriaParam.put("send_homework", sendHomeworkModel);

								Utily.go2Activity(context, ChooseTeacherActivity.class, null, seriaParam);
							}
						}


					}
					else
					{
						ToastUtils.showCustomToast(context, "您的录制出现问题，请确定打开录制权限");
					}
				} else {
					ToastUtils.showCustomToast(context, "请先录音");
				}
			} else {
				//点击发送B端
				if (student_id != null && !student_id.equals("")) {
					new BaseAlertDialog(context).builder().setMsg("是否确认发送？").setNegativeButton("", null)
							.setPositiveButton("发送", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendWorkToStudent(student_id);
								}
							}, true).show();

				} else {

					HashMap<String, String> infoList = new HashMap<>();
					infoList.put("book_id", book_id);
					infoList.put("type", type);
					infoList.put("course_id", course_id);
					Utily.go2Activity(context, MyStudentActivity.class, infoList, null);

				}
			}
		} else {
			showLoginDialog();
		}
	}

	public PopupWindow popupWindow_login;

	public void showLoginDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_login_dialog, null);
		RelativeLayout layout_all = (RelativeLayout) view.findViewById(R.id.layout_dialog_all);
		ImageView image_guest = (ImageView) view.findViewById(R.id.image_guest);
		ImageView image_customer = (ImageView) view.findViewById(R.id.image_login);
		layout_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLoginDialog();
			}
		});
		image_guest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLoginDialog();
				// The stored visitor session becomes the current session and the visitor flag is
				// set; a known visitor account fetches its profile at once, while a new one first
				// logs in as a guest.
				SpUtil.setSession(SpUtil_Account_independent.getVistorSession(context), context);
				SpUtil_Account_independent.setIsVistor(context, true);
				if (SpUtil_Account_independent.isHaveVistor(context))// 已存在游客账号
				{
					getUserProfile();
				} else {
					doLogin_PostToServer_Guest();
				}
			}
		});
		image_customer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLoginDialog();
				Utily.go2Activity(context, LoginActivity.class, null, null);

			}
		});

		// A full-screen, non-focusable popup anchored below top_view; tapping the background or
		// either option dismisses it.
		popupWindow_login = new PopupWindow(view, Utily.getWidth(context), Utily.getHeight(context), false);
		popupWindow_login.showAsDropDown(top_view);

	}

	public void doLogin_PostToServer_Guest() {
		showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device", "android");
		// Guest login identifies the device by its AVInstallation installation id.
		params.put("token", AVInstallation.getCurrentInstallation().getInstallationId());
		ConnectionService.getInstance().serviceConn(SendHomeworkActivity.this, Constant.RequestUrl.GUEST_LOGIN, params, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				hideDialog();
				try {
					JSONObject jsonObject = new JSONObject(Result);
					// If isCommon is false, nothing more happens beyond the dialog already hidden
					// above.
					boolean check = parseJson.isCommon(jsonObject);
					if (check) {
						LoginGuestModel loginGuestModel = (LoginGuestModel) parseJson.getModelObjectFromJson(jsonObject, LoginGuestModel.class);

						// The visitor is marked as existing before the model is checked, so later
						// guest taps go straight to getUserProfile.
						SpUtil_Account_independent.setisHaveVistor(context, true);

						if (loginGuestModel != null) {
							SpUtil.setPeipei(context, loginGuestModel.peipei);
							SpUtil.setUserId(context, loginGuestModel.user_id);

							getUserProfile();
						} else {
							ToastUtils.showCustomToast(context,"登录失败");
							baseHandler.sendEmptyMessage(HIDEDIALOG);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(context, "登录失败");
					baseHandler.sendEmptyMessage(HIDEDIALOG);
				}

			}

			@Override
			public void getError() {
				ToastUtils.show(context, "登录失败");
				hideDialog();
			}


		});
	}

	public void hideLoginDialog() {
		if (popupWindow_login != null && popupWindow_login.isShowing()) {
			popupWindow_login.dismiss();
		}
	}

	// 获取更多用户信息
	private void getUserProfile() {
		ConnectionService.getInstance().serviceConn(this, Constant.RequestUrl.USER_PROFILE_URL, null, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				Log.e("pnl", Result);
				doDataSuccessLogic_UserProfile(Result);
			}

			@Override
			public void getError() {
				ToastUtils.show(context, "error");
				baseHandler.sendEmptyMessage(HIDEDIALOG);
			}

		});

	}

	private void doDataSuccessLogic_UserProfile(String result) {
		ResponseProcessUtil.doProcessResponse(result, new ResponseCallBack() {

			@Override
			public void doError0() {
				hideDialog();
				ToastUtils.showCustomToast(context,"网络错误");
			}

			@Override
			public void doError1_Success() {
				hideDialog();
				try {
					// A profile parse failure is only logged; finally still runs doLoginSuccess,
					// so the flow continues even without stored user info.
					UserModle ums = ParseJson.ParseStudentProfile(new JSONObject(result).optJSONObject("data"));
					SpUtil.setUserInfo(context, ums);
					ToastUtils.showCustomToast(context, "登录成功");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					doLoginSuccess();
				}

			}
		});
	}

	/**
	 * Posts loginSuccess to EventBus subscribers, then rightNavClick retries the send that led to
	 * login.
	 */
	private void doLoginSuccess() {
		hideDialog();
		EventBus mEventBus = EventBus.getDefault();
		AnyEventType eventType = new AnyEventType("loginSuccess");
		mEventBus.post(eventType);
		rightNavClick();

	}

	/**
	 * Shows progress and posts the book, course, student and type ids; a common-success reply
	 * exits the screen, and any other reply or error shows a failure toast.
	 */
	public void sendWorkToStudent(String sid) {
		pd.setMessage("正在发送作业");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("book_id", book_id);
		params.put("courses_id", course_id);
		params.put("sid", sid);
		params.put("type", type);
		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.HOMEWORK_TEACHER_TO_STUDENT, params, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				baseHandler.sendEmptyMessage(HIDEDIALOG);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(Result);
					boolean check = parseJson.isCommon(jsonObject);
					if (check) {
						exitThis();
						ToastUtils.showCustomToast(context, "作业发送成功");
					} else {
						ToastUtils.showCustomToast(context, "作业发送失败");
					}
				} catch (Exception e) {
					ToastUtils.showCustomToast(context, "作业发送失败");
					e.printStackTrace();
				}
			}

			@Override
			public void getError() {
				ToastUtils.showCustomToast(context, "作业发送失败");
				baseHandler.sendEmptyMessage(HIDEDIALOG);
			}

		});

	}

	// 存为本地草稿

	@Override
	public void navTwoClick() {
		// A draft needs login and an existing take; it is stored through DraftHomework.save with
		// the local file path and is not uploaded.
		if (SpUtil.isLogin(context)) {
			if (uploadVoiceFile != null) {
				DraftHomework home = new DraftHomework();
				home.book_id = book_id;
				home.book_name = sendHomeworkModel.book_name;
				home.course_id = course_id;
				home.course_name = courseName;
				// The save time is stored as epoch milliseconds in string form.
				home.save_time = String.valueOf(new Date().getTime());
				// Expects the parent's modelObject to be a HomeWorkModel.
				home.is_back = ((HomeWorkModel) modelObject).is_back;
				if (sendHomeworkModel.teacherModel != null) {
					// The teacher id uses tid and falls back to id when tid is null or empty; with
					// no teacher chosen, home.tid stays unset.
					String tid = sendHomeworkModel.teacherModel.tid;
					if (tid != null && !tid.equals(""))
						home.tid = tid;
					else
						home.tid = sendHomeworkModel.teacherModel.id;
				}


				home.type = type;

				home.username = SpUtil.getUid(context);
				home.work_id = "";
				if (uploadVoiceFile != null)
					home.path = uploadVoiceFile.file_sd_path;

				try {
					home.save();
					closeMedia();

					ToastUtils.showCustomToast(context, "保存成功");
					// After a successful save, sendhomwrok_close_all closes this screen through
					// onEventMainThread, and reaches any other subscriber too.
					Constant.save_draft = true;
					AnyEventType type = new AnyEventType("sendhomwrok_close_all",0);
					EventBus.getDefault().post(type);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("pnl", e.toString());
					ToastUtils.showCustomToast(context, "保存失败");
				}

			} else {

				ToastUtils.showCustomToast(context, "请先录音");
			}
		} else {
			Utily.go2Activity(context, LoginActivity.class, null, null);
		}
	}


	public void sendHomeworkClick() {
		// When isMonth is true the homework is uploaded at once; otherwise the model is marked
		// isThisTeacher and passed to ChooseTeacherActivity.
		boolean isMonth = sendHomeworkModel.isMonth;
		if (isMonth) {
			sendHomeworkToServer();// 发送作业

		} else {
			sendHomeworkModel.isThisTeacher = true;
			HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
			seriParam.put("send_homework", sendHomeworkModel);
			Utily.go2Activity(context, ChooseTeacherActivity.class, null, seriParam);
		}

	}


	public boolean isFirstUpload = true;

	public UploadHomewrok uploadHomewrok;

	public void sendHomeworkToServer() {
		// Only the first send after a resume builds a new uploader and calls submitHomework; later
		// sends reuse it and call uploadHomework.
		if (isFirstUpload) {
			isFirstUpload = false;
			boolean isShowSquare = sendHomeworkModel.isShowSquare ? true : false;
			uploadHomewrok = new UploadHomewrok(context, sendHomeworkModel, new UploadHomewrok.UploadHomeworkResult() {

				@Override
				public void Success() {
					ToastUtils.showCustomToast(context,context.getResources().getString(R.string.done_homework));
				}

				@Override
				public void Fail() {
					ToastUtils.showCustomToast(context,context.getResources().getString(R.string.done_check_fail));
				}
			}, isShowSquare);
			//上传作业

			uploadHomewrok.submitHomework();
		} else {
			uploadHomewrok.uploadHomework();
		}

	}





	public String has_collected;
	public SendHomeworkModel sendHomeworkModel;

	@Override
	public void onEventMainThread(AnyEventType event) {
		super.onEventMainThread(event);
		if (event != null) {
			String msg = event.message;
			// Both close messages end only this screen, through exitThisOnly.
			if ("sendhomwrok_close_all".equals(msg)) {
				exitThisOnly();

			} else if ("sendhomework_close_normal".equals(msg)) {
				exitThisOnly();
			}
		}

	}

	@Override
	public void closeMedia() {
		// Parent cleanup runs first, then this subclass's own cue, timer and recorder are
		// released.
		super.closeMedia();
		// The ready cue is stopped and released, even while it is still playing.
		if (preparePlayer != null) {
			preparePlayer.stop();
			preparePlayer.release();
			preparePlayer = null;
		}
		// The timer is cancelled and the recorder stopped and cleared, so the next recodeMp3Music
		// starts with a new recorder; time itself is not reset here.
		isMusicPrepare = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (recoder != null) {
			recoder.stop();
			recoder = null;
		}
	}

}
