package com.brireno.juyouqu.data;

import java.io.Serializable;

public class UnReadMsgCountInfo implements Serializable {

    public UnReadMsgCountInfo() {}

    public UnReadMsgCountInfo(boolean incrementable) {
        this.incrementable = incrementable;
    }

    private static final long serialVersionUID = 1L;
    private int mCount; // 圈话,
    private int aCount; // 新消息,
    private int cCount; // 私有圈消息数,
    private int newFriendCount; // 新好友数目.
    private int noticeCount; // 大大通消息数,
    private int postMessageCount; // 发贴提醒条数；
    private ExtraMessageInfo dadaNoticeLastMessage = new ExtraMessageInfo();
    private ExtraMessageInfo challengeNoticeLastMessage = new ExtraMessageInfo();
    private ExtraMessageInfo newFriendLastMessage = new ExtraMessageInfo();
    private ExtraMessageInfo postLastMessage = new ExtraMessageInfo();

    private boolean incrementable = false;

    public int getmCount() {
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        if (noticeCount <= 0) {
            this.noticeCount = 0;
        } else {
            this.noticeCount = noticeCount;
        }

    }

    public int getaCount() {
        return aCount;
    }

    public void setaCount(int aCount) {
        this.aCount = aCount;
    }

    public int getNewFriendCount() {
        return newFriendCount;
    }

    public void setNewFriendCount(int newFriendCount) {
        this.newFriendCount = newFriendCount;
    }

    public boolean isIncrementable() {
        return incrementable;
    }

    public void setIncrementable(boolean incrementable) {

        this.incrementable = incrementable;
    }

    public int getcCount() {
        return cCount;
    }

    public void setcCount(int cCount) {
        this.cCount = cCount;
    }

    public ExtraMessageInfo getDadaNoticeLastMessage() {
        return dadaNoticeLastMessage;
    }

    public void setDadaNoticeLastMessage(
            ExtraMessageInfo dadaNoticeLastMessage) {
        this.dadaNoticeLastMessage = dadaNoticeLastMessage;
    }

    public ExtraMessageInfo getChallengeNoticeLastMessage() {
        return challengeNoticeLastMessage;
    }

    public void setChallengeNoticeLastMessage(
            ExtraMessageInfo challengeNoticeLastMessage) {
        this.challengeNoticeLastMessage = challengeNoticeLastMessage;
    }

    public ExtraMessageInfo getNewFriendLastMessage() {
        return newFriendLastMessage;
    }

    public void setNewFriendLastMessage(ExtraMessageInfo newFriendLastMessage) {
        this.newFriendLastMessage = newFriendLastMessage;
    }

    /*
     * 加法，把另一个对象的各项计数累加到本对象
     */
    public void plus(UnReadMsgCountInfo unReadMsgCountInfo) {

        if (unReadMsgCountInfo != null) {
            setaCount(unReadMsgCountInfo.getaCount() + aCount);
            setmCount(unReadMsgCountInfo.getmCount() + mCount);
            setNewFriendCount(unReadMsgCountInfo.getNewFriendCount()
                    + newFriendCount);
            setNoticeCount(unReadMsgCountInfo.getNoticeCount() + noticeCount);
            setPostMessageCount(unReadMsgCountInfo.getPostMessageCount()
                    + postMessageCount);

        }
    }

    public int getPostMessageCount() {
        return postMessageCount;
    }

    public void setPostMessageCount(int postMessageCount) {
        if (postMessageCount <= 0) {
            this.postMessageCount = 0;
        } else {
            this.postMessageCount = postMessageCount;
        }

    }

    public ExtraMessageInfo getPostLastMessage() {
        return postLastMessage;
    }

    public void setPostLastMessage(ExtraMessageInfo postLastMessage) {
        this.postLastMessage = postLastMessage;
    }

    public class ExtraMessageInfo {

        public String content;
        public long createdAt;
    }

}
