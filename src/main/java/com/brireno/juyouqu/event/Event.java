package com.brireno.juyouqu.event;

/**
 * Constants are lower-case names; renaming one changes its name() string and breaks anything
 * matching on it.
 */
public enum Event {
    dismiss_main_loading, add_content, update_data,
    // 删除内容
    delete_content,
    // 更新杂志内容的数量
    delete_magazine_content_count,
    // 创建杂志
    create_magazine,
    // 删除杂志
    delete_magazine,
    // 更新杂志信息
    update_magazine,
    //刷新杂志
    refresh_magazine,
    // 关注杂志
    focus_magazine,
    // 取消关注杂志
    un_focus_magazine,
    /**
     * The constants without a comment are used as they stand; only the code that posts or handles
     * them shows what they mean.
     */
    get_user_info,
    // 关注话题
    focus_topic,
    update_my_tops,
    // 增加关注的人数
    add_follow_count,
    // 减少关注的人数
    minus_follow_count,
    // 我发的杂志数+1
    add_magazine_count,
    // 增加订阅的杂志数
    add_focus_magazine_count,
    // 减少订阅的杂志数
    minus_focus_magazine_count,
    // 更新杂志内容列表
    refresh_magazine_content_list,
    sub_magazine_detail_content_count,
    // 关注或取消关注用户
    follow_uid,
    // 更新圈组信息
    update_group,
    // 更换圈主
    transfer_group_master,
    // 加入圈组
    join_group,
    // 退出圈组
    exit_group,
    // 删除圈组
    delete_group,
    load_square_topic_complete,
    change_list_item_play_icon
}
