/*
 * Shows one wallpaper image full screen from the url extra and toggles a bottom bar with slide
 * animations. A click on the image or the root view, and one delayed handler message after
 * startup, all go through showOrHide. Hiding the bar finishes the activity once its leave
 * animation ends, and finish suppresses the window transition.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.ui.views.RoundedImageView;

public class PreviewWallpaperActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener {
    @Bind(R.id.view)
    View mainView;

    @Bind(R.id.image)
    RoundedImageView image;

    @Bind(R.id.bottom_layout)
    View mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.autoSetStatusBarColor(false);
        super.onCreate(savedInstanceState);
        this.hideActionBar();
        this.hideStatusBar();

        setContentView(R.layout.preview_wallpaper);
        ButterKnife.bind(this);

        String url = getIntent().getStringExtra("url");
        displayImage(image, ImageUtils.getFullUrl(url));

        mainView.setOnClickListener(this);
        image.setOnClickListener(this);
        // Fires one toggle 500 ms after creation; the message code 1 is never inspected, since the
        // handler toggles on every message.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so any message sent here, whatever its
     * what value, leads to exactly one showOrHide call.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            showOrHide();
        }
    };

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    @Override
    public void onClick(View v) {
        showOrHide();
    }


    @Override
    public void finish() {
        super.finish();
        // Zero resources for both enter and exit turn off the window animation when the preview
        // closes.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Empty listener so the anonymous subclass in showOrHide can override only onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    private void showOrHide() {
        if (mBottomView.getVisibility() == View.VISIBLE) {
            // Cancels any entry animation still running so the leave animation starts from the
            // bar's current state.
            mBottomView.clearAnimation();
            Animation leaveAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_bottom);
            leaveAnimation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Finishing waits for the leave animation to end, so the bar visibly slides
                    // away before the screen closes.
                    mBottomView.setVisibility(View.GONE);
                    finish();
                }
            });
            mBottomView.startAnimation(leaveAnimation);
        } else {
            // The bar is made visible before the entry animation starts so the animation plays on
            // a shown view.
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation entryAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(entryAnimation);
        }
    }
}
