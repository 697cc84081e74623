// Stand-in for umeng socialize's Log switch: the app only sets LOG.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG = false;
}
