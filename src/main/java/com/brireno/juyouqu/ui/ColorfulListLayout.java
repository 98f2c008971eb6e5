/*
 * Inflates a titled block made of a title, a CollapsableListLayout and a view-all button into this
 * LinearLayout, and forwards the adapter, title, background and button listener to those children.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;

public class ColorfulListLayout extends LinearLayout {

    private int mMaxItemCount = 4;

    private CollapsableListLayout mCollapsableListLayout;

    private QuizUpBaseListAdapter<?, ?> mAdapter;

    private Button mViewAllButton;

    private TextView mTitleView;

    private OnClickListener mViewAllClickListener;


    public ColorfulListLayout(Context context) {
        super(context);
        init(context);
    }

    public ColorfulListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // lookups below find them.
        inflater.inflate(R.layout.colorful_titled_list_layout, this, true);

        mTitleView = (TextView) findViewById(R.id.colorful_titled_listlayout_tv_title);
        mCollapsableListLayout = (CollapsableListLayout) findViewById(R.id.colorful_titled_listlayout_ll_topics);
        mViewAllButton = (Button) findViewById(R.id.colorful_titled_listlayout_btn_view_all);
        // A background from XML is applied by the View constructor before init runs, when the
        // inner list is still null, so it is copied here.
        if (getBackground() != null) {
            mCollapsableListLayout.setBackgroundDrawable(getBackground());
        }
    }

    public void setAdapter(QuizUpBaseListAdapter<?, ?> adapter) {
        this.mAdapter = adapter;
        mCollapsableListLayout.setAdapter(mAdapter);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(int titleResId) {
        mTitleView.setText(titleResId);
    }


    /**
     * The null check covers constructor-time calls made before init. The inner list copies its
     * background onto items only when binding, so set the background before setAdapter.
     */
    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        if (mCollapsableListLayout != null) {
            mCollapsableListLayout.setBackgroundDrawable(d);
        }
    }

    /**
     * The listener is attached straight to the button.
     */
    public void setViewAllListener(OnClickListener listener) {
        this.mViewAllClickListener = listener;
        mViewAllButton.setOnClickListener(listener);
    }

    public CollapsableListLayout getCollapsableListLayout() {
        return mCollapsableListLayout;
    }
}
