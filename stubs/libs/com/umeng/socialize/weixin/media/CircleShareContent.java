// Stand-in for umeng socialize's CircleShareContent (a WeChat Moments share).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
