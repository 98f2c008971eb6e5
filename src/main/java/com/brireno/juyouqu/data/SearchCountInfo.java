/*
 * Result counts of a search, one per kind: magazines, posts, users, topics and groups.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class SearchCountInfo implements Serializable {

	public int magazineCount;
	public int postCount;
	public int userCount;
	public int topicCount;
	public int groupCount;
}
