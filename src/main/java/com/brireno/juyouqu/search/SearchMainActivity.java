/*
 * Runs a search screen with four result tabs: a search box, a row of tab headers with count
 * labels, a row of indicator lines and a ViewPager whose pages are the content, topic, magazine
 * and people fragments. Submitting a non-empty keyword, by the search view or the keyboard's
 * search action, hands it to all four fragments at once and swaps the empty placeholder for the
 * results area. Header clicks and page swipes both end in onCheckedChanged, which moves the pager,
 * colors the selected header and shows its indicator. The public setCountValue methods fill the
 * four count labels from a parsed object or from raw JSON text.
 */
package com.brireno.juyouqu.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.SearchCountInfo;
import com.brireno.juyouqu.search.fragment.SearchContentFragment;
import com.brireno.juyouqu.search.fragment.SearchGroupFragment;
import com.brireno.juyouqu.search.fragment.SearchMagazineFragment;
import com.brireno.juyouqu.search.fragment.SearchPopleFragment;
import com.brireno.juyouqu.search.fragment.SearchTopicFragment;
import com.brireno.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMainActivity extends QuizUpBaseActivity<Void> {
    @Bind(R.id.search_content_et)
    EditText mSearchEdt;
    @Bind(R.id.top_radiogroup)
    LinearLayout mTopRadioLayout;
    @Bind(R.id.top_tag_radiogroup)
    LinearLayout mTagRadioLayout;
    @Bind(R.id.fragment_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.content_clean_iv)
    View cleanSearchText;

    @Bind(R.id.search_empty_layout)
    LinearLayout searchEmptyLayout;
    @Bind(R.id.search_content_layout)
    LinearLayout searchContentLayout;
    @Bind(R.id.top_content_count_tv)
    TextView contentCountTv;
    @Bind(R.id.top_topic_count_tv)
    TextView topicCountTv;
    @Bind(R.id.top_magazine_count_tv)
    TextView magazineCountTv;
    @Bind(R.id.top_pople_count_tv)
    TextView peopleCountTv;


    /**
     * Page references shared with the adapter: created in initFragment, then replaced in
     * instantiateItem by whatever fragment the FragmentManager actually attaches, so onSearch
     * reaches the live page.
     */
    private SearchContentFragment mContentFragment;
    private SearchTopicFragment mTopicFragment;
    private SearchMagazineFragment mMagazineFragment;
    private SearchPopleFragment mPopleFragment;
    private SearchGroupFragment mGroupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_activity);
        hideActionBar();
        setStatusBarColor(getResources().getColor(R.color.navi_bg_color));
        ButterKnife.bind(this, this);
        // The page count is fixed at 4, matching positions 0 to 3 handled in getItem and
        // onCheckedChanged.
        mViewPager.setAdapter(new SquarePageAdapter(
                getSupportFragmentManager(), 4));
        mViewPager.setOnPageChangeListener(squarePageChangeListener);
        // A limit of 5 exceeds the four pages, so the pager keeps every page it has created
        // instead of tearing neighbours down while swiping.
        mViewPager.setOffscreenPageLimit(5);
        // The fragments must exist before the pager first lays out and asks getItem for pages,
        // since getItem returns null for a position whose field is unset.
        initFragment();
        mViewPager.setCurrentItem(0);
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;

                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Reuses the search button's click path by passing its view, so the
                        // keyboard action and the button behave identically; returning true
                        // consumes the action.
                        onClick(findViewById(R.id.head_right_search_tv));
                        ret = true;
                        break;

                    default:
                        break;
                }
                return ret;
            }
        });
        mSearchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Hides the clear button whenever the box is empty, including right after
            // content_clean_iv sets the text to "".
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils
                        .isEmpty(mSearchEdt.getText().toString())) {
                    cleanSearchText.setVisibility(View.GONE);
                } else {
                    cleanSearchText.setVisibility(View.VISIBLE);
                }

            }
        });
        // The placeholder shows until the first non-empty search; nothing in this class switches
        // back to it afterwards.
        searchEmptyLayout.setVisibility(View.VISIBLE);
        searchContentLayout.setVisibility(View.GONE);
    }


    private void initFragment() {
        mContentFragment = new SearchContentFragment();
        mTopicFragment = new SearchTopicFragment();
        mMagazineFragment = new SearchMagazineFragment();
        mPopleFragment = new SearchPopleFragment();
    }

    /**
     * Single handler for clear, search and the four tab headers; it is also called directly from
     * the keyboard action and from onPageSelected with views taken from the two layouts.
     */
    @OnClick({R.id.top_topic_tv, R.id.top_content_tv, R.id.top_magazine_tv, R.id.top_pople_tv, R.id.content_clean_iv, R.id.head_right_search_tv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_clean_iv:
                mSearchEdt.setText("");
                break;
            case R.id.head_right_search_tv:
                String keyword = mSearchEdt.getText().toString();
                // An empty keyword leaves the pages and placeholder untouched, but the keyboard is
                // still hidden below. For example, "cat" is passed to all four fragments in the
                // order shown.
                if (!TextUtils.isEmpty(keyword)) {
                    mContentFragment.onSearch(keyword);
                    mMagazineFragment.onSearch(keyword);
                    mPopleFragment.onSearch(keyword);
                    mTopicFragment.onSearch(keyword);
                    searchEmptyLayout.setVisibility(View.GONE);
                    searchContentLayout.setVisibility(View.VISIBLE);

                }
                hideKeyboard();

                break;
            case R.id.top_topic_tv:
            case R.id.top_content_tv:
            case R.id.top_magazine_tv:
            case R.id.top_pople_tv:
                // Header clicks reuse the page-switching logic; the group argument is never read
                // there, so null is passed.
                onCheckedChanged(null, view.getId());
                break;
            default:
                break;
        }


    }

    /**
     * Maps a header id to its page: content 0, topic 1, magazine 2, people 3; an unmatched id
     * turns every header grey and moves nothing. setCurrentItem fires onPageSelected, which calls
     * onClick with the header at that position and so lands here again. The second setCurrentItem
     * targets the page already shown, so no further event follows and the cycle stops.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setCheckedDisplay(checkedId);
        switch (checkedId) {
            case R.id.top_topic_tv:
                mViewPager.setCurrentItem(1);
                showLine(1);
                break;
            case R.id.top_content_tv:
                mViewPager.setCurrentItem(0);
                showLine(0);
                break;
            case R.id.top_magazine_tv:
                mViewPager.setCurrentItem(2);
                showLine(2);
                break;
            case R.id.top_pople_tv:
                mViewPager.setCurrentItem(3);
                showLine(3);
                break;
            default:
                break;
        }
    }

    ViewPager.OnPageChangeListener squarePageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // A swipe becomes a click on the header child at the same index, so the child order in
        // mTopRadioLayout must match the page order. The size checks skip positions beyond a
        // layout's children.
        @Override
        public void onPageSelected(int position) {
            if (mTopRadioLayout != null && mTopRadioLayout.getChildCount() > position)
                onClick(mTopRadioLayout.getChildAt(position));
            // Children of the indicator row are passed to onClick as well; any whose id matches
            // none of the handled cases falls to the default branch and does nothing.
            if (mTagRadioLayout != null && mTagRadioLayout.getChildCount() > position)
                onClick(mTagRadioLayout.getChildAt(position));
        }

    };

    /**
     * Pages come from the activity's fields instead of new instances per call, and are written
     * back in instantiateItem.
     */
    class SquarePageAdapter extends FragmentPagerAdapter {

        int count = 0;

        public SquarePageAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public Fragment getItem(int position) {


            // A position outside 0 to 3, or a field not yet set, yields null.
            if (position == 0 && mContentFragment != null)
                return mContentFragment;
            else if (position == 1 && mTopicFragment != null)
                return mTopicFragment;
            else if (position == 2 && mMagazineFragment != null)
                return mMagazineFragment;
            else if (position == 3 && mPopleFragment != null)
                return mPopleFragment;
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager already holds instead of
            // calling getItem, for example after the activity is recreated, so the field is
            // overwritten with that instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0)
                mContentFragment = (SearchContentFragment) fragment;
            else if (position == 1)
                mTopicFragment = (SearchTopicFragment) fragment;
            else if (position == 2)
                mMagazineFragment = (SearchMagazineFragment) fragment;
            else if (position == 3)
                mPopleFragment = (SearchPopleFragment) fragment;
            return fragment;
        }

        /**
         * Leaves pages attached instead of detaching them; with the offscreen limit above, every
         * page stays alive anyway.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return count;
        }

    }

    /**
     * Makes only the indicator at index visible; INVISIBLE rather than GONE keeps each indicator's
     * space, so the row does not shift. For index 2 in a row of four, children 0, 1 and 3 are
     * hidden.
     */
    private void showLine(int index) {
        for (int i = 0; i < mTagRadioLayout.getChildCount(); i++) {
            View rb = mTagRadioLayout.getChildAt(i);
            if (i == index)
                rb.setVisibility(View.VISIBLE);
            else
                rb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every child of mTopRadioLayout must be a LinearLayout whose first child is a TextView, or
     * the casts throw; the header whose id matches turns red and the rest turn grey.
     */
    private void setCheckedDisplay(int checkedId) {
        for (int i = 0; i < mTopRadioLayout.getChildCount(); i++) {
            LinearLayout rb = (LinearLayout) mTopRadioLayout.getChildAt(i);
            if (rb.getId() == checkedId) {
                ((TextView) rb.getChildAt(0)).setTextColor(getResources().getColor(R.color.red));
            } else {
                ((TextView) rb.getChildAt(0)).setTextColor(Color.parseColor("#c0c0c0"));
            }

        }

    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    /**
     * A null argument leaves the labels as they are; each label uses the same format string with
     * its own count.
     */
    public void setCountValue(SearchCountInfo countInfo) {
        if (countInfo != null) {
            contentCountTv.setText(String.format(getResources().getString(R.string.search_count), countInfo.postCount));
            topicCountTv.setText(String.format(getResources().getString(R.string.search_count), countInfo.topicCount));
            magazineCountTv.setText(String.format(getResources().getString(R.string.search_count), countInfo.magazineCount));
            peopleCountTv.setText(String.format(getResources().getString(R.string.search_count), countInfo.userCount));
        }
    }

    /**
     * Accepts raw response text: the resultNums member is read as a string, which for a nested
     * JSON object is that object's JSON text, and Gson maps it onto SearchCountInfo.
     */
    public void setCountValue(String countInfo) {
        try {
            JSONObject obj = new JSONObject(countInfo);
            String resultNum = obj.optString("resultNums");

            // optString yields "" when resultNums is absent, and "{}" is an empty object; in both
            // cases the labels stay unchanged.
            if (!TextUtils.isEmpty(resultNum) && !resultNum.equals("{}")) {
                Gson gson = new Gson();
                SearchCountInfo info = gson.fromJson(resultNum, SearchCountInfo.class);
                setCountValue(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
