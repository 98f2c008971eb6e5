/*
 * Shows a post's comments in a list, keeping them in an ArrayList that the constructor,
 * refreshData, appendData, appendHeadData, clear and remove replace or change. getView fills each
 * row through a recycled ViewHolder, builds a styled "回复 @name: " prefix for replies with
 * getSpanStr, and wires the avatar, reply-name and row taps. A row tap opens
 * ContentCommentAlertDialog, whose choice leads to replying, deleting or reporting the comment's
 * author. A delete goes to the server through onPostCommentDelete. Only a success reply removes
 * the row, lowers the feed item's comment count and posts an update event on the application bus.
 */
package com.brireno.juyouqu.content.adapter;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.QuestionReportActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NetworkBaseListAdapter;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.content.ContentCommentListActivity;
import com.brireno.juyouqu.content.manager.ContentManager;
import com.brireno.juyouqu.data.ContentCommentInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.ContentCommentAlertDialog;
import com.brireno.juyouqu.dialog.OnAlertSelectId;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.juyouqu.utils.FaceConversionUtil;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**评论列表适配器*/
public class CommentAdapter extends NetworkBaseListAdapter {

    /**
     * Backing list for the rows. It is null after clear, and getCount reports that as zero rows.
     */
    private List<ContentCommentInfo> commentInfos;

    private LayoutInflater inflater;
    private QuizUpBaseActivity activity;
    /**
     * Feed item the comments belong to. Its postId is sent with deletes, and its commentCount is
     * lowered after a delete succeeds.
     */
    private NewFriendFeedInfo info;
    public CommentAdapter(QuizUpBaseActivity activity, ContentCommentInfo[] commentInfos ,NewFriendFeedInfo info){
        super(activity);
        this.activity = activity;
        // getListByArrays returns a fresh ArrayList even for a null array, so later addAll and
        // remove calls work on it.
        this.commentInfos = getListByArrays(commentInfos);
        this.info = info;
        inflater = LayoutInflater.from(activity);
    }
    @Override
    public int getCount() {
        // Null-safe so the list shows no rows after clear. getItem has no such check and relies on
        // callers staying below this count.
        return commentInfos != null ? commentInfos.size() : 0 ;
    }
    @Override
    public ContentCommentInfo getItem(int position) {
        return commentInfos.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and bound once. A recycled row reuses the holder stored in its
        // tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.content_detail_comment_item_layout, null);
            viewHolder = new ViewHolder();
            ButterKnife.bind(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The last row gets a different background from the others. This is set again on every
        // call because a recycled view can move to another position.
        if(position == getCount() - 1){
            viewHolder.relativeLayout.setBackgroundResource(R.drawable.rectangle_radius_botton_white_bg);
        }else {
            viewHolder.relativeLayout.setBackgroundResource(R.drawable.rectangle_white_bg);
        }
        final ContentCommentInfo commentInfo = getItem(position);
        activity.displayImageSmallest(viewHolder.userHeadIV, commentInfo.getUser().avatarName);
        viewHolder.userNameTV.setText(commentInfo.getUser().getNickName());
        // The count is turned into a string because setText with a bare int would treat it as a
        // resource id.
        viewHolder.goodCountTV.setText(commentInfo.getUpCount()+"");
        viewHolder.goodCountTV.setOnClickListener(new GoodCommentClick());
        viewHolder.timeTV.setText(DateTimeUtils.computeHowLongAgo(activity,commentInfo.getCreatedAt()));
        // Plain comments show the content alone, while replies get the prefix built by getSpanStr.
        // Both pass through FaceConversionUtil's getExpressionString.
        if(commentInfo.getReplyUser()== null) {
            viewHolder.contentTV.setText(FaceConversionUtil.getInstace(getActivity()).getExpressionString(getActivity(), commentInfo.getContent()));
        }
        else{
            viewHolder.contentTV.setText(FaceConversionUtil.getInstace(getActivity()).getExpressionString(getActivity(),getSpanStr(commentInfo.getReplyUser(),commentInfo.getContent())));
            // LinkMovementMethod lets the ClickableSpan on the reply name receive taps.
            // setMovementMethod also makes the TextView focusable, and the next call turns that
            // off again.
            viewHolder.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.contentTV.setFocusable(false);
        }
        viewHolder.userHeadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProfileCenterActivity.class);
                intent.putExtra("uid", commentInfo.getUser().uid);
                intent.putExtra("uidStr", commentInfo.getUser().uidStr);
                activity.startActivity(intent);
            }
        });
        // A row tap opens the action dialog for this comment. Choice 1 replies to the author, but
        // only when the host is ContentCommentListActivity. Choice 2 deletes the comment at this
        // position, 3 opens a user report, and any other value does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentCommentAlertDialog.showAlert(activity, new OnAlertSelectId(){
                    @Override
                    public void onClick(int which) {
                        if (which == 1) {
                            if (activity instanceof ContentCommentListActivity) {
                                ((ContentCommentListActivity) activity).replyUser(commentInfo.getUser().uid, commentInfo.getUser().nickName);
                            }
                        } else if (which == 2) {
                            onPostCommentDelete(info.postId,commentInfo.getCommentId(),position);
                        } else if (which == 3) {
                            Intent intent = new Intent(activity, QuestionReportActivity.class);
                            intent.putExtra("report_type", QuestionReportActivity.REPORT_TYPE_USER);
                            intent.putExtra("user_info", commentInfo.getUser());
                            activity.startActivity(intent);
                        }
                    }
                },commentInfo);
            }
        });
        return convertView;
    }

    private SpannableStringBuilder getSpanStr(final UserInfo replyUser,String content){
        String commentTip = "回复";
        String commentPrfix = " @"+replyUser.nickName+": ";
        SpannableStringBuilder spanString = new SpannableStringBuilder(commentTip+commentPrfix+content);
        ForegroundColorSpan txtColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_val_666666));
        ForegroundColorSpan atTxtColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_val_619acf));
        int start1 = commentTip.length();
        int start2 = start1 + commentPrfix.length();
        spanString.setSpan(txtColor,0,start1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(atTxtColor,start1, start2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(txtColor,start2, start2+content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, ProfileCenterActivity.class);
                intent.putExtra("uid",replyUser.uid);
                intent.putExtra("uidStr", replyUser.uidStr);
                activity.startActivity(intent);

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start1,start2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
    /**
     * 刷新数据
     * @param commentInfoArray
     */
    public void refreshData(ContentCommentInfo[] commentInfoArray){
        // Replaces the whole list, treating a null array as no comments, then redraws.
        commentInfos = getListByArrays(commentInfoArray);
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     * @param commentInfoArray
     */
    public void appendData(ContentCommentInfo[] commentInfoArray){
        // A null array leaves the list as it is. With no rows yet, the array becomes the list;
        // otherwise its items go after the existing ones.
        if(commentInfoArray!=null){
            if(commentInfos==null||commentInfos.size()==0){
                commentInfos = getListByArrays(commentInfoArray);
            }else{
                List<ContentCommentInfo> list = getListByArrays(commentInfoArray);
                commentInfos.addAll(list);
            }
        }

    }

    /**
     * Prepends rows. New items are copied into a fresh list, the current rows are added after
     * them, and that list replaces the old one, so [c, d] added to [a, b] gives [c, d, a, b].
     */
    public void appendHeadData(ContentCommentInfo[] commentInfoArray){
        if(commentInfoArray!=null){
            if(commentInfos==null||commentInfos.size()==0){
                commentInfos = getListByArrays(commentInfoArray);
            }else{
                List<ContentCommentInfo> list = getListByArrays(commentInfoArray);
                list.addAll(commentInfos);
                commentInfos = list;
            }
        }
    }

    /**
     * Drops the list rather than emptying it. getCount, appendData, appendHeadData and remove all
     * treat null as no rows.
     */
    public void clear(){
        commentInfos = null;
    }

    class GoodCommentClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 删除数据
     * @param position
     */
    public void remove(int position){
        // Ignores the call when the list is null or the position is at or past the end.
        if(commentInfos != null && position < commentInfos.size()) {
            commentInfos.remove(position);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        @Bind(R.id.comment_item_layout)
        RelativeLayout relativeLayout;
        @Bind(R.id.comment_head_iv)
        SimpleDraweeView userHeadIV;
        @Bind(R.id.comment_good_count_tv)
        TextView goodCountTV;
        @Bind(R.id.comment_name_tv)
        TextView userNameTV;
        @Bind(R.id.comment_content_tv)
        TextView contentTV;
        @Bind(R.id.comment_time_tv)
        TextView timeTV;

    }

    /**
     * Position of the row from the latest delete call. The success callback reads it when the
     * reply arrives.
     */
    private int tempPosition;
    /**
     * 内容：删除评论
     * @param postId
     */
    private void onPostCommentDelete(int postId,int commentId,int position){
        tempPosition = position;
        // Sends operation code 6 through ContentManager.onPostContentOperate, with the post id, an
        // empty text and the comment id.
        ContentManager.onPostContentOperate(activity, 6, postId, "", commentId, new SimpleRequestCallback<Void>(activity){
            @Override
            public void onResponseSucceed(Response<Void> result) {
                // On success the row is removed, a toast is shown, info.commentCount drops by one
                // and an update_data event carrying info is posted on the application bus. On
                // failure the server's message is toasted, or a fixed text when that message is
                // empty.
                if (result.result == ResponseCodes.RESULT_SUCCESS) {
                    remove(tempPosition);
                    ToastUtils.showToast(activity, "删除成功", Toast.LENGTH_SHORT);
                        info.commentCount--;
                        QuizUpApplication.getBus().post(new BusEvent(Event.update_data,info));
                } else {
                    if (TextUtils.isEmpty(result.message)) {
                        ToastUtils.showToast(activity, "删除失败", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast(activity, result.message, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }


    /**
     * Copies the array into a new ArrayList and returns an empty one for null or zero-length
     * input. Callers therefore always get a list they can add to and remove from.
     */
    public List<ContentCommentInfo> getListByArrays(ContentCommentInfo[] commentInfoArray){
        List<ContentCommentInfo> commentInfoList = new ArrayList<ContentCommentInfo>();
        if(commentInfoArray != null && commentInfoArray.length>0) {
            for (int i = 0; i < commentInfoArray.length; i++) {
                commentInfoList.add(commentInfoArray[i]);
            }
        }
        return commentInfoList;
    }
}
