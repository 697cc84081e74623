/*
 * A confirmation screen shown after a certification application. It reads the list of stored
 * applications as JSON from SpUtil and deserializes it with GsonUtil. It builds one string of the
 * instrument names and inflates one of two bottom layouts into ll_content_bottom. With four or
 * more applications it shows only the names. Otherwise it also shows a button that leaves this
 * screen so another instrument can be applied for.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.SystemBarTintBaseActivity;
import com.zenreren.practice.modle.InstrumentApplyStatus;
import com.zenreren.practice.modle.TeacherInstrumentApplyModel;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.SpUtil;

import java.util.List;

public class ApplyFinishActivity extends SystemBarTintBaseActivity {
	private LinearLayout ll_content_bottom;
	private TextView tv_is_examining;
	private Button bt_other_instrument;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_apply_finish);
		initThreeMethod();
		 
	}

	@Override
	protected void initView() {
		ll_content_bottom = (LinearLayout) findViewById(R.id.ll_content_bottom);
		Class<TeacherInstrumentApplyModel> c = TeacherInstrumentApplyModel.class;
		// The application list is stored as a JSON string and decoded into
		// TeacherInstrumentApplyModel beans.
		String instruments = SpUtil.getInstrumentApplyList(context);
		List<TeacherInstrumentApplyModel> models = GsonUtil.getBeanListFromString(c, instruments);
		String examingInstrument = "";
		for (int i = 0; i < models.size(); i++) {
			TeacherInstrumentApplyModel model = models.get(i);
			List<InstrumentApplyStatus> statuses = model.mStatus;
			for (int j = 0; j < statuses.size(); j++) {

			}
			// Each name is followed by three spaces. For example, applications for "A" and "B"
			// give "A   B   ", trailing spaces included.
			examingInstrument += model.name + "   ";
		}
		// Four is the application limit. ApplyForIdentificationActivity.dostep2 uses the same
		// threshold of four to skip the instrument choice.
		if (models.size() >= 4) {
			// Inflating with attachToRoot false takes layout params from ll_content_bottom without
			// attaching the view, so the explicit addView below is needed.
			View view = getLayoutInflater().inflate(R.layout.layout_apply_finish_four, ll_content_bottom, false);
			tv_is_examining = (TextView) view.findViewById(R.id.tv_examing);
			tv_is_examining.setText(examingInstrument);
			ll_content_bottom.addView(view);
		} else {
			View view = getLayoutInflater().inflate(R.layout.layout_apply_finish_not_four, ll_content_bottom, false);
			bt_other_instrument = (Button) view.findViewById(R.id.bt_gotootherInstrument);
			bt_other_instrument.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToIdentifyOtherInstrument();
				}
			});
			tv_is_examining = (TextView) view.findViewById(R.id.tv_examing);
			tv_is_examining.setText(examingInstrument);
			ll_content_bottom.addView(view);
		}
	}

	/**
	 * Delegates to exitThis from the base activity.
	 */
	protected void goToIdentifyOtherInstrument() {
		exitThis();
	}

	@Override
	public void rightNavClick() {
	}

	@Override
	protected void initData() {
	}

}
