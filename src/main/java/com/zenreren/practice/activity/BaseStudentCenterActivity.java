/*
 * Builds the student profile screen on top of a crop-capable base activity: onCreate sets the
 * layout and then hands off to the base's initThreeMethod. initView binds the header views, fills
 * the name and VIP badge from stored preferences, chooses a default or downloaded avatar, and
 * rebuilds the instrument and experience lists. When the base reports a loaded bitmap through
 * doImageLoadFinish, it is blurred into the header background. A cropped avatar is uploaded, the
 * profile is refreshed, an event is posted and the head image reloads. Refresh events arriving on
 * the main thread rerun initView as a whole.
 */
package com.zenreren.practice.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.http.client.util.URLEncodedUtils;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.BlurCallBackResult;
import com.zenreren.practice.callbacks_and_listeners.GetStudentStudyingInstruments;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.BitmapUtil;
import com.zenreren.practice.utily.BlurUtil;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.InstrumentsReadyUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;
import com.pnl.cropImage.CropImageActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseStudentCenterActivity extends CropImageActivity implements
		View.OnClickListener {

	private TextView tv_multiColor;

	/**
	 * Protected so subclasses can fill or clear the instrument icon row themselves; ll_content
	 * plays the same role for the experience rows.
	 */
	protected LinearLayout ll_instruments;

	private ImageView iv_vip;

	private TextView tv_status_top;

	private TextView tv_userName;

	private TextView tv_modifyName;

	private TextView text_head_right;

	protected LinearLayout ll_content;

	private TextView tv_modify_name;

	protected ImageView ivHead;

	protected LinearLayout ll_bg;

	private LinearLayout ll_content_parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set first so that the view lookups in the setup that follows find their
		// ids.
		setmContentLayout();
		initThreeMethod();
	}

	/**
	 * Overridable layout hook; a replacement layout must still contain tv_multicolor, iv_userhead,
	 * ll_bg, text_head_right and the other ids looked up without null checks, or initView fails
	 * with a NullPointerException.
	 */
	protected void setmContentLayout() {
		setContentLayout(R.layout.activity_student_center);
	}

	@Override
	protected void initView() {
		initTvMultiColor();

		// Empty hook by default, called before the shared lookups so a subclass can bind its own
		// extra views first.
		initChildView();

		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		tv_status_top = (TextView) findViewById(R.id.tv_status_top);
		tv_userName = (TextView) findViewById(R.id.tv_username);
		ll_content_parent = (LinearLayout) findViewById(R.id.ll_content_parent);
		domodifyUserName();

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ivHead = (ImageView) findViewById(R.id.iv_userhead);
		ivHead.setOnClickListener(this);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);

		text_head_right = (TextView) findViewById(R.id.text_head_right);
		text_head_right.setOnClickListener(this);

		ll_instruments = (LinearLayout) findViewById(R.id.ll_instrument);
		// ll_bg and ivHead must already be bound at this point, because doBgLogic writes to both.
		String mImageUrl = SpUtil.getHeadUrl(this);

		this.doBgLogic(mImageUrl);

		findViewById(R.id.image_head_back).setOnClickListener(this);

		// These run after every lookup because they write into tv_userName, text_head_right,
		// ll_instruments and ll_content.
		doSetData();
		loadInstruments_and_experiences();
	}

	protected void domodifyUserName() {
		tv_modify_name = (TextView) findViewById(R.id.tv_modify_name);
		tv_modify_name.setOnClickListener(this);
	}

	protected void doBgLogic(String mImageUrl) {
		// An empty URL, or one such as ".../default_head.png" that contains "default", gets the
		// bundled earth images; any other URL is loaded into ivHead, and the blurred header
		// background follows later through doImageLoadFinish.
		if (TextUtils.isEmpty(mImageUrl) || mImageUrl.contains("default")) {
			ll_bg.setBackgroundResource((R.mipmap.bg_earth));
			ivHead.setBackgroundResource((R.mipmap.earth));
		} else {
			this.loadImage(mImageUrl, ivHead);
		}
	}

	private void doSetData() {
		tv_userName.setText(SpUtil.getUserName(context));
		text_head_right.setText("修改资料");
		setVip();
	}

	private void setVip() {
		// The null check lets layouts that lack the badge skip it; INVISIBLE rather than GONE
		// keeps the badge's space in the layout.
		if (iv_vip != null) {
			if (SpUtil.isStudentPerfect(context)) {
				iv_vip.setVisibility(View.VISIBLE);
			} else {
				iv_vip.setVisibility(View.INVISIBLE);
			}
		}
	}

	protected void initChildView() {

	}

	/**
	 * load已学乐器和 学习时长
	 */
	protected void loadInstruments_and_experiences() {
		// Both containers are emptied because initView reruns on every refresh event, and without
		// this the rows would be appended twice.
		if (ll_instruments != null) {
			ll_instruments.removeAllViews();
			ll_content.removeAllViews();
		}

		// The stored type string is comma-separated, so a value like "1,3" is passed on as {"1",
		// "3"}.
		String types = SpUtil.getType(this);

		InstrumentsReadyUtil.getStudentStudyingInstruments(
				new GetStudentStudyingInstruments() {

					@Override
					public void getStudyingInstruments(
							List<Instrument> resultInstruments) {
						// The icons come from the fetched list, while the experience rows are
						// built from the applied-instrument JSON kept in preferences.
						showInstruments(resultInstruments);
						List<Instrument> mInstrument = GsonUtil
								.getBeanListFromString(Instrument.class,
										SpUtil.getInstrumentApplyList(context));
						showLearnView(mInstrument);
					}
				}, context, types.split(","));

	}

	/**
	 * 初始化多色彩的文本
	 */
	protected void initTvMultiColor() {
		tv_multiColor = (TextView) findViewById(R.id.tv_multicolor);
		String text = "来陪你练一起学吧";
		Spannable spanned = generateSpanText(text);
		tv_multiColor.setText(spanned);
	}

	/**
	 * The offsets assume the text has at least four characters: characters 1 to 3 are enlarged to
	 * 24dp, and each of them also gets its own colour. With the current text, that affects the
	 * three characters after the first one. A shorter string would make setSpan throw.
	 */
	private Spannable generateSpanText(String text) {
		Spannable spanned = new SpannableString(text);
		spanned.setSpan(
				new AbsoluteSizeSpan(BitmapUtil.dip2px(context, 24)), 1, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanned.setSpan(new ForegroundColorSpan(0xff569fe7), 1, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanned.setSpan(new ForegroundColorSpan(0xffffcd69), 2, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanned.setSpan(new ForegroundColorSpan(0xff26db90), 3, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanned;
	}

	/**
	 * 显示已经学习的和学习时间
	 * 
	 * @param mInstrument
	 */
	protected void showLearnView(List<Instrument> mInstrument) {
		if (mInstrument == null) {
			return;
		}

		for (int i = 0; i < mInstrument.size(); i++) {
			Instrument is = mInstrument.get(i);

			String name = is.name;
			String experience = is.experience;

			View view = getLayoutInflater().inflate(
					R.layout.item_usercenter_learnexperience, ll_content, false);

			TextView tv_instrument = (TextView) view
					.findViewById(R.id.tv_instrument);
			TextView tv_experience = (TextView) view
					.findViewById(R.id.tv_month);

			tv_instrument.setText(name);

			// A missing experience is shown as "0" months instead of leaving a bare suffix.
			if (TextUtils.isEmpty(experience)) {
				experience = "0";
			}

			tv_experience.setText(experience + "个月");
			ll_content.addView(view);
		}
	}

	protected void showInstruments(List<Instrument> resultInstruments) {
		if (resultInstruments == null) {
			return;
		}

		for (int i = 0; i < resultInstruments.size(); i++) {

			Instrument instrument = resultInstruments.get(i);

			String image_url_2 = instrument.image_url_2;

			// Inflated with attachToRoot false so the layout params come from ll_instruments and
			// the view is added explicitly below.
			LinearLayout item_instrument = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.item_instrument, ll_instruments, false);

			SimpleDraweeView iv_instrument = (SimpleDraweeView) item_instrument
					.findViewById(R.id.iv_instrument);
			TextView tv_instrument = (TextView) item_instrument
					.findViewById(R.id.tv_instrument);
			tv_instrument.setText(instrument.name);
			Uri uri = Uri.parse(image_url_2);
			iv_instrument.setImageURI(uri);

			ll_instruments.addView(item_instrument);
		}
	}

	@Override
	public void rightNavClick() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initNavBar() {
		hideNavBar();
		fillStatusBar();
	}

	@Override
	public void doImageLoadFinish(Bitmap bm) {
		super.doImageLoadFinish(bm);
		// The loaded bitmap goes to BlurUtil with level 9; the callback then replaces the header
		// background with the blurred result.
		BlurUtil.doBlur(context, bm, 9, new BlurCallBackResult() {

			@Override
			public void getResult(Bitmap bitmap) {
				ll_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		});
	}

	@Override
	public void setOnRightBtnClickListener(View v) {

	}

	@Override
	public void onClick(View v) {
		// Only the head image, the back button and the rename label are given this listener here;
		// tv_Gomodify_Instruments must be registered by a subclass layout for its case to be
		// reached.
		switch (v.getId()) {
		case R.id.tv_Gomodify_Instruments:
			goModifyStudentInstrument();
			break;
		case R.id.iv_userhead:
			doModifyUserHead(v);
			break;
		case R.id.image_head_back:
			exitThis();
			break;
		case R.id.tv_modify_name:
			goModifyStudentName();
			break;

		default:
			break;
		}
	}

	private void doModifyUserHead(View v) {
		showCropPhotoPopwindow(v);
	}

	/**
	 * 跳转到修改学生名字的界面
	 */
	protected void goModifyStudentName() {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("type", "s");
		Utily.go2Activity(context, ModifyUserName.class, mMap, null);
	}

	/**
	 * 跳转到修改学生乐器的界面
	 */
	protected void goModifyStudentInstrument() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fromStudent", "1");
		Utily.go2Activity(context, InstrumentVerifyActivity.class, map, null);
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		super.onEventMainThread(event);
		// Each of the three messages triggers the same full rebuild; the null check guards all
		// three comparisons.
		if (event != null
				&& "refreshBaseStudentActivity".equals(event.message)) {
			doRefresh();
		}

		if (event != null && "modifyLocation".equals(event.message)) {
			doRefresh();
		}

		if (event != null && "reFreshName".equals(event.message)) {
			doRefresh();
		}
	}

	private void doRefresh() {
		// A refresh reruns the whole of initView: it finds the views again, re-registers the
		// listeners, reloads the avatar and rebuilds both lists from preferences.
		initView();
	}

	@Override
	public void doHandleCropedResult(Bitmap cropBitmap, String cropedPath) {
		// The progress dialog is hidden on an error response, on a connection error, or after the
		// profile refresh succeeds.
		showDialog();

		File file = new File(cropedPath);
		// The cropped file is sent as the single multipart field "photo" with no extra parameters.
		ConnectionService.getInstance().serviceConnWithSingleFile(context,
				Constant.RequestUrl.USER_MODIFY_USER_AVATAR, null, "photo",
				file, new StringCallBack() {

					@Override
					public void getSuccessString(String Result) {
						ResponseProcessUtil.doProcessResponse(Result,
								new ResponseCallBack() {

									@Override
									public void doError0() {
										hideDialog();
									}

									@Override
									public void doError1_Success() {
										// The success toast, the event and the head reload wait
										// for the profile refresh, so reFreshheadView reads the
										// head URL stored after that refresh.
										doReFreshProfile(new ReFreshProfileSuccessCallBack() {
											@Override
											public void doReFreshSuccess() {
												hideDialog();

												ToastUtils
														.showCustomToast(
																context,
																"修改头像成功");
												// Other screens listening for "refreshMoney" are
												// told to update, with 0 as the event's number.
												AnyEventType type = new AnyEventType(
														"refreshMoney", 0);
												EventBus.getDefault()
														.post(type);
												reFreshheadView();

											}
										});
									}
								});
					}

					@Override
					public void getError() {
						hideDialog();
					}
				});
	}

	private void reFreshheadView() {
		// Guards against running before initView has bound the head view.
		if (ivHead != null) {
			loadImage(SpUtil.getHeadUrl(this), ivHead);
		}
	}

	/**
	 * 分享功能
	 * 
	 * @param view
	 */
	public void goShare(View view) {
		ShareBean_ bean = new ShareBean_();
		bean.mType = "TYPE_MYGROW";
		bean.shareTitle = "我认真努力天天练，你每天练琴了吗？";
		bean.shareContent = "来陪你练一起练琴吧，让进步更快一点";
		bean.shareUrl = Constant.RequestUrl.STUDENT_MAINPAGE_HTML;

		// For a uid of "42", the encoded query is "uid=42", giving shareUrl + "?uid=42"; the full
		// link is then appended to the share text.
		BasicNameValuePair pair1 = new BasicNameValuePair("uid",
				SpUtil.getUid(context));
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(pair1);
		String format = URLEncodedUtils.format(pairs, "utf-8");
		bean.shareUrl = bean.shareUrl + "?" + format;
		bean.shareContent = bean.shareContent + bean.shareUrl;
		Utily.go2Activity(context, ShareActivity.class, bean);
	}
}
