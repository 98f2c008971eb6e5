/*
 * Opens the full-screen image pager at a given start index. Each Photo is wrapped in a
 * Photo4Parcelable so the list can travel in the Intent.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brireno.juyouqu.ImageViewPagerActivity;
import com.brireno.juyouqu.data.Photo;
import com.brireno.juyouqu.data.Photo4Parcelable;

import java.util.ArrayList;

/**
 * <pre>
 * 图片点击操作
 *</pre>
 */
public class ImageClick implements View.OnClickListener {
    private ArrayList<Photo> picList;
    private int index;
    private Context mContext;

    public ImageClick(Context context, ArrayList<Photo> pics, int index) {
        this.picList = pics;
        this.index = index;
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
        ArrayList<Photo4Parcelable> parcelLink = new ArrayList<Photo4Parcelable>();
        // A null or empty list still launches the pager, with an empty image list.
        if (picList != null && picList.size() > 0) {
            for (Photo photo : picList) {
                Photo4Parcelable parcelable = new Photo4Parcelable(photo);
                parcelLink.add(parcelable);
            }
        }
        intent.putParcelableArrayListExtra("key_image_list", parcelLink);
        // The index is passed unchecked; with three photos, for example, an index of 5 reaches the
        // pager as-is.
        intent.putExtra("key_cur_index", index);
        mContext.startActivity(intent);
    }
}
