/*
 * Renders one chat notice message as a row: the sender's avatar and name, the time, either the
 * text with emoticons or a praise or collection icon picked by the type attribute, and a thumbnail
 * that opens a post when postId is set. onFillData reads all of this from message attributes. The
 * sender comes from the local friend cache, or from a server request whose callback fills the row
 * later, but only if the holder still shows the same message. A tap on the avatar opens the
 * sender's profile.
 */
package com.brireno.juyouqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.ToContentDetail;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.utils.FaceConversionUtil;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.views.RoundedImageView;

import java.util.Date;

public class ChatNoticeViewHolder extends QuizUpBaseViewHolder<EMMessage> {

    @Bind(R.id.friend_avatar)RoundedImageView avatarView;
    @Bind(R.id.friend_name)TextView userNameView;
    @Bind(R.id.notice_time)TextView messageTimeView;
    @Bind(R.id.notice_content)TextView contentView;
    @Bind(R.id.notice_image)SimpleDraweeView noticeImgIV;
    @Bind(R.id.notice_icon)ImageView noticeIcomIV;

    public ChatNoticeViewHolder(QuizUpBaseListAdapter<EMMessage, ? extends QuizUpBaseViewHolder<EMMessage>> adapter) {
        super(adapter);
    }

    @Override
    public void onClick(View v) {
        // Uses the same fid check as onFillData before Integer.valueOf, so a missing or
        // non-numeric fid makes the tap do nothing.
        if(v == avatarView){
            String fid=getItemData().getStringAttribute("fid","");
            if(!TextUtils.isEmpty(fid)&&StringUtils.isDigit(fid)){
                Intent intent=new Intent(getActivity(),ProfileCenterActivity.class);
                intent.putExtra("uid",Integer.valueOf(fid));
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    protected void onInit(View itemView) {
        // The six @Bind fields stay null until this runs, and onFillData writes to all of them.
        ButterKnife.bind(this,itemView);
    }

    @Override
    protected void onFillData(int position, EMMessage itemData) {
        MessageBody txtBody = itemData.getBody();
        // A missing type attribute defaults to "0", which is shown as text below; a non-numeric
        // value makes Integer.valueOf throw.
        int type=Integer.valueOf(itemData.getStringAttribute("type","0"));
        String msg;
        // A text body supplies the message; otherwise the msg attribute is used, then the content
        // attribute, ending as an empty string when both are absent.
        if(txtBody!=null&&txtBody instanceof TextMessageBody){
            msg = ((TextMessageBody) txtBody).getMessage();
        }else {
            msg = itemData.getStringAttribute("msg", "");
            if (TextUtils.isEmpty(msg)){
                msg = itemData.getStringAttribute("content", "");
            }
        }
        String picName= itemData.getStringAttribute("picName","");
        mAdapter.displayImageSmallest(noticeImgIV,picName);
        String postId=itemData.getStringAttribute("postId","");
        // The click listener is set when there is a postId and cleared otherwise.
        if(!TextUtils.isEmpty(postId)){
            // A postId that is present must be numeric, or Integer.valueOf throws here.
            noticeImgIV.setOnClickListener(new ToContentDetail(getActivity(),Integer.valueOf(postId)));
        }else{
            // Holders are reused, so without this a row with no postId would still open the
            // previous row's post.
            noticeImgIV.setOnClickListener(null);
        }

        Spannable span = FaceConversionUtil.getInstace(getActivity()).getExpressionString(getActivity(),
                msg);
        // Types 11 and 0 show the text. Every other type hides it; types 2 and 6 put the praise or
        // collection icon in its place, and any other type shows neither.
        if(type==11||type==0){
            //显示的是文字
            contentView.setText(span, TextView.BufferType.SPANNABLE);
            contentView.setVisibility(View.VISIBLE);
            noticeIcomIV.setVisibility(View.GONE);
        }else {
            contentView.setVisibility(View.GONE);
            if(type==2){
                //任务点赞通知
                noticeIcomIV.setBackgroundResource(R.drawable.icon_content_praised);
                noticeIcomIV.setVisibility(View.VISIBLE);
            }else if(type==6){
               //任务收藏通知
                noticeIcomIV.setBackgroundResource(R.drawable.icon_content_collection_ed);
                noticeIcomIV.setVisibility(View.VISIBLE);
            }else{
                noticeIcomIV.setVisibility(View.GONE);
            }
        }

        messageTimeView.setText(DateUtils.getTimestampString(new Date(itemData.getMsgTime())));

        String fid=itemData.getStringAttribute("fid","");
        if(!TextUtils.isEmpty(fid)&&StringUtils.isDigit(fid)) {
            // The cache is read first; only on a miss is the server asked, and that callback saves
            // the user so later rows with this fid hit the cache.
            UserInfo userInfo = BasicDataManager.getFriend(getActivity(), Integer.valueOf(fid));
            if (userInfo != null) {
                mAdapter.displayImageSmallest(avatarView, userInfo.avatarName);
                userNameView.setText(userInfo.getNickName());
            } else {
                getOtherUserAsync(Integer.valueOf(fid));
            }
            // The listener is set only when fid passed the check, which matches the guard in
            // onClick.
            avatarView.setOnClickListener(this);
        }
    }

    /**
     * The cast assumes the holder's activity is a QuizUpBaseActivity, otherwise a
     * ClassCastException is thrown.
     */
    private void getOtherUserAsync(int uid) {
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/get");
        req.addBizParam("uid", uid);
        ((QuizUpBaseActivity) getActivity()).doRequest(req, UserInfo.class, new OtherUserInfoCallBack(getActivity()));
    }

    /**
     * Saves the fetched user so later rows use the cache, then fills this holder's avatar and
     * name only if the holder still shows the message it showed when the request was made.
     */
    private class OtherUserInfoCallBack extends SimpleRequestCallback<UserInfo> {
        /**
         * The field initializer runs when getOtherUserAsync builds the callback, so this holds the
         * message being filled at request time and is compared by reference once the response
         * arrives.
         */
        private final EMMessage boundItem = getItemData();

        public OtherUserInfoCallBack(Context ctx) {
            super(ctx);
        }

        @Override
        public void onResponseSucceed(Response<UserInfo> result) {
            if (result != null && result.data != null) {
                UserInfo userInfo = result.data;
                BasicDataManager.saveFriend(getActivity(),userInfo);
                if (getItemData() != boundItem) {
                    return;
                }
                mAdapter.displayImageSmallest(avatarView, userInfo.avatarName);
                userNameView.setText(userInfo.getNickName());
            }
        }

        @Override
        public void onResponseFailure(Response<UserInfo> result) {
        }
    }
}
