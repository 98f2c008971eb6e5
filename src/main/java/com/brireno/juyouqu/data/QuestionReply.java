/*
 * One reply under a question, whose type is one of the REPLY_TYPE constants (comment, no-pass
 * reason, explanation), with its author, time, upvote count and flags.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class QuestionReply implements Serializable {

	private static final long serialVersionUID = -731681299953738352L;
	public static final int REPLY_TYPE_COMMENT = 1;
	public static final int REPLY_TYPE_NOPASS_REASON = 3;
	public static final int REPLY_TYPE_EXPLAIN = 5;
	public int id;
	/**
	 * Starts as "" rather than null.
	 */
	public String qidStr = "";
	public String content;
	public long time;
	public int bestFlag = 0;
	public int upCount;
	public int isUp = 0;
	public int type;

	public UserInfo user; // 回复者信息
	public String sourceLink;

	public QuestionReply() {}
}
