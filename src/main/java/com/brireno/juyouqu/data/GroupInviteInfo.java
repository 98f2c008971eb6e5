/*
 * Serializable group instruction message with title, content, link, parameter string and images;
 * type is an int whose named values are the five static TYPE constants, with 0 meaning unknown.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class GroupInviteInfo implements Serializable {
	
	/* 未知的类型 */
	public static int TYPE_UNDEFINED = 0;
	/* 申请进组 */
	public static int TYPE_APPLY = 1;
	/* 邀请进组 */
	public static int TYPE_INVITE = 2;
	/* 同意 */
	public static int TYPE_AGREEN = 3;
	/* 拒绝 */
	public static int TYPE_REFUSE = 4;
	
	public String   title;              //标题
	public String   content;            //内容
    public int    	type;               //指令类型:1:申请进组;2:邀请进组;3:同意;4:拒绝
    public String   url;                //指令链接
    public String   info;               //逻辑参数
    public String[] images;             //图像

}
