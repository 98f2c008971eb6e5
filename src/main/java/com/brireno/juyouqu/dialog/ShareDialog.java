/*
 * Builds and shows a bottom-anchored share sheet for one item: a feed post, news item, magazine,
 * topic, user or music share. Each getXxxDialog method stores its item, the page type and the
 * callback in fields, then calls initDialog. initDialog binds the layout, loads the current user
 * and asks initData which entries to list; initData also attaches click handlers to the shared
 * static ShareDataModel entries. A tap usually dismisses the sheet and then does one of these:
 * hands a message to ShareManager, copies or opens a link, starts another screen, or sends a post
 * operation whose success updates the post's flags and reports back through OperaSuccess. The
 * helpers pick what to share by checking the item fields in a fixed order with info first, and the
 * fields are never cleared.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.references.CloseableReference;
import com.brireno.juyouqu.FriendsAtAppActivity;
import com.brireno.juyouqu.QuestionReportActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.ShareAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.app.ShareManager;
import com.brireno.juyouqu.clickevent.DelContentClick;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.NewsInfo;
import com.brireno.juyouqu.data.ShareChatInfo;
import com.brireno.juyouqu.data.ShareDataModel;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.DialogConfirmFragment;
import com.brireno.juyouqu.fragment.FriendsAtAppFragment;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.juyouqu.utils.AppUtils;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog implements View.OnClickListener {

	/**
	 * Called once a post operation or hand-off finishes, with the post (which may be null) and a
	 * tag for what happened.
	 */
	public static interface OperaSuccess {
		public void success(NewFriendFeedInfo info, Opera opera);
	}

	/**
	 * Tags passed to OperaSuccess: delete follows request type 6, top follows types 8 and 9,
	 * highlighted follows 10 and 11, and mask follows 12. deleteCollection follows a successful
	 * unCollection, and share_2_dada follows the ququ entry.
	 */
	public static enum Opera {
		delete, top, highlighted, deleteCollection, share_2_dada, mask
	}

	/**
	 * Listeners cast this to Activity, and the Weibo and delete paths cast it to
	 * QuizUpBaseActivity, so those entries need an activity of that type here.
	 */
	private Context mContext;

	/**
	 * Filled by ButterKnife.bind in initDialog and null until then, so fillData must run after
	 * binding.
	 */
	@Bind(R.id.share_content_list)
	TopicFullGridView mGridView;

	/**
	 * The dialog that is showing. Tap handlers close it through commonDoSomething, and request
	 * callbacks close it after success.
	 */
	private Dialog dialog;

	// 主页 杂志 ...等
	private int pageType;

	/**
	 * Page type values that initData compares with pageType to decide which extra entries appear.
	 */
	public static int PAGE_HOME = 1;
	public static int PAGE_MAGAZINE = 2;
	public static int PAGE_LINK = 3;
	public static int PAGE_TOPIC = 4;
	public static int PAGE_MAGAZINE_SHARE = 5;
	public static int PAGE_PERSON_SHARE = 6;
	public static int PAGE_MUSIC_SHARE = 7;

	/**
	 * Loaded in initDialog before initData runs. It supplies the uid used in the owner check, the
	 * uidStr added to share URLs and the role level that shows delete.
	 */
	private UserInfo mineUser;

	/**
	 * Only the field set by the chosen getXxxDialog method is filled on a fresh instance. Each
	 * helper tests these fields in its own order, and info always comes first.
	 */
	private NewFriendFeedInfo info;
	private MagazineInfo magazineInfo;
	private Topic topic;
	private UserInfo userInfo;
	private NewsInfo newsInfo;

	/**
	 * May be null. Every use checks it first, and doRequest skips its local flag updates when it
	 * is null.
	 */
	private OperaSuccess callback;

	/**
	 * Returns a dialog that is already showing, because initDialog calls show before returning.
	 */
	public Dialog getContentDialog(Context mContext, NewFriendFeedInfo info, int pageType, OperaSuccess callback) {
		this.info = info;
		this.mContext = mContext;
		this.pageType = pageType;
		this.callback = callback;
		return initDialog();
	}

	/**
	 * A news item hides the in-app share entry and gets fixed titles in the WeChat and QQ shares.
	 */
	public Dialog getNewsInfoDialog(Context mContext, NewsInfo info, int pageType, OperaSuccess callback) {
		this.newsInfo = info;
		this.mContext = mContext;
		this.pageType = pageType;
		this.callback = callback;
		return initDialog();
	}

	public Dialog getMagazineDialog(Context mContext, MagazineInfo info, int pageType, OperaSuccess callback) {
		this.mContext = mContext;
		this.pageType = pageType;
		this.callback = callback;
		this.magazineInfo = info;
		return initDialog();
	}

	public Dialog getTopicDialog(Context mContext, Topic info, int pageType, OperaSuccess callback) {
		this.mContext = mContext;
		this.pageType = pageType;
		this.callback = callback;
		this.topic = info;
		return initDialog();
	}

	public Dialog getPersonDialog(Context mContext, UserInfo info, int pageType, OperaSuccess callback) {
		this.mContext = mContext;
		this.pageType = pageType;
		this.callback = callback;
		this.userInfo = info;
		return initDialog();
	}

	/**
	 * Fixes the page type to PAGE_MUSIC_SHARE, so the sheet offers repost and open link and leaves
	 * out copy link and all admin entries.
	 */
	public Dialog getMusicShareDialog(Context mContext, NewFriendFeedInfo info, OperaSuccess callback) {
		this.mContext = mContext;
		this.info = info;
		this.pageType = PAGE_MUSIC_SHARE;
		this.callback = callback;
		return initDialog();
	}

	/**
	 * Order matters here: ButterKnife must bind mGridView before fillData uses it, and mineUser
	 * must be loaded before initData reads it.
	 */
	public Dialog initDialog() {
		Dialog mDialog = new Dialog(mContext, R.style.MMTheme_DataSheet);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.feed_share_alert_dialog, null);
		// A minimum width far larger than any screen makes the sheet stretch across the whole
		// window width.
		view.setMinimumWidth(10000);
		ButterKnife.bind(this, view);

		this.dialog = mDialog;
		mineUser = BasicDataManager.getMineUserInfo(mContext);
		List<ShareDataModel> dataList = initData();
		fillData(dataList);

		// The window is anchored to the bottom with an x offset of 0 and a y offset of -1000, and
		// a touch outside it cancels it.
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(view);
		mDialog.show();
		return mDialog;
	}

	/**
	 * Builds the ordered entry list. For example, a home-page post by another user where the
	 * viewer has no roles yields 8 entries: WeChat, timeline, Qzone, QQ, Weibo, in-app share, copy
	 * link and report.
	 */
	public List<ShareDataModel> initData() {
		List<ShareDataModel> dataList = new ArrayList<ShareDataModel>();
		// Only link pages put the ququ entry first.
		if (pageType == PAGE_LINK) {
			dataList.add(ShareDataModel.ququModel);
		}
		dataList.add(ShareDataModel.weChatModel);
		dataList.add(ShareDataModel.weChatFriendModel);
		dataList.add(ShareDataModel.qoneModel);
		dataList.add(ShareDataModel.qqModel);
		dataList.add(ShareDataModel.weiboModel);

		// The in-app friend share is left out for news items, but music shares always include it.
		if (newsInfo == null || pageType == PAGE_MUSIC_SHARE) {
			dataList.add(ShareDataModel.juyouquModel);
		}

		if (pageType == PAGE_MUSIC_SHARE) {
			dataList.add(ShareDataModel.repostModel);
			dataList.add(ShareDataModel.openLinkModel);
		} else {
			dataList.add(ShareDataModel.copyLinkModel);
		}
		// The post counts as the viewer's own only when both users are known and their uids match.
		boolean isMyself = false;
		// The feed owner is compared by uid. If info has no user, the post is not treated as
		// the current user's.
		if (info != null && info.user != null && mineUser != null && mineUser.uid == info.user.uid) {
			isMyself = true;
		}
		// On the home page, report is offered only for other people's posts.
		if (pageType == PAGE_HOME) {
			if (!isMyself) {
				dataList.add(ShareDataModel.reportModel);
			}
		} else if (pageType == PAGE_MAGAZINE) {
			// A magazine page offers uncollect only when a post is present and it is not flagged
			// local_is_current_magazine.
			if (info == null || info.local_is_current_magazine)
				;
			else {
				dataList.add(ShareDataModel.uncollectModel);
			}
		} else if (pageType == PAGE_LINK) {
			dataList.add(ShareDataModel.browserModel);
			// The download entry appears only when the link names an app package that is not
			// installed on the device.
			if (info != null && info.linkInfo != null && !TextUtils.isEmpty(info.linkInfo.appPackage)) {
				if (!AppUtils.hasInstallApp(mContext, info.linkInfo.appPackage)) {
					dataList.add(ShareDataModel.downloadAppModel);
				}
			}
		} else if (pageType == PAGE_TOPIC) {

		}
		// Admin entries apply only to posts, never on link or music pages. Each entry shows the
		// toggle for the current flag, so topFlag 1 lists unTop instead of top.
		if (info != null) {
			if (pageType == PAGE_LINK || pageType == PAGE_MUSIC_SHARE) {

			} else {
				if (BasicDataManager.hasRole(mContext, info, "post_top")) {
					if (info.topFlag == 1) {
						dataList.add(ShareDataModel.unTopModel);
					} else {
						dataList.add(ShareDataModel.topModel);
					}
				}
				if (BasicDataManager.hasRole(mContext, info, "post_highlighted")) {
					if (info.highlighted == 1) {
						dataList.add(ShareDataModel.unHotModel);
					} else {
						dataList.add(ShareDataModel.hotModel);
					}
				}
				if (BasicDataManager.hasRole(mContext, info, "question_offline")) {
					dataList.add(ShareDataModel.hideModel);
				}
				// Delete is listed when the viewer's role level is exactly 3; no post-specific
				// role check is made for it.
				if (mineUser.roleInfo != null && mineUser.roleInfo.userLevel == 3) {
					dataList.add(ShareDataModel.deleteModel);
				}
			}
		}

		// Listeners are set again on every build because the models are shared statics. They
		// always call back into the instance that built a list most recently.
		initOnclickListener();
		return dataList;
	}

	/**
	 * Assigns click handlers to every ShareDataModel entry, including ones this list may not show.
	 */
	public void initOnclickListener() {
		ShareDataModel.weChatModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each share handler closes the sheet first, before building and sending its
				// message.
				commonDoSomething();

				WXMediaMessage msg = new WXMediaMessage();
				WXWebpageObject webObj = new WXWebpageObject();
				// getShareBitmap never returns null and falls back to the app logo, so getBitmap
				// can be read directly here.
				CacheBitmap cacheBitmap = getShareBitmap();
				webObj.webpageUrl = getShareUrl(ShareType.wechat);
				msg.mediaObject = webObj;
				// News items shared to a WeChat chat use the fixed app name as the title. The
				// timeline handler uses getShareTitle in every case.
				if (newsInfo != null) {
					msg.title = "聚友趣";
				} else {
					msg.title = getShareTitle();
				}
				msg.description = getShareContent();
				msg.thumbData = ImageUtils.getBitmapBytes(cacheBitmap.getBitmap());

				ShareManager.shareToWechat((Activity) mContext, info, ShareManager.TYPE_SHARE_WECHAT, msg);
				// The cached image's data source and reference are closed only after the thumbnail
				// bytes are taken. With the logo fallback both are null, so nothing is closed.
				if (cacheBitmap.getDataSource() != null)
					cacheBitmap.getDataSource().close();
				if (cacheBitmap.getImageReference() != null) {
					CloseableReference.closeSafely(cacheBitmap.getImageReference());
				}
			}
		};

		ShareDataModel.weChatFriendModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commonDoSomething();
				WXMediaMessage msg = new WXMediaMessage();
				WXWebpageObject webObj = new WXWebpageObject();
				CacheBitmap cacheBitmap = getShareBitmap();
				webObj.webpageUrl = getShareUrl(ShareType.timeline);
				msg.mediaObject = webObj;
				msg.title = getShareTitle();
				msg.description = getShareContent();
				msg.thumbData = ImageUtils.getBitmapBytes(cacheBitmap.getBitmap());

				ShareManager.shareToWechatTimeline((Activity) mContext, info, ShareManager.TYPE_SHARE_TIMELINE, msg);
				if (cacheBitmap.getDataSource() != null)
					cacheBitmap.getDataSource().close();
				if (cacheBitmap.getImageReference() != null) {
					CloseableReference.closeSafely(cacheBitmap.getImageReference());
				}
			}
		};

		// Repost leaves the sheet open and opens the magazine collect dialog on top of it, and it
		// does nothing when there is no post.
		ShareDataModel.repostModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (info != null) {
					CollectQuestionToMagazineDialog dialog = new CollectQuestionToMagazineDialog(mContext);
					dialog.setInfo(info);
					dialog.show();

				}
			}
		};

		ShareDataModel.qqModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commonDoSomething();
				// The boolean tells ShareManager which target to use: true for QQ here and false
				// for Qzone below. The bundle's targetUrl carries the matching channel number.
				Bundle params = getQQorQzoneBundle(ShareType.qq);
				ShareManager.shareToQqOrZone((Activity) mContext, true, ShareManager.TYPE_SHARE_QQ, params, info);
			}
		};

		ShareDataModel.qoneModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commonDoSomething();
				Bundle params = getQQorQzoneBundle(ShareType.qzone);
				ShareManager.shareToQqOrZone((Activity) mContext, false, ShareManager.TYPE_SHARE_QZONE, params, info);
			}
		};

		ShareDataModel.weiboModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commonDoSomething();
				String shareUrl = getShareUrl(ShareType.weibo);
				CacheBitmap cacheBitmap = getShareBitmap();
				// For example, a post with the text "hello" becomes "hello - 来自聚友趣 " followed by
				// the Weibo share URL. A post with a link uses the link's title instead of its
				// text.
				String content = "";
				if (info != null) {
					content = (info.linkInfo != null ? info.linkInfo.getTitle() : info.content) + " - 来自聚友趣 " + shareUrl;
				} else if (magazineInfo != null) {
					content = magazineInfo.title + " - 来自聚友趣 " + shareUrl;
				} else if (userInfo != null) {
					content = "推荐" + userInfo.getNickName() + " - 来自聚友趣 " + shareUrl;
				} else if (topic != null) {
					content = "推荐" + topic.name + "  - 来自聚友趣 " + shareUrl;
				} else {
					content = getShareContent();
				}

				ShareManager.shareToWeibo((QuizUpBaseActivity) mContext, getShareTitle(), content, cacheBitmap.getBitmap(), "",
						ShareManager.TYPE_SHARE_WEIBO, info);
				if (cacheBitmap.getDataSource() != null)
					cacheBitmap.getDataSource().close();
				if (cacheBitmap.getImageReference() != null) {
					CloseableReference.closeSafely(cacheBitmap.getImageReference());
				}
			}
		};

		ShareDataModel.copyLinkModel.mOnClickListener = new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				commonDoSomething();
				android.text.ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

				// Link pages copy the raw external link when one is known. All other pages copy
				// the tracked share URL built for the "other" channel.
				if (PAGE_LINK == pageType) {
					if (info != null && info.linkInfo != null) {
						cmb.setText(info.linkInfo.link);
					} else if (newsInfo != null && newsInfo.linkInfo != null) {
						cmb.setText(newsInfo.linkInfo.link);
					} else {
						cmb.setText(getShareUrl(ShareType.other));
					}
				} else {
					cmb.setText(getShareUrl(ShareType.other));
				}

				Toast.makeText(mContext, mContext.getResources().getString(R.string.question_share_copylink_success), Toast.LENGTH_SHORT)
						.show();
			}
		};

		ShareDataModel.openLinkModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				// Acts only on music shares, opening the post's link in the in-app web view with
				// its menu hidden.
				if (pageType == PAGE_MUSIC_SHARE) {
					String linkUrl = info.linkInfo.link;

					Intent inst = new Intent(mContext, LinkWebViewActivity.class);
					inst.putExtra("hide_menu", true);
					inst.putExtra("url", linkUrl);
					mContext.startActivity(inst);
				}
			}
		};

		ShareDataModel.reportModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				Intent it = new Intent();
				it.setClass(mContext, QuestionReportActivity.class);
				// The report screen receives the whole post under the "new_feed_info" key.
				it.putExtra("new_feed_info", info);
				mContext.startActivity(it);
			}
		};

		ShareDataModel.browserModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				// The URL comes from the post's link, then the news item's link, then the tracked
				// share URL. An empty result shows a toast instead of opening a browser.
				String url = "";
				if (info != null && info.linkInfo != null) {
					url = info.linkInfo.link;
				} else if (newsInfo != null && newsInfo.linkInfo != null) {
					url = newsInfo.linkInfo.link;
				} else {
					url = getShareUrl(ShareType.other);
				}
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "找不到链接", Toast.LENGTH_SHORT).show();
				}
			}
		};

		ShareDataModel.topModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				// Top and untop run the same code, so the current flag picks the request. topFlag
				// 1 sends 9, and on success doRequest sets topFlag to 0; any other value sends 8
				// and sets it to 1.
				doRequest(info, info.topFlag == 1 ? 9 : 8);
			}
		};

		ShareDataModel.unTopModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				doRequest(info, info.topFlag == 1 ? 9 : 8);
			}
		};

		ShareDataModel.hotModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				// Same pattern for highlighting: highlighted 1 sends 11 and clears the flag, and
				// any other value sends 10 and sets it to 1.
				doRequest(info, info.highlighted == 1 ? 11 : 10);
			}
		};

		ShareDataModel.unHotModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				doRequest(info, info.highlighted == 1 ? 11 : 10);
			}
		};

		ShareDataModel.hideModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				// Type 12 is reported back as Opera.mask once it succeeds.
				doRequest(info, 12);
			}
		};

		ShareDataModel.uncollectModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				unCollection();
			}
		};

		ShareDataModel.deleteModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete does not close the sheet first; it asks for confirmation. The sheet stays
				// open until the type 6 request succeeds, and then doRequest closes it.
				final DialogConfirmFragment dialog = new DialogConfirmFragment();
				dialog.setText("");
				dialog.setTitle("确认删除此内容？");
				dialog.setLeftButtonText(mContext, R.string.cancel);
				dialog.setRightButtonText(mContext, R.string.confirm);
				dialog.setOnRightButtonClick(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						doRequest(info, 6);
					}
				});
				dialog.setOnLeftButtonClick(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

				dialog.show(((QuizUpBaseActivity) mContext).getSupportFragmentManager(), "offline_confirm");
			}
		};

		ShareDataModel.ququModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				// This entry does nothing itself; it hands the post to the caller tagged
				// share_2_dada.
				if (callback != null) {
					callback.success(info, Opera.share_2_dada);
				}
			}
		};

		ShareDataModel.juyouquModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				// A null model shows a toast, and the friend picker is then started with that
				// model in both cases.
				ShareChatInfo model = getShareChatInfo();
				if (model == null) {
					Toast.makeText(mContext, "找不到相关数据，请重新操作", Toast.LENGTH_SHORT).show();
				}
				Intent shareIt = new Intent(mContext, FriendsAtAppActivity.class);
				shareIt.putExtra("uid", mineUser.uid);
				shareIt.putExtra("share_chat_info", model);
				shareIt.putExtra("friend_list_type", FriendsAtAppFragment.FRIEND_SHARE);
				mContext.startActivity(shareIt);
			}
		};

		ShareDataModel.downloadAppModel.mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDoSomething();
				// Only listed when linkInfo.appPackage is non-empty, so the package read here is
				// set.
				AppUtils.launchAppDetail(mContext, info.linkInfo.appPackage, info.linkInfo.marketPackage);
			}
		};
	}

	/**
	 * Closes the sheet if one was built. Tap handlers call it first so the sheet is gone before
	 * another screen or app appears.
	 */
	public void commonDoSomething() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * The adapter draws one cell per model in list order, so the order from initData is the order
	 * on screen.
	 */
	public void fillData(List<ShareDataModel> label) {
		ShareAdapter adapter = new ShareAdapter(mContext, label);
		mGridView.setAdapter(adapter);
	}

	/**
	 * Only the cancel button is routed here by ButterKnife, and it closes the sheet without
	 * calling back.
	 */
	@OnClick(R.id.share_cancel)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the card sent to an in-app friend. It returns null only when no item field is set. A
	 * news-only share returns an empty model with no title, images or URL.
	 */
	private ShareChatInfo getShareChatInfo() {
		ShareChatInfo model = new ShareChatInfo();
		if (info != null) {
			// On link pages the card carries the link title with HTML and line tags stripped, plus
			// the raw link, and no route.
			if (pageType == PAGE_LINK && info.linkInfo != null) {
				model.content = StringUtils.replaceLineTag(StringUtils.replaceHtmlTag(info.linkInfo.linkTitle));
				model.url = info.linkInfo.link;
				model.type = ShareChatInfo.TYPE_URL;
			} else {
				if (info.topic == null) {
					// Loads the topic from local data by tid when the post lacks one, and stores
					// it back on the post.
					info.topic = BasicDataManager.getTopic(mContext, info.tid);
				}
				// Posts with pictures send every picture name. Other posts send one slot with the
				// link picture, or a null slot when there is none.
				if (info.pictures != null && info.pictures.length > 0) {
					model.title = getShareTitle();
					String[] images = new String[info.pictures.length];
					for (int i = 0; i < images.length; i++) {
						images[i] = info.pictures[i].name;
					}
					model.images = images;
					model.type = ShareChatInfo.TYPE_POST_PIC;
				} else {
					model.title = getShareTitle();
					model.content = getShareContent();
					String[] images = new String[1];
					if (info.linkInfo != null && info.linkInfo.linkPic != null) {
						if (!TextUtils.isEmpty(info.linkInfo.linkPic.name)) {
							images[0] = info.linkInfo.linkPic.name;
						}
					}
					model.images = images;
					model.type = ShareChatInfo.TYPE_POST_LINK;
				}
				// Post cards route back into the app by postId; the other kinds below use their
				// own router prefix and id.
				model.url = QuizUpRouter.ROUTER_POST_URL + info.postId;
			}
		} else if (magazineInfo != null) {
			model.title = "推荐了一本杂志";
			model.content = magazineInfo.title;
			String[] images = new String[1];
			if (!TextUtils.isEmpty(magazineInfo.cover)) {
				images[0] = magazineInfo.cover;
			}
			model.images = images;
			model.url = QuizUpRouter.ROUTER_MAGAZINE_URL + magazineInfo.mid;
			model.type = ShareChatInfo.TYPE_MAGAZINE;
		} else if (topic != null) {
			model.title = "推荐了一个兴趣";
			model.content = topic.name;
			String[] images = new String[1];
			if (!TextUtils.isEmpty(topic.iconUrl)) {
				images[0] = topic.iconUrl;
			}
			model.images = images;
			model.url = QuizUpRouter.ROUTER_TOPIC_URL + topic.tid;
			model.type = ShareChatInfo.TYPE_TOPIC;
		} else if (userInfo != null) {
			model.title = "推荐了一位趣友";
			model.content = userInfo.nickName;
			String[] images = new String[1];
			if (!TextUtils.isEmpty(userInfo.avatarName)) {
				images[0] = userInfo.avatarName;
			}
			model.images = images;
			model.url = QuizUpRouter.ROUTER_USER_URL + userInfo.uid;
			model.type = ShareChatInfo.TYPE_USER;
		} else if (newsInfo == null) {
			model = null;
		}
		return model;
	}

	/**
	 * Cuts titles longer than 130 characters. A 200-character title becomes its first 130
	 * characters plus "...", so 133 in total. Null or empty titles pass through unchanged.
	 */
	private String getShareTitle() {
		String title = getOriginalTitle();
		if (!TextUtils.isEmpty(title)) {
			if (title.length() > 130) {
				title = title.substring(0, 130) + "...";
			}
		}
		return title;
	}

	/**
	 * User shares have no branch here, so they fall to the last case and get the fixed app name
	 * unless a news item is also set.
	 */
	private String getOriginalTitle() {
		String title = "";
		if (info != null) {
			if (info.linkInfo != null) {
				title = info.linkInfo.getTitle();
			} else {
				title = info.content;
			}
		} else if (magazineInfo != null) {
			// A magazine title names the magazine and then its owner's nickname.
			title = "推荐" + magazineInfo.title + "- " + magazineInfo.user.nickName + "的杂志";
		} else if (topic != null) {
			TopicCategory category = BasicDataManager.getTopicCategory(mContext, topic.cid);
			// A topic title names the topic and its category. When the category is not found
			// locally, the app name is used instead.
			title = "推荐" + topic.name + " - 来自 " + (category != null ? category.name : "聚友趣");
		} else {
			if (newsInfo != null) {
				title = newsInfo.linkInfo.linkTitle;
			} else {
				title = "聚友趣";
			}
		}

		return title;
	}

	/**
	 * Applies the same 130-character cut to the body text.
	 */
	private String getShareContent() {

		String content = getOriginalContent();
		if (!TextUtils.isEmpty(content) && content.length() > 130) {
			content = content.substring(0, 130) + "...";
		}
		return content;
	}

	private String getOriginalContent() {
		String content = "";
		if (info != null) {
			String username = "";
			String magazinName = "";
			if (info.user != null) {
				username = info.user.userName;
			}
			if (info.magazine != null) {
				magazinName = info.magazine.title;
			}
			// A post without text is described as coming from the poster's user name and its
			// magazine title. Either part is empty when unknown.
			content = (info.content == null ? "来自" + username + " 的 " + magazinName : info.content);
		} else if (magazineInfo != null) {
			// Empty magazine descriptions fall back to the app name, and empty topic descriptions
			// fall back to the topic name.
			content = (TextUtils.isEmpty(magazineInfo.description) ? "聚友趣" : magazineInfo.description);
		} else if (topic != null) {
			content = (TextUtils.isEmpty(topic.des) ? topic.name : topic.des);
		} else if (userInfo != null) {
			content = userInfo.nickName;
		} else if (newsInfo != null) {
			content = newsInfo.linkInfo.linkTitle;
		}

		return content;
	}

	/**
	 * Returns a bitmap that callers must release. For a post with pictures, the first picture is
	 * fetched with a width of 160; otherwise the link picture is used.
	 */
	private CacheBitmap getShareBitmap() {
		CacheBitmap bitmap = null;
		if (info != null) {
			if (info.pictures != null && info.pictures.length > 0 && !TextUtils.isEmpty(info.pictures[0].name)) {
				String picUrl = "";
				if (info.pictures.length == 0) {
					picUrl = ImageUtils.getFullUrl(info.pictures[0].name, "square", 320);
				} else {
					picUrl = ImageUtils.getFullUrl(info.pictures[0].name, "width", 160);
				}
				bitmap = new ImageUtils().getCacheBitmap(mContext, picUrl);
			} else if (info.linkInfo != null && info.linkInfo.linkPic != null && !TextUtils.isEmpty(info.linkInfo.linkPic.name)) {
				bitmap = new ImageUtils().getCacheBitmap(mContext, info.linkInfo.linkPic.name);
			}
		} else if (magazineInfo != null) {
			bitmap = new ImageUtils().getCacheBitmap(mContext, magazineInfo.cover);
		} else if (topic != null) {
			bitmap = new ImageUtils().getCacheBitmap(mContext, topic.iconUrl);
		} else if (userInfo != null) {
			bitmap = new ImageUtils().getCacheBitmap(mContext, userInfo.avatarName);
		}
		// Falls back to the logo when nothing was found or the cache returned no bitmap. The
		// fallback has no source or reference to close.
		if (bitmap == null || bitmap.getBitmap() == null) {
			BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.logo);
			bitmap = new CacheBitmap(null, null, bd.getBitmap());
		}
		return bitmap;
	}

	/**
	 * Appends a channel number chosen by item kind and target. For example, a magazine shared to
	 * QQ gets "&shareType=14". News items return their raw link with no suffix. With no item set,
	 * the result is just "&shareType=0".
	 */
	private String getShareUrl(ShareType shareType) {
		String url = "";
		int shareChannle = 0;
		if (info != null) {
			// Post and magazine URLs carry the sharing user's uid; person URLs carry only the
			// shared user's uid.
			url = ServerUrls.getSharePageUrl(info.postIdStr, mineUser.uidStr);
			if (shareType == ShareType.wechat) {
				shareChannle = 1;
			} else if (shareType == ShareType.timeline) {
				shareChannle = 2;
			} else if (shareType == ShareType.qq) {
				shareChannle = 3;
			} else if (shareType == ShareType.qzone) {
				shareChannle = 4;
			} else if (shareType == ShareType.weibo) {
				shareChannle = 5;
			} else if (shareType == ShareType.other) {
				shareChannle = 32;
			}
		} else if (magazineInfo != null) {// 12,13,14,15,16
			url = ServerUrls.getMagazineShareUrl(magazineInfo.midStr, mineUser.uidStr);
			if (shareType == ShareType.wechat) {
				shareChannle = 12;
			} else if (shareType == ShareType.timeline) {
				shareChannle = 13;
			} else if (shareType == ShareType.qq) {
				shareChannle = 14;
			} else if (shareType == ShareType.qzone) {
				shareChannle = 15;
			} else if (shareType == ShareType.weibo) {
				shareChannle = 16;
			} else if (shareType == ShareType.other) {
				shareChannle = 34;
			}
		} else if (topic != null) {// 22 23 24 25 26
			url = ServerUrls.getTopicShareUrl(mineUser.uidStr, topic.tid);
			if (shareType == ShareType.wechat) {
				shareChannle = 22;
			} else if (shareType == ShareType.timeline) {
				shareChannle = 23;
			} else if (shareType == ShareType.qq) {
				shareChannle = 24;
			} else if (shareType == ShareType.qzone) {
				shareChannle = 25;
			} else if (shareType == ShareType.weibo) {
				shareChannle = 26;
			} else if (shareType == ShareType.other) {
				shareChannle = 36;
			}
		} else if (userInfo != null) {// 27 28 29 30 31
			url = ServerUrls.getPersonShareUrl(userInfo.uidStr);
			if (shareType == ShareType.wechat) {
				shareChannle = 27;
			} else if (shareType == ShareType.timeline) {
				shareChannle = 28;
			} else if (shareType == ShareType.qq) {
				shareChannle = 29;
			} else if (shareType == ShareType.qzone) {
				shareChannle = 30;
			} else if (shareType == ShareType.weibo) {
				shareChannle = 31;
			} else if (shareType == ShareType.other) {
				shareChannle = 37;
			}
		} else if (newsInfo != null) {
			return newsInfo.linkInfo.link;
		}
		return url + "&shareType=" + shareChannle;
	}

	/**
	 * Builds the QQ/Qzone parameters. req_type is always 1, and the title, summary and target URL
	 * come from the same helpers as the other targets.
	 */
	private Bundle getQQorQzoneBundle(ShareType shareType) {

		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		if (newsInfo == null) {
			params.putString("title", getShareTitle());
		} else {
			params.putString("title", "聚友趣");
		}
		params.putString("summary", getShareContent());
		params.putString("targetUrl", getShareUrl(shareType));
		if (info != null) {
			// Posts use their first picture, then the link picture at width 480, then a fixed
			// default image. News items always use that default image.
			if (info.pictures != null && info.pictures.length > 0 && !TextUtils.isEmpty(info.pictures[0].name)) {
				params.putString("imageUrl", ImageUtils.getFullUrl(info.pictures[0].name));
			} else if (info.linkInfo != null && info.linkInfo.linkPic != null) {
				params.putString("imageUrl",
						ImageUtils.getFullUrl(info.linkInfo.linkPic.name, "width", 480));
			} else {
				params.putString("imageUrl",
						"http://pic.sample-host.example/aeacbfecc5bcda441924a95c41355e39_100000000.png");
			}
		} else if (magazineInfo != null) {
			// Magazine covers and avatars are requested at width 680, and topic icons at the
			// default size.
			params.putString("imageUrl", ImageUtils.getFullUrl(magazineInfo.cover, "width", 680));
		} else if (topic != null) {
			params.putString("imageUrl", ImageUtils.getFullUrl(topic.iconUrl));
		} else if (userInfo != null) {
			params.putString("imageUrl", ImageUtils.getFullUrl(userInfo.avatarName, "width", 680));
		} else if (newsInfo != null) {
			params.putString("imageUrl",
					"http://pic.sample-host.example/aeacbfecc5bcda441924a95c41355e39_100000000.png");
		}

		return params;
	}

	/**
	 * Share targets that getShareUrl maps to a channel number, with "other" used for copy link and
	 * browser.
	 */
	enum ShareType {
		wechat, timeline, qq, qzone, weibo, other
	}

	/**
	 * Sends one post operation (6, 8, 9, 10, 11 or 12) with the postId, plus the magazine id when
	 * the post was collected into one.
	 */
	private void doRequest(final NewFriendFeedInfo mInfoModel, final int type) {
		Request req = new AuthorizedRequest(mContext, "/juyouqu/post/operate");
		req.addBizParam("type", "" + type);
		req.addBizParam("postId", mInfoModel.postId);
		if (mInfoModel.collectMagazine != null) {
			req.addBizParam("mid", mInfoModel.collectMagazine.mid);
		}
		FinalRequest<Request, Void> request = new FinalRequest<Request, Void>(mContext, new ServerInfo(
				"api.sample-host.example", 80));
		SimpleRequestCallback<Void> wrapCallback = new SimpleRequestCallback<Void>(mContext) {

			@Override
			public void onResponseSucceed(Response<Void> result) {
				// Any message the server returns is shown even when no callback is set.
				if (!TextUtils.isEmpty(result.message)) {
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
				}

				// Local flag changes, the callback and closing the sheet all happen only when a
				// callback was given. They change the info field, which is the same post every
				// caller passes in.
				if (callback != null) {
					if (type == 6) {
						// The delete notice goes out before the caller hears of the deletion.
						DelContentClick.delContentNotice(info);
						callback.success(info, Opera.delete);
						dialog.dismiss();
					} else if (type == 8 || type == 9) {
						if (type == 8) {
							info.topFlag = 1;
						} else {
							info.topFlag = 0;
						}
						callback.success(info, Opera.top);
						dialog.dismiss();
					} else if (type == 10 || type == 11) {
						if (type == 10) {
							info.highlighted = 1;
						} else {
							info.highlighted = 0;
						}
						callback.success(info, Opera.highlighted);
						dialog.dismiss();
					} else if (type == 12) {
						callback.success(info, Opera.mask);
						dialog.dismiss();
					}
				}
			}
		};
		request.doRequest(req, Void.class, wrapCallback);
	}

	/**
	 * Removes the post from a magazine collection, using the collecting magazine's id when present
	 * and otherwise the post's own magazine id.
	 */
	private void unCollection() {
		Request req = new AuthorizedRequest(mContext, "/juyouqu/collection/del");
		req.addBizParam("postId", info.postId);
		req.addBizParam("mid", info.collectMagazine != null ? info.collectMagazine.mid : info.magazine.mid);
		FinalRequest<Request, Void> request = new FinalRequest<Request, Void>(mContext, new ServerInfo(
				"api.sample-host.example", 80));
		SimpleRequestCallback<Void> wrapCallback = new SimpleRequestCallback<Void>(mContext) {

			@Override
			public void onResponseSucceed(Response<Void> result) {
				if (callback != null) {
					// The sheet is closed before the caller is told, and both are skipped when
					// there is no callback.
					dialog.dismiss();
					callback.success(info, Opera.deleteCollection);
				}
			}
		};
		request.doRequest(req, Void.class, wrapCallback);
	}
}
