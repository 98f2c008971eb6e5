/*
 * Phone contact with mobile and name; userType and userInfo are transient, so serializers that
 * honor that modifier skip them.
 */
package com.brireno.juyouqu.data;

public class Contact {
	
	public final static int USER_TYPE_CONTACT = 0;
	public final static int USER_TYPE_DADA = 1;
	public final static int USER_TYPE_FRIEND = 2;

	public String mobile;
	public String name;
	
	/**
	* 用于客户端查询好友关系。0：普通联系人；1：答答用户；2：好友
	*/
	public transient int userType = USER_TYPE_CONTACT;
	
	/**
	* 用于客户端解析服务端返回的，自己好友的uid，没有被好友关联的不会改变这个值
	*/
	public transient UserInfo userInfo;
}
