/*
 * Runs the "mine" tab of the main screen: a header with the user's avatar, name and ID number, a
 * fixed menu list, and a login prompt shown while nobody is logged in. At start it fetches the
 * instrument list on a background thread and then fills up to three header labels with the names
 * of the instruments listed in the user's "type" field. Tapping the avatar opens a popup for
 * camera or gallery. The image then goes to the system crop screen, and the cropped bitmap is
 * saved and posted to the server. The static FILE_NAME_PREFIX links the camera output file to the
 * path rebuilt in onActivityResult.
 */
package com.zenreren.instrumentpracticeteacher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.AboutUsActivity;
import com.zenreren.practice.activity.ApplyForIdentificationActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.instrumentpracticeteacher.MainActivity;
import com.zenreren.instrumentpracticeteacher.MyAccountActivity;
import com.zenreren.practice.activity.MyMessageActivity;
import com.zenreren.practice.activity.GiveAdviceActivity;
import com.zenreren.instrumentpracticeteacher.SettingsActivity;
import com.zenreren.instrumentpracticeteacher.StudentsListActivity;
import com.zenreren.practice.activity.MyQrCodeActivity;
import com.zenreren.instrumentpracticeteacher.VerifyInstrumentActivity;
import com.zenreren.instrumentpracticeteacher.WebPageActivity;
import com.zenreren.instrumentpracticeteacher.config.TeacherConfig;
import com.zenreren.instrumentpracticeteacher.entity.Instrument;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.Const;
import com.zenreren.practice.utily.JsonUtil;
import com.zenreren.instrumentpracticeteacher.utils.MyLog;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header buttons, for the avatar popup buttons and for menu
 * rows, so one onClick switch and one onItemClick handle all taps.
 */
public class MineFragment extends AbsFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Log tag used by all MyLog calls in this fragment.
     */
    private static final String TAG = MineFragment.class.getSimpleName();
    
    /**
     * Request code for the gallery picker; its result is passed on to the crop screen.
     */
    private static final int REQUEST_IMAGE = 1;
    /**
     * Request code for the camera capture; the photo is read back from the file whose Uri was
     * passed as EXTRA_OUTPUT.
     */
    private static final int REQUEST_CAMERA_IMAGE = 2;
    /**
     * Request code for the crop screen, whose result holds the cropped bitmap in the extras.
     */
    private static final int REQUEST_CUT_IMAGE = 3;
    
    /**
     * Static handle to the live instance, set in init and cleared in onDestroy so that no
     * reference outlives the fragment.
     */
    public static MineFragment mineFragment = null;
    /**
     * Avatar source popup; it is replaced on each avatar tap and dismissed by the camera, gallery
     * or cancel buttons or by the back key.
     */
    private PopupWindow headPopupWindow;
    /**
     * Uri of the file the camera is told to write to; it is set just before the capture intent is
     * launched.
     */
    private static Uri imageUri = null;
    /**
     * Base name of the camera output file. setOutFileUri replaces it with a timestamp, and
     * onActivityResult rebuilds the same path from it, so the two must stay in step.
     */
    public static String FILE_NAME_PREFIX = "temp";
    /**
     * Path of the saved cropped avatar; uploadHeadAction sends this file.
     */
    private String headPath;
    /**
     * Last cropped avatar bitmap, recycled in onDestroy.
     */
    private Bitmap bitmap;
    
    private ListView mContentList;
    
    /**
     * Extension for both the camera output file and the rebuilt camera path.
     */
    private static final String FILE_NAME_IMAGE_SUFFIX = ".png";
    
    /**
     * Header labels for the first, second and third matched instrument; they stay hidden until
     * doRefreshtitleInstrument finds a match.
     */
    private TextView tv_item01;
    private TextView tv_item02;
    private TextView tv_item03;
    
    /**
     * Menu titles. Together with imgRes and classes this forms three parallel arrays of eight
     * entries indexed by list position, and its length sets the row count.
     */
    private int[] textRes = {R.string.my_teacher, R.string.my_account, 
                             R.string.my_instruments,R.string.my_messages,
                             R.string.my_two_code,R.string.my_feed_back, 
                             R.string.about_us, R.string.clear_cache};
    /**
     * Menu icons, matched to textRes by index.
     */
    private int[] imgRes = {R.drawable.icon_myteacher, R.drawable.icon_myaccount,
                            R.drawable.icon_myinstrument,R.drawable.icon_system_message,
                            R.drawable.icon_myerweima,R.drawable.icon_suggest, 
                            R.drawable.icon_about_us_stuent,R.drawable.icon_cache_clear};
    
    /**
     * Activity opened for each menu position. The last position is caught by onItemClick as the
     * clear-cache row before this array is used.
     */
    private Class<?>[] classes = {StudentsListActivity.class, MyAccountActivity.class,
                                  VerifyInstrumentActivity.class, MyMessageActivity.class, 
                                  MyQrCodeActivity.class, GiveAdviceActivity.class, 
                                  AboutUsActivity.class,ApplyForIdentificationActivity.class};
    
    private boolean usePointSys = true;
    private boolean isShowSharePop = true;
    
    /**
     * Instrument list parsed from the server; it is written on the worker thread and read in
     * doRefreshtitleInstrument.
     */
    private List<Instrument> mInstruments = null;
    /**
     * Names of the matched instruments, each followed by two spaces, passed to the instruments
     * screen as "topname".
     */
    private String string_verify = "";
    
    /**
     * Loads the avatar from a path or URL, showing default_head while loading and on failure.
     */
    public BitmapUtils bitmapUtils;
    
    /**
     * Layout inflated by the base fragment for this screen.
     */
    @Override
    protected int getViewId()
    {
        return R.layout.fragment_mine;
    }

    /**
     * Setup entry point called by the base fragment. It starts the instrument fetch first, then
     * wires the list, the avatar loader and the header.
     */
    @Override
    protected void init()
    {
        // Starts the background instrument fetch and binds the three instrument labels before
        // anything else is set up.
        initVerify();
        
        mineFragment = this;
        
        // Shows the login prompt overlay and wires its buttons when no user is logged in; onResume
        // refreshes this state later.
        if (! MainActivity.isLogin)
        {
            findViewById(R.id.not_login_page).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.goto_login_notice)).setText(getResources().getString(R.string.goto_login_mine_notice));//提示您尚未登录请前往登录
            findViewById(R.id.goto_login).setOnClickListener(this);
            findViewById(R.id.back).setOnClickListener(this);
        }
        
        mContentList = (ListView)findViewById(R.id.content_list);
        mContentList.setOnItemClickListener(this);
        // The adapter reads the parallel arrays and the account figures in MainActivity.userMap.
        mContentList.setAdapter(new MyAdapter());
        
        // Created here, before initUserInfo, because initUserInfo uses it to show the avatar.
        bitmapUtils = new BitmapUtils(getActivity());
        findViewById(R.id.two_dimension_code).setOnClickListener(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
        findViewById(R.id.head).setOnClickListener(this);
        
        // User details are filled only when the user map holds data; otherwise the header keeps
        // its layout defaults.
        if(MainActivity.userMap != null && !MainActivity.userMap.isEmpty())
        {
            initUserInfo();
        }        
    }

    /**
     * Starts the data fetch and looks up the instrument labels. The labels are bound right after
     * the fetch is queued, and the fetch posts back to the UI thread, so they are in place before
     * the posted update runs.
     */
    private void initVerify() 
	{
		loadData();
		
		mineFragment = this;
			        
		if (! MainActivity.isLogin)
		{
			findViewById(R.id.not_login_page).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.goto_login_notice)).setText(getResources().getString(R.string.goto_login_mine_notice));//提示您尚未登录请前往登录
			findViewById(R.id.goto_login).setOnClickListener(this);
			findViewById(R.id.back).setOnClickListener(this);
		}
		
		// These views must exist before doRefreshtitleInstrument runs on the UI thread.
		tv_item01 = (TextView)findViewById(R.id.tv_item_01);
		tv_item02 = (TextView)findViewById(R.id.tv_item_02);
		tv_item03 = (TextView)findViewById(R.id.tv_item_03);
		
	}

    //请求数据
    private void loadData() 
	{
		// A cached thread pool runs the single network task so the blocking request stays off the
		// main thread.
		ExecutorService e = Executors.newCachedThreadPool();
		e.submit(new Runnable()
		{
			@Override
			public void run() 
			{
				// Requests the full instrument list with no parameters; the call blocks and
				// returns the raw response body.
				String result = DataRetrieve.getSearchData(com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/instrument/get-list", new ArrayList<>());
                // TextUtils.isEmpty covers both null and "", so a failed or empty response skips
                // parsing and leaves the labels hidden.
                if(!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // An "error" value of 1 marks success, the same convention the avatar
                        // upload checks; any other value is ignored.
                        if (obj.getInt("error") == 1) {
                            // The anonymous TypeReference keeps the generic List<Instrument> type,
                            // so the "data" array is parsed into Instrument objects instead of
                            // plain maps.
                            mInstruments = JSON.parseObject(obj.getString("data"), new TypeReference<List<Instrument>>(){});

                            // The label views may only be changed on the main thread, so the
                            // refresh is posted there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	doRefreshtitleInstrument();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
				
			}
		});
	}

    /**
    * 根据用户的乐器类型显示前三个对应的乐器名称
    */
    private void doRefreshtitleInstrument() 
    {
 	   // Starts empty so that a missing or blank type string makes both loops do nothing.
 	   String[] mTypes = {};
 	   // Reads the comma-separated instrument ids of the user, tolerating a missing map or key.
 	   // For example, "3,7" gives ids "3" and "7".
 	   Object typeObj = MainActivity.userMap == null ? null : MainActivity.userMap.get("type");
 	   String mtype = typeObj == null ? "" : typeObj.toString();
 	   if (!TextUtils.isEmpty(mtype)) 
 	   {
			mTypes = mtype.split(",");
		}
 	   // The outer index is the position in the user's list, which picks the label. With "3,7",
 	   // the instrument whose id is "3" fills tv_item01 and the one whose id is "7" fills
 	   // tv_item02. Entries past the third have no label.
 	   for (int i = 0; i < mTypes.length; i++) {
 		   for (int j = 0; j < mInstruments.size(); j++) {
 			   String mType_a = mInstruments.get(j).getId();
 			   String mType_s = mTypes[i];
 			   // Ids are compared as strings exactly, so " 7" after a comma with a space would not
 			   // match "7".
 			   if (mType_a.equals(mType_s)) {
 				   String instrument = mInstruments.get(j).getName();
 				   if (i == 0) {
 					   tv_item01.setVisibility(View.VISIBLE);
 					   tv_item01.setText(instrument);
 					   // Adds the name with two trailing spaces, giving for example "Piano  Violin
 					   // " for two matches.
 					   string_verify += (instrument + "  ");
 				   }
 				   if (i == 1) {
 					   tv_item02.setVisibility(View.VISIBLE);
 					   tv_item02.setText(instrument);
 					   string_verify += (instrument + "  ");
 				   }
 				   if (i == 2) {
 					   tv_item03.setVisibility(View.VISIBLE);
 					   tv_item03.setText(instrument);
 					   string_verify += (instrument + "  ");
 				   }
 			   }
 		   }
 	   }
    }
    
    /**
     * Fills the header from MainActivity.userMap and wires the header buttons. It runs at init and
     * again after the settings screen returns (request 1001), so edits made there show up.
     */
    public void initUserInfo()
    {
        // Shows the avatar from the "head_icon" URL through the shared loader, with the default
        // image while loading.
        bitmapUtils.display(findViewById(R.id.head), (String)MainActivity.userMap.get("head_icon"));
        findViewById(R.id.top_layout).setOnClickListener(this);
        ((TextView)findViewById(R.id.name)).setText((String)MainActivity.userMap.get("name"));
        ((TextView)findViewById(R.id.title)).setText(R.string.self_center);
        // The map holds numbers as Double, so the ID is cast and then cut to an int. For example,
        // 10086.0 becomes 10086 and replaces the "#" in the pei_pei_id text.
        double b = (Double)MainActivity.userMap.get("peipei");
        int peipei = (int)b;
        ((TextView)findViewById(R.id.peipei_miao)).setText(getString(R.string.pei_pei_id).replace("#", ""+peipei));
        
        ((ImageView)findViewById(R.id.btn_right)).setImageResource(R.drawable.ic_my_grew_up);
        ((ImageView)findViewById(R.id.btn_right)).setPadding(0, 0, 0, 0);
        // The right button opens the growth report; back is wired again here because the login
        // prompt branch in init may not have run.
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }
    
    /**
     * Updates the login overlay each time the tab comes back, so logging in elsewhere hides it
     * without rebuilding the fragment.
     */
    @Override
    public void onResume()
    {
        if (MainActivity.isLogin)
        {
            findViewById(R.id.not_login_page).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.not_login_page).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.goto_login_notice)).setText(getResources().getString(R.string.goto_login_mine_notice));//提示您尚未登录请前往登录
            findViewById(R.id.goto_login).setOnClickListener(this);
        }
        
        super.onResume();
    }
    
    @Override
    public void onDestroy()
    {
        // Drops the static handle before the bitmap is freed so other code cannot reach a
        // destroyed instance.
        mineFragment = null;
        
        if (bitmap != null)
        {
            // Frees the native pixel memory of the cropped avatar.
            bitmap.recycle();
            bitmap = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v)
    {
        // One switch serves the header buttons, the login prompt buttons and the three buttons of
        // the avatar popup, since this fragment listens on all of them.
        switch (v.getId())
        {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.btn_right://我的成长
            {
                // Adds uid and the display name as query parameters to a fixed report page
                // address.
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("uid", String.valueOf(MainActivity.uid));
                map.put("name", (String)MainActivity.userMap.get("name"));
                String url = DataRetrieve.getUrl("http://web.teacher-app.example/html_share/reports/statistics_s_1.html", map);
                
                Intent i = new Intent(getActivity(),WebPageActivity.class);
                i.putExtra("type", 2);
                i.putExtra("title", "");
                i.putExtra("url", url);
                i.putExtra("back", true);
                // Opens the report in the web page screen with type 2 and an empty title.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                
            }
            break;
            // Cancel button of the avatar popup.
            case R.id.cancel:
                if (headPopupWindow != null) 
                {
                    headPopupWindow.dismiss();
                }
                break;
            case R.id.head:
                showChangeHeadPopWin(v);
                break;
            // Opens settings for a result. Code 1001 makes onActivityResult call initUserInfo
            // again.
            case R.id.top_layout:
                if(MainActivity.isLogin)
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingsActivity.class);
                    startActivityForResult(intent,1001);
                }
                break;
            case R.id.two_dimension_code://我的二维码界面
                Intent intent = new Intent(getActivity(), MyQrCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.goto_login://去登录
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), LoginActivity.class);
                startActivity(intent2);
                break;
            // Camera button of the avatar popup. It closes the popup, then asks the camera to
            // write to a new timestamped file.
            case R.id.camero:
                if (headPopupWindow != null) 
                {
                    headPopupWindow.dismiss();
                }
                //相机
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Also updates FILE_NAME_PREFIX, which onActivityResult uses to find this same
                // file again. The call returns null when external storage is not mounted.
                imageUri = MineFragment.setOutFileUri(1);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(getImageByCamera, REQUEST_CAMERA_IMAGE);
                break;
            // Gallery button. ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the picker to
            // images that can be opened as streams.
            case R.id.alumn://相册
                if (headPopupWindow != null) 
                {
                    headPopupWindow.dismiss();
                }
                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                getImage.setType("image/*");
                startActivityForResult(getImage, REQUEST_IMAGE);
                break;
            default:
                break;
        }
    }

    /**
     * 将输入流转换成字节数组
     * @param is
     * @return
     * @throws IOException
     */
    private byte[] InputStreamToByte(InputStream is) throws IOException 
    {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                    bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
            
    }
    
    /**
     * Handles the gallery, camera, crop and settings results. Gallery and camera results lead to
     * the crop screen, and the crop result leads to saving and upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);

        MyLog.v(TAG, "requestCode = " + requestCode);
        MyLog.v(TAG, "resultCode = " + resultCode);
        MyLog.v(TAG, "data = " + data);
        
        // data is null for a camera capture that wrote to EXTRA_OUTPUT and for most cancellations,
        // so the Uri stays null in those cases.
        Uri originalUri = null;
        if (data != null)
        {
            originalUri = data.getData();
        }
        
        boolean isExist = true;
        if (originalUri != null && originalUri.getPath().substring(0, originalUri.getPath().lastIndexOf(File.separator)).equalsIgnoreCase(TeacherConfig.DIR))
        {
            isExist = false;
        }
        
        MyLog.v(TAG, "isExist = " + isExist);
        
        switch (requestCode) 
        {
            // A cancelled pick returns null data, so only an actual choice goes on to cropping.
            case REQUEST_IMAGE:
                if (data != null)
                {
                    startPhotoZoom(data.getData());
                }
                break;
            // The camera returns no data when EXTRA_OUTPUT is set, so its path is rebuilt from
            // TeacherConfig.DIR, the current FILE_NAME_PREFIX and ".png". This matches the file
            // chosen in setOutFileUri.
            case REQUEST_CAMERA_IMAGE:
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    File file = new File(TeacherConfig.DIR + File.separator + FILE_NAME_PREFIX + FILE_NAME_IMAGE_SUFFIX);
                    Uri uri = Uri.fromFile(file);
                    startPhotoZoom(uri);
                }
                break;
            // Because "return-data" was requested, the crop screen puts the cropped bitmap in the
            // "data" extra.
            case REQUEST_CUT_IMAGE:
                MyLog.v(TAG, "REQUEST_CUT_IMAGE data = " + data);
                if (data != null)
                {
                    bitmap = data.getExtras().getParcelable("data");
                    // Saves under a millisecond timestamp name, so each crop gets its own file.
                    // The returned path is used both for display and as the upload file.
                    headPath = BitmapUtil.saveBitmap(bitmap, TeacherConfig.DIR + File.separator + String.valueOf(System.currentTimeMillis()) + ".png");
                    bitmapUtils.display(findViewById(R.id.head), headPath);
                    MyLog.v(TAG, "bitmap = " + bitmap);
                    MyLog.v(TAG, "headPath = " + headPath);
                    try {
                            // The upload reports its result asynchronously; IO errors here are
                            // only printed.
                            uploadHeadAction();
                    } catch (FileNotFoundException e) {
                            e.printStackTrace();
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
                }
                break;
            // Returning from settings reloads the header from the possibly updated user map.
            case 1001:
                initUserInfo();
                break;

            default:
                break;
        }
    }
    
    /**
     * 从图库中选择图片剪裁
     * @param uri
     */
    public  void startPhotoZoom(Uri uri)
    {
        MyLog.v(TAG, "startPhotoZoom(Uri uri):uri:::::::::::::::::::" + uri);
        // Turns a content or file Uri into a file system path so the crop intent can be given a
        // plain file Uri.
        String imagePath = Const.getImageAbsolutePath(getActivity(), uri);
        MyLog.v(TAG, "imagePath = " + imagePath);
              Uri path = Uri.fromFile(new File(imagePath));
              // Uses the system crop action. aspectX and aspectY of 1 force a square, and the
              // output is scaled to 300x300.
              Intent intent = new Intent("com.android.camera.action.CROP");
              intent.setDataAndType(path, "image/*");
              intent.putExtra("crop", "true");
              intent.putExtra("aspectX", 1);
              intent.putExtra("aspectY", 1);
              intent.putExtra("outputX", 300);
              intent.putExtra("outputY", 300);
              // Asks for the bitmap in the result extras instead of a file, which keeps the image
              // small enough to pass back in the Intent.
              intent.putExtra("return-data", true);
              startActivityForResult(intent, REQUEST_CUT_IMAGE);
    }
    
    /**
     * 显示修改头像的PopupWindow
     */
    @SuppressLint("InflateParams")
    private void showChangeHeadPopWin(View v)
    {
        // Builds a new avatar source popup at the bottom of the screen each time, after closing
        // any earlier one.
        MyLog.v(TAG, "showChangeHeadPopWin()");
        View view = View.inflate(getActivity(), R.layout.pop_change_head, null);
        // The content view must be focusable in touch mode to receive the back key handled below.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true); 
        
        if (headPopupWindow != null) 
        {
            headPopupWindow.dismiss();
            headPopupWindow = null;
        }
        
        // Full width, height of its content. The last argument makes the popup focusable so it
        // takes key events.
        headPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        headPopupWindow.setAnimationStyle(R.style.popupAnimation);
        headPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        view.setOnKeyListener(new View.OnKeyListener() 
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
                if (keyCode == KeyEvent.KEYCODE_BACK) 
                {

                    if (headPopupWindow != null
                            && headPopupWindow.isShowing()) 
                    {
                        headPopupWindow.dismiss();
                    }
                }
                // Returns false so the back key is not consumed and the rest of the key handling
                // still runs after the popup closes.
                return false;
            }
        });
        
        // Popup buttons send their clicks to this fragment's onClick under the camero, alumn and
        // cancel ids.
        view.findViewById(R.id.camero).setOnClickListener(this);
        view.findViewById(R.id.alumn).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }
    
    /**
     * Gives the Uri of a new image file under TeacherConfig.DIR and creates missing parent
     * folders. The fileType argument is not read.
     */
    public static Uri setOutFileUri(int fileType) 
    {
        Uri uri = null;

        // Returns null without touching FILE_NAME_PREFIX when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) 
        {
            return uri;
        }
        
        // Timestamp name, for example 1700000000000 gives 1700000000000.png. It is stored in the
        // static field so the camera result can find the same file.
        FILE_NAME_PREFIX = String.valueOf(System.currentTimeMillis());
        
        String filePath = TeacherConfig.DIR + File.separator + FILE_NAME_PREFIX;
        
       
        filePath += FILE_NAME_IMAGE_SUFFIX;
        
        File out = new File(filePath);
        File outDir = out.getParentFile();
        if (!outDir.exists()) 
        {
            outDir.mkdirs();
        }

        uri = Uri.fromFile(out);

        return uri;
    }
    
    /**
     * 上傳头像
     */
    private void uploadHeadAction() throws IOException
    {
        // Posts uid and the cropped image file as a multipart form to the head icon endpoint, and
        // shows a loading dialog while the request runs.
        MyLog.v(TAG, "uploadHeadAction()");
        // With no network only a warning toast is shown and nothing is sent.
        if (! XutilsHttpClient.isNetWorkAvaiable(getActivity()))
        {
            CustomToast.show(getActivity(), R.drawable.toast_worning, getResources().getString(R.string.please_check_network));
        }
        else
        {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", String.valueOf(MainActivity.uid));
            // The photo part is added only when a saved path exists; uid is always sent.
            if(headPath != null && !"".equals(headPath))
            {
                File file = new File(headPath);
                params.addBodyParameter("photo", file);
            }
            
            // The dialog is created now but shown in onStart, and every callback checks
            // getActivity() first so a detached fragment does not touch it.
            final Dialog dialog = Const.createAnimationDailog(getActivity());
            XutilsHttpClient.getInstance(getActivity()).send(HttpRequest.HttpMethod.POST, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/update-head-icon", params, new RequestCallBack<String>()
            {
    
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    MyLog.v(TAG, responseInfo.result);
                    
                    if (getActivity() != null)
                    {
                        dialog.dismiss();
                        // A response that cannot be parsed into a map ends the handling after the
                        // dialog has been dismissed.
                        Map<String, Object> resultMap = JsonUtil.jsonToMap(responseInfo.result);
                        if (resultMap == null)
                        {
                            return;
                        }
                        String error;
                        // "error" may arrive as a String or as a JSON number parsed to Double. For
                        // example, 1.0 is cast to int 1 and becomes "1", which counts as success.
                        if (resultMap.get("error") instanceof String)
                        {
                            error = (String)resultMap.get("error");  
                        }
                        else
                        {
                            error = String.valueOf((int)((double)(Double)resultMap.get("error")));      
                        }
                        MyLog.v(TAG, "error = " + error);
                        if (error.equals("1"))
                        {
                            CustomToast.show(getActivity(), R.drawable.toast_right, getString(R.string.upload_head_success));
                        }
                        else
                        {   
                            // On failure "errno" picks the reaction: "upload_failed" shows a
                            // dialog, "user_not_login" starts the re-login flow, and other values
                            // are ignored.
                            String errorInfo = (String)resultMap.get("errno");
                            if (errorInfo.equals("upload_failed"))//上传失败
                            {
                                Const.showDialog(getActivity(), null, getString(R.string.upload_head_failed));//上传失败
                            }
                            else if(errorInfo.equals("user_not_login"))
                            {
                                MainActivity.reLoginAction(getActivity());
                            }
                        }
                    }
                }
                
                // Called before the request goes out; this is where the loading dialog appears.
                @Override
                public void onStart()
                {
                    MyLog.v(TAG, "onStart()");
                    if (getActivity() != null)
                    {
                        dialog.show();
                    }
                }
                
                // Transport failure closes the dialog with no user message; the failure text is
                // only logged.
                @Override
                public void onFailure(HttpException error, String msg)
                {
                    MyLog.v(TAG, "onFailure() : msg = " + msg);
                    if (getActivity() != null)
                    {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
    
    /**
     * Adapter for the fixed menu. The row count comes from textRes and each row reads icon and
     * title by position.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return textRes.length;
        }

        @Override
        public Object getItem(int position)
        {
            // Rows have no item object; clicks are handled by position in onItemClick.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            // Reuses recycled rows via the Holder tag, so findViewById runs only once for each
            // inflated row.
            if (convertView == null)
            {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.mine_list_item, null);
                holder.icon = (ImageView)convertView.findViewById(R.id.icon);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.point = (ImageView)convertView.findViewById(R.id.point);
                holder.accountItem = (LinearLayout)convertView.findViewById(R.id.account_item);
                holder.peipeiMiao = (TextView)convertView.findViewById(R.id.peipei_miao);
                holder.balance = (TextView)convertView.findViewById(R.id.balance);
                holder.verify = (TextView) convertView.findViewById(R.id.right_text);
                convertView.setTag(holder);
            }
            else
            {
                holder = (Holder)convertView.getTag();
            }
            
            // Extra widgets are hidden on every bind so a recycled row does not keep the account
            // block from another position.
            holder.point.setVisibility(View.GONE);
            holder.accountItem.setVisibility(View.GONE);
            holder.verify.setVisibility(View.GONE);
            
            holder.icon.setImageResource(imgRes[position]);
            holder.title.setText(textRes[position]);
            switch (position)
            {
                // Position 1 shows the account block with the "sapling" and "cash" values put in
                // place of "#" in their texts.
                case 1://我的账户
                	
                    holder.accountItem.setVisibility(View.VISIBLE);
                    if (MainActivity.userMap != null)
                    {
                        holder.peipeiMiao.setText(getString(R.string.pei_pei_miao).replace("#", (String)MainActivity.userMap.get("sapling")));
                        holder.balance.setText(getString(R.string.balance).replace("#", (String)MainActivity.userMap.get("cash")));
                    }
                    break;

                default:
                    break;
            }
            
            return convertView;
        }
        
    }
    
    /**
     * Caches the child views of a menu row so they are looked up only once.
     */
    class Holder
    {
        ImageView icon;
        TextView title;
        ImageView point;
        LinearLayout accountItem;
        TextView peipeiMiao;
        TextView balance;
        TextView verify;
    }

    /**
     * The last row clears the cache. Every other row opens the activity at the same index in
     * classes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // With eight titles this is position 7, so the eighth entry of classes is never opened
        // from here.
        if (position == textRes.length - 1)//清除缓存
        {
            doClearCache();
        }
        else
        {
            Intent intent = new Intent(getActivity(), classes[position]);
            
            // Position 2, the instruments row, gets the matched instrument names collected by
            // doRefreshtitleInstrument as "topname". The string is empty if the fetch has not
            // finished or nothing matched.
            if(position == 2)
            {
            	intent.putExtra("topname", string_verify);
            }
            startActivity(intent);
        }
    }

    private void doClearCache()
    {
        
    }
}
