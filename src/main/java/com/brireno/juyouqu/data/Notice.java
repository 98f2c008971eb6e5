/*
 * Notice with id, title, picture URL and content text.
 */
package com.brireno.juyouqu.data;

public class Notice {
	
	public int id;
	public String title;
	public String picUrl;
	public String content;

}
