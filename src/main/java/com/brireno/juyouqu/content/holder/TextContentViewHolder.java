/*
 * Renders a feed item's text as a span-decorated string, then collapses long text to three lines
 * behind an expand/collapse toggle. The text is either the post's own content or a forwarded post
 * prefixed with its author's handle. setupView binds the views through the generated binder.
 * fillData picks the source post and builds spans with getContentSpan, which hands off to
 * replaceLinkSpan to turn URLs in the body into clickable icons. After layout, a one-shot pre-draw
 * check decides whether to collapse, and onClick then flips the limit using getTextViewMaxLines.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.List;

public class TextContentViewHolder extends BaseViewHolder<NewFriendFeedInfo> {


    /**
     * Shown only when the effective content type is 3 (a vote post).
     */
    @Bind(R.id.content_vote_tag_tv)
    TextView mVoteTagTV;
    @Bind(R.id.message_content_tv)
    TextView mContentTV;
    /**
     * Expand/collapse toggle, visible only when the laid-out text exceeds three lines.
     */
    @Bind(R.id.all_content_tv)
    TextView mAllContentTV;

    public TextContentViewHolder(Activity activity,View v,NewFriendFeedInfo info){
        super(activity,v,info);
    }

    @Override
    protected void setupView(){
        // Fills the @Bind fields; fillData dereferences all three, so this binding must have
        // happened before it runs.
        ButterKnife.bind(this,mView);
    }

    @Override
    protected void fillData(NewFriendFeedInfo data){
        // For a forward, the type comes from the forwarded post, so the vote tag reflects the
        // original content, not the wrapper.
        int contentType = (data.forwardPost != null) ? data.forwardPost.contentType : data.contentType;
        if (contentType == 3){// 投票
            mVoteTagTV.setVisibility(View.VISIBLE);
        }else{
            mVoteTagTV.setVisibility(View.GONE);
        }
        // This is only the initial cap; the pre-draw check below may lower it to 3 once the real
        // line count is known.
        mContentTV.setMaxLines(data.getContentMaxLines());
        if (data.forwardPost == null){
            mContentTV.setText(getContentSpan(data,false));
        }else{
            mContentTV.setText(getContentSpan(data.forwardPost,true));
        }
        // ClickableSpans only receive taps with LinkMovementMethod. Setting it makes the TextView
        // focusable, so the next line resets focusability.
        mContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTV.setFocusable(false);
        ViewTreeObserver vto = mContentTV.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the check run once per fillData call. Otherwise
                // every later redraw would collapse the text again after the user expanded it.
                mContentTV.getViewTreeObserver().removeOnPreDrawListener(this);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with the text laid out at 5 lines, 5 > 3, so the toggle is
                        // shown and the view is clipped to 3 lines with an ellipsis. At exactly 3
                        // lines, the toggle is hidden.
                        if (mContentTV.getLineCount() > 3){
                            // 超过3行，隐藏
                            mAllContentTV.setVisibility(View.VISIBLE);
                            mContentTV.setMaxLines(3);
                            mContentTV.setEllipsize(TextUtils.TruncateAt.END);
                        }else{
                            mAllContentTV.setVisibility(View.GONE);
                        }
                    }
                });

                // Returning false cancels this frame, so the view is drawn again with the updated
                // line limit instead of flashing the full text.
                return false;
            }
        });
    }

    @OnClick({R.id.all_content_tv})
    void onClick(View view){
        switch(view.getId()){
            case R.id.all_content_tv:
                // A limit of exactly 3 means collapsed, so the view expands to unlimited lines.
                // Any other value, including the 0 returned when the limit can't be read,
                // collapses back to 3.
                if (getTextViewMaxLines(mContentTV) == 3){
                    mAllContentTV.setText("收起");
                    mContentTV.setMaxLines(Integer.MAX_VALUE);
                    mContentTV.setEllipsize(null);
                }else{
                    mAllContentTV.setText("全部");
                    mContentTV.setMaxLines(3);
                    mContentTV.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
        }
    }

    private SpannableString getSpanStr(final UserInfo replyUser,String content){
        String username = " @" + replyUser.nickName + ": ";
        if (TextUtils.isEmpty(content)){
            content = "";
        }
        SpannableString spanString = new SpannableString(username+content);
        ForegroundColorSpan txtColor = new ForegroundColorSpan(this.mActivity.getResources().getColor(R.color.color_val_444444));
        ForegroundColorSpan atTxtColor = new ForegroundColorSpan(this.mActivity.getResources().getColor(R.color.color_val_619acf));
        int index = username.length();
        spanString.setSpan(atTxtColor, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Empty or null content was turned into "", so this span is zero-length rather than
        // running past the string's end.
        spanString.setSpan(txtColor, index, index + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 评论用户ClickableSpan
        spanString.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity,ProfileCenterActivity.class);
                intent.putExtra("uid", replyUser.uid);
                intent.putExtra("uidStr",replyUser.uidStr);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return replaceLinkSpan(content,spanString);
    }

    private SpannableString getContentSpan(final NewFriendFeedInfo info,boolean isForward){
        // Example: top and highlighted flags set on a forward by user "ab". The string is " 顶 "
        // (0–3), then "  精 " (3–7), then " @ab: " (7–13), then the content from 13; each segment's
        // span uses these running offsets.
        String topStr = (info.topFlag == 1) ? " 顶 " : "";
        String highlightedStr = (info.highlighted == 1) ? "  精 " : "";
        String username = isForward ? " @" + info.user.nickName + ": " : "";
        String content = TextUtils.isEmpty(info.content)?"":info.content;
        SpannableString spanString = new SpannableString(topStr + highlightedStr + username + content);
        ForegroundColorSpan txtColor = new ForegroundColorSpan(this.mActivity.getResources().getColor(R.color.color_val_444444));
        ForegroundColorSpan atTxtColor = new ForegroundColorSpan(this.mActivity.getResources().getColor(R.color.color_val_619acf));
        // Bounds must be set before wrapping in an ImageSpan, or the drawable has no size to draw
        // at.
        Drawable topDrawable = this.mActivity.getResources().getDrawable(R.drawable.icon_content_detail_top);
        topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        ImageSpan topImageSpan = new ImageSpan(topDrawable, ImageSpan.ALIGN_BOTTOM);
        Drawable hglightedDrawable = this.mActivity.getResources().getDrawable(R.drawable.icon_content_detail_hglighted);
        hglightedDrawable.setBounds(0, 0, hglightedDrawable.getIntrinsicWidth(), hglightedDrawable.getIntrinsicHeight());
        ImageSpan hiImageSpan = new ImageSpan(hglightedDrawable, ImageSpan.ALIGN_BOTTOM);
        int index = 0;
        if (!TextUtils.isEmpty(topStr)){
            spanString.setSpan(topImageSpan, index, index + topStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += topStr.length();
        }
        if (!TextUtils.isEmpty(highlightedStr)){
            // The image covers only the middle two of the four characters (4–6 in the example
            // above), leaving one space on each side as padding.
            spanString.setSpan(hiImageSpan, index + 1, index + highlightedStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += highlightedStr.length();
        }

        // The handle exists only for forwards, and tapping it opens the forwarded author's
        // profile.
        if (!TextUtils.isEmpty(username)){
            spanString.setSpan(atTxtColor, index, index + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ClickableSpan(){
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mActivity,ProfileCenterActivity.class);
                    intent.putExtra("uid", info.user.uid);
                    intent.putExtra("uidStr",info.user.uidStr);
                    mActivity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, index, index + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += username.length();
        }
        // The body spans from the running index to the string's end, because content is always the
        // last segment.
        spanString.setSpan(txtColor, index, index + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return replaceLinkSpan(content,spanString);
    }

    private SpannableString replaceLinkSpan(String content,SpannableString spanString){
        // content is always the tail of spanString, after any prefix
        int offset = spanString.length() - content.length();
        // StringUtils.getWebsit returns the URLs found in content; with null or none, the string
        // comes back unchanged.
        List<String> urlList = StringUtils.getWebsit(content);
        if (urlList != null && urlList.size() > 0){
            for (int i = 0;i < urlList.size();i++){
                final String url = urlList.get(i);
                // Each URL is located by its first occurrence in content, shifted by the prefix
                // length into spanString coordinates.
                final int urlIndex = offset + content.indexOf(url);
                Drawable replaceDrawable = this.mActivity.getResources().getDrawable(R.drawable.icon_web_link_btn);
                replaceDrawable.setBounds(0, 0, replaceDrawable.getIntrinsicWidth(), replaceDrawable.getIntrinsicHeight());
                ImageSpan replaceImageSpan = new ImageSpan(replaceDrawable, ImageSpan.ALIGN_BOTTOM);
                // The image span draws the icon in place of the URL characters. The clickable span
                // over the same range opens LinkWebViewActivity with the URL and the tid of the
                // holder's data.
                spanString.setSpan(replaceImageSpan, urlIndex, urlIndex + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanString.setSpan(new ClickableSpan(){
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(mActivity, LinkWebViewActivity.class);
                        intent.putExtra("tid", data.tid);
                        intent.putExtra("url", url);
                        intent.putExtra("search_content",url);
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, urlIndex, urlIndex+url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return spanString;
    }

    /**
     * 获得textview最大行数
     */
    private int getTextViewMaxLines(TextView view) {
        // Stays 0 when the private fields can't be found or read.
        int maxLines = 0;
        // getMaxLines exists only from API 16. Older versions read TextView's private mMaximum
        // field by reflection instead.
        if (Build.VERSION.SDK_INT >= 16) {
            maxLines = view.getMaxLines();
        }else{
            Field mMaximumField = null;
            Field mMaxModeField = null;
            try {
                mMaximumField = view.getClass().getDeclaredField("mMaximum");
                mMaxModeField = view.getClass().getDeclaredField("mMaxMode");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (mMaximumField != null && mMaxModeField != null) {
                mMaximumField.setAccessible(true);
                mMaxModeField.setAccessible(true);
                try {
                    int mMaximum = mMaximumField.getInt(view);
                    int mMaxMode = mMaxModeField.getInt(view);
                    maxLines = mMaximum;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return maxLines;
    }
}
