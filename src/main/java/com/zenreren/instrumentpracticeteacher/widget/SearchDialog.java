/*
 * Builds a white search row in code, with an input beside a button. Tapping the button closes the
 * dialog and passes the trimmed input, which may be empty, to the CheckResult given at
 * construction.
 */
package com.zenreren.instrumentpracticeteacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * 输入搜索词的弹框,确定后把输入交给CheckResult
 */
public class SearchDialog extends Dialog {
	private EditText editText;

	public interface CheckResult {
		void onCheckOk(String text);
	}

	public SearchDialog(Context context, final CheckResult checkResult) {
		super(context, R.style.AlertDialogStyle);
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		LinearLayout view = new LinearLayout(context);
		view.setBackgroundColor(0xffffffff);
		view.setPadding(padding, padding, padding, padding);
		editText = new EditText(context);
		editText.setHint("搜索");
		editText.setSingleLine(true);
		// Width 0 with weight 1 makes the input fill all the space left beside the button.
		view.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		Button ok = new Button(context);
		ok.setText("搜索");
		view.addView(ok);
		setContentView(view);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				checkResult.onCheckOk(editText.getText().toString().trim());
			}
		});
	}

	/**
	 * Prefills the input. editText is set in the constructor, so this works any time after
	 * construction.
	 */
	public void setEditText(String text) {
		editText.setText(text);
	}
}
