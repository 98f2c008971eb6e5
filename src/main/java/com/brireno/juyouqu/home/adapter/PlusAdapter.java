/*
 * BaseAdapter over a caller-supplied topic list plus one fixed extra cell at the end. That cell is
 * a private Topic recognised by identity rather than by tid. The highlighted cell is held as a
 * position, and setting it, directly or through refreshData, redraws the grid. Clicks are bound on
 * each getView call, so a recycled row always acts for the position it currently shows.
 */
package com.brireno.juyouqu.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.ui.SquareImageView;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.ImageUtils;

import java.util.List;

/**
 * Topic grid of the publish screen: the given topics, then a "更多" cell (tid -1). The current
 * topic's name is highlighted; a tap on a topic makes it current, and every tap is reported to the
 * PlusAdapterClickListener.
 */
public class PlusAdapter extends BaseAdapter {

    public interface PlusAdapterClickListener {
        void onItemClick(Topic topic);
    }

    private final Activity mActivity;
    /**
     * Sentinel for the last cell; it is compared with ==, so a real topic that happens to have tid
     * -1 is never mistaken for it.
     */
    private final Topic mMoreTopic = new Topic();
    private List<Topic> mTopics;
    /**
     * Starts at 0, so the first topic is highlighted until a tap or setCurrPosition moves it.
     */
    private int mCurrPosition;
    private PlusAdapterClickListener mListener;

    public PlusAdapter(Activity activity, List<Topic> topics) {
        mActivity = activity;
        mTopics = topics;
        mMoreTopic.tid = -1;
        mMoreTopic.name = "更多";
    }

    public void setPlusAdapterClickListener(PlusAdapterClickListener listener) {
        mListener = listener;
    }

    public void setCurrPosition(int position) {
        mCurrPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The caller puts the chosen topic first, so it becomes the current one.
     */
    public void refreshData(List<Topic> topics) {
        mTopics = topics;
        setCurrPosition(0);
    }

    @Override
    public int getCount() {
        // One more than the list; with 3 topics the count is 4 and position 3 is the extra cell.
        return mTopics.size() + 1;
    }

    @Override
    public Topic getItem(int position) {
        return position < mTopics.size() ? mTopics.get(position) : mMoreTopic;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.square_topic_gridview_item_layout, parent, false);
            // Hidden once when the view is inflated; recycled views keep it hidden.
            convertView.findViewById(R.id.image_cover).setVisibility(View.GONE);
        }
        final Topic topic = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.gridview_item_name_tv);
        SquareImageView image = (SquareImageView) convertView.findViewById(R.id.image);
        name.setText(topic.name);
        name.setTextColor(mActivity.getResources().getColor(position == mCurrPosition ? R.color.red : R.color.color_val_444444));
        if (topic == mMoreTopic) {
            FrescoUtils.displayResourceImage(R.drawable.icon_discovery_add, image);
        } else {
            ImageUtils.displayTopicPic(mActivity, image, topic.iconUrl);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the extra cell leaves the highlight where it was, but the tap is still
                // reported.
                if (topic != mMoreTopic) {
                    setCurrPosition(position);
                }
                if (mListener != null) {
                    mListener.onItemClick(topic);
                }
            }
        });
        return convertView;
    }
}
