/*
 * Serializable data holder with a fixed serialVersionUID, so it can travel in an Intent or Bundle.
 * Both fields start null and are filled through the setters.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

/**
 * A comment on a post as shown under it in feeds: its author and text.
 */
public class CommentInfo implements Serializable {

	private static final long serialVersionUID = 6148279150934581190L;

	private String content;
	private UserInfo user;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
