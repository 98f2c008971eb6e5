/*
 * Serializable group record: ids, cover, texts, counts, type, member limit, approval flag, owner
 * and entry state. type and approval are plain ints whose named values are the static constants
 * above. notice starts as an empty string rather than null.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class GroupInfo implements Serializable {
	
	// 类型（Int）0:兴趣群, 1：好友
	public static int GROUP_TYPE_INTEREST = 0;
	public static int GROUP_TYPE_FRIEND = 1;
	
	//是否需要审核(1:需要，0:不需要)
	public static int GROUP_NEED_AUDIT = 1;
	public static int GROUP_NO_AUDIT = 0;

	public int 			gid;
	public int 			tid;
	public Photo 		cover;
	public String 		name;
	public String 		desc;
	public String 		notice = "";
	public String 		hxGroupId;
	public int 			memberCount;
	public int 			postCount;
	public int 			type;
	public int 			memberLimit;
	public int 			approval;
	public UserInfo 	groupMaster;
	
	public int isEntry = 0;	//0:未进入或者未申请 1：已申请 2：已进入

	public boolean isCreateGroup = false;

	public String 		remark;
}
