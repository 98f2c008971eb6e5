/*
 * Has only getters, so instances are filled without setters. Each field stays 0 or null when the
 * source lacks it; createdAt is held as a long.
 */
package com.brireno.juyouqu.data;

/**
 * A comment of a post's comment list. replyUser is null unless the comment answers someone.
 */
public class ContentCommentInfo {

	private int commentId;
	private String content;
	private long createdAt;
	private int upCount;
	private UserInfo user;
	private UserInfo replyUser;

	public int getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public int getUpCount() {
		return upCount;
	}

	public UserInfo getUser() {
		return user;
	}

	public UserInfo getReplyUser() {
		return replyUser;
	}
}
