/*
 * Wires the views of the more-actions sheet into OtherUserMoreDialog's fields and routes clicks on
 * the report row, the block row and the cancel view to its onClick. bind looks up each id in
 * source through the Finder, which throws when a required view is absent. It then casts the view
 * to the field's type and attaches a click listener wherever a method binding is named. unbind
 * clears the same fields so the dialog stops holding the views.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;

public class OtherUserMoreDialog$$ViewBinder<T extends OtherUserMoreDialog> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.magazine_update_nofity_switchbutton, "field 'mToggleButton'");
		target.mToggleButton = finder.castView(view, R.id.magazine_update_nofity_switchbutton, "field 'mToggleButton'");

		view = (View) finder.findRequiredView(source, R.id.grid_view, "field 'mReportLL' and method 'onClick'");
		target.mReportLL = finder.castView(view, R.id.grid_view, "field 'mReportLL'");
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
		// cannot open the report screen twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = (View) finder.findRequiredView(source, R.id.add_black_ll, "field 'mAddBlackList' and method 'onClick'");
		target.mAddBlackList = finder.castView(view, R.id.add_black_ll, "field 'mAddBlackList'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = (View) finder.findRequiredView(source, R.id.notice_tv, "field 'mNoticeTV'");
		target.mNoticeTV = finder.castView(view, R.id.notice_tv, "field 'mNoticeTV'");

		view = (View) finder.findRequiredView(source, R.id.add_black_image, "field 'AddBlackListIV'");
		target.AddBlackListIV = finder.castView(view, R.id.add_black_image, "field 'AddBlackListIV'");

		view = (View) finder.findRequiredView(source, R.id.add_black_text, "field 'AddBlackListTV'");
		target.AddBlackListTV = finder.castView(view, R.id.add_black_text, "field 'AddBlackListTV'");

		view = (View) finder.findRequiredView(source, R.id.notice_ll, "field 'noticeLL'");
		target.noticeLL = finder.castView(view, R.id.notice_ll, "field 'noticeLL'");

		// share_cancel has only a click binding, so no field is assigned here and unbind has
		// nothing to clear for it.
		view = (View) finder.findRequiredView(source, R.id.share_cancel, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.mToggleButton = null;
		target.mReportLL = null;
		target.mAddBlackList = null;
		target.mNoticeTV = null;
		target.AddBlackListIV = null;
		target.AddBlackListTV = null;
		target.noticeLL = null;
	}

}
