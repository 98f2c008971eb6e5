/*
 * Binds MyQrCodeDialog's QR image and code text fields to the my_qr_code and code views, failing
 * during bind if either id is missing from the layout; unbind nulls both fields.
 */
package com.brireno.juyouqu.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;

public class MyQrCodeDialog$$ViewBinder<T extends MyQrCodeDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.my_qr_code, "field 'qrCodeIV'");
        target.qrCodeIV = (ImageView) finder.castView(view, R.id.my_qr_code, "field 'qrCodeIV'");
        view = (View) finder.findRequiredView(source, R.id.code, "field 'ququCode'");
        target.ququCode = (TextView) finder.castView(view, R.id.code, "field 'ququCode'");
    }

    @Override
    public void unbind(T target) {
        target.qrCodeIV = null;
        target.ququCode = null;
    }
}
