/*
 * Connects a LinkWebViewHolder to its layout: bind looks up ten required views by id in the source
 * and stores each in the matching holder field, and unbind clears the same ten fields. The
 * holder's setupView reaches this through ButterKnife.bind, so bind has to run before any code
 * reads these fields, and after unbind every one of them is null again.
 */
package com.brireno.juyouqu.content.holder;

import android.view.View;

import com.brireno.juyouqu.R;

public class LinkWebViewHolder$$ViewBinder<T extends LinkWebViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description in its message when the id is
    // absent, so a layout lacking any of these ids stops binding rather than leaving a field null.
    view = finder.findRequiredView(source, R.id.pic, "field 'mWebImageIV'");
    target.mWebImageIV = finder.castView(view, R.id.pic, "field 'mWebImageIV'");
    view = finder.findRequiredView(source, R.id.link_title, "field 'mLinkTitleTV'");
    target.mLinkTitleTV = finder.castView(view, R.id.link_title, "field 'mLinkTitleTV'");
    view = finder.findRequiredView(source, R.id.link_desc, "field 'mLinkDesTV'");
    target.mLinkDesTV = finder.castView(view, R.id.link_desc, "field 'mLinkDesTV'");
    view = finder.findRequiredView(source, R.id.website, "field 'mWebSiteTV'");
    target.mWebSiteTV = finder.castView(view, R.id.website, "field 'mWebSiteTV'");
    // picLayout and linkRatingLayout are declared as plain View, so the found view is stored
    // without a cast.
    view = finder.findRequiredView(source, R.id.pic_layout, "field 'picLayout'");
    target.picLayout = view;
    view = finder.findRequiredView(source, R.id.icon_video, "field 'videoPlayIcon'");
    target.videoPlayIcon = finder.castView(view, R.id.icon_video, "field 'videoPlayIcon'");
    view = finder.findRequiredView(source, R.id.right_layout, "field 'rightLayout'");
    target.rightLayout = finder.castView(view, R.id.right_layout, "field 'rightLayout'");
    view = finder.findRequiredView(source, R.id.link_rating_layout, "field 'linkRatingLayout'");
    target.linkRatingLayout = view;
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.rating_bar_text, "field 'ratingBarText'");
    target.ratingBarText = finder.castView(view, R.id.rating_bar_text, "field 'ratingBarText'");
  }

  @Override
  public void unbind(T target) {
    target.mWebImageIV = null;
    target.mLinkTitleTV = null;
    target.mLinkDesTV = null;
    target.mWebSiteTV = null;
    target.picLayout = null;
    target.videoPlayIcon = null;
    target.rightLayout = null;
    target.linkRatingLayout = null;
    target.ratingBar = null;
    target.ratingBarText = null;
  }
}
