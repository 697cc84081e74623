/*
 * Loads one homework item from the server, shows its page images with correction marks drawn over
 * them, and plays its recording. Its other actions depend on the type_code extra: with
 * "home_check" the user records a voice reply, uploads it, sends a reminder or emails the score;
 * with any other value the user reads the teacher's comments, rates the teacher or opens a
 * complaint. onCreate reads the extras, sets up the views and calls getWorkDetails, which stores
 * the reply in the static resultMap that most click handlers read. Speex files play through
 * SpeexPlayer, and status "3" remote audio plays through MediaPlayer. Timers and network replies
 * post to `handler` so that UI updates run on the main thread. Sending runs as a chain:
 * sendChekWordToServer, then getQingniuFile, then handler GET_QINGNIU_PATH, then
 * uploadFileToServer, then sendCheckComment, then handler UPLOAD_INFO.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.intel.yxapp.utils.MD5;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.instrumentpracticeteacher.adapter.WorkPageAdapter;
import com.zenreren.practice.modle.CheckErrorReaponse;
import com.zenreren.practice.modle.Comment;
import com.zenreren.practice.modle.CorrectInfo;
import com.zenreren.practice.modle.ErrorCheckElement;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.practice.modle.GetPathRequest;
import com.zenreren.practice.modle.PageCheckError;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.DipUtil;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.practice.view.AlertDialog;
import com.zenreren.instrumentpracticeteacher.widget.CheckPasswordDialog;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import com.zenreren.practice.view.DrawView;
import com.zenreren.instrumentpracticeteacher.widget.SendEmailDialog;
import com.zenreren.instrumentpracticeteacher.widget.SendEmailDialog_modify;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for page changes, clicks, the main SpeexPlayer and MediaPlayer
 * completion; playComption, playProcess and getTotalTime therefore serve only the main player,
 * while the comment-voice player gets its own anonymous listener in playCommentVoice.
 */
public class HomeworkCheckDetailsActivity extends BaseBackActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		SpeexPlayer.SpeexPlayerListener, MediaPlayer.OnCompletionListener {

	/**
	 * Message codes for `handler`. GET_QINGNIU_PATH, UPLOAD_INFO, HOMEWORK_NOTICE and
	 * UPLOAD_TEACHER_SCORE are handed to ConnectionService as the code for a server reply, and
	 * handleMessage casts msg.obj to JSONObject for those; the others are posted empty by timers
	 * and player callbacks so the view change happens on the main thread.
	 */
	private static final int TIME_CANCLE = 2;
	private static final int GET_QINGNIU_PATH = 3;
	private static final int UPLOAD_INFO = 5;
	private static final int SET_PLAY_BACK = 6;
	private static final int HOMEWORK_NOTICE = 7;
	private static final int UPDATE_TOTALTIME = 8;
	private static final int UPDATE_NOWTIME = 9;
	private static final int UPDATE_VOICE_TIME = 10;
	private static final int UPLOAD_TEACHER_SCORE = 11;
	private static final int END_COMMENT_VOICE = 12;
	private String comment;
	/**
	 * Path of the Speex file last loaded into splayer; a seek rebuilds the player on this same
	 * file, because seeking is done by restarting at a percentage.
	 */
	private String nowPlayPath;
	private List<ImageView> imageViews;
	private ViewPager viewPager;
	/**
	 * One DrawView per page image, in page order, built in getWorkDetails; index i receives the
	 * correction marks whose position is i.
	 */
	private List<DrawView> mImageViews;
	private ViewGroup group;
	/**
	 * True only while the ViewPager reports scroll state 1, set in onPageScrollStateChanged.
	 */
	private boolean isMoving;
	private TextView text_title;
	private TextView text_pigai;
	private TextView text_pingyu;
	private TextView text_nowTime;
	private TextView text_toTalTime;
	private TextView text_player;
	private TextView text_radios;
	private ImageView image_pigai;
	private ImageView image_pingyu;
	private ImageView image_player;
	private ImageView image_delete;
	private ImageView image_done;
	private TextView text_voiceTime;
	private SeekBar seek_comment;
	private boolean optionEnable;
	public BitmapUtils bitmapUtils;
	private LinearLayout layout_modify;
	private LinearLayout layout_comment;
	/**
	 * Flipped by modifyHomework, which also sets each page's editing flag to the value the flag
	 * had before the flip.
	 */
	private boolean isChecking = false;
	private SpeexPlayer splayer;
	private MediaPlayer mediaPlayer;
	private SeekBar mSeekBar;
	private String status;
	private String workId;
	/**
	 * Parsed from the detail reply only when type_code is "home_see"; its correct_result holds the
	 * encoded correction marks.
	 */
	private CorrectInfo correctInfo;
	/**
	 * Per-page correction lists decoded from correctInfo; getErrorData scans it by page position.
	 */
	private List<PageCheckError> pageList;
	private String typeCode;
	private PopupWindow radiosPopupWindows;
	private MediaPlayer preparePlayer;
	private SpeexRecorder recorderInstance;
	private RelativeLayout layout_recode;
	private RelativeLayout layout_voice;
	private String fileName;
	private String filePath;
	/**
	 * Seconds, with two uses: the running length of a recording (counted by startRadios) and the
	 * Speex total duration (set in getTotalTime). playingStopped and startRadios reset it to 0.
	 */
	private int time;
	private Button cancle_word_button;
	private WorkPageAdapter pageAdapter;
	private List<File> correct_Files;
	/**
	 * Recording-length timer started by startRadios and stopped through the TIME_CANCLE message or
	 * in onDestroy.
	 */
	public Timer mTimer;
	public TimerTask mTimeTask;
	/**
	 * Playback tick timer; timerNowTime cancels and replaces it each time playback starts or
	 * resumes.
	 */
	public Timer playTimer;
	public TimerTask playTimeTask;
	private RelativeLayout layout_bottom;
	private PopupWindow commentPopupWindow;
	private View commentView;
	private Button ok_button;
	private RatingBar ratingBar_word;
	private TextView text_word;
	private EditText text_comment;
	private ImageView image_playing;
	/**
	 * State of the separate comment-voice player driven by image_playing: playing, and paused
	 * within playing.
	 */
	private boolean commentIsPlay = false;
	private boolean commentIsPause = false;
	/**
	 * When set with a non-zero star, showCommentWordPopwindow pre-fills the stars, label and text
	 * from it instead of the five-star default.
	 */
	private Comment check_comment;
	/**
	 * isPlaying means main playback has started and not finished; isPlayPause marks a pause within
	 * it, so the play button toggles rather than restarts.
	 */
	private boolean isPlaying;
	private boolean isPlayPause = false;
	/**
	 * Holds different units by player: on the Speex path it is the seek-bar percentage (0-100)
	 * passed to startPlay, while on the MediaPlayer path it is elapsed whole seconds, advanced
	 * once per tick and turned back into a percentage against `times`.
	 */
	private int progress;
	/**
	 * MediaPlayer duration in whole seconds, set in onPlayMp3Voice; a value of 0 makes the tick
	 * task cancel itself.
	 */
	private int times;
	/**
	 * Elapsed Speex playback seconds shown in text_nowTime, incremented by the tick and recomputed
	 * on a seek.
	 */
	private int nowTime;
	/**
	 * The recorded reply awaiting upload. A non-empty file_sd_path means a local recording exists,
	 * and then the play button and seek bar switch to Speex playback of it. The token reply fills
	 * file_url_path, token and fileName, and isUploadSuccess lets a later send skip the upload.
	 */
	private FileUploadModel uploadVoiceFile;
	private TextView btnSend = null;
	/**
	 * The confirm dialog in choiceSendCheckToServer appears until the user confirms once; later
	 * sends go straight to sendChekWordToServer.
	 */
	private boolean isFirstSend = true;
	private AlertDialog alertDialog;
	/**
	 * Mirrors the confirm dialog's checkbox and becomes is_allow_share 1 or 0 in sendCheckComment.
	 */
	private boolean isShare_checked = false;
	private List<Map<String, Object>> dataList;
	/**
	 * Static map of the detail reply; its "data" entry supplies teacher fields, audio URLs,
	 * comments and the item id to the click handlers. Until the reply arrives it is null, and
	 * onDestroy clears it again.
	 */
	public static Map<String, Object> resultMap;
	/**
	 * Set only when layout_modify opens the popup for rating, so button_ok uploads the rating; a
	 * popup opened to read an existing comment leaves it false, and OK then only dismisses.
	 */
	private boolean isProfileTeacher = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_check_details);

		btnSend = (TextView) findViewById(R.id.btn_right);
		btnSend.setText(R.string.send);

		btnSend.setOnClickListener(this);
		btnSend.setVisibility(View.VISIBLE);

		isMoving = false;
		isPlaying = false;
		isChecking = false;
		times = 0;
		bitmapUtils = new BitmapUtils(this);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			// These three extras decide the screen's mode, and status is also sent as a query
			// parameter in getWorkDetails.
			workId = intent.getStringExtra("workId");
			status = intent.getStringExtra("status");
			typeCode = intent.getStringExtra("type_code");
			findViewById(R.id.back).setOnClickListener(this);
			findViewById(R.id.play_layout).setOnClickListener(this);
			image_player = (ImageView) findViewById(R.id.play);
			text_player = (TextView) findViewById(R.id.text_play);
			layout_modify = (LinearLayout) findViewById(R.id.layout_modify);
			layout_comment = (LinearLayout) findViewById(R.id.layout_comment);
			text_title = (TextView) findViewById(R.id.title);
			image_pigai = (ImageView) findViewById(R.id.image_pigai);
			text_pigai = (TextView) findViewById(R.id.text_modify);
			image_pingyu = (ImageView) findViewById(R.id.image_pingyu);
			text_pingyu = (TextView) findViewById(R.id.text_pingyu);
			text_nowTime = (TextView) findViewById(R.id.now_time);
			text_toTalTime = (TextView) findViewById(R.id.total_time);
			group = (ViewGroup) this.findViewById(R.id.tag_viewGroup);
			layout_recode = (RelativeLayout) findViewById(R.id.layout_recode);
			image_delete = (ImageView) findViewById(R.id.image_delete);
			image_done = (ImageView) findViewById(R.id.image_done);
			text_voiceTime = (TextView) findViewById(R.id.text_voiceTime);
			viewPager = (ViewPager) findViewById(R.id.guidePages);
			layout_bottom = (RelativeLayout) findViewById(R.id.layout_buttom);
			layout_voice = (RelativeLayout) findViewById(R.id.layout_voiceComment);
			image_playing = (ImageView) findViewById(R.id.image_playing);
			seek_comment = (SeekBar) findViewById(R.id.voiceComment_sb);
			image_delete.setOnClickListener(this);
			image_done.setOnClickListener(this);
			image_playing.setOnClickListener(this);
			layout_modify.setOnClickListener(this);
			layout_comment.setOnClickListener(this);
			mSeekBar = (SeekBar) findViewById(R.id.play_sb);
			// Seeking happens only when the finger is released, so dragging does not restart
			// playback on every change.
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Player choice on seek: status "3" with a local recording uses Speex, status
					// "3" without one uses MediaPlayer, and any other status uses Speex.
					if (status != null && status.equals("3")) {
						if (uploadVoiceFile != null
								&& uploadVoiceFile.file_sd_path != null
								&& !uploadVoiceFile.file_sd_path.equals("")) {
							if (isPlaying && splayer != null) {
								splayer.stop();
								// SpeexPlayer is stopped and rebuilt on the same file, then
								// started at the seek-bar percentage, which is how a Speex seek is
								// done here.
								splayer = new SpeexPlayer(nowPlayPath);
								splayer.setSpeexPlayerListener(HomeworkCheckDetailsActivity.this);
								progress = mSeekBar.getProgress();
								splayer.startPlay(progress);
								// Elapsed seconds come from the percentage of the total: progress
								// 40 with time 25 gives 40 * 25 / 100 = 10 seconds.
								nowTime = (int) (((float) progress * (float) time) / 100);
								handler.sendEmptyMessage(UPDATE_NOWTIME);
								isPlaying = true;
							}
						} else {
							if (isPlaying && mediaPlayer != null) {
								// Percent is turned into whole seconds and then into milliseconds:
								// 40% of times 25 gives progress 10 and seekTo(10000); the tick
								// then counts on from 10.
								progress = mSeekBar.getProgress() * times / 100;
								mediaPlayer.seekTo(1000 * progress);
							}
						}

					} else {
						if (isPlaying && splayer != null) {
							splayer.stop();
							splayer = new SpeexPlayer(nowPlayPath);
							splayer.setSpeexPlayerListener(HomeworkCheckDetailsActivity.this);
							progress = mSeekBar.getProgress();
							splayer.startPlay(progress);
							nowTime = (int) (((float) progress * (float) time) / 100);
							handler.sendEmptyMessage(UPDATE_NOWTIME);
							isPlaying = true;
						}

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
			// With "home_check" the Send button stays hidden until a recording is done; status "1"
			// offers a reminder and the student's own audio, and other statuses offer email and
			// the demo audio. Any other type_code offers viewing comments and rating, and relabels
			// the right button so that it opens ComplainActivity.
			if (typeCode != null && typeCode.equals("home_check")) {
				btnSend.setVisibility(View.GONE);
				if (status != null && status.equals("1")) {
					image_pingyu.setBackgroundResource(R.drawable.notice);
					text_pingyu.setText(context.getResources().getString(
							R.string.notice));
					text_player.setText(context.getResources().getString(
							R.string.my_instrument));
					image_pigai.setBackgroundResource(R.drawable.luyin);
					text_pigai.setText("重录");
				} else {
					image_pingyu.setBackgroundResource(R.drawable.ic_send_email);
					text_pingyu.setText(context.getResources().getString(
							R.string.send_email));
					text_player.setText(context.getResources().getString(
							R.string.demo_instrument));
					image_pigai.setBackgroundResource(R.drawable.luyin);
					text_pigai.setText("录音");
				}
			} else {
				image_pingyu.setBackgroundResource(R.drawable.pingyu_normal);
				text_pingyu.setText(context.getResources().getString(
						R.string.ping_yu));
				image_pigai.setBackgroundResource(R.drawable.fen);
				text_pigai.setText("给他打分");
				btnSend.setText(context.getResources().getString(
						R.string.profile));
			}

			// Loads asynchronously; the listeners above are already in place, and the handlers
			// that need resultMap do nothing while it is null.
			getWorkDetails();
		}
	}

	/**
	 * Restarts the one-second tick for the current player. On the Speex path it posts
	 * UPDATE_NOWTIME and increments nowTime. On the status "3" MediaPlayer path it advances
	 * `progress` only while the player is playing, and cancels itself when times is 0 or progress
	 * has passed times.
	 */
	public void timerNowTime() {
		if (playTimer != null) {
			playTimer.cancel();
		}
		playTimer = new Timer();
		playTimeTask = new TimerTask() {

			@Override
			public void run() {
				if (status != null && status.equals("3")) {
					if (uploadVoiceFile != null
							&& uploadVoiceFile.file_sd_path != null
							&& !uploadVoiceFile.file_sd_path.equals("")) {
						handler.sendEmptyMessage(UPDATE_NOWTIME);
						nowTime++;
					} else {
						// While MediaPlayer is paused this check fails, so progress freezes
						// without cancelling the timer; the pause branch in onClick relies on this
						// and leaves the timer running.
						if (mediaPlayer == null || mediaPlayer.isPlaying()) {
							if (times == 0
									|| !(progress <= times))
								cancel();
							else {
								progress++;
								// TimerTask runs on the timer's thread, so the seek bar and label
								// are updated through runOnUiThread. Example: times 20 and
								// progress 6 after the increment set the bar to 6 * 100 / 20 = 30.
								runOnUiThread(new Runnable() {
									public void run() {
										mSeekBar.setProgress((progress * 100)
												/ times);
										text_nowTime.setText(Const
												.getTimeText(progress));
									}
								});
							}
						}
					}
				} else {
					handler.sendEmptyMessage(UPDATE_NOWTIME);
					nowTime++;
					return;
				}

			}
		};
		// First tick after one second, then once per second.
		playTimer.schedule(playTimeTask, 1000, 1000);
	}

	/**
	 * Created during construction on the main thread, so every case runs on the main thread and
	 * may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_CANCLE:
				if (mTimer != null)
					mTimer.cancel();
				break;
			// Token reply: the upload key is the returned path plus the first returned name plus
			// ".spx" (path "p/" and name "n" give key "p/n.spx" and file name "n.spx"), and the
			// upload starts at once. A rejected reply or a parse error shows a failure toast and
			// hides the progress dialog opened by sendChekWordToServer.
			case GET_QINGNIU_PATH:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					boolean result = parseJson.isCommon(jsonObject);
					if (result) {
						GetPathRequest pathRequest = parseJson
								.getPathRequestFromJson(jsonObject);
						uploadVoiceFile.file_url_path = pathRequest.path
								+ pathRequest.file_name_list[0] + ".spx";
						uploadVoiceFile.token = pathRequest.token;
						uploadVoiceFile.fileName = pathRequest.file_name_list[0]
								+ ".spx";
						uploadFileToServer();
					} else {
						CustomToast.show(
								(Activity) context,
								context.getResources().getString(
										R.string.done_check_fail));
						baseHandler.sendEmptyMessage(HIDEDIALOG);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					CustomToast
							.show((Activity) context,
									context.getResources().getString(
											R.string.done_check_fail));
					baseHandler.sendEmptyMessage(HIDEDIALOG);
				}
				break;
			// Final step of sending: on success it shows a toast, opens the share page and then
			// leaves this screen; the progress dialog is hidden whatever the result.
			case UPLOAD_INFO:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					boolean result = parseJson.isCommon(jsonObject);
					if (result) {
						CustomToast
								.show((Activity) context,
										context.getResources()
												.getString(R.string.done_voice));
						go2SharePage();
						HomeworkCheckDetailsActivity.this.onBackPressed();
					} else {
						CustomToast
								.show((Activity) context,
										context.getResources()
												.getString(
														R.string.done_check_fail));
					}
				} catch (Exception efx) {
				}
				baseHandler.sendEmptyMessage(HIDEDIALOG);
				break;
			// Posted by the comment player on completion, so the icon reverts on the main thread.
			case END_COMMENT_VOICE:
				image_playing.setBackgroundResource(R.drawable.comment_pause);
				break;
			case SET_PLAY_BACK:
				image_player.setBackgroundResource(R.drawable.zanting);
				break;
			// On a rejected reminder, only the "time_limit" error gets its own toast; other
			// rejections show nothing beyond the toast noticeClick already showed.
			case HOMEWORK_NOTICE:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					boolean result = parseJson.isCommon(jsonObject);
					if (result) {
						CustomToast.show((Activity) context,
								context.getResources().getString(
										R.string.notice_success));
					} else {
						String error = parseJson.getErrorInfo(jsonObject);
						if (error != null && error.equals("time_limit")) {
							CustomToast.show(
									(Activity) context,
									context.getResources().getString(
											R.string.notice_busy));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					CustomToast.show((Activity) context,
							context.getResources().getString(
									R.string.notice_fail));
				}
				break;
			case UPDATE_TOTALTIME:
				String timeText = Const.getTimeText(time);
				text_toTalTime.setText(timeText);
				break;
			case UPDATE_NOWTIME:
				text_nowTime.setText(Const.getTimeText(nowTime));
				break;
			case UPDATE_VOICE_TIME:
				text_voiceTime.setText(Const.getTimeText(time));
				break;
			// Whatever the rating result, the dialog is hidden and the screen is closed.
			case UPLOAD_TEACHER_SCORE:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					boolean result = parseJson.isCommon(jsonObject);
					if (result) {
						CustomToast.show((Activity) context, "评分成功");
					} else {
						CustomToast.show((Activity) context, "评分失败");
					}
					baseHandler.sendEmptyMessage(HIDEDIALOG);
					HomeworkCheckDetailsActivity.this.onBackPressed();
				} catch (Exception ez) {
					ez.printStackTrace();
				}
				break;
			}
		};
	};

	/**
	 * Opens the share screen for this item, passing the work id as task_id and type 4.
	 */
	public void go2SharePage() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("task_id", workId);
		intent.putExtra("type", 4);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.onBackPressed();
			break;
		// In "home_check" mode a recording must exist before sending. Otherwise the button opens a
		// complaint screen with teacher fields from the detail reply, and does nothing until that
		// reply has loaded.
		case R.id.btn_right:
			if (typeCode != null && typeCode.equals("home_check")) {
				if (uploadVoiceFile == null
						|| uploadVoiceFile.file_sd_path == null
						|| uploadVoiceFile.file_sd_path.equals("")) {
					CustomToast.show((Activity) context, "还未录制");
				} else {
					choiceSendCheckToServer();
				}
			} else {
				if (resultMap == null) {
					break;
				}
				Map<String, Object> data = (Map<String, Object>) resultMap
						.get("data");
				String teacher_name = data.get("teacher_name").toString();
				String teacher_peipei = data.get("teacher_peipei").toString();
				String reply_id = data.get("reply_id").toString();

				Intent intent = new Intent();
				intent.putExtra("teacher_code", teacher_name);
				intent.putExtra("code", teacher_peipei);
				intent.putExtra("reply_id", reply_id);
				intent.putExtra("task_id", workId);
				intent.setClass(HomeworkCheckDetailsActivity.this,
						ComplainActivity.class);
				startActivity(intent);
			}
			break;
		// While something plays, a tap toggles pause and resume. Otherwise it plays the local
		// recording if one exists, or else the detail's "mp3" URL, which must contain ".spx" or
		// ".mp3".
		case R.id.play_layout:
			if (isPlaying) {
				if (isPlayPause) {
					// Any status other than "3" or a local recording means Speex, which is paused
					// together with its tick timer; otherwise MediaPlayer, whose timer keeps running.
					if (status == null || !status.equals("3")) {
						splayer.restart();
						timerNowTime();
					} else if (uploadVoiceFile != null
							&& uploadVoiceFile.file_sd_path != null
							&& !uploadVoiceFile.file_sd_path.equals("")) {
						splayer.restart();
						timerNowTime();
					} else {
						mediaPlayer.start();
					}
					isPlayPause = false;
					image_player.setBackgroundResource(R.drawable.pause);
				} else {
					// The pause branch uses the same player choice; only Speex pauses also cancel
					// playTimer, and resume restarts it through timerNowTime.
					if (status == null || !status.equals("3")) {
						splayer.pause();
						playTimer.cancel();
					} else if (uploadVoiceFile != null
							&& uploadVoiceFile.file_sd_path != null
							&& !uploadVoiceFile.file_sd_path.equals("")) {
						splayer.pause();
						playTimer.cancel();
					} else {
						mediaPlayer.pause();
					}
					isPlayPause = true;
					image_player.setBackgroundResource(R.drawable.zanting);
				}
				// Returning here keeps a pause or resume from also starting playback anew.
				return;
			}
			if (uploadVoiceFile != null && uploadVoiceFile.file_sd_path != null
					&& !uploadVoiceFile.file_sd_path.equals("")) {
				onPlayingSpxVoice(uploadVoiceFile.file_sd_path);
			} else if (resultMap != null) {
				Map<String, Object> data = (Map<String, Object>) resultMap
						.get("data");
				String url_path = (String) data.get("mp3");
				if (url_path == null
						|| (!url_path.contains(".spx") && !url_path
								.contains(".mp3"))) {
					CustomToast.show((Activity) context, context
							.getResources().getString(
									R.string.video_file_exit_demo));
				} else {
					playNetVoiceClick(url_path, false);
				}
			}
			break;
		// Discards the take in progress: recording stops and the panel closes, but uploadVoiceFile
		// still points to any earlier finished recording.
		case R.id.image_delete:
			try {
				layout_recode.setVisibility(View.GONE);
				if (recorderInstance != null) {
					recorderInstance.setRecording(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			layout_bottom.setVisibility(View.VISIBLE);
			break;
		// doneRadios makes the new file the pending upload; then Send is shown and the play label
		// switches to the student's own audio, which the play button now plays from the local
		// file.
		case R.id.image_done:
			try {
				layout_recode.setVisibility(View.GONE);
				doneRadios();
				btnSend.setText(context.getResources()
						.getString(R.string.send));
				btnSend.setVisibility(View.VISIBLE);
				text_player.setText(context.getResources().getString(
						R.string.my_instrument));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			layout_bottom.setVisibility(View.VISIBLE);
			break;
		// Only a popup opened for rating (isProfileTeacher) uploads, and only when the trimmed
		// text is not empty; in every case the popup closes.
		case R.id.button_ok:
			if (isProfileTeacher) {
				String comment = null;
				if (text_comment != null) {
					comment = text_comment.getText().toString().trim();
					if (comment != null && !comment.equals("")) {
						uploadTeacherComment(comment);
					}
				}
				if (commentPopupWindow != null && commentPopupWindow.isShowing()) {
					commentPopupWindow.dismiss();
					commentPopupWindow = null;
				}
				isProfileTeacher = false;
			} else {
				if (commentPopupWindow != null && commentPopupWindow.isShowing()) {
					commentPopupWindow.dismiss();
					commentPopupWindow = null;
				}
			}
			break;
		case R.id.button_cancle_word:
			if (commentPopupWindow != null && commentPopupWindow.isShowing()) {
				commentPopupWindow.dismiss();
				commentPopupWindow = null;
			}
			break;
		// The first tap downloads or loads the voice comment and starts it; later taps while it
		// plays toggle pause and resume on the shared splayer.
		case R.id.image_playing:
			try {
				if (commentIsPlay) {
					if (commentIsPause) {
						image_playing
								.setBackgroundResource(R.drawable.comment_playing);
						commentIsPause = false;
						splayer.restart();
					} else {
						image_playing
								.setBackgroundResource(R.drawable.comment_pause);
						commentIsPause = true;
						splayer.pause();
					}
				} else {
					PlayCommentVoiceClick();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// In "home_check" mode: status "1" sends a reminder and other statuses email. Otherwise
		// the text comment opens in a read-only popup if present, and only without text is the
		// voice-comment panel shown. A missing key lands in the catch and shows the same
		// no-comment toast.
		case R.id.layout_comment:
			if (typeCode != null && typeCode.equals("home_check")) {
				if (status != null && status.equals("1")) {
					noticeClick();
				} else {
					SendEmail_Click();
				}
			} else {
				boolean commentCheck = false;
				boolean vCommentCheck = false;
				try {
					Map<String, Object> data = (Map<String, Object>) resultMap
							.get("data");
					String comment = data.get("comment").toString();
					String vComment = data.get("vcomment").toString();
					if (comment != null && !comment.equals("")) {
						commentCheck = true;
					}
					if (vComment != null && !vComment.equals("")) {
						vCommentCheck = true;
					}
					if (!commentCheck && !vCommentCheck) {
						CustomToast.show((Activity) context, "暂无评论");
						return;
					}
					if (commentCheck) {
						showCommentWordPopwindow(comment);
					} else {
						layout_voice.setVisibility(View.VISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					CustomToast.show((Activity) context, "暂无评论");
				}
			}
			break;
		// In "home_check" mode: open the recorder, stop playback, and play the ready cue, after
		// which recording starts. Otherwise: open an empty rating popup and mark it as a rating.
		case R.id.layout_modify:
			if (typeCode != null && typeCode.equals("home_check")) {
				layout_recode.setVisibility(View.VISIBLE);
				playingStopped();
				prepareToRecode();
				layout_bottom.setVisibility(View.GONE);
			} else {
				isProfileTeacher = true;
				showCommentWordPopwindow(null);
			}
			break;
		}
	}

	/**
	 * Main playback is stopped first because the comment player reuses the splayer field. Note
	 * that this sets the main play icon to pause even though main playback has just stopped.
	 */
	public void PlayCommentVoiceClick() {
		nowTime = 0;
		image_player.setBackgroundResource(R.drawable.pause);
		playingStopped();
		Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
		String vComment = data.get("vcomment").toString();
		playNetVoiceClick(vComment, true);
	}

	/**
	 * Replaces splayer with a player whose listener drives seek_comment instead of mSeekBar; no
	 * tick timer runs for comment audio.
	 */
	public void playCommentVoice(String path) {
		nowTime = 0;
		image_playing.setBackgroundResource(R.drawable.comment_playing);
		nowPlayPath = path;
		splayer = new SpeexPlayer(path);
		splayer.setSpeexPlayerListener(new SpeexPlayer.SpeexPlayerListener() {
			@Override
			public void playingStoped(String voiceName) {
			}

			@Override
			public void playProcess(int process) {
				seek_comment.setProgress(process);
			}

			@Override
			public void playComption() {
				handler.sendEmptyMessage(END_COMMENT_VOICE);
				commentIsPlay = false;
			}

			@Override
			public void getTotalTime(long time) {
			}
		});
		splayer.startPlay(0);
		commentIsPlay = true;
	}

	/**
	 * Stops both players and both timers and zeroes the shared counters, so the next playback or
	 * recording starts from 0. isPlayPause is left as it was.
	 */
	public void playingStopped() {
		isPlaying = false;
		if (splayer != null)
			splayer.stop();
		if (mediaPlayer != null)
			mediaPlayer.stop();
		if (playTimer != null)
			playTimer.cancel();
		if (mTimer != null) {
			mTimer.cancel();
		}
		nowTime = 0;
		time = 0;
	}

	/**
	 * Releases any earlier cue player, then plays the ready sound. Recording and the delete and
	 * done buttons start only when the cue completes, so the user hears the cue before capture
	 * begins.
	 */
	public void prepareToRecode() {
		if (preparePlayer != null) {
			preparePlayer.release();
		}
		preparePlayer = MediaPlayer.create(context, R.raw.ready);
		preparePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				preparePlayer.stop();
				image_delete.setVisibility(View.VISIBLE);
				image_done.setVisibility(View.VISIBLE);
				startRadios();
			}
		});
		preparePlayer.start();
	}

	/**
	 * Shows every page and sets each page's editing flag to the opposite of the current
	 * isChecking, then flips isChecking and switches the icon and text colour to match.
	 */
	public void modifyHomework() {
		if (mImageViews != null && mImageViews.size() > 0) {
			int length = mImageViews.size();
			for (int i = 0; i < length; i++) {
				mImageViews.get(i).setVisibility(View.VISIBLE);
				if (isChecking) {
					mImageViews.get(i).setOptionEnable(false);
				} else {
					mImageViews.get(i).setOptionEnable(true);
				}
			}
		}
		if (isChecking) {
			isChecking = false;
			image_pigai.setBackgroundResource(R.drawable.pigai_normal);
			text_pigai.setTextColor(context.getResources().getColor(
					R.color.text_min_gray));
		} else {
			isChecking = true;
			image_pigai.setBackgroundResource(R.drawable.pigai_press);
			text_pigai.setTextColor(context.getResources().getColor(
					R.color.checking_homework));
		}
	}

	/**
	 * The toast appears right away, before the server answers; the HOMEWORK_NOTICE case reports
	 * the reply.
	 */
	public void noticeClick() {
		String processURL = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/notice-correct-task";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("task_id", workId);
		ConnectionService.getInstance().serviceConn(context, processURL,
				params, handler, HOMEWORK_NOTICE);
		CustomToast.show((Activity) context, "提醒已发送");
	}

	/**
	 * Caches remote audio under downloadVoicePath. An ".mp3" URL is stored as the MD5 of the whole
	 * URL plus ".mp3", and any other URL keeps its last path segment ("a/b/c.spx" becomes
	 * "c.spx"). A cached file plays at once; otherwise it is downloaded and then played. Comment
	 * audio goes to the comment player, status "3" to MediaPlayer, and the rest to Speex.
	 */
	public void playNetVoiceClick(String url_path, final boolean isComment) {
		File fileDir = new File(FileHelper.downloadVoicePath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		String str_path = "";
		// The split pieces are used only for the non-mp3 file name.
		String[] paths = url_path.split("/");
		if (url_path.contains(".mp3")) {
			str_path = FileHelper.downloadVoicePath + "/"
					+ MD5.getMD5(url_path) + ".mp3";
		} else {
			str_path = FileHelper.downloadVoicePath + "/"
					+ paths[paths.length - 1];
		}
		final String path = str_path;
		boolean isExit = false;
		File file = new File(path);
		if (file.exists()) {
			isExit = true;
		}
		if (isExit) {
			// For a cached file, a comment always plays through the comment player; otherwise
			// status "3" plays through MediaPlayer.
			if (isComment) {
				playCommentVoice(path);
			} else {
				if (status != null && status.equals("3")) {
					onPlayMp3Voice(path);
				} else {
					onPlayingSpxVoice(path);
				}
			}
		} else {
			// Without a network connection only a toast is shown and nothing plays.
			if (!XutilsHttpClient.isNetWorkAvaiable(context)) {
				CustomToast.show((Activity) context, R.drawable.toast_worning,
						getResources().getString(R.string.please_check_network));
			} else {
				final Dialog dialog = Const.createAnimationDailog(context);
				XutilsHttpClient.getInstance(HomeworkCheckDetailsActivity.this)
						.download(url_path, path, new RequestCallBack<File>() {

							@Override
							public void onStart() {
								dialog.show();
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								if (isComment) {
									playCommentVoice(path);
								} else {
									if (status != null
											&& status.equals("3")) {
										onPlayMp3Voice(path);
									} else {
										onPlayingSpxVoice(path);
									}
								}
								dialog.dismiss();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								dialog.dismiss();
								// A "Not Found" failure means the file is missing on the server,
								// and its message depends on the status; any other failure is
								// reported as a network playback error.
								if (msg != null && msg.equals("Not Found")) {
									if (status != null && status.equals("3")) {
										CustomToast
												.show((Activity) context,
														context
																.getResources()
																.getString(
																		R.string.video_file_exit_demo));
									} else {
										CustomToast
												.show((Activity) context,
														context
																.getResources()
																.getString(
																		R.string.homework_not_upload));
									}
								} else {
									CustomToast
											.show((Activity) context,
													context
															.getResources()
															.getString(
																	R.string.play_error_net));
								}
							}
						});
			}
		}
	}

	@Override
	public void playingStoped(String voiceName) {
	}

	/**
	 * Main Speex playback finished: the icon is reset through the handler and the tick timer
	 * stops.
	 */
	@Override
	public void playComption() {
		isPlaying = false;
		handler.sendEmptyMessage(SET_PLAY_BACK);
		playTimer.cancel();
	}

	/**
	 * Speex reports progress on the same 0-100 scale the seek listener feeds back into startPlay.
	 */
	@Override
	public void playProcess(int process) {
		if (mSeekBar != null) {
			mSeekBar.setProgress(process);
		}
	}

	/**
	 * Accepted only near the start (seek bar below 2), so the total is set once per playback
	 * instead of on every report. Milliseconds become whole seconds plus one: 25300 ms gives 25 +
	 * 1 = 26.
	 */
	@Override
	public void getTotalTime(long peroid) {
		if (mSeekBar != null) {
			if (mSeekBar.getProgress() < 2) {
				int totalTime = (int) peroid / 1000 + 1;
				if (totalTime != time) {
					time = totalTime;
					handler.sendEmptyMessage(UPDATE_TOTALTIME);
				}
			}
		}
	}

	/**
	 * Always starts from the beginning, with this activity as listener, and starts the tick timer.
	 */
	public void onPlayingSpxVoice(String path) {
		nowTime = 0;
		image_player.setBackgroundResource(R.drawable.pause);
		nowPlayPath = path;
		splayer = new SpeexPlayer(path);
		splayer.setSpeexPlayerListener(this);
		splayer.startPlay(0);
		isPlaying = true;
		timerNowTime();
	}

	/**
	 * Plays status "3" remote audio after releasing any earlier MediaPlayer. prepare() runs
	 * synchronously before start, and the duration is cut to whole seconds (95500 ms gives 95). If
	 * anything throws, the player is released, isPlaying is cleared and an error toast is shown.
	 */
	public void onPlayMp3Voice(String path) {
		try {
			isPlaying = true;
			if (playTimer != null) {
				playTimer.cancel();
				playTimer = null;
			}
			playTimer = new Timer();
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			if (path.contains(".wav")) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
			} else {
				mediaPlayer.setDataSource(path);
			}
			mediaPlayer.prepare();
			mediaPlayer.start();
			times = mediaPlayer.getDuration() / 1000;
			progress = 0;
			mediaPlayer.setOnCompletionListener(this);
			mSeekBar.setProgress(0);
			String timeText = Const.getTimeText(times);
			text_toTalTime.setText(timeText);
			timerNowTime();
			image_player.setBackgroundResource(R.drawable.pause);
		} catch (Exception e) {
			e.printStackTrace();
			isPlaying = false;
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			CustomToast.show((Activity) context, context.getResources()
					.getString(R.string.play_error_net));
		}
	}

	/**
	 * Only the icon and flag are reset here; the tick task stops on its own once progress passes
	 * times.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
		handler.sendEmptyMessage(SET_PLAY_BACK);
	}

	/**
	 * Back closes one layer per press: first the voice-comment panel, then an open popup, and only
	 * then stops all audio, frees the cue player and leaves. The upload and rating handlers also
	 * call it to close the screen.
	 */
	@Override
	public void onBackPressed() {
		if (layout_voice.isShown()) {
			playingStopped();
			layout_voice.setVisibility(View.GONE);
		} else {
			boolean check = true;
			if (commentPopupWindow != null && commentPopupWindow.isShowing()) {
				commentPopupWindow.dismiss();
				commentPopupWindow = null;
				check = false;
			}
			if (check) {
				playingStopped();
				if (preparePlayer != null) {
					preparePlayer.stop();
					preparePlayer.release();
					preparePlayer = null;
				}
				super.onBackPressed();
			}
		}
	}

	/**
	 * Shows the progress dialog and posts the comment text and star count for this task; the
	 * UPLOAD_TEACHER_SCORE case hides the dialog and closes the screen.
	 */
	public void uploadTeacherComment(String comment) {
		pd.setMessage("正在给老师评分");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		String processURL = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/student-comment-teacher-with-task";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("comment", comment);
		// The star value sent is the rating bar's, in whole stars (a half star is dropped).
		param.put("star", String.valueOf((int) ratingBar_word.getRating()));
		param.put("task_id", workId);
		ConnectionService.getInstance().serviceConn(context, processURL, param,
				handler, UPLOAD_TEACHER_SCORE);
	}

	/**
	 * Builds a new popup each call, dismissing any previous one. Given a comment, it shows that
	 * text read-only, because TYPE_NULL blocks typing; given null, it opens blank for rating. The
	 * star label is ratings[stars - 1], and the default is 5 stars with ratings[4].
	 */
	private void showCommentWordPopwindow(String comment) {
		commentView = View.inflate(HomeworkCheckDetailsActivity.this,
				R.layout.comment_popwindow, null);
		commentView.setFocusable(true);
		if (commentPopupWindow != null) {
			commentPopupWindow.dismiss();
			commentPopupWindow = null;
		}
		commentPopupWindow = new PopupWindow(commentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		commentPopupWindow.setAnimationStyle(R.style.popupAnimation);
		commentPopupWindow.showAsDropDown(commentView);
		ok_button = (Button) commentView.findViewById(R.id.button_ok);
		cancle_word_button = (Button) commentView.findViewById(R.id.button_cancle_word);
		ratingBar_word = (RatingBar) commentView
				.findViewById(R.id.ratingbar_word);
		text_word = (TextView) commentView.findViewById(R.id.text_word);
		text_comment = (EditText) commentView.findViewById(R.id.content);
		if (comment != null) {
			text_comment.setText(comment);
			text_comment.setInputType(InputType.TYPE_NULL);
		}
		ok_button.setOnClickListener(this);
		cancle_word_button.setOnClickListener(this);

		final String[] ratings = context.getResources().getStringArray(
				R.array.star_comment);
		if (check_comment != null && check_comment.star != 0) {
			ratingBar_word.setRating(check_comment.star);
			text_word.setText(ratings[check_comment.star - 1]);
			text_comment.setText(check_comment.text);
			if (check_comment.text != null && check_comment.text.length() > 0) {
				text_comment
						.setSelection(check_comment.text.toString().length());
			}
		} else {
			text_word.setText(ratings[4]);
			ratingBar_word.setRating(5);
		}

		ratingBar_word
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingBar_word.setRating(rating);
						// The label follows the stars: a rating of 3.0 shows ratings[2].
						text_word.setText(ratings[(int) rating - 1]);
					}
				});
	}

	/**
	 * Counts seconds from 0 at once, then once per second. It stops any Speex playback, names the
	 * file with a random UUID plus ".spx", runs the recorder on its own thread and sets recording
	 * to true.
	 */
	public void startRadios() {
		time = 0;
		mTimer = new Timer();
		mTimeTask = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(UPDATE_VOICE_TIME);
				time++;
			}
		};
		mTimer.schedule(mTimeTask, 0, 1000);
		if (splayer != null) {
			splayer.stop();
		}
		fileName = String.valueOf(UUID.randomUUID().toString());
		filePath = FileHelper.getVoiceFilePath() + fileName + ".spx";
		recorderInstance = new SpeexRecorder(filePath);
		Thread th = new Thread(recorderInstance);
		th.start();
		recorderInstance.setRecording(true);
	}

	/**
	 * The timer is cancelled through the handler. Clearing file_url_path and isUploadSuccess makes
	 * the next send fetch a new token and upload this file instead of reusing the earlier key.
	 */
	public void doneRadios() {
		handler.sendEmptyMessage(TIME_CANCLE);
		if (recorderInstance != null) {
			recorderInstance.setRecording(false);
		}
		if (uploadVoiceFile == null) {
			uploadVoiceFile = new FileUploadModel();
		}
		uploadVoiceFile.file_sd_path = filePath;
		uploadVoiceFile.file_url_path = null;
		uploadVoiceFile.isUploadSuccess = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Frees the image cache, the recording timer, MediaPlayer and the page drawings, and clears
	 * the static resultMap so a later instance does not see this item's data.
	 */
	@Override
	protected void onDestroy() {
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mImageViews != null) {
			for (DrawView dv : mImageViews) {
				if (dv != null) {
					dv.clear();
				}
			}
		}
		resultMap = null;
		super.onDestroy();
	}

	/**
	 * Sends a GET for uid, status and id. On success it stores the whole reply in resultMap, and
	 * when the reply's "error" is 1 it fills in the title, builds one DrawView and one indicator
	 * dot per photo, sets the adapter, and applies the decoded correction marks scaled to the
	 * pager. An "errno" of user_not_login sends the user to log in again.
	 */
	private void getWorkDetails() {
		String url = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/work-detail";
		url += "?";
		url += "uid=" + String.valueOf(MainActivity.uid) + "&";
		url += "status=" + status + "&";
		url += "id=" + workId;

		if (!XutilsHttpClient.isNetWorkAvaiable(HomeworkCheckDetailsActivity.this)) {
			CustomToast.show(HomeworkCheckDetailsActivity.this,
					R.drawable.toast_worning,
					getResources().getString(R.string.please_check_network));
		} else {
			final Dialog dialog = Const
					.createAnimationDailog(HomeworkCheckDetailsActivity.this);
			XutilsHttpClient.getInstance(HomeworkCheckDetailsActivity.this)
					.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (null != HomeworkCheckDetailsActivity.this.context) {
								System.out.println(responseInfo.result);

								dialog.dismiss();
								// resultMap is set before the error check, so even a rejected
								// reply is visible to the click handlers.
								resultMap = JsonUtil
										.jsonToMap(responseInfo.result);
								if (typeCode != null
										&& typeCode.equals("home_see")) {
									try {
										correctInfo = parseJson
												.getCorrectInfoFromJson(new JSONObject(
														responseInfo.result));
										if (correctInfo != null) {
											String correct_result = correctInfo.correct_result;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (resultMap != null) {
									String error = "";

									// The error field may be parsed as a String or as a Double; a
									// Double 1.0 becomes "1", and only "1" counts as success.
									Object errErrorObject = resultMap
											.get("error");
									if (errErrorObject instanceof String) {
										error = (String) errErrorObject;
									} else {
										error = String
												.valueOf((int) ((double) ((Double) errErrorObject)));
									}
									if (error.equals("1")) {
										List<Map<String, Object>> dataList;
										try {
											// If photo_arr_origin is not a list, the method stops
											// here with no pages built (the loading dialog is
											// already dismissed).
											dataList = (List<Map<String, Object>>) ((Map<String, Object>) resultMap
													.get("data"))
													.get("photo_arr_origin");
										} catch (ClassCastException e) {
											return;
										}
										text_title
												.setText((String) ((Map<String, Object>) resultMap
														.get("data"))
														.get("course_name"));
										comment = (String) ((Map<String, Object>) resultMap
												.get("data")).get("comment");
										imageViews = new ArrayList<ImageView>();
										mImageViews = new ArrayList<DrawView>();
										// Every page's DrawView gets the item's instrument_type
										// and fills the pager.
										for (int i = 0; i < dataList.size(); i++) {
											DrawView drawView = new DrawView(
													HomeworkCheckDetailsActivity.this.context, (String) ((Map<String, Object>) resultMap.get("data")).get("instrument_type"));
											drawView.setLayoutParams(new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.MATCH_PARENT,
													ViewGroup.LayoutParams.MATCH_PARENT));
											mImageViews.add(drawView);
										}
										group = (ViewGroup) findViewById(R.id.tag_viewGroup);
										group.removeAllViews();
										viewPager = (ViewPager) findViewById(R.id.guidePages);
										viewPager.removeAllViews();
										// One 15dp dot per page, with the first highlighted;
										// onPageSelected moves the highlight.
										for (int i = 0; i < (dataList == null ? 0
												: dataList.size()); i++) {
											ImageView imageView = new ImageView(
													HomeworkCheckDetailsActivity.this);
											imageView.setLayoutParams(new ViewGroup.LayoutParams(
													DipUtil.getIntDip(15),
													DipUtil.getIntDip(15)));
											imageViews.add(imageView);
											if (i == 0) {
												// 默认选中第一张图片
												imageViews
														.get(i)
														.setBackgroundResource(
																R.drawable.banner_page_highlight);
											} else {
												imageViews
														.get(i)
														.setBackgroundResource(
																R.drawable.banner_page_normal);
											}
											group.addView(imageViews.get(i));
										}
										pageAdapter = new WorkPageAdapter(
												HomeworkCheckDetailsActivity.this,
												mImageViews, dataList, null,
												viewPager.getWidth(),
												viewPager.getHeight(),
												optionEnable);
										viewPager.setAdapter(pageAdapter);
										viewPager
												.setOnPageChangeListener(HomeworkCheckDetailsActivity.this);
										// Correction marks are decoded only when correctInfo was
										// parsed, that is, in "home_see" mode, and pageList is
										// filled from the result.
										CheckErrorReaponse response = null;
										if (correctInfo != null) {
											response = getPageCheckListFromCorrectInfo(
													correctInfo,
													dataList.size());
											if (response != null) {
												HomeworkCheckDetailsActivity.this.pageList = response.pageList;
											}
										}
										// Marks were recorded against a page size, so they are
										// scaled by the pager height over the recorded height and
										// the screen width over the recorded width; a recorded
										// width of 720 on a 1080 screen gives 1.5. Without sizes
										// both factors stay 1.
										float heightMup = 1.0f;
										float widthMup = 1.0f;
										if (response != null) {
											if (response.height != null
													&& !response.height
															.equals("")) {
												heightMup = getCenterHeight(Float
														.parseFloat(response.height));
											}
											if (response.width != null
													&& !response.width
															.equals("")) {
												widthMup = getCenterWidth(Float
														.parseFloat(response.width));
											}
										}

										// Each page gets its own list, or null when no entry
										// matches its index.
										for (int i = 0; i < mImageViews.size(); i++) {
											List<ErrorCheckElement> elementList = getErrorData(i);
											mImageViews.get(i).setPigai_elementList(
													elementList, heightMup,
													widthMup);
										}
									} else {
										if ("user_not_login".equals(resultMap
												.get("errno"))) {
											MainActivity
													.reLoginAction(HomeworkCheckDetailsActivity.this);
										}
									}
								}
							}
						}

						@Override
						public void onStart() {
							if (null == HomeworkCheckDetailsActivity.this.context)
								return;
							dialog.show();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (null != HomeworkCheckDetailsActivity.this.context) {
								dialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Returns the error list of the first pageList entry whose position equals the given index, or
	 * null when there is none.
	 */
	public List<ErrorCheckElement> getErrorData(int position) {
		List<ErrorCheckElement> errorData = null;
		if (pageList != null && pageList.size() > 0) {
			int length = pageList.size();
			for (int i = 0; i < length; i++) {
				if (pageList.get(i).position == position) {
					errorData = pageList.get(i).errorList;
					return errorData;
				}
			}
		}
		return errorData;
	}

	/**
	 * correct_result is Base64 text holding JSON. It is decoded, parsed and handed to parseJson
	 * with the page count. Any failure is printed and yields null, and the pages then show no
	 * marks.
	 */
	public CheckErrorReaponse getPageCheckListFromCorrectInfo(
			CorrectInfo correctInfo, int pageSize) {
		CheckErrorReaponse respone = null;
		try {
			String correctErrorInfo = correctInfo.correct_result;
			if (correctErrorInfo != null && !correctErrorInfo.equals("")) {
				String info = new String(Base64.decode(
						correctErrorInfo.getBytes(), Base64.DEFAULT));
				JSONObject jsonObject = new JSONObject(info);
				if (jsonObject != null) {
					respone = parseJson.getPageCheckFromJson(jsonObject,
							pageSize);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respone;
	}

	/**
	 * Puts the local recording under the key and token from the token reply. On status 200 it
	 * marks the file uploaded, so a retry skips this step, then notifies the server with the share
	 * choice; any other status hides the dialog and shows a failure toast.
	 */
	public void uploadFileToServer() {
		File data = new File(uploadVoiceFile.file_sd_path);
		String key = uploadVoiceFile.file_url_path;
		String token = uploadVoiceFile.token;
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(data, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key,
					com.qiniu.android.http.ResponseInfo resInfo,
					JSONObject jsonObject) {
				String code = String.valueOf(resInfo.statusCode);
				if (code != null && code.equals("200")) {
					uploadVoiceFile.isUploadSuccess = true;
					if (HomeworkCheckDetailsActivity.this.isShare_checked) {
						sendCheckComment(1);
					} else {
						sendCheckComment(0);
					}
				} else {
					baseHandler.sendEmptyMessage(HIDEDIALOG);
					CustomToast
							.show((Activity) context,
									context
											.getResources()
											.getString(R.string.done_check_fail));
				}
			}

		}, null);
	}

	/**
	 * Tells the server which uploaded file answers this work: fileName (with ".spx"), the work id
	 * and is_allow_share 1 or 0; the UPLOAD_INFO case handles the reply.
	 */
	public void sendCheckComment(int is_to_square) {
		String processURL = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/send-student-to-teacher-correcting";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("work_id", workId);
		params.put("file_name", uploadVoiceFile.fileName);
		params.put("is_allow_share", String.valueOf(is_to_square));
		ConnectionService.connectionService.serviceConn(context, processURL,
				params, handler, UPLOAD_INFO);
	}

	/**
	 * Asks for one upload slot of type task_audio; the reply arrives as GET_QINGNIU_PATH.
	 */
	public void getQingniuFile() {
		String processUrl = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/service/get-upload-token";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "task_audio");
		params.put("count", "1");
		ConnectionService.getInstance().serviceConn(context, processUrl, params,
				handler, GET_QINGNIU_PATH);
	}

	/**
	 * The first send asks for confirmation with a share checkbox. The negative-button slot carries
	 * the OK label and starts sending, while the positive slot carries the cancel label and does
	 * nothing. After one confirmation, sends go straight through with the last checkbox value.
	 */
	public void choiceSendCheckToServer() {
		if (isFirstSend) {
			alertDialog = new AlertDialog(context);
			alertDialog.builder();
			alertDialog.setCancelable(false);
			alertDialog.setMsg("是否发送?");
			alertDialog.setNegativeButton(context.getResources().getString(
					R.string.ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 只进行一次该弹框
					isFirstSend = false;
					sendChekWordToServer();
				}
			});
			alertDialog.setPositiveButton(context.getResources().getString(
					com.alipay.sdk.app.R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			alertDialog
					.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							HomeworkCheckDetailsActivity.this.isShare_checked = isChecked;
						}
					});
			alertDialog.show();
		} else {
			sendChekWordToServer();
		}
	}

	/**
	 * Picks up where an earlier attempt stopped. If the file is already uploaded, it only notifies
	 * the server. If a key is known, it uploads. Otherwise it fetches a token first. The progress
	 * dialog shown here is hidden by whichever step ends the chain.
	 */
	public void sendChekWordToServer() {
		pd.setMessage("正在上传中");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		String filePathStr = uploadVoiceFile.file_url_path;
		boolean fileUploadSuccess = uploadVoiceFile.isUploadSuccess;
		if (fileUploadSuccess) {
			if (isShare_checked) {
				sendCheckComment(1);
			} else {
				sendCheckComment(0);
			}
		} else {
			if (filePathStr == null || filePathStr.equals("")) {
				getQingniuFile();
			} else {
				uploadFileToServer();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 1 is the ViewPager dragging state.
		if (1 == state) {
			isMoving = true;
		} else {
			isMoving = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Highlights the dot of the selected page and resets every other dot.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(position)
					.setBackgroundResource(R.drawable.banner_page_highlight);
			if (position != i) {
				imageViews.get(i).setBackgroundResource(
						R.drawable.banner_page_normal);
			}
		}
	}

	/**
	 * Ratio of the pager's current height to the page height the marks were recorded at.
	 */
	private float getCenterHeight(float pageHeight) {
		float height = this.viewPager.getHeight();
		return height / pageHeight;
	}

	/**
	 * Ratio of the screen width to the page width the marks were recorded at.
	 */
	private float getCenterWidth(float pageWidth) {
		float width = Utily.getWidth(context);
		return width / pageWidth;
	}

	/**
	 * Reads the bound address from MainActivity.userMap. If one exists, SendEmailDialog shows it,
	 * and onCheckOk sends to it with the item id, while onCheckOkM sends to the address typed in
	 * the other dialog. Without a bound address, a dialog asks for one.
	 */
	private void SendEmail_Click() {
        String email = MainActivity.userMap.get("email").toString();
		if (!TextUtils.isEmpty(email)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
                    final String email = MainActivity.userMap.get("email").toString();
					final SendEmailDialog dialog = new SendEmailDialog(HomeworkCheckDetailsActivity.this,
                            new CheckPasswordDialog.CheckResult() {
                                @Override
                                public void onCheckOk(String pwd) {
                                    if (null != resultMap) {
                                        @SuppressWarnings({"rawtypes", "unchecked"})
                                        String cId = ((Map) resultMap
                                                .get("data")).get("id")
                                                .toString();
                                        doSendEmail(email, cId);
                                    }
                                }

                                @Override
                                public void onCheckOkM(SendEmailDialog_modify emailDialog) {
                                    doSendEmailFromEditText(emailDialog);
                                }
                            });
					dialog.show();
					((TextView) dialog.getView().findViewById(R.id.tv_email))
                            .setText(email);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doSendEmailWithoutEmailBinded(null);
				}
			});
		}
	}

	/**
	 * Asks the user to type an address; cancel only closes the dialog, and send checks the address
	 * before sending.
	 */
	protected void doSendEmailWithoutEmailBinded(View widewin) {
		final SendEmailDialog_modify alertDialog = new SendEmailDialog_modify(context);
		alertDialog.builder();
		alertDialog.setCancelable(false);
		alertDialog.setMsg("乐谱将发送到以下邮箱");
		alertDialog.setNegativeButton(context.getResources().getString(
				com.alipay.sdk.app.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		alertDialog.setPositiveButton(
				context.getResources().getString(R.string.send),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doSendEmailFromEditText(alertDialog);
					}
				});
		alertDialog.show();
	}

	/**
	 * Posts the item id and address as form fields. Success is reported only when the reply JSON
	 * has "error" equal to 1, and a reply that cannot be parsed shows no toast.
	 */
	private void doSendEmail(String email, String cid) {
		final Dialog dialog = Const.createAnimationDailog(HomeworkCheckDetailsActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("email", email);
		DataRetrieve.post(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/book/sendmail", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.cancel();
						Toast.makeText(HomeworkCheckDetailsActivity.this.context, "发送失败", 0)
								.show();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						dialog.cancel();
						if (!TextUtils.isEmpty(responseInfo.result)) {
							try {
								if (1 == new JSONObject(responseInfo.result)
										.optInt("error")) {
									Toast.makeText(HomeworkCheckDetailsActivity.this.context, "发送成功", 0)
											.show();
								} else {
									Toast.makeText(HomeworkCheckDetailsActivity.this.context, "发送失败", 0)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Reads the typed address and shows a toast if Utily.isEmail rejects it; it sends only once
	 * the detail reply has loaded.
	 */
	private void doSendEmailFromEditText(SendEmailDialog_modify alertDialog) {
		EditText et_email = (EditText) alertDialog.getView().findViewById(R.id.et_email);
		String email = et_email.getText().toString().trim();
		if (!Utily.isEmail(email)) {
			CustomToast.show((Activity) context, "请输入正确的邮箱");
		} else {
			if (null != resultMap) {
				@SuppressWarnings({"rawtypes", "unchecked"})
				String cId = ((Map) resultMap.get("data")).get("id")
						.toString();
				doSendEmail(email, cId);
			}
		}
	}

}
