// Stand-in for umeng socialize's QQShareContent.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
