/*
 * Points BaseAlertDialog at the music_event_dialog layout by setting xml_id in initXmlId.
 */
package com.zenreren.practice.view;

import android.content.Context;

import com.zenreren.instrumentpracticestuendtnew.R;

public class DialogForYueKe extends BaseAlertDialog
{
    public DialogForYueKe(Context context)
    {
        super(context);
    }
    @Override
    protected void initXmlId()
    {
            xml_id = R.layout.music_event_dialog;
    }

    protected void dogetView()
    {

    }
}
