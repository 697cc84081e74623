/*
 * Lets a student confirm sending homework to a chosen teacher and pay for it. The teacher and the
 * homework arrive as serialized intent extras. initView attaches a TeacherModel built from the
 * teacher's tid to the homework, fills in name, comment, remaining times and price, and shows how
 * much of the fee the stored cash balance covers. Paying goes through doSetMoneyReady; once the
 * money is enough the homework is uploaded, and on success the profile is refreshed before the
 * done message, while on failure a failure message is shown.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseChargeActivity;
import com.zenreren.practice.callbacks_and_listeners.CallBackForPrepareMoney;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.modle.PrimerModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.UploadHomewrok;
import com.zenreren.practice.view.ToastUtils;

/**
 * 选择了老师。
 * */
public class ChoosePerformerTeacherActivity extends BaseChargeActivity {
	/**
	 * Teacher kept by setData so doPayThenSend can read its price.
	 */
	private PrimerModel mteacher;
	private TextView tv_deduction;
	private TextView tv_performer_name;
	private TextView tv_about_performer;
	private TextView tv_single_fee;
	private TextView tv_left_time;
	private Button bt_bt_pay_then_send;
	private SendHomeworkModel mHomeWorkModel;
	private ImageView iv_performer;
	private UploadHomewrok uploadHomewrok;
	/**
	 * Makes only the first successful payment build the uploader; later ones resubmit through the
	 * same UploadHomewrok.
	 */
	private boolean isFirstUpload = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_choose_performer_teacher);
		initThreeMethod();
	}
	@Override
	protected void initView() {
		tv_deduction = (TextView) findViewById(R.id.tv_deduction);
		tv_performer_name = (TextView) findViewById(R.id.tv_performer_name);
		tv_about_performer = (TextView) findViewById(R.id.tv_about_performer);
		tv_single_fee = (TextView) findViewById(R.id.tv_fee);
		tv_left_time = (TextView) findViewById(R.id.tv_left_time);
		iv_performer = (ImageView) findViewById(R.id.iv_userhead);
		PrimerModel model = (PrimerModel) getIntent().getSerializableExtra("primer");
		mHomeWorkModel = (SendHomeworkModel) getIntent().getSerializableExtra("homeWorkModel");
		
		TeacherModel teacherModel = new TeacherModel();
		teacherModel.id = model.tid;
		teacherModel.tid = model.tid;
		// The id and tid both take the primer's tid; the homework model carries this TeacherModel
		// into the upload.
		teacherModel.isSendToPerformer = "1";
		mHomeWorkModel.teacherModel = teacherModel;
		if (model!=null) {
			setData(model);
		}
		doDeductionLogic(tv_deduction, model);
	}
	private void doDeductionLogic(TextView tv_deduction, PrimerModel model) {
		// Shows what will come out of the balance: the full price when cash covers it, otherwise
		// the whole cash balance, e.g. cash 30 against price 50 shows 30.0. The two conditions do
		// not overlap.
		double cash = NumberUtil.getDoubleValue(SpUtil.getCash(context));
		if (cash >= NumberUtil.getDoubleValue(model.price)) {
			//足够，那么就把钱全扣完算了。
			tv_deduction.setText(""+model.price);
		}
		if (cash < NumberUtil.getDoubleValue(model.price)) {
			tv_deduction.setText(""+cash);
		}
	}
	private void setData(PrimerModel teacher) {
		setTitle("老师选择");
		hideRightBtn();
		mteacher = teacher;
		tv_performer_name.setText(teacher.name);
		tv_about_performer.setText(teacher.comment);
		tv_left_time.setText(teacher.times_left);
		tv_single_fee.setText(teacher.price);
		bt_bt_pay_then_send = (Button) findViewById(R.id.bt_pay_then_send);
		// The pay button is enabled only when the teacher's remaining times parse to more than
		// zero.
		if (NumberUtil.getDoubleValue(teacher.times_left)>0) {
			bt_bt_pay_then_send.setEnabled(true);
			bt_bt_pay_then_send.setClickable(true);
		}else {
			bt_bt_pay_then_send.setEnabled(false);
			bt_bt_pay_then_send.setClickable(false);
		}
		loadImage(teacher.head_icon, iv_performer);
	}
	@Override
	public void rightNavClick() {
		
	}
	@Override
	protected void initData() {
		
	}
	public void doPayThenSend(View view) {
		// doMoneyEnough runs once the price can be paid, and only then does the upload start.
		doSetMoneyReady(mteacher.price, new CallBackForPrepareMoney() {
			@Override
			public void doMoneyEnough() {
				doChargeSuccess();
			}
		});
	}
	@Override
	public void getpayResult(int Type, String result) {
	}
	
	private void doChargeSuccess() {
		// The first call builds the uploader with its result callbacks; any later call just
		// submits again through it.
		if (isFirstUpload) {
			isFirstUpload = false;
			uploadHomewrok = new UploadHomewrok(context, mHomeWorkModel, new UploadHomewrok.UploadHomeworkResult() {
				
				@Override
				public void Success() {
					// The profile is refreshed before the dialog is hidden and the success toast
					// shown, so the toast appears only after the refresh succeeds.
					doReFreshProfile(new ReFreshProfileSuccessCallBack() {
						@Override
						public void doReFreshSuccess() {
							hideDialog();
							ToastUtils.showCustomToast(context, context.getResources().getString(R.string.done_homework));
						}
					});
				}
				
				@Override
				public void Fail() {
					// On failure the dialog is hidden at once and the failure message shown, with
					// no profile refresh.
					hideDialog();
					ToastUtils.showCustomToast(context, context.getResources().getString(R.string.done_check_fail));
				}
			}, true);
			uploadHomewrok.submitHomework();
		}else {
			uploadHomewrok.submitHomework();
		}
		
	}
}
