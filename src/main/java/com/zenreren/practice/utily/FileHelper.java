package com.zenreren.practice.utily;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the SD card and small file helpers.
 */
public class FileHelper {
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "pnl";
	/** 下载的语音(批改录音、作业录音) */
	public static String downloadVoicePath = ROOT + File.separator + "download_voice";
	/** 上传前保存的批改图片 */
	public static String uploadBitmapPath = ROOT + File.separator + "upload_bitmap";
	/** DrawView takes a mark's mp3 holding "/mk" for a recording of this folder. */
	private static String voicePath = ROOT + File.separator + "mkvoice";

	/**
	 * 录音文件夹, created if missing, with a trailing separator: callers append the file name.
	 */
	public static String getVoiceFilePath() {
		File dir = new File(voicePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return voicePath + File.separator;
	}

	/** Size in bytes; 0 when the file does not exist. */
	public static long getFileSizes(File file) {
		if (file != null && file.exists()) {
			return file.length();
		}
		return 0;
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	public static void deletefile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** Deletes the folder and everything in it. */
	public static void deleteDirectory(String path) {
		deleteAll(new File(path));
	}

	private static void deleteAll(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteAll(child);
				}
			}
		}
		file.delete();
	}
}
