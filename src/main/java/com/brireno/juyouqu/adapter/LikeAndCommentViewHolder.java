/*
 * Binds one like-or-comment entry of the message detail list to a row. onInit looks up the row's
 * views once, and onFillData reads those cached fields to fill them for each item and wire the
 * clicks. A tap on the avatar comes back to this holder's onClick, which opens
 * ProfileCenterActivity for the user attached to the item's comment. Taps on the comment text, the
 * post title and the post thumbnail each get a ToContentDetail listener built with the post id.
 * The post-owner line shows the signed-in user's own nickname, read from BasicDataManager on every
 * bind.
 */
package com.brireno.juyouqu.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.ToContentDetail;
import com.brireno.juyouqu.data.LikeAndCommentInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.util.DateTimeUtils;

/**
 * 新消息--消息详情对应的viewholder
 *
 */
public class LikeAndCommentViewHolder extends QuizUpBaseViewHolder<LikeAndCommentInfo> {

    /**
     * Set by onInit and used by onFillData without null checks, so onInit must have run on this
     * holder's item view first.
     */
    private SimpleDraweeView avatarView;
    private SimpleDraweeView questionQuickShotView;
    private TextView userNameView;
    private TextView messageTimeView;
    private TextView commentContentView;
    private TextView questionUserNameView;
    private TextView questionNameTxView;

    public LikeAndCommentViewHolder(QuizUpBaseListAdapter<LikeAndCommentInfo,? extends QuizUpBaseViewHolder<LikeAndCommentInfo>> adapter){
    	super(adapter);
    }


    @Override
	public void onClick(View v) {
		// The item is read at click time rather than bind time, so a recycled holder opens the
		// profile of the entry it now shows; both the numeric uid and its string form are passed.
		Intent intent = new Intent(getActivity(),ProfileCenterActivity.class);
        intent.putExtra("uid", getItemData().comment.getUser().uid);
        intent.putExtra("uidStr", getItemData().comment.getUser().uidStr);
        getActivity().startActivity(intent);

	}

	@Override
    protected  void onInit(View itemView){
        avatarView=(SimpleDraweeView)itemView.findViewById(R.id.message_detail_list_item_avatar);
        questionQuickShotView = (SimpleDraweeView)itemView.findViewById(R.id.message_detail_list_item_icon);
        userNameView = (TextView)itemView.findViewById(R.id.message_detail_list_item_name);
        messageTimeView = (TextView)itemView.findViewById(R.id.message_detail_list_item_time);
        commentContentView = (TextView)itemView.findViewById(R.id.message_detail_list_item_operation);
        questionUserNameView = (TextView)itemView.findViewById(R.id.message_detail_list_item_topic);
        questionNameTxView = (TextView)itemView.findViewById(R.id.message_detail_list_item_title);
    }
    @Override
    protected void onFillData(int p,LikeAndCommentInfo likeAndCommentInfo){
    	// Looked up again on every bind; only its nickname is used, for the post-owner line below.
    	UserInfo myInfo = BasicDataManager.getMineUserInfo(getActivity());
        // 加载头像并向限制其大小以优化性能
        mAdapter.displayImageSmallest(avatarView, likeAndCommentInfo.comment.getUser().getAvatarName());
        // 设置头像点击监听器,进入用户详情
        avatarView.setOnClickListener(this);

        // 姓名
        userNameView.setText(likeAndCommentInfo.comment.getUser().getNickName());
        // 消息发生时间
        messageTimeView.setText(DateTimeUtils.computeHowLongAgo(getActivity(), likeAndCommentInfo.time));
       // 点赞
        commentContentView.setText("" + likeAndCommentInfo.comment.getContent());
        // 问题缩略图
        mAdapter.displayImageSmallest(questionQuickShotView, likeAndCommentInfo.post.picName);
       // 帖子发布人
        questionUserNameView.setText(myInfo.getNickName());
        // 问题标题
        questionNameTxView.setText(StringUtils.replaceHtmlTag(likeAndCommentInfo.post.content));
        // A separate listener is created per view on every bind, all carrying the same post id, so
        // a tap on the comment, the title or the thumbnail leads to the same place.
        commentContentView.setOnClickListener(new ToContentDetail(getActivity(),likeAndCommentInfo.post.postId));
        questionNameTxView.setOnClickListener(new ToContentDetail(getActivity(),likeAndCommentInfo.post.postId));
        questionQuickShotView.setOnClickListener(new ToContentDetail(getActivity(),likeAndCommentInfo.post.postId));

    }
}
