package com.zenreren.practice.utily;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A UUID for this device: derived from ANDROID_ID, or random when there is none. The caller
 * stores it.
 */
public class DeviceUuidFactory {
	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
		} else {
			uuid = UUID.randomUUID();
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
