/*
 * Adapts a list of TopicCategory to grid cells, reusing the square topic grid item layout with its
 * cover image hidden. Cells are inflated once and then recycled. Each bind sets the name text and
 * loads iconUrl through ImageUtils.
 */
package com.brireno.juyouqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.ui.SquareImageView;
import com.brireno.juyouqu.utils.ImageUtils;

import java.util.List;

/**
 * Grid of topic categories: icon and name per category; getItem returns the TopicCategory.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<TopicCategory> mData;

    public CategoryGridAdapter(Context context, List<TopicCategory> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem does not check for null, but it is only reached
        // through getView, which runs only when the count is above zero.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public TopicCategory getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.square_topic_gridview_item_layout, parent, false);
            // The cover is hidden only when the cell is inflated; recycled cells stay hidden
            // because nothing in this adapter shows the cover again.
            convertView.findViewById(R.id.image_cover).setVisibility(View.GONE);
        }
        TopicCategory category = getItem(position);
        ((TextView) convertView.findViewById(R.id.gridview_item_name_tv)).setText(category.name);
        ImageUtils.displayTopicPic(mContext, (SquareImageView) convertView.findViewById(R.id.image), category.iconUrl);
        return convertView;
    }
}
