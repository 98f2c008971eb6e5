/*
 * Builds the add-friend screen: it inflates a layout of tappable rows, shows the signed-in user's
 * code line, and sends every tap through one click handler. The search, contact and weibo rows
 * open other activities, with an extra that selects which list to show. The WeChat chat, WeChat
 * timeline, QQ and Qzone rows build an invite from the same title, text and link helpers and hand
 * it to ShareManager. The two QR rows either show the user's own code dialog or start the scanner
 * for a result. Every branch reads the current user from BasicDataManager at click time, so the
 * share branches do nothing until a user has been saved.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.FriendsActivity;
import com.brireno.juyouqu.FriendsAtAppActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.ShareManager;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.dialog.MyQrCodeDialog;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.zxing.CaptureActivity;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class FriendsFragment extends QuizUpBaseFragment<Void> implements View.OnClickListener{
	private Logger LOG = Logger.getLogger(FriendsFragment.class);
	LinearLayout mSearchView;
	LinearLayout mContactView;
	LinearLayout mWeiboView;
	LinearLayout mWeixinView;
	LinearLayout mTimelineView;
	LinearLayout mQQView;
	LinearLayout mQzoneView;
	TextView mMyQuQuTV;
	View mQRCodeView;
	LinearLayout mAdddQRCodeView;
	private View mRootView;
	
	public FriendsFragment() {
	}
	@Override
	public void onResponseSucceed(Response<Void> result) {
		
	}

	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.add_friend);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root returns the bare layout tree; the fragment framework attaches
		// the returned view to its container itself.
		mRootView = inflater.inflate(R.layout.friends, null);
		mSearchView = (LinearLayout)mRootView.findViewById(R.id.friends_search_view);
		mContactView = (LinearLayout)mRootView.findViewById(R.id.contact_friends_view);
		mWeiboView = (LinearLayout)mRootView.findViewById(R.id.weibo_friends_view);
		mWeixinView = (LinearLayout)mRootView.findViewById(R.id.weixin_friends_view);
		mTimelineView = (LinearLayout)mRootView.findViewById(R.id.moment_friends_view);
		mQQView = (LinearLayout)mRootView.findViewById(R.id.qq_friends_view);
		mQzoneView = (LinearLayout)mRootView.findViewById(R.id.qzone_friends_view);
		mMyQuQuTV = (TextView)mRootView.findViewById(R.id.my_ququ_code);
		mQRCodeView = mRootView.findViewById(R.id.my_qr_code);
		mAdddQRCodeView = (LinearLayout)mRootView.findViewById(R.id.add_qrcode_view);
		
        // The saved user can be null before a login has stored one; in that case the code line is
        // blanked instead of formatted.
        UserInfo mine = BasicDataManager.getMineUserInfo(getActivity());
        if (mine != null) {
            // The format resource's placeholder receives dadaId, so the label reads the resource
            // text with the user's id filled in.
            mMyQuQuTV.setText(String.format(getString(R.string.my_ququ_code), mine.dadaId));
        } else {
        	mMyQuQuTV.setText("");
        }
        
        mSearchView.setOnClickListener(this);
        mContactView.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        mWeixinView.setOnClickListener(this);
        mTimelineView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mQzoneView.setOnClickListener(this);
        mQRCodeView.setOnClickListener(this);
        mAdddQRCodeView.setOnClickListener(this);
		
		return mRootView;
	}

	
	

	@Override
	public void onSlidingMenuScrollCompleted() {
		super.onSlidingMenuScrollCompleted();
	}
	@Override
    public void onResume() {
        super.onResume();
    }
	@Override
	public void onClick(View v) {
		// Each clickable view is matched against exactly one branch, so the order of the checks
		// does not change which action runs.
		if (v.equals(mSearchView)) {
			Intent intent = new Intent(getActivity(), FriendsAtAppActivity.class);
			// A uid of 0 together with FRIEND_SERACH tells the opened screen to run as a search
			// list, not as some user's friend list.
			intent.putExtra("uid", 0);
			intent.putExtra("friend_list_type", FriendsAtAppFragment.FRIEND_SERACH);
			getActivity().startActivity(intent);
		} else if (v.equals(mContactView)){
			Intent intent = new Intent(getActivity(), FriendsActivity.class);
			intent.putExtra("friend_type", FriendsActivity.FRIEND_AT_CONTACT);
			getActivity().startActivity(intent);
		} else if (v.equals(mWeiboView)) {
			Intent intent = new Intent(getActivity(), FriendsActivity.class);
			intent.putExtra("friend_type", FriendsActivity.FRIEND_AT_WEIBO);
			getActivity().startActivity(intent);
		} else if (v.equals(mWeixinView)) {
			WXMediaMessage msg = new WXMediaMessage();
			WXWebpageObject webObj = new WXWebpageObject();
			webObj.webpageUrl = getInviteUrl();
			UserInfo user = BasicDataManager.getMineUserInfo(getActivity());
			// With no saved user the tap is ignored silently; the message objects built just above
			// are simply dropped.
			if (user == null) {
				return;
			}
			msg.description = getInviteContent();
			msg.title = getInviteTitle();
			msg.mediaObject = webObj;
			ImageUtils imageutil = new ImageUtils();
			// The thumbnail is taken first from the cached 160-pixel head picture; when that gives
			// no bitmap, the app logo drawable is used instead.
			CacheBitmap cacheBitmap = imageutil.getCacheBitmap(getActivity(), user.getHeadPic160());
			Bitmap b = null;
			if (cacheBitmap != null && cacheBitmap.getBitmap()!=null) {
				b = cacheBitmap.getBitmap();
			}
			
			if (b == null) {
				BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
						R.drawable.logo);
				if (bd != null && bd.getBitmap()!=null) {
					b = bd.getBitmap();
				}
			}
			// b can still be null here if neither the cache nor the logo resource produced a
			// bitmap.
			msg.setThumbImage(b);
			
			ShareManager.shareToWechat(getActivity(), null, ShareManager.TYPE_INVITE_WEIXIN, msg);
			
			// The cache entry is closed only after setThumbImage and the share call have used its
			// bitmap.
			if(cacheBitmap != null) {
				cacheBitmap.close();
			}
		} else if (v.equals(mTimelineView)) {
			// Same steps as the chat branch above, but it uses the timeline share call and the
			// timeline invite type.
			WXMediaMessage msg = new WXMediaMessage();
			WXWebpageObject webObj = new WXWebpageObject();
			webObj.webpageUrl = getInviteUrl();
			UserInfo user = BasicDataManager.getMineUserInfo(getActivity());
			if (user == null) {
				return;
			}
			
			msg.description = getInviteContent();
			msg.title = getInviteTitle();
			msg.mediaObject = webObj;
			ImageUtils imageutil = new ImageUtils();
			CacheBitmap cacheBitmap = imageutil.getCacheBitmap(getActivity(), user.getHeadPic160());
			Bitmap b = null;
			if (cacheBitmap != null && cacheBitmap.getBitmap()!=null) {
				b = cacheBitmap.getBitmap();
			}
			if (b == null) {
				BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
						R.drawable.logo);
				if (bd != null && bd.getBitmap()!=null) {
					b = bd.getBitmap();
				}
			}
			msg.setThumbImage(b);
			ShareManager.shareToWechatTimeline(getActivity(), null, ShareManager.TYPE_INVITE_WEIXIN_TIMELINE, msg);
			
			if(cacheBitmap != null) {
				cacheBitmap.close();
			}
		} else if (v.equals(mQQView) || v.equals(mQzoneView)) {
			UserInfo user = BasicDataManager.getMineUserInfo(getActivity());
			if (user == null) {
				return;
			}
            String inviteUrl = getInviteUrl();
            String inviteText = getInviteContent();
            String appName = getInviteTitle();
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", appName);
            params.putString("targetUrl", inviteUrl);
            // Unlike the WeChat branches, no bitmap is loaded here; the head picture goes in as a
            // URL string.
            params.putString("imageUrl", user.getHeadPic160());
            params.putString("summary", inviteText);
            if (v == mQQView) {
            	ShareManager.shareToQqOrZone(getActivity(), true, ShareManager.NONE, params, null);
            } else if (v == mQzoneView) {
            	ShareManager.shareToQqOrZone(getActivity(), false, ShareManager.NONE, params, null);
            }
		} else if (v.equals(mQRCodeView)) {
			MyQrCodeDialog myQrCodeDialog = new MyQrCodeDialog();
			myQrCodeDialog.showDialog(getActivity(), BasicDataManager.getMineUserInfo(getActivity()));
		} else if (v.equals(mAdddQRCodeView)) {
			Intent intent = new Intent(getActivity(),CaptureActivity.class);
			// The scan is started on the host activity, so its result arrives in that activity's
			// onActivityResult under REQUEST_QR_CODE, not in this fragment.
			getActivity().startActivityForResult(intent, RequestCodeUtils.REQUEST_QR_CODE);
		}
	}

	/**
	 * A fixed title shared by all four share branches.
	 */
	private String getInviteTitle() {
		return "推荐应用“聚友趣”给你";
	}
	
	/**
	 * Reads the user again instead of taking it as a parameter; every caller has already returned
	 * when the user is null, so this is reached only with a saved user.
	 */
	private String getInviteContent() {
		UserInfo user = BasicDataManager.getMineUserInfo(getActivity());
		return "下载聚友趣，搜索“" + user.nickName
				+ "”，加我为好友，一起分享兴趣爱好！";
	}
	
	private String getInviteUrl() {
		return "http://h5.invite-app.example/";
	}
	
}
