/*
 * Pairs a user with an int role, both read-only. local_master is the only field with a setter; it
 * starts false on each instance and is marked transient.
 */
package com.brireno.juyouqu.data;

/**
 * A member of a group. role 1 is the group owner. local_master is the choice made on the device
 * when handing the group to another member; it is not part of the server's data.
 */
public class GroupMemberInfo {

	private UserInfo user;
	private int role;
	private transient boolean local_master;

	public UserInfo getUser() {
		return user;
	}

	public int getRole() {
		return role;
	}

	public boolean isLocal_master() {
		return local_master;
	}

	public void setLocal_master(boolean local_master) {
		this.local_master = local_master;
	}
}
