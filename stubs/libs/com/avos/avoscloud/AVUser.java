// Stand-in for LeanCloud's AVUser: the app never signs a cloud user in, so logging out has nothing to clear.
package com.avos.avoscloud;

public class AVUser {
	public static void logOut() {
	}
}
