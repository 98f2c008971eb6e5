/*
 * Serializable account reference holding only an id and a name.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class OfficialAccount implements Serializable {
	public int accountId;
	public String accountName;
}
