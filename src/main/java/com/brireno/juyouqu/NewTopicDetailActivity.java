/*
 * Shows a topic's detail screen. The header holds the topic icon, name, description, a blurred
 * icon background, follow, add, share and admin actions, and counts. Below it sits a two-page
 * ViewPager with a content list on page 0 and a magazine list on page 1. onCreate replaces the
 * intent's topic with the stored copy, builds the views, shows the stored counts, then requests
 * fresh counts whose reply is copied onto the same Topic. Once the header is measured, its height
 * is handed to both fragments, and scrollListener lets callers slide the header and fade in the
 * action bar by scroll offset. Follow state lives in isFollow and changes on follow requests and
 * on focus_topic bus events, with bus registration lasting from onCreate to onDestroy.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.adapter.ProfileCenterFragmentAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.dialog.AddPlusDialog;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.TopicDetailContentListFragment;
import com.brireno.juyouqu.fragment.TopicDetailMagazineListFragment;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.juyouqu.search.manager.SearchManager;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.util.DeviceUtils;
import com.brireno.util.ViewInjector;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The type argument Topic is the response type of doRequest, delivered to onResponseSucceed.
 */
public class NewTopicDetailActivity extends QuizUpBaseActivity<Topic> implements View.OnClickListener{
	@ViewById(id = R.id.action_bar)
	View actionBar;
	//标签顶部的view（话题名称）
	@ViewById(id = R.id.main_head_view)
	View mHeaderView;
	//吸顶的顶部的view（话题名称）
    @ViewById(id=R.id.head_sticky) 
    View mainStickyView;
	@ViewById(id=R.id.shadow_image) 
	View shadowImage;
	/**
	 * Copy of the header's layout params made in the first pre-draw pass, used only on SDK 11 and
	 * below to move the header by top margin; it is null before that pass, just as mHeadViewHeight
	 * stays 0.
	 */
	private RelativeLayout.LayoutParams layoutParams;
    //顶部view的高度
    private int mHeadViewHeight;
    //头部模糊背景
    @ViewById(id=R.id.frame) 
    View frame;
    @ViewById(id = R.id.topic_pic)
    SimpleDraweeView topicPic;
    @ViewById(id = R.id.topic_name)
    TextView topicName;
    @ViewById(id = R.id.topic_name_desc)
    TextView topicNameDesc;
    @ViewById(id = R.id.apply_admin)
    TextView applyAdmin;
    @ViewById(id = R.id.follow)
    View follow;
    @ViewById(id = R.id.follow_count)
    TextView focusCount;
    @ViewById(id = R.id.add_plus)
    View addPlus;
    @ViewById(id = R.id.content_count)
    TextView contentCount;
    @ViewById(id = R.id.magazine_count)
    TextView magazineCount;
    //topic数据
    private Topic mTopic;
    //当前是否关注
    private boolean isFollow;
    @ViewById(id = R.id.back)
    View back;
    @ViewById(id=R.id.share_btn)
	View shareBtn;
    @ViewById(id = R.id.topic_detail_fragment_viewpager)
    ViewPager viewPager;
    /**
     * Both fragments receive the same argument Bundle holding the topic and, once measured, the
     * header height.
     */
    private TopicDetailMagazineListFragment magazineFragment;
    private TopicDetailContentListFragment contentFragment;
    
    @ViewById(id = R.id.topic_detail_tab_magazine)
    View tabMagazine;
    @ViewById(id = R.id.topic_detail_tab_content)
    View tabContent;
    /**
     * Built on the first tap with the topic; later taps reshow the same instance.
     */
    private AddPlusDialog addPlusDialog;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	autoSetStatusBarColor(false);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.new_topic_detail_layout);
        // Only cid and tid of the passed topic are read; the stored topic returned by
        // BasicDataManager replaces it and is the object all later code reads and updates.
        mTopic = (Topic) getIntent().getSerializableExtra("topic");
        mTopic = BasicDataManager.getTopic(this, mTopic.cid, mTopic.tid);
        // initViews fills the injected view fields that initData and initParam use, so it has to
        // run first.
        initViews();
        initData();
        initParam();
        // Registered after the views exist because scheduleEvent restyles the follow view; the
        // matching unregister is in onDestroy.
        QuizUpApplication.getBus().register(this);
	}
    @Override
	protected void onDestroy() {
		super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
	}
    @Override
    protected void onResume() {
		super.onResume();
	}
    /**
     * Only focus_topic events whose Integer payload equals this tid switch the button to the
     * followed state. Other events, and any unfollow, are ignored here.
     */
    @Subscribe
    public void scheduleEvent(BusEvent event) {
        if (event.event == Event.focus_topic) {
            int tid = (Integer)event.object;
            if (tid == mTopic.tid) {
            	//再次刷新
            	showFollow(true);
            }
        }
    }
    private void initViews() {
    	// Every @ViewById field is null until this call binds it from the layout.
    	ViewInjector.initInjectedView(this, this);
    	hideActionBar();
    	
    	topicName.setText(mTopic.name);
    	topicNameDesc.setText(mTopic.des);
    	
    	// The blurred background needs a bitmap now, so the cache is tried first and, on a miss, a
    	// bundled asset named after the last path segment of iconUrl, e.g. iconUrl "a/b/x.png"
    	// reads "topic/x.png".
    	displayImage(topicPic, ImageUtils.getFullUrl(mTopic.iconUrl));
    	ImageUtils imageUtils = new ImageUtils();
    	CacheBitmap cacheBitmap = imageUtils.getCacheBitmap(this, ImageUtils.getFullUrl(mTopic.iconUrl));
    	// Asset read failures are only logged; the frame then keeps its layout background.
    	if (cacheBitmap == null && mTopic != null && !TextUtils.isEmpty(mTopic.iconUrl)) {
    		InputStream is = null;
    		try {
    			is = getAssets().open("topic/" + mTopic.iconUrl.substring(mTopic.iconUrl.lastIndexOf("/") + 1, mTopic.iconUrl.length()));
    			Bitmap b = BitmapFactory.decodeStream(is);
				cacheBitmap = new CacheBitmap(null, null, b);
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (is != null) {
    				try {
						is.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
    			}
    		}
    	}
    	// Blurs whichever bitmap was found with radius 5, sets it as the frame background, then
    	// closes the CacheBitmap.
    	if (cacheBitmap != null && cacheBitmap.getBitmap() != null) {
    		Bitmap blurBitmap = ImageUtils.getBlurBitmap(this, cacheBitmap.getBitmap(), 5);
            frame.setBackgroundDrawable(ImageUtils.getLayerDrawable(blurBitmap));
            cacheBitmap.close();
    	}

    	follow.setOnClickListener(this);
    	back.setOnClickListener(this);
    	addPlus.setOnClickListener(this);
    	shareBtn.setOnClickListener(this);
    	applyAdmin.setOnClickListener(this);
    	hideStatusBar();
    	// On full-theme devices the action bar is made taller by the status-bar height and padded
    	// down by it, and the back and share buttons get the same extra top margin.
    	if (DeviceUtils.isSupportFullTheme()) {
			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) actionBar.getLayoutParams();
			lp.height = getResources().getDimensionPixelSize(R.dimen.action_bar_default_height) + DeviceUtils.getStatusBarHeight(this);
			actionBar.setLayoutParams(lp);
			actionBar.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
			marginStatusView(back);
			marginStatusView(shareBtn);
		}
    	// INVISIBLE rather than GONE keeps the button's space in the layout.
    	if (mTopic.privateFlag == 1) {
    		//内部话题，隐藏关注按钮
			follow.setVisibility(View.INVISIBLE);
		}
    	
    	topicPic.setOnClickListener(this);
    	// The content tab starts selected to match page 0; onClick uses isSelected to ignore taps
    	// on the current tab.
    	tabContent.setSelected(true);
    	tabMagazine.setSelected(false);
    	tabContent.setOnClickListener(this);
    	tabMagazine.setOnClickListener(this);
    }
    /**
     * Adds the status-bar height to the view's existing top margin, so each call shifts it again;
     * the view must have RelativeLayout params or the cast fails.
     */
    private void marginStatusView(View view) {
    	RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
		lp2.setMargins(lp2.leftMargin, lp2.topMargin + DeviceUtils.getStatusBarHeight(this), lp2.rightMargin, lp2.bottomMargin);
		view.setLayoutParams(lp2);
    }
    private void initData() {
    	// Shows the stored counts at once; the server reply later overwrites them.
    	updateTopicDataView();
    	//发送网络请求去获取当前的topic的网络请求服务
    	AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/topic/info");
    	req.addBizParam("tid", mTopic.tid);
    	// firstLoading, inherited from the base activity, is passed for this request and then set
    	// false, so any later request sees false.
    	doRequest(req, Topic.class, firstLoading);
    	firstLoading = false;
    	ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    	magazineFragment = new TopicDetailMagazineListFragment();
    	contentFragment = new TopicDetailContentListFragment();
    	// One Bundle is shared, so head_height written for one fragment also appears in the
    	// other's arguments.
    	Bundle b = new Bundle();
		b.putSerializable("topic", mTopic);
		magazineFragment.setArguments(b);
		contentFragment.setArguments(b);
		// mHeadViewHeight is still 0 here, since only the pre-draw listener registered later in
		// initParam sets it, so this call does nothing; that listener calls it again.
		setHeadHeight2Fragment();
		// List order fixes page indices: 0 is content and 1 is magazine, matching showTab and
		// onActivityResult.
		fragmentList.add(contentFragment);
		fragmentList.add(magazineFragment);
    	viewPager.setAdapter(new ProfileCenterFragmentAdapter(getSupportFragmentManager(), fragmentList));
    	// Swipes update the tab headers so they follow the visible page.
    	viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
    		@Override
    		public void onPageSelected(int position) {
    			super.onPageSelected(position);
    			showTab(position);
    		}
    	});
    	viewPager.setCurrentItem(0);
    }
    
    /**
     * Fades pages by distance from centre: alpha 1 at position 0, falling linearly to 2/3 at ±1,
     * and 0 beyond; e.g. position -0.5 gives 1 - 0.5/3 ≈ 0.83.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override
		public void transformPage(View view, float position) {
	        if (position < -1) { // [-Infinity,-1)  
	            // This page is way off-screen to the left.
	            view.setAlpha(0);

	        }else if (position <= 0) { // [-1,0]  
	            view.setAlpha(1 + position / 3);
	        } else if (position <= 1) { // (0,1]  
	            view.setAlpha(1 - position / 3);

	        } else { // (1,+Infinity]  
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
    }

	/**
	 * Copies only follow state and the three counts onto the existing mTopic, so its other fields
	 * keep their stored values. Any exception while updating views is logged.
	 */
	@Override
	public void onResponseSucceed(Response<Topic> result) {
		try {
			if (result.data != null) {
				Topic temp = result.data;
				mTopic.isFocus = temp.isFocus;
				mTopic.contentCount = temp.contentCount;
				mTopic.focusCount = temp.focusCount;
				mTopic.magazineCount = temp.magazineCount;
				updateTopicDataView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An isFocus value of 1 means followed, and any other value shows the follow prompt; each
	 * count is formatted into its own string resource.
	 */
	private void updateTopicDataView() {
		showFollow(mTopic.isFocus == 1);
    	focusCount.setText(String.format(getResources().getString(R.string.topic_user_count), mTopic.focusCount));
    	contentCount.setText(String.format(getResources().getString(R.string.topic_post_count), mTopic.contentCount));
    	magazineCount.setText(String.format(getResources().getString(R.string.topic_magazine_count), mTopic.magazineCount));
	}
	/**
	 * Stores the state in isFollow, which doFollow reads to choose the request. When followed, the
	 * icon is hidden and the unfollow label is faded white at the smaller size; otherwise the add
	 * icon shows with a red label at the larger size.
	 */
	private void showFollow(boolean isFollow) {
		this.isFollow = isFollow;
		if (isFollow) {
			follow.findViewById(R.id.image).setVisibility(View.GONE);
			((TextView)follow.findViewById(R.id.text)).setText("取消关注");
			((TextView)follow.findViewById(R.id.text)).setTextColor(Color.parseColor("#66ffffff"));
			((TextView)follow.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_26pt));
		} else {
			follow.findViewById(R.id.image).setVisibility(View.VISIBLE);
			follow.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_add_magazine);
			((TextView)follow.findViewById(R.id.text)).setText("关注");
			((TextView)follow.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.red));
			((TextView)follow.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_30pt));
		}
	}
	/**
	 * The button changes only after the server reports success, so a failed request keeps the old
	 * state. Taps made before a reply each send a request based on the unchanged isFollow.
	 */
	private void doFollow() {
		if (isFollow) {
			SearchManager.unfollowerTopic(this, mTopic.tid, new SimpleRequestCallback<Void>(this) {
				@Override
				public void onResponseSucceed(Response<Void> result) {
					showFollow(!isFollow);
				}
			});
		} else {
			SearchManager.followerTopic(this, mTopic.tid, new SimpleRequestCallback<Void>(this) {
				@Override
				public void onResponseSucceed(Response<Void> result) {
					showFollow(!isFollow);
				}
			});
		}
	}

	/**
	 * Dispatches by identity against the bound views; a view not listed here does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == follow) {
			doFollow();
		} else if (v == addPlus) {
			if (addPlusDialog == null) {
				addPlusDialog = new AddPlusDialog(this);
				addPlusDialog.show(mTopic);
			} else {
				addPlusDialog.show();
			}
		} else if (v == applyAdmin) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// Opens the admin application page for the current user and this topic in a WebView.
			intent.putExtra("url", ServerUrls.applyTopicAdminUrl(BasicDataManager.getMineUserInfo(this).uidStr, mTopic.tid));
			startActivity(intent);
		} else if (v == shareBtn) {
			new ShareDialog().getTopicDialog(this, mTopic, ShareDialog.PAGE_TOPIC, null);
		} else if (v == tabMagazine) {
			// The header is restyled at once; moving the pager also fires onPageSelected, which
			// repeats the same showTab call.
			if (!tabMagazine.isSelected()) {
				showTab(1);
				viewPager.setCurrentItem(1);
			}
		} else if (v == tabContent) {
			if (!tabContent.isSelected()) {
				showTab(0);
				viewPager.setCurrentItem(0);
			}
		}
	}
	/**
	 * Position 1 highlights the magazine tab and 0 the content tab: the active one gets white
	 * text, its underline and the selected flag, the other grey text and no underline. Any other
	 * value leaves both unselected.
	 */
	private void showTab(int position) {
		((TextView)tabMagazine.findViewById(R.id.text)).setTextColor(position == 1 ? Color.parseColor("#ffffff") : Color.parseColor("#555555"));
		tabMagazine.findViewById(R.id.line).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		tabMagazine.setSelected(position == 1);
		((TextView)tabContent.findViewById(R.id.text)).setTextColor(position == 0 ? Color.parseColor("#ffffff") : Color.parseColor("#555555"));
		tabContent.findViewById(R.id.line).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		tabContent.setSelected(position == 0);
	}
	
	private boolean showUserLayout = false;
	private float scrollY = 0;
	private void showActionbar(boolean show) {
	}
	private int maxScrollY;
	/**
	 * Moves the header by translationY pixels; the margin branch does nothing until initParam has
	 * copied the params.
	 */
	private void translationToHeaderViewY(float translationY){
        // Use the old method to scroll the view instead using view's 'translationY' attribute while sdk <=11
        if(Build.VERSION.SDK_INT <=11){
            if(layoutParams!=null){
                layoutParams.setMargins(0, (int) translationY, 0, 0);
                mHeaderView.setLayoutParams(layoutParams);
            }
        }else{
        	mHeaderView.setTranslationY(translationY);
        }
    }
	
	/**
	 * Takes a header offset in pixels; scrollListener treats negative values as scrolled up.
	 */
	public interface FragmentScrollListener {
		public void onScroll(Class<?> scrollFrom, float scrollY);
	}
	
	/**
	 * Moves the header by the raw offset and sets action-bar alpha to -scrollY / 150dp, capped at
	 * 1; e.g. at 3x density 150dp is 450px, so -225 gives 0.5 and -600 gives 1.
	 */
	public FragmentScrollListener scrollListener = new FragmentScrollListener() {
		
		@Override
		public void onScroll(Class<?> scrollFrom, float scrollYRaw) {
			translationToHeaderViewY(scrollYRaw);
			
			// actionbar随滑动距离渐显，150dp时完全不透明
			int actionbarSystemDefaultHeight = DeviceUtils.dip2px(
					NewTopicDetailActivity.this, 150);
			float absX = -scrollYRaw / (float) actionbarSystemDefaultHeight;
			if (absX > 1) {
				absX = 1;
			}
			actionBar.setAlpha(absX);
		}
	};
	/**
	 * Waits for the first pre-draw, when the header has been measured, to record its height and
	 * params. The listener removes itself so this runs once, and returning true lets that frame
	 * draw.
	 */
	private void initParam() {
        ViewTreeObserver vto = mHeaderView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mHeaderView.getViewTreeObserver().removeOnPreDrawListener(this);
                layoutParams = new RelativeLayout.LayoutParams(mHeaderView.getLayoutParams());
                mHeadViewHeight = mHeaderView.getMeasuredHeight();
                setHeadHeight2Fragment();
                return true;
            }
        });
	}
	/**
	 * For each fragment already created, stores the height under head_height in its arguments and
	 * also sets it directly; skipped while the height is 0.
	 */
	private void setHeadHeight2Fragment() {
		if (mHeadViewHeight > 0 && magazineFragment != null) {
			magazineFragment.getArguments().putInt("head_height", mHeadViewHeight);
			magazineFragment.setHeaderHeight(mHeadViewHeight);
        }
        if (mHeadViewHeight > 0 && contentFragment != null) {
        	contentFragment.getArguments().putInt("head_height", mHeadViewHeight);
        	contentFragment.setHeaderHeight(mHeadViewHeight);
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When request 1002 returns result 132, its data intent is forwarded to
		// SendContentActivity along with this topic. data is assumed to be non-null here.
		if (requestCode == RequestCodeUtils.SEND_CONTENT && resultCode == RequestCodeUtils.RESULT_IMAGE_VIDEO) {
			data.setClass(this, SendContentActivity.class);
			data.putExtra("start_activity_tag", RequestCodeUtils.START_FROM_PICTURE);
			data.putExtra("topic", mTopic);
			startActivityForResult(data, RequestCodeUtils.SEND_CONTENT);
		}
		// The result is also forwarded to the fragment on screen, magazine on page 1 or content on
		// page 0, including the send-content case handled above.
		if (viewPager.getCurrentItem() == 1 && magazineFragment != null) {
            magazineFragment.onActivityResult(requestCode, resultCode, data);
        } else if (viewPager.getCurrentItem() == 0 && contentFragment != null){
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
	}
}
