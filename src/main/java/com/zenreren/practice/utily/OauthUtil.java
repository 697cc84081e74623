package com.zenreren.practice.utily;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

/**
 * HTTP Basic credentials for the test server (used only when ModeController.ISONLINE is false).
 */
public class OauthUtil {

	public static CredentialsProvider GetBcp() {
		BasicCredentialsProvider bcp = new BasicCredentialsProvider();
		bcp.setCredentials(AuthScope.ANY,
				new UsernamePasswordCredentials("YOUR_TEST_SERVER_USER", "YOUR_TEST_SERVER_PASSWORD"));
		return bcp;
	}
}
