/*
 * Offers invite buttons for WeChat, the WeChat timeline, QQ and Qzone. onCreateView wires all four
 * to onClick, which returns at once for the two WeChat buttons. For QQ or Qzone it builds a share
 * Bundle: the app name as title, an invite text carrying the user's nickname, and fixed image and
 * target links. It then hands that Bundle to ShareManager. onResponseSucceed does nothing beyond a
 * visibility check.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.ShareManager;
import com.brireno.log.Logger;
import com.brireno.net.Response;

public class FriendsAtOtherFragment extends QuizUpBaseFragment<Void> implements View.OnClickListener {

    private LinearLayout mInviteWeChatView;
    private LinearLayout mInviteWeChatTimeLineView;
    private LinearLayout mInviteQQView;
    private LinearLayout mInviteQzoneView;
    private Logger LOG = Logger.getLogger(FriendsAtOtherFragment.class);

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.friends_in_other, null);
        mInviteWeChatView = (LinearLayout) mRootView.findViewById(R.id.friend_invite_wechat);
        mInviteWeChatTimeLineView = (LinearLayout) mRootView.findViewById(R.id.friend_invite_wechattimeline);
        mInviteQQView = (LinearLayout) mRootView.findViewById(R.id.friend_invite_qq);
        mInviteQzoneView = (LinearLayout) mRootView.findViewById(R.id.friend_invite_qzone);

        mInviteWeChatView.setOnClickListener(this);
        mInviteWeChatTimeLineView.setOnClickListener(this);
        mInviteQQView.setOnClickListener(this);
        mInviteQzoneView.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume rather than once when the view is built.
        mRootView.setBackgroundColor(getResources().getColor(R.color.friends_other_bg_green));      
    }

    @Override
    public void onClick(View v) {

        // At most one flag is set per tap; a view matching none of the four buttons leaves both
        // false, and nothing happens.
        boolean share_qq = false;
        boolean share_qzone = false;

        // 微信邀请在此不做处理
        if (v == mInviteWeChatView || v == mInviteWeChatTimeLineView) {
            return;
        } else if (v == mInviteQQView) {
            share_qq = true;
        } else if (v == mInviteQzoneView) {
            share_qzone = true;
        }

        if (share_qq || share_qzone) {

            String nickName = BasicDataManager.getMineUserInfo(getActivity()).nickName;
            // The invite_text resource is formatted with the current user's nickname as its single
            // argument.
            String description = getActivity().getResources().getString(R.string.invite_text, nickName);
            String title = getResources().getString(R.string.app_name);
            String imageUrl = "http://pic.quizapp.example/aeacbfecc5bcda441924a95c41355e39_100000000.png";
            String targetUrl = "http://h5.quizapp.example/invite/person";
            Bundle params = new Bundle();
            // These keys and values are built here and passed as they are to ShareManager.
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageUrl);
            params.putString("summary", description);

            // The boolean picks the target: true for QQ, false for Qzone. Both calls pass
            // ShareManager.NONE and a null last argument.
            if (share_qq) {
                ShareManager.shareToQqOrZone(getActivity(), true, ShareManager.NONE, params, null);
            } else {
                ShareManager.shareToQqOrZone(getActivity(), false, ShareManager.NONE, params, null);
            }

        }
    }

    @Override
    public boolean isNeedUmengStatistic() {
        return false;
    }

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(R.string.friend);
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
        if (!isVisible()) {
            return;
        }

    }

}
