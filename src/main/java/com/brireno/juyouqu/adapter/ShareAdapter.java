/*
 * Adapts a list of ShareDataModel to share-target cells, inflating share_adapter_item only when no
 * recycled view is passed in. Each bind sets the item's icon resource and name and puts the item's
 * own click listener on the whole cell. What a tap does therefore lives in the model list the
 * caller builds.
 */
package com.brireno.juyouqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.ShareDataModel;

import java.util.List;

/**
 * Grid of share targets: icon and name per item; a tap runs the item's mOnClickListener.
 */
public class ShareAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ShareDataModel> mData;

    public ShareAdapter(Context context, List<ShareDataModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ShareDataModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.share_adapter_item, parent, false);
        }
        ShareDataModel model = getItem(position);
        ((ImageView) convertView.findViewById(R.id.share_item_icon)).setImageResource(model.resId);
        ((TextView) convertView.findViewById(R.id.share_item_name)).setText(model.name);
        // Set on every bind, so a recycled cell drops the listener of its old item; a null
        // listener leaves the cell with no tap action.
        convertView.setOnClickListener(model.mOnClickListener);
        return convertView;
    }
}
