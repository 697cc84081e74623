/*
 * Shows one corrected homework: it reads the work id and display options from the launch intent,
 * supplies that id as the request parameter, and, with the HomeWorkModel in modelObject, lays the
 * teacher's correction marks onto each page's DrawView and sets the title. The teacher's comment
 * can be read as text with stars or heard as a voice clip. A voice clip plays through SpeexPlayer
 * for .spx files, which are first downloaded to a local cache, or through MediaPlayer for .mp3.
 * comment_voice_state chooses the player, and isCommentPlay and isCommentPause follow the session
 * across clicks, seeks, completion and errors. Starting or resuming the clip pauses the inherited
 * music and posts a "media_pause" event, and a "pause_other_music" event pauses both. A student
 * who has not yet rated the teacher meets a rating dialog on the way back, and its lowest choice
 * becomes a complaint.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gauss.recorder.SpeexPlayer;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.DownLoadCallback;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.CheckErrorReaponse;
import com.zenreren.practice.modle.Comment;
import com.zenreren.practice.modle.CorrectInfo;
import com.zenreren.practice.modle.ErrorCheckElement;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.PageCheckError;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.BaseAlertDialog;
import com.zenreren.practice.view.DrawView;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 查看作业
 */
public class ReadHomeworkActivity extends HomeWorkActivity {
	/**
	 * Comes from the "work_id" extra and is sent as "id" by getRequestParams.
	 */
	public String work_id;
	public String titleName;
	public Comment comment;
	private CorrectInfo correctInfo;
	private List<PageCheckError> pageList;
	/**
	 * "homewrok_good" marks an excellent-homework view; it hides the right menu and keeps
	 * initDrawView from arming the rating prompt.
	 */
	private String typeCode;
	private String teacher_id;
	/**
	 * Comes from the "music_type" extra and is sent only as "instrument_id" with a complaint.
	 */
	private String instrument_type;
	//语音评语
	private SpeexPlayer comment_splayer;
	private MediaPlayer comment_mediaPlayer;
	private Timer comment_timer;
	private TimerTask comment_timeTask;
	private int comment_allTime = 0;
	private int comment_nowTime = 0;
	/**
	 * 0 means no playable clip, 1 means a .spx clip in comment_splayer, and 2 means an .mp3 clip
	 * in comment_mediaPlayer; every check below treats values above 1 as the MediaPlayer case.
	 */
	private int comment_voice_state = 0;//因为可能有MP3和Spx播放的格式
	private int comment_music_type;
	/**
	 * True from the moment playback is asked for until completion, an error or doneCommentVoice;
	 * it stays true while paused.
	 */
	private boolean isCommentPlay = false;
	/**
	 * Only meaningful while isCommentPlay is true; it also freezes the MP3 timer's second count.
	 */
	private boolean isCommentPause = false;
	/**
	 * When true, leftNavClick shows the rating dialog instead of leaving; it is cleared only
	 * before a deliberate exit.
	 */
	private boolean is_firstRead = false;
	/**
	 * 3 means helpful, 2 so-so and 1 upset; values above 1 submit a rating, and 1 turns the dialog
	 * into a complaint.
	 */
	private int star_pingfen = 0;
	/**
	 * Labels for the teacher's given star, read at index star minus 1, so star 3 shows the third
	 * entry.
	 */
	private String[] star_comment;
	private String[] string_comment;
	private String now_playPath;//当前播放的语音路径。只用于Spx类型
	/**
	 * Reads the launch extras, then picks one of three bottom-bar layouts: the excellent-homework
	 * check comes first, so it wins over the role, then teacher, then every other role as a
	 * student.
	 */
	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		// Without an intent all extras stay null; a null title then skips setTitle, and a null
		// typeCode falls through to the role checks.
		if (intent != null) {
			work_id = intent.getStringExtra("work_id");
			titleName = intent.getStringExtra("course_name");
			typeCode = intent.getStringExtra("type_code");// homewrok_good为优秀作业
			teacher_id = intent.getStringExtra("teacher_id");
			instrument_type = intent.getStringExtra("music_type");
		}
		if (titleName != null && !titleName.equals("")) {
			setTitle(titleName);
		}
		star_comment = context.getResources().getStringArray(R.array.star_comment);
		string_comment = context.getResources().getStringArray(R.array.teacher_comment);
		text_left.setText(context.getResources().getString(R.string.ping_yu));
		image_left.setBackgroundResource(R.mipmap.pingyu);
		// 如果是优秀作业的话，标题改仪器，隐藏右侧菜单
		if ("homewrok_good".equals(typeCode)) {
			text_middle.setText(context.getResources().getString(R.string.student_instrument));
			layout_buttom_button.setWeightSum(2);
			layout_right.setVisibility(View.GONE);
			hideTwoBtn();
			hideRightBtn();
			hideTitle();
		}
		else if ("t".equals(Constant.role))// 如果是老师身份，标题改仪器，隐藏右侧菜单
		{
			text_middle.setText(context.getResources().getString(R.string.student_instrument));
			layout_buttom_button.setWeightSum(2);
			layout_right.setVisibility(View.GONE);
		}
		else {
			text_right.setText("给TA打分");
			image_right.setBackgroundResource(R.mipmap.dafen);
			text_middle.setText(context.getResources().getString(R.string.my_instrument));
			hideRightBtn();
			setTwoBtnBackground("提问");
			showTwoBtn();
			hideTitle();
		}
		// Stops and releases whichever player is active, then hides the voice panel.
		comment_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doneCommentVoice();
				layout_voiceComment.setVisibility(View.GONE);
			}
		});
		
		comment_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentMediaClick();
			}
		});
		
		
		comment_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A seek acts only while a session is open, paused or not; when idle, only the bar
				// moves.
				if (isCommentPlay) {
					if (comment_voice_state == 1) {
						// The Speex branch has no seek call, so the player is stopped and rebuilt
						// on now_playPath, then started at the bar's progress, which its own
						// playProcess callbacks set. The listener must be attached again, or
						// completion and progress from the new player are lost.
						if (comment_splayer != null) {
							comment_splayer.stop();
							comment_splayer = new SpeexPlayer(now_playPath);
							comment_splayer.setSpeexPlayerListener(speexPlayerListener);
							int progress = seekBar.getProgress();
							comment_splayer.startPlay(progress);
						}
					}
					else if (comment_voice_state > 1) {
						int progress = seekBar.getProgress();
						// For MP3 the bar's max is the duration in milliseconds, so progress is
						// milliseconds; for example, 45300 sets comment_nowTime to 45, and the
						// next timer tick writes 45000.
						comment_nowTime = (int) (progress / 1000f);
						comment_mediaPlayer.seekTo(progress);
					}
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	/**
	 * Three states: when idle, it starts the clip; when playing, it pauses; when paused, it
	 * resumes. The base music is paused and "media_pause" posted whenever the clip starts or
	 * resumes.
	 */
	public void commentMediaClick() {
		if (isCommentPlay) {
			if (isCommentPause) {
				musicPause();
				AnyEventType type = new AnyEventType("media_pause");
				EventBus.getDefault().post(type);
				if (comment_voice_state == 1) {
					comment_splayer.restart();
				}
				else if (comment_voice_state > 1) {
					comment_mediaPlayer.start();
				}
				comment_play.setBackgroundResource(R.mipmap.comment_zanting);
				isCommentPause = false;
			}
			else {
				if (comment_voice_state == 1) {
					comment_splayer.pause();
				}
				else if (comment_voice_state > 1) {
					comment_mediaPlayer.pause();
				}
				comment_play.setBackgroundResource(R.mipmap.comment_bofang);
				isCommentPause = true;
			}
		}
		else // 播放语音
		{
			musicPause();
			AnyEventType type = new AnyEventType("media_pause");
			EventBus.getDefault().post(type);
			comment_play.setBackgroundResource(R.mipmap.comment_zanting);
			// Set before onPlayAction because onPrepared starts the MP3 only while this flag is
			// still true; onPlayAction resets it when no clip exists.
			isCommentPlay = true;
			onPlayAction(((HomeWorkModel) modelObject).vcomment);
		}
	}
	
	/**
	 * Pauses only the inherited music; the comment clip keeps its own state.
	 */
	protected void childStopPlay() {
		musicPause();
	}
	
	/**
	 * 播放语音评语
	 * @param comment_url 语音评语地址
	 */
	public void onPlayAction(String comment_url) {
		// The format is picked by substring, with ".spx" tested first, so a URL holding both goes
		// to Speex. A non-empty URL with neither keeps the previous comment_voice_state, which is
		// 0 on the first call.
		if(comment_url == null || comment_url.equals("")){
			comment_voice_state = 0;
		}else if(comment_url.contains(".spx")){
			comment_voice_state = 1;
		}else if(comment_url.contains(".mp3")){
			comment_voice_state = 2;
		}
		
		if (comment_voice_state == 1) {
			onSpxPlayAction(comment_url);
		}else if(comment_voice_state > 1){
			playComemntMp3Voice(comment_url);
		}else{
			isCommentPlay = false;
			comment_play.setBackgroundResource(R.mipmap.comment_bofang);
			ToastUtils.showCustomToast(context, "暂无音频");
		}
	}

	/**
	 * Shows the loading dialog, releases any earlier player and prepares a new one asynchronously;
	 * onPrepared, onError or the catch block hides the dialog again.
	 */
	public void playComemntMp3Voice(String voiceUrl) {
		try {
			pd.setMessage("正在加载");
			baseHandler.sendEmptyMessage(SHOWDIALOG);
			if (playTimer != null) {
				playTimer.cancel();
				playTimer = null;
			}
			playTimer = new Timer();
			if (comment_mediaPlayer != null) {
				comment_mediaPlayer.release();
			}
			comment_mediaPlayer = new MediaPlayer();
			comment_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// Any URL containing "http" is parsed as a Uri and opened with the context; anything
			// else is passed on as a file path.
			if (voiceUrl.contains("http")) {
				Uri uri = Uri.parse(voiceUrl);
				comment_mediaPlayer.setDataSource(context, uri);
			}
			else {
				comment_mediaPlayer.setDataSource(voiceUrl);
			}
			comment_mediaPlayer.prepareAsync();

			comment_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						// Returning false lets MediaPlayer go on to call the completion listener,
						// which then releases the player and resets the flags.
						public boolean onError(MediaPlayer mp, int what, int extra) {
							baseHandler.sendEmptyMessage(HIDEDIALOG);
							ToastUtils.show(context, "格式解析错误");
							return false;
						}
					});
			comment_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// Nulling comment_mediaPlayer after release makes doneCommentVoice and
				// commentVoicePause skip the dead instance.
				public void onCompletion(MediaPlayer mp) {
					try {
						if (comment_timer != null) {
							comment_timer.cancel();
						}
						mp.stop();
						mp.release();
						comment_mediaPlayer = null;
						isCommentPlay = false;
						isCommentPause = false;
						comment_seekBar.setProgress(0);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			comment_mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp, int percent) {

						}
					});
			comment_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// If isCommentPlay was cleared during preparation, the prepared player stays
					// idle and the loading dialog stays up.
					if (isCommentPlay) {
						isCommentPlay = true;
						mp.start();
						// The bar works in milliseconds and comment_allTime in whole seconds; a
						// 62500 ms clip gives max 62500 and comment_allTime 62.
						comment_allTime = mp.getDuration() / 1000;
						comment_seekBar.setMax(mp.getDuration());
						comment_seekBar.setProgress(0);
						initCommentTimer();
						comment_play.setBackgroundResource(R.mipmap.comment_zanting);
						baseHandler.sendEmptyMessage(HIDEDIALOG);
					}
				}
			});
		}
		catch (Exception e) {
			baseHandler.sendEmptyMessage(HIDEDIALOG);
			isCommentPlay = false;
			comment_play.setBackgroundResource(R.mipmap.comment_bofang);
			ToastUtils.showCustomToast(context, "文件不存在");
			e.printStackTrace();
		}
	}

	/**
	 * Drives the MP3 bar from a background Timer, since MediaPlayer gives no progress callback
	 * here: the first tick at 1 s writes 0 and the next writes 1000. Paused ticks neither move the
	 * bar nor count, and a seek realigns comment_nowTime.
	 */
	public void initCommentTimer() {
		if (comment_timer != null) {
			comment_timer.cancel();
		}
		comment_nowTime = 0;
		comment_timer = new Timer();
		comment_timeTask = new TimerTask() {
			@Override
			public void run() {
				if (!isCommentPause) {
					if (comment_seekBar != null) {
						comment_seekBar.setProgress(comment_nowTime * 1000);
					}
					comment_nowTime++;
				}
			}
		};
		comment_timer.schedule(comment_timeTask, 1000, 1000);
	}
	
	@Override
	public void onSpxPlayAction(String url_path){
		File file = new File(FileHelper.downloadVoicePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 以地址最后一段作为本地文件名
		String[] paths = url_path.split("/");
		// For a URL ending in "a/b/v1.spx", the split yields "v1.spx", so the local path is
		// downloadVoicePath plus "/v1.spx".
		final String path = FileHelper.downloadVoicePath + "/" + paths[paths.length - 1];
		boolean isExit = new File(path).exists();
		if (isExit) {
			onPlayingSpxVoice(path);
		}
		else {
			pd.setMessage("正在加载");
			baseHandler.sendEmptyMessage(SHOWDIALOG);
			ConnectionService.getInstance().downloading(url_path, path, new DownLoadCallback() {
				@Override
				public void Success() {
					baseHandler.sendEmptyMessage(HIDEDIALOG);
					onPlayingSpxVoice(path);
				}

				@Override
				public void getProcess(int process) {
				}

				// A partial file is deleted so the next attempt downloads again instead of finding
				// a cached but broken clip.
				@Override
				public void Fail() {
					baseHandler.sendEmptyMessage(HIDEDIALOG);
					if (new File(path).exists()) {
						FileHelper.deletefile(path);
					}
					isCommentPause = false;
					isCommentPlay = false;
					ToastUtils.showCustomToast(context, "加载失败");
				}
			});
		}
	}
	/**
	 * Shared by every SpeexPlayer made here; unlike the MP3 path, its playProcess callback feeds
	 * the bar directly.
	 */
	SpeexPlayer.SpeexPlayerListener speexPlayerListener = new SpeexPlayer.SpeexPlayerListener() {
		@Override
		public void playComption() {
			endSpxActon();
		}

		@Override
		public void playingStoped(String voiceName) {
			
		}

		@Override
		public void playProcess(int process) {
			comment_seekBar.setProgress(process);
		}

		@Override
		public void getTotalTime(long timeOfMills) {
			
		}

		// Closes the session after a Speex failure and also cancels the inherited playTimer and
		// zeroes nowTime.
		@Override
		public void getError() {
			baseHandler.sendEmptyMessage(4);
			comment_play.setBackgroundResource(R.mipmap.comment_bofang);
			isCommentPlay = false;
			isCommentPause = false;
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
	 * Records the path so a seek can rebuild the player; each call starts a fresh SpeexPlayer from
	 * position 0.
	 */
	public void onPlayingSpxVoice(String path) {
		if (FileHelper.isExist(path)) {
			now_playPath = path;
			if (comment_splayer != null) {
				comment_splayer = new SpeexPlayer(path);
			} else {
				comment_splayer = new SpeexPlayer(path);
			}
			comment_splayer.setSpeexPlayerListener(speexPlayerListener);
			comment_splayer.startPlay(0);
		}
		else {
			ToastUtils.showCustomToast(context, "音频文件被清空");
		}
	}
	
	/**
	 * Runs when a Speex clip finishes, returning the flags and the icon to idle.
	 */
	public void endSpxActon(){
		isCommentPause = false;
		isCommentPlay = false;
		if (comment_splayer != null) {
			comment_splayer.stop();
		}
		comment_play.setBackgroundResource(R.mipmap.comment_bofang);
	}

	/**
	 * 右侧导航按钮（投诉老师）
	 */
	@Override
	public void rightNavClick() {
		// 投诉老师
		if (modelObject != null) {
			// Complaint dialog: the confirm button closes it only when the trimmed text is
			// non-empty, and otherwise a toast asks for content.
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_profile, null);
			TextView text = (TextView) view.findViewById(R.id.teacher_name);
			final EditText text_info = (EditText) view.findViewById(R.id.edit_info);
			text.setText("投诉老师:" + ((HomeWorkModel) modelObject).teacher_name);
			final BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
			dialog.addView(view).setCancelable(true).setNegativeButton("", null).setPositiveButton("", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String info = text_info.getText().toString().trim();
					if (null == info || "".equals(info)) {
						ToastUtils.showCustomToast(context, "请输入投诉内容");
					}
					else {
						dialog.close();
					}
				}
			}, false).show();
		}
		else {
			ToastUtils.showCustomToast(context, "数据还未加载，请稍后");
		}
	}

	/**
	 * 发送消息
	 */
	@Override
	public void navTwoClick() {
		// Opens the messaging screen with a session built from the intent's teacher_id and the
		// model's teacher_name.
		if (modelObject != null) {
			HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
			SessionModel mModel = new SessionModel();
			mModel.user_id = teacher_id;
			mModel.user_name = ((HomeWorkModel) modelObject).teacher_name;
			seriParam.put("session", mModel);
			Utily.go2Activity(context, PnlSecretaryActivity.class, null, seriParam);
		}
		else {
			ToastUtils.showCustomToast(context, "数据还未加载，请稍后");
		}
	}

	/**
	 * Posts a complaint against reply_id for the given task. A common success marks the model
	 * rated; both success and a "have_back" reply then leave through leftNavClick.
	 */
	public void sendComplain(String reply_id, String task_id, String info, String contract) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("user_id_to", reply_id);
		param.put("task_id", task_id);
		param.put("content", info);
		param.put("contact", contract);
		param.put("instrument_id", instrument_type);

		pd.setMessage("投诉中");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.COMPLAIN_TASK, param, new StringCallBack() {

			@Override
			public void getSuccessString(String Result) {
				try {
					JSONObject jsonObject = new JSONObject(Result);
					boolean check = parseJson.isCommon(jsonObject);
					if (check) {
						ToastUtils.showCustomToast(context, "投诉成功");
						((HomeWorkModel) modelObject).is_thanks = "1";
						// Cleared before leftNavClick, or that call would reopen the rating dialog
						// instead of leaving.
						is_firstRead = false;
						leftNavClick();
					}
					else {
						String errorMsg = parseJson.getErrorInfo(jsonObject);
						if("have_back".equals(errorMsg)){
							ToastUtils.showCustomToast(context, "老师已撤回重批");
							is_firstRead = false;
							leftNavClick();
						}else{
							ToastUtils.showCustomToast(context, "投诉失败");
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(context, "投诉失败");
				}
				// Reached after both a parse failure and a normal outcome, so the progress dialog
				// is hidden either way.
				baseHandler.sendEmptyMessage(HIDEDIALOG);
			}

			@Override
			public void getError() {
				ToastUtils.showCustomToast(context, "投诉失败");
				baseHandler.sendEmptyMessage(HIDEDIALOG);
			}
		});
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		// The only request parameter is the work id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", work_id);
		return params;
	}

	/**
	 * 初始化批改信息
	 */
	@Override
	public void initDrawView() {
		// Turns the model's correctInfo into per-page error lists and scale factors, using the
		// count of original photos. Each factor stays 1.0 when no response or size is present.
		CheckErrorReaponse response = null;
		int count = 0;
		if (((HomeWorkModel) modelObject).photo_arr_origin != null) {
			count = ((HomeWorkModel) modelObject).photo_arr_origin.length;
		}
		correctInfo = ((HomeWorkModel) modelObject).correctInfo;
		if (correctInfo != null) {
			response = getPageCheckListFromCorrectInfo(correctInfo, count);
			if(response != null){
				pageList = response.pageList;
			}
		}
		float heightMup = 1.0f;
		float widthMup = 1.0f;
		if(response != null){
			if (response.height != null && !response.height.equals("")) {
				// Float.parseFloat throws on a non-numeric height or width.
				heightMup = getCenterHeight(Float.parseFloat(response.height));
			}
			if (response.width != null && !response.width.equals("")) {
				widthMup = getCenterWidth(Float.parseFloat(response.width));
			}
		}
		DrawView drawView;
		List<ErrorCheckElement> elementList;
		// DrawView index i gets the errors of the PageCheckError whose position equals i.
		for (int i = 0; i < drawViewList.size(); i++) {
			elementList = getErrorData(i);
			drawView = drawViewList.get(i);
			drawView.setPigai_elementList(elementList, heightMup, widthMup);
		}
		// Only a student who has not rated yet gets the rating prompt on leaving, not on an excellent correction.
		if("s".equals(Constant.role) && !"homewrok_good".equals(typeCode) && !"1".equals(((HomeWorkModel) modelObject).is_thanks)){
			is_firstRead = true;
		}
	}

	/**
	 * Linear search for the first page entry with this position; it returns null when pageList is
	 * null, empty or has no match.
	 */
	public List<ErrorCheckElement> getErrorData(int position) {
		List<ErrorCheckElement> errorData = null;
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

	@Override
	public void layout_rightClick() {
		if ("s".equals(Constant.role))// 学生身份，涂鸦变给老师打分
				{
			BackPingfen(false);
		}
	}

	/**
	 * isBack is true only from leftNavClick. When already rated, a back press just leaves, while
	 * the right-slot tap shows a toast instead of the dialog.
	 */
	public void BackPingfen(boolean isBack) {
		if (null != ((HomeWorkModel) modelObject).is_thanks && "1".equals(((HomeWorkModel) modelObject).is_thanks)) {
			if (isBack) {
				is_firstRead = false;
				leftNavClick();
			}else{
				ToastUtils.showCustomToast(context, "已经评过了");
			}
		}else{
			View pingfenView = LayoutInflater.from(context).inflate(R.layout.layout_pingfen_dialog, null);
			final BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
			final ImageView image_upset = (ImageView) pingfenView.findViewById(R.id.image_upset);
			final ImageView image_soso = (ImageView) pingfenView.findViewById(R.id.image_soso);
			final ImageView image_helpful = (ImageView) pingfenView.findViewById(R.id.image_helpful);
			final TextView text_upset = (TextView) pingfenView.findViewById(R.id.text_upset);
			final TextView text_soso = (TextView) pingfenView.findViewById(R.id.text_soso);
			final TextView text_helpful = (TextView) pingfenView.findViewById(R.id.text_helpful);
			final EditText edit_content = (EditText) pingfenView.findViewById(R.id.edit_content);
			final EditText edit_contract = (EditText) pingfenView.findViewById(R.id.edit_contect);
			// Reset each time the dialog opens, so a choice from an earlier dialog does not carry
			// over.
			star_pingfen = 3;
			image_helpful.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					image_helpful.setBackgroundResource(R.mipmap.icon_helpful_o);
					image_soso.setBackgroundResource(R.mipmap.icon_soso);
					image_upset.setBackgroundResource(R.mipmap.icon_upset);
					text_helpful.setTextColor(context.getResources().getColor(R.color.text_main_black));
					text_soso.setTextColor(context.getResources().getColor(R.color.delive_gray_color));
					text_upset.setTextColor(context.getResources().getColor(R.color.delive_gray_color));
					edit_content.setVisibility(View.GONE);
					edit_contract.setVisibility(View.GONE);
					star_pingfen = 3;
				}
			});
			image_soso.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					image_helpful.setBackgroundResource(R.mipmap.icon_helpful);
					image_soso.setBackgroundResource(R.mipmap.icon_soso_o);
					image_upset.setBackgroundResource(R.mipmap.icon_upset);
					text_helpful.setTextColor(context.getResources().getColor(R.color.delive_gray_color));
					text_soso.setTextColor(context.getResources().getColor(R.color.text_main_black));
					text_upset.setTextColor(context.getResources().getColor(R.color.delive_gray_color));
					edit_content.setVisibility(View.GONE);
					edit_contract.setVisibility(View.GONE);
					star_pingfen = 2;
				}
			});
			image_upset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					image_helpful.setBackgroundResource(R.mipmap.icon_helpful);
					image_soso.setBackgroundResource(R.mipmap.icon_soso);
					image_upset.setBackgroundResource(R.mipmap.icon_upset_o);
					text_helpful.setTextColor(context.getResources().getColor(R.color.delive_gray_color));
					text_soso.setTextColor(context.getResources().getColor(R.color.delive_gray_color));
					text_upset.setTextColor(context.getResources().getColor(R.color.text_main_black));
					// Only the upset choice reveals the content and contact fields, since only the
					// complaint path requires them.
					edit_content.setVisibility(View.VISIBLE);
					edit_contract.setVisibility(View.VISIBLE);
					star_pingfen = 1;
				}
			});
			// A word under its picture picks as the picture does.
			text_helpful.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { image_helpful.performClick(); } });
			text_soso.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { image_soso.performClick(); } });
			text_upset.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { image_upset.performClick(); } });
			dialog.setMsg("请给老师打分，质量对我们至关重要");
			dialog.addView(pingfenView).setPositiveButton("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {// 提交评论
					String info = edit_content.getText().toString().trim();
					String contract = edit_contract.getText().toString().trim();
					String star = String.valueOf(star_pingfen);
					// Ratings 2 and 3 submit at once, even with empty text. Rating 1 requires both
					// content and contact, then sends a complaint using reply_id and the model's
					// code as the task id.
					if (star_pingfen > 1) {
						dialog.close();
						uploadTeacherComment(info, star, contract);
					}
					else {
						boolean check = true;
						if (info == null || info.equals("")) {
							check = false;
						}
						if (contract == null || contract.equals("")) {
							check = false;
						}
						if (check) {
							dialog.close();
							sendComplain(((HomeWorkModel) modelObject).reply_id, ((HomeWorkModel) modelObject).code, info, contract);
						}
						else {
							ToastUtils.showCustomToast(context, "请输入评论内容和联系方式");
						}
					}
				}
			}, false).show();
		}
	}

	/**
	 * Posts the comment, star, task code and contact. On success the model is marked rated and the
	 * screen is left, as in sendComplain.
	 */
	public void uploadTeacherComment(String info, String star, String contract) {
		pd.setMessage("正在给老师评分");
		baseHandler.sendEmptyMessage(SHOWDIALOG);

		String processURL = Constant.RequestUrl.COMMENT_TEACHER;
		HashMap<String, String> comment_pragram = new HashMap<String, String>();
		comment_pragram.put("comment", info);
		comment_pragram.put("star", star);
		comment_pragram.put("task_id", ((HomeWorkModel) modelObject).code);
		comment_pragram.put("contact", contract);
		Log.e("pnl", ((HomeWorkModel) modelObject).code);
		ConnectionService.getInstance().serviceConn(context, processURL, comment_pragram, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				Log.e("pnl", Result);
				try {
					JSONObject jsonObject = new JSONObject(Result);
					boolean check = parseJson.isCommon(jsonObject);
					if (check) {
						ToastUtils.showCustomToast(context, "打分成功");
						((HomeWorkModel) modelObject).is_thanks = "1";
						is_firstRead = false;
						leftNavClick();
					}
					else {
						String errorMsg = parseJson.getErrorInfo(jsonObject);
						if("have_back".equals(errorMsg)){
							ToastUtils.showCustomToast(context, "老师已撤回重批");
							is_firstRead = false;
							leftNavClick();
						}else{
							ToastUtils.showCustomToast(context, "投诉失败");
						}
						ToastUtils.showCustomToast(context, "打分失败");
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showCustomToast(context, "打分失败");
				}
				baseHandler.sendEmptyMessage(HIDEDIALOG);
			}

			@Override
			public void getError() {
				baseHandler.sendEmptyMessage(HIDEDIALOG);
				ToastUtils.showCustomToast(context, "打分失败");
			}
		});
	}

	@Override
	public void initDataView() {
		super.initDataView();
		String noteName = ((HomeWorkModel) modelObject).note_name;
		if (noteName != null && !noteName.equals("")) {
			setTitle(noteName);
			showTitle();
		}
		else {
			String name = ((HomeWorkModel) modelObject).student_name;
			setTitle(name);
			showTitle();
		}
	}

	/**
	 * 查看评语
	 */
	@Override
	public void layout_leftClick() {
		String vComment = ((HomeWorkModel) modelObject).vcomment;
		String comment = ((HomeWorkModel) modelObject).comment;
		boolean commentCheck = false;
		if (comment != null && !comment.equals("")) {
			commentCheck = true;
		}
		boolean vCommentCheck = false;
		if (vComment != null && !vComment.equals("")) {
			vCommentCheck = true;
		}
		if (!commentCheck && !vCommentCheck) {
			ToastUtils.showCustomToast(context, "暂无评语");
		}
		else {
			if (commentCheck && !vCommentCheck) {
				showWord();
			}
			else if (!commentCheck && vCommentCheck) {
				showVoice();
			}
			else {
				showComment();
			}
		}
	}
	
	@Override
	public void leftNavClick() {
		if(layout_voiceComment.getVisibility() == View.VISIBLE){
			doneCommentVoice();
			layout_voiceComment.setVisibility(View.GONE);
		}else{
			if (is_firstRead) {
				closeMedia();
				BackPingfen(true);
			}else {
				super.leftNavClick();
			}
		}
	}

	/**
	 * Stops and drops both players and cancels the timer, so the next play builds fresh ones from
	 * idle flags.
	 */
	public void doneCommentVoice(){
		if (comment_splayer != null) {
			comment_splayer.stop();
			comment_splayer = null;
		}
		if (comment_mediaPlayer != null) {
			comment_mediaPlayer.release();
			comment_mediaPlayer = null;
		}
		if (comment_timer != null) {
			comment_timer.cancel();
		}
		isCommentPlay = false;
		isCommentPause = false;
	}
	
	/**
	 * Read-only view of the text comment; when the model has no text comment, the bar stays
	 * editable and the listener labels it.
	 */
	public void showWord() {
		View view = LayoutInflater.from(context).inflate(R.layout.word_comment, null);
		final EditText et_word = (EditText) view.findViewById(R.id.edit_comment);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		final TextView starComment = (TextView) view.findViewById(R.id.starComment);
		if (((HomeWorkModel) modelObject).comment != null) {
			String content = ((HomeWorkModel) modelObject).comment;
			if (content != null && !content.equals("")) {
				et_word.setText(content);
			}
			String star = ((HomeWorkModel) modelObject).star;
			// A missing star shows as 1, and 0 shows no label. Any value must parse as an integer
			// up to the length of star_comment, or parsing or indexing throws.
			int count = 1;
			if (star != null && !star.equals("")) {
				count = Integer.parseInt(star);
			}
			ratingBar.setRating(count);
			ratingBar.setIsIndicator(true);
			starComment.setText(count > 0 ? star_comment[count - 1] : "");
		}
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				int star = (int) rating;
				if (star > 0) {
					// Uses string_comment, not star_comment; a rating of 0 shows the first entry.
					starComment.setText(string_comment[star - 1]);
				}
				else {
					starComment.setText(string_comment[0]);
				}
			}
		});
		BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
		dialog.addView(view).setNegativeButton("", null).show();
	}
	@Override
	public void closeMedia() {
		//关闭涂鸦中的播放的语音
		if(drawViewList != null && drawViewList.size()>0){
			int length = drawViewList.size();
			for (int i = 0; i < length; i++) {
				DrawView view = drawViewList.get(i);
				if(view.splayer != null){
					view = drawViewList.get(i);
					view.splayer.stop();
				}
			}
		}
		super.closeMedia();
	}
	/**
	 * numStars, max and rating all take the same value, so star "4" shows four full stars labelled
	 * star_comment[3]; the string "null" counts as no star.
	 */
	public void showVoice() {
		layout_voiceComment.setVisibility(View.VISIBLE);
		String star = ((HomeWorkModel) modelObject).star;
		if (star != null && !star.equals("") && !star.equals("null")) {
			int star_count = Integer.parseInt(star);
			comment_ratingBar.setNumStars(star_count);
			comment_ratingBar.setMax(star_count);
			comment_ratingBar.setRating(star_count);
			if (star_count > 0) {
				text_comment_lever.setText(star_comment[star_count - 1]);
			}
			else {
				text_comment_lever.setText("");
			}
		}
	}

	/**
	 * Chooser shown when both text and voice exist; each option closes the chooser before opening
	 * its view.
	 */
	public void showComment() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_see_comment, null);
		TextView text_word = (TextView) view.findViewById(R.id.word_controller);
		TextView text_voice = (TextView) view.findViewById(R.id.video_controller);
		final BaseAlertDialog dialog = new BaseAlertDialog(context).builder();
		dialog.addView(view).setNegativeButton("", null).show();
		text_word.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.close();
				showWord();
			}
		});
		text_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.close();
				showVoice();
			}
		});
	}
	@Override
	public String getCid() {
		return null;
	}
	@Override
	public void musicRestart() {
		commentVoicePause();
		AnyEventType type = new AnyEventType("media_pause");
		EventBus.getDefault().post(type);
	}
	@Override
	public void onPageSelected(int positon) {
		super.onPageSelected(positon);
		AnyEventType type = new AnyEventType("media_pause");
		EventBus.getDefault().post(type);
	}
	@Override
	public void onEventMainThread(AnyEventType event) {
		if(event != null && "pause_other_music".equals(event.message)){
			commentVoicePause();
			musicPause();
		}
	}
	/**
	 * Acts only on an open, unpaused session; the MP3 branch checks for null because completion
	 * drops the player.
	 */
	public void commentVoicePause(){
		if(isCommentPlay && !isCommentPause){
			if (comment_voice_state == 1) {
				comment_splayer.pause();
			}
			else if (comment_voice_state > 1 && comment_mediaPlayer != null) {
				comment_mediaPlayer.pause();
			}
			comment_play.setBackgroundResource(R.mipmap.comment_bofang);
			isCommentPause = true;
		}
	}
}
