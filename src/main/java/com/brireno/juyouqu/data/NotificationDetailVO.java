/*
 * Read-only notice holder with no setters. type is a plain int whose values this class does not
 * define, and time is kept as a long.
 */
package com.brireno.juyouqu.data;

/**
 * A notice of the notice list: type tells what user did (e.g. collected a question or a
 * magazine), with the question or magazine concerned.
 */
public class NotificationDetailVO {

	private int id;
	private int type;
	private long time;
	private UserInfo user;
	private QuestionInfo question;
	private MagazineInfo magazine;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public UserInfo getUser() {
		return user;
	}

	public QuestionInfo getQuestion() {
		return question;
	}

	public MagazineInfo getMagazine() {
		return magazine;
	}
}
