/*
 * Shows a dialog with the user's code text and a QR image whose content is
 * QuizUpRouter.ROUTER_USER_URL followed by the uid. showDialog inflates and binds the layout, then
 * initData sets the text at once. It also starts a background thread that renders the QR code into
 * a per-user file, embedding the cached avatar when one is available. Only when rendering succeeds
 * is the file decoded on the UI thread into the image view, so the dialog first appears without
 * the image.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.QRImageUtils;
import com.brireno.util.DeviceUtils;

public class MyQrCodeDialog {

    @Bind(R.id.my_qr_code)
    ImageView qrCodeIV;

    @Bind(R.id.code)
    TextView ququCode;

    public Dialog showDialog(Activity context,UserInfo user) {

        Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        RelativeLayout inflate = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_qr_code_dialog, null);
        // 绑定到butterknife
        ButterKnife.bind(this, inflate);
        initData(context,user);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    public void initData(final Activity context, final UserInfo user){
        // A null user leaves both views empty and starts no thread.
        if(user != null){
            ququCode.setText(context.getString(R.string.my_ququ_code, user.dadaId));
            final String filePath = ImageUtils.getPictureSavePath(context, "qr_" + user.uid + ".jpg");
            // 在后台线程生成二维码图片，完成后回到主线程显示
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String content = QuizUpRouter.ROUTER_USER_URL + user.uid;
                    // The QR side is 240 dp converted to pixels for this device, and that one
                    // value is used for both width and height.
                    int qrSize = DeviceUtils.dip2px(context, 240.0F);
                    CacheBitmap cacheBitmap = new ImageUtils().getCacheBitmap(context, user.avatarName, 160);
                    boolean result = QRImageUtils.createQRImage(content, qrSize, qrSize, cacheBitmap != null ? cacheBitmap.getBitmap() : null, filePath);
                    if(result){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrCodeIV.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            }
                        });
                    }
                    // Closed only after createQRImage returns, because the avatar bitmap is needed
                    // while the QR image is drawn.
                    if(cacheBitmap != null){
                        cacheBitmap.close();
                    }
                }
            }).start();

        }

    }
}
