/*
 * Asks the user to confirm sending either a shared post or a group invitation to one friend as a
 * private chat message, then sends it through the Easemob chat SDK. The constructor builds a
 * full-screen dialog and binds its views once. Each show overload fills the title, body and first
 * image from its data, stores that data with the friend, rewires both buttons and shows the
 * dialog. The right button builds and sends the matching message; both buttons then call the
 * optional left listener and dismiss.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInviteInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareContentDialog {

	private Context context;

	private Dialog mDialog;

	@Bind(R.id.content_title)
	TextView titleTV;
	@Bind(R.id.content_icon)
	RoundedImageView imageIV;
	@Bind(R.id.content)
	TextView contentTV;

	@Bind(R.id.dialog_left_btn)
	TextView leftBtn;

	@Bind(R.id.dialog_right_btn)
	TextView rightBtn;

	/**
	 * Optional, set through the chainable setter. Both buttons call it with leftBtn as the view,
	 * so the view alone does not tell cancel from send.
	 */
	View.OnClickListener leftBtnClickeventListener;

	/**
	 * Set by show and read later by the send method when the right button is pressed.
	 */
	private ShareChatInfo info;
	private GroupInviteInfo groupInviteInfo;
	private UserInfo mFriendInfo;

	public ShareContentDialog(Context context) {
		this.context = context;
		mDialog = new Dialog(context, R.style.custom_dialog);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		// The cast means the context must be an Activity, whose inflater is used.
		View v = ((Activity) context).getLayoutInflater().inflate(R.layout.share_content_dialog, null);
		mDialog.setContentView(v);
		mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		ButterKnife.bind(this, v);
	}

	public ShareContentDialog setLeftBtnClickeventListener(View.OnClickListener listener) {
		this.leftBtnClickeventListener = listener;
		return this;
	}

	public void show(ShareChatInfo info, UserInfo mFriendInfo) {
		this.info = info;
		this.mFriendInfo = mFriendInfo;
		titleTV.setText(info.title);
		// For picture posts the body shows only the image count; three images give "3图". With no
		// images the body text is left unchanged.
		if (info.type == ShareChatInfo.TYPE_POST_PIC) {
			if (info.images != null && info.images.length > 0) {
				contentTV.setText(info.images.length + "图");
			}
		} else {
			contentTV.setText(info.content);
		}

		if (info.images != null && info.images.length > 0) {
			// Only the first image is loaded, with width 160 passed to getFullUrl. With no images
			// the icon is not updated.
			QuizUpApplication.getInstance().display(imageIV, ImageUtils.getFullUrl(info.images[0], "width", 160));
		}

		// Listeners are replaced on every show, so the right button sends whichever kind of
		// content was shown last.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftBtnClickeventListener != null) {
					leftBtnClickeventListener.onClick(leftBtn);
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is sent before the listener runs and the dialog closes. Send errors
				// are only printed, so the caller is not told of them.
				shareContent();
				if (leftBtnClickeventListener != null) {
					leftBtnClickeventListener.onClick(leftBtn);
				}
				mDialog.dismiss();
			}
		});

		mDialog.show();
	}

	/**
	 * Same flow as the post overload, but the body always shows the invite content and the right
	 * button sends a group invite.
	 */
	public void show(GroupInviteInfo groupInviteInfo, UserInfo mFriendInfo) {
		this.groupInviteInfo = groupInviteInfo;
		this.mFriendInfo = mFriendInfo;
		titleTV.setText(groupInviteInfo.title);
		contentTV.setText(groupInviteInfo.content);
		if (groupInviteInfo.images != null && groupInviteInfo.images.length > 0) {
			QuizUpApplication.getInstance().display(imageIV, ImageUtils.getFullUrl(groupInviteInfo.images[0], "width", 160));
		}
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftBtnClickeventListener != null) {
					leftBtnClickeventListener.onClick(leftBtn);
				}
				mDialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupInviteContent();
				if (leftBtnClickeventListener != null) {
					leftBtnClickeventListener.onClick(leftBtn);
				}
				mDialog.dismiss();
			}
		});

		mDialog.show();
	}

	/**
	 * 分享内容到私聊
	 */
	protected void shareContent() {
		// The text body is the post title. The structured post travels in the share attribute, and
		// the type attribute "100" separates it from invites, which use "200".
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 设置消息body
		UserInfo mine = BasicDataManager.getMineUserInfo(context);
		TextMessageBody txtBody = new TextMessageBody(info.title);
		message.addBody(txtBody);
		// 设置消息attribute
		message.setAttribute("nickName", mine.nickName);
		message.setAttribute("type", "100");
		// The receipt is set to the friend's chat user name.
		message.setReceipt(mFriendInfo.getHxUserName());
		JSONObject share = new JSONObject();
		try {
			JSONArray imgArray = new JSONArray();
			// Images are copied in order; a null or empty list yields an empty array, so the
			// images key is always present.
			if (info.images != null && info.images.length > 0) {
				for (int i = 0; i < info.images.length; i++) {
					imgArray.put(info.images[i]);
				}
			}
			share.put("title", info.title);
			share.put("content", info.content);
			share.put("url", info.url);
			share.put("images", imgArray);
			share.put("type", info.type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("share", share);
		try {
			// Any exception from sending is printed and swallowed.
			EMChatManager.getInstance().sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分享组邀请到私聊
	 */
	protected void groupInviteContent() {
		// Mirrors shareContent with type "200". It adds an info field to the JSON and stores it
		// under the group attribute instead of share.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 设置消息body
		UserInfo mine = BasicDataManager.getMineUserInfo(context);
		TextMessageBody txtBody = new TextMessageBody(groupInviteInfo.title);
		message.addBody(txtBody);
		// 设置消息attribute
		message.setAttribute("nickName", mine.nickName);
		message.setAttribute("type", "200");
		message.setReceipt(mFriendInfo.getHxUserName());
		JSONObject share = new JSONObject();
		try {
			JSONArray imgArray = new JSONArray();
			if (groupInviteInfo.images != null && groupInviteInfo.images.length > 0) {
				for (int i = 0; i < groupInviteInfo.images.length; i++) {
					imgArray.put(groupInviteInfo.images[i]);
				}
			}
			share.put("title", groupInviteInfo.title);
			share.put("content", groupInviteInfo.content);
			share.put("url", groupInviteInfo.url);
			share.put("images", imgArray);
			share.put("type", groupInviteInfo.type);
			share.put("info", groupInviteInfo.info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("group", share);
		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
