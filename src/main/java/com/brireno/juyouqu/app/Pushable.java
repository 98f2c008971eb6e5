package com.brireno.juyouqu.app;

import com.brireno.juyouqu.data.MessageInfo;

public interface Pushable {
	
	/**
	 * message receiver
	 * @param msg
	 * @return Whether the received message has been consumed
	 */
	public boolean onMessageArrive(MessageInfo msg);
}
