/*
 * A recommended category: its id, name and the recommended topics under it.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class RecommendCategory implements Serializable {
	private static final long serialVersionUID = 3591646494102464201L;
	public int cid;
	public String name;
	public RecommendTopic[] topicArray;

}
