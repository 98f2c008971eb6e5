/*
 * Shows a user's favorite topics in a pull-to-refresh list inside the profile center and keeps the
 * parent's sticky header in step with scrolling. onCreateView builds the list, header and optional
 * footer, then picks the data source: for the logged-in user's own uid it goes through
 * MyTopicDataManager, choosing the local copy when offline and the server otherwise; for any other
 * uid it sends an authorized favorite-list request. Both paths end in dataCallback, which fills
 * each topic, reports the count to the parent ProfileCenterFragment and hands the list to the
 * adapter. Scroll callbacks move the parent's sticky view, and bus events of type update_my_tops
 * reload the own-user list.
 */
package com.brireno.juyouqu.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.ProfileFavoriteListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.MyTopicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.ui.ObservableListView;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;
import com.brireno.util.DeviceUtils;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

/**
 * 个人中心 我的收藏
 */
public class ProfileFavoriteFragment extends QuizUpBaseFragment<PlayedTopic[]> implements ObservableListView.Callbacks, XListView.IXListViewListener {
   
    /**
     * Filled by ButterKnife.bind in onCreateView and cleared again by the view binder's unbind.
     */
    @Bind(R.id.favorite_listlayout)
    ObservableListView mListView;
    /**
     * Created once in onCreate, before any view exists, so it survives view recreation and
     * dataCallback can fill it.
     */
    private ProfileFavoriteListAdapter mListAdapter;
    private View mPlaceholderView;
    private View mHeaderView;
    private View mHeaderEmptyView;
    
    private static int COUNT = 10;
    private static boolean isSelf = false;
    /**
     * Profile owner's id; 0 until read from the arguments, and compared with the logged-in user to
     * pick the data source.
     */
    private int uid = 0;
    /**
     * When true, a blank spacer footer is added below the list.
     */
    private boolean needEmptyFoot = false;
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Starts with null data; the list only gets rows once dataCallback calls setData.
    	this.mListAdapter = new ProfileFavoriteListAdapter(null , this.getActivity());
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Pairs with the register call at the end of onCreateView so bus events stop reaching this
    	// fragment once its view is destroyed, and a recreated view registers again.
    	QuizUpApplication.getBus().unregister(this);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_favorite_fragment, null);
		// Reads uid from the fragment arguments, defaulting to 0.
		uid = this.getIntArgument("uid", 0);
		
		needEmptyFoot = this.getBoolean("need_empty_foot_layout", false);
			
		uid = this.getBundle().getInt("uid",0);
		ButterKnife.bind(this,view);
		
    	// Only pull-to-refresh is enabled; onLoadMore has no body, so the list never pages.
    	mListView.setPullLoadEnable(false);
    	mListView.setPullRefreshEnable(true);
    	mListView.setXListViewListener(this);
    	
        mListView.setCallbacks(this);  
        // The activity's main tab layout is passed to the list view as the view to dismiss on
        // scroll.
        mListView.setScrollDissmissFootView(getActivity().findViewById(R.id.main_tab_layout));
        
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_center_header_view, null);
		mHeaderEmptyView = mHeaderView.findViewById(R.id.profile_header_empty_view);
		mPlaceholderView = mHeaderView.findViewById(R.id.placeholder);
		// The empty header fills the parent's header area minus the action bar, e.g. a fragment
		// height of 600 px and a 96 px action bar give a 504 px spacer.
		int height = ProfileCenterFragment.getFragmentHight(getActivity(), uid) - getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
		LinearLayout.LayoutParams mHearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mHeaderEmptyView.setLayoutParams(mHearParams);
		
		// The same header view is both added as a list header and given to the list view through
		// setHeaderView.
		mListView.addHeaderView(mHeaderView);
		mListView.setHeaderView(mHeaderView);

		
    	if(needEmptyFoot){
    		View footEmpty = new View(getActivity());
    		footEmpty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.margin_val_60px)));
    		mListView.addFooterView(footEmpty);
    	}
    	// Header and footer are added before setAdapter, which older ListView versions require.
    	mListView.setAdapter(mListAdapter);
    	
    	UserInfo loginUser = BasicDataManager.getMineUserInfo(getActivity());
    	// Own profile: when neither Wi-Fi nor any network is available, getMyTopics serves the
    	// local copy; otherwise getMyTopicsFromServer is used. Both report back through
    	// dataCallback.
    	if(loginUser!=null && loginUser.uid == uid){
    		if(!DeviceUtils.isWifiOk(getActivity().getApplicationContext())&&
    				!DeviceUtils.isNetworkConnected(getActivity().getApplicationContext())){
    			MyTopicDataManager.getMyTopics(uid,(QuizUpBaseActivity)getActivity(), dataCallback);
        	}else{
        		MyTopicDataManager.getMyTopicsFromServer(uid,(QuizUpBaseActivity)getActivity(), dataCallback);
        	}
    		
    	}else{
    		// Another user's profile: the answer arrives in onResponseSucceed.
    		getFavoriteList(uid);
    	}
    	
    	QuizUpApplication.getBus().register(this);
		
		return view;
	}
    
    /**
     * Bus handler, live between the register call in onCreateView and the unregister call in
     * onDestroyView.
     */
    @Subscribe
	public void scheduleEvent(BusEvent event) {
    	if(event.event == Event.update_my_tops){
    		// Falls back to the bundle when uid is still 0.
    		if(uid==0)
    			uid = this.getBundle().getInt("uid",0);
    		
    		UserInfo loginUser = BasicDataManager.getMineUserInfo(getActivity());
    		if(loginUser!=null && loginUser.uid == uid){
    			// Only the owner's own list is reloaded here, through getMyTopics, with no network
    			// check.
    			MyTopicDataManager.getMyTopics(uid,(QuizUpBaseActivity)getActivity(), dataCallback);
    		}
    	}
    }
	
	/**
	 * Shared end point of every load path; expects a List of PlayedTopic and a parent that is a
	 * ProfileCenterFragment, otherwise the casts throw.
	 */
	BasicDataManager.DataRequestCallback dataCallback = new BasicDataManager.DataRequestCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Object obj) {
			List<PlayedTopic> data = (List<PlayedTopic>)obj;
			
			for(PlayedTopic topic:data){
				// Each topic is filled with the activity before the adapter sees it.
				topic.fillData(getActivity());
			}
			
			((ProfileCenterFragment)ProfileFavoriteFragment.this.getParentFragment()).setFavoriteCount(data.size());
			mListAdapter.setData(data);
		}
		
	};
	
	/**
	 * Sends an authorized request for the given uid, passing the id as a string; doRequest parses
	 * the reply as a PlayedTopic array and delivers it to onResponseSucceed.
	 */
	private void getFavoriteList(int uid){
		Request req = new AuthorizedRequest(getActivity(), "/juyouqu/user/favorite/list");
		req.addBizParam("uid", ""+uid);
		this.doRequest(req, PlayedTopic[].class);
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}

	@Override
	public void onScrollChanged(int scrollY) {
        Object parent = this.getParentFragment();
		if(parent instanceof ProfileCenterFragment){
			ProfileCenterFragment pcf = (ProfileCenterFragment)parent;
			if(pcf.getCurrentItem()==0){
				int min = getActivity().getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
				if(DeviceUtils.isSupportFullTheme())
					min+=DeviceUtils.getStatusBarHeight(getActivity());
				
				((ProfileCenterFragment)getParentFragment()).setStickyViewPosition(Math.max(scrollY, -mPlaceholderView.getTop()+min));
			}
		}
	}
	
	@Override
	public void onScrollTop() {
		Object parent = this.getParentFragment();
		if(parent instanceof ProfileCenterFragment){
			ProfileCenterFragment pcf = (ProfileCenterFragment)parent;
			if(pcf.getCurrentItem()==0){
				int min = getActivity().getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
				if(DeviceUtils.isSupportFullTheme())
					min+=DeviceUtils.getStatusBarHeight(getActivity());
				
				((ProfileCenterFragment)getParentFragment()).setStickyViewPosition(-mPlaceholderView.getTop()+min);
			}
		}
	}

	/**
	 * The position argument is ignored; the method only asks the adapter to redraw its rows.
	 */
	public void setListViewPosition(int mCurrentPosition) {
		if(this.mListAdapter!=null)
			this.mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent() {
	}

	@Override
	public void onRefresh() {
		getFavoriteList(uid);
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onResponseSucceed(Response<PlayedTopic[]> result) {
		if(result.data!=null&&result.data.length>0)
			dataCallback.onFinish(Arrays.asList(result.data));
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
}
