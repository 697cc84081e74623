// Stand-in for the shinsoft ORM's Log helper: passes to android.util.Log.
package cn.shinsoft.util;

public class Log {
	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}
