/*
 * Binds ProfileUserIntroduceFragment's eight view fields to their required views in the source,
 * casting the text and image views to their field types. The two fields about_hobby and up_layout
 * are kept as plain views and also get a DebouncingOnClickListener that forwards each click to the
 * target's onClick, which suppresses repeat clicks in quick succession. findRequiredView is used
 * for each id, so every one of these views must exist in the layout. unbind sets all eight fields
 * back to null.
 */
package com.brireno.juyouqu.fragment.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class ProfileUserIntroduceFragment$$ViewBinder<T extends ProfileUserIntroduceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signature, "field 'signatureTV'");
    target.signatureTV = finder.castView(view, R.id.signature, "field 'signatureTV'");
    view = finder.findRequiredView(source, R.id.user_gender, "field 'genderIV'");
    target.genderIV = finder.castView(view, R.id.user_gender, "field 'genderIV'");
    view = finder.findRequiredView(source, R.id.area, "field 'areaTV'");
    target.areaTV = finder.castView(view, R.id.area, "field 'areaTV'");
    view = finder.findRequiredView(source, R.id.dada_num, "field 'dadaNumTV'");
    target.dadaNumTV = finder.castView(view, R.id.dada_num, "field 'dadaNumTV'");
    view = finder.findRequiredView(source, R.id.about_hobby, "field 'aboutHobby' and method 'onClick'");
    // Stored without a cast because the field is a plain View; onClick later compares against this
    // same reference.
    target.aboutHobby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.up_count, "field 'upCount'");
    target.upCount = finder.castView(view, R.id.up_count, "field 'upCount'");
    view = finder.findRequiredView(source, R.id.credit_score, "field 'creditScore'");
    target.creditScore = finder.castView(view, R.id.credit_score, "field 'creditScore'");
    view = finder.findRequiredView(source, R.id.up_layout, "field 'upLayout' and method 'onClick'");
    // Same reference that onClick compares against to detect a tap on the up layout.
    target.upLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.signatureTV = null;
    target.genderIV = null;
    target.areaTV = null;
    target.dadaNumTV = null;
    target.aboutHobby = null;
    target.upCount = null;
    target.creditScore = null;
    target.upLayout = null;
  }
}
