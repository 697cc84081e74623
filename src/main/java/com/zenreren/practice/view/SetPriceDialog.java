package com.zenreren.practice.view;

import android.content.Context;

import com.zenreren.instrumentpracticestuendtnew.R;

/**
 * Price-setting alert. It only supplies the alert_set_prize layout.
 */
public class SetPriceDialog extends AlertDialog
{
    public SetPriceDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void initXmlId()
    {
        xml_id = R.layout.alert_set_prize;
    }
}
