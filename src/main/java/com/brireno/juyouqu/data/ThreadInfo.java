/*
 * Mutable progress record of one download thread: start is fixed at construction, while end and
 * finished can change. end is inclusive, so a range from 0 to 999 covers 1000 bytes.
 */
package com.brireno.juyouqu.data;

/**
 * One thread of a download: its byte range [start, end] of the file at url and the bytes of it
 * already saved.
 */
public class ThreadInfo {

	private int id;
	private String url;
	private int start;
	private int end;
	private int finished;

	public ThreadInfo(int id, String url, int start, int end, int finished) {
		this.id = id;
		this.url = url;
		this.start = start;
		this.end = end;
		this.finished = finished;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}
}
