// Stand-in for umeng socialize's WeChat handler: registering it has no effect, the stand-in serves every platform.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
	}
}
