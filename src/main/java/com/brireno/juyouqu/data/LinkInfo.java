/*
 * Serializable description of a shared link: source, address, title, summary, picture, package
 * names, rating, mark state and video progress; getTitle derives a one-line caption from
 * linkTitle.
 */
package com.brireno.juyouqu.data;

import android.text.TextUtils;

import com.brireno.juyouqu.utils.StringUtils;

import java.io.Serializable;

public class LinkInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String source;// 来源
	public String link;// 链接地址
	public String linkTitle;// 链接标题
	public String linkDesc;// 链接概述
	public String actionName;
	public Photo linkPic;
	public String appPackage ;
	public String marketPackage ;

	public float avgScore;
	public int markedCount;
	public long videoPlayTime;
	public long videoTotalTime;

	public int isMarked;

	public String webSite;

	/**
	 * Returns the part of linkTitle before the first newline with HTML tags removed by
	 * StringUtils, or an empty string when linkTitle is null or empty; for "Hi\nmore" only "Hi" is
	 * passed on.
	 */
	public String getTitle() {
		if (TextUtils.isEmpty(linkTitle)) {
			return "";
		}

		int index = -1;
		for (int i = 0; i < linkTitle.length(); i++) {
			char curChar = linkTitle.charAt(i);
			String str = String.valueOf(curChar);
			if (str.equals("\n")) {
				index = i;
				break;
			}
		}

		// No newline was found, so the whole title is kept.
		if (index == -1) {
			index = linkTitle.length();
		}

		String caption = linkTitle.substring(0, index);
		caption = StringUtils.replaceHtmlTag(caption);

		return caption;
	}
	
}
