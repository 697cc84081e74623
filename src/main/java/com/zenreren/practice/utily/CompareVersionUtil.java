/*
 * Compares two dot-separated version strings number by number. It returns 1 when the server
 * version is higher, -1 when the native one is, and 0 when they match or either string is empty.
 */
package com.zenreren.practice.utily;

import android.text.TextUtils;

public class CompareVersionUtil {
    public static int compareValue(String version_server, String version_name_native) {
        int return_value = 0;
        if (TextUtils.isEmpty(version_server) || TextUtils.isEmpty(version_name_native)) {
            return 0;
        }
        String[] server_value = version_server.split("\\.");
        String[] native_value = version_name_native.split("\\.");
        // Iterates over the longer segment list; a segment missing from the shorter version is
        // passed to NumberUtil.getIntValue as an empty string.
        int lenth_large = native_value.length > server_value.length ? native_value.length : server_value.length;
        for (int i = 0; i < lenth_large; i++) {
            String value_server = "";
            String value_native = "";
            if (native_value.length > i) {
                value_native = native_value[i];
            }
            if (server_value.length > i) {
                value_server = server_value[i];
            }
            int value_server_int = NumberUtil.getIntValue(value_server);
            int value_native_int = NumberUtil.getIntValue(value_native);
            // The first differing segment decides: "1.2.10" vs "1.2.9" compares 10 with 9 and
            // returns 1, whereas plain string comparison would rank "9" higher.
            if (value_server_int > value_native_int) {
                return 1;
            } else if (value_server_int < value_native_int) {
                return -1;
            } else {
            	return_value=0;
            }
        }
        return return_value;
    }
}
