/*
 * Serializable crash record holding thread name, summary and full content as strings.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class CrashInfo implements Serializable {

	private static final long serialVersionUID = -8283041518511097512L;
	public String threadName;
	public String summary;
	public String content;
}
