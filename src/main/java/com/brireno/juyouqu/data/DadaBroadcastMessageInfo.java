/*
 * Serializable broadcast message with picture, text, type, sender, id, creation time and attached
 * links.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class DadaBroadcastMessageInfo implements Serializable {

	public Photo      pic; //json中类型为picName
	public String     content;
	public int        type;
	public UserInfo   user;
	public int        nid;
	public long       createdAt;
	public LinkInfo[] linkArray;
}
