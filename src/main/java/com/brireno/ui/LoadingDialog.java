/*
 * Builds a dialog with no title that shows only a spinning ProgressBar on a transparent window,
 * and that touches outside it do not dismiss.
 */
package com.brireno.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的对话框：透明背景上的一个转圈进度条。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
