// Stand-in for the WeChat SDK's BaseResp: the result code of WeChat's answer (0 done, -2 the user backed out).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
