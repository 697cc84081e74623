/*
 * Shows a page image and lets the user mark regions on it: a drag draws an oval, a popup picks the
 * kind of mark, and each mark is drawn as a coloured oval joined by a dashed line to a label
 * bubble. Marks live in checkDatas by integer id. They are loaded from server records by
 * setPigai_elementList and written back by getJsonCheck, with bubble offsets stored unscaled and
 * multiplied by widthMup/heightMup when drawn. On touch-up, hit tests on a bubble's play, text and
 * close zones open, close, delete or play a mark. Audio is recorded with SpeexRecorder and played
 * with static SpeexPlayer or MediaPlayer instances, while Timers feed a main-looper Handler and a
 * 500 ms pulse redraw.
 */
package com.zenreren.practice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.DefineErrorAdapter;
import com.zenreren.practice.callbacks_and_listeners.DownLoadCallback;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ErrorCheckElement;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.DialogUtil;
import com.zenreren.practice.utily.DipUtil;
import com.zenreren.practice.utily.FileHelper;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.Utily;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides drawing, the view is the click listener for the buttons of the mark-kind popup built in
 * showCheckHomeworkPopupWindow, so onClick below only sees those button ids.
 */
public class DrawView extends View implements View.OnClickListener {
    private float screenW;
    private float screenH;
    private float oWidth;
    private float oHeight;
    /**
     * isMovingLayout is set on each ACTION_MOVE when the touch began on a bubble, and switches the
     * move from stretching the oval to dragging that bubble; the other three hold the ACTION_UP
     * hit tests on the touched bubble's text, close and play zones.
     */
    private boolean isMovingLayout, isMovingText, isMovingError, isMovingPlay;
    private Bitmap bmBG;
    /**
     * cX/cY hold the ACTION_DOWN point in view pixels and also become the new bubble's position;
     * both at 0 means no pending oval, since onDraw needs both above 0. offX/offY are the popup
     * offsets worked out on ACTION_UP.
     */
    private float cX, cY, offX, offY;
    private List<Map<String, Object>> errors;
    /**
     * Bounds of the oval being dragged, rebuilt as a new object on each redraw; creatErrorElement
     * stores this very reference in the new mark, so later drags do not move earlier marks' ovals.
     */
    private RectF rectF;
    /**
     * Keys equal each element's id; entries come from setPigai_elementList, setCheckDatas and
     * creatErrorElement, and the close zone removes a mark by its key.
     */
    public Map<Integer, CheckElement> checkDatas;// 所有的错误数据
    private float lastX, lastY;
    /**
     * Id of the bubble under the last ACTION_DOWN, or -1; ACTION_UP resets it to -1 after acting
     * on it.
     */
    private Integer curErrorId;

    private Context context;
    private List<ErrorCheckElement> pigai_elementList;

    private LayoutInflater inflater;
    private PopupWindow checkHomeworkPopupWindow;
    /**
     * Next id to hand out. setPigai_elementList leaves it at the size of the loaded list and
     * creatErrorElement post-increments it, so new marks follow the loaded ones.
     */
    private int index;

    /**
     * Mark kinds as sent and received in error_type. onDraw picks colour, cover icon and close
     * icon by these codes; kind 3 (custom text) has no branch of its own and takes the default
     * green style and word_cha close icon.
     */
    private final int TYPE_ERROR_NOTE = 1;//音符错误
    private final int TYPE_ERROR_RHYTHM = 2;//节奏错误
    private final int TYPE_ERROR_DEFINE = 3;//文字错误
    private final int TYPE_ERROR_AUDIO = 4;//录音错误
    private final int TYPE_AUDIO_HIGHER = 5;//音偏高
    private final int TYPE_AUDIO_LOWER = 6;//音偏低
    private final int TYPE_FLOWER = 7;//这里不错

    /**
     * Message code for the Handler, kept apart from CHANGE_TIMER, TIME_CANCLE and
     * CHANGE_VIDEO_TYPE, which use 1 to 3.
     */
    private final int PLAY_ERROR_INFO = 8;//播放错误

    private final String INFO_ERROR_NOTE = "音符错误";
    private final String INFO_ERROR_RHYTHM = "节奏错误";
    private final String INFO_AUDIO_HIGHER = "音偏高";
    private final String INFO_AUDIOA_LOWER = "音偏低";
    private final String INFO_FLOWER = "这里不错";
    private float total_Width = 0;
    /**
     * Recent custom labels, newest first and at most 7, mirrored to SpUtil_Account_independent as
     * one ';'-joined string; init loads it and the confirm button in showDefineWord rewrites it.
     */
    private List<String> defineData;
    /**
     * Edit mode. When false the drag oval is not drawn, bubbles cannot be dragged or deleted, the
     * kind popup is not offered, and setPigai_elementList hides close icons on loaded marks.
     */
    private boolean optionEnable;
    /**
     * Scale from stored coordinates to view pixels, set by setPigai_elementList. Bubble offsets
     * stay unscaled in each CheckElement; they are multiplied by these when drawn and hit-tested,
     * and divided by them when taken from a touch.
     */
    private float widthMup = 1, heightMup = 1;
    private Button defineWord_error, defineAudio_error, audioHigher_error, audioLower_error, btn_flower;

    private BaseAlertDialog wordDialog;
    private TextView text_time;
    private ImageView image_playing;
    private boolean isRecorde = false; // 是否正在录音 
    private String fileName;
    private SpeexRecorder recorderInstance;
    public Thread recodeThread;
    public Timer mTimer;
    public TimerTask mTimeTask;
    public Timer playTimer;
    public TimerTask playTimerTask;
    private BaseAlertDialog voiceDialog;
    /**
     * Path of the clip being recorded or last recorded in the voice dialog; null until startRadios
     * and again after confirm, cancel or re-record. creatErrorElement copies it into an audio
     * mark.
     */
    private String filePath;
    /**
     * Recorded length in seconds, taken from time when recording stops; it becomes both the label
     * text (as N + "S") and the time of the audio mark.
     */
    private int music_playing_time;
    private String instrument_type;
    /**
     * isMusicPlaying means the dialog's clip has been started and isMusicPause says whether it is
     * paused now; CHANGE_VIDEO_TYPE clears both.
     */
    private boolean isMusicPlaying = false;
    private boolean isMusicPause = false;
    /**
     * Seconds counter for the voice dialog clock, shared by the recording and playback timers; the
     * Handler shows it and then adds one.
     */
    public int time = 0;
    private Scroller scroller;
    private static final int CHANGE_TIMER = 1;
    private static final int TIME_CANCLE = 2;
    private static final int CHANGE_VIDEO_TYPE = 3;


    /**
     * startDrawTimer steps it 0,1,2,3,4,5,0 every 500 ms and doTwinkle turns it into ring width
     * and alpha.
     */
    public int count = 0;// 控制叠层嘢保护气泡大小变化
    public Timer drawTimer;
    public TimerTask drawTimerTask;
    /**
     * Filled by the two-argument constructor; while null the popup offers the narrow three-button
     * layout.
     */
    public String[] instrument_array;

    /**
     * Unlike the two-argument constructor, this one leaves instrument_array null, so unless it is
     * assigned from outside, the popup uses the narrow layout. The EventBus registration here is
     * undone in onDetachedFromWindow.
     */
    public DrawView(Context context, AttributeSet attrs, String type) {
        super(context, attrs, 0);
        this.context = context;
        this.instrument_type = type;
        EventBus.getDefault().register(this);
        init(context);
    }

    /**
     * Loads the instrument names for which the popup shows the higher and lower pitch buttons,
     * then sets up state and subscribes to EventBus.
     */
    public DrawView(Context context, String type) {
        super(context, null);
        this.context = context;
        this.instrument_type = type;
        instrument_array = context.getResources().getStringArray(R.array.has_five_correct_instrument);
        init(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Stops only the static SpeexPlayer; a MediaPlayer started for an mp3 mark keeps running.
     */
    public void stop() {
        if (splayer != null) {
            splayer.stop();
        }
    }


    /**
     * Unregisters from EventBus and stops the pulse timer, whose task would otherwise keep posting
     * redraws; onAttachedToWindow restarts it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (drawTimer != null) {
            drawTimer.cancel();
        }
    }

    /**
     * Restarts the pulse only when a background exists, since onDraw draws nothing without one;
     * setCanvasBg starts it the first time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bmBG != null) {
            startDrawTimer();
        }
    }

    /**
     * EventBus delivers here on the main thread because of the onEventMainThread name.
     * "hide_correct_info" dismisses an open popup and zeroes cX/cY so the rubber-band oval
     * disappears; "media_pause" stops all mark playback through onPlayMusicPause. Other messages
     * and null events are ignored.
     */
    public void onEventMainThread(AnyEventType eventType) {
        if (eventType != null) {
            if ("hide_correct_info".equals(eventType.message)) {
                if (checkHomeworkPopupWindow != null && checkHomeworkPopupWindow.isShowing()) {
                    checkHomeworkPopupWindow.dismiss();
                    cY = 0;
                    cX = 0;
                    invalidate();
                }
            } else if ("media_pause".equals(eventType.message)) {
                onPlayMusicPause();
            }
        }
    }

    /**
     * 开启定时器
     */
    public void startDrawTimer() {
        // Cancelling first keeps one pulse timer per view; two live tasks would both step count
        // and double the redraws.
        if (drawTimer != null) {
            drawTimer.cancel();
        }
        drawTimer = new Timer();
        drawTimerTask = new TimerTask() {
            @Override
            public void run() {
                // count wraps after 5, giving six frames per cycle, three seconds in all.
                if (count == 5) {
                    count = 0;
                }
                else {
                    count++;
                }
                // The task runs on the Timer's own thread, so it uses postInvalidate instead of
                // invalidate.
                postInvalidate();
            }
        };
        // First tick after 500 ms, then every 500 ms.
        drawTimer.schedule(drawTimerTask, 500, 500);
    }

    /**
     * Starts with no touch point, no selected bubble and no marks, then loads the saved custom
     * labels.
     */
    private void init(Context context) {
        scroller = new Scroller(context);
        inflater = LayoutInflater.from(context);
        index = 0;
        cX = 0;
        cY = 0;
        curErrorId = -1;
        isMovingLayout = false;
        checkDatas = new HashMap<Integer, DrawView.CheckElement>();
        String data = SpUtil_Account_independent.getDefine(context);
        if (data != null && !"".equals(data)) {
            // The saved string is split on ';' and only entries 0 to 6 are kept. Example: "a;b;c"
            // gives [a, b, c]; a nine-entry string keeps its first seven.
            String[] array = data.split(";");
            defineData = new ArrayList<String>();
            int length = array.length;
            for (int i = 0; i < length; i++) {
                if (i < 7) {
                    defineData.add(array[i]);
                }
            }
        }
        else {
            defineData = new ArrayList<String>();
        }
    }


    public List<ErrorCheckElement> getPigai_elementList() {
        return pigai_elementList;
    }

    /**
     * Builds marks from server records, scaling their ovals with the given factors (height before
     * width) and storing those factors for drawing offsets. Each mark's id and key is its list
     * position; entries already under other keys remain. Call setOptionEnable first, because close
     * icons are hidden here only when edit mode is off at this moment.
     */
    public void setPigai_elementList(List<ErrorCheckElement> pigai_elementList, float heightMup, float widthMup) {
        this.pigai_elementList = pigai_elementList;
        if (pigai_elementList != null && pigai_elementList.size() > 0) {
            int length = pigai_elementList.size();
            // The loop counter is the field index itself, so it ends at the list size; example:
            // four records get ids 0 to 3 and the next creatErrorElement mark gets 4.
            for (index = 0; index < length; index++) {
                ErrorCheckElement element = pigai_elementList.get(index);
                CheckElement checkElement = getCheckElementFromError(element, heightMup, widthMup);
                checkElement.setId(index);
                if (!optionEnable) {
                    checkElement.setShowClose(false);
                }
                if (checkElement != null) {
                    checkDatas.put(new Integer(index), checkElement);
                }
            }
        }
        // Set after the loop: the ovals already used the parameters, while these fields scale
        // offsets at draw and touch time.
        this.heightMup = heightMup;
        this.widthMup = widthMup;
        invalidate();
    }

    /**
     * Converts one server record, leaving numeric fields at 0 when their strings are null or
     * empty. A parse failure is printed and the partly filled element is returned; null comes back
     * only for a null record.
     */
    private CheckElement getCheckElementFromError(ErrorCheckElement element, float heightMup, float widthMup) {
        CheckElement checkElement = null;
        try {
            if (element != null) {
                checkElement = new CheckElement();
                String mp3 = element.mp3;

                if (mp3 != null && !mp3.equals("")) {
                    // An mp3 value containing "/mk" is taken as a local file path and played with
                    // SpeexPlayer; anything else is a server name, prefixed with WEB_VIDEO_PATH
                    // and "/", the same prefix getJsonCheck strips.
                    if (mp3.contains("/mk")) {
                        checkElement.filePath = mp3;
                    }
                    else {
                        checkElement.web_url = Constant.RequestUrl.WEB_VIDEO_PATH + "/" + element.mp3;
                    }

                }
                if (element.off_x != null && !element.off_x.equals("")) {
                    String off_x = element.off_x;
                    checkElement.offX = Float.parseFloat(off_x);
                }
                if (element.off_y != null && !element.off_y.equals("")) {
                    String off_y = element.off_y;
                    checkElement.offY = Float.parseFloat(off_y);
                }
                if (element.error_type != null && !element.error_type.equals("")) {
                    String error_type = element.error_type;
                    checkElement.type = Integer.parseInt(error_type);
                }
                if (element.time != null && !element.time.equals("")) {
                    String time = element.time;
                    checkElement.time = Integer.parseInt(time);
                }
                // Audio marks show their length instead of the stored text, so a record with time
                // "12" gets label "12S"; this applies only when the stored text is non-empty.
                // Empty or missing text becomes "" so the hit tests can take its length.
                if (element.error != null && !element.error.equals("")) {
                    if (checkElement.type == TYPE_ERROR_AUDIO) {
                        checkElement.error = String.valueOf(checkElement.time + "S");
                    }
                    else {
                        checkElement.error = element.error;
                    }
                }
                else {
                    checkElement.error = "";
                }
                checkElement.rectF = getRefFromElement(element, heightMup, widthMup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkElement;
    }

    /**
     * Scales the stored corners into view pixels and orders them so left ≤ right and top ≤ bottom;
     * missing values count as 0. Example with widthMup 2 and heightMup 1: start (100, 50) and end
     * (40, 80) give x values 200 and 80, so left 80, right 200, top 50, bottom 80.
     */
    private RectF getRefFromElement(ErrorCheckElement element, float heightMup, float widthMup) {
        RectF recf = new RectF();
        RectF rectF = recf;
        String start_x = element.start_x;
        String start_y = element.start_y;
        String end_x = element.end_x;
        String end_y = element.end_y;
        float start_floatX = 0, end_floatX = 0, start_floatY = 0, end_floatY = 0;
        if (start_x != null && !start_x.equals("")) {
            start_floatX = Float.parseFloat(start_x) * widthMup;
        }
        if (start_y != null && !start_y.equals("")) {
            start_floatY = Float.parseFloat(start_y) * heightMup;
        }
        if (end_x != null && !end_x.equals("")) {
            end_floatX = Float.parseFloat(end_x) * widthMup;
        }
        if (end_y != null && !end_y.equals("")) {
            end_floatY = Float.parseFloat(end_y) * heightMup;
        }
        if (start_floatX < end_floatX) {
            rectF.left = start_floatX;
            rectF.right = end_floatX;
        }
        else {
            rectF.left = end_floatX;
            rectF.right = start_floatX;
        }
        if (start_floatY < end_floatY) {
            rectF.top = start_floatY;
            rectF.bottom = end_floatY;
        }
        else {
            rectF.top = end_floatY;
            rectF.bottom = start_floatY;
        }
        return rectF;
    }



    /**
     * Read live by drawing and touch handling, but setPigai_elementList reads it only once, while
     * it builds the marks.
     */
    public void setOptionEnable(boolean enable) {
        optionEnable = enable;
    }

    /**
     * Replaces the whole map without touching index, so ids from later creatErrorElement calls
     * continue from the current index.
     */
    public void setCheckDatas(Map<Integer, CheckElement> checkDatas) {
        this.checkDatas = checkDatas;
        invalidate();
    }

    public Map<Integer, CheckElement> getCheckDatas() {
        return checkDatas;
    }

    /**
     * width and height become the size used to centre the background and to place the popup.
     * Resetting cX/cY drops any pending oval, and the pulse timer starts now that there is
     * something to draw.
     */
    public void setCanvasBg(Bitmap bitmap, int width, int height) {
        screenW = width;
        screenH = height;
        cX = 0;
        cY = 0;
        bmBG = BitmapUtil.smallBM(bitmap, (int) screenW, (int) screenH);
        invalidate();
        startDrawTimer();
    }

    /**
     * Opens the custom-label dialog. Tapping a saved label makes a kind-3 mark with it at once
     * without reordering the history; confirm makes a mark from the typed text and puts that text
     * at the front of the saved history.
     */
    public void showDefineWord() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_word, null);
        final EditText et_word = (EditText) view.findViewById(R.id.et_word);
        ListView listView = (ListView) view.findViewById(R.id.lv_word);
        BaseAdapter adapter = new DefineErrorAdapter(defineData, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                wordDialog.close();
                creatErrorElement(3, defineData.get(position));
                invalidate();

            }
        });

        wordDialog = new BaseAlertDialog(context).builder();
        wordDialog.setCancelable(false);
        wordDialog.addView(view);
        // Cancel makes no mark and leaves the history as it was.
        wordDialog.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeybord(et_word);
            }
        });
        wordDialog.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and gets the prompt toast
                // instead of a mark.
                String word = et_word.getText().toString().trim();
                if (word != null && !word.equals("")) {
                    creatErrorElement(3, word);

                    //保存本地
                    String data = SpUtil_Account_independent.getDefine(context);
                    if (data != null && !data.equals("")) {
                        data = data + ";";
                    }
                    // Newest first, capped at 7. With 7 entries (length > 6) the oldest, at the
                    // end, is dropped before the insert, so the size stays 7; with fewer it grows
                    // by one. A repeated label is added again, not moved.
                    int length = defineData.size();
                    if (length == 0) {
                        defineData.add(word);
                    }
                    else {
                        if (length > 6) {
                            defineData.remove(length - 1);
                            defineData.add(0, word);
                        }
                        else {
                            defineData.add(0, word);
                        }
                    }
                    data = "";
                    // The saved string runs from the first list entry to the last, joined with
                    // ';'.
                    for (int i = 0; i < defineData.size(); i++) {
                        data = data + defineData.get(i) + ";";
                    }
                    // Drops the trailing ';' left by the loop. Example: [x, y] builds "x;y;" and
                    // saves "x;y".
                    if (data.length() > 1) {
                        data = data.substring(0, data.length() - 1);
                    }
                    SpUtil_Account_independent.setDefine(context, data);
                    invalidate();
                    hideKeybord(et_word);
                    wordDialog.close();
                }
                else {
                    ToastUtils.showCustomToast(context, "请输入内容");
                }
            }
        }, false);
        wordDialog.show();

    }

    private void hideKeybord(EditText editText) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Asks other players through EventBus to pause, then opens the voice dialog. Taps on the image
     * step through record, stop, play, pause and resume; the middle button discards the clip,
     * cancel discards it, and confirm turns it into a kind-4 mark at the last touch point.
     */
    public void showDefineAudio() {
        AnyEventType type = new AnyEventType("pause_other_music");
        EventBus.getDefault().post(type);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audio, null);
        text_time = (TextView) view.findViewById(R.id.text_time);
        image_playing = (ImageView) view.findViewById(R.id.image_playing);
        image_playing.setBackgroundResource(R.mipmap.luyin);
        final TextView text_info = (TextView) view.findViewById(R.id.text_info);

        image_playing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished clip exists when filePath is set and no recording is running; then
                // the tap controls playback, otherwise it starts or stops recording.
                if (filePath != null && !isRecorde) {
                    if (isMusicPlaying) {
                        // Resuming keeps time, so the clock continues from where it paused;
                        // pausing cancels the play timer so the clock stops.
                        if (isMusicPause) {
                            splayer.restart();
                            text_info.setText("点击暂停");
                            image_playing.setBackgroundResource(R.mipmap.comment_zanting);
                            isMusicPause = false; // 没暂停
                            initPlayTimer();

                        }
                        else {
                            splayer.pause();
                            text_info.setText("点击播放");
                            image_playing.setBackgroundResource(R.mipmap.comment_bofang);
                            isMusicPause = true; // 已暂停
                            if (playTimer != null) {
                                playTimer.cancel();
                            }
                        }
                    }
                    else {
                        // Plays the clip through a throwaway mark with id -1, which the player
                        // callbacks skip when clearing isLoading in checkDatas.
                        CheckElement ce = new CheckElement();
                        ce.id = -1;
                        ce.filePath = filePath;
                        time = 0;
                        onPlayingVoice(ce);
                        initPlayTimer();
                        image_playing.setBackgroundResource(R.mipmap.comment_zanting);
                        isMusicPlaying = true; // 播放
                        isMusicPause = false; // 没暂停
                    }
                }
                else {
                    if (isRecorde) {
                        image_playing.setBackgroundResource(R.mipmap.comment_bofang);
                        text_info.setText("点击播放");
                        // The recorded length is taken from the clock before it is reset;
                        // doneRadios then stops the recorder thread and the timer.
                        music_playing_time = time;
                        time = 0;
                        text_time.setText("00:00");
                        isRecorde = false;
                        doneRadios();
                    }
                    else {
                        // startRadios creates a new timestamped file and resets time to 0.
                        image_playing.setBackgroundResource(R.mipmap.luyin_press);
                        startRadios();
                        isRecorde = true;
                    }
                }
            }
        });

        voiceDialog = new BaseAlertDialog(context).builder();
        voiceDialog.addView(view);
        voiceDialog.setCancelable(false);
        // Discards everything: stops playback and the clock, forgets the path, and stops the
        // recorder if it is still running.
        voiceDialog.setNegativeButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                time = 0;
                endSpxActon();
                endTimer();
                isMusicPause = false;
                isMusicPlaying = false;
                fileName = null;
                filePath = null;
                if (isRecorde) {
                    doneRadios();// 停止录音
                    isRecorde = false;
                }
            }
        });

        // Returns the dialog to its first state. doneRadios runs even when nothing is recording;
        // then it only cancels the timer.
        voiceDialog.setMiddleButton("重录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMusicPlaying || isMusicPause) {
                    isMusicPause = false;
                    isMusicPlaying = false;
                    endSpxActon();
                }
                filePath = null;
                fileName = null;
                time = 0;
                text_time.setText("00:00");
                image_playing.setBackgroundResource(R.mipmap.luyin);
                isRecorde = false;
                doneRadios();// 停止录音
            }
        });
        // Requires a recording. creatErrorElement copies filePath into the mark, so the path is
        // cleared only after it runs.
        voiceDialog.setPositiveButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                endSpxActon();
                endTimer();
                if (filePath != null) {
                    doneRadios();
                    // time is used as the length only while no playback is under way, for example
                    // when confirming while still recording; after playback ends,
                    // CHANGE_VIDEO_TYPE has zeroed time and the length saved at stop stays.
                    if (time != 0 && !isMusicPlaying) {
                        music_playing_time = time;
                    }
                    creatErrorElement(4, String.valueOf(music_playing_time) + "S");
                    voiceDialog.close();
                    invalidate();
                    isRecorde = false;
                    filePath = null;
                    fileName = null;
                }
                else {
                    ToastUtils.showCustomToast(context, "还未录音");
                }
            }
        }, false);
        voiceDialog.show();
    }

    /**
     * Stops all playback: the play clock, the static MediaPlayer (released and dropped) and the
     * static SpeexPlayer. An exception, such as stop on a player in a state that forbids it, is
     * printed and the remaining steps are skipped.
     */
    public void endSpxActon() {
        try {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so initTimer creates a new one each time.
     */
    public void endTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimeTask != null) {
            mTimeTask.cancel();
        }
    }

    /**
     * Records to a new file named by the current time in milliseconds, in FileHelper's voice
     * folder. Any SpeexPlayer playback is stopped first, and the recorder runs on its own thread
     * until doneRadios sets recording to false.
     */
    public void startRadios() {
        initTimer();
        if (splayer != null) {
            splayer.stop();
        }
        fileName = String.valueOf(new Date().getTime());
        filePath = FileHelper.getVoiceFilePath() + fileName + ".spx";
        recorderInstance = new SpeexRecorder(filePath);
        recorderInstance.setRecording(true);
        recodeThread = new Thread(recorderInstance);
        recodeThread.start();
    }

    // 开启定时器
    public void initTimer() {
        // Ticks at once and then every second; the Timer thread only sends CHANGE_TIMER, and the
        // Handler updates text_time on its looper.
        time = 0;
        mTimer = new Timer();
        mTimeTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(CHANGE_TIMER);
            }
        };
        mTimer.schedule(mTimeTask, 0, 1000);
    }

    // 开启定时器
    public void initPlayTimer() {
        // Unlike initTimer it does not reset time, so a resumed clip continues its clock; callers
        // starting fresh set time to 0 first.
        playTimer = new Timer();
        playTimerTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(CHANGE_TIMER);
            }
        };
        playTimer.schedule(playTimerTask, 0, 1000);
    }


    /**
     * Cancels the clock and tells the recorder thread to stop; dropping the reference makes repeat
     * calls leave the recorder alone.
     */
    public void doneRadios() {
        endTimer();
        if (recorderInstance != null) {
            recorderInstance.setRecording(false);
            recorderInstance = null;
        }
    }

    /**
     * Null or empty lists are ignored and leave the earlier values in place.
     */
    public void showErrors(double w, double h, List<Map<String, Object>> errors) {
        if (errors != null && !errors.isEmpty()) {
            oWidth = (float) w;
            oHeight = (float) h;
            this.errors = errors;
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a background bitmap is set, and nothing after clear recycles it.
        // The paint objects are shared by all marks, so each mark sets its colour first.
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(DipUtil.dip2px(context, 14));
        if (bmBG != null && !bmBG.isRecycled()) {
            // Centres the background; when the bitmap is larger than the view on an axis, the
            // offset is clamped to 0. Example: screenW 1080 and bitmap width 1000 give x 40.
            float xp = (screenW - bmBG.getWidth()) / 2;
            float yp = (screenH - bmBG.getHeight()) / 2;
            canvas.drawBitmap(bmBG, xp > 0 ? xp : 0, yp > 0 ? yp : 0, paint);
            Paint p = new Paint();
            p.setStyle(Paint.Style.STROKE);

            p.setTextSize(DipUtil.dip2px(context, 16));
            TextPaint textPaint;
            p.setAntiAlias(true);
            p.setColor(Color.GRAY);
            p.setStrokeWidth(1);

            textPaint = new TextPaint();
            textPaint.setTextSize(DipUtil.dip2px(context, 14));
            textPaint.setAntiAlias(true);
            // Rubber-band oval between the down point and the finger, drawn only while no bubble
            // is being dragged. The branches order the corners for RectF; example: down (300, 200)
            // and finger (100, 50) give RectF(100, 50, 300, 200).
            if (cX > 0 && cY > 0 && !isMovingLayout) {
                if (cX <= lastX && cY <= lastY) {
                    rectF = new RectF(cX, cY, lastX, lastY);
                }
                else if (cX > lastX && cY > lastY) {
                    rectF = new RectF(lastX, lastY, cX, cY);
                }
                else if (cX <= lastX && cY > lastY) {
                    rectF = new RectF(cX, lastY, lastX, cY);
                }
                else if (cX > lastX && cY < lastY) {
                    rectF = new RectF(lastX, cY, cX, lastY);
                }
                if (rectF != null && optionEnable) {
                    canvas.drawOval(rectF, p);
                }
            }
            // Per mark: choose colour and cover icon by kind, draw the oval, then either the
            // closed tile with a pulse or the open label.
            for (CheckElement ce : checkDatas.values()) {
                if (ce != null) {
                    Bitmap playBM = null;
                    Bitmap closeBM = null;
                    Bitmap flowerBM = null;
                    Bitmap coverBM;
                    boolean check = false;
                    if (ce.getType() == TYPE_ERROR_NOTE) {
                        p.setARGB(255, 183, 37, 37);
                        paint.setARGB(255, 183, 37, 37);
                        textPaint.setARGB(255, 183, 37, 37);
                        coverBM = BitmapFactory.decodeResource(getResources(), R.mipmap.correct_yinfu);
                    }
                    else if (ce.getType() == TYPE_ERROR_RHYTHM) {
                        p.setARGB(255, 16, 160, 146);
                        paint.setARGB(255, 16, 160, 146);
                        textPaint.setARGB(255, 16, 160, 146);
                        coverBM = BitmapFactory.decodeResource(getResources(), R.mipmap.correct_jiezou);
                    }
                    else if (ce.getType() == TYPE_AUDIO_HIGHER) {
                        p.setARGB(255, 188, 53, 127);
                        paint.setARGB(255, 188, 53, 127);
                        textPaint.setARGB(255, 188, 53, 127);
                        coverBM = BitmapFactory.decodeResource(getResources(), R.mipmap.correct_piangao);
                    }
                    else if (ce.getType() == TYPE_AUDIO_LOWER) {
                        p.setARGB(255, 33, 105, 165);
                        paint.setARGB(255, 33, 105, 165);
                        textPaint.setARGB(255, 33, 105, 165);
                        coverBM = BitmapFactory.decodeResource(getResources(), R.mipmap.correct_piandi);
                    }
                    else if (ce.getType() == TYPE_FLOWER) {
                        p.setARGB(255, 183, 61, 37);
                        paint.setARGB(255, 183, 61, 37);
                        textPaint.setARGB(255, 183, 61, 37);
                        coverBM = BitmapFactory.decodeResource(getResources(), R.mipmap.correct_honghua);
                    }
                    else if (ce.getType() == TYPE_ERROR_AUDIO) {
                        p.setARGB(255, 191, 124, 25);
                        paint.setARGB(255, 191, 124, 25);
                        textPaint.setARGB(255, 191, 124, 25);
                        coverBM = BitmapFactory.decodeResource(getResources(), R.mipmap.correct_yinping);
                    }
                    else {
                        p.setARGB(255, 72, 160, 39);
                        paint.setARGB(255, 72, 160, 39);
                        textPaint.setARGB(255, 72, 160, 39);
                        coverBM = BitmapFactory.decodeResource(getResources(), R.mipmap.correct_default);
                    }
                    // A local file makes the audio playable; a server URL also counts, checked in
                    // the open branch.
                    if (ce.getFilePath() != null && !ce.getFilePath().equals("")) {
                        check = true;
                    }
                    canvas.drawOval(ce.getRectF(), p);
                    paint.setPathEffect(null);
                    // Closed bubble: a white tile behind the kind's icon, a dashed line from the
                    // oval's centre to the tile's centre, and the pulsing ring.
                    if (!ce.isOpen) {
                        Bitmap back = BitmapFactory.decodeResource(getResources(), R.mipmap.btm_white);
                        Rect rect = new Rect();
                        // Tile bounds from the scaled offset and the icon size, with integer
                        // division. Example: an icon 60 px wide and scaled offX 200 give left 215
                        // and right 280; top is the scaled offY minus 30.
                        int left = (int) (ce.getOffX() * widthMup + coverBM.getWidth() / 4);
                        int right = (int) (ce.getOffX() * widthMup + coverBM.getWidth() * 4 / 3);
                        int top = (int) (ce.getOffY() * heightMup - coverBM.getWidth() / 2);
                        int bottom = (int) (ce.getOffY() * heightMup + DipUtil.dip2px(context, 14) - 5);
                        rect.left = left;
                        rect.right = right;
                        rect.top = top;
                        rect.bottom = bottom;
                        canvas.drawBitmap(back, null, rect, paint);

                        int end_x = (left + right) / 2;
                        int end_y = (top + bottom) / 2;
                        int start_x = (int) ((ce.getRectF().left + ce.getRectF().right) / 2);
                        int start_y = (int) ((ce.getRectF().top + ce.getRectF().bottom) / 2);
                        drawLine(start_x, start_y, end_x, end_y, paint, canvas);
                        if (coverBM != null) {
                            canvas.drawBitmap(coverBM, ce.getOffX() * widthMup + 15, ce.getOffY() * heightMup - DipUtil.dip2px(context, 10) - (coverBM.getHeight() - DipUtil.dip2px(context, 12)) / 2 + 7, textPaint);
                        }
                        doTwinkle(canvas, paint, ce, coverBM);
                    }
                    else {
                        if (ce.web_url != null && !ce.web_url.equals("")) {
                            check = true;
                        }
                        if (check) {
                            // isLoading means this mark's clip is playing, and the icon reflects
                            // that state.
                            if (ce.isLoading) {
                                playBM = BitmapFactory.decodeResource(getResources(), R.mipmap.audio_play);
                            }
                            else {
                                playBM = BitmapFactory.decodeResource(getResources(), R.mipmap.audio_pause);
                            }
                        }
                        if (ce.getType() == TYPE_FLOWER) {
                            flowerBM = BitmapFactory.decodeResource(getResources(), R.mipmap.flower);
                        }
                        // Close icons appear only when showClose is set; setPigai_elementList
                        // clears it on loaded marks outside edit mode.
                        if (ce.isShowClose()) {
                            if (ce.getType() == TYPE_ERROR_NOTE) {
                                closeBM = BitmapFactory.decodeResource(getResources(), R.mipmap.note_cha);
                            }
                            else if (ce.getType() == TYPE_ERROR_RHYTHM) {
                                closeBM = BitmapFactory.decodeResource(getResources(), R.mipmap.rhythm_cha);
                            }
                            else if (ce.getType() == TYPE_AUDIO_HIGHER) {
                                closeBM = BitmapFactory.decodeResource(getResources(), R.mipmap.higher_cha);
                            }
                            else if (ce.getType() == TYPE_AUDIO_LOWER) {
                                closeBM = BitmapFactory.decodeResource(getResources(), R.mipmap.lower_cha);
                            }
                            else if (ce.getType() == TYPE_FLOWER) {
                                closeBM = BitmapFactory.decodeResource(getResources(), R.mipmap.flower_cha);
                            }
                            else if (ce.getType() == TYPE_ERROR_AUDIO) {
                                closeBM = BitmapFactory.decodeResource(getResources(), R.mipmap.audio_cha);
                            }
                            else {
                                closeBM = BitmapFactory.decodeResource(getResources(), R.mipmap.word_cha);
                            }
                        }
                        String tempError = ce.getError();

                        // lines is the label length divided by 6, rounded up, and at least 1.
                        // Example: 13 characters go 13→7→1 through the loop, giving 3 lines.
                        int lines = 1;
                        int size = 0;
                        if (tempError != null) {
                            size = tempError.length();
                        }
                        while (size > 6) {
                            size -= 6;
                            lines++;
                        }
                        Bitmap back = BitmapFactory.decodeResource(getResources(), R.mipmap.btm_white);
                        Rect rect = new Rect();
                        rect.left = (int) (ce.getOffX() * widthMup - 15);
                        // Tile width is 14 dp times one more than the characters on the first
                        // line. Example: a 3-character label spans from the scaled offX − 15 to
                        // the scaled offX − 10 + 4 × 14 dp.
                        rect.right = (int) (ce.getOffX() * widthMup - 10 + DipUtil.dip2px(context, 14) * ((lines > 1 ? 6 : size) + 1));
                        rect.top = (int) (ce.getOffY() * heightMup - 10);
                        rect.bottom = (int) (ce.getOffY() * heightMup + DipUtil.dip2px(context, 14) * lines - 5);
                        canvas.drawBitmap(back, null, rect, paint);
                        if (lines > 1) {
                            // Longer labels wrap in a StaticLayout six 14 dp characters wide; save
                            // and restore keep the translate from shifting later drawing.
                            StaticLayout layout = new StaticLayout(tempError + ">>", textPaint, DipUtil.dip2px(context, 14) * 6, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                            canvas.save();//必须调用的保存
                            canvas.translate(ce.getOffX() * widthMup - 10, ce.getOffY() * heightMup + 10);//开始位置
                            layout.draw(canvas);
                            canvas.restore();
                        }
                        else {
                            // One line: drawn straight at the offset, with its baseline 10 px
                            // below it.
                            canvas.drawText(tempError + ">>", ce.getOffX() * widthMup - 10, ce.getOffY() * heightMup + 10 + DipUtil.dip2px(context, 14) * (lines - 1), textPaint);
                        }

                        int end_x = (int) (ce.getOffX() * widthMup + 10);
                        // The leader line ends just right of the offset, lowered by one 14 dp step
                        // per extra line before scaling.
                        int end_y = (int) ((ce.getOffY() + DipUtil.dip2px(context, 14) * (lines - 1)) * heightMup);
                        int start_x = (int) ((ce.getRectF().left + ce.getRectF().right) / 2);
                        int start_y = (int) ((ce.getRectF().top + ce.getRectF().bottom) / 2);
                        drawLine(start_x, start_y, end_x, end_y, paint, canvas);
                        if (playBM != null) {
                            canvas.drawBitmap(playBM, ce.getOffX() * widthMup - playBM.getHeight() - 20, ce.getOffY() * heightMup - DipUtil.dip2px(context, 10) - (playBM.getHeight() - DipUtil.dip2px(context, 12)) / 2 + DipUtil.dip2px(context, 13) * (lines - 1) + 7, paint);
                        }
                        if (flowerBM != null) {
                            canvas.drawBitmap(flowerBM, ce.getOffX() * widthMup - flowerBM.getHeight() - 10, ce.getOffY() * heightMup - DipUtil.dip2px(context, 10) - (flowerBM.getHeight() - DipUtil.dip2px(context, 12)) / 2 + DipUtil.dip2px(context, 13) * (lines - 1) + 10, paint);
                        }
                        // Characters on the first line, at most 6, used to place the close icon
                        // after the text.
                        int strSize = 0;
                        if (tempError != null) {
                            if (tempError.length() > 6) {
                                strSize = 6;
                            }
                            else {
                                strSize = tempError.length();
                            }
                        }
                        if (closeBM != null) {
                            canvas.drawBitmap(closeBM, ce.getOffX() + DipUtil.dip2px(context, 12) * (strSize + 1), ce.getOffY() - DipUtil.dip2px(context, 10) - (closeBM.getHeight() - DipUtil.dip2px(context, 12)) / 2 + DipUtil.dip2px(context, 13) * (lines - 1) + 10, paint);
                        }
                    }
                }
            }

        }
    }

    /**
     * Draws a ring around the closed bubble's icon, with the same centre as the icon in onDraw and
     * half its width as radius. Width = count × 7 + 10 (cap 45) and alpha = 80 − count × 10 (floor
     * 30), so counts 0 to 5 give widths 10 to 45 and alphas 80 down to 30: the ring thickens and
     * fades, then snaps back. The next mark's setARGB restores full alpha on the shared paint.
     */
    private void doTwinkle(Canvas canvas, Paint paint, CheckElement ce, Bitmap coverBM) {
        int x_point = (int) (ce.getOffX() * widthMup + 15 + coverBM.getWidth() / 2);
        int y_point = (int) (ce.getOffY() * heightMup - DipUtil.dip2px(context, 10) - (coverBM.getHeight() - DipUtil.dip2px(context, 12)) / 2 + 7 + coverBM.getHeight() / 2);
        int radius = coverBM.getWidth() / 2;
        int width;
        int alpha;
        width = count * 7 + 10;
        if (width > 45) {
            width = 45;
        }
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);
        alpha = 80 - count * 10;
        if (alpha < 30) {
            alpha = 30;
        }
        paint.setAlpha(alpha);
        canvas.drawCircle(x_point, y_point, radius, paint);
    }

    /**
     * Dashes are 10 px on and 10 px off. Stroke width is forced to 1 because doTwinkle may have
     * widened the shared paint, and the effect is cleared afterwards so later drawing with paint
     * is not dashed.
     */
    public void drawLine(int start_x, int start_y, int end_x, int end_y, Paint paint, Canvas canvas) {
        PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 0);
        Path mPath = new Path();
        mPath.moveTo(start_x, start_y);
        mPath.lineTo(end_x, end_y);
        paint.setStrokeWidth(1);
        paint.setPathEffect(effects);
        canvas.drawPath(mPath, paint);
        paint.setPathEffect(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float newX, newY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch dismisses any open popup. Returning true claims the gesture so MOVE
                // and UP arrive.
                if (checkHomeworkPopupWindow != null) {
                    checkHomeworkPopupWindow.dismiss();
                    checkHomeworkPopupWindow = null;
                }
                cX = event.getX();
                cY = event.getY();
                lastX = cX;
                lastY = cY;
                curErrorId = getCurErrorId(cX, cY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                newX = event.getX();
                newY = event.getY();
                // Decided afresh on each move from whether the down landed on a bubble.
                if (curErrorId > -1) {
                    isMovingLayout = true;
                }
                else {
                    isMovingLayout = false;
                }
                if (!isMovingLayout) {
                    lastX = newX;
                    lastY = newY;
                    // Outside edit mode the corner is tracked but nothing is redrawn; in edit mode
                    // the redraw waits until the finger is more than 8 dp away on either axis.
                    if (optionEnable) {
                        if (Math.abs(lastX - cX) > DipUtil.dip2px(context, 8) || Math.abs(lastY - cY) > DipUtil.dip2px(context, 8)) {
                            invalidate();
                        }
                    }
                }
                else {
                    if (optionEnable) {
                        // Finger movement is divided by the scale because offsets are stored
                        // unscaled. Example: widthMup 2 and a 30 px move right add 15 to offX,
                        // which draws 30 px further right.
                        checkDatas.get(curErrorId).setOffX(checkDatas.get(curErrorId).getOffX() + (newX - lastX) / widthMup);
                        checkDatas.get(curErrorId).setOffY(checkDatas.get(curErrorId).getOffY() + (newY - lastY) / heightMup);
                        invalidate();
                        lastX = newX;
                        lastY = newY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Hit tests use the down point plus the scroll offset, so a bubble acts on where
                // the touch began, not where it ended.
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                if (curErrorId != -1) {
                    isMovingText = isMovingWord(curErrorId, cX + scrollX, cY + scrollY);
                    isMovingError = isMovingError(curErrorId, cX + scrollX, cY + scrollY);
                    isMovingPlay = isMovingPlay(curErrorId, cX + scrollX, cY + scrollY);
                }
                // Popup x stays at the touch unless that is within 150 dp of the right edge; then
                // it is pinned 150 dp from the edge. Example at density 3: screenW 1080 and cX 800
                // leave 280 < 450, so offX becomes 630.
                offX = screenW - cX > DipUtil.dip2px(context, 150) ? cX : screenW - DipUtil.dip2px(context, 150);
                // showAsDropDown measures from the view's bottom, so this negative offset puts the
                // popup's top 45 dp above the touch when the view is screenH tall.
                offY = cY - screenH - DipUtil.dip2px(context, 45);

                if (optionEnable) {
                    // A new-mark popup needs a drag of more than 5 px on both axes, so a purely
                    // horizontal or vertical stroke gets none.
                    if (Math.abs(lastX - cX) > 5 && Math.abs(lastY - cY) > 5 && !isMovingLayout) {
                        showCheckHomeworkPopupWindow(offX, offY);
                    }
                }
                if (curErrorId > -1) {
                    // The text zone toggles: an open bubble closes and its clip stops; a closed
                    // one opens through openCorrectInfo, which also starts its audio.
                    if (isMovingText) {
                        if (checkDatas.get(curErrorId).isOpen) {
                            if (optionEnable) {
                                checkDatas.get(curErrorId).isOpen = false;
                                if (checkDatas.get(curErrorId).isLoading) {
                                    checkDatas.get(curErrorId).isLoading = false;
                                    onStopPlayingVoice(checkDatas.get(curErrorId));
                                }
                                invalidate();
                            }
                            else {
                                checkDatas.get(curErrorId).isOpen = false;
                                if (checkDatas.get(curErrorId).isLoading) {
                                    checkDatas.get(curErrorId).isLoading = false;
                                    onStopPlayingVoice(checkDatas.get(curErrorId));
                                }
                                invalidate();
                            }

                        }
                        else {
                            openCorrectInfo();
                            invalidate();
                        }
                    }
                    if (optionEnable) {
                        // In edit mode the close zone deletes an open mark whose close icon is
                        // shown and stops SpeexPlayer; on a closed bubble the same zone opens it.
                        if (isMovingError) {
                            if (checkDatas.get(curErrorId).isOpen) {
                                if (checkDatas.get(curErrorId).isShowClose()) {
                                    checkDatas.remove(curErrorId);
                                    if (splayer != null) {
                                        splayer.stop();
                                    }
                                }
                            }
                            else {
                                openCorrectInfo();
                            }
                            invalidate();
                        }
                    }
                    // The play zone toggles the mark's audio. Starting stops other marks first; an
                    // mp3 URL goes to MediaPlayer, another URL is fetched or taken from cache by
                    // playNetVoiceClick, and a local file plays directly.
                    if (isMovingPlay) {
                        CheckElement ce = checkDatas.get(curErrorId);
                        if (ce != null) {
                            boolean check = false;
                            if (ce.getFilePath() != null && !ce.getFilePath().equals("")) {
                                check = true;
                            }
                            if (ce.web_url != null && !ce.web_url.equals("")) {
                                check = true;
                            }
                            if (check) {
                                if (ce.isLoading) {
                                    checkDatas.get(curErrorId).isLoading = false;
                                    onStopPlayingVoice(ce);
                                }
                                else {
                                    closeOtherMedia(curErrorId);
                                    checkDatas.get(curErrorId).isLoading = true;
                                    if (checkDatas.get(curErrorId).web_url != null && !checkDatas.get(curErrorId).web_url.equals("")) {
                                        AnyEventType type = new AnyEventType("pause_other_music");
                                        EventBus.getDefault().post(type);
                                        if (checkDatas.get(curErrorId).web_url.contains(".mp3")) {
                                            playMp3Voice(checkDatas.get(curErrorId));
                                        }
                                        else {
                                            playNetVoiceClick(curErrorId);
                                        }
                                    }
                                    else {
                                        AnyEventType type = new AnyEventType("pause_other_music");
                                        EventBus.getDefault().post(type);
                                        onPlayingVoice(ce);
                                    }
                                }
                            }
                            // Resets the voice dialog's clock and icon through the Handler and
                            // redraws.
                            handler.sendEmptyMessage(CHANGE_VIDEO_TYPE);
                        }
                    }
                }
                else {
                    // When there are marks, a touch on empty space closes every bubble and stops
                    // all audio.
                    if (checkDatas != null && checkDatas.size() > 0) {
                        for (CheckElement element : checkDatas.values()) {
                            element.isOpen = false;
                            if (element.isLoading) {
                                element.isLoading = false;
                            }
                            closeOtherMedia(-1);
                        }
                        invalidate();
                    }
                }
                // Cleared so the next gesture starts with nothing selected.
                curErrorId = -1;
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Bound to the looper of the thread that creates the view; timer tasks and player callbacks
     * send codes here instead of touching views themselves.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_TIMER:
                    // mm:ss with zero padding; example: time 75 shows 01:15. The value is shown
                    // before being increased, so the ticks at 0, 1 and 2 s show 00:00, 00:01 and
                    // 00:02 and leave time at 3.
                    int minutes = time / 60;
                    int seconds = time % 60;
                    String str = (minutes > 9 ? String.valueOf(minutes) : String.valueOf("0") + String.valueOf(minutes)) + ":" + (seconds > 9 ? String.valueOf(seconds) : String.valueOf("0") + String.valueOf(seconds));
                    text_time.setText(str);
                    time++;
                    break;
                case TIME_CANCLE:
                    endTimer();
                    break;
                case CHANGE_VIDEO_TYPE:
                    // Returns the voice dialog to idle: clock 00:00, play icon, playback flags
                    // cleared. The null checks cover a dialog that was never opened.
                    try {
                        if (text_time != null) {
                            text_time.setText("00:00");
                        }
                        if (image_playing != null) {
                            image_playing.setBackgroundResource(R.mipmap.comment_bofang);
                        }
                        invalidate();
                        time = 0;                     // 停止
                        isMusicPause = false;
                        isMusicPlaying = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PLAY_ERROR_INFO:
                    // Falls through into default, which does nothing more.
                    ToastUtils.show(context, "格式解析错误");
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Closes every other bubble, stops all playback, then opens the current mark and starts its
     * audio if it has any. A server URL wins over a local path, so a downloaded clip still goes
     * through playNetVoiceClick, which finds it in the cache. curErrorId must be a key in
     * checkDatas.
     */
    public void openCorrectInfo() {
        if (checkDatas != null && checkDatas.size() > 0) {
            for (CheckElement element : checkDatas.values()) {
                if (curErrorId != element.id) {
                    element.isOpen = false;
                }
            }
            closeOtherMedia(curErrorId);
        }
        CheckElement element = checkDatas.get(curErrorId);
        int has_voice = 0;//0 无语音，1 网络语音,2 录音
        if (element.filePath != null && !element.filePath.equals("")) {
            has_voice = 2;
        }
        if (element.web_url != null && !element.web_url.equals("")) {
            has_voice = 1;
        }
        if (has_voice == 1) {
            checkDatas.get(curErrorId).isLoading = true;
            AnyEventType type = new AnyEventType("pause_other_music");
            EventBus.getDefault().post(type);
            if (element.web_url.contains(".mp3")) {
                playMp3Voice(element);
            }
            else {
                playNetVoiceClick(curErrorId);
            }
        }
        else if (has_voice == 2) {
            checkDatas.get(curErrorId).isLoading = true;
            AnyEventType type = new AnyEventType("pause_other_music");
            EventBus.getDefault().post(type);
            onPlayingVoice(element);
        }
        checkDatas.get(curErrorId).isOpen = true;
    }

    /**
     * Clears isLoading on every element except curErrorId, then resets the dialog UI and stops all
     * players.
     */
    public void closeOtherMedia(int curErrorId) {
        if (checkDatas != null && checkDatas.size() > 0) {
            for (CheckElement ce : checkDatas.values()) {
                if (ce != null) {
                    if (ce.id != curErrorId) {
                        ce.isLoading = false;
                    }
                }
            }
        }
        handler.sendEmptyMessage(CHANGE_VIDEO_TYPE);
        endSpxActon();
    }

    /**
     * Handles "media_pause": unlike closeOtherMedia it clears isLoading on every mark, leaves the
     * bubbles open, and stops all players.
     */
    public void onPlayMusicPause() {
        if (checkDatas != null && checkDatas.size() > 0) {
            for (CheckElement ce : checkDatas.values()) {
                if (ce != null) {
                    ce.isLoading = false;
                }
            }
        }
        handler.sendEmptyMessage(CHANGE_VIDEO_TYPE);
        endSpxActon();

    }

    /**
     * Static, so it is shared by every DrawView and starting or stopping it in one view affects
     * the others; each release also sets it to null.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Plays a mark's mp3: a URL containing "http" is opened as a Uri with the context, anything
     * else as a path. prepareAsync returns at once, and the loading dialog stays up until
     * onPrepared starts playback. The static field is overwritten here, so callers stop earlier
     * players through closeOtherMedia first. A setup exception shows a missing-file toast.
     */
    public void playMp3Voice(final CheckElement element) {
        try {
            DialogUtil.getInstance(context).show("正在加载");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (element.web_url.contains("http")) {
                Uri uri = Uri.parse(element.web_url);
                mediaPlayer.setDataSource(context, uri);
            }
            else {
                mediaPlayer.setDataSource(element.web_url);
            }
            mediaPlayer.prepareAsync();
            //设置音频错误监听
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DialogUtil.getInstance(context).hide();
                    ToastUtils.show(context, "格式解析错误");
                    AnyEventType type = new AnyEventType("drawViewStopPlay");
                    EventBus.getDefault().post(type);
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // Id -1 is the dialog preview, which has no entry in checkDatas.
                        int id = element.getId();
                        if (id != -1) {
                            checkDatas.get(id).isLoading = false;
                        }
                        handler.sendEmptyMessage(CHANGE_VIDEO_TYPE);
                        mp.stop();
                        mp.release();
                        // The static field is cleared only if it still holds this player, so a
                        // player started later is kept.
                        if (mediaPlayer == mp) {
                            mediaPlayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    DialogUtil.getInstance(context).hide();
                }
            });
        } catch (Exception e) {
            ToastUtils.showCustomToast(context, "文件不存在");
            e.printStackTrace();
        }
    }

    /**
     * Plays a local .spx file through a new SpeexPlayer stored in the static field; a missing file
     * shows a toast and nothing starts. Completion and error clear the mark's isLoading (skipped
     * for the id -1 preview), reset the dialog through the Handler, and stop the players.
     */
    public void onPlayingVoice(final CheckElement ce) {
        if (FileHelper.isExist(ce.getFilePath())) {
            if (splayer != null) {
                splayer = new SpeexPlayer(ce.filePath);
            }
            else {
                splayer = new SpeexPlayer(ce.filePath);
            }
            splayer.startPlay(0);
            splayer.setSpeexPlayerListener(new SpeexPlayer.SpeexPlayerListener() {
                @Override
                public void playingStoped(String voiceName) {
                    // Posts "drawViewStopPlay"; this view's onEventMainThread does not act on that
                    // message.
                    AnyEventType type = new AnyEventType("drawViewStopPlay");
                    EventBus.getDefault().post(type);
                }

                @Override
                public void playProcess(int process) {
                }

                @Override
                public void playComption() {
                    int id = ce.getId();
                    if (id != -1) {
                        checkDatas.get(id).isLoading = false;
                    }
                    handler.sendEmptyMessage(CHANGE_VIDEO_TYPE);
                    endSpxActon();
                }

                @Override
                public void getTotalTime(long totalTime) {
                }

                @Override
                public void getError() {
                    // Error path: a toast through PLAY_ERROR_INFO, cleared state, a stopped
                    // player, then the stop event.
                    handler.sendEmptyMessage(PLAY_ERROR_INFO);
                    int id = ce.getId();
                    if (id != -1) {
                        checkDatas.get(id).isLoading = false;
                    }
                    handler.sendEmptyMessage(CHANGE_VIDEO_TYPE);
                    if (splayer != null) {
                        splayer.stop();
                    }
                    AnyEventType type = new AnyEventType("drawViewStopPlay");
                    EventBus.getDefault().post(type);
                }
            });
        }
        else {
            ToastUtils.showCustomToast(context, "文件被清空");
        }
    }


    /**
     * Shared by every DrawView like mediaPlayer; stopPlayer lets code without a view instance stop
     * it.
     */
    public static SpeexPlayer splayer;
    public static void stopPlayer() {
        if (splayer != null) {
            splayer.stop();
        }
    }

    /**
     * Stops both players and clears isLoading on the mark under curErrorId; each caller in the
     * touch handler passes that same mark.
     */
    public void onStopPlayingVoice(CheckElement ce) {
        try {
            if (splayer != null) {
                splayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (ce != null) {
                checkDatas.get(curErrorId).isLoading = false;
            }
            handler.sendEmptyMessage(CHANGE_VIDEO_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the bubble whose hit box holds the point. The box starts 24 dp plus 20 px left of the
     * scaled offset, taking in the play icon, and ends past the label and close icon: 14 dp per
     * character plus two for one-line labels, or a fixed 8 × 12 dp when wrapped. When several
     * boxes match, the last in map order wins; with no match the current curErrorId comes back
     * unchanged.
     */
    private Integer getCurErrorId(float oX, float oY) {
        int lines = 1;
        for (CheckElement ce : checkDatas.values()) {
            lines = 1;
            // lines = ceil(length / 6): 12 characters give 2 and 13 give 3. Labels must not be
            // null.
            if (ce.getError().length() > 6) {
                lines = ce.getError().length() / 6;
                if (ce.getError().length() % 6 != 0) {
                    lines++;
                }
            }
            float minX, maxX, minY, maxY;
            minX = ce.getOffX() * widthMup - DipUtil.dip2px(context, 12) * 2 - 20;
            if (lines == 1) {
                maxX = ce.getOffX() * widthMup + DipUtil.dip2px(context, 14) * (ce.getError().length() + 2) + 10;
                minY = ce.getOffY() * heightMup - DipUtil.dip2px(context, 14);
                maxY = ce.getOffY() * heightMup + DipUtil.dip2px(context, 2) + 15;
            }
            else {
                minY = ce.getOffY() * heightMup - DipUtil.dip2px(context, 14);
                maxX = ce.getOffX() * widthMup + DipUtil.dip2px(context, 12) * 8 + 10;
                maxY = ce.getOffY() * heightMup + DipUtil.dip2px(context, 2) + DipUtil.dip2px(context, 13) * (lines - 1) + 15;
            }
            if (oX >= minX && oX < maxX) {
                if (oY < maxY && oY > minY) {
                    curErrorId = ce.getId();
                }
            }
        }
        return curErrorId;
    }


    /**
     * Plays a server clip that is not an mp3 by caching it in FileHelper.downloadVoicePath under
     * the last path segment of its URL; a cached file plays at once, otherwise it is downloaded
     * first. Example: a URL ending in /a/b.spx is stored as downloadVoicePath + "/b.spx", so two
     * URLs with the same last segment share one file. On failure any partial file is deleted and a
     * toast is shown.
     */
    public void playNetVoiceClick(int elementId) {
        final CheckElement element = checkDatas.get(elementId);
        if (element != null) {
            String url_path = element.web_url;
            boolean isExit = false;
            final String path;
            File file = new File(FileHelper.downloadVoicePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String[] paths = url_path.split("/");
            path = FileHelper.downloadVoicePath + "/" + paths[paths.length - 1];
            if (new File(path).exists()) {
                isExit = true;
            }
            if (isExit) {
                // Setting the local path makes this and later playback use the cached file;
                // web_url is kept, so getJsonCheck still reports the server name.
                element.filePath = path;
                onPlayingVoice(element);
            }
            else {
                DialogUtil.getInstance(context).show("正在加载");
                ConnectionService.getInstance().downloading(url_path, path, new DownLoadCallback() {
                    @Override
                    public void getProcess(int process) {
                        Log.e("pnl", String.valueOf(process));
                    }

                    @Override
                    public void Success() {
                        DialogUtil.getInstance(context).hide();
                        element.filePath = path;
                        onPlayingVoice(element);
                    }

                    @Override
                    public void Fail() {
                        DialogUtil.getInstance(context).hide();
                        if (new File(path).exists()) {
                            FileHelper.deletefile(path);
                        }
                        ToastUtils.showCustomToast(context, "加载失败");
                    }
                });
            }

        }
    }

    /**
     * Hit test for the close icon, right of the label. (ce.getError() + 1) appends the character
     * 1, so its length is the label length plus 1. Example for a 3-character label: x from offset
     * + 4 × 12 dp − 5 up to offset + 6 × 12 dp + 15; wrapped labels use 6 and 8 widths.
     */
    public boolean isMovingError(int currentId, float oX, float oY) {
        boolean movingError = false;
        float minX, maxX, maxY;
        int lines = 1;
        if (checkDatas != null && checkDatas.size() > 0) {
            CheckElement ce = checkDatas.get(curErrorId);
            if (ce != null) {
                if (ce.getError().length() > 6) {
                    lines = ce.getError().length() / 6;
                    if (ce.getError().length() % 6 != 0) {
                        lines++;
                    }
                }
                if (lines == 1) {
                    minX = ce.getOffX() * widthMup + DipUtil.dip2px(context, 12) * (ce.getError() + 1).length() - 5;
                    maxX = ce.getOffX() * widthMup + DipUtil.dip2px(context, 12) * (ce.getError().length() + 3) + 15;
                    maxY = ce.getOffY() * heightMup + DipUtil.dip2px(context, 2) + 15;
                }
                else {
                    minX = ce.getOffX() * widthMup + DipUtil.dip2px(context, 12) * 6 + 5;
                    maxX = ce.getOffX() * widthMup + DipUtil.dip2px(context, 12) * 8 + 5;
                    maxY = ce.getOffY() * heightMup + DipUtil.dip2px(context, 2) + DipUtil.dip2px(context, 13) * (lines - 1) + 15;
                }
                if (oX >= minX && oX < maxX) {
                    if (oY < maxY && oY > ce.getOffY() - DipUtil.dip2px(context, 14)) {
                        movingError = true;
                    }
                }
            }
        }
        return movingError;
    }

    /**
     * Hit test for the label text: from the scaled offset to 12 dp per character minus 5 px, or 6
     * widths plus 5 px when wrapped. With isMovingPlay on the left and isMovingError on the right,
     * the three zones split a bubble row without overlap.
     */
    public boolean isMovingWord(int currentId, float oX, float oY) {
        float maxX, maxY, minX = 0;
        int lines = 1;
        boolean movingWord = false;
        if (checkDatas != null && checkDatas.size() > 0) {
            CheckElement ce = checkDatas.get(curErrorId);
            if (ce != null) {
                if (ce.getError().length() > 6) {
                    lines = ce.getError().length() / 6;
                    if (ce.getError().length() % 6 != 0) {
                        lines++;
                    }
                }
                if (lines == 1) {
                    minX = ce.getOffX() * widthMup;
                    maxX = ce.getOffX() * widthMup + DipUtil.dip2px(context, 12) * ce.getError().length() - 5;
                    maxY = ce.getOffY() * heightMup + DipUtil.dip2px(context, 2) + 15;
                }
                else {
                    minX = ce.getOffX() * widthMup;
                    maxX = ce.getOffX() * widthMup + DipUtil.dip2px(context, 12) * 6 + 5;
                    maxY = ce.getOffY() * heightMup + DipUtil.dip2px(context, 2) + DipUtil.dip2px(context, 13) * (lines - 1) + 15;
                }
                if (oX >= minX && oX < maxX) {
                    if (oY < maxY && oY > ce.getOffY() * heightMup - DipUtil.dip2px(context, 14)) {
                        movingWord = true;
                    }
                }
            }
        }
        return movingWord;
    }

    /**
     * Hit test for the play icon: a strip from 12 dp plus 20 px left of the scaled offset up to
     * the offset itself, growing 13 dp taller per extra label line.
     */
    public boolean isMovingPlay(int currentId, float oX, float oY) {
        boolean movingPlay = false;
        float minX, maxX, maxY;
        int lines = 1;
        if (checkDatas != null && checkDatas.size() > 0) {
            CheckElement ce = checkDatas.get(curErrorId);
            if (ce != null) {
                if (ce.getError().length() > 6) {
                    lines = ce.getError().length() / 6;
                    if (ce.getError().length() % 6 != 0) {
                        lines++;
                    }
                }
                minX = ce.getOffX() * widthMup - DipUtil.dip2px(context, 12) * 1 - 20;
                if (lines == 1) {
                    maxX = ce.getOffX() * widthMup;
                    maxY = ce.getOffY() * heightMup + DipUtil.dip2px(context, 2) + 15;
                }
                else {
                    maxY = ce.getOffY() * heightMup + DipUtil.dip2px(context, 2) + DipUtil.dip2px(context, 13) * (lines - 1) + 15;
                    maxX = ce.getOffX() * widthMup;
                }

                if (oX >= minX && oX < maxX) {

                    if (oY < maxY && oY > ce.getOffY() * heightMup - DipUtil.dip2px(context, 14)) {
                        movingPlay = true;
                    }
                }
            }
        }
        return movingPlay;
    }

    /**
     * Inner class, so instances need a DrawView. rectF is in view pixels and offX/offY are
     * unscaled; id is also the map key, type a mark kind, time the clip length in seconds,
     * filePath a local clip and web_url a full server URL.
     */
    public class CheckElement {
        private RectF rectF;
        /**
         * Cleared by setPigai_elementList outside edit mode; onDraw shows the close icon, and the
         * close zone deletes, only while it is set.
         */
        private boolean showClose = true;
        public String web_url;
        private String error;
        /**
         * True while this mark's audio plays; cleared on completion, on stop, and by
         * closeOtherMedia for the other marks.
         */
        private boolean isLoading = false;
        /**
         * True shows the full label bubble; false shows the compact icon tile with the pulse.
         */
        public boolean isOpen = false;// 隐藏

        public RectF getRectF() {
            return rectF;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }

        public boolean isLoading() {
            return isLoading;
        }

        public void setLoading(boolean isLoading) {
            this.isLoading = isLoading;
        }

        private int time;
        private String filePath;
        private Integer id;//点击编号

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private int type;
        private float offX;
        private float offY;

        public float getOffX() {
            return offX;
        }

        public void setOffX(float offX) {
            this.offX = offX;
        }

        public float getOffY() {
            return offY;
        }

        public void setOffY(float offY) {
            this.offY = offY;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;

        }

        public boolean isShowClose() {
            return showClose;
        }

        public void setShowClose(boolean showClose) {
            this.showClose = showClose;
        }

    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        else {
            super.computeScroll();
        }
    }

    /**
     * Shows the mark-kind popup at the given offsets below this view. Instruments listed in
     * instrument_array get 240 dp and all five buttons; others get 160 dp, with the higher and
     * lower pitch rows hidden and a weight sum of 3 to match. The popup is created non-focusable,
     * and every button reports to this view's onClick.
     */
    private void showCheckHomeworkPopupWindow(float offX, float offY) {
        String instrument_name = Utily.getInstrumentNameFromType(context, instrument_type);
        boolean check = false;
        if (instrument_name != null && !instrument_name.equals("")) {
            if (instrument_array != null && instrument_array.length > 0) {
                int length = instrument_array.length;
                for (int i = 0; i < length; i++) {
                    if (instrument_name.equals(instrument_array[i])) {
                        check = true;
                        break;
                    }
                }
            }
        }

        View view = inflater.inflate(R.layout.check_homework_popwindow, null);
        if (check) {
            checkHomeworkPopupWindow = new PopupWindow(view, DipUtil.dip2px(context, 240), DipUtil.dip2px(context, 90), false);
        }
        else {
            checkHomeworkPopupWindow = new PopupWindow(view, DipUtil.dip2px(context, 160), DipUtil.dip2px(context, 90), false);
        }
        //声明点评评论的按钮
        LinearLayout layout_correct = (LinearLayout) view.findViewById(R.id.layout_correct);
        LinearLayout layout_higher = (LinearLayout) view.findViewById(R.id.layout_audioHigher);
        LinearLayout layout_lower = (LinearLayout) view.findViewById(R.id.layout_audioLower);
        defineWord_error = (Button) view.findViewById(R.id.defineWord_error);
        defineAudio_error = (Button) view.findViewById(R.id.defineAudio_error);
        audioHigher_error = (Button) view.findViewById(R.id.audioHigher_error);
        audioLower_error = (Button) view.findViewById(R.id.audioLower_error);
        btn_flower = (Button) view.findViewById(R.id.flower_error);
        if (check) {
            layout_higher.setVisibility(View.VISIBLE);
            layout_lower.setVisibility(View.VISIBLE);
            layout_correct.setWeightSum(5f);
        }
        else {
            layout_higher.setVisibility(View.GONE);
            layout_lower.setVisibility(View.GONE);
            layout_correct.setWeightSum(3f);
        }
        defineWord_error.setOnClickListener(this);
        defineAudio_error.setOnClickListener(this);
        audioHigher_error.setOnClickListener(this);
        audioLower_error.setOnClickListener(this);
        btn_flower.setOnClickListener(this);
        checkHomeworkPopupWindow.showAsDropDown(this, (int) offX, (int) offY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audioHigher_error:
                creatErrorElement(5, "音偏高");
                invalidate();
                break;
            case R.id.audioLower_error:
                creatErrorElement(6, "音偏低");
                invalidate();
                break;
            case R.id.defineWord_error:
                showDefineWord();
                break;
            case R.id.defineAudio_error:
                showDefineAudio();
                break;
            case R.id.flower_error:
                creatErrorElement(7, "这里不错");
                invalidate();
                break;
        }
    }

    /**
     * Adds a mark at the last touch-down point with the current drag oval. The point is divided by
     * the scale so it is stored unscaled; example: widthMup 2 and cX 300 give offX 150, drawn back
     * at 300. Audio marks also take the recorded file and length, and the popup is dismissed
     * afterwards.
     */
    public void creatErrorElement(int type, String error) {
        CheckElement ce = new CheckElement();
        ce.setId(new Integer(index++));
        ce.setRectF(rectF);
        ce.setType(type);
        ce.setOffX(cX / widthMup);
        ce.setOffY(cY / heightMup);
        ce.setError(error);
        if (type == TYPE_ERROR_AUDIO) {
            String path = filePath;
            ce.setFilePath(path);
            ce.setLoading(false);
            int long_time = music_playing_time;
            ce.time = long_time;
        }
        checkDatas.put(ce.getId(), ce);//入列前收集到编号
        if (checkHomeworkPopupWindow != null) {
            checkHomeworkPopupWindow.dismiss();
            checkHomeworkPopupWindow = null;
        }
    }

    /**
     * Recycles the background, after which onDraw draws nothing, and removes every mark; index
     * keeps counting.
     */
    public void clear() {
        if (bmBG != null && !bmBG.isRecycled()) {
            bmBG.recycle();
        }
        checkDatas.clear();
    }

    /**
     * Writes every mark under the page key, replacing any earlier list for that page. Oval corners
     * are already in view pixels. A mark with server audio sends its server name as mp3, even once
     * played (its download kept as filePath); a mark with a local recording sends its path. Both
     * with a fixed label.
     */
    public void getJsonCheck(Map<String, Object> errors, String page) {
        List<Map<String, Object>> error_arr = new ArrayList<Map<String, Object>>();//字段名，字段值
        for (CheckElement ce : checkDatas.values()) {
            Map<String, Object> error = new HashMap<String, Object>();//字段名，字段值
            error.put("error_type", ce.getType());
            error.put("start_x", ce.getRectF().left);
            error.put("start_y", ce.getRectF().top);
            error.put("end_x", ce.getRectF().right);
            error.put("end_y", ce.getRectF().bottom);
            error.put("off_x", ce.getOffX());
            error.put("off_y", ce.getOffY());
            // Values go in boxed: error_type and time as integers, the corners and offsets as
            // floats.
            error.put("time", ce.time);
            if (ce.web_url != null && !ce.web_url.equals("")) {
                // Strips WEB_VIDEO_PATH and the "/" that getCheckElementFromError put in front,
                // leaving the server's name.
                error.put("mp3", ce.web_url.substring(Constant.RequestUrl.WEB_VIDEO_PATH.length() + 1));
                error.put("error", "语音");
            }
            else if (ce.filePath != null && !ce.filePath.equals("")) {
                error.put("mp3", ce.filePath);
                error.put("error", "语音");
            }
            else {
                error.put("error", ce.getError());
            }
            error_arr.add(error);
        }
        errors.put(page, error_arr);
    }



}
