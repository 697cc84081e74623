/*
 * Shows one shared practice work passed in by intent: it loads the work's details and its comment
 * list from the server, plays the work's Speex recording, and lets the user like it, post comments
 * and, for a teacher, claim it. onCreate runs initView to read the "workId" and "square" extras,
 * then starts two independent requests: getWorkDetails, which builds the photo pager and the
 * teacher evaluation, and getCommentList, which fills the comment list. Both responses write into
 * the shared evaluations list, and either may arrive first. Speex playback goes through
 * playNetVoiceClick, onPlayingSpxVoice and a one-second playTimer whose ticks reach the views
 * through handler. A separate MediaPlayer path (playMusicAction and onCompletion) keeps its own
 * mTimer, progress and times.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.avos.avoscloud.LogUtil;
import com.gauss.recorder.SpeexPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.instrumentpracticeteacher.adapter.WordEvaAdapter;
import com.zenreren.practice.adapter.WorkdetailViewpageAdapter;
import com.zenreren.instrumentpracticeteacher.entity.Evaluation;
import com.zenreren.instrumentpracticeteacher.entity.Square;
import com.zenreren.instrumentpracticeteacher.entity.WorkDetail;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.DipUtil;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the photo pager's page changes, for every clickable view, for
 * MediaPlayer completion and for the SpeexPlayer playback callbacks.
 */
public class SquareDetailsActivity extends BaseBackActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		MediaPlayer.OnCompletionListener, SpeexPlayer.SpeexPlayerListener {

	private final static String TAG = SquareDetailsActivity.class.getSimpleName();
	/**
	 * Holds the live instance: initView sets it and onDestroy clears it. The work-detail callbacks
	 * check it for null before touching the dialog or any view.
	 */
	public static SquareDetailsActivity squareDetailsActivity;

	/**
	 * Message codes for handler. SET_PLAY_BACK restores the play icon, UPDATE_TOTALTIME shows
	 * time, and UPDATE_NOWTIME shows nowTime.
	 */
	private static final int SET_PLAY_BACK = 1;
	private static final int UPDATE_TOTALTIME = 2;
	private static final int UPDATE_NOWTIME = 3;

	/**
	 * Set to true when Speex playback starts and back to false on completion; the play_layout
	 * click branches on it to choose between pause or resume and a fresh start.
	 */
	private boolean isPlaying;
	/**
	 * On the Speex path this holds the seek bar value handed to startPlay; on the MediaPlayer path
	 * it counts elapsed seconds against times.
	 */
	private int progress;
	private int times;

	private BitmapUtils bitmapUtils;
	private Timer mTimer;
	private MediaPlayer mediaPlayer;

	ViewGroup group;
	private ViewPager viewPager;
	private List<ImageView> mImageViews;
	private List<ImageView> imageViews;

	private WorkDetail detail;
	/**
	 * Taken from the "workId" extra and sent as task_id, id or work_id, depending on the request.
	 */
	private String workId;
	private String nowPlayPath; // 正在播放音频的路径
	Square square;
	View tv_btn_right;
	TextView text_nowTime;
	TextView text_totalTime;
	ImageView image_player;
	SeekBar mSeekBar;
	/**
	 * Total Speex duration in whole seconds, set by getTotalTime; the seek handler uses it to turn
	 * the seek bar value into seconds.
	 */
	private int time;
	private TextView tv_zantime;
	private ImageView iv_zan;
	private WordEvaAdapter adapter;

	// 评论次数
	private TextView tv_comment_time;

	private TextView tv_state;
	private Evaluation evaluation_teacher; // 老师评价,只有5星时才显示

	/**
	 * Backing list handed to WordEvaAdapter. It is cleared and refilled in place so the adapter's
	 * reference stays current.
	 */
	private ArrayList<Evaluation> evaluations = new ArrayList<Evaluation>();

	private RelativeLayout layout_input;
	private EditText tv_eva;
	private Button button_send;
	private ListView lv_work_detail_eva;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_details);

		// initView must come first, because it reads workId and square, which both requests below
		// depend on.
		initView();
		getWorkDetails();
		getCommentList();
	}

	public TimerTask playTimeTask;
	public Timer playTimer;
	/**
	 * Elapsed Speex playback seconds. It is reset to 0 on a new start and recomputed from the seek
	 * position after a seek.
	 */
	private int nowTime;

	/**
	 * Starts a new Timer that ticks every 1000 ms after a first 1000 ms delay. The tick runs off
	 * the main thread, so it only posts UPDATE_NOWTIME and bumps nowTime; the handler reads the
	 * field when it processes the message.
	 */
	public void timerNowTime() {
		playTimer = new Timer();

		playTimeTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(UPDATE_NOWTIME);
				nowTime++;
			}
		};

		playTimer.schedule(playTimeTask, 1000, 1000);
	}

	/**
	 * 声明一个Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_PLAY_BACK:
				try {
					image_player.setBackgroundResource(R.drawable.zanting);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case UPDATE_TOTALTIME:
				try {
					// Const.getTimeText formats a whole-second count for display.
					String timeText = Const.getTimeText(time);
					text_totalTime.setText(timeText);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case UPDATE_NOWTIME:
				try {
					String timeText = Const.getTimeText(nowTime);
					text_nowTime.setText(timeText);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tracks whether the comment input panel is shown; the iv_show_eva click flips it, and sending
	 * a comment resets it.
	 */
	private Boolean isEvashow = false;

	/**
	 * Loads the first page of comments (from 0, limit 10) and rebuilds evaluations: teacher
	 * evaluation first when the star is "5", then the server list. It also runs again after a
	 * comment is posted.
	 */
	private void getCommentList() {
		final Dialog dialog = Const.createAnimationDailog(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("task_id", workId);
		params.put("from", "0");
		params.put("limit", "10");

		DataRetrieve.get(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/get-comment-list", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						dialog.show();

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						dialog.dismiss();
						CustomToast.show(SquareDetailsActivity.this,
								R.string.please_check_network);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						dialog.dismiss();
						MyLog.i("yan.comment.list", response.result);

						Gson gson = new Gson();

						try {
							// Parses the "data" array into Evaluations. The TypeToken supplies the
							// generic list type that Gson cannot infer from the erased class.
							ArrayList<Evaluation> arrayList = gson
									.fromJson(
											new JSONObject(response.result)
													.optJSONArray("data")
													.toString(),
											new TypeToken<ArrayList<Evaluation>>() {
											}.getType());
							// The list is cleared only after parsing succeeds, so a malformed body
							// throws earlier and leaves the shown comments intact.
							evaluations.clear();

							if (evaluation_teacher != null) {
								// The list was just cleared, so the size check is true here and
								// the teacher evaluation is added whenever the star is "5".
								if ("5".equals(square.getStar())
										&& (evaluations.size() == 0 || evaluations.get(0) != evaluation_teacher)) {

									LogUtil.log.i(evaluation_teacher.toString());
									evaluations.add(evaluation_teacher);
								}
							}

							evaluations.addAll(arrayList);

							// The adapter is created on the first response only; later reloads
							// just notify it, since it still wraps the same list object.
							if (adapter == null) {
								adapter = new WordEvaAdapter(
										SquareDetailsActivity.this, evaluations);
								lv_work_detail_eva.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * Posts the trimmed input text with comment_type "1". When the reply's error field is 1, it
	 * bumps the local comment count and reloads the list.
	 */
	private void sendCommentList() {
		final Dialog dialog = Const.createAnimationDailog(this);

		RequestParams params = new RequestParams();
		params.addBodyParameter("task_id", workId);
		params.addBodyParameter("content", tv_eva.getText().toString().trim());
		params.addBodyParameter("comment_type", "1");

		DataRetrieve.post(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/comment", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						dialog.show();

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						dialog.dismiss();
						CustomToast.show(SquareDetailsActivity.this,
								R.string.please_check_network);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						dialog.dismiss();
						try {
							int error = new JSONObject(response.result)
									.optInt("error");

							if (1 == error) {
								MyLog.i("yan.sendcomment.list", response.result);

								// The count is stored as a string, so it is parsed, incremented
								// and stored back; for example, "7" becomes "8".
								square.setComment_times((Integer.valueOf(square.getComment_times()) + 1 + ""));
								tv_comment_time.setText(square
										.getComment_times());
								getCommentList();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * Reads the intent extras, binds views and listeners, and shows the counts carried by square.
	 * The photo pager is only cleared here; it is filled once the work detail arrives.
	 */
	private void initView() {

		/**
		 * 去除界面上的认领作业按钮
		 */
		{
			findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		}

		squareDetailsActivity = this;

		isPlaying = false;
		times = 0;

		bitmapUtils = new BitmapUtils(this);

		workId = getIntent().getStringExtra("workId");

		// Dereferenced right below, so the caller must supply the "square" extra.
		square = (Square) getIntent().getSerializableExtra("square");
		text_nowTime = (TextView) findViewById(R.id.time);
		text_totalTime = (TextView) findViewById(R.id.len);
		image_player = (ImageView) findViewById(R.id.play);

		LogUtil.log.i(square.toString());
		// The claim button keeps a click listener but is left GONE here; getWorkDetails may later
		// set it INVISIBLE for unclaimed work.
		tv_btn_right = findViewById(R.id.btn_right);
		tv_btn_right.setClickable(true);
		tv_btn_right.setOnClickListener(this);

		tv_btn_right.setVisibility(View.GONE);

		lv_work_detail_eva = (ListView) findViewById(R.id.lv_work_detail_eva);
		iv_zan = (ImageView) findViewById(R.id.iv_zan_squaredetail);
		tv_zantime = (TextView) findViewById(R.id.tv_zan_time);

		tv_eva = (EditText) findViewById(R.id.tv_eva);
		tv_state = (TextView) findViewById(R.id.tv_state);
		layout_input = (RelativeLayout) findViewById(R.id.layout_input);

		button_send = (Button) findViewById(R.id.button_sendComment);
		button_send.setOnClickListener(this);
		findViewById(R.id.iv_show_eva).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.play_layout).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_show_time)).setText(square.getView_times());
		tv_zantime.setText(square.getZan_times());
		tv_comment_time = (TextView) findViewById(R.id.tv_feed_num);
		tv_comment_time.setText(square.getComment_times());
		// if_zan "1" means the current user has already liked the work, so the filled icon is
		// shown.
		if ("1".equals(square.getIf_zan())) {
			iv_zan.setImageResource(R.drawable.good_2);
		} else {
			iv_zan.setImageResource(R.drawable.good);
		}
		iv_zan.setOnClickListener(this);

		mSeekBar = (SeekBar) findViewById(R.id.play_sb);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking only acts during Speex playback. It stops the player and starts a new
				// one on the same file from the chosen value. For example, value 40 with a 150 s
				// total gives nowTime = 40 * 150 / 100 = 60.
				if (isPlaying && splayer != null) {
					splayer.stop();
					splayer = new SpeexPlayer(nowPlayPath);

					splayer.setSpeexPlayerListener(SquareDetailsActivity.this);
					progress = mSeekBar.getProgress();
					splayer.startPlay(progress);
					nowTime = (int) ((float) progress * time / 100);
					handler.sendEmptyMessage(UPDATE_NOWTIME);
					isPlaying = true;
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

		group = (ViewGroup) findViewById(R.id.tag_viewGroup);
		group.removeAllViews();
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.removeAllViews();

		// Keeps three pages on each side of the current one alive, with 15 px between pages.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(15);
	}

	/**
	 * Dispatches on the clicked view's id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		default:
			break;

		case R.id.back: {
			onBackPressed();
		}
			break;
		case R.id.btn_right: // 认领作业按钮

			// Claiming requires, in order: a login, at least one accepted instrument, a role other
			// than "0" (student) or "1" (not yet certified), ignore_time "0", and a matching
			// instrument. Only then is sendCheckedWork called.
			if (!MainActivity.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// userMap values are untyped, so this entry is cast to a list of maps.
				ArrayList<Map<String, Object>> mList = (ArrayList<Map<String, Object>>) MainActivity.userMap
						.get("instrument_apply_list");

				List<String> instrument_can = getInstruments(mList);

				if (instrument_can == null || instrument_can.size() == 0) {
					CustomToast.show(this, R.drawable.toast_worning, "您尚未认证任何乐器");

				} else {

					String role = MainActivity.userMap.get("role").toString();
					if ("0".equals(role)) {
						CustomToast.show(this, R.drawable.toast_worning,
								"学生不能认领作业");
					} else if ("1".equals(role)) {
						CustomToast.show(this, R.drawable.toast_worning, "您尚未完认证");
					} else {

						if ("0".equals(detail.getIgnore_time())) {
							boolean is_match = false;
							// 乐器是否匹配
							for (int i = 0; i < instrument_can.size(); i++) {

								// Both sides pass through StringBuilder.append, so values of
								// different types compare by their text; for example, an Integer 3
								// matches the string "3".
								if (new StringBuilder().append(
										detail.getInstrument_type()).toString()
										.equals(new StringBuilder().append(
												instrument_can.get(i))
												.toString())) {
									is_match = true;
								}
							}

							if (!is_match) {
								CustomToast.show(this,
										R.drawable.toast_worning, "乐器不匹配");
								return;
							}
							sendCheckedWork();
						} else {
							CustomToast
									.show(this,
											R.drawable.toast_worning,
											"认领作业需要在1小时内完成批改，如1小时内未完成批改，该作业将重新回到广场，且您失去了再次认领该作业的资格");
						}
					}
				}
			}
			break;
		case R.id.play_layout:
			// Three cases. Playing and not paused: pause and cancel the tick timer. Playing and
			// paused: resume with a fresh timer. Not playing: start from detail's mp3. A click
			// before the work detail has loaded does nothing.
			if (isPlaying) {
				if (isPlayPause) {
					splayer.restart();
					timerNowTime();
					isPlayPause = false;
					image_player.setBackgroundResource(R.drawable.pause);
				} else {
					splayer.pause();
					playTimer.cancel();
					isPlayPause = true;
					image_player.setBackgroundResource(R.drawable.zanting);
				}

			} else if (detail != null) {
				String url_path = detail.getMp3();
				// Only a URL containing ".spx" is treated as playable; anything else shows the
				// not-uploaded message.
				if (url_path != null && url_path.contains(".spx")) {
					playNetVoiceClick(url_path);
				} else {
					CustomToast
							.show((Activity) context,
									context.getResources().getString(
											R.string.homework_not_upload));
				}
			}
			break;
		case R.id.iv_zan_squaredetail: {
			doZan();
		}
			break;
		case R.id.iv_show_eva: {
			if (!MainActivity.isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				if (isEvashow) {
					layout_input.setVisibility(View.GONE);
					isEvashow = false;
				} else {
					layout_input.setVisibility(View.VISIBLE);
					isEvashow = true;
				}
			}
		}
			break;
		case R.id.button_sendComment: {
			// If any step in this block throws, the rest of it, including the send, is skipped and
			// the exception is only printed.
			try {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				layout_input.setVisibility(View.GONE);
				isEvashow = false;
				sendCommentList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		}
	}

	/**
	 * Caches the recording under FileHelper.downloadVoicePath using the last URL segment; for
	 * example, ".../a/b/x.spx" becomes downloadVoicePath + "/x.spx". A cached file plays without a
	 * network check; otherwise it is downloaded first and played on success.
	 */
	public void playNetVoiceClick(String url_path) {

		File file = new File(FileHelper.downloadVoicePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		final String[] paths = url_path.split("/");
		final String path = FileHelper.downloadVoicePath + "/"
				+ paths[paths.length - 1];

		boolean isExit = new File(path).exists();

		if (isExit) {
			onPlayingSpxVoice(path);
		} else if (!XutilsHttpClient.isNetWorkAvaiable(context)) {
			CustomToast.show((Activity) context, R.drawable.toast_worning,
					getResources().getString(R.string.please_check_network));
		} else {
			final Dialog dialog = Const.createAnimationDailog(context);
			XutilsHttpClient
					.getInstance(SquareDetailsActivity.this)
					.download(url_path, path, new RequestCallBack<File>() {

						@Override
						public void onStart() {
							dialog.show();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							// A "Not Found" failure message is shown as not uploaded; any other
							// failure is shown as a network playback error.
							if (msg != null && msg.equals("Not Found")) {
								CustomToast
										.show((Activity) context,
												context.getResources()
														.getString(
																R.string.homework_not_upload));
							} else {
								CustomToast
										.show((Activity) context,
												context.getResources()
														.getString(
																R.string.play_error_net));
							}
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							onPlayingSpxVoice(path);
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * Starts Speex playback of a local file from the beginning. It resets nowTime, shows the pause
	 * icon, records the path for later seeks and starts the tick timer.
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

	@Override
	public void playingStoped(String voiceName) {

	}

	/**
	 * Completion callback from the player. The icon change goes through the handler, and the tick
	 * timer is stopped.
	 */
	@Override
	public void playComption() {
		isPlaying = false;
		handler.sendEmptyMessage(SET_PLAY_BACK);
		playTimer.cancel();
	}

	/**
	 * The reported value goes straight onto the seek bar, the same scale that the seek handler
	 * passes back into startPlay.
	 */
	@Override
	public void playProcess(int process) {
		if (mSeekBar != null) {
			mSeekBar.setProgress(process);
		}
	}

	/**
	 * Accepted only while the seek bar is below 2, near the start. Milliseconds become seconds
	 * plus one; for example, 125400 gives 125 + 1 = 126. A message is posted only when the value
	 * changes.
	 */
	@Override
	public void getTotalTime(long peroid) {
		if (mSeekBar != null && mSeekBar.getProgress() < 2) {
			int totalTime = (int) peroid / 1000 + 1;
			if (totalTime != time) {
				time = totalTime;
				handler.sendEmptyMessage(UPDATE_TOTALTIME);
			}
		}
	}

	/**
	 * True between a pause and the following resume on the play_layout click.
	 */
	private boolean isPlayPause = false;
	private SpeexPlayer splayer;

	/**
	 * Claims the work for the current teacher. errno "user_not_login" shows a toast and opens
	 * login; error "1" reports success; errno "has_claimed" reports that someone else holds it. A
	 * failed request shows nothing.
	 */
	private void sendCheckedWork() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("work_id", workId);

		DataRetrieve.post(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/teacher-claim-work", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {

							String error2 = new JSONObject(response.result)
									.optString("errno");
							if ("user_not_login".equals(error2)) {
								CustomToast.show(SquareDetailsActivity.this,
										R.drawable.toast_worning, "尚未登陆");
								Intent intent = new Intent(
										SquareDetailsActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
							if ("1".equals(new JSONObject(response.result)
									.optString("error"))) {

								CustomToast.show(SquareDetailsActivity.this,
										R.drawable.toast_worning, "认领成功");
							} else if ("has_claimed"
									.equals(new JSONObject(response.result)
											.optString("errno"))) {
								CustomToast.show(SquareDetailsActivity.this,
										R.drawable.toast_worning, "该作业已被认领");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.log.i("result");
					}
				});
	}

	/**
	 * 获取老师已通过认证的乐器id列表
	 * 
	 * @param mList
	 * @return
	 */
	private List<String> getInstruments(ArrayList<Map<String, Object>> mList) {
		List<String> mInstruments = new ArrayList<String>();
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				Map<String, Object> ins = mList.get(i);
				// Keeps only entries whose is_accept reads "1", collecting their instrument_id as
				// text.
				if ("1".equals(ins.get("is_accept").toString())) {
					mInstruments.add(ins.get("instrument_id").toString());
				}
			}

		}
		return mInstruments;

	}

	/**
	 * 点赞
	 */
	protected void doZan() {

		if (!MainActivity.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (square != null) {

				String if_zan = square.getIf_zan();
				// A request is sent only when the work is not yet liked. A reply with error 1 and
				// an errno other than "is_zaned" marks it liked locally and raises the count; for
				// example, "12" becomes "13".
				if (!"1".equals(if_zan)) {

					String task_id = square.getTask_id();

					RequestParams params = new RequestParams();
					params.addBodyParameter("task_id", task_id);

					DataRetrieve.post(context, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/zan", params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									LogUtil.log.i("onFailure");
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> response) {
									try {
										JSONObject result = new JSONObject(
												response.result);
										String error = result
												.optString("errno");
										if (result.optInt("error") == 1
												&& !"is_zaned".equals(error)) {
											square.setIf_zan("1");
											String zan_time = square
													.getZan_times();
											int zan_time_int = Integer
													.valueOf(zan_time);
											square.setZan_times(++zan_time_int
													+ "");
											iv_zan.setImageResource(R.drawable.good_2);
											tv_zantime
													.setText(square
															.getZan_times());

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (splayer != null) {
			splayer.stop();
			splayer = null;
		}
		finish();
	}

	/**
	 * 播放
	 * 
	 * @param filePath
	 */
	protected void playMusicAction(String filePath) {
		MyLog.v(TAG, "playMusicAction() : filePath = " + filePath);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		mediaPlayer = MediaPlayer.create(this, Uri.parse(filePath));
		if (mediaPlayer == null) {
			((ImageView) findViewById(R.id.play))
					.setBackgroundResource(R.drawable.zanting);
			isPlaying = false;
			return;
		}

		// 获取播放时长（秒）
		times = mediaPlayer.getDuration() / 1000;
		progress = 0;

		MyLog.v(TAG, "times = " + times);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.start();
		mSeekBar.setProgress(0);
		String timeText = Const.getTimeText(times);
		((TextView) findViewById(R.id.len)).setText(timeText);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Ticks are skipped while a player exists but is paused, so progress does not
				// advance during a pause. The task cancels itself once times is 0 or progress
				// passes times.
				if (mediaPlayer == null || mediaPlayer.isPlaying()) {
					if (times == 0 || progress > times) {
						this.cancel();
					} else {
						progress += 1;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mSeekBar.setProgress(progress * 100 / times);
								String timeText = Const.getTimeText(progress);
								((TextView) findViewById(R.id.time))
										.setText(timeText);
							}
						});
					}
				}
			}
		}, 1000, 1000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != null) {
			mp.release();
			mediaPlayer = null;
			((ImageView) findViewById(R.id.play))
					.setBackgroundResource(R.drawable.zanting);
			isPlaying = false;
			times = 0;
			mSeekBar.setProgress(times);

			((TextView) findViewById(R.id.len)).setText("0:00");
			((TextView) findViewById(R.id.time)).setText("0:00");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Any MediaPlayer playback is ended when leaving the screen; the Speex player is stopped
		// instead in onBackPressed and onDestroy.
		onCompletion(mediaPlayer);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared first so that work-detail callbacks arriving after this point skip the dialog
		// and views.
		squareDetailsActivity = null;
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (splayer != null) {
			splayer.stop();
			splayer = null;
		}
		if (playTimer != null) {
			playTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Without a network it only shows a toast. Otherwise it fetches the work detail by uid, status
	 * "0" and id.
	 */
	private void getWorkDetails() {

		if (!XutilsHttpClient.isNetWorkAvaiable(this)) {
			CustomToast.show(this, R.drawable.toast_worning,
					getResources().getString(R.string.please_check_network));
			return;
		} else {

			final Dialog dialog = Const.createAnimationDailog(this);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", String.valueOf(MainActivity.uid));
			param.put("status", "0");
			param.put("id", workId);
			DataRetrieve.get(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/task/work-detail", param,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							MyLog.v(TAG, "onStart()");
							if (squareDetailsActivity != null) {
								dialog.show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MyLog.v(TAG, "onFailure() : msg = " + msg);
							if (squareDetailsActivity != null) {
								dialog.dismiss();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (squareDetailsActivity != null) {
								dialog.dismiss();
								try {

									JSONObject obj = new JSONObject(
											responseInfo.result);

									// 有批改评语时生成老师评价
									if (!TextUtils.isEmpty(square.getComment())) {
										evaluation_teacher = new Evaluation();
										evaluation_teacher
												.setContent(obj.getJSONObject(
														"data").optString(
														"comment"));
										evaluation_teacher
												.setUser_head_icon("http://");
										evaluation_teacher
												.setUser_name(obj.getJSONObject(
														"data").optString(
														"teacher_name"));
									}

									// Whichever request finishes first, the teacher evaluation
									// appears once at the top. If this response comes first, it is
									// inserted at 0, and getCommentList later clears the list and
									// re-adds it. If comments come first, it is inserted ahead of
									// them here.
									if (evaluations != null) {
										if ("5".equals(square.getStar())
												&& evaluation_teacher != null) {
											evaluations.add(0,
													evaluation_teacher);
											if (adapter != null) {
												adapter.notifyDataSetChanged();
											}
										}
									}

									Gson gson = new Gson();
									// detail is parsed whenever data is present, but the views
									// below are filled only when error is 1.
									if (obj.optJSONObject("data") != null) {
										detail = gson.fromJson(obj
												.optJSONObject("data").toString(),
												WorkDetail.class);
									}
									if (obj.optInt("error") == 1) {

										((TextView) findViewById(R.id.title))
												.setText("详情");

										// 发起者头像
										bitmapUtils
												.configDefaultLoadingImage(R.drawable.default_head);
										bitmapUtils
												.configDefaultLoadFailedImage(R.drawable.default_head);
										bitmapUtils
												.display(
														findViewById(R.id.iv_square_detail_icon),
														detail.getHead_icon());
										((TextView) findViewById(R.id.tv_name))
												.setText(detail
														.getStudent_name());

										// Builds one page view and one 8 dp indicator dot per
										// original photo; the first dot starts selected.
										imageViews = new ArrayList<ImageView>();
										mImageViews = new ArrayList<ImageView>();
										for (int i = 0; i < detail
												.getPhoto_arr_origin().size(); i++) {
											ImageView drawView = new ImageView(
													SquareDetailsActivity.this);
											drawView.setLayoutParams(new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.WRAP_CONTENT,
													ViewGroup.LayoutParams.WRAP_CONTENT));
											drawView.setBackgroundResource(R.drawable.listitem_bg);
											drawView.setPadding(1, 1, 1, 1);
											mImageViews.add(drawView);
										}
										// 添加标签
										for (int q = 0; q < detail
												.getPhoto_arr_origin().size(); q++) {
											ImageView lable = new ImageView(
													SquareDetailsActivity.this);
											lable.setLayoutParams(new ViewGroup.LayoutParams(
													DipUtil.getIntDip(8),
													DipUtil.getIntDip(8)));
											imageViews.add(lable);

											if (q == 0) {
												imageViews
														.get(q)
														.setBackgroundResource(
																R.drawable.ic_point_p);
											} else {
												imageViews
														.get(q)
														.setBackgroundResource(
																R.drawable.ic_point_n);
											}

											group.addView(imageViews
													.get(q));
											// Shifts the dot group 10 px on every pass, so n
											// photos move it 10 * n px.
											group.offsetLeftAndRight(10);
										}

										viewPager
												.setAdapter(new WorkdetailViewpageAdapter(
														SquareDetailsActivity.this,
														mImageViews,
														detail.getPhoto_arr_origin().toArray(new String[0])));
										viewPager
												.setOnPageChangeListener(SquareDetailsActivity.this);

										// Maps work_status to the state label: not_claim, claimed
										// (with the teacher name or an empty name) and corrected.
										if ("not_claim".equals(detail
												.getWork_status())) {
											tv_state.setText(R.string.not_claim);

											((TextView) findViewById(R.id.btn_right))
													.setText("认领作业");

											((TextView) findViewById(R.id.btn_right))
													.setVisibility(View.INVISIBLE);

										} else if ("claimed".equals(detail
												.getWork_status())) {
											String s = TextUtils.isEmpty(detail
													.getTeacher_name()) ? ""
													: detail.getTeacher_name();
											String text = new StringBuilder()
													.append(s).append("已认领")
													.toString();
											tv_state.setText(text);
										} else if ("corrected".equals(detail
												.getWork_status())) {
											tv_state.setText(new StringBuilder()
													.append(detail
															.getTeacher_name())
													.append("已批改作业")
													.toString());
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Highlights the selected page's dot and resets every other dot; for example, with four dots
	 * and position 2, dot 2 gets ic_point_p and dots 0, 1 and 3 get ic_point_n.
	 */
	@Override
	public void onPageSelected(int position) {
		// 将 黄色的点映射到跟当前的positon下标一样
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(position).setBackgroundResource(
					R.drawable.ic_point_p);
			if (position != i) {
				imageViews.get(i).setBackgroundResource(
						R.drawable.ic_point_n);
			}
		}
	}
}
