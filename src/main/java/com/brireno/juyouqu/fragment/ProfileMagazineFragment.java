/*
 * Shows a user's magazines in a pull-to-refresh list: first the ones the user created, then, once
 * that list runs out, the ones the user follows, plus a keyword search over the same user. Paging
 * uses a cursor, so each listing request sends the last seen mid, and the response handler stores
 * the next cursor and sends results to the own or followed data according to the shared type
 * field. Two adapters can show the same data in different layouts, and a flip animation swaps them
 * halfway through the turn. Bus events for create, delete, update, follow and unfollow patch every
 * existing adapter and move the cursor, but only when the viewed profile is the current user's.
 * onCreate reads the arguments before onCreateView runs, because isSelf decides which header
 * controls appear.
 */
package com.brireno.juyouqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.CreateMagazineActivity;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.MagazineListAdapter;
import com.brireno.juyouqu.adapter.ProfileMagazineListAdapter;
import com.brireno.juyouqu.adapter.ProfileMagazineSampleListAdapter;
import com.brireno.juyouqu.animation.RotateAnimation;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.data.UserMagazineData;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.ui.MagazineView;
import com.brireno.juyouqu.ui.ObservableListView;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.DeviceUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The UserMagazineData type argument is the response type of the onResponseSucceed override below,
 * the same class that both listing requests pass to doRequest.
 */
public class ProfileMagazineFragment extends QuizUpBaseFragment<UserMagazineData> implements ObservableListView.Callbacks, XListView.IXListViewListener,View.OnClickListener
, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Read from the "is_Profile_Center" argument. When true, the list gets a header sized to the
     * profile center, and that header carries the filter and search controls.
     */
    private boolean isProfileCenter = false ;
    private LinearLayout mHeaderView;
    private View mEmptyFooterView;
    private View mEmptyOtherFooterView;
    private TextView mEmptyTextBtn;
    /**
     * Set by each tap on the flip control and cleared at the first animation tick past the halfway
     * point, so the adapter swap runs only once per tap.
     */
    boolean enableRefresh = false ;
    /**
     * Serves both own and followed magazines; the type parameter selects which one.
     */
    private String mMagzineUrl = "/juyouqu/user/magazine/list";
    /**
     * Ids of the profile owner. uid is sent whenever it is used; uidStr is sent only by
     * getMagazineListUidStrAsync, which onLoadMore calls when the profile is not the current
     * user's and uid is 0.
     */
    private int uid = 0;
    private String uidStr = "";
    private ObservableListView mListView;
    /**
     * Tells whether the request in flight replaces the list (true) or appends to it (false).
     * onResponseSucceed sets it back to false after handling the response.
     */
    private boolean isRefresh = true;
    /**
     * Page size for both listing and search. A search page shorter than this turns off further
     * loading.
     */
    private static int COUNT = 30;
    /**
     * Paging cursor: the mid of the last item received, where "0" means start from the beginning.
     */
    private String mid = "0";
    // 0=我创建的，1=我关注的。
    private int type = 0;
    // 我上一次请求的是哪一次界面0=我创建的，1=我关注的。
    private int lastType = 0;
    /**
     * Set when a request starts and cleared in the response handlers. onLoadMore does nothing
     * while it is true.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page index for search. It resets on a new search and goes up after every search
     * response.
     */
    private int pageNo = 0;
    private View mChangeMagazineView;
    private View mAllMagazineTV;
    private View myMagazineTitleView;
    private View mCreateMagazineView;
    private View line;
    //搜索部分
    private View searchLayout;
    private EditText searchEdit;
    private View contentClean;
    private View cancel;
    private View seachIcon;
    /**
     * A non-empty keyword sends load-more to the search endpoint and also stops the automatic
     * switch from own to followed magazines.
     */
    private String searchKeyword;
    private TextView myCreateMagazineTV;
    private TextView otherCreateMagazineTV;
    private View mHeaderEmptyView;
    private View mPlaceholderView;
    private UserInfo userInfo;
    /**
     * The adapter attached to the list, always one of the two below. Every data call in this class
     * goes through it.
     */
    private MagazineListAdapter mListAdapter;
    private ProfileMagazineListAdapter listAdapter;
    private ProfileMagazineSampleListAdapter sampleListAdapter;
	
	/**
	 * Action bar height, plus the status bar height on full-screen themes. It serves as the offset
	 * for the sticky header position.
	 */
	private int topHeight;
	private boolean isSelf = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View mView = inflater.inflate(R.layout.profile_magazine_fragment, null);
	        mListView = (ObservableListView) mView.findViewById(R.id.magazine_listlayout);
	        mListView.setCallbacks(this);
	        mListView.setPullLoadEnable(true);
	        mListView.setPullRefreshEnable(true);
	        mListView.setXListViewListener(this);
	        mListView.setScrollDissmissFootView(getActivity().findViewById(R.id.main_tab_layout));
	        // Holds the create button, the layout switch, the titles and the search bar. It is
	        // added to the list only when isProfileCenter is true.
	        View filterTitleLayout = LayoutInflater.from(getActivity()).inflate(R.layout.profile_magazine_filter_head_layout, null);

            mCreateMagazineView = filterTitleLayout.findViewById(R.id.create_magzine_botton);

            mChangeMagazineView = filterTitleLayout.findViewById(R.id.change_magazine_view);
            mAllMagazineTV = filterTitleLayout.findViewById(R.id.all_magazine_txt);
            line = filterTitleLayout.findViewById(R.id.line);

            //--↓--搜索部分的控件
            myMagazineTitleView = filterTitleLayout.findViewById(R.id.my_magazine_layout);
            myCreateMagazineTV = (TextView) filterTitleLayout.findViewById(R.id.my_create_magazine);
            otherCreateMagazineTV = (TextView) filterTitleLayout.findViewById(R.id.other_create_magazine);
            searchLayout = filterTitleLayout.findViewById(R.id.search_layout);
            searchEdit = (EditText) filterTitleLayout.findViewById(R.id.search_edit);
            contentClean = filterTitleLayout.findViewById(R.id.content_clean_iv);
            cancel = filterTitleLayout.findViewById(R.id.cancel);
            seachIcon = filterTitleLayout.findViewById(R.id.search_icon);
            cancel.setOnClickListener(this);
            contentClean.setOnClickListener(this);
            seachIcon.setOnClickListener(this);
            searchEdit.addTextChangedListener(this) ;
            searchEdit.setOnEditorActionListener(this);
            //--↑--搜索部分的控件


	        mCreateMagazineView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                Intent intent = new Intent() ;
	                intent.setClass(getActivity(),CreateMagazineActivity.class);
	                // Launched through the activity, so the CREATE_MAGAZINE request code comes
	                // back to the activity's result handler, not to this fragment.
	                getActivity().startActivityForResult(intent,RequestCodeUtils.CREATE_MAGAZINE);
	            }
	        });
	        // Only the owner sees the create button and the created/followed title. Other viewers
	        // see the all-magazines label instead.
	        if (isSelf) {
	            mCreateMagazineView.setVisibility(View.VISIBLE);
	            mAllMagazineTV.setVisibility(View.GONE);
	            myMagazineTitleView.setVisibility(View.VISIBLE);
	        } else {
	            mCreateMagazineView.setVisibility(View.GONE);
	            mAllMagazineTV.setVisibility(View.VISIBLE);
	            myMagazineTitleView.setVisibility(View.GONE);
	        }
	        // The compact adapter is the starting layout, so the switch icon is set to match it.
	        // The other adapter is created lazily on the first flip.
	        if(sampleListAdapter ==null ){
	            sampleListAdapter = new ProfileMagazineSampleListAdapter(getActivity(),isSelf);
	            mChangeMagazineView.setBackgroundResource(R.drawable.icon_me_imagazine_switching02);
	        }
	        mListAdapter = sampleListAdapter ;
	        mListView.setAdapter(mListAdapter);
	        mChangeMagazineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableRefresh = true ;
                    // The rotation pivots on the list's center.
                    float centerx = (float) mListView.getWidth() / 2.0f;
                    float centery = (float) mListView.getHeight() / 2.0f;
                    RotateAnimation rotateAnimation = new RotateAnimation(centerx, centery, true);
                    if (rotateAnimation != null) {
                        // 旋转过半时切换列表样式
                        rotateAnimation.setInterpolatedTimeListener(new RotateAnimation.InterpolatedTimeListener() {
                            @Override
                            public void interpolatedTime(final float interpolatedTime) {
                                // Past 0.5, the own and followed lists are taken from the outgoing
                                // adapter and pushed into the incoming one, so flipping never
                                // makes a request. The switch icon is then set to match the new
                                // layout.
                                if (interpolatedTime > 0.5f && enableRefresh){
                                    enableRefresh = false ;
                                    List<MagazineInfo> data = mListAdapter.getData() ;
                                    List<MagazineInfo> focusData = mListAdapter.getFocusData() ;
                                    if(mListAdapter instanceof ProfileMagazineListAdapter){
                                        if(sampleListAdapter ==null ) {
                                            sampleListAdapter = new ProfileMagazineSampleListAdapter(getActivity(), isSelf);
                                            // A newly created adapter takes the followed count
                                            // from the current one. An adapter that already exists
                                            // keeps the value setMagazineCount last gave it.
                                            sampleListAdapter.setFocusCount(mListAdapter.getFocusCount());
                                        }
                                        mListAdapter = sampleListAdapter ;
                                        mListView.setAdapter(sampleListAdapter);
                                        sampleListAdapter.refreshData(data);
                                        sampleListAdapter.refreshFocusData(focusData);
                                        mChangeMagazineView.setBackgroundResource(R.drawable.icon_me_imagazine_switching02);

                                    }else if(mListAdapter instanceof ProfileMagazineSampleListAdapter){
                                        if(listAdapter ==null ) {
                                            listAdapter = new ProfileMagazineListAdapter(getActivity(), isSelf,MagazineView.PAGE_TYPE_FOLLOW);
                                            listAdapter.setFocusCount(mListAdapter.getFocusCount());
                                        }
                                        mListAdapter = listAdapter ;
                                        mListView.setAdapter(listAdapter);
                                        listAdapter.refreshData(data);
                                        listAdapter.refreshFocusData(focusData);
                                        mChangeMagazineView.setBackgroundResource(R.drawable.icon_me_imagazine_switching);

                                    }


                                }
                            }
                        });
                        // Keeps the rotation's end state after the animation finishes.
                        rotateAnimation.setFillAfter(true);
                        mListView.startAnimation(rotateAnimation);
                    }
                }
            });
	        if (isProfileCenter) {
	            mHeaderView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.profile_center_header_view, null);
	            mHeaderEmptyView = mHeaderView.findViewById(R.id.profile_header_empty_view);
	            // The blank space at the top equals the profile center fragment height minus the
	            // action bar, so list content starts below that area.
	            int hight = ProfileCenterFragment.getFragmentHight(getActivity(),uid)- getResources().getDimensionPixelSize(R.dimen.action_bar_default_height) ;
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,hight);
	            mHeaderEmptyView.setLayoutParams(params);
	            mPlaceholderView = mHeaderView.findViewById(R.id.placeholder);
	            mHeaderView.addView(filterTitleLayout);
	            mListView.addHeaderView(mHeaderView);
	            mListView.setHeaderView(mHeaderView);
	        }

		topHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.action_bar_default_height) ;
		if(DeviceUtils.isSupportFullTheme()){
			topHeight += DeviceUtils.getStatusBarHeight(getActivity());
		}
		// Fills the count titles when setUserInfo ran before these views existed.
		setMagazineCount() ;
		return mView ;
	}
	
	
	@Override
	protected void userFirstVisitView() {
		super.userFirstVisitView();
		 // The first load runs in append mode with the current cursor, which starts at mid "0" and
		 // type 0, the beginning of the user's own magazines.
		 getMagazineList(uid, false) ;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 isProfileCenter = getBoolean("is_Profile_Center", false) ;
		uid = getBundle().getInt("uid", 0);
		uidStr = getBundle().getString("user_id_str", "");
		UserInfo mUserInfo = BasicDataManager.getMineUserInfo(getActivity()) ;
		// isSelf belongs to this instance and is set from this fragment's own uid.
		isSelf = uid == mUserInfo.uid ;
		// Registered here and unregistered in onDestroy, so scheduleEvent receives events only
		// between these two calls.
		QuizUpApplication.getBus().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		QuizUpApplication.getBus().unregister(this);
	}
	
	   /**
	    * A refresh restarts at the beginning of own magazines: mid goes back to "0", type to 0,
	    * and forward is 1. Load-more keeps the current cursor and type and sends forward 0. The
	    * reply is handled in onResponseSucceed.
	    */
	   private void getMagazineList(int uid,boolean isRefresh) {
			AuthorizedRequest req = new AuthorizedRequest(getActivity(), mMagzineUrl);
			isLoading = true;
			this.isRefresh = isRefresh ;
			if(this.isRefresh){
				mid ="0";
				type = 0 ;
			}
			// fid is the numeric owner id; getMagazineListUidStrAsync sends fidStr instead.
			req.addBizParam("fid", uid) ;
			req.addBizParam("mid", mid);
			req.addBizParam("type", type);
			if(this.isRefresh){
				req.addBizParam("forward", 1);
			}else{
				req.addBizParam("forward", 0);
			}
			req.addBizParam("count", COUNT);
			doRequest(req, UserMagazineData.class);
	    }

    /**
     * Pages by pageNo and pageSize and sends the keyword. Results arrive as a plain MagazineInfo
     * array and are handled in the callback here, not in onResponseSucceed, so the type field and
     * the followed list are left alone. A refresh resets pageNo to 0.
     */
    private void searchMagazineList(int uid,boolean isRefresh) {
        AuthorizedRequest req = new AuthorizedRequest(getActivity(), "/juyouqu/user/magazine/search");
        isLoading = true;
        this.isRefresh = isRefresh ;
        if(this.isRefresh){
            mid ="0";
            pageNo = 0;
        }
        req.addBizParam("fid", uid) ;
        req.addBizParam("mid", mid);
        req.addBizParam("pageSize", COUNT);
        req.addBizParam("pageNo", pageNo);
        req.addBizParam("keyword", searchKeyword);
        doRequest(req, MagazineInfo[].class,new SimpleRequestCallback<MagazineInfo[]>(getActivity()) {
            @Override
            public void onResponseSucceed(Response<MagazineInfo[]> result) {
                mListView.stopRefresh();
                mListView.stopLoadMore() ;
                if(result.data!=null&&result.data.length>0){
                    // A refreshed search replaces the adapter data; later pages are appended.
                    if(ProfileMagazineFragment.this.isRefresh){
                        mListAdapter.refreshData(Arrays.asList(result.data));
                    }else{
                        mListAdapter.addData(Arrays.asList(result.data));
                    }
                    // For example, with COUNT 30, a page of 12 results means no more pages, so
                    // pull-to-load is turned off. A full page of 30 leaves it on.
                    if(result.data.length<COUNT){
                        mListView.setPullLoadEnable(false);
                    }
                }else{
                    mListView.setPullLoadEnable(false);
                }
                updateEmptyView();
                isLoading = false ;
                // pageNo goes up even when the page was empty.
                pageNo++;
            }
        });
    }
	    
	       /**
	        * Same request as getMagazineList, but it names the owner by string id. The reply goes
	        * through onResponseSucceed in the same way.
	        */
	       private void getMagazineListUidStrAsync(String uidStr,boolean isRefresh) {
			AuthorizedRequest req = new AuthorizedRequest(getActivity(), mMagzineUrl);
			isLoading = true;
			this.isRefresh = isRefresh ;
			if(this.isRefresh){
				mid ="0";
				type = 0 ;
			}
			req.addBizParam("fidStr", uidStr) ;
			req.addBizParam("mid", mid);
			req.addBizParam("type", type);
			if(this.isRefresh){
				req.addBizParam("forward", 1);
			}else{
				req.addBizParam("forward", 0);
			}
			req.addBizParam("count", COUNT);
			doRequest(req, UserMagazineData.class);
	    }    
		@Override
		public void onResponseSucceed(Response<UserMagazineData> result) {
			// Handles listing replies only; search replies use their own callback.
			if(isRefresh){
				mListView.stopRefresh();
			}
			// Non-empty pages go to own or followed data according to the current type, through
			// refreshData or addData.
			if(result.data!=null&&result.data.magazines!=null&&result.data.magazines.size()>0){
				if(isRefresh){
					refreshData(result.data.magazines);
				}else{
					addData(result.data.magazines);
				}
				// The mid of the last item becomes the cursor for the next page, after a refresh
				// as well as after load-more.
				mid = result.data.magazines.get(result.data.magazines.size()-1).mid;
			}else{
				// An empty page still passes through refreshData or addData, so a refresh clears
				// stale items. Only an empty page of followed magazines (type 1) turns off
				// load-more.
				if(isRefresh){
					refreshData(new ArrayList());
				}else{
					addData(new ArrayList());
				}
				mListView.stopRefresh();
				if(type == 1){
					mListView.setPullLoadEnable(false);
				}
			}
			updateEmptyView();
			isLoading = false ;
			mListView.stopLoadMore() ;
			// When a load-more of own magazines reports hasMore 0 and no search is active, paging
			// moves on to followed magazines. type becomes 1, mid resets to "0", and the first
			// followed page is requested right away in append mode. For example, if own magazines
			// end on the second page, that same reply triggers the first followed page without
			// another pull.
			if(!isRefresh&&result.data!=null&&result.data.hasMore == 0&&type == 0&&TextUtils.isEmpty(searchKeyword)){
				type = 1 ;
				mid = "0" ;
				 getMagazineList(uid, false) ;
			}
			// Records the type that later load-more calls continue from.
			lastType = type ;
			isRefresh = false ;
		}


    /**
     * When own data is present, both empty views are removed and the divider is shown. When it is
     * absent, exactly one empty view stays as a list header: the owner's version if the viewer
     * owns the profile, the other-user version otherwise, and the divider is hidden. Only own data
     * is checked, not followed data. isSelf is recomputed from the current user each time.
     */
    public void updateEmptyView() {
		isSelf = uid == BasicDataManager.getMineUserInfo(getActivity()).uid ;
		List<MagazineInfo> dataList = getData() ;
        if(dataList!=null&&dataList.size()>0){
            if(mEmptyFooterView!=null){
                mListView.removeHeaderView(mEmptyFooterView);
                mEmptyFooterView = null ;
            }
            if(mEmptyOtherFooterView!=null){
                mListView.removeHeaderView(mEmptyOtherFooterView);
                mEmptyOtherFooterView = null ;
            }

            line.setVisibility(View.VISIBLE);
        }else{
            if(isSelf){
                if(mEmptyFooterView==null){
                    mEmptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_magazine_empty_my_view, null);
                    mEmptyTextBtn = (TextView) mEmptyFooterView.findViewById(R.id.go_text_btn);
                    mEmptyTextBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent() ;
                            // Opens a profile center for the fixed uid passed in the "uid" extra.
                            intent.putExtra("uid",100000318) ;
                            intent.setClass(getActivity(), ProfileCenterActivity.class) ;
                            getActivity().startActivity(intent);
                        }
                    });
                    mListView.addHeaderView(mEmptyFooterView);
                }
                if(mEmptyOtherFooterView!=null){
                    mListView.removeHeaderView(mEmptyOtherFooterView);
                    mEmptyOtherFooterView = null ;
                }
            }else{
                if(mEmptyOtherFooterView==null){
                    mEmptyOtherFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_magazine_empty_view, null);
                    mListView.addHeaderView(mEmptyOtherFooterView);
                }
                if(mEmptyFooterView!=null){
                    mListView.removeHeaderView(mEmptyFooterView);
                    mEmptyFooterView = null ;
                }
            }

            line.setVisibility(View.GONE);
        }
    }

    /**
     * type 1 sends the list to the followed data and type 0 to own data, so type must still match
     * the reply being handled.
     */
    private void refreshData(List list) {
    	if(type == 1){
    		mListAdapter.refreshFocusData(list);
    	}else{
    		mListAdapter.refreshData(list);
    	}
    }
    
    private void addData(List list) {
    	if(type == 1){
    		mListAdapter.addFocusData(list);
    	}else{
    		mListAdapter.addData(list);
    	}
    }

    /**
     * Returns only the own-magazines list; followed data is read through getFocusData.
     */
    private List<MagazineInfo> getData() {
        return mListAdapter.getData() ;
    }
	@Override
	public String getTitle(Context ctx) {
		return null;
	}
	@Subscribe
	public void scheduleEvent(BusEvent event){
		isSelf = uid == BasicDataManager.getMineUserInfo(getActivity()).uid ;
		if(isSelf){
			if (event.event  == Event.create_magazine) {
                if(sampleListAdapter!=null){
                    sampleListAdapter.addCreatedMagazine((MagazineInfo) event.object);
                }
                if(listAdapter!=null) {
                    listAdapter.addCreatedMagazine((MagazineInfo) event.object);
                }
                // When the new magazine is the only own item and the followed list holds exactly
                // columCount entries, the cursor moves to the new magazine's mid.
                if(getData()!=null&&getData().size()==1&&mListAdapter.getFocusData()!=null&&mListAdapter.getFocusData().size()==mListAdapter.columCount){
                    mid = ((MagazineInfo)event.object).mid ;
                }
                updateEmptyView() ;
	        }else if(event.event == Event.delete_magazine){
	        	if(mListAdapter.getData()!=null){
                    if(sampleListAdapter!=null) {
                        sampleListAdapter.deleteMagazine((MagazineInfo) event.object);
                    }
                    if(listAdapter!=null){
                        listAdapter.deleteMagazine((MagazineInfo) event.object);
                    }
                    // After a delete, the cursor becomes the mid of the last own item left. If
                    // none are left, the cursor stays as it was.
                    if(getData()!=null&&getData().size()>0){
                        mid = getData().get(getData().size()-1).mid;
                    }
                    updateEmptyView() ;
                }
	        }else if(event.event == Event.update_magazine){
                if(sampleListAdapter!=null) {
                    sampleListAdapter.updateMagazine((MagazineInfo)event.object);
                }
                if(listAdapter!=null){
                    listAdapter.updateMagazine((MagazineInfo)event.object);
                }
                // When only one own item remains after the update, the cursor takes the updated
                // magazine's mid.
                if(getData()!=null&&getData().size()==1){
                    mid = ((MagazineInfo)event.object).mid;
                }
                updateEmptyView() ;
	        }else if(event.event == Event.refresh_magazine){
					// Reloads from the start, the same as a pull-to-refresh.
					onRefresh();
			}
            else if (event.event == Event.focus_magazine) {
                if (sampleListAdapter != null) {
                    sampleListAdapter.addFocusMagazine((MagazineInfo) event.object);
                }
                if (listAdapter != null) {
                    listAdapter.addFocusMagazine((MagazineInfo) event.object);
                }
                // For example, if columCount were 3, following a fourth magazine makes the
                // followed list size 4, which equals columCount + 1, so mid takes that magazine's
                // mid.
                if(mListAdapter.getFocusData()!=null&&mListAdapter.getFocusData().size()==mListAdapter.columCount+1){
                    mid = ((MagazineInfo)event.object).mid ;
                }
            } else if (event.event == Event.un_focus_magazine) {
                if (sampleListAdapter != null) {
                    sampleListAdapter.deleteFocusMagazine((MagazineInfo) event.object);
                }
                if (listAdapter != null) {
                    listAdapter.deleteFocusMagazine((MagazineInfo) event.object);
                }
                // After an unfollow, if more than columCount followed items remain, the cursor
                // becomes the mid of the last one.
                if(mListAdapter.getFocusData()!=null&&mListAdapter.getFocusData().size()>mListAdapter.columCount){
                    mid = mListAdapter.getFocusData().get(mListAdapter.getFocusData().size()-1).mid ;
                }
            }
        }
    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onScrollChanged(int scrollY) {
        // Acts only when the parent is a ProfileCenterFragment showing page index 1. The sticky
        // position follows scrollY but never goes below topHeight minus the placeholder's top. For
        // example, with placeholder top 600 and topHeight 150 the floor is -450, so scrollY -500
        // gives -450 and scrollY -200 gives -200.
        if(getParentFragment() instanceof ProfileCenterFragment&&((ProfileCenterFragment)getParentFragment()).getCurrentItem() ==1 ){
            ((ProfileCenterFragment)getParentFragment()).setStickyViewPosition(Math.max(scrollY, 0-mPlaceholderView.getTop()+topHeight));
        }
    }

	/**
	 * Redraws the rows of the current adapter.
	 */
	public void setListViewPosition(final int position) {
		if(mListAdapter!=null){
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Marks each own magazine whose tid is in tidList as followed (followFlag 1), then redraws. A
	 * null or empty tidList, or an empty list, changes nothing, and followed-list items are not
	 * touched.
	 */
	public void focusAllMagazines(List<Integer> tidList){
		if(tidList!=null&&tidList.size()>0){
			List<MagazineInfo> data = mListAdapter.getData() ;
			if(data!=null&&data.size()>0){
				for(MagazineInfo mInfo:data){
					if(tidList.contains(mInfo.tid)){
						mInfo.followFlag =1 ;
					}
				}
				mListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Clears followFlag on every own magazine and redraws. Followed-list items are left as they
	 * are.
	 */
	public void unfollow(){
		List<MagazineInfo> data = mListAdapter.getData() ;
		if(data!=null&&data.size()>0){
			for(MagazineInfo mInfo:data){
				if(mInfo.followFlag ==1){
					mInfo.followFlag =0 ;
				}
			}
			mListAdapter.notifyDataSetChanged();
		}
	}


    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent() {

    }

    @Override
    public void onRefresh() {
        // Always reloads by numeric uid and restarts at the beginning of own magazines.
        getMagazineList(uid,true);
    }

    @Override
    public void onLoadMore() {
        // Ignored while a request is in flight, so a second pull cannot fetch the same cursor
        // twice.
        if(!isLoading){
            if(!TextUtils.isEmpty(searchKeyword)){
                searchMagazineList(uid,false);
                return;
            }
            UserInfo mineInfo = BasicDataManager.getMineUserInfo(getActivity());
            // Own profiles, matched by uid or uidStr, and other profiles with a non-zero uid both
            // request by uid. Only another user's profile with uid 0 uses the string id. Each path
            // restores type from lastType first. With uid 0 and an empty uidStr, nothing is
            // requested and isLoading stays false.
            if((uid!=0&&uid==mineInfo.uid)||(!uidStr.isEmpty() && uidStr.equals(mineInfo.uidStr))){
                type =lastType ;
                getMagazineList(uid,false);
            }else{
                if(uid!=0){
                    type =lastType ;
                    getMagazineList(uid,false);
                }else{
                    if(!uidStr.equals("")){
                        type =lastType ;
                        getMagazineListUidStrAsync(uidStr,false);
                    }
                }
            }
        }
    }

    /**
     * Stores the profile user, then refreshes the count titles and followed counts through
     * setMagazineCount.
     */
    public void setUserInfo(final UserInfo userInfo){
        this.userInfo = userInfo ;
        setMagazineCount() ;
    }

    public void setMagazineCount(){
        // Needs both the user info and an attached fragment, since getString needs a context. Both
        // titles show the created-magazine count with the same format string, and each adapter
        // that exists gets the followed count.
        if(userInfo!=null && isAdded()){
            myCreateMagazineTV.setText(String.format(getString(R.string.my_create_magazine),userInfo.magazines)) ;
            otherCreateMagazineTV.setText(String.format(getString(R.string.my_create_magazine),userInfo.magazines)) ;
            if (listAdapter != null) {
                listAdapter.setFocusCount(userInfo.focusMagazines);
            }
            if (sampleListAdapter != null) {
                sampleListAdapter.setFocusCount(userInfo.focusMagazines);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opening search hides the create button, the titles and the adapter's count title. Only
        // when no keyword is set yet does it stash the current data, so cancel can bring it back.
        if(v==seachIcon){
            searchLayout.setVisibility(View.VISIBLE);
            mCreateMagazineView.setVisibility(View.GONE);
            myMagazineTitleView.setVisibility(View.GONE);
            mListAdapter.setCanShowMagazineCountTitle(false);
            if(TextUtils.isEmpty(searchKeyword)) {
                mListAdapter.saveAndClearData();
            }
        }else if(v == cancel){
            searchLayout.setVisibility(View.GONE);
            mCreateMagazineView.setVisibility(View.VISIBLE);
            myMagazineTitleView.setVisibility(View.VISIBLE);
            mListAdapter.setCanShowMagazineCountTitle(true);
            mListAdapter.recoverData();
            searchEdit.setText("");
            searchKeyword = "";
        }else if(v == contentClean){
            // Clears only the box. searchKeyword keeps the last submitted search until cancel or a
            // new search.
            searchEdit.setText("");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only while the box has text.
        if(TextUtils.isEmpty(searchEdit.getText().toString())){
            contentClean.setVisibility(View.GONE);
        }else{
            contentClean.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            doSearch();
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    private void doSearch(){
        // Starts a new search at page 0 with the text as typed. An empty box still sends a
        // request, but load-more then falls back to normal listing, because searchKeyword is
        // empty.
        searchKeyword = searchEdit.getText().toString();
        searchMagazineList(uid,true);
    }
}
