package com.brireno.juyouqu.data;

import java.io.Serializable;

public class MessageInfo implements Serializable, Comparable<MessageInfo>{

	/**  消息来自于对方 */
	public static final int DIRECTION_FROM = 0;
	/**  消息发送发是我 */
	public static final int DIRECTION_TO = 1;
	/**  消息与我无关 */
	public static final int DIRECTION_OTHER = 2;
	
	/** 消息待发送 */
	public static final int MSG_STATUS_PENDING = Integer.MAX_VALUE;

	private static final long serialVersionUID = -7875497608596788387L;

	//<editor-fold desc="Fields for common message">
	/** 消息类型: 0表系统默认消息;1普通文本消息;2回复消息;3新加入消息;4感谢消息;5邀请消息; */
	public short type;
	/** 频道id */
	public int cid;
	/** 话题id */
	public int tid;
	/** 截图id */
	public int pid;
	/** 消息中数字属性(根据不同情况代或不同内容) */
	public int mCount;
	/** 消息中数字属性(根据不同情况代或不同内容) */
	public int cCount;
	/** 消息中数字属性(根据不同情况代或不同内容) */
	public int aCount;
	/** 消息中数字属性(根据不同情况代或不同内容) */
	public int dCount;
	/*** 挑战活动id **/
	public int challengeId;
	/*** 勋章id ***/
	public int medalId;
	/** 消息id */
	public int id;
	/** 对方id */
	public int fid;
	/** 消息id */
	public int mid;

	public String url;
	//</editor-fold>

	//<editor-fold desc="Fields for system message">
 	public String tname = "";
	/** 消息中的图像 */
 	public Photo photo;
	//</editor-fold>

	//<editor-fold desc="Fields for private message">
	public int gid;//0是单聊，其他是群id
	public long time;
	public String content;
	/** 消息发送者 */
	public UserInfo user;
	//</editor-fold>
	
	/** 是否被选中 */
	public transient boolean isChecked = false;

	/**
	 * 根据当前登录用户, 返回对消息的对应的发送方向<br>
	 * @param user 当前登录用户的信息, 该参数为空时除无发送者的消息外均视为与我无关
	 */
	public int getDirection(UserInfo user) {
		
		// Only types 0 and 1 can resolve to FROM or TO; every other type is OTHER. A message with
		// no sender counts as TO. A message whose sender differs from user counts as FROM, unless
		// user is null, in which case it stays OTHER.
		int direction = DIRECTION_OTHER;
		
		switch (type) {
			case 0:
			case 1: {
				//如果没有发送者, 或发送者是当前登录的用户
				if (this.user == null || (user != null && user.uid == this.user.uid)) {
					direction = DIRECTION_TO;
				} else if (user != null) {
					direction = DIRECTION_FROM;
				}
				break;
			}
			default: {
				direction = DIRECTION_OTHER;
				break;
			}
		}
			
		return direction;
	}

	/**
	 * Orders messages by mid in ascending order. A null argument compares as equal, which breaks
	 * the Comparable contract.
	 */
	@Override
	public int compareTo(MessageInfo messageInfo) {
		if (messageInfo != null) {
			return (Integer.valueOf(mid).compareTo(Integer.valueOf(messageInfo.mid)));
		}
		
		return 0;
	}
}
