/*
 * Connects each annotated field of a DownloadedItemViewHolder to its view in the row and later
 * detaches them. bind looks up every id in source through the finder, casts the view to the
 * field's type and stores it on the target; unbind drops the same eleven references. bind must run
 * before the holder touches any of these fields.
 */
package com.brireno.juyouqu.viewholder.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class DownloadedItemViewHolder$$ViewBinder<T extends DownloadedItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from
        // source, so every listed view must exist in the row layout.
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.status, "field 'status'");
        target.status = finder.castView(view, R.id.status, "field 'status'");
        view = finder.findRequiredView(source, R.id.file_size, "field 'fileSize'");
        target.fileSize = finder.castView(view, R.id.file_size, "field 'fileSize'");
        view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
        // Fields typed as plain View take the found view directly, with no cast step.
        target.itemLayout = view;
        view = finder.findRequiredView(source, R.id.line, "field 'line'");
        target.line = view;
        view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.select_image, "field 'selectImage'");
        target.selectImage = view;
        view = finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
        target.videoLayout = view;
        view = finder.findRequiredView(source, R.id.image_layer, "field 'imageLayer'");
        target.imageLayer = view;
    }

    /**
     * Clearing each reference lets the views be released while the holder object may live on.
     */
    @Override public void unbind(T target) {
        target.image = null;
        target.title = null;
        target.status = null;
        target.fileSize = null;
        target.itemLayout = null;
        target.line = null;
        target.progressBar = null;
        target.icon = null;
        target.selectImage = null;
        target.videoLayout = null;
        target.imageLayer = null;
    }
}
