/*
 * Adds a third, argument-free result method to the StringCallBack success and error pair.
 */
package com.zenreren.practice.callbacks_and_listeners;

public interface StringCallBackEnhanced extends StringCallBack{
	void GetStringResult1();
}
