/*
 * A selectable list tab: an int id, a label string and whether it is selected, plus static codes
 * for list kinds on different screens.
 */
package com.brireno.juyouqu.data;

public class TopicTypeVo {

    /**
     * Codes repeat across screens, so a code means something only together with its screen.
     * TYPE_ALL, TYPE_MAGAZINE_HOT and TYPE_PERSON_ALL are all 1. TYPE_NEW and TYPE_MAGAZINE_NEW
     * are 2, TYPE_HOT and TYPE_HOME_NEW are 4, and TYPE_MAGAZINE_PICTURE_AND_LINK and
     * TYPE_PERSON_VIDEO are both 10.
     */
    public static final int TYPE_ALL = 1;  //全部

    public static final int TYPE_GOOD = 3;  //精华

    public static final int TYPE_MAGAZINE_HOT = 1;  //热门(杂志)

    public static final int TYPE_MAGAZINE_NEW = 2;  //最新(杂志)

    public static final int TYPE_MAGAZINE_VIDEO = 9;  //视频(杂志)

    public static final int TYPE_MAGAZINE_PICTURE_AND_LINK = 10;

    public static final int TYPE_PERSON_HOT = 7; //最热(个人)

    public static final int TYPE_PERSON_ALL = 1;  //全部(个人)

    public static final int TYPE_PERSON_GOOD = 8;  //精华(个人)

    public static final int TYPE_HOT = 4;  //最热(比赛题目)

    public static final int TYPE_NEW = 2;  //最新(比赛题目)

    public static final int TYPE_PERSON_VIDEO = 10;  //视频(个人)

    public static final int TYPE_PERSON_PICTURE_AND_LINK = 11;  //文字图片

    public static final int TYPE_HOME_VIDEO = 14;   //视频(首页)

    public static final int TYPE_HOME_PICTURE_AND_LINK = 15;  //文字图片(首页）

    public static final int TYPE_HOME_HOT = 16;  //热门(首页)

    public static final int TYPE_HOME_NEW = 4; //最新(首页)

    public static final int TYPE_CONTRIBUTION = -1;  //贡献的题目

    public int id;

    /**
     * A String, unlike the int codes above.
     */
    public String type;

    public boolean click = false; // 默认未选中

    /**
     * Sets all three fields; there is no no-argument constructor.
     */
    public TopicTypeVo(int id, String type, boolean click) {
        this.id = id;
        this.type = type;
        this.click = click;
    }
}
