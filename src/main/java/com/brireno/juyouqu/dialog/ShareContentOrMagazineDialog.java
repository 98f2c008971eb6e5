/*
 * Shows a full-screen sheet over a blurred snapshot of the calling activity. The sheet previews
 * either one feed post or one magazine, and a tap on share turns that item into a ShareChatInfo.
 * The caller builds it with an Activity context, may set the share type and ShareClick listener,
 * then calls shareContent or shareMagazine. Those methods store the item and show the dialog. A
 * post is previewed through a one-item feed adapter built by a delayed handler message, and a
 * magazine through a MagazineView sized from the screen width. Cancel only dismisses, while share
 * builds the model and passes it to the listener without dismissing.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.SelectContentActivity;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.ui.MagazineView;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.util.DeviceUtils;

import net.tsz.afinal.core.Arrays;

public class ShareContentOrMagazineDialog implements View.OnClickListener {

    private Context context;

    private Dialog mDialog;

    @Bind(R.id.main)
    View mainLayout;
    @Bind(R.id.cancel)
    View cancel;
    @Bind(R.id.share)
    View share;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.magazine_layout)
    LinearLayout magazineLayout;
    @Bind(R.id.empty_head_view)
    View emptyHeadView;
    @Bind(R.id.empty_foot_view)
    View emptyFootView;

    private NewFriendFeedInfo contentInfo;
    NewFriendFeedListAdapter adapter;

    private MagazineInfo magazineInfo;

    /**
     * Compared with SelectContentActivity.SHARE_TO_GROUP in doShare; any other value produces the
     * full post payload instead of only the post id.
     */
    private int shareType = 0;

    /**
     * Blurred capture of the host activity's window, used as the source of the sheet's background
     * layer.
     */
    private Bitmap thumpBitmap;

    /**
     * context must be an Activity, because it is cast to inflate the layout and to capture the
     * window behind the dialog.
     */
    public ShareContentOrMagazineDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.MMTheme_DataSheet);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        LinearLayout layout = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.share_content_magazine_dialog_layout, null);
        // A minimum width of 10000 px makes the root ask for more than any screen, so it takes the
        // full width the window allows.
        layout.setMinimumWidth(10000);
        mDialog.setContentView(layout);
        mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        mDialog.setCanceledOnTouchOutside(true);


        // Binding must come before the background and listener steps below, which use the bound
        // fields.
        ButterKnife.bind(this, layout);

        // The activity's decor view is blurred and layered as the sheet background, and its
        // drawing cache is destroyed right after.
        View v = ((Activity) context).getWindow().getDecorView();
        thumpBitmap = ImageUtils.getBlurBitmap(v);
        LayerDrawable backDrawable = ImageUtils.getLayerDrawable(thumpBitmap);
        mainLayout.setBackgroundDrawable(backDrawable);
        ((Activity) context).getWindow().getDecorView().destroyDrawingCache();

        cancel.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    public void setShareClick(ShareClick shareClick) {
        this.shareClick = shareClick;
    }

    /**
     * May stay null, in which case tapping share builds the model and drops it.
     */
    private ShareClick shareClick;

    public interface ShareClick {
        void share(ShareChatInfo shareChatInfo);
    }

    /**
     * Handles message 1 from shareContent. It builds the one-item adapter, measures that row and
     * gives the empty head and foot views equal heights so the row sits centered, then reveals
     * share. The null check inside the lock means a later message, such as one from a second
     * shareContent call, leaves the existing adapter and preview unchanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                if (adapter == null) {
                    synchronized (ShareContentOrMagazineDialog.this) {
                        if (adapter == null) {
                            adapter = new NewFriendFeedListAdapter(context, "", false);
                            adapter.addData(Arrays.asList((NewFriendFeedInfo) msg.obj));
                            adapter.showBottomLayout(false);
                            listView.setAdapter(adapter);


                            // getView with a null parent and both specs UNSPECIFIED yields the
                            // row's natural height, without waiting for the list's own layout
                            // pass.
                            View view = adapter.getView(0, null, null);
                            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                            // size the empty head and foot views so the single item sits vertically centered
                            int height = (DeviceUtils.getScreenHeight((Activity) context) - view.getMeasuredHeight()
                                    - context.getResources().getDimensionPixelSize(R.dimen.margin_val_60px)
                                    - context.getResources().getDimensionPixelSize(R.dimen.margin_val_24px) * 2
                                    - DeviceUtils.dip2px(context, 100)) / 2;
                            // Example: screen 1920 px, row 800 px, dimensions of 60 and 24 px, and
                            // 100 dp at 3x = 300 px, giving (1920 - 800 - 60 - 48 - 300) / 2 = 356
                            // px. The same params object goes to both views, so head and foot stay
                            // equal.
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emptyHeadView.getLayoutParams();
                            lp.height = height;
                            emptyHeadView.setLayoutParams(lp);
                            emptyFootView.setLayoutParams(lp);

                            share.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Calling super keeps normal dispatch for every message, including ones with other
            // what values.
            super.dispatchMessage(msg);
        }
    };

    /**
     * The dialog is shown first, and the adapter is built 170 ms later by the handler. The share
     * button is made visible only when that message is handled.
     */
    public void shareContent(NewFriendFeedInfo contentInfo) {
        this.contentInfo = contentInfo;
        mDialog.show();
        handler.sendMessageDelayed(handler.obtainMessage(1, contentInfo), 170);
    }

    /**
     * Swaps the list for the magazine container. It sizes a new MagazineView to 410/640 of the
     * screen width and centers it with half the leftover width as a left margin. Example: a 1080
     * px screen gives width 691 and margin 194. The share button is narrowed to that width minus
     * margin_val_24px. Each call adds one more MagazineView to the container.
     */
    public void shareMagazine(MagazineInfo magazineInfo) {
        magazineLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        this.magazineInfo = magazineInfo;
        MagazineView magazineView = new MagazineView(context);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 410f / 640f);
        magazineLayout.addView(magazineView);
        // The params are read after addView, which is what makes them LinearLayout params supplied
        // by the container.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) magazineView.getLayoutParams();
        lp.width = width;
        int leftMargin = (context.getResources().getDisplayMetrics().widthPixels - width) / 2;
        lp.leftMargin = leftMargin;
        magazineView.setLayoutParams(lp);
        magazineView.setWidth(width);
        magazineView.setShareLayout(true);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) share.getLayoutParams();
        lp2.width = width - context.getResources().getDimensionPixelSize(R.dimen.margin_val_24px);
        share.setLayoutParams(lp2);

        magazineView.setMagazineInfo(magazineInfo, null, MagazineView.PAGE_TYPE_USER);

        share.setVisibility(View.VISIBLE);

        mDialog.show();
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Builds the payload from whichever item was set, checking the post first. A group share of a
     * post carries only postId. Otherwise a post with pictures becomes TYPE_POST_PIC with every
     * picture name. A post without pictures becomes TYPE_POST_LINK with one image slot, which
     * stays null unless the link has a named picture. Both post types get the post router URL. A
     * magazine gets its cover, title, content and magazine URL, and with neither item set an empty
     * model is returned.
     */
    private ShareChatInfo doShare() {
        ShareChatInfo model = new ShareChatInfo();
        if (contentInfo != null) {
            if (shareType == SelectContentActivity.SHARE_TO_GROUP) {
                model.postId = contentInfo.postId;
            } else {
                // A missing topic is filled from BasicDataManager by tid, which changes the stored
                // contentInfo itself and not just the model.
                if (contentInfo.topic == null) {
                    contentInfo.topic = BasicDataManager.getTopic(context,
                            contentInfo.tid);
                }

                if (contentInfo.pictures != null && contentInfo.pictures.length > 0) {
                    model.title = getShareTitle();
                    String images[] = new String[contentInfo.pictures.length];

                    for (int i = 0; i < images.length; i++) {
                        images[i] = contentInfo.pictures[i].name;
                    }

                    model.images = images;
                    model.type = ShareChatInfo.TYPE_POST_PIC;
                } else {

                    model.title = getShareTitle();
                    if (contentInfo.linkInfo != null) {
                        // Content of a link post goes through replaceHtmlTag and then
                        // replaceLineTag, while posts without a link use their content unchanged.
                        model.content = StringUtils.replaceLineTag(StringUtils.replaceHtmlTag(getShareContent()));
                    } else {
                        model.content = getShareContent();
                    }

                    String images[] = new String[1];

                    if (contentInfo.linkInfo != null
                            && contentInfo.linkInfo.linkPic != null
                            && !TextUtils.isEmpty(contentInfo.linkInfo.linkPic.name)) {
                        images[0] = contentInfo.linkInfo.linkPic.name;
                    }

                    model.images = images;

                    model.type = ShareChatInfo.TYPE_POST_LINK;
                }

                model.url = QuizUpRouter.ROUTER_POST_URL + contentInfo.postId;
            }
        } else if (magazineInfo != null) {
            model.title = getShareTitle();
            model.content = getShareContent();
            String images[] = new String[1];
            if (!TextUtils.isEmpty(magazineInfo.cover)) {
                images[0] = magazineInfo.cover;
            }
            model.images = images;
            model.url = QuizUpRouter.ROUTER_MAGAZINE_URL + magazineInfo.mid;
            model.type = ShareChatInfo.TYPE_MAGAZINE;
        }
        return model;
    }

    /**
     * Title order: the link title for a link post, else the post text (possibly null), else a
     * prefixed magazine title, else a fixed fallback string.
     */
    private String getShareTitle() {
        return contentInfo != null ? (contentInfo.linkInfo != null ? contentInfo.linkInfo.getTitle() : contentInfo.content)
                : (magazineInfo != null ? "分享聚友趣的 " + magazineInfo.title : "聚友趣");
    }

    /**
     * A post's null content becomes an empty string. A magazine uses its description, or its title
     * when the description is empty.
     */
    private String getShareContent() {
        return contentInfo != null ? (contentInfo.content == null ? "" : contentInfo.content)
                : (magazineInfo != null ? (!TextUtils.isEmpty(magazineInfo.description) ? magazineInfo.description
                : magazineInfo.title) : "");
    }

    @Override
    public void onClick(View v) {
        // Share leaves the dialog open; closing it is left to the listener or the cancel button.
        if (v == cancel) {
            mDialog.dismiss();
        } else if (v == share) {
            ShareChatInfo model = doShare();
            if (shareClick != null) {
                shareClick.share(model);
            }
        }
    }

}
