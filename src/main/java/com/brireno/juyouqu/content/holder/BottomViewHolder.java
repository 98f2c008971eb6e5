/*
 * Drives the action bar under a feed item: the praise, comment, collect, edit and share buttons
 * and their count labels. The constructors store the page type, callbacks and context flags before
 * calling init, so fillData can use them to choose the layout and which buttons are visible.
 * fillData shows edit instead of praise to the item's author on list pages and to level-3 users on
 * the detail page, and it prints each count, or a fixed label when the count is zero. onClick
 * opens the screen, dialog or helper that matches the tapped button and passes the same item
 * along.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.EditContentDetail;
import com.brireno.juyouqu.clickevent.PraiseClick;
import com.brireno.juyouqu.content.ContentCommentListActivity;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.CollectQuestionToMagazineDialog;
import com.brireno.juyouqu.dialog.SendCommentDialog;
import com.brireno.juyouqu.dialog.ShareDialog;

public class BottomViewHolder extends BaseViewHolder<NewFriendFeedInfo> implements View.OnClickListener {

    /**
     * Page-type values compared against pageType. The field defaults to 0, which equals the list
     * page.
     */
    public static int PAGE_CONTENT_LIST = 0;
    public static int PAGE_CONTENT_DETAIL = 1;

    private PraiseClick.PraiscCallback praiscCallback;
    private ShareDialog.OperaSuccess operaSuccess;
    private int pageType = 0;
    @Bind(R.id.toolbar_good)
    public LinearLayout praise;
    @Bind(R.id.toolbar_comment)
    public LinearLayout comment;
    @Bind(R.id.toolbar_share)
    public LinearLayout share;
    @Bind(R.id.toolbar_collect)
    public LinearLayout collect;
    @Bind(R.id.toolbar_edit)
    public LinearLayout edit;

    @Bind(R.id.toolbar_good_text)
    public TextView goodText;
    @Bind(R.id.toolbar_comment_text)
    public TextView commentText;
    @Bind(R.id.toolbar_collect_text)
    public TextView collectText;
    @Bind(R.id.toolbar_share_text)
    public TextView shareText;

    /**
     * Only the first constructor sets mid and isMyMagazine, and only the second sets
     * isFromWebView. The remaining fields keep null or false.
     */
    private String mid;
    private boolean isMyMagazine;
    private boolean isFromWebView;

    /**
     * Relies on the implicit no-argument super constructor, so these fields are assigned before
     * init runs fillData.
     */
    public BottomViewHolder(int pageType, Activity activity, View view, NewFriendFeedInfo data, PraiseClick.PraiscCallback praiscCallback, ShareDialog.OperaSuccess operaSuccess, String mid, boolean isMyMagazine) {
        this.pageType = pageType;
        this.praiscCallback = praiscCallback;
        this.operaSuccess = operaSuccess;
        this.mid = mid;
        this.isMyMagazine = isMyMagazine;
        this.init(activity, view, data);
    }

    public BottomViewHolder(int pageType, Activity activity, View view, NewFriendFeedInfo data, boolean isFromWebView, ShareDialog.OperaSuccess operaSuccess) {
        this.pageType = pageType;
        this.isFromWebView = isFromWebView;
        this.operaSuccess = operaSuccess;
        this.init(activity, view, data);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);
    }

    @Override
    protected void fillData(NewFriendFeedInfo data) {
        if (pageType == PAGE_CONTENT_DETAIL) {
            praise.setGravity(Gravity.CENTER);
            comment.setGravity(Gravity.CENTER);
            collect.setGravity(Gravity.CENTER);
            edit.setGravity(Gravity.CENTER);
            share.setGravity(Gravity.CENTER);
        }

        UserInfo userInfo = BasicDataManager.getMineUserInfo(mActivity);
        // On non-detail pages this compares uids to detect the author. Once a user is logged in,
        // data.user must be non-null here. When the uids match, the praise icon and goodText are
        // left unchanged.
        if (pageType != PAGE_CONTENT_DETAIL && null != userInfo && userInfo.uid == data.user.uid) {
            edit.setVisibility(View.VISIBLE);
            praise.setVisibility(View.GONE);
        } else {
            // on the detail page, users of level 3 get the edit button instead of praise
            if (pageType == PAGE_CONTENT_DETAIL && userInfo != null && userInfo.roleInfo != null && userInfo.roleInfo.userLevel == 3) {
                edit.setVisibility(View.VISIBLE);
                praise.setVisibility(View.GONE);
            } else {
                edit.setVisibility(View.GONE);
                praise.setVisibility(View.VISIBLE);
            }
            // An isUp value of 1 selects the filled icon. Any other value, including 0, selects
            // the empty one.
            if (data.isUp == 1) {
                praise.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_content_praised);
            } else {
                praise.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_content_praise);
            }

            // A zero or negative count shows a word label instead of a number. For example,
            // upCount 5 shows 5, while upCount 0 shows the fixed label.
            if (data.upCount > 0) {
                goodText.setText(data.upCount + "");
            } else {
                goodText.setText("赞");
            }

        }
        // The comment, collect and share counts are written for every page type and role, unlike
        // the praise count.
        if (data.commentCount > 0) {
           commentText.setText(data.commentCount + "");
        } else {
            commentText.setText("评论");
        }
        if (data.collectCount > 0) {
            collectText.setText(data.collectCount + "");
        } else {
            collectText.setText("转藏");
        }
        if (data.shareCount > 0) {
            shareText.setText(data.shareCount + "");
        } else {
            shareText.setText("分享");
        }
    }

    @OnClick({R.id.toolbar_good, R.id.toolbar_comment, R.id.toolbar_collect, R.id.toolbar_edit, R.id.toolbar_share})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // praiscCallback is null when the holder was built with the second constructor.
            case R.id.toolbar_good:
                (new PraiseClick(data, true, mActivity, praiscCallback)).onClick(v);
                break;
            case R.id.toolbar_comment:
                // If there are comments, this opens the list screen and passes the item under the
                // key new_feed_info. If there are none, it goes straight to the comment input
                // dialog.
                if (data.commentCount > 0) {
                    Intent intent = new Intent(mActivity, ContentCommentListActivity.class);
                    intent.putExtra("new_feed_info", data);
                    mActivity.startActivity(intent);
                } else {
                    SendCommentDialog sendCommentDialog = new SendCommentDialog(mActivity);
                    sendCommentDialog.getDialog(data);
                }
                break;

            case R.id.toolbar_collect:
                //收藏
                CollectQuestionToMagazineDialog dig = new CollectQuestionToMagazineDialog(mActivity);
                dig.setInfo(data);
                dig.show();
                break;
            case R.id.toolbar_edit:
                new EditContentDetail(mActivity, data).onClick(v);
                break;

            case R.id.toolbar_share:
                // isMyMagazine takes priority over isFromWebView. If neither is set, the source
                // stays the home page.
                int pageFrom = ShareDialog.PAGE_HOME;
                if (this.isMyMagazine) {
                    pageFrom = ShareDialog.PAGE_MAGAZINE;
                } else if (this.isFromWebView) {
                    pageFrom = ShareDialog.PAGE_LINK;
                }

                // If a magazine id was given and it differs from the item's, the shared item is
                // marked as not in the current magazine before the dialog reads it. This code
                // never sets the flag back to true. data.magazine must be non-null whenever mid is
                // non-empty.
                if (!TextUtils.isEmpty(this.mid)) {
                    if (!TextUtils.equals(this.mid, data.magazine.mid)) {
                        data.local_is_current_magazine = false;
                    }
                }

                ShareDialog shareDialog = new ShareDialog();
                shareDialog.getContentDialog(mActivity, data, pageFrom, operaSuccess);
                break;
        }

    }

}
