/*
 * Fetches a list of banners from the server and shows them as rounded image pages in a circular,
 * auto-scrolling pager with one indicator dot per banner. onCreateView hides the root and then
 * either reuses banners it already has or calls requestData. The response handler stores the array
 * and builds the pager, or removes the fragment if the list is empty. onPause and onResume stop
 * and start the auto-scroll only when there is more than one banner. onResume also applies the
 * stored background colour and margins. The public setters only store their values unless the view
 * is visible, so they can be called before the view exists.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.WebViewActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.data.Banner;
import com.brireno.juyouqu.misc.UmengUtils;
import com.brireno.juyouqu.ui.TabView;
import com.brireno.juyouqu.ui.TabViewAdapter;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.ui.adapter.MPagerAdapter;
import com.brireno.ui.views.BannerViewPager;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;

import java.util.ArrayList;

public class BannerFragment extends QuizUpBaseFragment<Banner[]> implements
        OnClickListener {

    public static boolean isShowEnable = true;

    private final Logger LOG = Logger.getLogger(BannerFragment.class);

    private View mRootView;

    LinearLayout pagerLayout;
    LinearLayout pagerIndicator;

    private BannerViewPager bannerViewPager;
    private Banner[] mBannerData;
    /**
     * One page view per banner; its size maps circular pager positions back to banner indexes.
     */
    private ArrayList<View> bannerViews = new ArrayList<View>();
    /**
     * Auto-scroll interval for multi-banner pagers, in the same unit as the one-day value used for
     * a single banner.
     */
    private int durCount = 4000;
    /**
     * Index of the dot currently marked selected; onPageSelected clears it before marking the new
     * one.
     */
    private int currentPage = 0;

    private TabView indicatorTabView;
    /**
     * One flag per banner; only the entry at currentPage is true.
     */
    private ArrayList<Boolean> indicatorItems;
    private IndicatorAdapter indicatorAdapter;

    /**
     * Zero means unset: onResume replaces it with main_bg_color, so passing 0 (fully transparent)
     * also falls back to that colour.
     */
    private int bgColor = 0;
    private int marginTop;
    private int marginLeft;
    private int marginRight;
    private int marginBottom = -1;
    /**
     * Pager layout params built once and reapplied on each resume; setMargins replaces them while
     * visible.
     */
    private RelativeLayout.LayoutParams mlp = null;

    @Override
    public String getTitle(Context ctx) {
        return null;
    }

    /**
     * A string that Color.parseColor rejects is caught and printed, leaving the previous colour in
     * place.
     */
    public void setBgColor(String bgColor) {
        try {
            setBgColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // Applied at once only while visible; otherwise the stored value is applied in onResume.
        if (isVisible() && mRootView != null) {
            mRootView.setBackgroundColor(bgColor);
        }
    }

    public void setBgColorResId(Context ctx, int bgColorResId) {
        setBgColor(ctx.getResources().getColor(bgColorResId));
    }

    /**
     * 设置Viewpager的margin（单位dip）
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setMargins(Context context, int left, int top, int right,
                           int bottom) {
        // Converts each dip value to pixels now, so later layout code works in pixels only.
        marginLeft = DeviceUtils.dip2px(context, left);
        marginTop = DeviceUtils.dip2px(context, top);
        marginRight = DeviceUtils.dip2px(context, right);
        marginBottom = DeviceUtils.dip2px(context, bottom);
        if (isVisible() && bannerViewPager != null) {
            // Copies the current params so the width and height set by adjustImageViewSize survive
            // while only the margins change.
            mlp = new RelativeLayout.LayoutParams(
                    bannerViewPager.getLayoutParams());
            mlp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            bannerViewPager.setLayoutParams(mlp);
            bannerViewPager.requestLayout();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.banner, null);

        bannerViewPager = (BannerViewPager) mRootView.findViewById(R.id.banner_viewpager);

        mAutoSetTitle = false;

        // Stays hidden until initPagerView has banners to show; with an empty response the
        // fragment is removed instead.
        mRootView.setVisibility(View.GONE);

        indicatorTabView = (TabView) mRootView.findViewById(R.id.banner_indicator);

        // Data kept from an earlier response is reused when the view is recreated, so no new
        // request is made.
        if (mBannerData != null && mBannerData.length > 0) {
            // 已经请求过数据
            initIndicatorView(mBannerData.length);
            initPagerView();
        } else {
            requestData();
        }

        return mRootView;
    }

    private void initPagerView() {
        mRootView.setVisibility(View.VISIBLE);
        // Cleared first because getBannerViews appends to the same list, and repeated builds would
        // otherwise duplicate pages.
        bannerViews.clear();
        ArrayList<View> list = getBannerViews();
        // The circular adapter lets positions exceed the page count, which is why positions are
        // taken modulo bannerViews.size() here and in onClick.
        bannerViewPager.setAdapter(new BannerViewPager.CirclePagerAdapter(list));
        // With a single banner the pager stays on item 0 and scrolling is stopped. No page
        // listener is set, so the only dot stays selected.
        if (list != null && list.size() == 1) {
            bannerViewPager.setStillOneItem(0);
            bannerViewPager.stopScroll();
            bannerViewPager.setSrollDuration(86400000); // 一天
        } else {
            bannerViewPager
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // Example: with 3 banners, position 7 gives 7 % 3 = 1; the old dot is
                            // cleared, dot 1 is set and currentPage becomes 1.
                            indicatorItems.set(currentPage, false);
                            indicatorItems.set(position % bannerViews.size(), true);
                            currentPage = position % bannerViews.size();
                            indicatorAdapter.updateData(indicatorItems);
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1,
                                                   int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
            bannerViewPager.setSrollDuration(durCount);
            bannerViewPager.startScroll();
        }
    }

    private class IndicatorAdapter extends TabViewAdapter<Boolean> {

        public IndicatorAdapter(Context context, ArrayList<Boolean> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ImageView textView = new ImageView(getContext());
            // A true item draws the selected dot. Every dot is 5 dip square, with 5 dip left and
            // bottom margins.
            if (getItems().get(position)) {
                textView.setBackgroundResource(R.drawable.banner_indicator_dot_selected);
            } else {
                textView.setBackgroundResource(R.drawable.banner_indicator_dot_default);
            }
            TabView.LayoutParams layoutParams = new TabView.LayoutParams(DeviceUtils.dip2px(getContext(), 5f), DeviceUtils.dip2px(getContext(), 5f));
            layoutParams.leftMargin = DeviceUtils.dip2px(getContext(), 5f);
            layoutParams.bottomMargin = DeviceUtils.dip2px(getContext(), 5f);
            textView.setLayoutParams(layoutParams);
            return textView;
        }
    }

    private void initIndicatorView(int count) {
        indicatorItems = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            indicatorItems.add(false);
        }
        // The first dot starts selected to match the pager's first page; count must be at least 1,
        // and both callers check this.
        indicatorItems.set(0, true);
        indicatorAdapter = new IndicatorAdapter(getActivity(), indicatorItems);
        indicatorTabView.setAdapter(indicatorAdapter);
    }

    /**
     * The request runs through doRequest; its body is parsed as a Banner array and handed to
     * onResponseSucceed.
     */
    public void requestData() {
        AuthorizedRequest req = new AuthorizedRequest(getActivity(),
                "/juyouqu/user/banner/info");
        doRequest(req, Banner[].class);
    }

    @Override
    public void onResponseSucceed(Response<Banner[]> result) {
        LOG.d("" + result.rawJson);
        mBannerData = result.data;
        // Without a view yet, the data is only stored, and onCreateView builds the pager from it
        // later.
        if (mRootView != null) {
            if (mBannerData != null && mBannerData.length > 0) {
                initIndicatorView(mBannerData.length);
                initPagerView();
            } else {
                // A null or empty list removes the fragment rather than leaving a blank banner.
                dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is started only for more than one banner, so stopping and restarting use the
        // same check.
        if (mBannerData != null && mBannerData.length > 1) {
            bannerViewPager.stopScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerData != null && mBannerData.length > 1){
            bannerViewPager.startScroll();
        }

        if (bgColor == 0) {
            bgColor = getResources().getColor(R.color.main_bg_color);
        }
        mRootView.setBackgroundColor(bgColor);
        // Default margins of 20, 10, 20 and 5 dip apply only when all four stored margins are -1.
        // Otherwise params are built from the stored margins, but only if none exist yet.
        if (marginLeft == -1 && marginTop == -1 && marginRight == -1
                && marginBottom == -1) {
            mlp = new RelativeLayout.LayoutParams(
                    bannerViewPager.getLayoutParams());
            mlp.setMargins(DeviceUtils.dip2px(getActivity(), 20), DeviceUtils
                            .dip2px(getActivity(), 10),
                    DeviceUtils.dip2px(getActivity(), 20), DeviceUtils.dip2px(
                            getActivity(), 5));
        } else if (mlp == null) {
            mlp = new RelativeLayout.LayoutParams(
                    bannerViewPager.getLayoutParams());
            mlp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        }
        bannerViewPager.setLayoutParams(mlp);
        bannerViewPager.requestLayout();
    }

    public int getBgColor() {
        return bgColor;
    }

    @Override
    public void onClick(View v) {
        // Maps the circular position to a banner index; for example, item 5 with 2 pages gives
        // index 1.
        int curIndex = bannerViewPager.getCurrentItem()
                % ((MPagerAdapter) bannerViewPager.getAdapter()).getPagers()
                .size();
        if (v instanceof RoundedImageView) {
            String targetUrl = mBannerData[curIndex].targetUrl;
            if (targetUrl != null) {
                // A target containing "http" opens in WebViewActivity with title and share extras.
                // A juyouqu: scheme goes to the router, and any other target opens nothing.
                if (targetUrl.contains("http")) {
                    // 跳转网页
                    Intent intent = new Intent().setClass(getActivity(),
                            WebViewActivity.class);
                    intent.putExtra("url", targetUrl);
                    intent.putExtra("title", mBannerData[curIndex].title);
                    intent.putExtra("shareFlag",
                            mBannerData[curIndex].shareFlag);
                    intent.putExtra("share", mBannerData[curIndex].share);
                    this.startActivity(intent);
                } else if ("juyouqu".equalsIgnoreCase(Uri.parse(targetUrl)
                        .getScheme())) {
                    QuizUpRouter.getInstance().routeTo(getActivity(),
                            targetUrl);
                }
                // Logged for every non-null target, even when no screen is opened.
                UmengUtils.onEventInFragment(this, "EVENT_BANNER_CLICK",
                        "Banner页码", "" + curIndex);
            }
        }
    }

    public void dismiss() {
        // Removal happens only while visible; otherwise the fragment stays with its root hidden.
        if (isVisible()) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public ArrayList<View> getBannerViews() {
        if (mBannerData != null && mBannerData.length > 0) {
            // Pager size comes from the first banner's picture only. 720 and 20 are the fallback
            // maximum width and horizontal margin if no width can be measured.
            adjustImageViewSize(getActivity(), bannerViewPager, mBannerData[0].pic.width,
                    mBannerData[0].pic.height, 720, 20);
            // Each banner becomes a clickable rounded image loaded by its picture name; clicks go
            // to onClick, which finds the banner by pager position.
            for (int i = 0; i < mBannerData.length; i++) {
                RoundedImageView imageView = new RoundedImageView(getActivity());
                imageView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ScaleType.FIT_CENTER);
                imageView.setCornerRadius(10);
                imageView.setOnClickListener(this);
                getActivityOfQuizup().displayImage(imageView,
                        mBannerData[i].pic.name);
                bannerViews.add(imageView);
            }
        } else {
            // 列表为空时默认显示一张图片
            RoundedImageView imageView = new RoundedImageView(getActivity());
            imageView.setScaleType(ScaleType.FIT_CENTER);
            imageView.setCornerRadius(DeviceUtils.dip2px(getActivity(), 5));
            bannerViews.add(imageView);
        }
        return bannerViews;
    }

    public void adjustImageViewSize(Context ctx, ViewPager bannerViewPager,
                                    int srcImageWidth, int srcImageHeight, int maxWidth,
                                    int posterMarginHorizontal) {
        // Skips resizing when either dimension is zero, so the ratio is never divided by or made
        // from zero.
        if (srcImageWidth != 0 && srcImageHeight != 0) {
            float ratio = (float) srcImageWidth / (float) srcImageHeight;
            LayoutParams lp = bannerViewPager.getLayoutParams();
            MarginLayoutParams marginParams = (MarginLayoutParams) bannerViewPager.getLayoutParams();
            int screenWidth = DeviceUtils.getScreenWidth(getActivity());
            // Available width is the screen width minus the pager's side margins. Example: a 1080
            // px screen with 40 px margins gives 1000; a 2:1 picture then gets height 500.
            int currentFitWidth = screenWidth - marginParams.leftMargin - marginParams.rightMargin;
            LOG.d("leftMargin: " + marginParams.leftMargin);
            LOG.d("currentFitWidth: " + currentFitWidth);
            if (lp != null) {
                if (currentFitWidth <= 0) {
                    // Fallback width is 720 - 2 × 20 = 680 with the values passed by
                    // getBannerViews; a 2:1 picture then gets height 340.
                    currentFitWidth = maxWidth - 2 * posterMarginHorizontal;
                }
                int adjustHeight = (int) (currentFitWidth / ratio);
                lp.height = adjustHeight;
                lp.width = currentFitWidth;
                bannerViewPager.setLayoutParams(lp);
                bannerViewPager.requestLayout();
                LOG.d("adjustHeight: " + adjustHeight);
            } else {
                currentFitWidth = maxWidth - 2 * posterMarginHorizontal;
                int adjustHeight = (int) (currentFitWidth / ratio);
                // With no existing params, new ones are made from the same fallback width and
                // ratio-based height.
                ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(currentFitWidth, adjustHeight);
                bannerViewPager.setLayoutParams(lp1);
            }
        }
    }


}
