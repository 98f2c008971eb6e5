/*
 * Connects the views of an inflated comment-input layout to the matching fields of a
 * SendCommentView, and later clears them again. bind looks up each id under source and casts it to
 * its field type. The text field and the emoticon icon also get click listeners that forward to
 * the target's own onClick. unbind sets each of the six bound fields back to null.
 */
package com.brireno.juyouqu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.hx.widget.PasteEditText;

public class SendCommentView$$ViewBinder<T extends SendCommentView> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails on an id missing from source, so the layout must contain all six ids.
     * The quoted text names the field in that error message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_sendmessage, "field 'editText' and method 'onClick'");
        target.editText = finder.castView(view, R.id.et_sendmessage, "field 'editText'");
        // DebouncingOnClickListener lets one click through per debounce window, so quick double
        // taps reach target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_emoticons_normal, "field 'iv_emoticons' and method 'onClick'");
        target.iv_emoticons = finder.castView(view, R.id.iv_emoticons_normal, "field 'iv_emoticons'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.edittext_layout, "field 'edittext_layout'");
        target.edittext_layout = finder.castView(view, R.id.edittext_layout, "field 'edittext_layout'");
        view = finder.findRequiredView(source, R.id.more, "field 'more'");
        // No castView here because the field is declared as a plain View.
        target.more = view;
        view = finder.findRequiredView(source, R.id.FaceRelativeLayout, "field 'faceLayout'");
        target.faceLayout = finder.castView(view, R.id.FaceRelativeLayout, "field 'faceLayout'");
        view = finder.findRequiredView(source, R.id.ll_face_container, "field 'emojiIconContainer'");
        target.emojiIconContainer = finder.castView(view, R.id.ll_face_container, "field 'emojiIconContainer'");
    }

    @Override public void unbind(T target) {
        // Dropping these references lets the view tree be garbage collected while the target
        // object lives on.
        target.editText = null;
        target.iv_emoticons = null;
        target.edittext_layout = null;
        target.more = null;
        target.faceLayout = null;
        target.emojiIconContainer = null;
    }
}
