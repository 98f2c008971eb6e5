/*
 * Binds one like entry of the message list page to a row showing the liker's avatar, nickname, a
 * relative time and the liked post's thumbnail. onInit caches the four views and onFillData fills
 * them for each item. A tap on the avatar returns to onClick, which opens the liker's profile. A
 * tap on the thumbnail goes to a ToContentDetail listener built with the post id.
 */
package com.brireno.juyouqu.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.clickevent.ToContentDetail;
import com.brireno.juyouqu.data.LikeAndCommentInfo;
import com.brireno.util.DateTimeUtils;

/**
 * 消息列表页--点赞对应的viewholder
 * 
 */
@SuppressWarnings("unchecked")
public class LikeListViewHolder extends QuizUpBaseViewHolder<LikeAndCommentInfo> {

    /**
     * Set by onInit and used unchecked by onFillData, so onInit must run on the item view first.
     */
    private SimpleDraweeView avatarView;
    private SimpleDraweeView questionQuickShotView;
    private TextView userNameView;
    private TextView messageTimeView;
    
    public LikeListViewHolder(QuizUpBaseListAdapter<LikeAndCommentInfo,? extends QuizUpBaseViewHolder<LikeAndCommentInfo>> adapter){
    	super(adapter);
    }
    @Override
	public void onClick(View v) {
		// The liker is read from the item's comment user at click time, so the profile matches the
		// entry the holder currently shows, not the one it was first bound to.
		Intent intent = new Intent(getActivity(),ProfileCenterActivity.class);
        intent.putExtra("uid", getItemData().comment.getUser().uid);
        intent.putExtra("uidStr", getItemData().comment.getUser().uidStr);
        getActivity().startActivity(intent);

	}
    
    @Override
    protected  void onInit(View itemView){
        avatarView=(SimpleDraweeView)itemView.findViewById(R.id.like_list_item_avatar);
        questionQuickShotView = (SimpleDraweeView)itemView.findViewById(R.id.like_list_item_pic);
        userNameView = (TextView)itemView.findViewById(R.id.like_list_item_name);
        messageTimeView = (TextView)itemView.findViewById(R.id.like_list_item_time);
    }
    /**
     * 填充view子项
     * @param p 子项在listview中的位置
     * @param likeAndCommentInfo 子项数据
     */
    @Override
    protected void onFillData(int p,LikeAndCommentInfo likeAndCommentInfo){

        // 加载头像并向限制其大小以优化性能
        mAdapter.displayImageSmallest(avatarView, likeAndCommentInfo.comment.getUser().getAvatarName());
       // 设置头像点击监听器,进入用户详情
        avatarView.setOnClickListener(this);
        // 姓名
        userNameView.setText(likeAndCommentInfo.comment.getUser().getNickName());
        // 消息发生时间
        messageTimeView.setText(DateTimeUtils.computeHowLongAgo(getActivity(),likeAndCommentInfo.time));
        // 问题缩略图
        mAdapter.displayImageSmallest(questionQuickShotView, likeAndCommentInfo.post.picName);
        // A new listener is made on every bind, so the post id always matches the item just
        // filled.
        questionQuickShotView.setOnClickListener(new ToContentDetail(getActivity(),likeAndCommentInfo.post.postId));
    }
}
