package com.zenreren.practice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * 扫码界面的基类. The camera scanner is a device this build does not have: in its place the
 * screen has a text field and a button, and the button hands the entered code (a peipei number
 * or a phone number) to doHandleCode. Nothing is handed on while the field is empty.
 */
public abstract class BaseQrCodeFragment extends Fragment {

	public Activity activity;
	private EditText et_code;
	private Button btn_ok;

	/**
	 * 处理扫描到的内容
	 *
	 * @param code 二维码的内容
	 */
	public abstract void doHandleCode(String code);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qr_code, container, false);
		et_code = (EditText) view.findViewById(R.id.et_code);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = et_code.getText().toString().trim();
				if (!TextUtils.isEmpty(code)) {
					doHandleCode(code);
				}
			}
		});
		return view;
	}
}
