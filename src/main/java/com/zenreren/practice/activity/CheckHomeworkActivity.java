/*
 * Drives a teacher's marking screen for one student homework. It runs in one of four modes, picked
 * from intent extras: test homework, authorization review, complaint review or ordinary marking.
 * initView reads the extras and configures the nav buttons and bottom tabs. initDataView restores
 * page marks either from a Base64 JSON string cached in SpUtil under work_id or from the model's
 * correctInfo, and hands each page's error list to its DrawView. The teacher can then annotate
 * pages, attach a text or Speex voice comment, and send through SendHomeworkToServer or the review
 * endpoints. Playback state is shared across the comment bar, the recording dialog and the player
 * listener: isCommentPlay, isCommentPause and comment_music_type.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.CheckErrorReaponse;
import com.zenreren.practice.modle.Comment;
import com.zenreren.practice.modle.CorrectInfo;
import com.zenreren.practice.modle.ErrorCheckElement;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.PageCheckError;
import com.zenreren.practice.modle.PiGiaHomework;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Constant.RequestUrl;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.practice.utily.SendHomeworkToServer;
import com.zenreren.practice.utily.SendHomeworkToServer.UploadResult;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.DrawView;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CheckHomeworkActivity extends HomeWorkActivity {
	/**
	 * Message codes for commentHandler: CHANGE_TIMER ticks the mm:ss label of the recording
	 * dialog, and CHANGE_STATE resets that dialog's play icon.
	 */
	private final int CHANGE_TIMER = 1;
	private final int CHANGE_STATE = 3;
	/**
	 * Per-page error lists parsed from saved or server marking data; getErrorData looks up entries
	 * by their page position.
	 */
	private List<PageCheckError> pageList;// 错误列表
	/**
	 * Stays true unless the "homework_submit" extra is non-empty and parses to something other
	 * than "true". When false, the marking tab is hidden and the left tab becomes a reminder.
	 */
	public boolean isSubmit = true; // 是否提交过
	/**
	 * True between starting and stopping a recording in the voice dialog; the dialog's image click
	 * uses it to choose between stopping and starting.
	 */
	private boolean isRecode = false;// 是否正在录音
	/**
	 * This flag and isCommentPause below form one play/pause state for comment_splayer, shared by
	 * the comment bar and the recording dialog. endSpxActon and doneCommentVoice reset both.
	 */
	private boolean isCommentPlay = false;// 是否正在播放评语语音
	private boolean isCommentPause = false;// 是否暂停
	/**
	 * Mirrors whether page annotation is on; setPigai pushes the same value to every DrawView and
	 * to the pager's scroll-freeze flag.
	 */
	public boolean isPigai = true;// 是否处于批改状态
	/**
	 * Holds either a text or a voice comment. Saving a text comment clears url and time, and
	 * saving a voice comment clears text, so only one kind is kept.
	 */
	public Comment comment; // 文本或者语音的评语
	private SpeexRecorder recorderInstance;// 录音
	/**
	 * Kept after the first send so later sends reuse the same uploader through
	 * sendChekWordToServer instead of rebuilding the payload.
	 */
	private SendHomeworkToServer uploadHomework; // 上传作业
	private String filePath;
	private String fileName;
	private ImageView comment_image;
	/**
	 * The value "homework_test" switches the screen into test mode, and initView then skips
	 * reading the review flags, price and student id.
	 */
	private String typeCode;// 作业类型 homework_test 测试作业
	public Timer commentTimer;
	public TimerTask commentTimeTask;
	private BaseAlertDialog recodeDialog;
	private TextView time_currentRecode;
	private SpeexPlayer comment_splayer;// 评语的播放
	/**
	 * Seconds counted by commentHandler on each timer tick; it is reset to zero for each new
	 * recording or dialog playback.
	 */
	private int comment_time;// 评语秒速
	/**
	 * Copied from comment_time when a recording stops, and stored as comment.time by
	 * voiceCommentDone.
	 */
	private int record_time;// 录音秒数
	/**
	 * endSpxActon and the player listener branch on this value to decide whether the comment bar
	 * or the recording dialog gets updated.
	 */
	public int comment_music_type; // 评语语音的播放类型 1.播放语音评语的播放 2.开始录音的播放
	private TextView text_comment_state;
	/**
	 * Star labels from the star_comment array, read at index star minus one wherever a rating is
	 * shown.
	 */
	private String[] string_comment;
	private CorrectInfo correctInfo; // 批改信息
	private String price_month;
	private boolean is_complain = false; // 是否是投诉
	private boolean is_auth = false; // 是否为审核
	public String work_id; // 作业ID
	/**
	 * Review mode needs both this flag and is_auth; is_auth alone falls through to the complaint
	 * or ordinary branches.
	 */
	private boolean is_auth_teacher = false;// 是否有审核权限
	private boolean isShowTestInfo = false;
	private PopupWindow infoWindows;
	private String student_id;
	private String instrumentId = null; // 作业的乐器
	private boolean isBinding = false;// 是否绑定
	/**
	 * True until an upload attempt finishes. Success and Fail set it false so later sends reuse
	 * uploadHomework; Cancle sets it back to true so the next send rebuilds the payload.
	 */
	private boolean isFirstUpload = true; // 是否第一次上传数据
	public String titleName;

	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		// Extras are read only when an intent exists; otherwise every flag keeps its field
		// default.
		if (intent != null) {
			instrumentId = intent.getStringExtra("instrument_id");
			work_id = intent.getStringExtra("work_id");
			typeCode = intent.getStringExtra("type_code");
			instrument_type = intent.getStringExtra("music_type");
			// For test homework, the review flags, price_month and student_id are left at their
			// defaults of false and null.
			if (!"homework_test".equals(typeCode)) {
				String isComplain = intent.getStringExtra("is_complain");
				String isAuth = intent.getStringExtra("is_auth");
				String isAuthTeacher = intent.getStringExtra("is_auth_teacher");
				String isBindingStr = intent.getStringExtra("is_binding");
				// Both an empty string and the literal text "null" count as absent. Any other
				// value goes through Boolean.parseBoolean, so only a case-insensitive "true" gives
				// true.
				if (isComplain != null && !isComplain.equals("")
						&& !isComplain.equals("null")) {
					is_complain = Boolean.parseBoolean(isComplain);
				}
				if (isAuthTeacher != null && !isAuthTeacher.equals("")
						&& !isAuthTeacher.equals("null")) {
					is_auth_teacher = Boolean.parseBoolean(isAuthTeacher);
				}
				if (isAuth != null && !isAuth.equals("")
						&& !isAuth.equals("null")) {
					is_auth = Boolean.parseBoolean(isAuth);
				}
				if (isBindingStr != null && !isBindingStr.equals("")
						&& !isBindingStr.equals("null")) {
					isBinding = Boolean.parseBoolean(isBindingStr);
				}
				price_month = intent.getStringExtra("price_month");
				student_id = intent.getStringExtra("student_id");
			}
			String homeworkSubmit = intent.getStringExtra("homework_submit");
			// Only a non-empty value overrides the default of true; for example "false" gives
			// false, while an empty string keeps true.
			if (homeworkSubmit != null && !homeworkSubmit.equals("")) {
				isSubmit = Boolean.parseBoolean(homeworkSubmit);
			}
		}
		// Picks the labels for the second and right nav buttons. Authorization review wins over
		// complaint review when both flags are set. In ordinary mode the dialog button appears
		// only when the student is bound.
		if (!"homework_test".equals(typeCode)) {
			if (is_auth && is_auth_teacher) {
				setTwoBtnBackground("通过审核");
				setRightBtnBackgroundDrawable("驳回");
				showTwoBtn();
			} else if (is_complain) {
				setTwoBtnBackground("确认投诉");
				setRightBtnBackgroundDrawable("投诉无效");
				showTwoBtn();
				hideTitle();
			} else {
				setTwoBtnBackground("对话");
				if(isBinding){
					showTwoBtn();
				}else{
					hideTwoBtn();
				}
				setRightBtnBackgroundDrawable(context.getResources().getString(
						R.string.send));
				hideTitle();
			}
		} else {
			// In test mode the second button toggles a rules popup (navTwoClick), and the right
			// button sends the marks.
			setTitle("批改测试作业");
			setTwoBtnBackground("规则");
			setRightBtnBackgroundDrawable(context.getResources().getString(
					R.string.send));
			showTwoBtn();
		}
		rightButton.setTextColor(context.getResources().getColor(
				R.color.delive_gray_color));
		twoButton.setTextColor(context.getResources().getColor(
				R.color.text_main_black));
		// Loaded before any rating view is shown, because every star label is looked up in this
		// array.
		string_comment = context.getResources().getStringArray(R.array.star_comment);
		// 音频及提醒按钮
		text_left.setText(context.getResources().getString(R.string.ping_yu));
		image_left.setBackgroundResource(R.mipmap.pingyu);
		// 标题设置
		if (isSubmit) {
			text_middle.setText(context.getResources().getString(
					R.string.student_instrument));
		} else {
			text_middle.setText(context.getResources().getString(
					R.string.sample_instrument));
		}

		text_right.setText(context.getResources().getString(
				R.string.check_homework));

		// 批改按钮
		if (isSubmit) {
			text_right.setTextColor(context.getResources().getColor(
					R.color.theme_color));
			image_right.setBackgroundResource(R.mipmap.pigai_press);

		} else {
			text_right.setTextColor(context.getResources().getColor(
					R.color.text_min_gray));
			image_right.setBackgroundResource(R.mipmap.pigai);
			hideRightBtn();
			text_left.setText("提醒");
			image_left.setBackgroundResource(R.mipmap.tixing);
		}
		// Both review modes hide the two bottom tabs, so neither comments nor the marking toggle
		// can be reached there.
		if (is_auth && is_auth_teacher) {
			layout_left.setVisibility(View.GONE);
			layout_right.setVisibility(View.GONE);
		} else if (is_complain) {
			layout_left.setVisibility(View.GONE);
			layout_right.setVisibility(View.GONE);
		}

		// When the user releases the seek bar, the current comment player is stopped and a new one
		// on comment.url starts at the chosen progress. Nothing happens if no player exists, for
		// example after doneCommentVoice has set it to null.
		comment_seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (comment_splayer != null) {
					comment_splayer.stop();
					comment_splayer = new SpeexPlayer(comment.url);
					comment_splayer.setSpeexPlayerListener(speexPlayerListener);
					// The seek bar's progress value is passed straight to startPlay as the start
					// position.
					int prossess = seekBar.getProgress();
					comment_splayer.startPlay(prossess);
					isPlaying = true;
					isCommentPlay = true;
					isCommentPause = false;
					comment_play.setBackgroundResource(R.mipmap.comment_zanting);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		// After confirmation, deletes the voice comment: playback stops, the bar hides, and url
		// and time are cleared. comment.text and comment.star stay as they were.
		comment_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new BaseAlertDialog(context).builder()
						.setMsg("是否删除语音评语")
						.setNegativeButton("", null)
						.setPositiveButton("删除", new OnClickListener() {
							@Override
							public void onClick(View v) {
								doneCommentVoice();
								comment_play.setBackgroundResource(R.mipmap.comment_bofang);
								layout_voiceComment.setVisibility(View.GONE);
								comment.url = null;
								comment.time = 0;
							}
						}, true).show();

			}
		});
		// 音频播放控制
		comment_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three states: not yet playing starts comment.url as type 1 playback; playing and
				// paused resumes; playing pauses. Starting or resuming first pauses the main music
				// and posts "media_pause" so other players stop.
				if (isCommentPlay) {
					if (isCommentPause) {
						musicPause();
						AnyEventType type = new AnyEventType("media_pause");
						EventBus.getDefault().post(type);
						comment_splayer.restart();
						comment_play.setBackgroundResource(R.mipmap.comment_zanting);
						isCommentPause = false;
					} else {
						comment_splayer.pause();
						comment_play.setBackgroundResource(R.mipmap.comment_bofang);
						isCommentPause = true;

					}
				} else {
					musicPause();
					AnyEventType type = new AnyEventType("media_pause");
					EventBus.getDefault().post(type);
					comment_music_type = 1;
					onPlayingVoice(comment.url);
					comment_play.setBackgroundResource(R.mipmap.comment_zanting);
					isCommentPlay = true;
				}

			}
		});

	}

	/**
	 * 打开视频时关闭批改
	 */
	@Override
	public void openVideo() {
		// Video and marking are exclusive. Opening video turns marking off only if it was on, and
		// posts "hide_correct_info" so listeners can hide the correction overlay.
		if (isSubmit) {
			if (isPigai) {
				// 关闭批改
				text_right.setTextColor(context.getResources().getColor(
						R.color.text_min_gray));
				image_right.setBackgroundResource(R.mipmap.pigai);
				isPigai = false;
				setPigai(false);
				AnyEventType type = new AnyEventType("hide_correct_info");
				EventBus.getDefault().post(type);
			}
		}

	}

	@Override
	public void hideVideo() {
		// Turns marking back on only for submitted work whose marking is currently off, undoing
		// openVideo.
		if (isSubmit && (!isPigai)) {
			text_right.setTextColor(context.getResources().getColor(
					R.color.theme_color));
			image_right.setBackgroundResource(R.mipmap.pigai_press);
			isPigai = true;
			setPigai(true);
		}
	}

	@Override
	public void layout_rightClick() {

		// Toggles marking for submitted work. Turning it on also hides a visible video, keeping
		// the two modes exclusive; unsubmitted work only gets a toast.
		if (isSubmit) {
			if (isPigai) {
				// 关闭批改
				text_right.setTextColor(context.getResources().getColor(
						R.color.text_min_gray));
				image_right.setBackgroundResource(R.mipmap.pigai);
				isPigai = false;
				setPigai(false);
				AnyEventType type = new AnyEventType("hide_correct_info");
				EventBus.getDefault().post(type);
			} else {
				text_right.setTextColor(context.getResources().getColor(
						R.color.theme_color));
				image_right.setBackgroundResource(R.mipmap.pigai_press);
				isPigai = true;
				setPigai(true);

				if (surfaceView.getVisibility() == View.VISIBLE) {
					hideVideoAction();
				}
			}

		} else {
			ToastUtils.showCustomToast(context, "该学生还未提交作业");
		}

	}

	public void setPigai(boolean isPigai) {
		// Enables or disables drawing on each page view; an empty or null list is skipped.
		if (drawViewList != null && drawViewList.size() > 0) {
			int length = drawViewList.size();
			for (int i = 0; i < length; i++) {
				drawViewList.get(i).setOptionEnable(isPigai);
			}
		}
		if (viewPager != null) {
			// Scroll freezing follows the same flag, so the pager is frozen exactly while marking
			// is on.
			viewPager.setIsSrollFroze(isPigai);
		}
	}

	/**
	 * 发送批改完的作业
	 */
	public void sendCheckedHomework() {
		// The first send builds a PiGiaHomework snapshot: the page views, the comment, a PNG
		// render of each page, the voice files to upload, the current page size and the
		// instrument. Later sends only call sendChekWordToServer on the existing uploader.
		if (isFirstUpload) {
			PiGiaHomework homework = new PiGiaHomework();
			homework.viewList = drawViewList;
			homework.check_comment = comment;
			homework.correct_Files = getFilesFromPage();
			homework.work_id = ((HomeWorkModel) modelObject).code;
			homework.fileUploadList = getRadoisPathList();
			homework.width = String.valueOf(getPageWidth());
			homework.height = String.valueOf(getPageHeight());
			homework.instrumentId = instrumentId;
			uploadHomework = new SendHomeworkToServer(context, homework,
					new UploadResult() {

						@Override
						public void Success() {
							rightButton.setClickable(true);
							isFirstUpload = false;
							// 清空本地缓存的数据
							SpUtil.setValue(context, work_id, "");
							doReFreshProfile(new ReFreshProfileSuccessCallBack() {
								@Override
								public void doReFreshSuccess() {
									ToastUtils
											.showCustomToast(
													context,
													context.getResources()
															.getString(
																	R.string.done_check));
									// The refresh event carries 0 on successful marking; the
									// return flows below post 1.
									AnyEventType type = new AnyEventType(
											"flush_homewrok", 0);
									EventBus.getDefault().post(type);
									// Test homework goes on to ApplyFinishActivity before this
									// screen closes.
									if ("homework_test".equals(typeCode)) {
										Utily.go2Activity(context,
												ApplyFinishActivity.class, null,
												null);
									}
									exitThisOnly();
								}
							});
						}

						@Override
						public void Fail() {
							// A failed upload is not rebuilt: the next press of the send button
							// goes through sendChekWordToServer on the same uploader.
							isFirstUpload = false;
							rightButton.setClickable(true);
							ToastUtils
									.showCustomToast(
											context,
											context.getResources().getString(
													R.string.done_check_fail));
						}

						@Override
						public void Cancle() {
							// A cancelled upload resets the flag, so the next press builds a new
							// PiGiaHomework from the current state.
							isFirstUpload = true;
							rightButton.setClickable(true);
						}
					}, true);
			uploadHomework.submitHomework();
		} else {
			uploadHomework.sendChekWordToServer();
		}

	}

	/**
	 * 权限审核
	 */
	public void set_auth(final String isPass) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_profile, null);
		final EditText text_info = (EditText) view.findViewById(R.id.edit_info);
		final BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
		// "0" means reject. It adds a text field to the dialog and needs a non-empty reason before
		// closing and calling pass_auth. Passing sends an empty content string.
		if ("0".equals(isPass)) {
			dialog.addView(view);
			dialog.setMsg("确认驳回");
		} else {
			dialog.setMsg("确认通过审核");
		}
		dialog.setCancelable(true)
				.setNegativeButton("", null)
				.setPositiveButton("", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("0".equals(isPass)) {
							// The input is trimmed first, so whitespace alone counts as empty and
							// only shows a toast.
							String info = text_info.getText().toString().trim();
							if (info != null && !info.equals("")) {
								dialog.close();
								pass_auth(isPass, info);
							} else {
								ToastUtils.showCustomToast(context, "请输入内容");
							}
						} else {
							pass_auth(isPass, "");
						}
					}
				}, false).show();
	}

	/**
	 * 投诉审核
	 * 
	 * @param isPass
	 */
	public void set_complain(final String isPass) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_profile, null);
		final EditText text_info = (EditText) view.findViewById(R.id.edit_info);
		final BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
		// Both outcomes of a complaint review need a non-empty trimmed explanation before
		// pass_complain is called.
		dialog.addView(view).setCancelable(true).setNegativeButton("", null)
				.setPositiveButton("", new OnClickListener() {
					@Override
					public void onClick(View v) {
						String info = text_info.getText().toString().trim();
						if (info != null && !info.equals("")) {
							dialog.close();
							pass_complain(info, isPass);
						} else {
							ToastUtils.showCustomToast(context, "请输入内容");
						}
					}
				}, false).show();
	}

	@Override
	public void rightNavClick() {
		// Requires a loaded music page. closeMedia runs first so no audio is playing when a send
		// or review dialog starts. In the review modes the right button is the negative choice
		// ("0"), and navTwoClick gives the positive one ("1").
		if (has_musicPage) {
			closeMedia();
			if ("homework_test".equals(typeCode)) {
				// Disabled before sending to block repeat taps; the upload callbacks enable it
				// again.
				rightButton.setClickable(false);
				sendCheckedHomework();// 测试作业 发送批改结果
			} else if (is_auth && is_auth_teacher) {
				set_auth("0");
			} else if (is_complain) {
				set_complain("0");
			} else {
				rightButton.setClickable(false);
				sendCheckedHomework();
			}
		} else {
			ToastUtils.showCustomToast(context, "无乐谱");
		}
	}

	/**
	 * 测试作业显示信息 普通对话
	 */
	@Override
	public void navTwoClick() {
		// Nothing happens until modelObject has loaded. Test mode toggles the info popup and tints
		// the button to show its state. Review modes open the pass dialogs. Ordinary mode opens a
		// chat session with the student.
		if (modelObject != null) {
			if ("homework_test".equals(typeCode)) {
				if (isShowTestInfo) {
					hideInfo();
					isShowTestInfo = false;
					twoButton.setTextColor(context.getResources().getColor(
							R.color.text_main_black));
				} else {
					showInfo();
					isShowTestInfo = true;
					twoButton.setTextColor(context.getResources().getColor(
							R.color.theme_color));
				}

			} else if (is_auth && is_auth_teacher) {
				set_auth("1");
			} else if (is_complain) {
				set_complain("1");
			} else {
				HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
				// 组装对话数据
				SessionModel mModel = new SessionModel();
				// The session carries the student id from the intent and the student name from the
				// loaded model.
				mModel.user_id = student_id;
				mModel.user_name = ((HomeWorkModel) modelObject).student_name;
				seriParam.put("session", mModel);// 设置会话
				Utily.go2Activity(context, PnlSecretaryActivity.class, null,
						seriParam);
			}
		} else {
			ToastUtils.showCustomToast(context, "数据还未加载，请稍后");
		}
	}

	/**
	 * 隐藏信息
	 */
	@Override
	public void hideInfo() {
		if (infoWindows != null) {
			infoWindows.dismiss();
		}
	}

	/**
	 * 显示信息
	 */
	public void showInfo() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_info,
				null);
		// The popup is 320 by 400 dp, anchored under the title view and created non-focusable. It
		// is dismissed by hideInfo, by toggling in navTwoClick, or by the back handling in
		// leftNavClick.
		infoWindows = new PopupWindow(view, Utily.dip2px(context, 320),
				Utily.dip2px(context, 400), false);
		infoWindows.showAsDropDown(titleTextView, 0, 0);
	}

	@Override
	public void navTitleClick() {

	}

	/**
	 * 重复投诉审核
	 * 
	 * @param content
	 * @param is_pass
	 */
	public void pass_complain(String content, String is_pass) {
		// Shows progress, then posts the task code, the explanation and the verdict. The progress
		// dialog is hidden in both the success and error callbacks. Only a response that
		// parseJson.isCommon accepts closes the screen; a JSON parse failure counts as a failure.
		pd.setMessage("正在操作");
		// 1: 显示进度框
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("task_id", ((HomeWorkModel) modelObject).code);
		param.put("content", content);
		param.put("is_pass", is_pass);
		ConnectionService.getInstance().serviceConn(context, RequestUrl.PASS_COMPLAIN, param,
				new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						// 2: 关闭进度框
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								ToastUtils.showCustomToast(context, "操作成功");
								exitThis();
							} else {
								ToastUtils.showCustomToast(context, "操作失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showCustomToast(context, "操作失败");
						}
					}

					@Override
					public void getError() {
						ToastUtils.showCustomToast(context, "操作失败");
						baseHandler.sendEmptyMessage(HIDEDIALOG);
					}
				});

	}

	/**
	 * 通过权限审核 is_pass 0/1 content
	 */
	public void pass_auth(String is_pass, String content) {
		pd.setMessage("正在审核中");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("task_id", ((HomeWorkModel) modelObject).code);// 作业id
		// The instrument parameter is taken from instrument_type (the "music_type" extra), not
		// from instrumentId.
		param.put("instrument_id", instrument_type); // 乐器id
		param.put("is_pass", is_pass); // 0/1
		param.put("content", content); // 当is_pass为0时,content为驳回说明,当is_pass为1时,content传空.

		ConnectionService.getInstance().serviceConn(context, RequestUrl.PASS_AUTH, param, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				baseHandler.sendEmptyMessage(HIDEDIALOG);
				try {
					JSONObject jsonObject = new JSONObject(Result);
					boolean check = parseJson.isCommon(jsonObject);
					// On success the screen exits; a rejected or unparseable response only shows a
					// toast and leaves the dialog flow finished.
					if (check) {
						ToastUtils.showCustomToast(context, "感谢您的审核");
						exitThis();
					} else {
						ToastUtils.showCustomToast(context, "审核失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(context, "审核失败");
				}
			}

			@Override
			public void getError() {
				ToastUtils.showCustomToast(context, "审核失败");
				baseHandler.sendEmptyMessage(HIDEDIALOG);
			}
		});
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		// Request parameters for loading this work: the work id plus is_correct set to "1".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", work_id);
		params.put("is_correct", "1");
		return params;
	}

	/**
	 * 回退作业
	 */
	public void backHomework(String task_id) {
		// Sends only the task id. On success it posts "flush_homewrok" with 1 and exits.
		pd.setMessage("正在退回作业");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("task_id", task_id);
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.BACK_UNSUBMIT_HOMEWORK, param,
				new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						baseHandler
								.sendEmptyMessage(2);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								ToastUtils.showCustomToast(context, "退回成功");
								AnyEventType type = new AnyEventType(
										"flush_homewrok", 1);
								EventBus.getDefault().post(type);
								exitThis();
							} else {
								ToastUtils.showCustomToast(context, "退回失败");
							}
						} catch (Exception e) {
							ToastUtils.showCustomToast(context, "退回失败");
						}
					}

					@Override
					public void getError() {
						baseHandler
								.sendEmptyMessage(2);
					}
				});
	}

	/**
	 * 回退已提交的作业给学生
	 * 
	 * @param task_id
	 */
	public void backSubmitHomework(String task_id, String student_id,
			String comment) {
		pd.setMessage("正在退回作业");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> param = new HashMap<String, String>();
		// Unlike backHomework, this endpoint uses the keys work_id, sid and comment.
		param.put("work_id", task_id);
		param.put("sid", student_id);
		param.put("comment", comment);
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.BACK_SUBMIT_HOMEWORK, param,
				new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						baseHandler
								.sendEmptyMessage(2);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								ToastUtils.showCustomToast(context, "退回成功");
								AnyEventType type = new AnyEventType(
										"flush_homewrok", 1);
								EventBus.getDefault().post(type);
								exitThis();
							} else {
								ToastUtils.showCustomToast(context, "退回失败");
							}
						} catch (Exception e) {
							ToastUtils.showCustomToast(context, "退回失败");
						}
					}

					@Override
					public void getError() {
						baseHandler
								.sendEmptyMessage(2);
					}
				});
	}

	public String getCorrectData() {
		// Builds one map holding the page width and height as strings. Each DrawView adds its own
		// marks under a key "page0", "page1" and so on, in list order, and the map is serialized
		// to JSON.
		Map<String, Object> errors = new HashMap<String, Object>();
		errors.put("width", String.valueOf(getPageWidth()));
		errors.put("height", String.valueOf(getPageHeight()));
		int size = drawViewList.size();
		for (int i = 0; i < size; i++) {
			drawViewList.get(i).getJsonCheck(errors, "page" + i);
		}
		String content = JsonUtil.objectToJson(errors);
		return content;
	}

	/**
	 * 获取图片文件
	 * 
	 * @return
	 */
	public List<File> getFilesFromPage() {
		// The output directory is created if missing. Each page view cached in
		// pageAdapter.viewGroup is rendered to a PNG named after its map key, for example key 2
		// gives bit2.png.
		File file = new File(FileHelper.uploadBitmapPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Returns null rather than an empty list when no page views are cached. File order follows
		// the key iteration of the HashMap.
		List<File> files = null;
		HashMap<Integer, View> views = pageAdapter.viewGroup;
		if (views != null && views.size() > 0) {
			files = new ArrayList<File>();
			Set<Integer> mapSet = views.keySet();
			for (Iterator<Integer> itor = mapSet.iterator(); itor.hasNext();) {
				int key = itor.next();
				Bitmap bitmap = getBmpFromView(views.get(key));
				String bitName = "bit" + String.valueOf(key);
				files.add(saveMyBitmap(bitName, bitmap));
			}
		}

		return files;
	}

	/**
	 * 将bitmap保存成文件
	 * 
	 * @param bitName
	 * @param mBitmap
	 * @return
	 */
	public File saveMyBitmap(String bitName, Bitmap mBitmap) {
		// An existing file of the same name is overwritten. IO errors are printed, and the File
		// object is returned whether or not the write worked.
		File f = new File(FileHelper.uploadBitmapPath + "/" + bitName + ".png");
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			mBitmap.compress(CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	public Bitmap getBmpFromView(View view) {
		// Renders through the view's drawing cache; the returned Bitmap comes from that cache.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	@Override
	public void initDrawView() {
	}

	@Override
	public void initDataView() {
		super.initDataView();
		// The title uses note_name when present and otherwise student_name; complaint mode then
		// hides it again.
		String noteName = ((HomeWorkModel) modelObject).note_name;
		if (noteName != null && !noteName.equals("")) {
			setTitle(noteName);
			showTitle();
		} else {
			String name = ((HomeWorkModel) modelObject).student_name;
			setTitle(name);
			showTitle();
		}

		if (is_complain) {
			hideTitle();
		} else {
			showTitle();
		}
		// Submitted work starts with drawing enabled on every page and the pager frozen. Marks
		// cached locally from an earlier exit are then reloaded.
		if (isSubmit) {
			if (drawViewList != null && drawViewList.size() > 0) {
				int length = drawViewList.size();
				for (int i = 0; i < length; i++) {
					drawViewList.get(i).setOptionEnable(true);
				}
				viewPager.setIsSrollFroze(true);
			}
			getCorrectDataInit();
		}
		// Server-side marks are loaded only when no local cache exists, so locally saved marks
		// take precedence.
		String info = SpUtil.getValue(context, work_id);
		if (info == null || info.equals("")) {
			initPiGaiData();
		}
	}

	/**
	 * 第一次进入页面读取批改数据
	 */
	public void initPiGaiData() {
		// The number of original photos is passed to the parser as the page count; it is 0 when
		// the array is null.
		int count = 0;
		if (((HomeWorkModel) modelObject).photo_arr_origin != null) {
			count = ((HomeWorkModel) modelObject).photo_arr_origin.length;
		}
		correctInfo = ((HomeWorkModel) modelObject).correctInfo;
		CheckErrorReaponse response = null;
		if (correctInfo != null) {
			response = getPageCheckListFromCorrectInfo(correctInfo, count);
			if (response != null) {
				pageList = response.pageList;
			}
		}
		// Scale factors default to 1. When the saved data carries a width and height,
		// getCenterHeight and getCenterWidth turn them into factors so marks saved at one page
		// size map onto the current one.
		float heightMup = 1;
		float widthMup = 1;
		if (response != null) {
			if (response.height != null && !response.height.equals("")) {
				heightMup = getCenterHeight(Float.parseFloat(response.height));
			}
			if (response.width != null && !response.width.equals("")) {
				widthMup = getCenterWidth(Float.parseFloat(response.width));
			}
		}
		// Every page gets its list from getErrorData, which is null for pages that have no saved
		// errors.
		for (int i = 0; i < drawViewList.size(); i++) {
			List<ErrorCheckElement> elementList = getErrorData(i);
			drawViewList.get(i).setPigai_elementList(elementList, heightMup,
					widthMup);
		}
		// In either review mode, marking is switched off after the marks are loaded, so reviewers
		// can only view them.
		if (is_auth && is_auth_teacher) {
			isPigai = false;
			setPigai(false);
		} else {
			if (is_complain) {
				isPigai = false;
				setPigai(false);
			}
		}
	}

	/********************************************** 点评说明 ************************************************/
	public void commentClick() {
		// Before the menu opens, the main music pauses and any comment playback stops. The "see"
		// buttons are greyed out when their kind of comment is missing, and their clicks do
		// nothing in that case. The edit and record buttons always work.
		if (isPlaying) {
			musicPause();
		}
		if (comment_splayer != null) {
			endSpxActon();
		}
		layout_voiceComment.setVisibility(View.GONE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_comment, null);
		final TextView word_see = (TextView) view.findViewById(R.id.word_see);
		final TextView video_see = (TextView) view
				.findViewById(R.id.video_see);
		TextView word_controller = (TextView) view
				.findViewById(R.id.word_controller);
		TextView video_controller = (TextView) view
				.findViewById(R.id.video_controller);
		if (comment != null) {
			String content = comment.text;
			String url = comment.url;
			if (content == null || content.equals("")) {
				word_see.setBackgroundResource(R.drawable.gray_cicle);
				word_see.setTextColor(context.getResources().getColor(
						R.color.delive_gray_color));
			}
			if (url == null || url.equals("")) {
				video_see.setBackgroundResource(R.drawable.gray_cicle);
				video_see.setTextColor(context.getResources().getColor(
						R.color.delive_gray_color));
			}
		} else {
			word_see.setBackgroundResource(R.drawable.gray_cicle);
			word_see.setTextColor(context.getResources().getColor(
					R.color.delive_gray_color));
			video_see.setBackgroundResource(R.drawable.gray_cicle);
			video_see.setTextColor(context.getResources().getColor(
					R.color.delive_gray_color));
		}

		final BaseAlertDialog dialog = new BaseAlertDialog(context).builder()
				.addView(view).setNegativeButton("取消", null);
		dialog.show();

		word_see.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (comment != null && comment.text != null
						&& !comment.text.equals("")) {
					dialog.close();
					showWordCommentInfo();
				}

			}
		});

		video_see.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (comment != null && comment.url != null
						&& !comment.url.equals("")) {
					dialog.close();
					showVoiceCommentInfo();
				}
			}
		});

		word_controller.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.close();
				showWordCommentInfo();
			}
		});

		video_controller.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.close();
				showVoiceComment();
			}
		});

	}

	public void showVoiceCommentInfo() {
		layout_voiceComment.setVisibility(View.VISIBLE);
		if (comment != null) {
			// The bar is resized to the star count, so every shown star is filled. For example, 4
			// stars shows four stars and the label at index 3; 0 stars shows an empty label.
			int star = comment.star;
			comment_ratingBar.setNumStars(star);
			comment_ratingBar.setMax(star);
			comment_ratingBar.setRating(star);
			if (star > 0) {
				text_comment_lever.setText(string_comment[star - 1]);
			} else {
				text_comment_lever.setText("");
			}

		}
	}

	/**
	 * 语音评语开始录音
	 */
	public void startRadios() {
		// Starts the mm:ss timer and resets the seconds counter. The recording goes to a new .spx
		// file named by the current millisecond time in the voice directory, and the recorder runs
		// on its own thread.
		startVoiceTimer();
		comment_time = 0;
		if (comment_splayer != null) {
			comment_splayer.stop();
		}

		fileName = String.valueOf(new Date().getTime());
		filePath = FileHelper.getVoiceFilePath() + fileName + ".spx";
		recorderInstance = new SpeexRecorder(filePath);
		Thread th = new Thread(recorderInstance);
		th.start();
		recorderInstance.setRecording(true);
	}

	/**
	 * 语音播放时间服务
	 */
	public void startVoiceTimer() {
		// Each call creates a new Timer and task, replacing the fields. The task fires at once and
		// then every 1000 ms, posting to commentHandler so that label updates happen on the
		// handler's thread.
		commentTimer = new Timer();
		commentTimeTask = new TimerTask() {
			@Override
			public void run() {
				commentHandler.sendEmptyMessage(CHANGE_TIMER);

			}
		};
		commentTimer.schedule(commentTimeTask, 0, 1000);
	}

	Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGE_TIMER:
				// Formats comment_time as zero-padded mm:ss and then increments it, so the first
				// tick shows 00:00. For example, 75 seconds gives "01:15".
				int minute = comment_time / 60;
				int second = comment_time % 60;
				String timeStr = new StringBuilder()
						.append(minute > 9 ? String.valueOf(minute) : String
								.valueOf("0") + String.valueOf(minute))
						.append(":")
						.append(second > 9 ? String.valueOf(second) : String
								.valueOf("0") + String.valueOf(second))
						.toString();
				time_currentRecode.setText(timeStr);
				comment_time++;
				break;
			case CHANGE_STATE:
				// The dialog's image exists only after showVoiceComment has run, hence the null
				// check.
				if (comment_image != null) {
					comment_image
							.setBackgroundResource(R.mipmap.comment_bofang);
				}
				break;
			}
		}
	};

	/**
	 * 结束录音
	 */
	public void doneRadios() {
		// Stops the ticking timer and clears the recorder's recording flag; calling it when
		// nothing is recording is harmless.
		cancleTimer();
		if (recorderInstance != null) {
			recorderInstance.setRecording(false);
		}
	}

	/**
	 * 录音评语按钮
	 */
	public void showVoiceComment() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.voice_comment, null);
		// These views are kept in fields so commentHandler and endSpxActon can update the open
		// dialog.
		time_currentRecode = (TextView) view.findViewById(R.id.now_time);
		text_comment_state = (TextView) view.findViewById(R.id.textView);
		comment_image = (ImageView) view.findViewById(R.id.image_play);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		final TextView text_star = (TextView) view.findViewById(R.id.starComment);
		if (comment != null) {
			ratingBar.setRating(comment.star);
			// The star label is looked up at index star minus one, so 3 stars shows the third
			// entry of star_comment; 0 stars shows no label. With no comment, the fifth entry is shown.
			text_star.setText(comment.star > 0 ? string_comment[comment.star - 1] : "");
		} else {
			// Without a comment the fifth label is shown, so the star_comment array needs at least
			// five entries.
			text_star.setText(string_comment[4]);
		}

		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is truncated to an int; for example, 3.5 gives 3 and the third label.
				int star = (int) rating;
				text_star.setText(star > 0 ? string_comment[star - 1] : "");
			}
		});

		comment_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A recorded file while not recording means playback control: type 2 playback,
				// with the timer restarted on resume and cancelled on pause. During a recording a
				// tap stops it. With no file and no recording, a tap starts a new recording.
				if (filePath != null && !isRecode) {
					if (isCommentPlay) {
						if (isCommentPause) {
							comment_splayer.restart();
							text_comment_state.setText("点击暂停");
							comment_image
									.setBackgroundResource(R.mipmap.comment_zanting);
							isCommentPause = false;
							startVoiceTimer();
						} else {
							comment_splayer.pause();
							text_comment_state.setText("点击播放");
							comment_image
									.setBackgroundResource(R.mipmap.comment_bofang);
							isCommentPause = true;
							if (commentTimer != null) {
								commentTimer.cancel();
							}
						}

					} else {
						comment_music_type = 2;
						onPlayingVoice(filePath);
						comment_image
								.setBackgroundResource(R.mipmap.comment_zanting);
						isCommentPlay = true;
					}
				} else if (isRecode) {
					comment_image.setBackgroundResource(R.mipmap.comment_bofang);
					text_comment_state.setText("点击播放");
					// The duration is captured before the counter resets. For example, ticks at 0
					// through 5 seconds leave comment_time at 6, so stopping 5.5 seconds in stores
					// 6.
					record_time = comment_time;
					comment_time = 0;
					time_currentRecode.setText("00:00");
					isRecode = false;
					doneRadios();
				} else {
					comment_image.setBackgroundResource(R.mipmap.luyin_press);
					startRadios();
					isRecode = true;
				}
			}
		});

		recodeDialog = new BaseAlertDialog(context).builder().addView(view)
				.setCancelable(false)
				.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel discards the session: playback and timers stop, the path is
						// cleared, and an active recording is stopped.
						endSpxActon();
						cancleTimer();
						comment_image
								.setBackgroundResource(R.mipmap.luyin);
						text_comment_state.setText("点击录音");
						fileName = null;
						filePath = null;
						if (isRecode) {
							doneRadios();
							isRecode = false;
						}
					}
				}).setMiddleButton("重新录音", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-record clears the path first, so the next image tap starts a new
						// recording rather than playing the old one.
						filePath = null;
						endSpxActon();
						time_currentRecode.setText("00:00");
						comment_image
								.setBackgroundResource(R.mipmap.luyin);
						isRecode = false;
						doneRadios();

					}
				}).setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming while still recording captures the elapsed seconds before
						// voiceCommentDone stops the recorder.
						if (isRecode) {
							record_time = comment_time;
						}
						endSpxActon();
						if (commentTimer != null) {
							commentTimer.cancel();
						}
						comment_image
								.setBackgroundResource(R.mipmap.luyin);
						text_comment_state.setText("点击录音");
						if (filePath != null) {
							comment_image
									.setBackgroundResource(R.mipmap.luyin_press);
							// voiceCommentDone reads filePath and record_time, so it must run
							// before filePath is cleared below; clearing it first would store a
							// comment with no audio path.
							voiceCommentDone((int)ratingBar.getRating());
							isRecode = false;
							filePath = null;
						} else {
							// With no file, the toast shows and the dialog stays, because only
							// voiceCommentDone closes recodeDialog.
							ToastUtils.showCustomToast(context, "暂未录音");
						}
					}
				}, false);
		recodeDialog.show();
	}

	private void hideKeybord(EditText editText) {
		// Hides the soft keyboard opened for the comment text field.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
	}

	public void showWordCommentInfo() {
		View view = LayoutInflater.from(context).inflate(R.layout.word_comment,
				null);
		final EditText et_word = (EditText) view.findViewById(R.id.edit_comment);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		final TextView starComment = (TextView) view.findViewById(R.id.starComment);
		// Pre-fills the dialog with the existing text and star rating, if any.
		if (comment != null) {
			String content = comment.text;
			if (content != null && !content.equals("")) {
				et_word.setText(content);
			}
			ratingBar.setRating(comment.star);
			starComment.setText(comment.star > 0 ? string_comment[comment.star - 1] : "");
		}
		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int star = (int) rating;
				starComment.setText(star > 0 ? string_comment[star - 1] : "");
			}
		});

		final BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
		dialog.addView(view)
				.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeybord(et_word);
					}
				}).setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only non-empty trimmed text is saved. Saving sets the star, sets the
						// text and clears url and time, so a text comment replaces any voice
						// comment.
						String content = et_word.getText().toString().trim();
						if (content != null && !content.equals("")) {
							if (comment == null) {
								comment = new Comment();
							}
							comment.star = (int) ratingBar.getRating();
							comment.text = content;
							comment.time = 0;
							comment.url = null;
							hideKeybord(et_word);
							dialog.close();
						} else {
							ToastUtils.showCustomToast(context, "暂未评论");
						}

					}
				}, false);
		dialog.show();
	}

	/**
	 * 播放语音评论
	 * 
	 * @param path
	 */
	public void onPlayingVoice(String path) {

		// Plays only when the file exists locally; otherwise a toast is shown. A new player is
		// created and started from position 0. Type 2 playback also resets the seconds counter and
		// restarts the dialog timer.
		if (FileHelper.isExist(path)) {
			if (comment_splayer != null) {
				comment_splayer = new SpeexPlayer(path);
			} else {
				comment_splayer = new SpeexPlayer(path);
			}
			comment_splayer.setSpeexPlayerListener(speexPlayerListener);
			comment_splayer.startPlay(0);
			if (comment_music_type == 2) {
				comment_time = 0;
				startVoiceTimer();
			}
		} else {
			ToastUtils.showCustomToast(context, "音频文件被清空");
		}

	}

	/**
	 * 结束评论
	 */
	public void endSpxActon() {
		// Both flags reset and the player stops, but the player object is kept. Type 1 resets the
		// comment bar's icon. Type 2 resets the dialog's counter and label and sends CHANGE_STATE
		// to reset its image.
		isCommentPause = false;
		isCommentPlay = false;
		if (comment_splayer != null) {
			comment_splayer.stop();
		}
		if (comment_music_type == 1) {
			comment_play.setBackgroundResource(R.mipmap.comment_bofang);
		} else if (comment_music_type == 2) {
			comment_time = 0;
			cancleTimer();
			commentHandler.sendEmptyMessage(CHANGE_STATE);
			if (text_comment_state != null) {
				text_comment_state.setText("点击播放");
			}
			if (time_currentRecode != null) {
				time_currentRecode.setText("00:00");
			}
		}
	}

	public void cancleTimer() {
		// Cancels both the Timer and its task; either may be null before the first
		// startVoiceTimer.
		if (commentTimer != null) {
			commentTimer.cancel();
		}
		if (commentTimeTask != null) {
			commentTimeTask.cancel();
		}
	}

	/**
	 * 评语监听器
	 */
	com.gauss.recorder.SpeexPlayer.SpeexPlayerListener speexPlayerListener = new com.gauss.recorder.SpeexPlayer.SpeexPlayerListener() {

		@Override
		public void playingStoped(String voiceName) {

		}

		@Override
		public void playComption() {
			// When playback completes, endSpxActon resets state just as a manual stop does.
			endSpxActon();
		}

		@Override
		public void playProcess(int process) {
			// Progress drives the seek bar only for comment-bar playback, not for playback inside
			// the recording dialog.
			if (comment_music_type == 1) {
				comment_seekBar.setProgress(process);
			}
		}

		@Override
		public void getTotalTime(long time) {

		}

		@Override
		public void getError() {
			// On a decode error the comment player stops, and the base class's playTimer is
			// cancelled with nowTime reset to 0.
			ToastUtils.show(context, "格式解析错误");
			if (comment_splayer != null) {
				comment_splayer.stop();
			}
			if (playTimer != null) {
				playTimer.cancel();
			}
			nowTime = 0;
		}

	};

	/**
	 * 获取录音文件路径
	 * 
	 * @return
	 */
	public List<FileUploadModel> getRadoisPathList() {
		// Builds the voice upload list. The comment's voice file, if any, is type 1. Each page's
		// marks with a file path follow as type 2, carrying the page index and the mark key as
		// pigai_id.
		List<FileUploadModel> fileUploadList = new ArrayList<FileUploadModel>();
		// 获取评语文件
		if (comment != null && comment.url != null && !comment.url.equals("")) {
			int length = fileUploadList.size();
			boolean check = false;
			for (int i = 0; i < length; i++) {
				if (comment.url.equals(fileUploadList.get(i).file_sd_path)) {
					check = true;
				}
			}
			if (!check) {
				FileUploadModel fileUpload = new FileUploadModel();
				fileUpload.file_sd_path = comment.url;
				fileUpload.type = 1;
				fileUploadList.add(fileUpload);
			}
		}
		// 获取批改的语音文件
		if (drawViewList != null && drawViewList.size() > 0) {
			int length = drawViewList.size();
			for (int i = 0; i < length; i++) {
				DrawView drawView = drawViewList.get(i);
				if (drawView.checkDatas != null && drawView.checkDatas.size() > 0) {

					Set<Integer> mapSet = drawView.checkDatas.keySet();
					for (Iterator<Integer> itor = mapSet.iterator(); itor
							.hasNext();) {
						boolean check = false;
						int key = itor.next();
						String path = drawView.checkDatas.get(key).getFilePath();
						if (path != null && !path.equals("")) {
							// Duplicate paths are found by a linear scan and skipped, so a file
							// shared by several marks is uploaded once, tied to the first mark
							// found.
							int num = fileUploadList.size();
							for (int k = 0; k < num; k++) {
								if (path.equals(fileUploadList.get(k).file_sd_path)) {
									check = true;
								}
							}
							if (!check) {
								FileUploadModel fileUpload = new FileUploadModel();
								fileUpload.file_sd_path = path;
								fileUpload.type = 2;
								fileUpload.pages = String.valueOf(i);
								fileUpload.pigai_id = key;
								fileUploadList.add(fileUpload);
							}
						}
					}
				}

			}
		}
		return fileUploadList;
	}

	/**
	 * 录音评论完成
	 * 
	 * @param star
	 */
	public void voiceCommentDone(int star) {
		// Stops the recorder and stores the star, duration and path as the comment's voice. The
		// text is cleared and the dialog closed.
		doneRadios();
		isRecode = false;
		if (comment == null) {
			comment = new Comment();
		}
		comment.star = star;
		comment.time = record_time;
		comment.url = filePath;
		comment.text = null;
		filePath = null;
		recodeDialog.close();

	}

	// 停止评语语音
	public void doneCommentVoice() {
		// The player is set to null, so the seek bar listener ignores drags until a new playback
		// starts.
		if (comment_splayer != null) {
			comment_splayer.stop();
			comment_splayer = null;
		}
		isCommentPlay = false;
		isCommentPause = false;
	}

	@Override
	public void layout_leftClick() {
		// Submitted work opens the comment menu; unsubmitted work sends a reminder instead.
		if (isSubmit) {
			commentClick();
		} else {
			noticeClick();
		}
	}

	@Override
	public void musicRestart() {
		// This base-class hook pauses the comment voice.
		commentVoicePause();
	}

	/**
	 * 评语语音暂停
	 */
	public void commentVoicePause() {
		// Only acts while comment audio is playing and not already paused.
		if (isCommentPlay && !isCommentPause) {
			comment_splayer.pause();
			comment_play.setBackgroundResource(R.mipmap.comment_bofang);
			isCommentPause = true;
		}
	}

	@Override
	public void onPageSelected(int positon) {
		super.onPageSelected(positon);
		// Changing pages posts "media_pause" so players listening on the event bus stop.
		AnyEventType type = new AnyEventType("media_pause");
		EventBus.getDefault().post(type);
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		if (event != null) {
			// The "pause_other_music" event pauses both the comment voice and the main music.
			if ("pause_other_music".equals(event.message)) {
				commentVoicePause();
				musicPause();
			}
		}
	}

	@Override
	public void closeMedia() {
		// 关闭批改语音文件
		if (drawViewList != null && drawViewList.size() > 0) {
			int length = drawViewList.size();
			for (int i = 0; i < length; i++) {
				DrawView view = drawViewList.get(i);
				// DrawView.splayer is a static player shared by all pages, so stopping it once
				// stops any mark's voice playback. The base class's closeMedia then runs.
				if (DrawView.splayer != null) {
					DrawView view1 = drawViewList.get(i);
					DrawView.splayer.stop();
				}
			}
		}
		super.closeMedia();
	}

	/**
	 * 返回
	 */
	@Override
	public void leftNavClick() {
		// Back handling goes in order: close the voice comment bar, then the info popup, then
		// leave by mode. Ordinary marking with any marks asks for confirmation before exitPigai.
		// With no marks, the local cache is cleared and the screen exits directly.
		if (layout_voiceComment.getVisibility() == View.VISIBLE) {
			doneCommentVoice();
			layout_voiceComment.setVisibility(View.GONE);
		} else if (infoWindows != null && infoWindows.isShowing()) {
			infoWindows.dismiss();
			isShowTestInfo = false;
			twoButton.setTextColor(context.getResources().getColor(
					R.color.text_main_black));
		} else if (!"homework_test".equals(typeCode)) {
			if (is_auth && is_auth_teacher) {
				super.leftNavClick();
			} else if (is_complain) {
				super.leftNavClick();
			} else {
				if(isChecked()){
					new BaseAlertDialog(context).builder().setMsg("确定退出当前编辑页面")
					.setPositiveButton("退出", new OnClickListener() {
						@Override
						public void onClick(View v) {
							exitPigai();
						}
					}, true).setNegativeButton("", null).show();
				}else{
					SpUtil.setValue(context, work_id, "");
					exitPigai();
				}
			}
		} else {
			super.leftNavClick();
		}

	}

	public void exitPigai() {
		// Tells the server to end marking for this task. Marks are saved locally and the screen
		// finishes only after a successful response; a failure keeps the user on the page.
		pd.setMessage("正在退出");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("task_id", ((HomeWorkModel) modelObject).code);
		ConnectionService.getInstance().serviceConn(context,
				Constant.RequestUrl.EXIT_PIGAI, params, new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						try {
							JSONObject jsonObject = new JSONObject(Result);
							boolean check = parseJson.isCommon(jsonObject);
							if (check) {
								saveCorrectData();
								closeMedia();
								finishActivity(CheckHomeworkActivity.this);
							} else {
								ToastUtils.showCustomToast(context, "退出失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showCustomToast(context, "退出失败");
						}
					}

					@Override
					public void getError() {
						baseHandler.sendEmptyMessage(HIDEDIALOG);
						ToastUtils.showCustomToast(context, "退出失败");
					}
				});

	}

	/**
	 * 退出时调用本地保存批改数据
	 */
	public void saveCorrectData() {
		String value = getCorrectData();
		// The JSON from getCorrectData is Base64-encoded and stored under work_id.
		// getPageCheckListFromCorrectInfo decodes the same format on the next open.
		String content = new String(Base64.encode(value.getBytes(), Base64.DEFAULT));
		String key = work_id;
		SpUtil.setValue(context, key, content);
	}

	/**
	 * 上次退出时，是否有本地数据
	 */
	public void getCorrectDataInit() {
		// The same restore as initPiGaiData, but the source is the cached string, and nothing
		// happens when the cache is empty.
		String content = SpUtil.getValue(context, work_id);
		if (content != null && !content.equals("")) {
			int count = 0;
			if (((HomeWorkModel) modelObject).photo_arr_origin != null) {
				count = ((HomeWorkModel) modelObject).photo_arr_origin.length;
			}
			CheckErrorReaponse response = getPageCheckListFromCorrectInfo(
					content, count);
			if (response != null) {
				pageList = response.pageList;
			}
			float heightMup = 1;
			float widthMup = 1;
			if (response != null) {
				if (response.height != null && !response.height.equals("")) {
					heightMup = getCenterHeight(Float
							.parseFloat(response.height));
				}
				if (response.width != null && !response.width.equals("")) {
					widthMup = getCenterWidth(Float.parseFloat(response.width));
				}
			}
			for (int i = 0; i < drawViewList.size(); i++) {
				List<ErrorCheckElement> elementList = getErrorData(i);
				drawViewList.get(i).setPigai_elementList(elementList,
						heightMup, widthMup);
			}
		}

	}

	/**
	 * 获取批改数组
	 * 
	 * @param correctErrorInfo
	 * @param pageSize
	 * @return
	 */
	public CheckErrorReaponse getPageCheckListFromCorrectInfo(
			String correctErrorInfo, int pageSize) {
		CheckErrorReaponse response = null;
		try {
			// Any failure, including a null input or invalid Base64 or JSON, is caught, and null
			// is returned.
			String info = new String(Base64.decode(correctErrorInfo.getBytes(), Base64.DEFAULT));
			JSONObject jsonObject = new JSONObject(info);
			if(jsonObject!=null){
				response = parseJson.getPageCheckFromJson(jsonObject,pageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取当前页的错误数组
	 * 
	 * @param position
	 * @return
	 */
	public List<ErrorCheckElement> getErrorData(int position) {
		List<ErrorCheckElement> errorData = null;
		// Returns the error list of the first entry whose position matches. The result is null
		// when none match or pageList is empty.
		if (pageList != null && pageList.size() > 0) {
			int length = pageList.size();
			for (int i = 0; i < length; i++) {
				if (pageList.get(i).position == position) {
					errorData = pageList.get(i).errorList;
					break;
				}
			}
		} 
		return errorData;
	}
	
	/**
	 * 判断是否动过乐谱
	 * @return
	 */
	public boolean isChecked(){
		// True when at least one page has one or more recorded mark entries; leftNavClick uses
		// this to decide whether to confirm the exit.
		boolean isCheck = false;
		if (drawViewList != null && drawViewList.size() > 0) {
			int length = drawViewList.size();
			for (int i = 0; i < length; i++) {
				if(drawViewList.get(i).checkDatas!=null&&drawViewList.get(i).checkDatas.size()>0){
					isCheck = true;
				}
			}
		}
		return isCheck;
	}
	
	@Override
	public String getCid() {
		return null;
	}

}
