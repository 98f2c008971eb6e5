/*
 * Serializable magazine record with ids, texts, owner, counts and flags. coverColor is kept
 * private as text and is read only through getCoverColor, which turns it into a color int.
 */
package com.brireno.juyouqu.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.brireno.juyouqu.R;

import java.io.Serializable;

public class MagazineInfo implements Serializable {

	private static final long serialVersionUID = -7663055069615127123L;
	public String mid;
	public String midStr;
	public int tid;
	public String title;
	public String description;
	public int cid;
	public int level;
	public long createdAt;
	public int pushFlag;
	public String cover;
	public UserInfo user;
	public int postSeq;//该杂志文章现在(同步期间)到最后一篇文章的数量
	public int questionCount;//当前题库数量(题库题)

	private String coverColor;


	//0：公开；1：私有
	public int privateFlag = 0;
	public int hotFlag = 0;

	public int collectCount;

	public boolean isSelected = true;
	public int followFlag;

	//近期内容更新数量
	public int todayUpdateCount;

	/**
	 * Parses coverColor with Color.parseColor, for example "#FF0000" gives opaque red; when the
	 * string is null or empty, or parsing throws, it falls back to the main_bg_color resource, so
	 * a color int is always returned.
	 */
	public int getCoverColor(Context context) {
		if(TextUtils.isEmpty(coverColor)) {
			return context.getResources().getColor(R.color.main_bg_color);
		}
		int result = 0;
		try {
			 result =  Color.parseColor(coverColor);
		} catch (Exception e) {
			e.printStackTrace();
			result = context.getResources().getColor(R.color.main_bg_color);
		}
		return result;
	}

    public void setCoverColor(String coverColor) {
        this.coverColor = coverColor;
    }
}
