/*
 * Holds the integer codes that screens pass to startActivityForResult or setResult and compare in
 * onActivityResult to tell which screen is answering. The class contains only constants, grouped
 * in ranges: 100-119 for group, magazine, discussion and contest screens, 120-124 for review and
 * send, 130-132 for results, 140-143 for entry sources, 150-180 for camera, photo, editing and QR,
 * and 1000-1003 for general use.
 */
package com.brireno.juyouqu.utils;

public class RequestCodeUtils {
	
	/**
	 * The values 101 and 102 here equal FRIENDS_INFO_CODE and CREATE_MAGAZINE_DETAIL, so one
	 * onActivityResult cannot tell those pairs apart by code alone.
	 */
	public static final int REQUEST_UPDATE_GROUP_COVER = 100;
	public static final int REQUEST_SELECT_TOPIC = 101;
	public static final int REQUEST_EDIT_GROUP_NICKNAME = 102;

	/** 通讯录好友信息界面请求码 */
	public static final int FRIENDS_INFO_CODE = 101;

	/** 第一次创建期刊（专辑）进入详情界面请求码 */
	public static final int CREATE_MAGAZINE_DETAIL = 102;

	/** 从专辑（期刊）详情界面进入话题页面请求码 */
	public static final int CREATE_MAGAZINE_TOPIC = 103;

	public static final int CREATE_MAGAZINE = 104;
	
	public static final int QUESTION_INFO_REEDIT = 105;

	/** 进入个人资料请求码 */
	public static final int PROFILE_SETTING = 106;

	/** 从专辑（期刊）详情界面进入编辑界面请求码 */
	public static final int UPDATE_MAGAZINE = 107;

	public static final int DELETE_MAGAZINE = 108;

	public static final int QUERY_MAGAZINEINFO = 109;

	/** 全部替换当前分类请求码 */
	public static final int ALL_CATEGORY = 110;

	/** 请求替换全部话题请求码 */
	public static final int ALL_TOPIC = 111;

	/** 跳转到讨论界面请求码 */
	public static final int DISCUSS_CREATE = 112;

	/** 跳转到询问讨论界面请求码 */
	public static final int DISCUSS_DETAIL = 113;

	/** 讨论修改界面请求码 */
	public static final int DISCUSS_UPDATE = 114;

	/** 参加活动 */
	public static final int ENTER_CONTRIBUTION = 115;

	/** 返回活动页面 */
	public static final int BACK_CONTRIBUTION = 116;

	/** 投稿 */
	public static final int CREATE_QUESTION = 117;

	/** 参加比赛 */
	public static final int JOIN_MATCH = 118;

	/** 高级评论 */
	public static final int QUESTION_COMMENT = 119;

	/**
	 * Codes 171-173 are start tags for forwarding, commenting and content-edit updates, listed in
	 * descending order.
	 */
	public static final int START_TAG_EDIT_CONTENT_UPDATE = 173;

	public static final int START_TAG_COMMENT = 172;
	
	public static final int START_TAG_FORWARD = 171;

	public static final int START_FROM_WEB = 140;
	public static final int START_FROM_TXT = 141;
	public static final int START_FROM_PICTURE = 143;

	public static final int REQUEST_REVIEW_LINK = 120;
	public static final int REQUEST_REVIEW_VOICE = 121;
	public static final int REQUEST_REVIEW_IMAGE_VIDEO = 122;
	public static final int REQUEST_REVIEW_VOTE_IMG = 123;
	public static final int REQUEST_SEND = 124;

	/**
	 * Result codes 130-132 match the review requests 120-122 by name and are 10 higher.
	 */
	public static final int RESULT_LINK = 130;
	public static final int RESULT_VOICE = 131;
	public static final int RESULT_IMAGE_VIDEO = 132;


	public static final int REQUEST_QR_CODE = 180;

	public static final int REQUEST_CODE_CAMERA = 151;
	public static final int REQUEST_CODE_PHOTO = 150;

	/**
	 * RESULT_NORMAL (1001) is a result code among the 1000-range request codes; every value stays
	 * below 65536, the limit on request codes from a FragmentActivity.
	 */
	public static final int REQUEST_NORMAL = 1000;
	public static final int SEND_CONTENT = 1002;
	public static final int REQUEST_CODE_SELECT_CONTENT = 1003;
	public static final int RESULT_NORMAL = 1001;
	public static final int REQUEST_CODE_COMMENT = 174;
	public static final int REQUEST_CODE_EDIT_CONTENT = 161;

}
