/*
 * Differs from AlertDialog only in the layout id it supplies through initXmlId, alert_confirm.
 */
package com.zenreren.practice.view;

import android.content.Context;

import com.zenreren.instrumentpracticestuendtnew.R;

public class ConfirmDialog extends AlertDialog
{
    public ConfirmDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void initXmlId()
    {
        xml_id = R.layout.alert_confirm;
    }
}
