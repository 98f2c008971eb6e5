/*
 * Stacks adapter item views in one FrameLayout so that each item's top margin sits a fixed step
 * below the previous one, which lets a later item cover the collapsable region of the item above
 * it. The layout animates top margins so that at most one item is expanded at a time. Setting an
 * adapter triggers bindViews through the data set observer. bindViews rebuilds every child, then
 * measures the first item to derive the step, the move distance and a background-filled footer
 * cover that hides the last item's collapsable region. A click picks which items move and whether
 * the cover follows, startMove animates them together, and onAnimationEnd then records the
 * expanded item. The region ids and deltas must be set before setAdapter, because binding and
 * measuring read them at once.
 */
package com.brireno.juyouqu.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.brireno.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CollapsableListLayout extends FrameLayout implements View.OnClickListener, Animator.AnimatorListener {

    private Logger LOG = Logger.getLogger(CollapsableListLayout.class);

    private BaseAdapter mAdapter;

    /**
     * Ids looked up inside every item view; bindViews and measureItemSize use the found views
     * directly, so each id must resolve in each item.
     */
    private int mVisibleRegionId;
    private int mCollaspableRegionId;
    private int mDividerId;

    /**
     * Prefix for log messages, set through setTag(String).
     */
    private String tag = "";

    private List<CollapsableItemHolder> mItemHolders = new ArrayList<CollapsableItemHolder>();

    /**
     * -1 means not measured yet, and changeItemsLayout uses this value as its flag to run its
     * one-time layout.
     */
    private int mItemAnimatorMoveDistance = -1;
    /**
     * Vertical step between consecutive item tops: visible region height plus divider height plus
     * mItemMoveDelta.
     */
    private int mItemLayoutDeta = -1;
    private int mItemCollapseableRegionHeight = -1;

    private int mDividerHeight = -1;

    private int mAnimationDuration = 400;

    private View mFooterCoverView = null;
    /**
     * Index of the expanded item, or -1 when none is; the clicked index is held from onClick until
     * onAnimationEnd commits it.
     */
    private int mExpandedItemIndex = -1;
    private int mClickedItemIndex = -1;
    private int mLastItemMoveDistance = -1;
    /**
     * True from animation start until end or cancel; onClick ignores clicks while it is set, so
     * expansion state never changes mid-animation.
     */
    private boolean isAnimatorRunning = false;
    /**
     * Gates the height trimming in onMeasure.
     */
    private boolean isAllItemLayoutReady = false;

    /**
     * Extra offsets: the footer delta is added to the cover's top margin; the item delta is added
     * to the layout step and to every animated item move.
     */
    private int mFooterMarginTopDelta = 0;
    private int mItemMoveDelta = 0;

    private int mModifiedTotalHeight = -1;

    private OnLayoutReadyListener mOnLayoutReadyListener;

    public interface OnLayoutReadyListener {
        void onLayoutReady();
    }

    private android.view.View.OnClickListener mOnToggleListener;

    public CollapsableListLayout(Context context) {
        super(context);
        init();
    }

    public CollapsableListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mItemAnimatorMoveDistance = -1;
    }

    /**
     * Moves the observer to the new adapter and calls notifyDataSetChanged, which BaseAdapter
     * passes to registered observers synchronously, so the children are rebuilt before this
     * returns.
     */
    public void setAdapter(BaseAdapter adpater) {
        if (this.mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        this.mAdapter = adpater;
        this.mAdapter.registerDataSetObserver(mDataSetObserver);
        this.mAdapter.notifyDataSetChanged();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public int getCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    /**
     * Rebuilds from scratch: reset drops every child, holder and expansion state, so any data
     * change leaves all items collapsed.
     */
    private void bindViews() {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            reset();
            return;
        }
        LOG.d(tag + " bindViews....");
        LOG.d(tag + " data count = " + mAdapter.getCount());
        reset();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView means every item is freshly created, with no view reuse.
            View itemView = mAdapter.getView(i, null, this);
            if (itemView != null) {
                CollapsableItemHolder itemHolder = new CollapsableItemHolder();
                itemHolder.position = i;
                itemHolder.itemView = itemView;
                itemHolder.visibaleRegion = itemView.findViewById(mVisibleRegionId);
                itemHolder.collapsableRegion = itemView.findViewById(mCollaspableRegionId);
                itemHolder.divider = itemView.findViewById(mDividerId);
                itemHolder.visibaleRegion.setOnClickListener(this);
                // onClick reads the holder back from this tag to learn the clicked position.
                itemHolder.visibaleRegion.setTag(itemHolder);
                // Items overlap and later children draw on top, so giving each item this layout's
                // background makes it hide the collapsable region beneath it; a background set
                // after binding is not copied.
                if (this.getBackground() != null) {
                    itemHolder.itemView.setBackgroundDrawable(this.getBackground());
                }
                mItemHolders.add(itemHolder);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // WRAP_CONTENT height; the real vertical position comes from the top margin
                // assigned in changeItemsLayout.
                addView(itemView, layoutParams);

            }
        }
        changeItemsLayout();
    }

    /**
     * Decides from the clicked item and the expanded one which range of items moves, in which
     * direction, and whether the cover moves. Expansion flags change only in onAnimationEnd.
     * Example with four items and D=100: with nothing expanded, clicking item 1 moves items 2..3
     * and the cover down. With item 1 expanded, clicking item 3 moves items 2..3 back up while the
     * cover keeps its lowered position.
     */
    @Override
    public void onClick(View v) {
        if (isAnimatorRunning) {
            return;
        }
        if (mOnToggleListener != null) {
            // Runs before any state change and receives the clicked visible region view.
            mOnToggleListener.onClick(v);
        }
        CollapsableItemHolder itemHolder = (CollapsableItemHolder) v.getTag();
        mClickedItemIndex = itemHolder.position;
        if (mItemHolders.size() > 1) {
            int startItemIndex = 0;
            int endItemIndex = 0;
            int moveDistance = 0;
            boolean need2MoveCover = false;
            // No item lies below the last one, so only the cover moves, except when switching away
            // from another expanded item.
            if (mClickedItemIndex == mItemHolders.size() - 1) {
                if (itemHolder.isExpanded) { // 最后一个并且已经展开
                    moveDistance = -mItemAnimatorMoveDistance;
                    need2MoveCover = true;
                    startItemIndex = -1;
                    endItemIndex = -1;
                } else { // 最后一个没有展开
                    if (mExpandedItemIndex != -1) {// 原来有展开的
                        endItemIndex = mClickedItemIndex;
                        startItemIndex = mExpandedItemIndex + 1;
                        moveDistance = -mItemAnimatorMoveDistance;
                    } else {// 原来没有展开的
                        moveDistance = mItemAnimatorMoveDistance;
                        need2MoveCover = true;
                        startItemIndex = -1;
                        endItemIndex = -1;
                    }
                }
                startMove(moveDistance, startItemIndex, endItemIndex, need2MoveCover);
                return;

            }
            // Collapsing a non-last item: everything below it moves up by D and the cover follows.
            if (itemHolder.isExpanded) { // 不是最后一个并且已经展开
                startItemIndex = mClickedItemIndex + 1;
                endItemIndex = mItemHolders.size() - 1;
                moveDistance = -mItemAnimatorMoveDistance;
                need2MoveCover = true;
            } else { // 没有展开
                if (mExpandedItemIndex != -1) { // 已经有展开的,需要判断展开的位置

                    if (mClickedItemIndex == mExpandedItemIndex) {
                        Log.e("CollapsableListLayout", "mClickedItemIndex == mExpandedItemIndex, but state is not expanded.");
                    } else {
                        // Clicked below the expanded item: the items after the expanded one,
                        // through the clicked one, move up to close the old gap; the cover stays
                        // because one item remains open.
                        if (mClickedItemIndex > mExpandedItemIndex) {// 在展开项下面
                            startItemIndex = mExpandedItemIndex + 1;
                            endItemIndex = mClickedItemIndex;
                            moveDistance = -mItemAnimatorMoveDistance;
                        } else {// 在展开项的上面
                            startItemIndex = mClickedItemIndex + 1;
                            endItemIndex = mExpandedItemIndex;
                            moveDistance = mItemAnimatorMoveDistance;
                        }

                    }
                } else { // 没有展开的
                    // Nothing expanded: every item below moves down and the cover moves with them.
                    startItemIndex = mClickedItemIndex + 1;
                    endItemIndex = mItemHolders.size() - 1;
                    moveDistance = mItemAnimatorMoveDistance;
                    need2MoveCover = true;
                }

            }
            startMove(moveDistance, startItemIndex, endItemIndex, need2MoveCover);
        } else {
            // A single item has nothing below it, so only the cover moves.
            int moveDistance = itemHolder.isExpanded ? -mItemAnimatorMoveDistance : mItemAnimatorMoveDistance;
            startMove(moveDistance, -1, -1, true);
        }

    }

    private void moveLastItem() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<Animator>();
        animatorSet.addListener(this);
        CollapsableItemHolder itemHolder = mItemHolders.get(mItemHolders.size() - 1);
        ObjectAnimator moveAnimator = generateLastMoveAnimator(itemHolder);
        animatorList.add(moveAnimator);
        if (mFooterCoverView != null) {
            ObjectAnimator footerCoverAnimator = genearateFooterCoverAnimator(!itemHolder.isExpanded, mLastItemMoveDistance);
            animatorList.add(footerCoverAnimator);
        }
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    private ObjectAnimator generateLastMoveAnimator(CollapsableItemHolder itemHolder) {
        ObjectAnimator moveAnimator = new ObjectAnimator().setDuration(mAnimationDuration);
        MoveDistanceAnimatorHelper moveHelper = new MoveDistanceAnimatorHelper(itemHolder.collapsableRegion);
        if (itemHolder.isExpanded) {// 当前是展开状态，向上移动
            moveAnimator.setIntValues(0, -mLastItemMoveDistance);
        } else {
            moveAnimator.setIntValues(0, mLastItemMoveDistance);
        }
        moveAnimator.setTarget(moveHelper);
        moveAnimator.setPropertyName(MoveDistanceAnimatorHelper.PROPERTY_NAME);
        return moveAnimator;
    }

    /**
     * Moves down for true and up for false. Values are offsets from the cover's current top
     * margin, which the helper records when created.
     */
    private ObjectAnimator genearateFooterCoverAnimator(boolean moveDown, int moveDistance) {
        ObjectAnimator footerCoverAnimator = new ObjectAnimator().setDuration(mAnimationDuration);
        MoveDistanceAnimatorHelper footerMoveHelper = new MoveDistanceAnimatorHelper(mFooterCoverView);
        if (!moveDown) {// 向上移动
            footerCoverAnimator.setIntValues(0, -moveDistance);
        } else {
            footerCoverAnimator.setIntValues(0, moveDistance);
        }
        footerCoverAnimator.setTarget(footerMoveHelper);
        footerCoverAnimator.setPropertyName(MoveDistanceAnimatorHelper.PROPERTY_NAME);
        return footerCoverAnimator;
    }

    /**
     * Builds one margin animator per item in firstPostion..lastPosition, skipped when either bound
     * is -1. An optional cover animator is added, and all of them play together with this class as
     * listener. Item moves add mItemMoveDelta to the magnitude: D=100 with delta 8 gives +108 down
     * or -108 up, while the cover moves by only |distance|.
     */
    private void startMove(int distance, int firstPostion, int lastPosition, boolean need2MoveFooter) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<Animator>();
        animatorSet.addListener(this);
        if (firstPostion != -1 && lastPosition != -1) {
            for (int i = firstPostion; i <= lastPosition; i++) {
                CollapsableItemHolder itemHolder = mItemHolders.get(i);
                ObjectAnimator moveAnimator = new ObjectAnimator().setDuration(mAnimationDuration);
                MoveDistanceAnimatorHelper moveHelper = new MoveDistanceAnimatorHelper(itemHolder.itemView);
                if (distance > 0) {// 向下移动，直接计算
                    moveAnimator.setIntValues(0, mItemMoveDelta + distance);
                } else { // 向上移动，需要减去位置偏差
                    moveAnimator.setIntValues(0, distance - mItemMoveDelta);
                }
                moveAnimator.setTarget(moveHelper);
                moveAnimator.setPropertyName(MoveDistanceAnimatorHelper.PROPERTY_NAME);
                animatorList.add(moveAnimator);
            }
        }
        if (mFooterCoverView != null && need2MoveFooter) {
            ObjectAnimator footerCoverAnimator = genearateFooterCoverAnimator((distance > 0), Math.abs(distance));
            animatorList.add(footerCoverAnimator);
        }
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        isAnimatorRunning = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimatorRunning = false;
        if (mExpandedItemIndex != -1) { // 已经有展开的
            setItemExpand(mExpandedItemIndex, false);
            // In this branch mClickedItemIndex keeps its value; the next click overwrites it
            // before use.
            if (mExpandedItemIndex == mClickedItemIndex) {// 收缩
                mExpandedItemIndex = -1;
            } else { // 切换展开项
                mExpandedItemIndex = mClickedItemIndex;
                setItemExpand(mClickedItemIndex, true);
                mClickedItemIndex = -1;
            }
        } else { // 没有已经展开的
            mExpandedItemIndex = mClickedItemIndex;
            setItemExpand(mClickedItemIndex, true);
            mClickedItemIndex = -1;
        }

    }

    /**
     * Changes only the flag, with no animation or relayout; indices outside the holder list,
     * including -1, are ignored.
     */
    public void setItemExpand(int index, boolean isExpaned) {
        if (index != -1 && (index >= 0 && index < this.mItemHolders.size())) {
            CollapsableItemHolder itemHolder = this.mItemHolders.get(index);
            itemHolder.isExpanded = isExpaned;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Set at start so any click arriving during the animation is dropped.
        isAnimatorRunning = true;
    }

    /**
     * Runs its body only while the move distance is -1, so it runs once after each reset. It
     * places item i at topMargin step*i; a step of 62 puts item 3 at 186. With no holders, it
     * still marks layout ready and notifies the listener.
     */
    public void changeItemsLayout() {
        LOG.d(tag + " onGlobalLayout....");
        if (mItemAnimatorMoveDistance == -1) {
            if (mItemHolders.size() > 0) {
                measureItemSize();

                for (int i = 0; i < mItemHolders.size(); i++) {
                    CollapsableItemHolder itemHolder = mItemHolders.get(i);
                    View itemView = itemHolder.itemView;
                    ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) itemView.getLayoutParams();
                    lp.topMargin = mItemLayoutDeta * i;
                    itemView.setLayoutParams(lp);
                }
                // The cover is as tall as one collapsable region and sits one step below the last
                // item's top. For four items, step 62 and footer delta 0, its top is at 248. No
                // cover is made when the region measures zero height.
                int coverSize = mItemCollapseableRegionHeight;
                LOG.d(tag + " divder+visibaleRegion = " + mItemLayoutDeta);
                LOG.d(tag + " mItemCollapseableRegionHeight = " + mItemCollapseableRegionHeight);
                LOG.d(tag + " coverSize = " + coverSize);
                if (mItemHolders.size() > 0 && coverSize > 0) {
                    mFooterCoverView = new View(getContext());

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, coverSize);
                    lp.topMargin = mItemHolders.size() * mItemLayoutDeta + mFooterMarginTopDelta;
                    LOG.d(tag + " mFooterMarginTopDelta = " + mFooterMarginTopDelta);
                    if (this.getBackground() != null) {
                        mFooterCoverView.setBackgroundDrawable(this.getBackground());
                    }
                    addView(mFooterCoverView, lp);
                }
                invalidate();
            }
            isAllItemLayoutReady = true;
            if (mOnLayoutReadyListener != null) {
                mOnLayoutReadyListener.onLayoutReady();
            }
        }
    }

    /**
     * All items are assumed to share the first item's sizes. The views are measured here against
     * this layout's width with an unspecified height, and the resulting heights drive every offset.
     */
    private void measureItemSize() {
        CollapsableItemHolder firstItemHolder = mItemHolders.get(0);
        View firstItemView = firstItemHolder.itemView;
        int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Exact width once this layout has a width; before the first layout the item measures at
        // its own preferred width.
        firstItemView.measure(MeasureSpec.makeMeasureSpec(this.getWidth(), this.getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED), unspecifiedHeightSpec);
        // Both regions are re-measured at the widths found by the pass above.
        firstItemHolder.collapsableRegion.measure(MeasureSpec.makeMeasureSpec(firstItemHolder.collapsableRegion.getMeasuredWidth(), MeasureSpec.EXACTLY), unspecifiedHeightSpec);
        firstItemHolder.visibaleRegion.measure(MeasureSpec.makeMeasureSpec(firstItemHolder.visibaleRegion.getMeasuredWidth(), MeasureSpec.EXACTLY), unspecifiedHeightSpec);

        // The divider is not re-measured, so its height comes from the first item measure.
        mDividerHeight = firstItemHolder.divider.getMeasuredHeight();
        mItemLayoutDeta = firstItemHolder.visibaleRegion.getMeasuredHeight() + mDividerHeight + mItemMoveDelta;
        mItemCollapseableRegionHeight = firstItemHolder.collapsableRegion.getMeasuredHeight();
        // The move distance equals one collapsable region height, so expanding reveals exactly one
        // region.
        mItemAnimatorMoveDistance = mItemCollapseableRegionHeight;
        LOG.d(tag + " mDividerHeight=" + mDividerHeight + ", mItemLayoutDeta" + mItemLayoutDeta + " mItemCollapseableRegionHeight="
                + mItemCollapseableRegionHeight);
    }

    /**
     * Once layout is ready, it measures normally, then re-measures with an exact height reduced by
     * the move distance, or by half of it with two or fewer items. For example, 500 measured,
     * D=100 and three items gives 400. Each pass starts from the parent's spec, so the reduction
     * does not build up.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isAllItemLayoutReady) {
            LOG.d(tag + " before: MeasuredHeight= " + getMeasuredHeight());

            int mode = MeasureSpec.EXACTLY;
            if (mItemHolders.size() > 2) {
                mModifiedTotalHeight = getMeasuredHeight() - mItemAnimatorMoveDistance;
            } else {
                mModifiedTotalHeight = getMeasuredHeight() - mItemAnimatorMoveDistance / 2;
            }
            int height = MeasureSpec.makeMeasureSpec(mModifiedTotalHeight, mode);
            super.onMeasure(widthMeasureSpec, height);
            LOG.d(tag + " after: MeasuredHeight= " + getMeasuredHeight());
        }
    }

    /**
     * ObjectAnimator drives the "moveDistance" property through setMoveDistance. The helper
     * records the view's top margin when constructed, so animated values are offsets from the
     * view's position at that moment; a new helper per animation makes successive moves add up.
     * The view's layout params must be MarginLayoutParams.
     */
    private class MoveDistanceAnimatorHelper {
        private static final String PROPERTY_NAME = "moveDistance";
        private final View mExpandView;
        private MarginLayoutParams mLayoutParams;
        private int orignalTopMargin;

        public MoveDistanceAnimatorHelper(View v) {
            mExpandView = v;
            mLayoutParams = (MarginLayoutParams) mExpandView.getLayoutParams();
            orignalTopMargin = mLayoutParams.topMargin;
        }

        public void setMoveDistance(int distance) {
            LOG.d("distance=" + distance);
            mLayoutParams.topMargin = orignalTopMargin + distance;
            mExpandView.setLayoutParams(mLayoutParams);
        }

    };

    public void setOnLayoutReadyListener(OnLayoutReadyListener listener) {
        mOnLayoutReadyListener = listener;
    }

    /**
     * The cover's laid-out height minus the divider height, or 0 when no cover exists.
     */
    public int getFooterCoverHeight() {
        int height = 0;
        height = mFooterCoverView != null ? mFooterCoverView.getHeight() - mDividerHeight : 0;
        return height;
    }

    /**
     * Both change and invalidation rebuild all children and reset expansion.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            LOG.d(tag + " DataSetObserver.onChanged");
            bindViews();
        }

        @Override
        public void onInvalidated() {
            LOG.d(tag + " DataSetObserver.onInvalidated");
            bindViews();
        }
    };

    public void setVisibleRegionId(int id) {
        mVisibleRegionId = id;
    }

    public void setDividerId(int id) {
        mDividerId = id;
    }

    public void setCollaspableRegionId(int id) {
        mCollaspableRegionId = id;
    }

    /**
     * Read when the cover is created in changeItemsLayout, so set it before the adapter.
     */
    public void setFooterMarginTopDelta(int delta) {
        this.mFooterMarginTopDelta = delta;
    }

    /**
     * Read by measureItemSize for the step and by startMove for every item animation.
     */
    public void setItemMoveDelta(int delta) {
        mItemMoveDelta = delta;
    }

    /**
     * Returns to the unbound state. The -1 move distance re-arms changeItemsLayout, and
     * removeAllViews drops the cover along with the items.
     */
    public void reset() {
        mItemCollapseableRegionHeight = -1;
        mItemAnimatorMoveDistance = -1;
        mDividerHeight = -1;
        mModifiedTotalHeight = -1;
        isAllItemLayoutReady = false;
        mExpandedItemIndex = -1;
        mClickedItemIndex = -1;
        mLastItemMoveDistance = -1;
        isAnimatorRunning = false;
        mFooterCoverView = null;
        mItemHolders.clear();
        removeAllViews();
    }

    /**
     * A String argument selects this overload over View.setTag(Object), so it sets only the log
     * prefix and leaves the view tag unchanged.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The listener gets the clicked visible region view before each accepted toggle.
     */
    public void setOnToggleListener(OnClickListener l) {
        this.mOnToggleListener = l;
    }
}
