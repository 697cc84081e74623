/*
 * Builds a path for the given name inside the pnl folder at the external storage root, without
 * creating the folder.
 */
package com.zenreren.practice.utily;

import android.os.Environment;

import java.io.File;

public class MPathUtil {
	public static String getImagePath(String name) {
		String filePath = Environment.getExternalStorageDirectory()
				+ File.separator + "pnl" + File.separator
				+ name;
		return filePath;
	}
}
