/*
 * Differs from AlertDialog only in supplying the alert_modify_name layout id through initXmlId.
 */
package com.zenreren.practice.view;

import android.content.Context;

import com.zenreren.instrumentpracticestuendtnew.R;

public class ModifyNoteNameDialog extends AlertDialog
{
    public ModifyNoteNameDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void initXmlId()
    {
        xml_id = R.layout.alert_modify_name;
    }
}
