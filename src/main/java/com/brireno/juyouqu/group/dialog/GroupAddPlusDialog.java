/*
 * Shows a full-screen sheet of ways to post content into a group, drawn over a blurred snapshot of
 * the host activity. The constructor builds the dialog and its blurred background. show(GroupInfo)
 * records the group, injects the button views, wires their clicks and looks up the group's topic.
 * Each action button starts an activity for result on the host and then dismisses the sheet, so
 * the outcome reaches the host activity; the main view and the close button only dismiss.
 */
package com.brireno.juyouqu.group.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.SelectContentActivity;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.linkshare.MultiPhotoActivity;
import com.brireno.juyouqu.linkshare.SelectSearchLinkActivity;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.util.ViewInjector;

public class GroupAddPlusDialog implements View.OnClickListener {
  private Dialog mDialog;
  private Context context;

  /**
   * context must be an Activity: it is cast to one to inflate the layout, to capture its window
   * for the blur and later to start activities.
   */
  public GroupAddPlusDialog(Context context) {

    this.context = context;
      mDialog = new Dialog(context, R.style.DataSheet);

      Window window = mDialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT);
    final LinearLayout localLinearLayout;

    localLinearLayout = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(
        R.layout.group_add_plus_dialog, null);

      // A minimum width far beyond any screen makes the content stretch across the full-width
      // window.
      localLinearLayout.setMinimumWidth(10000);
      mDialog.setContentView(localLinearLayout);
      mDialog.setFeatureDrawableAlpha(0, 0);
      // topic_layout can be found only after setContentView has attached the inflated layout to
      // the dialog window.
      topicLayout = window.getDecorView().findViewById(R.id.topic_layout);
    View view = ((Activity) context).getWindow().getDecorView();
    // The host window's decor view is blurred into a bitmap and layered as the topic area's
    // background, and that view's drawing cache is released once the bitmap has been taken.
    thumpBitmap = ImageUtils.getBlurBitmap(view);

    LayerDrawable backDrawable = ImageUtils.getLayerDrawable(thumpBitmap);

    topicLayout.setBackgroundDrawable(backDrawable);
    view.destroyDrawingCache();
  }

  private Topic topic;
  private MagazineInfo magazine;
  private GroupInfo groupInfo;

  /**
   * Shows the sheet without injecting the button fields or setting listeners; only show(GroupInfo)
   * does that, and the link and internet actions also need its groupInfo.
   */
  public void show() {
      mDialog.show();
  }

  public void show(GroupInfo group) {
    this.groupInfo = group;
      mDialog.show();
      // Views are injected from the dialog's decor view after it is shown, and the listeners are
      // set again on each call.
      ViewInjector.initInjectedView(this, mDialog.getWindow().getDecorView());

    main.setOnClickListener(this);
    internet.setOnClickListener(this);
    photo.setOnClickListener(this);
    link.setOnClickListener(this);
    close.setOnClickListener(this);
    sendFromMyContent.setOnClickListener(this);
    // The topic is looked up from the group's tid; when none is found, the actions simply leave
    // out the topic extra.
    topic = BasicDataManager.getTopic(context, group.tid);
  }

  @Override
  public void onClick(View v) {
    // Each action starts its activity before dismissing, and the result arrives at the host
    // activity's onActivityResult under the request code used.
    if (v == main || close == v) {
        mDialog.dismiss();
    } else if (v == link) {
      onLinkClick();
        mDialog.dismiss();
    } else if (v == photo) {
      onPictureClick();
        mDialog.dismiss();
    } else if (v == internet) {
      onInternetClick();
        mDialog.dismiss();
    } else if (v == sendFromMyContent) {
      onMyContentClick();
        mDialog.dismiss();
    }
  }


  @ViewById(id = R.id.main)
  View main;
  @ViewById(id = R.id.link_btn)
  View link;
  @ViewById(id = R.id.picture_btn)
  View photo;
  @ViewById(id = R.id.internet_btn)
  View internet;
  @ViewById(id = R.id.close_btn)
  View close;
  @ViewById(id = R.id.send_from_my_content)
  View sendFromMyContent;

  private Bitmap thumpBitmap;
  private void onPictureClick() {
    Intent intent = new Intent(context, MultiPhotoActivity.class);
    if (topic != null) {
      intent.putExtra("topic", topic);
    }
      ((Activity) context).startActivityForResult(intent, RequestCodeUtils.SEND_CONTENT);
  }

  private void onLinkClick() {
    Intent intent = new Intent(context, LinkWebViewActivity.class);
      // The current clipboard text is handed over as search_content.
      String clipboardData = BasicDataManager.getClipboardData(context);
      intent.putExtra("search_content", clipboardData);
    if (topic != null) {
      intent.putExtra("topic", topic);
    }
    intent.putExtra("magazine_info", magazine);
      intent.putExtra("group_id", groupInfo.gid);
      ((Activity) context).startActivityForResult(intent, RequestCodeUtils.SEND_CONTENT);
  }

  private void onInternetClick() {
    Intent intent = new Intent(context, SelectSearchLinkActivity.class);
    if (topic != null) {
      intent.putExtra("topic", topic);
    }
    intent.putExtra("magazine_info", magazine);
      intent.putExtra("group_id", groupInfo.gid);
      ((Activity) context).startActivityForResult(intent, RequestCodeUtils.SEND_CONTENT);
  }

  // 我的内容
  private void onMyContentClick() {
    // Unlike the other actions, this one sends no topic or group id, only the group share type,
    // and it uses its own request code.
    Intent intent = new Intent(context, SelectContentActivity.class);
      intent.putExtra("share_type", SelectContentActivity.SHARE_TO_GROUP);
      ((Activity) context).startActivityForResult(intent, RequestCodeUtils.REQUEST_CODE_SELECT_CONTENT);
  }

  View topicLayout;
}
