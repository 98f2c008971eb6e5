/*
 * Lays out the avatars of up to nine group members as a grid of TableRows, sized to fit the width
 * set in this view's layout params. Each call to setAvatarImageList clears and rebuilds the grid,
 * and images are loaded through the host activity's displayImageSquare, so the context must be a
 * QuizUpBaseActivity.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.ui.views.RoundedImageView;

/**
 * 群头像显示
 *
 */
public class GroupAvatarView extends TableLayout {

	public static final int MAX_SIZE = 9;

	private int mAvatarSize = 20;// size of avatar image,width==height

	private int mViewWidth = 70;

	private int mSpaceWidth = 4;

	private UserInfo[] mMemebers;

	private QuizUpBaseActivity<?> mActivity;

	public GroupAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (QuizUpBaseActivity<?>) context;
	}

	public void setSpaceWidth(int spaceWidth) {
		mSpaceWidth = spaceWidth;
	}

	public void setAvatarImageList(UserInfo[] members) {
		this.mMemebers = members;
		initAvatarImageViews();
	}

	private void initAvatarImageViews() {
		removeAllViews();
		// Reset to 4 on every rebuild, replacing any value from setSpaceWidth, then doubled to 8
		// for two columns.
		mSpaceWidth = 4;
		ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
		if (lp != null) {
			// The layout width must be an exact pixel value, since the avatar size is derived from
			// it.
			mViewWidth = lp.width;
		}

		if (mMemebers != null && mMemebers.length > 0) {

			// 定义行
			int row = 0;
			// 一行定义列
			int col = 0;

			// count total size
			int size = mMemebers.length;
			// The grid follows the member count: 1 or 2 gives one row, 3 or 4 gives 2x2, 5 or 6
			// gives two rows of 3, and 7 to 9 gives 3x3. With more than 9, row stays 0 and nothing
			// is drawn. A single member is still sized for two columns by the max below.
			if (size <= 4) { // 最多2行，一行2个
				row = size >= 3 ? 2 : 1;
				col = size == 1 ? 1 : 2;
			} else if (mMemebers.length <= 9) {
				col = 3;
				row = size < 7 ? 2 : 3;
			}

			col = Math.max(col, 2);

			if (col <= 2) {
				mSpaceWidth *= 2;
			}

			int userIndex = 0;
			// Example: a width of 70 with no padding and 2 columns gives 35-pixel avatars.
			mAvatarSize = (mViewWidth - (getPaddingLeft() + getPaddingRight()))
					/ col;
			for (int i = 0; i < row; i++) {
				// 创建新行
				TableRow newRow = new TableRow(getContext());
				// 定义行布局属性，此处FILL_PARENT == MATCH_PARENT
				TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				rowParams.gravity = Gravity.CENTER_HORIZONTAL;
				// 将行加入TableLayout
				addView(newRow, rowParams);
				// 将列数目的组件加入TableRow
				for (int j = userIndex; j < size; j++) {
					// userIndex carries on across rows; with 5 members and 3 columns, row one
					// takes 0 to 2 and breaks at 3, and row two takes 3 and 4 and stops at the end
					// of the array.
					UserInfo info = mMemebers[userIndex];
					RoundedImageView imageView = new RoundedImageView(
							getContext());
					if (col == 2) {
						imageView.setCornerRadius(4.0f);
						imageView.setBorderWidth(2f);
					} else {
						imageView.setCornerRadius(2.0f);
						imageView.setBorderWidth(1f);
					}
					imageView.setBorderColor(Color.WHITE);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					// 定义每个图像列表布局属性
					TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
							mAvatarSize, mAvatarSize);
					cellParams.gravity = Gravity.CENTER_HORIZONTAL;
					newRow.addView(imageView, cellParams);
					if(mActivity != null){
						mActivity.displayImageSquare(
								imageView, info.avatarName);
					}
					userIndex++;
					// 当前行已满，换到下一行
					if (userIndex % col == 0) {
						break;
					}
				}
			}
		}
		
	}

}
