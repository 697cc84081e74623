// Stand-in for LeanCloud's AVInstallation: an installation id made once per install (a UUID kept in SharedPreferences).
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation {
	private static AVInstallation current;
	private final String installationId;

	private AVInstallation(String installationId) {
		this.installationId = installationId;
	}

	/**
	 * Before AVOSCloud.initialize there is no place to keep the id, so a temporary one is given
	 * and the stored one is made on the first call after it.
	 */
	public static synchronized AVInstallation getCurrentInstallation() {
		if (current != null) {
			return current;
		}
		Context context = AVOSCloud.applicationContext;
		if (context == null) {
			return new AVInstallation(UUID.randomUUID().toString());
		}
		SharedPreferences sp = context.getSharedPreferences("avoscloud_installation", Context.MODE_PRIVATE);
		String id = sp.getString("installationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("installationId", id).commit();
		}
		current = new AVInstallation(id);
		return current;
	}

	public String getInstallationId() {
		return installationId;
	}
}
