/*
 * Binds the single SendCommentView of the comment sheet layout to
 * SendCommentDialog.sendCommentView, throwing if the id is absent. unbind clears that field so the
 * dialog no longer holds the view.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class SendCommentDialog$$ViewBinder<T extends SendCommentDialog> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.send_comment_view, "field 'sendCommentView'");
		target.sendCommentView = finder.castView(view, R.id.send_comment_view, "field 'sendCommentView'");
	}

	@Override
	public void unbind(T target) {
		target.sendCommentView = null;
	}
}
