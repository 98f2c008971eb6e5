/*
 * One entry of a share or action menu: an icon resource, a label and an optional click listener.
 * The static fields are ready-made entries, each a single shared object, so every menu that shows
 * for example weChatModel uses the same instance. Setting mOnClickListener on a static entry
 * therefore replaces the listener for every place that shows it, and the last assignment wins.
 */
package com.brireno.juyouqu.data;

import android.view.View;

import com.brireno.juyouqu.R;

public class ShareDataModel {

    public int resId;

    public String name;

    /**
     * Never set by the constructor, so it stays null until assigned.
     */
    public View.OnClickListener mOnClickListener;

    /**
     * Takes a drawable resource id and the label text; the listener is left null.
     */
    public ShareDataModel(int resId, String name){
        this.resId = resId;
        this.name = name;
    }

    /**
     * Each static entry is created once when the class loads and is not final, so reassigning the
     * field changes it for all users.
     */
    public static ShareDataModel weChatModel =
            new ShareDataModel(R.drawable.icon_share_wechat, "微信");

    public static ShareDataModel weChatFriendModel =
            new ShareDataModel(R.drawable.icon_share_pycircle, "朋友圈");

    public static ShareDataModel qoneModel =
            new ShareDataModel(R.drawable.icon_share_qzone, "QQ空间");

    public static ShareDataModel qqModel =
            new ShareDataModel(R.drawable.icon_share_qq, "QQ");

    public static ShareDataModel weiboModel =
            new ShareDataModel(R.drawable.icon_share_weibo, "微博");

    public static ShareDataModel juyouquModel =
            new ShareDataModel(R.drawable.icon_share_group, "趣友");

    public static ShareDataModel copyLinkModel =
            new ShareDataModel(R.drawable.icon_share_copy, "复制链接");

    public static ShareDataModel openLinkModel =
            new ShareDataModel(R.drawable.icon_more_music, "打开链接");

    public static ShareDataModel reportModel =
            new ShareDataModel(R.drawable.icon_share_report, "举报");

    public static ShareDataModel browserModel =
            new ShareDataModel(R.drawable.icon_share_android, "浏览器打开");

    public static ShareDataModel topModel =
            new ShareDataModel(R.drawable.icon_share_top, "置顶");

    public static ShareDataModel hotModel =
            new ShareDataModel(R.drawable.icon_share_essence, "精华");

    public static ShareDataModel hideModel =
            new ShareDataModel(R.drawable.icon_share_mask,"屏蔽");

    public static ShareDataModel uncollectModel =
            new ShareDataModel(R.drawable.icon_share_uncollect, "取消收藏");



    public static ShareDataModel deleteModel =
            new ShareDataModel(R.drawable.icon_share_delete, "删除");

    public static ShareDataModel ququModel =
            new ShareDataModel(R.drawable.icon_share_juju, "聚友趣");



    public static ShareDataModel unTopModel =
            new ShareDataModel(R.drawable.icon_share_unstuck, "取消置顶");


    public static ShareDataModel unHotModel =
            new ShareDataModel(R.drawable.icon_share_cancel_essence, "取消加精");


    public static ShareDataModel repostModel =
            new ShareDataModel(R.drawable.icon_more_repost,"转藏");

    public static ShareDataModel downloadAppModel =
            new ShareDataModel(R.drawable.icon_more_down,"下载改应用");
}
