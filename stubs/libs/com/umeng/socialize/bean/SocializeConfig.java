// Stand-in for umeng socialize's SocializeConfig: the stand-in shows no toasts, so closeToast only records the choice.
package com.umeng.socialize.bean;

public class SocializeConfig {
	boolean showToast = true;

	public void closeToast() {
		showToast = false;
	}
}
