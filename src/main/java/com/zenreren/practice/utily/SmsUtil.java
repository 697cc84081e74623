/*
 * Opens the device messaging app with a prefilled message addressed to an optional number; the
 * text is not sent automatically.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsUtil {
    //短信发送
    public static void sendSmsWithBody(Context context,String phoneNumber,String smsBody)
    {

        String shareContentAskFriend = ShareContentProvider.getShareContentAskFriend(context);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // A null number gives plain "smsto:", so the user chooses the recipient in the messaging
        // app.
        sendIntent.setData(Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber)));
        sendIntent.putExtra("sms_body", smsBody);
        context.startActivity(sendIntent);
    }
}
