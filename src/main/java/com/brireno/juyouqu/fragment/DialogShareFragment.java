/*
 * Presents a share picker with five platform buttons, an optional title and description, and a
 * close icon. onClick maps the pressed button to one of the SHARE_WAY_* codes, hands that code to
 * the registered OnShareActionCallback and then dismisses the dialog. The title and description
 * are read only when the view is created, so they must be set before the dialog is shown. The
 * close icon only dismisses, with no callback.
 */
package com.brireno.juyouqu.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.log.Logger;

public class DialogShareFragment extends DialogFragment implements OnClickListener {

    Button btnWeixinBtn;//微信按钮
    Button btnWeixinTimeLine;//微信时间线

    /**
     * Codes passed to onFillingShareData; each one identifies which platform button was pressed.
     */
    public static final int SHARE_WAY_WEIXIN = 0;
    public static final int SHARE_WAY_WEIXIN_TIMELINE = 1;
    public static final int SHARE_WAY_QQ = 2;
    public static final int SHARE_WAY_QQ_ZONE = 3;
    public static final int SHARE_WAY_SINA = 4;


    /**
     * 反馈给外界的接口
     */
    public interface OnShareActionCallback {
        /**
         * Called once per button click with one of the SHARE_WAY_* codes, before the dialog
         * dismisses.
         */
        public void onFillingShareData(int wayCode);
    }

    private TextView mTitleView;
    private String mTitle;
    private TextView mDescriptionView;
    private String mDescription;
    private Logger LOG = Logger.getLogger(DialogShareFragment.class);
    Button btnQQ;
    Button btnQQzone;
    Button btnSinaWeibo;

    private OnShareActionCallback mOnShareActionCallback;

    public void setOnShareActionCallback(OnShareActionCallback listener) {
        mOnShareActionCallback = listener;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = R.style.dialog;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mPanel = inflater.inflate(R.layout.dialog_fragment_share, container, false);

        mTitleView = (TextView) mPanel.findViewById(R.id.dialog_tv_title);
        mDescriptionView = (TextView) mPanel.findViewById(R.id.dialog_tv_desc);

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }

        // The description view is made visible only when text is present; otherwise its visibility
        // stays as the layout defines it.
        if (!TextUtils.isEmpty(mDescription)) {
            mDescriptionView.setText(mDescription);
            mDescriptionView.setVisibility(View.VISIBLE);
        }

        btnWeixinBtn = (Button) mPanel.findViewById(R.id.share_btn_weixin);
        btnWeixinBtn.setOnClickListener(this);
        btnWeixinTimeLine = (Button) mPanel.findViewById(R.id.share_btn_weixin_timeline);
        btnWeixinTimeLine.setOnClickListener(this);
        btnQQ = (Button) mPanel.findViewById(R.id.share_btn_qq);
        btnQQ.setOnClickListener(this);
        btnQQzone = (Button) mPanel.findViewById(R.id.share_btn_qq_zone);
        btnQQzone.setOnClickListener(this);
        btnSinaWeibo = (Button) mPanel.findViewById(R.id.share_btn_sina_weibo);
        btnSinaWeibo.setOnClickListener(this);

        ImageView close = (ImageView) mPanel.findViewById(R.id.close_iv);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        return mPanel;
    }

    /**
     * Starts at SHARE_WAY_WEIXIN and keeps the last chosen code between clicks.
     */
    private int mShareWay = 0;

    public void onClick(View v) {
        // Compared by identity against the five buttons bound in onCreateView; a view matching
        // none of them leaves mShareWay at its previous value.
        if (v == btnWeixinBtn) {
            mShareWay = SHARE_WAY_WEIXIN;
        } else if (v == btnWeixinTimeLine) {
            mShareWay = SHARE_WAY_WEIXIN_TIMELINE;
        } else if (v == btnQQ) {
            mShareWay = SHARE_WAY_QQ;
        } else if (v == btnQQzone) {
            mShareWay = SHARE_WAY_QQ_ZONE;
        } else if (v == btnSinaWeibo) {
            mShareWay = SHARE_WAY_SINA;
        }

        // Without a callback, a click only closes the dialog.
        if (mOnShareActionCallback != null) {
            mOnShareActionCallback.onFillingShareData(mShareWay);
        }
        dismiss();
    }
}
