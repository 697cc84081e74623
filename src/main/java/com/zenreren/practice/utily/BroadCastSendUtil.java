/*
 * Declares one static method that takes a Context and has an empty body.
 */
package com.zenreren.practice.utily;

import android.content.Context;

public class BroadCastSendUtil {
	
	public static void doAvosServiceShutDown( Context cxt){
	}
}
