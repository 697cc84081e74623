// Stand-in for umeng socialize's SocializeEntity: handed to SnsPostListener.onComplete; the app reads nothing from it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
