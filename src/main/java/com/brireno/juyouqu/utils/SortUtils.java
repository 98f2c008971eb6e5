/*
 * Sorts chat conversations in place so the one whose last message is most recent comes first,
 * comparing last-message timestamps; conversations with no messages go to the end.
 */
package com.brireno.juyouqu.utils;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {

	/**
	 * 从近到远排序会话
	 */
	public static void  sortConversationByLastChatTime(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {


			@Override
			public int compare(EMConversation con1, EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				// A conversation with no last message sorts after every conversation that has one.
				if (con1LastMessage == null || con2LastMessage == null) {
					return con1LastMessage == null ? (con2LastMessage == null ? 0 : 1) : -1;
				} else if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else  {
					// With con1 at time 100 and con2 at 200, this returns 1, so con2 sorts before
					// con1.
					if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
						return 1;
					} else {
						return -1;
					}
				}

			}

		});
	}
}
