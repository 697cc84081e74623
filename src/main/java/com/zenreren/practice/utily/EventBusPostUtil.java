/*
 * Wraps a message and a request code in an AnyEventType and posts it to subscribers on the default
 * EventBus.
 */
package com.zenreren.practice.utily;

import com.zenreren.practice.modle.AnyEventType;

import de.greenrobot.event.EventBus;

public class EventBusPostUtil {
	public static void doPostMessage(String mString, int requestCode) {
		AnyEventType mEventType = new AnyEventType(mString, requestCode);

		EventBus.getDefault().post(mEventType);
	}
}
