/*
 * Maps search destinations to fixed URL prefixes, each ending with an open query parameter or, for
 * WEIBO, a path segment, so that a search term can follow it. FOOD, BOOK and SKYDRIVER are public
 * constants that callers can use directly. The other prefixes are private and are reached only
 * through the SearchAddress enum.
 */
package com.brireno.juyouqu.linkshare.data;

public class SearchAddressData {
	
	public static final String FOOD = "http://m.dianping.com/search?keyword=";
	public static final String BOOK = "http://book.douban.com/subject_search?search_text=";
	public static final String SKYDRIVER = "http://search.service.example:8080/dada_weixin_new/search/skyDrive?searchName=";
	
	private static final String BAIDU    = "http://m.baidu.com/ssid=0/from=0/bd_page_type=1/uid=0/baiduid=8050C8822863B7F002C36A703311EC92/s?word=";
	private static final String TIEBA    = "http://tieba.baidu.com/f/search/res?qw=";
	private static final String WEIBO    = "http://s.weibo.com/weibo/";
	private static final String ZHIHU    = "http://www.zhihu.com/search?q=";
	private static final String VIDEO    = "http://www.soku.com/m/y/video?q=";
	private static final String NEWS     = "http://news.baidu.com/ns?word=";
	private static final String WENKU    = "http://wenku.baidu.com/search?word=";
	private static final String IMAGE    = "http://image.baidu.com/search/index?tn=baiduimage&word=";
	private static final String TAOBAO   = "https://s.taobao.com/search?q=";
	private static final String ZHIDAO   = "http://zhidao.baidu.com/search?word=";
	private static final String MUSIC    = "http://m.yinyuetai.com/search/mv?keyword=";
	private static final String MOVIE    = "http://movie.douban.com/subject_search?search_text=";
	
	/**
	 * Each constant stores one prefix string, and getHttpAddress() hands that string back.
	 */
	public static enum SearchAddress {
		
		/**
		 * The constant names match the outer fields, so the qualified SearchAddressData form is
		 * needed. It picks the outer String field, not the enum constant that would otherwise
		 * shadow it.
		 */
		BAIDU   (SearchAddressData.BAIDU),
		TIEBA   (SearchAddressData.TIEBA),
		WEIBO   (SearchAddressData.WEIBO),
		ZHIHU   (SearchAddressData.ZHIHU),
		VIDEO   (SearchAddressData.VIDEO),
		NEWS    (SearchAddressData.NEWS),
		WENKU   (SearchAddressData.WENKU),
		IMAGE   (SearchAddressData.IMAGE),
		TAOBAO  (SearchAddressData.TAOBAO),
		ZHIDAO  (SearchAddressData.ZHIDAO),
		MUSIC   (SearchAddressData.MUSIC),
		MOVIE   (SearchAddressData.MOVIE),
		FOOD    (SearchAddressData.FOOD),
		SKYDRIVER(SearchAddressData.SKYDRIVER);
		
		private String val;
		SearchAddress(String val) {
			this.val = val;
		}
		
		/**
		 * Returns the stored prefix as is; no search term is added here.
		 */
		public String getHttpAddress() {
			
			return this.val;
		}
	}

}
