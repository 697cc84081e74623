/*
 * Single boolean query; the caller decides how the answer affects touch handling.
 */
package com.zenreren.practice.callbacks_and_listeners;

public interface TouchInterFace {
	boolean doNotStopEvent();
}
