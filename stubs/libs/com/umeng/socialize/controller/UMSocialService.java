// Stand-in for umeng socialize's UMSocialService: sharing always succeeds (code 200) and sign-in answers with an identity made for this install, on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent shareMedia;
	private String shareContent;
	private UMImage shareImage;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia = media;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}

	/**
	 * The Bundle carries uid and openid (the same id) and a fresh access_token.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		final String openid = openid(context, platform);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				Bundle value = new Bundle();
				value.putString("uid", openid);
				value.putString("openid", openid);
				value.putString("access_token", UUID.randomUUID().toString());
				listener.onComplete(value, platform);
			}
		});
	}

	/**
	 * Answers 200 with the WeChat keys (openid, nickname, headimgurl) and the QQ keys (screen_name,
	 * profile_image_url). The nickname comes from the id; the head image is the one the app's server
	 * (the "practice.server" setting) serves for the id.
	 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		String openid = openid(context, platform);
		String nickname = (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "微信用户" : "QQ用户")
				+ openid.substring(0, 6);
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", openid);
		info.put("openid", openid);
		info.put("nickname", nickname);
		info.put("screen_name", nickname);
		String head = System.getProperty("practice.server", "http://localhost:8080") + "/avatar/" + openid + ".png";
		info.put("headimgurl", head);
		info.put("profile_image_url", head);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(200, info);
			}
		});
	}

	/** One id per platform, made on first use and kept for this install. */
	private static String openid(Context context, SHARE_MEDIA platform) {
		SharedPreferences sp = context.getSharedPreferences("umeng_socialize_standin", Context.MODE_PRIVATE);
		String key = "openid_" + platform.name();
		String id = sp.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(key, id).commit();
		}
		return id;
	}
}
