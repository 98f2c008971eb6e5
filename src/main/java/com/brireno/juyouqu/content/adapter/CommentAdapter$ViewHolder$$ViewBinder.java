/*
 * Binds the six views of a comment row to the matching fields of CommentAdapter.ViewHolder, and
 * clears them again. ButterKnife.bind in CommentAdapter.getView reaches this binder with the row
 * as source. bind fills the fields and unbind nulls the same six.
 */
package com.brireno.juyouqu.content.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.R;

public class CommentAdapter$ViewHolder$$ViewBinder<T extends CommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field takes two steps. findRequiredView fails if the id is absent under source, and
     * castView fails if the view is not of the field's widget type. The quoted field name goes
     * into the failure message.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View relativeLayoutView = (View) finder.findRequiredView(source, R.id.comment_item_layout, "field 'relativeLayout'");
        target.relativeLayout = (RelativeLayout) finder.castView(relativeLayoutView, R.id.comment_item_layout, "field 'relativeLayout'");
        View userHeadView = (View) finder.findRequiredView(source, R.id.comment_head_iv, "field 'userHeadIV'");
        target.userHeadIV = (SimpleDraweeView) finder.castView(userHeadView, R.id.comment_head_iv, "field 'userHeadIV'");
        View goodCountView = (View) finder.findRequiredView(source, R.id.comment_good_count_tv, "field 'goodCountTV'");
        target.goodCountTV = (TextView) finder.castView(goodCountView, R.id.comment_good_count_tv, "field 'goodCountTV'");
        View userNameView = (View) finder.findRequiredView(source, R.id.comment_name_tv, "field 'userNameTV'");
        target.userNameTV = (TextView) finder.castView(userNameView, R.id.comment_name_tv, "field 'userNameTV'");
        View contentView = (View) finder.findRequiredView(source, R.id.comment_content_tv, "field 'contentTV'");
        target.contentTV = (TextView) finder.castView(contentView, R.id.comment_content_tv, "field 'contentTV'");
        View timeView = (View) finder.findRequiredView(source, R.id.comment_time_tv, "field 'timeTV'");
        target.timeTV = (TextView) finder.castView(timeView, R.id.comment_time_tv, "field 'timeTV'");
    }

    /**
     * Nulls the same six fields that bind set, so the holder stops referencing the row's views.
     * bind must run again before the fields are read.
     */
    @Override
    public void unbind(T target) {
        target.relativeLayout = null;
        target.userHeadIV = null;
        target.goodCountTV = null;
        target.userNameTV = null;
        target.contentTV = null;
        target.timeTV = null;
    }
}
