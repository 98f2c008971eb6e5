/*
 * Looks up the title, icon, body text and two button views of the share confirmation layout and
 * stores each in the matching ShareContentDialog field; the Finder throws for any absent id. No
 * click bindings are made here, because the dialog sets its own button listeners on each show.
 * unbind nulls the five fields.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class ShareContentDialog$$ViewBinder<T extends ShareContentDialog> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.content_title, "field 'titleTV'");
		target.titleTV = finder.castView(view, R.id.content_title, "field 'titleTV'");
		view = (View) finder.findRequiredView(source, R.id.content_icon, "field 'imageIV'");
		target.imageIV = finder.castView(view, R.id.content_icon, "field 'imageIV'");
		view = (View) finder.findRequiredView(source, R.id.content, "field 'contentTV'");
		target.contentTV = finder.castView(view, R.id.content, "field 'contentTV'");
		view = (View) finder.findRequiredView(source, R.id.dialog_left_btn, "field 'leftBtn'");
		target.leftBtn = finder.castView(view, R.id.dialog_left_btn, "field 'leftBtn'");
		view = (View) finder.findRequiredView(source, R.id.dialog_right_btn, "field 'rightBtn'");
		target.rightBtn = finder.castView(view, R.id.dialog_right_btn, "field 'rightBtn'");

	}

	@Override
	public void unbind(T target) {
		target.titleTV = null;
		target.imageIV = null;
		target.contentTV = null;
		target.leftBtn = null;
		target.rightBtn = null;
	}
}
