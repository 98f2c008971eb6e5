/*
 * One recommended topic inside a RecommendCategory: id, name, icon address and a default-checked
 * flag.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class RecommendTopic implements Serializable {
	private static final long serialVersionUID = 3591646494102464201L;
	public int tid;
	public int defaultChecked;
	public String iconUrl;
	public String tName;
}
