/*
 * Serializable news entry; publishedAt is a boxed Long, so unlike the int ids it can be null.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class NewsInfo implements Serializable {
	
	public int 				infoId;
	public int 				tid;
	public Long 			publishedAt;         //发布时间
	public OfficialAccount  officialAccount;
	public LinkInfo         linkInfo;

}
