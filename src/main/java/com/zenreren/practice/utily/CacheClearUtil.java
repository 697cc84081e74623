/*
 * Deletes the upload-bitmap and downloaded-voice directories on an AsyncTask background thread. It
 * then reports completion to the callback with an empty string, on the main thread.
 */
package com.zenreren.practice.utily;

import android.os.AsyncTask;

import com.zenreren.practice.callbacks_and_listeners.StringCallBack;

public class CacheClearUtil {
	
	public static void doClearCache(final StringCallBack callBack) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				FileHelper.deleteDirectory(FileHelper.uploadBitmapPath);
				FileHelper.deleteDirectory(FileHelper.downloadVoicePath);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// callBack is not null-checked, so callers must pass one; the empty string only
				// signals that both deletions ran.
				callBack.getSuccessString("");
			}
		}.execute();
	}
}
