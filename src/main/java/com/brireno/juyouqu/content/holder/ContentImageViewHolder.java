/*
 * Shows the images of one feed item inside a row view. fillData picks the image source, either a
 * question's single picture or the post's picture array. fillImage then chooses one of four
 * outcomes: hide the row, show one sized still image, show an animated GIF view, or show a grid of
 * thumbnails. All sizes derive from a third of the screen width. fillImage reads the fields that
 * setupView binds, so binding has to happen before any fill.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.SimpleImageAdapter;
import com.brireno.juyouqu.clickevent.ImageClick;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Photo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ContentImageViewHolder extends BaseViewHolder<NewFriendFeedInfo> {

    @Bind(R.id.single_image_layout)
    public View singleImageLayout;
    @Bind(R.id.image)
    public RoundedImageView image;
    @Bind(R.id.gif)
    public View gifIcon;
    @Bind(R.id.grid_image)
    public GridView gridImage;
    @Bind(R.id.gif_image)
    GifImageView gifImageView;
    private ContentViewHolder mContentViewHolder;

    public ContentImageViewHolder(Activity mActivity, View mView, NewFriendFeedInfo object) {
        super(mActivity, mView, object);
    }

    @Override
    protected void setupView() {
        ButterKnife.bind(this, mView);

    }

    @Override
    public void fillData(NewFriendFeedInfo data) {
        // A question post (contentType 1 with a question) shows only the question picture, wrapped
        // in a one-element list. isQuestion is true, so the contentType 3 check in fillImage does
        // not hide it.
        if (data.contentType == 1 && null != data.question) {
            Photo photo = new Photo();
            photo.name = data.question.picName;
            fillImage(Arrays.asList(photo), true, data.contentType);
        } else {
            // A null picture array becomes a null list, which fillImage treats as nothing to show.
            fillImage(data.pictures == null ? null : Arrays.asList(data.pictures), false, data.contentType);
        }

    }

    /**
     * The row is hidden for a null or empty list, for contentType 3 unless it is a question, and
     * for a single photo with an empty name. Otherwise one photo gets the single-image layout and
     * two or more go into the grid.
     */
    private void fillImage(List<Photo> photoList, boolean isQuestion, int contentType) {
        if (photoList == null || photoList.size() <= 0 || contentType == 3 && !isQuestion) {
            mView.setVisibility(View.GONE);
            return;
        }
        // This is the base cell size: on a 1080-pixel-wide screen it is 360, so a wide single
        // image below becomes 720 pixels.
        int imageWidth = DeviceUtils.getScreenWidth(mActivity) / 3;
        // An earlier fillImage call on this holder may have hidden the row, so it is shown again
        // before the branches below decide.
        mView.setVisibility(View.VISIBLE);
        int picCount = photoList.size();
        if (picCount == 1) {
            if (TextUtils.isEmpty(photoList.get(0).name)) {
                mView.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                gridImage.setVisibility(View.GONE);
                singleImageLayout.setVisibility(View.VISIBLE);
                int height, width;
                // Question pictures ignore the photo's dimensions and are shown as a centred
                // margin_val_200px square, with both GIF views hidden.
                if (isQuestion) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image
                            .getLayoutParams();
                    layoutParams.width = (int) (getDimension(R.dimen.margin_val_200px));
                    layoutParams.height = (int) (getDimension(R.dimen.margin_val_200px));
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    image.setLayoutParams(layoutParams);
                    gifIcon.setVisibility(View.GONE);
                    gifImageView.setVisibility(View.GONE);
                    displayImageWithFullUrl(image, ImageUtils.getFullUrl(photoList.get(0).name));
                } else {
                    // The badge is reset to the GIF icon first, because the long-picture case
                    // below may swap in another badge for non-GIF images.
                    gifIcon.setBackgroundResource(R.drawable.icon_gif);
                    if (photoList.get(0).name.toLowerCase().endsWith(".gif")) {
                        gifIcon.setVisibility(View.VISIBLE);
                    } else {
                        gifIcon.setVisibility(View.GONE);
                    }
                    // Portrait photos get a height of twice the base size. With base 360, a photo
                    // 600 wide by 900 high gives height 720 and width 720*600/900 = 480. A photo
                    // 400 by 1200 is taller than 2.5 times its width, so it is fixed at 540 by 720
                    // and badged as a long picture.
                    if (photoList.get(0).height > photoList.get(0).width) {
                        height = imageWidth * 2;
                        if (photoList.get(0).height > photoList.get(0).width * 2.5) {
                            height = imageWidth * 2;
                            width = (int) (imageWidth * 1.5);
                            if (!photoList.get(0).name.toLowerCase().endsWith(".gif")) {
                                gifIcon.setVisibility(View.VISIBLE);
                                gifIcon.setBackgroundResource(R.drawable.icon_longpic);
                            }
                        } else {
                            width = (int) (((float) height) * photoList.get(0).width / photoList
                                    .get(0).height);
                        }
                    } else {
                        // Landscape and square photos get a width of twice the base size and a
                        // height that keeps their ratio: 800 by 400 at base 360 gives 720 by 360.
                        width = imageWidth * 2;
                        height = (int) (((float) photoList.get(0).height) * width
                                / photoList.get(0).width);
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
                            .getLayoutParams();
                    // Narrow results are widened to the base size without changing the height, and
                    // CENTER_CROP then fills that box. For example, 300 by 700 at base 360
                    // computes width 308, which becomes 360 while the height stays 720.
                    if (width < imageWidth) {
                        width = imageWidth;
                    }
                    params.width = width;
                    params.height = height;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) singleImageLayout
                            .getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setLayoutParams(params);
                    // The GIF view shares the image's parameters, so whichever of the two is shown
                    // fills the same box, and singleImageLayout takes that size too.
                    gifImageView.setLayoutParams(params);
                    singleImageLayout.setLayoutParams(layoutParams);
                    gifImageView.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    // GIF names show the GifImageView on a grey background, loaded through
                    // FinalBitmap, and hide the still image. Other names load the
                    // getSquarePicBySize URL for size 320 into the drawee, which shows a
                    // placeholder meanwhile.
                    if (photoList.get(0).name.endsWith(".gif")) {
                        gifImageView.setBackgroundDrawable(null);
                        gifImageView.setBackgroundColor(Color.parseColor("#dfdfdf"));
                        image.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.VISIBLE);
                        image.setVisibility(View.GONE);
                        FinalBitmap fb = FinalBitmap.create(mActivity);
                        fb.display(gifImageView, ImageUtils.getFullUrl(photoList.get(0).name));
                    } else {
                        GenericDraweeHierarchy hierarchy = image
                                .getHierarchy();
                        hierarchy.setPlaceholderImage(R.drawable.loading_image_bg);// 设置缺省图片
                        image.setHierarchy(hierarchy);
                        image.setBackgroundResource(R.drawable.loading_image_bg);
                        displayImageWithFullUrl(image, getSquarePicBySize(photoList.get(0).name, 320));
                    }

                }
                // Both views open the single photo at index 0 when tapped, each with its own new
                // list.
                image.setOnClickListener(new ImageClick(mActivity, new ArrayList(
                        Arrays.asList(photoList.get(0))), 0));
                gifImageView.setOnClickListener(new ImageClick(mActivity, new ArrayList(
                        Arrays.asList(photoList.get(0))), 0));

            }
        } else {
            singleImageLayout.setVisibility(View.GONE);
            // Four photos make a two-by-two grid whose width is two cells plus one margin_val_10px
            // gap. Any other count of two or more uses three columns across the full width.
            if (picCount == 4) {
                gridImage.setNumColumns(2);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridImage
                        .getLayoutParams();
                layoutParams.width = imageWidth * 2
                        + 1
                        * mActivity.getResources().getDimensionPixelSize(
                        R.dimen.margin_val_10px);
                gridImage.setLayoutParams(layoutParams);
            } else {
                gridImage.setNumColumns(3);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridImage
                        .getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                gridImage.setLayoutParams(layoutParams);
            }
            image.setVisibility(View.GONE);
            gridImage.setVisibility(View.VISIBLE);
            // A new adapter is set on every fill, replacing whatever the grid showed for the
            // previous item.
            SimpleImageAdapter adapter = new SimpleImageAdapter(photoList,
                    mActivity, imageWidth);
            gridImage.setAdapter(adapter);
        }
    }

    /**
     * Resources.getDimension returns pixels as a float, and callers cast the result to int.
     */
    public float getDimension(int id) {
        return mActivity.getResources().getDimension(id);
    }

    protected String getSquarePicBySize(String aName, int size) {
        return ImageUtils.getFullUrl(aName, "square", size);
    }

    /**
     * Downloads a GIF with OkHttp and shows it in the given view. The view's tag holds the call in
     * flight: an earlier call for a different URL is cancelled, and the new call then replaces the
     * tag.
     */
    private void loadGif(final GifImageView mGifTextureView, final String mForumPicUrl) {
        if (mGifTextureView.getTag() != null && mGifTextureView.getTag() instanceof Call) {
            Call call = (Call) mGifTextureView.getTag();
            if (!TextUtils.equals(mForumPicUrl, call.request().url().toString())) {
                call.cancel();
            }
        }
        //将网络gif图片转化为二级制数组
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(mForumPicUrl)
                .build();
        final Call call = okHttpClient.newCall(request);
        mGifTextureView.setTag(call);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status is routed to onFailure, which does nothing, so the view
                // keeps its current drawable.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException(response.message()));
                } else {
                    ResponseBody responseBody = response.body();
                    // The body is read fully on OkHttp's background thread. Only building the
                    // GifDrawable and setting it on the view are posted to the UI thread, since
                    // views may only be touched there.
                    final byte[] bytes = responseBody.bytes();
                    //这里需要在ui线程加载
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                {
                                    final GifDrawable gifDrawable = new GifDrawable(bytes);
                                    mGifTextureView.setImageDrawable(gifDrawable);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });


    }
}
