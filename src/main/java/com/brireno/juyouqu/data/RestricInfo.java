/*
 * Holds one user's restriction values for a topic, one per content kind plus an overall
 * postRestrict. Every per-kind setter also overwrites postRestrict with its own argument, so
 * postRestrict always mirrors the last per-kind setter called; for example setQuestionRestrict(0)
 * followed by setLinksRestrict(1) leaves postRestrict at 1.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

/**
 * 用户对某一个话题的状态
 * 
 */
public class RestricInfo implements Serializable {

	/**
	 * All five values start at 1 before any setter runs.
	 */
	private int questionRestrict = 1;
	private int linksRestrict = 1;
	private int votesRestrict = 1;
	private int picturesRestrict = 1;
	private int postRestrict = 1;

	public int getQuestionRestrict() {
		return questionRestrict;
	}

	public void setQuestionRestrict(int questionRestrict) {
		this.questionRestrict = questionRestrict;
		// Sets the field first, then copies the same value into postRestrict; the other per-kind
		// setters follow this pattern.
		setPostRestrict(questionRestrict);

	}

	public int getLinksRestrict() {
		return linksRestrict;
	}

	public void setLinksRestrict(int linksRestrict) {
		this.linksRestrict = linksRestrict;
		setPostRestrict(linksRestrict);
	}

	public int getVotesRestrict() {
		return votesRestrict;
	}

	public void setVotesRestrict(int votesRestrict) {
		this.votesRestrict = votesRestrict;
		setPostRestrict(votesRestrict);
	}

	public int getPicturesRestrict() {
		return picturesRestrict;
	}

	public void setPicturesRestrict(int picturesRestrict) {
		this.picturesRestrict = picturesRestrict;
		setPostRestrict(picturesRestrict);
	}

	public int getPostRestrict() {
		return postRestrict;
	}

	/**
	 * A direct call changes only postRestrict, and any later per-kind setter replaces it.
	 */
	public void setPostRestrict(int postRestrict) {
		this.postRestrict = postRestrict;
	}

}
