/*
 * Shows one homework or course entry fetched from the server as swipeable score pages, and lets
 * the teacher play its audio, record a Speex voice reply, forward it to a send screen, or email
 * the score. About one second after creation, getCourseDetails loads the entry into the static
 * resultMap, which the play, send and email handlers then read. Playback takes one of two paths,
 * chosen by whether uploadVoiceFile holds a local recording path: a SpeexPlayer for the recording,
 * or a MediaPlayer for the remote mp3 cached on disk. Timer threads count seconds and hand display
 * updates to the main thread through the handler or runOnUiThread.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.zenreren.instrumentpracticeteacher.adapter.WorkPageAdapter;
import com.zenreren.practice.modle.FileUploadModel;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.DipUtil;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.practice.utily.Utily;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.CheckPasswordDialog;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;
import com.zenreren.practice.view.DrawView;
import com.zenreren.instrumentpracticeteacher.widget.SendEmailDialog;
import com.zenreren.instrumentpracticeteacher.widget.SendEmailDialog_modify;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, page changes, MediaPlayer completion and
 * SpeexPlayer progress, so all of those callbacks update the same playback fields.
 */
public class CheckHomeworkDetailsActivity extends BaseBackActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, MediaPlayer.OnCompletionListener ,SpeexPlayer.SpeexPlayerListener{
	
	private static final String TAG = CheckHomeworkDetailsActivity.class.getSimpleName();

	/**
	 * Values for the "type" extra; in this code only TYPE_COURSE changes behaviour, by wiring the
	 * email button and opening the collected notice when the entry is not collected.
	 */
	public static final int TYPE_WORK=0;
	public static final int TYPE_COURSE=1;
	public static final int TYPE_SELF_HISTORY=2;
	
	private int type;
	

	/**
	 * Path of the Speex file being played, kept so that a seek can rebuild the player on the same
	 * file.
	 */
	private String nowPlayPath;
	private boolean isPlaying;
	private String instrument_type;
	private String status;
	
	private String comment;
	
	private RelativeLayout layout_recode;
	private RelativeLayout layout_bottom;
	private ImageView image_delete;
	private ImageView image_done;
	private TextView text_voiceTime;
	/**
	 * A non-empty file_sd_path here marks that a local recording exists; every playback branch
	 * checks it to choose SpeexPlayer over the mp3.
	 */
	private FileUploadModel uploadVoiceFile;
	private LinearLayout layout_voice;
	private boolean isChecking;
	private boolean isIgnored;
	private MediaPlayer preparePlayer;
	private TextView text_player;

	private ImageView image_player;
	private TextView text_nowTime;
	private TextView text_toTalTime;
	/**
	 * Seconds counter with two uses: the elapsed length of a recording (startRadios) and the total
	 * length of a Speex playback (getTotalTime); playingStopped and startRadios reset it to zero.
	 */
	private int time;
	/**
	 * Elapsed seconds of Speex playback, advanced by the play timer.
	 */
	private int nowTime;
	/**
	 * True while playback is started but paused, so a tap on the play control resumes instead of
	 * restarting.
	 */
	private boolean isPlayPause=false;
	/**
	 * Set by onPause when it paused active playback, so that onResume resumes only what it paused
	 * itself.
	 */
	private boolean resumeAfterPause;
	
	private SpeexPlayer splayer;
	private MediaPlayer mediaPlayer;
	/**
	 * Length of the mp3 in whole seconds; 0 means no mp3 is loaded, and it stops the play timer's
	 * progress updates.
	 */
	private int times;
	/**
	 * For mp3 playback, elapsed seconds driven by the play timer; a Speex seek also stores the
	 * seek bar percent here.
	 */
	private int progress;
	
	private TextView btnSend = null;
	
	private View commentView;
	private PopupWindow commentPopupWindow;
	
	private String workId;
	
	public BitmapUtils bitmapUtils;
	
	public Timer mTimer;
	public TimerTask mTimeTask;
	
	public Timer playTimer;
	public TimerTask playTimeTask;
	
	/**
	 * Static handle set in onCreate and cleared first in onDestroy; network callbacks check it for
	 * null so they skip dialogs and views after the activity is gone.
	 */
	public static CheckHomeworkDetailsActivity checkHomeworkDetailsActivity;
	/**
	 * Parsed course-detail response, static and shared with the click and email handlers, which
	 * all read its "data" map; it is null until the request succeeds and again after onDestroy.
	 */
	public static Map<String,Object> resultMap;
	
	private List<Map<String, Object>> dataList;
	private List<DrawView> mImageViews;
	private List<ImageView> imageViews;
	private ViewGroup group;
	private ViewPager viewPager;
	private boolean isMoving;
	private SeekBar mSeekBar;

	private boolean isConnected;

	/**
	 * Message codes for handler, posted from timer threads so that view changes happen on the main
	 * thread.
	 */
	private static final int TIME_CANCLE = 3;
	private static final int UPDATE_TOTALTIME = 4;
	private static final int UPDATE_NOWTIME = 5;
	private static final int UPDATE_VOICE_TIME = 6;
	private static final int SET_PLAY_BACK = 7;
	
    /**
     * Passed to WorkPageAdapter when the pages are built; it is only ever assigned false here, so
     * the adapter receives false.
     */
    private boolean optionEnable;
	private String fileName;
	private String filePath;
	private SpeexRecorder recorderInstance;
	
   /**
    * Bound to the main thread's looper, since the activity is built there. Each case formats its
    * seconds field with Const.getTimeText when the message is handled, so the label shows the
    * latest value rather than the value at posting.
    */
   Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
	
			case SET_PLAY_BACK:
				image_player.setBackgroundResource(R.drawable.zanting);
				break;
			case UPDATE_NOWTIME:
				text_nowTime.setText(Const.getTimeText(nowTime));
				break;
			case UPDATE_TOTALTIME:
				String time_7_Time = Const.getTimeText(time);
				text_toTalTime.setText(time_7_Time);
				break;
			case UPDATE_VOICE_TIME:
				text_voiceTime.setText(Const.getTimeText(time));
				break;
			// Cancelling through the handler stops the recording-length timer from the main
			// thread.
			case TIME_CANCLE:
				if (mTimer != null) {
					mTimer.cancel();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Finishes this screen when the "com.homework.finish" broadcast arrives; it is registered at
	 * the end of onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receive=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.v(TAG, "onCreate");
		setContentView(R.layout.check_homework_details);
		btnSend = (TextView) findViewById(R.id.btn_right);
		btnSend.setText(R.string.send);
		btnSend.setOnClickListener(this);
		btnSend.setVisibility(View.GONE);
		checkHomeworkDetailsActivity = this;
		
		isMoving = false;
		isPlaying = false;
		isChecking = false;
		isIgnored = false;
		
		times=0;

		bitmapUtils = new BitmapUtils(this);
		
		Intent intent = getIntent();
		// Without a launch intent the screen closes, and none of the views, listeners or the
		// receiver are set up.
		if (intent == null) {
			finish();
		} else {
			    layout_recode = (RelativeLayout) findViewById(R.id.layout_VoiceRecode);
		    	image_delete=(ImageView) findViewById(R.id.image_delete);
		    	image_done=(ImageView) findViewById(R.id.image_done);
		    	text_voiceTime=(TextView) findViewById(R.id.text_voiceTime);	
		    	image_delete.setOnClickListener(this);
		    	image_done.setOnClickListener(this);
		    	
		    	text_player=(TextView) findViewById(R.id.text_play);
		    	text_nowTime=(TextView) findViewById(R.id.now_time);
		    	text_toTalTime=(TextView) findViewById(R.id.total_time);
		    	layout_bottom=(RelativeLayout) findViewById(R.id.buttom);
		    	layout_voice =(LinearLayout) findViewById(R.id.layout_recode);
		    	image_player=(ImageView) findViewById(R.id.play);
		    	layout_voice.setOnClickListener(this);
		    	
			workId = intent.getStringExtra("workId");
			status = intent.getStringExtra("status");
			this.instrument_type = intent.getStringExtra("instrument_type");
			this.type=intent.getIntExtra("type", TYPE_WORK);
			
			// The "collected" extra defaults to true, so the notice screen opens only when a
			// caller explicitly passes false.
			isConnected=intent.getBooleanExtra("collected", true);
			isIgnored=intent.getBooleanExtra("isIgnored", false);

			if (type==TYPE_COURSE) {
				findViewById(R.id.send_email).setOnClickListener(this);
				if (!isConnected) {
					
					Intent confirm = new Intent();
					confirm.setClass(this, CollectedNoticeActivity.class);
					startActivity(confirm);

				}
				optionEnable=false;
				
			}
			findViewById(R.id.back).setOnClickListener(this);
			findViewById(R.id.play_layout).setOnClickListener(this);
			mSeekBar=(SeekBar) findViewById(R.id.play_sb);
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

					// A non-empty local path means the recording is what plays, so the seek goes
					// through SpeexPlayer; otherwise it goes to the MediaPlayer.
					if (uploadVoiceFile != null && uploadVoiceFile.file_sd_path != null&& !uploadVoiceFile.file_sd_path.equals("")) {
						if (isPlaying&&splayer!=null) {

							// restart the local recording from the chosen position (percent)
							splayer.stop();
							// The Speex player is recreated rather than repositioned. The shown
							// elapsed time is derived from the percent: with the bar at 50 and
							// time 40 s, nowTime becomes 20.
							splayer=new SpeexPlayer(nowPlayPath);
							splayer.setSpeexPlayerListener(CheckHomeworkDetailsActivity.this);
							progress = mSeekBar.getProgress();
							splayer.startPlay(progress);
							nowTime=(int) ((float)progress*time/100.0f);
							handler.sendEmptyMessage(UPDATE_NOWTIME);
							isPlaying=true;
						}
						

						
					} else {
						if (isPlaying&&mediaPlayer!=null) {
							
							// Converts the bar percent to seconds and then to milliseconds for
							// seekTo: with times 200 and the bar at 25, progress becomes 50 and
							// playback jumps to 50000 ms. The play timer keeps counting from this
							// progress.
							progress = times*mSeekBar.getProgress()/100;
							mediaPlayer.seekTo(progress*1000);	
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

			// load the course details after a short delay
			new Timer().schedule(new TimerTask() {

						@Override
						public void run() {
							// The timer fires on its own thread, so the request and its dialog are
							// started through runOnUiThread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									CheckHomeworkDetailsActivity.this.getCourseDetails(0, 100);
									CheckHomeworkDetailsActivity.this.optionEnable=false;
								}
							});
						}
					}, 1000);


			IntentFilter itfilter=new IntentFilter();
			itfilter.addAction("com.homework.finish");
			registerReceiver(receive, itfilter);

			
		}
	}
	/**
	 * Replaces any running play timer with one that ticks every second after a one-second delay.
	 * For a recording, each tick posts nowTime and then increments it, so the label trails the
	 * counter by one tick. For an mp3, each tick advances progress while the player plays and sets
	 * the bar to progress*100/times, e.g. 30 of 120 seconds gives 25. Once progress passes times,
	 * or times is 0, the task cancels itself. While the MediaPlayer is paused neither branch runs,
	 * so the count holds.
	 */
	public void timerNowTime() {
		if (playTimer != null) {
			playTimer.cancel();
		}
		playTimer = new Timer();
        playTimeTask = new TimerTask() {
			@Override
			public void run() {
				if (uploadVoiceFile != null && uploadVoiceFile.file_sd_path != null&&!uploadVoiceFile.file_sd_path.equals("")) {
					handler.sendEmptyMessage(UPDATE_NOWTIME);
					nowTime++;
				} else if (mediaPlayer == null || mediaPlayer.isPlaying()) {
					if (times!=0&&progress<=times) {
						progress++;
						// The seek bar and label are set on the main thread because this task runs
						// on the Timer thread.
						runOnUiThread(new Runnable() {
							public void run() {
								mSeekBar.setProgress(progress*100/times);
								text_nowTime.setText(Const.getTimeText(progress));
							}
						});
					}else{
						cancel();
					}
				}
			}
		};
		playTimer.schedule(playTimeTask, 1000, 1000);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Entering record mode stops any playback first, then plays the ready cue; recording
		// itself starts only after the cue completes.
		case R.id.layout_recode:
			layout_recode.setVisibility(View.VISIBLE);
				playingStopped();
				prepareToRecode();
				layout_bottom.setVisibility(View.GONE);
			break;
		// Discards the take in progress: the recorder is told to stop and the length timer is
		// cancelled, while uploadVoiceFile keeps whatever it held before.
		case R.id.image_delete:
			
			try {
				layout_recode.setVisibility(View.GONE);
				if (recorderInstance!=null) {
					recorderInstance.setRecording(false);
				}
				handler.sendEmptyMessage(TIME_CANCLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			layout_bottom.setVisibility(View.VISIBLE);
			break;
		// Keeps the take: doneRadios points uploadVoiceFile at the new file, which switches the
		// play control to the Speex path and reveals the send button.
		case R.id.image_done:
	
			try {
				layout_recode.setVisibility(View.GONE);					
				doneRadios();
				btnSend.setText(context.getResources().getString(R.string.send));
				btnSend.setVisibility(View.VISIBLE);
				
				text_player.setText(context.getResources().getString(R.string.my_instrument));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			layout_bottom.setVisibility(View.VISIBLE);
			break;

		case R.id.back:
			onBackPressed();
			break;

		// The send screen needs book_id from the loaded details, so the tap does nothing until
		// resultMap is set; playback is stopped before leaving.
		case R.id.btn_right:
				if (resultMap == null) {
					break;
				}
				playingStopped();
				Intent intent = new Intent();
				String book_id=((Map<String, Object>)resultMap.get("data")).get("book_id").toString();
				intent.setClass(this, SendWorkActivity.class);
				intent.putExtra("book_id", book_id);
				intent.putExtra("courses_id", this.workId);	
				intent.putExtra("voice_file", uploadVoiceFile);
				intent.putExtra("instrument_type", this.instrument_type);
				startActivity(intent);
			break;

	// With playback active, the tap toggles pause and resume on whichever player is in use;
	// resuming a recording also starts a new play timer, because pausing cancelled it. With
	// nothing playing, it starts the recording if one exists, otherwise the server mp3.
	case R.id.play_layout:
		
		boolean isLocalFile = false;
		if (uploadVoiceFile != null && uploadVoiceFile.file_sd_path != null&& !uploadVoiceFile.file_sd_path.equals("")) {
			isLocalFile=true;
		}
		if (isPlaying) {
			
			if (isPlayPause) {
				if (isLocalFile) {
					splayer.restart();
					timerNowTime();
				}else {
					mediaPlayer.start();
				}
				isPlayPause=false;
				image_player.setBackgroundResource(R.drawable.pause);
			}else{
				if (isLocalFile) {
					splayer.pause();
					playTimer.cancel();
				}else {
					mediaPlayer.pause();
				}
				isPlayPause=true;
				 image_player.setBackgroundResource(R.drawable.zanting);
			}
		}else {
			
			if (isLocalFile) {
				
				 onPlayingSpxVoice(uploadVoiceFile.file_sd_path);
			}else {
				String url_path = resultMap == null ? null : (String) ((Map<String, Object>)resultMap.get("data")).get("mp3");
				// A missing URL, including before the details load, or one without ".mp3" shows
				// the video_file_exit_demo message instead of playing.
				if  (null == url_path || !url_path.contains(".mp3")) {
					CustomToast.show((Activity)context, context.getResources().getString(R.string.video_file_exit_demo));					
				}else {
					playNetVoiceClick(url_path);	
				}
			}
		}
		break;
	case R.id.send_email:
		doTypeCourseSendEmail();
		break;
	}
	}


	
	
	/**
	 * Stops both players and both timers and zeroes the Speex time counters, so the next playback
	 * or recording starts from zero. The players are stopped, not released; onPlayMp3Voice and
	 * onDestroy release the MediaPlayer.
	 */
	public void playingStopped() {
		isPlaying = false;
		if (splayer!=null) {
			splayer.stop();
		}
		
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		if (playTimer != null) {
			playTimer.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		nowTime=0;
		time=0;
	}

	// plays the "ready" cue, then starts recording when it finishes
	public void prepareToRecode(){
		
		 // Releases a cue player left from an earlier tap, so only one is held at a time.
		 if (preparePlayer!=null) {
			 preparePlayer.release();
		 }
		 preparePlayer=MediaPlayer.create(context, R.raw.ready);
		 preparePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// The delete and done icons appear only once recording begins.
				preparePlayer.stop();
				image_delete.setVisibility(View.VISIBLE);
				image_done.setVisibility(View.VISIBLE);
				
				startRadios();

			}
		});
		preparePlayer.start();
	}

	/**
	 * Starts a one-second timer that shows and counts the recording length, then records to a new
	 * file named by a random UUID with a .spx extension, so each take gets its own file. The
	 * recorder runs on its own thread and is switched on after the thread starts; setting the same
	 * flag to false stops it in doneRadios or on delete.
	 */
	public void startRadios(){
		
				time=0;
				mTimer = new Timer();
				mTimeTask = new TimerTask() {
					@Override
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
				filePath = new StringBuilder().append(FileHelper.getVoiceFilePath()).append(fileName).append(".spx").toString();
				recorderInstance = new SpeexRecorder(filePath);
				
				Thread th=new Thread(recorderInstance);
		  		
		  		th.start();
		  		recorderInstance.setRecording(true);
		
	}
	/**
	 * Stops the length timer and the recorder, and makes uploadVoiceFile describe the new local
	 * file as not yet uploaded, clearing any URL from an earlier upload.
	 */
	public void doneRadios(){
		handler.sendEmptyMessage(TIME_CANCLE);
		
		 if (recorderInstance!=null) {
			 recorderInstance.setRecording(false);				
		}
		 if (uploadVoiceFile == null) {
				uploadVoiceFile = new FileUploadModel();
			}
			uploadVoiceFile.file_sd_path = filePath;
			uploadVoiceFile.file_url_path = null;
			uploadVoiceFile.isUploadSuccess = false;

	}

	private void doTypeCourseSendEmail() {
		SendEmail_Click();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Playback and the ready cue are stopped, and the cue player is released before finishing.
		playingStopped();
		if (preparePlayer!=null) {
			preparePlayer.stop();
			preparePlayer.release();
			preparePlayer=null;
		}

		finish();
	}
	
	// plays a cached copy of the remote mp3, downloading it first if needed
	public void playNetVoiceClick(final String url_path) {

			String path;
			File file = new File(FileHelper.downloadVoicePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			// The cache name is the MD5 of the URL, so the same URL maps to the same file and a
			// later play skips the download.
			path = new StringBuilder().append(FileHelper.downloadVoicePath)
					.append("/").append(MD5.getMD5(url_path)).append(".mp3")
					.toString();
		
			File newFile = new File(path);
			boolean isExit = false;
			if (newFile.exists()) {
				isExit = true;
			}

			
		
		
		if (isExit) {
			onPlayMp3Voice(path);
		} else {

			// Downloads only when a network is available; otherwise a warning toast is shown and
			// nothing plays.
			if (!XutilsHttpClient.isNetWorkAvaiable(context)) {
				CustomToast.show((Activity)context, R.drawable.toast_worning, getResources()
							.getString(R.string.please_check_network));
			} else {
			final Dialog dialog = Const.createAnimationDailog(context);
			final String finpath=path;
			XutilsHttpClient
					.getInstance(CheckHomeworkDetailsActivity.this).download(
							url_path, path, new RequestCallBack<File>() {

								@Override
								public void onStart() {
						
									dialog.show();
								
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									onPlayMp3Voice(finpath);
									dialog.dismiss();
								
								}

								@Override
								public void onLoading(long total, long current,boolean isUploading) {
									if (current == total) {
										
									}
								}

								@Override
								public void onFailure(HttpException error,String msg) {
									dialog.dismiss();
									
									// A failure message of "Not Found" picks one of two messages
									// by status, "3" or any other; every other failure shows the
									// network playback error.
									if (msg!=null&&msg.equals("Not Found")) {
										if (status!=null&&status.equals("3")) {
											CustomToast.show((Activity)context, context.getResources()
													 .getString(R.string.video_file_exit_demo));
										}else
											CustomToast.show((Activity)context, context.getResources()
												 .getString(R.string.homework_not_upload));
									}else
										CustomToast.show((Activity)context, context.getResources()
										.getString(R.string.play_error_net));
								
								}
							});
			}
		}
	}

	/**
	 * Starts the recording from its beginning and starts the play timer; this activity receives
	 * the player's progress, total-time and completion callbacks.
	 */
	public void onPlayingSpxVoice(String path) {
		nowTime=0;
		image_player.setBackgroundResource(R.drawable.pause);
		nowPlayPath = path;
		splayer=new SpeexPlayer(path);
		splayer.setSpeexPlayerListener(this);
		splayer.startPlay(0);
		isPlaying=true;
		timerNowTime();
	}
	
	
	
	@Override
	public void playingStoped(String voiceName) {

	}

	/**
	 * Runs when Speex playback ends: it clears the playing flag, restores the play icon through
	 * the handler and stops the play timer, which must be non-null; timerNowTime sets it when
	 * playback starts.
	 */
	@Override
	public void playComption() {
		isPlaying=false;
		handler.sendEmptyMessage(SET_PLAY_BACK);
		playTimer.cancel();
	}

	/**
	 * Speex progress is written straight into the seek bar as its percent.
	 */
	@Override
	public void playProcess(int process) {
		if (mSeekBar!=null) {
			mSeekBar.setProgress(process);		
		}
		
	}

	/**
	 * The total is accepted only while the bar is below 2 percent, near the start. Milliseconds
	 * become whole seconds plus one: 4500 gives 5, and 4000 also gives 5. The label refreshes only
	 * when the value changes.
	 */
	@Override
	public void getTotalTime(long periud) {
		if (mSeekBar!=null&&mSeekBar.getProgress()<2) {
			int periudTime = (int)periud/1000+1;
			if (periudTime!=time) {
				time=periudTime;
				handler.sendEmptyMessage(UPDATE_TOTALTIME);
			}
		}
	}

	/**
	 * Prepares synchronously and then starts, so the duration is known right after; the play timer
	 * is rebuilt and any previous MediaPlayer is released. Any failure while opening or preparing
	 * clears the playing flag and shows the network playback error.
	 */
	public void onPlayMp3Voice(final String path) {
		
		try {
			isPlaying=true;
			if (playTimer!=null) {
				playTimer.cancel();
				playTimer=null;
			}
			playTimer=new Timer();
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			// Both branches set the same data source; a .wav path additionally resets the fresh
			// player first.
			if(path.contains(".wav")){
				mediaPlayer.reset();  
				mediaPlayer.setDataSource(path);
			}else{
				mediaPlayer.setDataSource(path);
			}
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			// Whole seconds, truncated: 125400 ms gives 125.
			times=mediaPlayer.getDuration()/1000;
			progress=0;
			mediaPlayer.setOnCompletionListener(CheckHomeworkDetailsActivity.this);
			mSeekBar.setProgress(0);
			String toTalTime=Const.getTimeText(times);
			text_toTalTime.setText(toTalTime);
			timerNowTime();
			image_player.setBackgroundResource(R.drawable.pause);
		} catch (Exception e) {
			e.printStackTrace();
			isPlaying=false;
			CustomToast.show((Activity)context, context.getResources().getString(R.string.play_error_net));
		}
	}

	/**
	 * Only the playing flag and the icon change here; the play timer is left as it is.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		isPlaying=false;
		handler.sendEmptyMessage(SET_PLAY_BACK);
		
		
	}
	
	 /**
	  * Resumes playback only when onPause paused it and it is still paused; the flag is cleared
	  * either way.
	  */
	 protected void onResume() {
		 super.onResume();
		 if (resumeAfterPause && isPlaying && isPlayPause) {
			 onClick(findViewById(R.id.play_layout));
		 }
		 resumeAfterPause = false;
	 };
	 
	 /**
	  * Active playback is paused through the same click path as the play control and marked for
	  * resuming; when nothing is playing, onCompletion restores the play icon.
	  */
	 protected void onPause() {
		 if (isPlaying && !isPlayPause) {
			 resumeAfterPause = true;
			 onClick(findViewById(R.id.play_layout));
		 } else if (!isPlaying) {
			 onCompletion(mediaPlayer);
		 }
		 super.onPause();
	 };
	 
	@Override
	protected void onDestroy() {
		// Cleared first, so that pending network callbacks see null and leave the views alone.
		checkHomeworkDetailsActivity = null;

		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
		}
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (playTimer != null) {
			playTimer.cancel();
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
		if (receive!=null) {
        	unregisterReceiver(receive);
        	
        }
		resultMap=null;
		super.onDestroy();
	}

	/**
	 * Requests the course entry by GET, with from, limit and id as query parameters, and stores
	 * the parsed response in resultMap. An "error" of 1 builds one DrawView page and one indicator
	 * dot per music_score entry. If data or music_score has the wrong type, the method returns
	 * with no pages. Any other error leaves the pages unchanged, and an errno of "user_not_login"
	 * sends the user to log in again.
	 */
	@SuppressWarnings("unchecked")
	private void getCourseDetails(int from, int limit) {
		if (!XutilsHttpClient.isNetWorkAvaiable(CheckHomeworkDetailsActivity.this)) {
			CustomToast.show(CheckHomeworkDetailsActivity.this,R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
		} else {

			String url = com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/book/courses-detail";
			url += "?";
			url += "from=" + String.valueOf(from) + "&";
			url += "limit=" + String.valueOf(limit) + "&";
			url += "id=" + this.workId;
			MyLog.v(TAG, "url = "+url);
			
			final Dialog dialog = Const.createAnimationDailog(CheckHomeworkDetailsActivity.this);
			
			XutilsHttpClient.getInstance(CheckHomeworkDetailsActivity.this).send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {

						@Override
						public void onStart() {
								MyLog.v(TAG, "onStart()");
								if (checkHomeworkDetailsActivity != null) {
									dialog.show();
								}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							if (checkHomeworkDetailsActivity != null) {
								dialog.dismiss();
								resultMap = JsonUtil.jsonToMap(responseInfo.result);
								if (resultMap != null) {
									String error;
									if (resultMap.get("error") instanceof String)
										error = (String) resultMap.get("error");
									else
										error = String.valueOf((int) ((Double) resultMap.get("error")).doubleValue());
									if (error.equals("1")) {					
										try {
											dataList = (List<Map<String, Object>>) ((Map<String, Object>)resultMap.get("data")).get("music_score");
										}catch (ClassCastException e) {
												return ;
										}
										
										((TextView)findViewById(R.id.title)).setText((String)((Map<String, Object>)resultMap.get("data")).get("name"));
										comment=(String)((Map<String, Object>)resultMap.get("data")).get("comment");
										imageViews = new ArrayList<ImageView>();
										mImageViews = new ArrayList<DrawView>();
										for (int i = 0; i < dataList.size(); i++) {
											DrawView drawView = new DrawView(CheckHomeworkDetailsActivity.this, instrument_type);
											drawView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
											mImageViews.add(drawView);
										}
										group = (ViewGroup) findViewById(R.id.tag_viewGroup);
										group.removeAllViews();
										
										viewPager =(ViewPager) findViewById(R.id.guidePages);
										viewPager.removeAllViews();
								
										MyLog.v(TAG,"width = "+viewPager.getWidth() + ", height = "+viewPager.getHeight());
										

											// page indicator dots
											for (int i = 0; i < dataList.size(); i++) {
												
												ImageView imageView = new ImageView(CheckHomeworkDetailsActivity.this);
												imageView.setLayoutParams(new ViewGroup.LayoutParams(DipUtil.getIntDip(15.0f),DipUtil.getIntDip(15.0f)));
												imageViews.add(imageView);

												// The first dot starts selected, matching page 0.
												if (i == 0) {
													imageViews.get(i).setBackgroundResource(R.drawable.ic_point_n);
												} else {
													imageViews.get(i).setBackgroundResource(R.drawable.ic_point_p);
												}
												group.addView(imageViews.get(i));
											}
											// The adapter receives the pager's width and height as
											// they are when the response arrives, together with
											// optionEnable.
											WorkPageAdapter mAdapter = new WorkPageAdapter(
													CheckHomeworkDetailsActivity.this, mImageViews,dataList, null,viewPager.getWidth(), viewPager.getHeight(),optionEnable);
											viewPager.setAdapter(mAdapter);

											viewPager.setOnPageChangeListener(CheckHomeworkDetailsActivity.this);	
									}else{
										if ("user_not_login".equals(resultMap.get("errno"))) {
											MainActivity.reLoginAction(checkHomeworkDetailsActivity);
										}
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MyLog.v(TAG, "onFailure() : msg = "+msg);
							if (checkHomeworkDetailsActivity != null) {
								dialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * isMoving is true only while the user is dragging.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (ViewPager.SCROLL_STATE_DRAGGING == state) {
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
	 * Marks the dot at position as selected and every other dot as unselected; the selected dot is
	 * set again on each pass, and only its final state matters.
	 */
	@Override
	public void onPageSelected(int position) {

		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(position).setBackgroundResource(R.drawable.ic_point_n);

			if (position != i) {
				imageViews.get(i).setBackgroundResource(R.drawable.ic_point_p);
			}
		}

	}

	/**
	 * With a bound email from MainActivity.userMap, shows a dialog with that address: onCheckOk
	 * sends the score there, and onCheckOkM takes an address typed into the modify dialog. Without
	 * a bound email it opens the entry dialog directly. The course id comes from resultMap's data,
	 * so nothing is sent before the details load.
	 */
	private void SendEmail_Click() {
		String email = MainActivity.userMap.get("email").toString();
		if (!TextUtils.isEmpty(email)) {
			CheckHomeworkDetailsActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					final String email = MainActivity.userMap.get("email").toString();
					final SendEmailDialog dialog= new SendEmailDialog(context,new CheckPasswordDialog.CheckResult() {
												@Override
												public void onCheckOk(String pwd) {
													if (resultMap != null) {
														String cId = ((Map<String, Object>)resultMap.get("data")).get("id").toString();
														doSendEmail(email,cId);
													}
												}

								@Override
								public void onCheckOkM(
										SendEmailDialog_modify alertDialog) {
									doSendEmailFromEditText(alertDialog);
								}
											});
					dialog.show();
					((TextView)dialog.getView().findViewById(R.id.tv_email)).setText(email);
				}
			});
			

		} else {
			CheckHomeworkDetailsActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					doSendEmailWithoutEmailBinded(null);
				}
			});
		}
	}
	
	protected void doSendEmailWithoutEmailBinded(View view) {
		final SendEmailDialog_modify alertDialog = new SendEmailDialog_modify(context);
		alertDialog.builder();
		alertDialog.setCancelable(false);
		alertDialog.setMsg("\u4e50\u8c31\u5c06\u53d1\u9001\u5230\u4ee5\u4e0b\u90ae\u7bb1");
		alertDialog.setNegativeButton(context.getResources().getString(com.alipay.sdk.app.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		alertDialog.setPositiveButton(context.getResources().getString(R.string.send), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSendEmailFromEditText(alertDialog);
			}
		});
		alertDialog.show();
	}
	
	/**
	 * POSTs cid and email to the send-mail endpoint behind a loading dialog. A JSON "error" of 1
	 * counts as sent. Any other value, a missing field (optInt gives 0) or a request failure shows
	 * the failure toast. An empty body or unparsable JSON closes the dialog with no toast.
	 */
	private void doSendEmail(final String email,final String cid){
		Dialog dialog = Const.createAnimationDailog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter( "cid", cid);
		params.addBodyParameter( "email", email);
		DataRetrieve.post(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/book/sendmail", params , new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.cancel();
				Toast.makeText(context, "\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dialog.cancel();
				if (!TextUtils.isEmpty(response.result)) {
					JSONObject resp;
					try {
						resp = new JSONObject(response.result);
					if ( 1 == resp.optInt("error")) {
						Toast.makeText(context, "\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Reads and trims the typed address and shows a toast when Utily.isEmail rejects it; otherwise
	 * it sends using the loaded course id, and does nothing if the details are not loaded.
	 */
	private void doSendEmailFromEditText(SendEmailDialog_modify alertDialog) {
		EditText et_email=(EditText) alertDialog.getView().findViewById(R.id.et_email);
		String email = et_email.getText().toString().trim();
		if (!Utily.isEmail(email)) {
			CustomToast.show((Activity)context,"\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1");
		}else{
			if (resultMap != null) {
				String cId = ((Map<String, Object>)resultMap.get("data")).get("id").toString();
				doSendEmail(email,cId);
			}
		}
	
	}
}
