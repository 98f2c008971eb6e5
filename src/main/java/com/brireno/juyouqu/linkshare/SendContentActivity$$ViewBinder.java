/*
 * Connects SendContentActivity's layout to its fields and its click handler for Butter Knife. bind
 * runs once per target, given a Finder and a source view hierarchy for the Finder to search. For
 * each id it fetches the view and, where the activity has a field, casts the view to that field's
 * declared type. For the clickable ids it installs a debouncing listener that forwards to the
 * activity's single onClick. unbind clears the same fields again and leaves the click listeners on
 * the views.
 */
package com.brireno.juyouqu.linkshare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.ui.FaceRelativeLayout;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.ui.views.RoundedImageView;

public class SendContentActivity$$ViewBinder<T extends SendContentActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * The local variable view is reused for every lookup, so each listener has to be attached before
   * the next findRequiredView overwrites view. target is final so the anonymous listeners can
   * capture it. Every listener calls the same target.onClick, which then switches on the view id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from the quoted description when the id is absent
    // from source. Every id bound here must therefore exist in the layout the activity sets.
    view = finder.findRequiredView(source, R.id.content_et, "field 'mEditText' and method 'onClick'");
    // castView checks the found view against the field's type. If a widget class changes in the
    // layout, the field type here and in the activity has to change with it.
    target.mEditText = finder.castView(view, R.id.content_et, "field 'mEditText'");
    // DebouncingOnClickListener filters quick repeated taps before doClick runs, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.link_web_content_layout, "field 'mLinkWebLayout'");
    target.mLinkWebLayout = finder.castView(view, R.id.link_web_content_layout, "field 'mLinkWebLayout'");
    view = finder.findRequiredView(source, R.id.topic_category_icon_iv, "field 'mTopicCategoryIconIV'");
    target.mTopicCategoryIconIV = finder.castView(view, R.id.topic_category_icon_iv, "field 'mTopicCategoryIconIV'");
    view = finder.findRequiredView(source, R.id.topic_name_tv, "field 'mTopicNameTV'");
    target.mTopicNameTV = finder.castView(view, R.id.topic_name_tv, "field 'mTopicNameTV'");
    view = finder.findRequiredView(source, R.id.magazine_name_tv, "field 'mMagazineNameTV'");
    target.mMagazineNameTV = finder.castView(view, R.id.magazine_name_tv, "field 'mMagazineNameTV'");
    view = finder.findRequiredView(source, R.id.photo_gridview, "field 'photoGridView'");
    target.photoGridView = finder.castView(view, R.id.photo_gridview, "field 'photoGridView'");
    view = finder.findRequiredView(source, R.id.forward_content_layout, "field 'mForwardLayout'");
    target.mForwardLayout = finder.castView(view, R.id.forward_content_layout, "field 'mForwardLayout'");
    view = finder.findRequiredView(source, R.id.forward_content, "field 'forwardContentTV'");
    target.forwardContentTV = finder.castView(view, R.id.forward_content, "field 'forwardContentTV'");
    view = finder.findRequiredView(source, R.id.FaceRelativeLayout, "field 'emojiLayout'");
    target.emojiLayout = finder.castView(view, R.id.FaceRelativeLayout, "field 'emojiLayout'");
    // No cast is needed because linkItemLayout is declared as a plain View.
    view = finder.findRequiredView(source, R.id.link_item_layout, "field 'linkItemLayout'");
    target.linkItemLayout = view;
    view = finder.findRequiredView(source, R.id.magazine_icon_iv, "field 'mMagazineIconIV'");
    target.mMagazineIconIV = finder.castView(view, R.id.magazine_icon_iv, "field 'mMagazineIconIV'");
    // content_del_layout and add_topic_iv follow the same pattern as content_et: a field plus a
    // forwarded click.
    view = finder.findRequiredView(source, R.id.content_del_layout, "field 'delLayout' and method 'onClick'");
    target.delLayout = finder.castView(view, R.id.content_del_layout, "field 'delLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_topic_iv, "field 'addTopicIV' and method 'onClick'");
    target.addTopicIV = finder.castView(view, R.id.add_topic_iv, "field 'addTopicIV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.topic_many_layout, "field 'addTopicLL'");
    target.addTopicLL = finder.castView(view, R.id.topic_many_layout, "field 'addTopicLL'");
    // The ids from here on carry only a click binding, so they get no field and unbind has nothing
    // to reset for them.
    view = finder.findRequiredView(source, R.id.web_close_iv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.new_image_iv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.new_voice_iv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.new_link_iv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.topic_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.magazine_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.new_emoji_iv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.clean_forward, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the fourteen fields assigned in bind. The views keep their click listeners, and those
   * listeners still capture target.
   */
  @Override public void unbind(T target) {
    target.mEditText = null;
    target.mLinkWebLayout = null;
    target.mTopicCategoryIconIV = null;
    target.mTopicNameTV = null;
    target.mMagazineNameTV = null;
    target.photoGridView = null;
    target.mForwardLayout = null;
    target.forwardContentTV = null;
    target.emojiLayout = null;
    target.linkItemLayout = null;
    target.mMagazineIconIV = null;
    target.delLayout = null;
    target.addTopicIV = null;
    target.addTopicLL = null;
  }
}
