/*
 * Holds a mutable pair of start time and text. compareTo looks at the time only, so rows with
 * equal times compare as equal whatever their text, and Collections.sort keeps such rows in their
 * input order.
 */
package com.brireno.juyouqu.media.music;

/**
 * One line of lyrics: the time it starts (ms) and its text.
 * Rows order by time.
 */
public class LrcRow implements Comparable<LrcRow> {

	public long time;
	public String content;

	public LrcRow(long time, String content) {
		this.time = time;
		this.content = content;
	}

	@Override
	public int compareTo(LrcRow another) {
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}
