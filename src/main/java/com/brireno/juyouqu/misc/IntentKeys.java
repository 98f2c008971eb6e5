/*
 * Defines the string keys under which values are stored and read back, kept in one class so both
 * sides of an exchange use the same text. Every value in the class is distinct, so no two
 * constants read or overwrite the same entry. Keys are compared as exact, case-sensitive text;
 * most values are lower snake case, but several keep capitals or camel case and some differ from
 * their constant names, so use the constant rather than typing the value.
 */
package com.brireno.juyouqu.misc;

// 常量类，在这里统一定义
public class IntentKeys {
    
    public static final String KEY_CUR_INDEX = "key_cur_index";
    public static final String TITLE = "title";
    public static final String KEY_IMAGE_LIST = "key_image_list";
    /** 好友类型 */
    public static final String FRIEND_TYPE = "friend_type";
    public static final String FRIEND_LIST_TYPE = "friend_list_type";
    public static final String CATEGORY_ID = "category_id"; 
    /** 前置摄像头 */
    public static final String FIRST_CAMERA = "first_camera";
    public static final String SEARCH_ALL_TOPIC = "search_all_topic";
    
    /** 转发信息 */
    public static final String FROM_TRANS_INFO = "from_trans_info";
    /** 从发送网站来 */
    public static final String FROM_SEND_LINK = "from_send_link";
    
    /** 分享类型 */
    public static final String SHARE_TYPE = "share_type";
    public static final String DOWNLOADING_LIST = "downloading_list";
    
    public static final String TYPE = "type";
    public static final String TOPIC = "topic";
    public static final String GO_TO_TOPIC_DETAIL = "go_to_topic_detail";
    
    /**
     * The value is "last_url", not the constant's spelling, so a lookup by literal text must use
     * "last_url".
     */
    public static final String LASE_URL = "last_url";
    
    public static final String GROUP_ID = "group_id";
    /**
     * USER_ID stores under "uid" while UID_STR uses "user_id_str"; a value put under one key is
     * not found under the other.
     */
    public static final String USER_ID = "uid";
    /** 新鲜事 */
    public static final String NEW_FEED_INFO = "new_feed_info";
    public static final String NEWS_INFO = "news_info";
    public static final String KEY_TYPE = "key_type";
    public static final String TOPIC_IDS = "topic_ids";
    public static final String CHAT_GROUP_ID = "chat_group_id";
    public static final String KEY_POST_ID = "key_post_id";
    /** 杂志 */
    public static final String MAGAZINE_INFO = "magazine_info";
    public static final String LOADING = "loading";
    public static final String MY_MAGAZINE_FLAG = "my_magazine_flag";
    public static final String PAGE_TYPE = "page_type";
    public static final String SIMPLE_LIST_ADAPTER = "simple_list_adapter";
    public static final String GROUP_INFO = "group_info";
    public static final String SHARE_CHAT_INFO = "share_chat_info";
    /**
     * The capital T in "Topic_category" is part of the key; "topic_category" would be a different
     * entry.
     */
    public static final String TOPIC_CATEGORY = "Topic_category";
    public static final String WECHAT_OPEN_ID = "wechat_open_id";
    /**
     * The capitals in "QQ_open_id" are significant, unlike its lower-case neighbours.
     */
    public static final String QQ_OPEN_ID = "QQ_open_id";
    public static final String WEIBO_OPEN_ID = "weibo_open_id";
    public static final String GROUP_DEFAULT_COVER = "group_default_cover";
    public static final String GROUP_COVER = "group_cover";
    public static final String GROUP_NAME = "group_name";
    /**
     * The mixed case of "is_Profile_Center" has to be matched exactly.
     */
    public static final String IS_PROFILE_CENTER = "is_Profile_Center";
    public static final String CUR_TIME = "cur_time";
    
    /**
     * These values are camel case and snake case respectively, and neither matches its constant
     * name's spelling.
     */
    public static final String MIDSTR = "midStr";
    public static final String UID_STR = "user_id_str";
    
    public static final String CHAT_TYPE = "chat_type";
    public static final String CHAT_CHAT_USER = "chat_user";
    public static final String HX_USER_ID = "hx_user_id";
    public static final String GROUP_PAGE = "group_page";
    public static final String KEYWORD = "keyword";
    public static final String SHOW_BANNER = "show_banner";
    
    /**
     * This value is all capitals, the only one in the class written that way.
     */
    public static final String REGISTER_INFO = "REGISTER_INFO";
    
    /**
     * PARAM_EXPLAN further down uses "explain" while this uses "explain_url"; the two are separate
     * entries.
     */
    public static final String PARAM_EXPLAN_URL = "explain_url";
    public static final String TOPIC_ID = "topic_id";
    public static final String EXTRA_CONTENTS = "extra_contents";
    
    public static final String WEB_PAGE_TITLE = "web_page_title";
    public static final String HAS_BACK_ICON = "has_back_icon";
    
    public static final String HAS_PAUSE = "has_pause";
    public static final String VIDEO_URL = "video_url";
    public static final String VIDEO_SEC = "video_sec";
    public static final String VIDEO_SOURCE_URL = "video_source_url";
    /**
     * These two values are camel case, unlike the snake-case video keys just above.
     */
    public static final String VIDEO_AUTO_CLICK = "videoAutoClick";
    public static final String VIDEO_USE_PLAYER = "videoUsePlayer";

    public static final String USER_INFO = "user_info";
    public static final String HEAD_HEIGHT = "head_height";

    /**
     * The values drop the QUESTION_ prefix: "report_type" and "qid".
     */
    public static final String QUESTION_REPORT_TYPE = "report_type";
    public static final String QUESTION_REPORT_QUESTION_ID = "qid";
    public static final String DISMISS_FLOAT_VIEW = "dismiss_float_view";
    
    public static final String RE_PLAY = "re_play";
    public static final String GROUP_INVITE_INFO = "group_invite_info";

    public static final String LINK = "link";
    public static final String ROUTE_TO = "route_to";
    public static final String UPDATE_GROUP_COVER = "update_group_cover";

    /**
     * Likewise "reply_type" and "question" carry no QUESTION_ prefix in the value.
     */
    public static final String QUESTION_REPLY_TYPE = "reply_type";
    public static final String QUESTION_REPLY_PARAM_QUESTION = "question";
    /**说明*/
    public static final String PARAM_EXPLAN = "explain";
    public static final String DEFAULT_TEXT = "default_text";
    
    /**HX相关*/
    public static final String HX_MESSAGE_ID = "hx_message_id";
    
    public static final String START_ACTIVITY_TAG = "start_activity_tag";
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";

    /**
     * "actionType" is camel case, so "action_type" would not find it.
     */
    public static final String ACTION_TYPE = "actionType";
    
    public static final String NEED_EMPTY_HEAD_LAYOUT = "need_empty_head_layout";
    public static final String NEED_EMPTY_FOOT_LAYOUT = "need_empty_foot_layout";
    public static final String SHOW_LIST_VIEW_TOP_PADDING = "show_list_view_top_padding";
    public static final String FROM_LIST = "from_list";
}
