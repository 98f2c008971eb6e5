/*
 * Shows a feed item's praise count and a grid of avatars of the users who praised it. fillData
 * writes the count and installs a new UserHeadAdapter sized from the grid's width. The adapter
 * reads the holder's data field directly, so its count and cells follow whatever data holds when
 * the grid asks for them. Tapping the count opens PraiseUserListActivity for the post, but only
 * when at least one praising user is present.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.PraiseUserListActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;

public class PraiseViewHolder extends BaseViewHolder<NewFriendFeedInfo> {

    @Bind(R.id.grid_view)
    TopicFullGridView mGridView;
    @Bind(R.id.praise_count_tv)
    TextView mCountTV;

    public PraiseViewHolder(Activity activity, View rootView, NewFriendFeedInfo data) {
        super(activity, rootView, data);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);
    }

    @Override
    protected void fillData(NewFriendFeedInfo data) {
        mCountTV.setText("" + data.upCount);
        // getMeasuredWidth() is 0 before the first measure pass; the screen width stands in then.
        mGridView.setAdapter(new UserHeadAdapter(mGridView.getMeasuredWidth() > 0 ? mGridView.getMeasuredWidth() : DeviceUtils.getScreenWidth(mActivity)));
    }

    @OnClick(R.id.praise_count_tv)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.praise_count_tv:
                // With no praising users, the tap does nothing.
                if (data.upUsers != null && data.upUsers.length > 0) {
                    Intent intent = new Intent(mActivity, PraiseUserListActivity.class);
                    intent.putExtra("key_post_id", data.postId);
                    mActivity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lays out the avatar cells from the width it is given; getCount returns 0 for a null upUsers,
     * so getItem and getView are not asked for anything then.
     */
    class UserHeadAdapter extends BaseAdapter {
        int width;

        public UserHeadAdapter(int width) {
            this.width = width;
            Log.d("devtag", "----------->width:" + width);
        }

        @Override
        public int getCount() {
            return data.upUsers != null ? data.upUsers.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.upUsers[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the two views of one cell so reused cells skip the lookups.
         */
        class ViewHolder {
            @Bind(R.id.image_view)
            RoundedImageView imageView;
            @Bind(R.id.select_iv)
            ImageView selectedView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with a null parent drops the layout params of the XML root, which is
                // why explicit AbsListView params are set just below.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.multi_photo_item_layout, null);
                int mImageThumbSpacing = mActivity.getResources().getDimensionPixelSize(
                        R.dimen.margin_val_10px);
                // Sizes square cells to fit seven per width, minus spacing; for example, width 700
                // and spacing 10 give 700 / 7 - 10 = 90 px per side.
                convertView.setLayoutParams(new AbsListView.LayoutParams(width / 7 - mImageThumbSpacing, width / 7 - mImageThumbSpacing));
                holder = new ViewHolder();
                ButterKnife.bind(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset on every call, so a reused cell never shows the selection marker.
            holder.selectedView.setVisibility(View.GONE);
            // Loads avatarName with the smallest image variant; the cell count comes from the same
            // upUsers array.
            displayImageSmallest(holder.imageView, data.upUsers[position].avatarName);
            return convertView;
        }
    }
}
