/*
 * Looks up each view of a LinkWebViewActivity layout by resource id through ButterKnife's Finder,
 * stores it in the matching activity field and sends clicks from the listed buttons to the
 * activity's single onClick method. bind has to run after the layout is set, so every id can be
 * found. unbind clears the same fields afterwards, so the activity stops holding the views.
 */
package com.brireno.juyouqu.linkshare;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

/**
 * Generic over T, so the same binder serves LinkWebViewActivity and any subclass of it. The fields
 * are assigned directly from another class, so in the target they must not be private.
 */
public class LinkWebViewActivity$$ViewBinder<T extends com.brireno.juyouqu.linkshare.LinkWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing from the layout.
    // The quoted text names the field or method in that error message.
    view = finder.findRequiredView(source, R.id.search_content_et, "field 'mEditText'");
    // castView turns the found View into the field's declared type, here EditText. Fields declared
    // as plain View, such as mProgress, take the View without a cast.
    target.mEditText = finder.castView(view, R.id.search_content_et, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.webview_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.retreat_iv, "field 'mRetreatIV' and method 'onClick'");
    target.mRetreatIV = finder.castView(view, R.id.retreat_iv, "field 'mRetreatIV'");
    // DebouncingOnClickListener drops clicks that arrive while another debounced click is still
    // being handled, so a quick double tap reaches onClick once. Every listener here forwards to
    // the same target.onClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.advance_iv, "field 'mAdvanceIV' and method 'onClick'");
    target.mAdvanceIV = finder.castView(view, R.id.advance_iv, "field 'mAdvanceIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = view;
    view = finder.findRequiredView(source, R.id.buttom_layout, "field 'buttomLayout'");
    target.buttomLayout = view;
    view = finder.findRequiredView(source, R.id.video_fullView, "field 'video_fullView'");
    target.video_fullView = finder.castView(view, R.id.video_fullView, "field 'video_fullView'");
    view = finder.findRequiredView(source, R.id.empty_view_layout, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'btm' and method 'onClick'");
    target.btm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rating_layout, "field 'ratingLayout'");
    target.ratingLayout = view;
    view = finder.findRequiredView(source, R.id.left_text, "field 'ratingBarLeftText'");
    target.ratingBarLeftText = finder.castView(view, R.id.left_text, "field 'ratingBarLeftText'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'ratingBarRightText' and method 'onClick'");
    target.ratingBarRightText = finder.castView(view, R.id.right_text, "field 'ratingBarRightText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.content_bottom_layout, "field 'contentBottonLayout'");
    target.contentBottonLayout = view;
    // Views bound only for their click get a listener but no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.head_left_cancel_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.head_right_search_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.link_from_weixin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.link_from_weibo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.link_from_webbrowser, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are nulled. The click listeners stay on the views and still
   * reference target through the anonymous classes.
   */
  @Override
  public void unbind(T target) {
    target.mEditText = null;
    target.mProgress = null;
    target.mWebView = null;
    target.mRetreatIV = null;
    target.mAdvanceIV = null;
    target.topLayout = null;
    target.buttomLayout = null;
    target.video_fullView = null;
    target.emptyView = null;
    target.btm = null;
    target.ratingLayout = null;
    target.ratingBarLeftText = null;
    target.ratingBarRightText = null;
    target.ratingBar = null;
    target.contentBottonLayout = null;
  }
}
