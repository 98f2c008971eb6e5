/*
 * A repost: its text, the magazine name, and the reposting user's nickname and id; content starts
 * as "" rather than null.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class RepostInfo implements Serializable {

	public String content = "";

	public String magazineName;

	public String nickName;

	public String mid;

	public int uid;
}
