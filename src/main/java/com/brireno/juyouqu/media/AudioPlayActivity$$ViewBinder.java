/*
 * Fills the nine @Bind view fields of AudioPlayActivity from its inflated layout and clears them
 * again. ButterKnife.bind(this) in the activity's onCreate runs bind, so that call must come after
 * setContentView.
 */
package com.brireno.juyouqu.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.media.music.LrcView;
import com.brireno.ui.views.RoundedImageView;

public class AudioPlayActivity$$ViewBinder<T extends com.brireno.juyouqu.media.AudioPlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field gets a find-then-cast pair. findRequiredView throws an exception naming the field
   * when the id is absent from source, and castView throws if the view is not of the field's type.
   * A layout change that drops or retypes one of these ids therefore breaks the screen when it
   * opens.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = (RoundedImageView) finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.music_title, "field 'musicTitle'");
    target.musicTitle = (TextView) finder.castView(view, R.id.music_title, "field 'musicTitle'");
    view = finder.findRequiredView(source, R.id.pause, "field 'pause'");
    target.pause = (ImageView) finder.castView(view, R.id.pause, "field 'pause'");
    view = finder.findRequiredView(source, R.id.lrc_view, "field 'lrcView'");
    target.lrcView = (LrcView) finder.castView(view, R.id.lrc_view, "field 'lrcView'");
    view = finder.findRequiredView(source, R.id.play_time, "field 'playTime'");
    target.playTime = (TextView) finder.castView(view, R.id.play_time, "field 'playTime'");
    view = finder.findRequiredView(source, R.id.total_time, "field 'totalTime'");
    target.totalTime = (TextView) finder.castView(view, R.id.total_time, "field 'totalTime'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
    target.seekbar = (SeekBar) finder.castView(view, R.id.seekbar, "field 'seekbar'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ImageView) finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = (ImageView) finder.castView(view, R.id.menu, "field 'menu'");
  }

  /**
   * Clears every field that bind set so the activity stops holding its views. A field added to
   * bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.cover = null;
    target.musicTitle = null;
    target.pause = null;
    target.lrcView = null;
    target.playTime = null;
    target.totalTime = null;
    target.seekbar = null;
    target.back = null;
    target.menu = null;
  }
}
