/*
 * Connects CreateGroupSetFragment's annotated fields to the views of an inflated layout, and later
 * clears them. bind looks up each id in the source with findRequiredView, casts the view to the
 * field's type and stores it on the target. The three clickable containers also get a
 * DebouncingOnClickListener that forwards to target.onClick. unbind sets every field that bind
 * assigned back to null, which releases the fragment's references to those views.
 */
package com.brireno.juyouqu.group.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

/**
 * The type parameter lets this binder serve CreateGroupSetFragment or any subclass, because it
 * only touches fields that the fragment declares.
 */
public class CreateGroupSetFragment$$ViewBinder<T extends CreateGroupSetFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // id listed here must exist in the inflated layout. castView then casts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.group_name, "field 'mGroupNameTV'");
    target.mGroupNameTV = finder.castView(view, R.id.group_name, "field 'mGroupNameTV'");
    view = finder.findRequiredView(source, R.id.group_friend_layout, "field 'friendLayout' and method 'onClick'");
    target.friendLayout = finder.castView(view, R.id.group_friend_layout, "field 'friendLayout'");
    // The debouncing listener drops clicks that come right after an accepted one. It then hands
    // the view to onClick, which tells the three clickable ids apart with getId.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_interest_layout, "field 'interestLayout' and method 'onClick'");
    target.interestLayout = finder.castView(view, R.id.group_interest_layout, "field 'interestLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_friend_img, "field 'friendIV'");
    target.friendIV = finder.castView(view, R.id.group_friend_img, "field 'friendIV'");
    view = finder.findRequiredView(source, R.id.group_friend_txt, "field 'friendTV'");
    target.friendTV = finder.castView(view, R.id.group_friend_txt, "field 'friendTV'");
    view = finder.findRequiredView(source, R.id.group_friend_line, "field 'friendLineIV'");
    target.friendLineIV = finder.castView(view, R.id.group_friend_line, "field 'friendLineIV'");
    view = finder.findRequiredView(source, R.id.group_interest_img, "field 'interestIV'");
    target.interestIV = finder.castView(view, R.id.group_interest_img, "field 'interestIV'");
    view = finder.findRequiredView(source, R.id.group_interest_txt, "field 'interestTV'");
    target.interestTV = finder.castView(view, R.id.group_interest_txt, "field 'interestTV'");
    view = finder.findRequiredView(source, R.id.group_interest_line, "field 'interestLineIV'");
    target.interestLineIV = finder.castView(view, R.id.group_interest_line, "field 'interestLineIV'");
    view = finder.findRequiredView(source, R.id.group_interest_select, "field 'selectInterestLayout' and method 'onClick'");
    // This field and introduceLayout are declared as plain View, so the found view is stored
    // without a cast.
    target.selectInterestLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.select_interest_icon, "field 'interestIcon'");
    target.interestIcon = finder.castView(view, R.id.select_interest_icon, "field 'interestIcon'");
    view = finder.findRequiredView(source, R.id.select_interest_name, "field 'interestName'");
    target.interestName = finder.castView(view, R.id.select_interest_name, "field 'interestName'");
    view = finder.findRequiredView(source, R.id.group_introduc_layout, "field 'introduceLayout'");
    target.introduceLayout = view;
    view = finder.findRequiredView(source, R.id.group_introduc_edit, "field 'introductEdit'");
    target.introductEdit = finder.castView(view, R.id.group_introduc_edit, "field 'introductEdit'");
    view = finder.findRequiredView(source, R.id.group_agreen_tips, "field 'agreenTips'");
    target.agreenTips = finder.castView(view, R.id.group_agreen_tips, "field 'agreenTips'");
    view = finder.findRequiredView(source, R.id.group_agreen_switchbutton, "field 'agreenSwitchButton'");
    target.agreenSwitchButton = finder.castView(view, R.id.group_agreen_switchbutton, "field 'agreenSwitchButton'");
    view = finder.findRequiredView(source, R.id.group_type_tips, "field 'groupTypeTips'");
    target.groupTypeTips = finder.castView(view, R.id.group_type_tips, "field 'groupTypeTips'");
  }

  @Override public void unbind(T target) {
    // Nulls all 17 fields that bind assigned, in the same order, so no view outlives the
    // fragment's layout through these references.
    target.mGroupNameTV = null;
    target.friendLayout = null;
    target.interestLayout = null;
    target.friendIV = null;
    target.friendTV = null;
    target.friendLineIV = null;
    target.interestIV = null;
    target.interestTV = null;
    target.interestLineIV = null;
    target.selectInterestLayout = null;
    target.interestIcon = null;
    target.interestName = null;
    target.introduceLayout = null;
    target.introductEdit = null;
    target.agreenTips = null;
    target.agreenSwitchButton = null;
    target.groupTypeTips = null;
  }
}
