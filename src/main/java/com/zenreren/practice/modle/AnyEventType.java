package com.zenreren.practice.modle;

/**
 * EventBus事件. message is the payload (or the action name), Type tells the subscribers which
 * kind of event it is (e.g. 1 province, 2 city, 4 bind, 5 search, 7 push alert), info carries a
 * second string and mid an id.
 */
public class AnyEventType {
	public String message;
	public int Type;
	public String info;
	public String mid;

	public AnyEventType(String message) {
		this.message = message;
	}

	public AnyEventType(String message, int type) {
		this.message = message;
		this.Type = type;
	}

	public AnyEventType(String message, String info) {
		this.message = message;
		this.info = info;
	}
}
