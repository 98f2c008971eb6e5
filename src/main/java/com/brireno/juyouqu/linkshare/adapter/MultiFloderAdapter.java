/*
 * Backs a list of ImageFloder entries, each shown with one reusable row layout. refreshData swaps
 * in the list and redraws. getView loads the cover thumbnail through FrescoUtils as a square sized
 * by the margin_val_100px dimension. For the entry flagged isAll, the name comes from a string
 * resource and the count from LocalImageLoaderManager's full image list instead of the entry's own
 * count.
 */
package com.brireno.juyouqu.linkshare.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.linkshare.data.ImageFloder;
import com.brireno.juyouqu.linkshare.manager.LocalImageLoaderManager;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the photo picker's folder list: cover image, folder name and number of pictures. The
 * "all pictures" entry counts every image found.
 */
public class MultiFloderAdapter extends BaseAdapter {

    private final Activity mActivity;
    /**
     * This list is never null, because refreshData replaces a null list with an empty one.
     * getCount then returns 0 instead of failing.
     */
    private List<ImageFloder> mFloders = new ArrayList<ImageFloder>();

    public MultiFloderAdapter(Activity activity) {
        mActivity = activity;
    }

    public void refreshData(List<ImageFloder> floders) {
        // The given list is kept by reference, so later changes to it show after the next notify.
        mFloders = floders == null ? new ArrayList<ImageFloder>() : floders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFloders.size();
    }

    @Override
    public Object getItem(int position) {
        return mFloders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across refreshData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every field is set again below, so no stale text or
        // cover remains from its previous position.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.multi_floder_item, parent, false);
        }
        ImageFloder floder = mFloders.get(position);
        SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.floder_item_cover);
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.margin_val_100px);
        FrescoUtils.displayLocalImage(floder.getFirstImagePath(), cover, size, size, false);
        TextView name = (TextView) convertView.findViewById(R.id.floder_item_name);
        TextView count = (TextView) convertView.findViewById(R.id.floder_item_count);
        if (floder.isAll()) {
            name.setText(R.string.select_multi_photo_max_floder_txt);
            count.setText(mActivity.getString(R.string.multi_floder_item_count, LocalImageLoaderManager.getInstance().getAllImages().size()));
        } else {
            name.setText(floder.getName());
            count.setText(mActivity.getString(R.string.multi_floder_item_count, floder.getCount()));
        }
        return convertView;
    }
}
