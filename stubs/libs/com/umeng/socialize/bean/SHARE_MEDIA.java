// Stand-in for umeng socialize's SHARE_MEDIA: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
