/*
 * Builds a magazine card by inflating magazine_item_view into this RelativeLayout, binding the
 * annotated child views and filling them from a MagazineInfo in setMagazineInfo. The pageType
 * argument chooses between a follow button for PAGE_TYPE_FOLLOW and an author row for any other
 * value. The share flag, which has to be set before setMagazineInfo runs, then hides both and
 * enlarges the text. When the signed-in user owns the magazine, the follow controls are hidden and
 * the two count rows open the follower and content screens through onClick, using the mid stored
 * by the last setMagazineInfo call.
 */
package com.brireno.juyouqu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.MagazineContentSortActivity;
import com.brireno.juyouqu.MagazineFocusUserActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.ViewInjector;

public class MagazineView extends RelativeLayout implements View.OnClickListener{

	@ViewById(id = R.id.magazine_cover_layout)
	RelativeLayout magazineCoverLayout;
	
	@ViewById(id = R.id.topic_img)
	RoundedImageView topicImg;
	
	@ViewById(id = R.id.topic_layout)
	View topicLayout;
	
	@ViewById(id = R.id.topic_name)
	TextView topicName;
	
	@ViewById(id = R.id.follow_layout)
	View followLayout;
	
	@ViewById(id = R.id.user_info_layout)
	View userInfoLayout;
	
	@ViewById(id = R.id.image)
	SimpleDraweeView image;

	@ViewById(id = R.id.magazine_title)
	TextView magazineTitle;
	
	@ViewById(id = R.id.magazine_collec_count)
	TextView magazineCollecCount;
	
	@ViewById(id = R.id.follow)
	TextView follow;
	
	@ViewById(id = R.id.magazine_count)
	TextView magazineCount;
	
	@ViewById(id = R.id.user_avatar)
	RoundedImageView userAvatar;
	@ViewById(id = R.id.user_name)
	TextView userName;

	@ViewById(id = R.id.level_txt)
	TextView levelTxt;
	
	@ViewById(id = R.id.magazine_item_view_layout)
	RelativeLayout magazineLayout;
	@ViewById(id = R.id.magazine_follow_count_layout)
	View followCountLayout;
	@ViewById(id = R.id.magazine_content_count_layout)
	View contentCountLayout;
	
	/**
	 * These are not final, so callers compare against their current values; setMagazineInfo treats
	 * every pageType other than PAGE_TYPE_FOLLOW as the user page.
	 */
	public static int PAGE_TYPE_FOLLOW = 0;
	public static int PAGE_TYPE_USER = 1;
	
	private MagazineInfo info;
	private Drawable mFollowDrawableLeft;
	private Bitmap loadingBitmap;
	private Context context;

	@ViewById(id = R.id.magazine_data_layout)
	View magazineDataLayout;

	/**
	 * Read only inside setMagazineInfo, so setShareLayout changes nothing on a card until
	 * setMagazineInfo is called again.
	 */
	private boolean shareLayout;
	
	public MagazineView(Context context) {
		super(context);
		shareLayout = false;
		this.context = context;
		init();
	}

	public MagazineView(Context context , AttributeSet attrs) {
		super(context,attrs);
		shareLayout = false;
		this.context = context;
		init();
	}
	
	public MagazineView(Context context , AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		shareLayout = false;
		this.context = context;
		init();
	}
	
	/**
	 * The context is cast to Activity to reach its inflater, so every constructor needs an
	 * Activity context or this throws ClassCastException. The annotated fields stay null until the
	 * injection step below has run on the inflated child.
	 */
	private void init(){
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.magazine_item_view, null);
		addView(view);
		ViewInjector.initInjectedView(this, view);
		loadingBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_magazine_default)).getBitmap();
		mFollowDrawableLeft = getResources().getDrawable(
				R.drawable.icon_follow_magazine);
		// Bounds are set by hand because setCompoundDrawables draws a drawable at its own bounds;
		// without them the follow icon would have zero size.
		mFollowDrawableLeft.setBounds(0, 0,
				mFollowDrawableLeft.getMinimumWidth(),
				mFollowDrawableLeft.getMinimumHeight());
	}

	/**
	 * Sets the cover's height, not its width, to the passed value, so passing the card width makes
	 * the cover as tall as the card is wide; for example, 300 gives a cover 300 pixels tall.
	 */
	public void setWidth(int width) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magazineCoverLayout.getLayoutParams();
		lp.height = width;
		magazineCoverLayout.setLayoutParams(lp);
	}

	public void setMagazineInfo(MagazineInfo magazineInfo,OnClickListener focusCallback, int pageType){
		this.info = magazineInfo;
		FrescoUtils.displayImage(ImageUtils.getFullUrl(magazineInfo.cover, "width", 320), image);
		Topic topic = BasicDataManager.getTopic(getContext(), magazineInfo.tid);
		if (topic != null) {
			ImageUtils.displayTopicPic(context, topicImg, topic.iconUrl);
			topicName.setText(topic.name);
		}
		magazineTitle.setText(magazineInfo.title);
		// The count is turned into a String first because setText(int) would read the number as a
		// string resource id.
		magazineCollecCount.setText(magazineInfo.collectCount + "");
		magazineCount.setText(magazineInfo.questionCount + "");
		
		if (PAGE_TYPE_FOLLOW == pageType) {
			userInfoLayout.setVisibility(View.GONE);
			if (magazineInfo.followFlag == 0) {
				follow.setText("关注");
				follow.setCompoundDrawables(mFollowDrawableLeft, null, null,null);
				follow.setCompoundDrawablePadding(5);
				follow.setTextColor(getResources().getColor(R.color.profile_magazine_view_follow_color));
			}else {
				follow.setText("取消关注");
				follow.setCompoundDrawables(null, null, null, null);
				follow.setCompoundDrawablePadding(5);
				follow.setTextColor(getResources().getColor(R.color.profile_magazine_view_unfollow_color));
			}
			
			// Compares the author's uid with the signed-in user's uid, fetching that user twice. A
			// null author or a null current user counts as not owning the magazine, so the follow
			// controls stay visible.
			if(magazineInfo.user != null && BasicDataManager.getMineUserInfo(getContext()) != null && magazineInfo.user.uid == BasicDataManager.getMineUserInfo(getContext()).uid){
				follow.setVisibility(View.GONE);
				followLayout.setVisibility(View.GONE);
			}else{
				follow.setVisibility(View.VISIBLE);
				followLayout.setVisibility(View.VISIBLE);
			}
			// Both the label and its container forward taps to the caller's callback, which
			// decides what following or unfollowing does.
			follow.setOnClickListener(focusCallback);
			followLayout.setOnClickListener(focusCallback);
		} else {
			followLayout.setVisibility(View.GONE);
			if (magazineInfo.user != null) {
				userInfoLayout.setVisibility(View.VISIBLE);
				QuizUpApplication.getInstance().display(userAvatar, ImageUtils.getFullUrl(magazineInfo.user.avatarName, "width", 120));
				userName.setText(magazineInfo.user.nickName);
				levelTxt.setText("Lv" + magazineInfo.level);
			} else {
				userInfoLayout.setVisibility(View.GONE);
			}
		}
		
		UserInfo mUser = BasicDataManager.getMineUserInfo(getContext());
		// Only the owner may open the count screens; the null checks make a missing user on either
		// side fall through to the non-clickable branch.
		if (mUser != null && magazineInfo != null && magazineInfo.user != null && mUser.uid == magazineInfo.user.uid) {
			contentCountLayout.setOnClickListener(this);
			followCountLayout.setOnClickListener(this);
		} else {
			// setOnClickListener(null) still marks a view clickable, so setClickable(false) has to
			// come after it, or the rows would keep consuming taps with no action.
			contentCountLayout.setOnClickListener(null);
			followCountLayout.setOnClickListener(null);
			contentCountLayout.setClickable(false);
			followCountLayout.setClickable(false);
		}
		
		// Runs last so that it overrides the visibility chosen by the page-type branches above.
		if (shareLayout) {
			followLayout.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.GONE);
			// getDimension already returns pixels, so the size is given in COMPLEX_UNIT_PX to
			// avoid scaling it a second time.
			magazineTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_30pt));
			magazineCollecCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_26pt));
			magazineCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_26pt));
			topicName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_30pt));
			// The cast assumes the data block and the title sit inside a LinearLayout in
			// magazine_item_view.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) magazineDataLayout.getLayoutParams();
			lp.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_val_28px);
			magazineDataLayout.setLayoutParams(lp);
			
			LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) magazineTitle.getLayoutParams();
			titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_val_28px);
			magazineTitle.setLayoutParams(titleParams);
		}
	}

	/**
	 * Edits the left margin on the inner layout's existing RelativeLayout params object in place.
	 */
	public void setLayoutLeft(int left){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magazineLayout.getLayoutParams();
		params.leftMargin = left;
	}
	
	public void setLayoutRight(int right){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magazineLayout.getLayoutParams();
		params.rightMargin = right;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.magazine_follow_count_layout:
			Intent intent = new Intent(getContext() , MagazineFocusUserActivity.class);
			intent.putExtra("magazine_mid", info.mid);
			getContext().startActivity(intent);
			break;
		case R.id.magazine_content_count_layout:
			Intent contentIntent = new Intent(getContext() , MagazineContentSortActivity.class);
			contentIntent.putExtra("magazine_mid", info.mid);
			getContext().startActivity(contentIntent);
			break;

		default:
			break;
		}
	}

	public void setShareLayout(boolean b) {
		shareLayout = b;
	}

}
