// Stand-in for umeng socialize's WeiXinShareContent (a WeChat friend share).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
