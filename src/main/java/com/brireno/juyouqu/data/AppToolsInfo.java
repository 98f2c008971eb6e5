/*
 * Serializable bundle of web tool settings kept in private fields behind plain getters and
 * setters: URL match rules, entry lists, script strings, a link-marking switch and default group
 * covers. Getters return the stored arrays themselves rather than copies, so editing a returned
 * array changes this object.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class AppToolsInfo implements Serializable {
	// 提微信头像地址跳转
	private String wxHeadUrl;
	// webview中拦截的链接
	private MatchUrlInfo[] matchUrlList;

	// 导航站+常用网址
	private DirectWebInfo[] quickEntry;
	// 外部拓展包，用来替换原有的功能
	private String js;
	// 搜索框常用引导网址
	private GuideUrlInfo[] searchQuickEntry;
	// 超链标识开关
	private int linkMarkSwitch;

	/**
	 * Default cover strings for groups; null until the setter is called.
	 */
	private String[] groupDefaultCoverArray;
	/**
	 * Script text held as a plain string, like js.
	 */
	private String cleanAdsJs;

	/**
	 * Another script string, read through getVideoPlayerJs.
	 */
	private String videoPlayerJs;

	public String getWxHeadUrl() {
		return wxHeadUrl;
	}

	public void setWxHeadUrl(String wxHeadUrl) {
		this.wxHeadUrl = wxHeadUrl;
	}

	public MatchUrlInfo[] getMatchUrlList() {
		return matchUrlList;
	}

	public void setMatchUrlList(MatchUrlInfo[] matchUrlList) {
		this.matchUrlList = matchUrlList;
	}

	public DirectWebInfo[] getQuickEntry() {
		return quickEntry;
	}

	public void setQuickEntry(DirectWebInfo[] quickEntry) {
		this.quickEntry = quickEntry;
	}

	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public GuideUrlInfo[] getSearchQuickEntry() {
		return searchQuickEntry;
	}

	public void setSearchQuickEntry(GuideUrlInfo[] searchQuickEntry) {
		this.searchQuickEntry = searchQuickEntry;
	}

	public int getLinkMarkSwitch() {
		return linkMarkSwitch;
	}

	/**
	 * Stores any int unchecked; only the existing comment gives the field's meaning as a switch.
	 */
	public void setLinkMarkSwitch(int linkMarkSwitch) {
		this.linkMarkSwitch = linkMarkSwitch;
	}

	public String[] getGroupDefaultCoverArray() {
		return groupDefaultCoverArray;
	}

	public void setGroupDefaultCoverArray(String[] groupDefaultCoverArray) {
		this.groupDefaultCoverArray = groupDefaultCoverArray;
	}

	public String getCleanAdsJs() {
		return cleanAdsJs;
	}

	public void setCleanAdsJs(String cleanAdsJs) {
		this.cleanAdsJs = cleanAdsJs;
	}

	public String getVideoPlayerJs() {
		return videoPlayerJs;
	}

	public void setVideoPlayerJs(String videoPlayerJs) {
		this.videoPlayerJs = videoPlayerJs;
	}

}
