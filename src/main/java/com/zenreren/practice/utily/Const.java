/*
 * Static helpers for time text, hashing, the CPU serial, dialogs and image paths; none of them
 * keeps any state between calls.
 */
package com.zenreren.practice.utily;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the practice screens and the older teacher screens.
 */
public class Const {

	/** 录音/播放时间: seconds as mm:ss. */
	public static String getTimeText(long seconds) {
		// For example, 125 gives "02:05"; 6000 gives "100:00", because the minutes are not wrapped
		// into hours.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 时间: unix seconds as yyyy-MM-dd HH:mm. */
	public static String convert(long unixSecs) {
		// The seconds are scaled to milliseconds for Date, and the text uses the device's default
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(unixSecs * 1000));
	}

	/** MD5 of the text as lower-case hex. */
	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The text is hashed as UTF-8 bytes.
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from being sign-extended, so each byte
				// gives exactly two hex digits and the result is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure is printed rather than thrown.
			e.printStackTrace();
			return "";
		}
	}

	/** The CPU serial from /proc/cpuinfo, or "0000000000000000" when there is none. */
	public static String getCPUSerial(Context context) {
		String serial = "0000000000000000";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Takes the first line that starts with "Serial" and has a colon, and keeps the
				// trimmed text after the colon.
				if (line.startsWith("Serial") && line.indexOf(':') > 0) {
					serial = line.substring(line.indexOf(':') + 1).trim();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return serial;
	}

	/** 加载中对话框: a spinner the caller shows and dismisses. */
	public static Dialog createAnimationDailog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		int padding = DipUtil.getIntDip(context, 20);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		dialog.setContentView(layout);
		// Touching outside does not close the loading dialog; the caller must dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 提示对话框 with one 确定 button; title may be null. */
	public static void showDialog(Context context, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		// A null listener means the button only closes the dialog.
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	/**
	 * The file path behind an image Uri: a file Uri, a media-store content Uri or a media
	 * document from the picker.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// A media document id has the form "type:id"; the part after the colon is the row id
			// in external images. Parsing it throws if the id has no colon or is not numeric.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String path = getDataColumn(context, uri);
			// If the media store has no path, the Uri's own path is used instead.
			return path != null ? path : uri.getPath();
		}
		return uri.getPath();
	}

	private static String getDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// A query failure or a missing column is caught below, and the method then returns
				// null.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor even after the early return.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
