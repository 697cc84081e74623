/*
 * Downloads an apk from the "url" extra into the app's external cache as update.apk, then opens
 * the system installer on it. The service stops itself on success or failure and is not restarted
 * if it is killed.
 */
package com.zenreren.instrumentpracticeteacher.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.zenreren.practice.callbacks_and_listeners.DownLoadCallback;
import com.zenreren.practice.utily.ConnectionService;

import java.io.File;

/**
 * 后台下载新版本的apk(地址在extra "url"里),下载完成后交给系统安装。
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final File apk = new File(getExternalCacheDir(), "update.apk");
		ConnectionService.getInstance().downloading(intent.getStringExtra("url"), apk.getAbsolutePath(), new DownLoadCallback() {
			@Override
			public void getProcess(int current_position) {
			}

			@Override
			public void Success() {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Needed because the install screen is started from a service, which has no task
				// of its own.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				stopSelf();
			}

			@Override
			public void Fail() {
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}
}
