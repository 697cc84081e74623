/*
 * Turns a push broadcast with the "com.miaoke.helpteacher" action into a system notification for
 * the teacher side. onReceive reads the JSON payload from the "com.avos.avoscloud.Data" extra and
 * runs doNotificationLogic for logout handling. generatePendingIntent then picks the screen a tap
 * opens and, through doAlert, posts the raw payload over EventBus before the notification is
 * shown. isBackground is a separate static helper that reports whether this app's own process is
 * ranked as background.
 */
package com.zenreren.instrumentpracticestuendtnew;

import android.app.ActivityManager;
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
import com.zenreren.practice.activity.MessageListActivity;
import com.zenreren.practice.activity.MyMessageActivity;
import com.zenreren.practice.activity.PnlSecretaryActivity;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.utily.SpUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class CustomReceiverForTeacher extends BroadcastReceiver {
    private static final String TAG = CustomReceiverForTeacher.class.getSimpleName();
    /**
     * Push type whose tap opens MessageListActivity.
     */
    private static final String TYPE_NEW_MESSAGE = "new_msg";

    public CustomReceiverForTeacher() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is logged under TAG, including a missing action, missing extras, or a
        // payload lacking "type" or "alert", and that push then produces no notification.
        try {

            if (intent.getAction().equals(
                    "com.miaoke.helpteacher")) {
                JSONObject object = new JSONObject(intent.getExtras().getString(
                        "com.avos.avoscloud.Data"));

                String type_ = object.getString("type");
                String message = object.getString("alert");
                // Called first, so a logout push clears the cache and posts "userlogout" before
                // its notification appears.
                doNotificationLogic(context, type_, object);
                PendingIntent pendingIntent = generatePendingIntent(type_, object);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AVOSCloud.applicationContext)
                        .setSmallIcon(R.mipmap.icon_app_logo)
                        .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                        .setContentText(message).setTicker(message);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setAutoCancel(true);
                // One fixed id for every push, so a new notification replaces the one already
                // shown.
                int mNotificationId = 10086;
                NotificationManager mNotifyMgr =
                        (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

                mNotifyMgr.notify(mNotificationId, mBuilder.build());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle teacher push", e);
        }
    }

    /**
     * Each type is tested by its own if. The strings differ, so at most one branch wins, and
     * unknown types keep MainNewActivity. Example: "new_msg" and "add_msg" both open
     * MessageListActivity, "send_msg" opens MyMessageActivity, and "secretary_msg" opens
     * PnlSecretaryActivity with a session whose user_id is "-1".
     */
    private PendingIntent generatePendingIntent(String type_, JSONObject jsonABject) {
        Intent resultIntent = new Intent(AVOSCloud.applicationContext, MainNewActivity.class);
        // Posts the full payload for every push, whatever its type, before the target screen is
        // chosen.
        doAlert(jsonABject);
        if (TYPE_NEW_MESSAGE.equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, MessageListActivity.class);
        }
        if ("new_work".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, MainNewActivity.class);
        }
        if ("look_work".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, MainNewActivity.class);
        }
        if ("add_msg".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, MessageListActivity.class);
        }
        if ("secretary_msg".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, PnlSecretaryActivity.class);
            SessionModel sessionModel = new SessionModel();
            sessionModel.user_id = "-1";
            // SessionModel goes in as an Intent extra, so the activity reads it back from the
            // "session" key.
            resultIntent.putExtra("session", sessionModel);
        }
        if ("send_msg".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, MyMessageActivity.class);
        }
        if ("new_reply".equals(type_)) {
            resultIntent = new Intent(AVOSCloud.applicationContext, FindMineActivity.class);
        }
        if ("binding_success".equals(type_)) {

        }
        // Request code 0 plus FLAG_UPDATE_CURRENT reuses any pending intent aimed at the same
        // activity and overwrites its extras. Two notifications routed to one screen therefore
        // share one target.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return resultPendingIntent;
    }


    private void doAlert(JSONObject jsonObject) {
        if (jsonObject != null) {
            AnyEventType event = new AnyEventType(jsonObject.toString(), 7);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * Only the "logout" type acts: SpUtil.clearCache wipes the stored data for c, and a
     * "userlogout" event is posted on the default EventBus.
     */
    private void doNotificationLogic(Context c, String type_, JSONObject jsonObject) {
        if ("logout".equals(type_)) {
            SpUtil.clearCache(c);
            AnyEventType event = new AnyEventType("userlogout");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Scans the running processes for the one named after this package. Returns true only when its
     * importance equals IMPORTANCE_BACKGROUND, and false for any other level or when no matching
     * process is listed. Example: an app on screen reports IMPORTANCE_FOREGROUND, so the result is
     * false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The first process whose name matches decides the answer; later entries are never
            // examined.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private boolean isAppRunning(ActivityManager.RunningTaskInfo info, String packageName) {
        String topActivityPackageName = info.topActivity.getPackageName();
        return topActivityPackageName.equals(packageName);
    }

    private void doSecretary_msgLogic(JSONObject jsonObject) {
    }

    private void doLogoutLogic(JSONObject jsonObject) {
    }

    private void doadd_msgLogic(JSONObject jsonObject) {
    }

    private void dowork_corrLogic(JSONObject jsonObject) {
    }


    private void doWorkSendLogic(JSONObject jsonObject) {
    }

    private void dosystemLogic(JSONObject jsonObject) {
    }

    private void donew_msgLogic(JSONObject jsonObject) {
    }

}
