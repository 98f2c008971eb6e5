/*
 * Serializable feed post model holding author, content type, counters, media, votes, comments,
 * tags, repost, share and collect details, plus ranking numbers. Most fields are public and set
 * directly; contentMaxLines and downloadTaskInfo are private behind accessors. A shared post nests
 * another NewFriendFeedInfo in forwardPost, so posts can be chained.
 */
package com.brireno.juyouqu.data;

import com.brireno.download.TaskInfo;

import java.io.Serializable;

/**
 * 时间线返回的帖子数据结构
 * 
 */
public class NewFriendFeedInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    //创建者
    public UserInfo user;

    public int tid;
    public int postId;
    public int contentType;//0内容页/1链接/2图片/3语音/4视频/5视频直播

    public String content;
    public int commentCount;
    public MagazineInfo magazine;
    public int upCount;
    public int downCount;
    public int isUp;
    public int isDown;
    public int shareCount;
    public int collectCount;
    public long createdAt;
    public Photo[] pictures;
    public LinkInfo linkInfo;
    public String videoUrl;
    public String videoSourceUrl;
    public QuestionInfo question;
    /**
     * Four fixed vote slots, each a text with its own count, rather than an array.
     */
    public String voteItem1;
    public int voteItem1Count;
    public String voteItem2;
    public int voteItem2Count;
    public String voteItem3;
    public int voteItem3Count;
    public String voteItem4;
    public int voteItem4Count;
    public CommentInfo lastComment;
    public int medal;
    public InterestTag[] interestTags;

    //是否被屏蔽
    public int shieldFlag;
    public GroupInfo shareGroup;

    public RepostInfo[] repostInfo;

    public int repostCount;

    //-1：未选择
    public int chooseSeq=-1;

    //关联话题
    public Topic topic;

    public VideoUrlList videoList;

    //0：普通；1：精华
    public int highlighted;
    //0：未置顶；1：置顶
    public int topFlag;

    public String tName;

    public String postIdStr;

    /**
     * Both flags start at 0 for each new instance.
     */
    public int videoUsePlayer = 0;
    public int videoAutoClick = 0;

    /**
     * Starts at 3 for each new instance; the setter accepts any value unchecked.
     */
    private int contentMaxLines = 3;

    /**
     * Starts false for each new instance and is changed only by direct assignment.
     */
    public boolean hasPlay = false;

    //是否为当前杂志的帖子，默认为true
    public boolean local_is_current_magazine = true;

    /**
     * Returns the stored line limit, 3 unless setContentMaxLines changed it.
     */
    public int getContentMaxLines() {
        return contentMaxLines;
    }

    public void setContentMaxLines(int contentMaxLines) {
        this.contentMaxLines = contentMaxLines;
    }

    /**
     * Download task linked to this post; null until setDownloadTaskInfo is called.
     */
    private TaskInfo downloadTaskInfo;

    /*
     * 表示用户分享的内容
     */
    //分享id
    public int shareId;
    //被分享用户
    public UserInfo sharedUser;
    //shareId分享的内容-文章
    public NewFriendFeedInfo forwardPost;
    //被分享的时间
    public long sharedAt;
    

    /*
     * 表示用户收藏的是那篇文章
     */
    //收藏到的杂志
    public MagazineInfo collectMagazine;
    /**
     * User who collected the post, kept alongside collectMagazine and collectedAt.
     */
    public UserInfo collectUser;
    //被收藏文章ID
    public int repostId;
    //被收藏时间
    public long collectedAt;
 
    //最新赞用户列表
    public UserInfo[] upUsers;
    public int level;

    public int rank;
    public int sort;

    /**
     * Returns the same TaskInfo object that was set, not a copy.
     */
    public TaskInfo getDownloadTaskInfo() {
        return downloadTaskInfo;
    }

    public void setDownloadTaskInfo(TaskInfo downloadTaskInfo) {
        this.downloadTaskInfo = downloadTaskInfo;
    }
}
