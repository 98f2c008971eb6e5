/*
 * Holds the views of a question card. These are nested content and photo holders created at
 * construction, their container views, the description block, the empty-description block with its
 * two text views, and the best-answer row with its avatar, nickname, texts and link views. Every
 * view field here is located through a ViewById id.
 */
package com.brireno.juyouqu.viewholder.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;
import com.brireno.ui.views.RoundedImageView;

public class QuestionItem {
	public ContentItem contentItem = new ContentItem();
	public PhotoItem photoItem = new PhotoItem();

	@ViewById(id = R.id.content_item_layout)
	public View contentItemView;

	@ViewById(id = R.id.photo_item_layout)
	public View photoItemView;

	@ViewById(id = R.id.question_card_des_layout)
	public View desLayout;

	/**
	 * answerLayout is typed as LinearLayout rather than View, so callers can use LinearLayout
	 * methods on it, such as adding child views.
	 */
	@ViewById(id = R.id.question_answer_layout)
	public LinearLayout answerLayout;

	// 写简介
	@ViewById(id = R.id.question_card_empty_des_layout)
	public View writeDesLayout;

	@ViewById(id = R.id.question_card_empty_des_baidu)
	public TextView baidu;

	@ViewById(id = R.id.question_card_empty_des_write_des)
	public TextView writeView;

	// 问题简介
	@ViewById(id = R.id.question_card_des_title)
	public TextView desTitle;

	@ViewById(id = R.id.question_card_des_best_img)
	public ImageView desBestImage;

	// 最佳答案栏
	@ViewById(id = R.id.best_des_user_avatar)
	public RoundedImageView bestUserAvatar;

	@ViewById(id = R.id.best_des_user_nickname)
	public TextView bestUserNickName;

	@ViewById(id = R.id.best_des_good)
	public TextView bestGood;

	@ViewById(id = R.id.best_des_content)
	public TextView bestContent;

	@ViewById(id = R.id.best_des_link_layout)
	public View bestLinkLayout;

	@ViewById(id = R.id.best_des_home_link)
	public TextView bestHomeLink;

	@ViewById(id = R.id.best_des_link)
	public TextView bestLink;
}
