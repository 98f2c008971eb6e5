/*
 * Keeps an in-memory, process-wide map from group id to that group's members keyed by user id.
 * setGroupMemberInfo merges members into a group's map, and getGroupMemberInfo reads one member
 * back.
 */
package com.brireno.juyouqu.app;

import com.brireno.juyouqu.data.GroupMemberInfo;

import java.util.HashMap;

public class GroupDataManager {

	public static HashMap<Integer, HashMap<Integer, GroupMemberInfo>> groupMemberMap = new HashMap<Integer, HashMap<Integer, GroupMemberInfo>>();
	
	public static void setGroupMemberInfo(int gid,GroupMemberInfo[] memberArray){
		HashMap<Integer, GroupMemberInfo> memberInfoHashMap = groupMemberMap.get(gid);
		// Members are merged into any existing map for the group, so earlier members stay and a
		// repeated uid is replaced by the newer entry.
		if(memberInfoHashMap == null){
			memberInfoHashMap = new HashMap<Integer, GroupMemberInfo>();
		}
		if(memberArray != null && memberArray.length > 0){
			for(GroupMemberInfo info : memberArray){
				// Members without a user object are skipped, since their uid is the key.
				if(info.getUser() != null){
					memberInfoHashMap.put(info.getUser().uid, info);
				}
			}
		}
		// The group is stored even when the array is null or empty, leaving an empty map for a
		// group not seen before.
		groupMemberMap.put(gid, memberInfoHashMap);
	}
	
	/**
	 * 获取某群内某人群昵称
	 */
	public static GroupMemberInfo getGroupMemberInfo(int gid,int uid){
		HashMap<Integer, GroupMemberInfo> memberInfoHashMap = groupMemberMap.get(gid);
		if(memberInfoHashMap != null){
			return memberInfoHashMap.get(uid);
		}
		// Null both when the group is unknown and when the user is not in it.
		return null;
	}
}
