/*
 * Read-only holder of a join request. applyId identifies the request, and status is a plain int
 * whose values this class does not define.
 */
package com.brireno.juyouqu.data;

/**
 * A request to join a group: who asks, with what message, when, and how it was answered.
 */
public class GroupMemberApplyInfo {

	private int applyId;
	private UserInfo applyUser;
	private String content;
	private long createdAt;
	private int status;

	public int getApplyId() {
		return applyId;
	}

	public UserInfo getApplyUser() {
		return applyUser;
	}

	public String getContent() {
		return content;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public int getStatus() {
		return status;
	}
}
