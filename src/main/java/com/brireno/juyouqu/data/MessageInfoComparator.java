/*
 * Orders messages by ascending mid, the same order MessageInfo.compareTo gives for non-null
 * arguments.
 */
package com.brireno.juyouqu.data;

import java.util.Comparator;

public class MessageInfoComparator implements Comparator<MessageInfo> {
	
	@Override
	public int compare(MessageInfo messageInfo1, MessageInfo messageInfo2) {
		return (Integer.valueOf(messageInfo1.mid).compareTo(Integer.valueOf(messageInfo2.mid)));
	}
	
}
