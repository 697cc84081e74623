/*
 * Result contract for a request: success delivers the response string, and failure carries no
 * detail.
 */
package com.zenreren.practice.callbacks_and_listeners;

public interface StringCallBack {
	void getSuccessString(String Result);
	void getError();
}
