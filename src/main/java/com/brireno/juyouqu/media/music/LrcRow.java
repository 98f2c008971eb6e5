package com.brireno.juyouqu.media.music;

/**
 * One line of lyrics: the time it starts (ms), that time as written ("01:02.50") and its text.
 * Rows order by time.
 */
public class LrcRow implements Comparable<LrcRow> {

	public String strTime;
	public long time;
	public String content;

	public LrcRow(String strTime, long time, String content) {
		this.strTime = strTime;
		this.time = time;
		this.content = content;
	}

	@Override
	public int compareTo(LrcRow another) {
		return time < another.time ? -1 : (time == another.time ? 0 : 1);
	}
}
