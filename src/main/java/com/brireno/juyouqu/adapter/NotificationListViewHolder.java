/*
 * Fills one notification row. onInit looks up the row views once, and onFillData then sets the
 * avatar, name and relative time before branching on the item type. Type 1 shows a collected
 * question whose thumbnail is the question picture, the magazine cover or the current user's
 * avatar. Type 2 shows a collected magazine and makes its detail block open the magazine screen.
 * Tapping the avatar runs onClick, which opens the profile of the notification's user.
 */
package com.brireno.juyouqu.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.MagazineDetailActivity;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NotificationDetailVO;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.util.DateTimeUtils;

/** 消息列表 **/
public class NotificationListViewHolder extends QuizUpBaseViewHolder<NotificationDetailVO> {

    private SimpleDraweeView avatarImgView;
    private TextView userNameView;

    private TextView timeTxView;
    private TextView operationTxView;
    /**
     * Captured in onInit, so a reused row can restore the question wording after a magazine row
     * has replaced it.
     */
    private CharSequence defaultOperationText;
    private RelativeLayout detailLayout;
    private SimpleDraweeView questionQuicksShotView;
    private TextView questionUserTxView;
    private TextView questionNameTxView;
    private RelativeLayout challengeLayout;
    private TextView vsUserNameTxView;
    private TextView vsMyNameTxView;
    private TextView vsScoreTxView;
    private Button leftOperationBtn;
    private Button rightOperationBtn;
    private ImageView statusImgView;
    /**
     * Loaded once in the constructor; its nickname fills the detail block, and its avatar is the
     * last thumbnail fallback.
     */
    private UserInfo myInfo;

	public NotificationListViewHolder(
			QuizUpBaseListAdapter<NotificationDetailVO, ? extends QuizUpBaseViewHolder<NotificationDetailVO>> adapter) {
		super(adapter);
		myInfo = BasicDataManager.getMineUserInfo(getActivity());
	}


	/**
	 * Registered only on the avatar. It reads the item bound at click time and passes both the
	 * numeric and the string uid to the profile screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ProfileCenterActivity.class);
		intent.putExtra("uid", getItemData().getUser().uid);
		intent.putExtra("uidStr", getItemData().getUser().uidStr);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Every step in onFillData and the fill methods dereferences these fields, so this lookup has
	 * to happen before any fill.
	 */
	@Override
	protected void onInit(View container) {
        avatarImgView = (SimpleDraweeView) container.findViewById(R.id.message_detail_list_item_avatar);
        userNameView = (TextView) container.findViewById(R.id.message_detail_list_item_name);

        timeTxView = (TextView) container.findViewById(R.id.message_detail_list_item_time);
        operationTxView = (TextView) container.findViewById(R.id.message_detail_list_item_operation);
        // Read before any setText call, so it holds the layout's own wording.
        defaultOperationText = operationTxView.getText();
        detailLayout = (RelativeLayout) container.findViewById(R.id.message_detail_list_item_detail);
        questionQuicksShotView = (SimpleDraweeView) container.findViewById(R.id.message_detail_list_item_icon);
        questionUserTxView = (TextView) container.findViewById(R.id.message_detail_list_item_topic);
        questionNameTxView = (TextView) container.findViewById(R.id.message_detail_list_item_title);

        challengeLayout = (RelativeLayout) container.findViewById(R.id.message_detail_list_item_challenge_detail);
        vsUserNameTxView = (TextView) container.findViewById(R.id.message_detail_list_item_vs_username);
        vsMyNameTxView = (TextView) container.findViewById(R.id.message_detail_list_item_vs_myname);
        vsScoreTxView = (TextView) container.findViewById(R.id.message_detail_list_item_vs_score);

        leftOperationBtn = (Button) container.findViewById(R.id.message_detail_list_item_left_operation);
        rightOperationBtn = (Button) container.findViewById(R.id.message_detail_list_item_right_operation);
        statusImgView = (ImageView) container.findViewById(R.id.message_detail_list_item_status);
	}


	@Override
	protected void onFillData(int position,final NotificationDetailVO itemData) {

        mAdapter.displayImageSmallest(avatarImgView, itemData.getUser().getAvatarName());
        avatarImgView.setOnClickListener(this);

        userNameView.setText(itemData.getUser().getNickName());
        timeTxView.setText(DateTimeUtils.computeHowLongAgo(getActivity(), itemData.getTime()));

        // Types other than 1 and 2 get only the avatar, name and time set above.
        switch (itemData.getType()) {
            case 1: // collected question
                // Thumbnail order for type 1 is the question picture if non-empty, else the
                // magazine cover if a magazine is attached, else the current user's avatar. For
                // example, an empty picUrl and a null magazine give myInfo's avatar.
                if (TextUtils.isEmpty(itemData.getQuestion().picUrl)) {
                    if (itemData.getMagazine()!=null){
                        mAdapter.displayImageSmallest(questionQuicksShotView,itemData.getMagazine().cover);
                    }else{
                        mAdapter.displayImageSmallest(questionQuicksShotView, myInfo.getAvatarName());
                    }
                } else {
                    mAdapter.displayImageSmallest(questionQuicksShotView, itemData.getQuestion().picUrl);
                }
                fillCollectQuestionData(itemData);
                break;
            case 2: // collected magazine
                mAdapter.displayImageSmallest(questionQuicksShotView, itemData.getMagazine().cover);

                fillCollectMagazineData(itemData);
                break;
            default:
                break;
        }
	}

    /**
     * Sets the visibility, listener and text of every shared view, so a recycled row drops
     * whatever a previous type left on it.
     */
    private void fillCollectQuestionData(final NotificationDetailVO itemData) {



        detailLayout.setVisibility(View.VISIBLE);
        // Replaces any listener a magazine row left behind with one that does nothing, so tapping
        // a question detail no longer opens a magazine.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        challengeLayout.setVisibility(View.GONE);
        statusImgView.setVisibility(View.GONE);
        // Undoes the collect-magazine wording that a recycled row may still carry.
        operationTxView.setText(defaultOperationText);
        questionUserTxView.setText(myInfo.getNickName());
        questionNameTxView.setText(itemData.getQuestion().getQuestionName());
    }

    private void fillCollectMagazineData(final  NotificationDetailVO itemData) {
        detailLayout.setVisibility(View.VISIBLE);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attaches the notification's user to the magazine before sending it as the data
                // extra to the detail screen.
                Intent intent = new Intent(getActivity(), MagazineDetailActivity.class);
                MagazineInfo magazineInfo = itemData.getMagazine();
                magazineInfo.user = itemData.getUser();
                intent.putExtra("data", magazineInfo);
                getActivity().startActivity(intent);
            }
        });
        challengeLayout.setVisibility(View.GONE);
        statusImgView.setVisibility(View.GONE);
        // Replaces the layout's default wording, which fillCollectQuestionData restores for
        // question rows.
        operationTxView.setText(getActivity().getString(R.string.notification_collect_magazine));
        questionUserTxView.setText(myInfo.getNickName());
        questionNameTxView.setText(itemData.getMagazine().title);
    }
}
