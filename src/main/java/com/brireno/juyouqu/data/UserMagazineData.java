/*
 * Plain data holder with public, mutable fields and no behaviour of its own, so callers read and
 * set them directly.
 */
package com.brireno.juyouqu.data;

import java.util.List;

/**
 * A page of a user's magazines; hasMore is 1 while further pages follow.
 */
public class UserMagazineData {

	public List<MagazineInfo> magazines;
	public int hasMore;
}
