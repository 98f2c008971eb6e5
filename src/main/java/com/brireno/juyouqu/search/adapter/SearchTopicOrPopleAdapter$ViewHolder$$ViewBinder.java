/*
 * Binds the five views of a topic or people search row into a SearchTopicOrPopleAdapter.ViewHolder
 * and nulls them on unbind. Each required lookup is cast to the holder field's declared type, so a
 * view whose type does not match its field fails at bind time.
 */
package com.brireno.juyouqu.search.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class SearchTopicOrPopleAdapter$ViewHolder$$ViewBinder<T extends SearchTopicOrPopleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    // itemLayout is cast to RelativeLayout here, unlike the group row where it stays a plain View.
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    view = finder.findRequiredView(source, R.id.img_iv, "field 'imageIV'");
    target.imageIV = finder.castView(view, R.id.img_iv, "field 'imageIV'");
    view = finder.findRequiredView(source, R.id.follow_btn, "field 'followBtn'");
    // followBtn must be a Button in the layout, since the adapter sets its text and background.
    target.followBtn = finder.castView(view, R.id.follow_btn, "field 'followBtn'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTV'");
    target.nameTV = finder.castView(view, R.id.name_tv, "field 'nameTV'");
    view = finder.findRequiredView(source, R.id.desc_tv, "field 'descTV'");
    target.descTV = finder.castView(view, R.id.desc_tv, "field 'descTV'");
  }

  @Override
  public void unbind(T target) {
    // unbind clears the same five fields that bind set.
    target.itemLayout = null;
    target.imageIV = null;
    target.followBtn = null;
    target.nameTV = null;
    target.descTV = null;
  }
}
