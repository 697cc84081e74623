/*
 * Dialog subclass whose only change from BaseAlertDialog is the layout resource, set through the
 * initXmlId override.
 */
package com.zenreren.practice.view;

import android.content.Context;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * 透明背景页面
 */
public class BaseAlertDialog_Transparent extends BaseAlertDialog {

	public BaseAlertDialog_Transparent(Context context){
		super(context);
	}

	@Override
	protected void initXmlId() {
		// Stores the layout id in the xml_id field inherited from BaseAlertDialog.
		this.xml_id = R.layout.view_base_alertdialog_transparent;
	}
}
