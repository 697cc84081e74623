/*
 * Composes either a reply to a question or a new post, made of text plus up to three cropped
 * photos. typeCode from the launching intent picks the title, the button label, the endpoint and
 * whether qid is sent. Tapping one of three image slots records the slot and opens a camera/album
 * popup. The inherited crop flow then calls doHandleCropedResult, which stores the cropped path in
 * bitmapFiles at that slot's index. rightNavClick gathers the filled paths, and uploadContent
 * sends them as files under "photo".
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.view.PopWindowUtil;
import com.zenreren.practice.view.ToastUtils;
import com.pnl.cropImage.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 回复
 *
 */
public class ChatReplyActivity extends CropImageActivity implements View.OnClickListener {

	/**
	 * "CHAT_REPLY" means a reply to question_id. Any other value, including null when the extra is
	 * absent, means a new post.
	 */
	private String typeCode;
	private PopupWindow headPopupWindow;
	private EditText et_content;
	private String question_id;//问题的id
	private ImageView image_one;
	private ImageView image_two;
	private ImageView image_three;
	private ImageView click_image;
	/**
	 * Holds one path per image slot, indexed by position 0 to 2. A null or empty entry means the
	 * slot has no photo.
	 */
	public String[] bitmapFiles;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_chatreply);
		//获取代码
		Intent intent = getIntent();
		// The extras are read before initNavBar below, because the title and button label depend
		// on typeCode.
		if(intent != null){
			typeCode = intent.getStringExtra("type_code");
			question_id = intent.getStringExtra("wechat_id");
		}
		bitmapFiles=new String[3];
		initNavBar();
		initView();
	}

	@Override
	protected void initNavBar() {
		if("CHAT_REPLY".equals(typeCode)){
			setTitle("回复");
			setRightBtnBackgroundDrawable("回复");
		}else{
			setTitle("发一条");
			setRightBtnBackgroundDrawable("发布");
		}
	}
	@Override
	protected void initView() {
		et_content = ( EditText )findViewById( R.id.et_content );
		image_one = ( ImageView )findViewById( R.id.add1 );
		image_two = ( ImageView ) findViewById( R.id.add2 );
		image_three = ( ImageView ) findViewById( R.id.add3 );
		image_one.setOnClickListener( this );
		image_two.setOnClickListener( this );
		image_three.setOnClickListener( this );
	}
	@Override
	protected void initData() {

	}
	@Override
	public void rightNavClick() {
		String content =et_content.getText().toString().trim();
		if (content == null||content.equals("") ) {
			ToastUtils.showCustomToast(context,"请输入内容");
		}else{
			List<File> files= new ArrayList<File>();
			// Empty slots are skipped, so the list keeps slot order without gaps. For example,
			// with only the third slot filled, a single file is sent.
			for(int i=0;i<3;i++){
				String path = bitmapFiles[i];
				if(path!=null && !path.equals("")){
					File file = new File(path);
					files.add( file );
				}
			}
			uploadContent( content, files );
		}
	}

	/**
	 * 上传回复请求网络请求
	 */
	public  void uploadContent( String content,List<File> files ){
		// The dialog message is set before SHOWDIALOG is posted, so the dialog opens already
		// showing the upload text.
		pd.setMessage("正在上传");
		baseHandler.sendEmptyMessage(SHOWDIALOG);
		String processURL = null;
		if("CHAT_REPLY".equals(typeCode)){
			processURL = Constant.RequestUrl.REPAY_QUESTION;
		}else{
			// New posts go to a role-specific endpoint. Only role "s" uses the student URL; every
			// other role uses the teacher URL.
			if("s".equals(Constant.role)){
				processURL = Constant.RequestUrl.STUDENT_QUESTION_UPLOAD;
			}else{
				processURL = Constant.RequestUrl.TEACHER_QUESTION_UPLOAD;
			}
		}
		HashMap<String,String> param =new HashMap<>();
		param.put("content", content);
		if("CHAT_REPLY".equals(typeCode)){
			param.put("qid", question_id);// 此字段要求选传，如果发布的是问题此时不需要传
		}
		ConnectionService.getInstance().serviceConnWithFileArray(context, processURL, param, "photo", files, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				Log.e("pnl",Result);
				// This is sent before parsing, so message 2 reaches the handler even when the
				// reply is not valid JSON. getError sends the same message.
				baseHandler.sendEmptyMessage( 2 );
				try {
					JSONObject jsonObject = new JSONObject(Result);
					boolean check = parseJson.isCommon(jsonObject);
					if(check){
						ToastUtils.showCustomToast(context,"发送成功");
						// This shared flag is set only after a successful send, just before the
						// screen closes.
						Constant.isWechatFlush = true;
						exitThis();
					}else{
						ToastUtils.showCustomToast(context,"发送失败" );
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			@Override
			public void getError() {
				baseHandler.sendEmptyMessage( 2 );
				ToastUtils.showCustomToast(context,"发送失败");
			}
		});
	}

	@Override
	public void setOnRightBtnClickListener(View view) {

	}

	@Override
	public void onClick( View v ) {
		// The popup opens before the slot is recorded. That order is enough, because the crop
		// result arrives only later, after a camera or album choice.
		switch (v.getId()) {
			case R.id.add1:
				showCropPhotoPopwindow(v);
				click_image = image_one;
				position   =0;
				break;
			case R.id.add2:
				showCropPhotoPopwindow(v);
				click_image = image_two;
				position   =1;
				break;
			case R.id.add3:
				showCropPhotoPopwindow(v);
				click_image = image_three;
				position   =2;
				break;
			default:
				break;
		}
	}

	@Override
	public void showCropPhotoPopwindow(View view) {
		headPopupWindow = PopWindowUtil.showChangeHeadPopWin(view, this,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.camero:
						docameroLogic();
						break;
					case R.id.alumn:
						doalbumLogic();
						break;
					case R.id.cancel:
						docancelLogic();
						break;
					default:
						break;
				}
			}
		});
	}
	/**
	 * 取消
	 */
	private void docancelLogic() {
		if (headPopupWindow !=null ) {
			headPopupWindow.dismiss();
		}
	}

	/**
	 * 相册
	 */
	private void doalbumLogic() {
		// Each choice dismisses the popup first. Album and camera then start the inherited crop
		// flow, which ends in doHandleCropedResult.
		if(headPopupWindow!=null ){
			headPopupWindow.dismiss();
		}
		doCropImageFromAlbum();
	}

	/**
	 * 照相
	 */
	private void docameroLogic() {
		if(headPopupWindow!=null ){
			headPopupWindow.dismiss();
		}
		doCropImageFromCamera();
	}

	@Override
	public void doHandleCropedResult(Bitmap cropBitmap, String cropedPath) {
		if (click_image != null){
			click_image.setImageBitmap(cropBitmap);
			bitmapFiles[position]=cropedPath;
		}
	}
}
