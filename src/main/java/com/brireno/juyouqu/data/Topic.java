/*
 * A topic record with counts, flags, admin ids, category id and privacy flag. Equality is decided
 * by tid alone.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class Topic implements Serializable {
	private static final long serialVersionUID = 3591646494102464201L;
	public int tid;
	public String name;
	public String des;
	public int isFocus;
	public int focusCount;
	public int magazineCount;

	public int isNew;
	public int updated;
	public int enableFlag;
	public int cid;

	public String iconUrl;
	public int level;

	public int contentCount;
	public int[] adminArray;
	public int auditState;
	public int type;

	public int selectStyle;

	public String categoryName; // for drop leaf; not necessary for categroy have

	/**
	 * Transient UI state, reset to false after deserialization.
	 */
	public transient boolean isMenuOpen;
	
	public int privateFlag = 0; // 隐私模式状态

	/**
	 * Two topics with the same tid are equal whatever their other fields hold. Because the check
	 * uses instanceof, a PlayedTopic and a plain Topic with the same tid also match, so list
	 * lookups such as contains and indexOf find topics by tid.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof Topic) {
			return ((Topic) o).tid == tid;
		} else {
			return false;
		}
	}

}
