/*
 * Turns a push broadcast with the "com.miaoke.helpstudent" action into a system notification for
 * the student app. onReceive parses the JSON in the "com.avos.avoscloud.Data" extra and lets
 * doNotificationLogic handle a logout push. generatePendingIntent then picks the screen a tap
 * opens, posting the raw payload over EventBus through doAlert on the way, and onReceive shows the
 * notification. The notification and the PendingIntent are built from
 * AVOSCloud.applicationContext, not from the receiver's context.
 */
package com.zenreren.instrumentpracticestuendtnew;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.zenreren.practice.activity.FindMineActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.MyMessageActivity;
import com.zenreren.practice.activity.PnlSecretaryActivity;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.utily.SpUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CustomReceiverForStudent extends BroadcastReceiver {
    private static final String TAG = CustomReceiverForStudent.class.getSimpleName();

    /**
     * Push type whose tap opens MyMessageActivity; the other types are compared as literals in
     * generatePendingIntent.
     */
    private static final String TYPE_NEW_MESSAGE = "new_msg";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action, a missing extras bundle, or a payload without "type" or "alert" throws
        // inside this block and lands in the catch, so that push shows no notification.
        try {
            Log.i("aaaccc", "receiveractionb" + intent.getAction());

            if (intent.getAction().equals(
                    "com.miaoke.helpstudent")) {
                JSONObject object = new JSONObject(intent.getExtras().getString(
                        "com.avos.avoscloud.Data"));
                String type_ = object.getString("type");
                String message = object.getString("alert");

                // Runs before the notification is built, so a logout push clears the cache and
                // posts "userlogout", then still shows its alert text.
                doNotificationLogic(context, type_, object);
                PendingIntent pendingIntent = generatePendingIntent(type_, object);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AVOSCloud.applicationContext)
                        .setSmallIcon(R.mipmap.icon_app_logo)
                        .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                        .setContentText(message).setTicker(message);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setAutoCancel(true);
                // The id is fixed, so each new push replaces the notification already on screen
                // instead of adding a second one.
                int mNotificationId = 10086;
                NotificationManager mNotifyMgr =
                        (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = mBuilder.build();
                // Overwrites the defaults with sound only, so no vibration or light default is
                // requested.
                notification.defaults = Notification.DEFAULT_SOUND;

                mNotifyMgr.notify(mNotificationId, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks are separate ifs, but the type strings all differ, so at most one matches. Any
     * other type, "logout" included, keeps the MainNewActivity default. Example: "add_msg" with
     * user_id "12" yields PnlSecretaryActivity carrying a SessionModel whose user_id is "12".
     */
    private PendingIntent generatePendingIntent(String type_, JSONObject jsonABject) {

        Intent resultIntent = new Intent(AVOSCloud.applicationContext, MainNewActivity.class);
        doAlert(jsonABject);
        if (TYPE_NEW_MESSAGE.equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext,MyMessageActivity.class);
        }
        if ("work_sent".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, MainNewActivity.class);
            resultIntent.putExtra("seeHomeWork", "1");
        }
        if ("work_corr".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, MainNewActivity.class);
        }
        if ("add_msg".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, PnlSecretaryActivity.class);
            SessionModel sessionModel = new SessionModel();
            // optString returns an empty string for an absent key, so a payload without user_id
            // still opens the screen, with an empty id.
            sessionModel.user_id = jsonABject.optString("user_id");
            sessionModel.user_name = jsonABject.optString("user_name");
            resultIntent.putExtra("session", sessionModel);
        }
        if ("secretary_msg".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, PnlSecretaryActivity.class);
            SessionModel sessionModel = new SessionModel();
            sessionModel.user_id = "-1";
            resultIntent.putExtra("session", sessionModel);
        }
        if ("send_msg".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, PnlSecretaryActivity.class);
            SessionModel sessionModel = new SessionModel();
            sessionModel.user_id = jsonABject.optString("user_id");
            sessionModel.user_name = jsonABject.optString("user_name");
            resultIntent.putExtra("session", sessionModel);
        }
        if ("new_reply".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, FindMineActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing pending intent for the same
        // target activity and overwrites only its extras, so the latest push decides what an
        // earlier notification opens.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return resultPendingIntent;
    }


    /**
     * Only "logout" has an effect: it clears the SpUtil cache for the receiver's context and posts
     * a "userlogout" event.
     */
    private void doNotificationLogic(Context c, String type_, JSONObject jsonObject) {
        if ("logout".equals(type_)) {
            SpUtil.clearCache(c);
            AnyEventType event = new AnyEventType("userlogout");
            EventBus.getDefault().post(event);
        }
    }

    private void doAlert(JSONObject jsonObject) {
        if (jsonObject != null) {
            AnyEventType event = new AnyEventType(jsonObject.toString(), 7);
            EventBus.getDefault().post(event);
        }
    }

    private void handleMessage(String type_) {
    }
}
