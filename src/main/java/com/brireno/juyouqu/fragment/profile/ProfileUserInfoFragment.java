/*
 * Displays the profile header for one user inside the profile center. The UserInfo comes from the
 * "DATA" entry of the arguments bundle and is passed to a ProfileHeadLayout, together with the
 * parent fragment. The view's height is set from the profile center's fragment height for that
 * uid. setUserInfo only stores the data; the header picks it up on the next onResume.
 */
package com.brireno.juyouqu.fragment.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.ui.ProfileHeadLayout;
import com.brireno.net.Response;

/**
 * 个人中心 用户信息
 */
public class ProfileUserInfoFragment extends QuizUpBaseFragment<Void> {

    /**
     * Cached copy of the "DATA" bundle entry; null until read or set.
     */
    private UserInfo mUserInfo = null;
    
    ProfileHeadLayout view;
    /**
     * 获取实例
     */
    public static ProfileUserInfoFragment newInstance(Bundle bundle) {
    	ProfileUserInfoFragment fragment = new ProfileUserInfoFragment();
    	fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = (ProfileHeadLayout) inflater.inflate(R.layout.profile_head_layout, null); 
		
		Bundle bundle = getArguments();
        if(bundle != null){
        	mUserInfo = (UserInfo) bundle.getSerializable("DATA");
        }
        // Sizing and binding need both a user and an attached activity; when either is missing,
        // the header stays empty until onResume.
        if(mUserInfo!=null&&getActivity()!=null){
			int height = ProfileCenterFragment.getFragmentHight(getActivity(), mUserInfo.uid);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			view.setLayoutParams(lp);
			
        	initData(mUserInfo);
        }
		
		return view;
	}
	
    public void initData(UserInfo data){
    	// Skips the call when the data or the inflated view is missing, so it is a no-op if
    	// onCreateView has not run yet.
    	if(data != null && this.view!=null){
    		view.setUserInfo(data);
    		view.setInstance(this.getParentFragment());
    	}
    }

	@Override
	public void onResponseSucceed(Response<Void> result) {
	}

	@Override
	public String getTitle(Context ctx) {
		return null;
	}     
    
    @Override
	public void onResume() {
		super.onResume();
		if(mUserInfo==null)
			mUserInfo = (UserInfo)getBundle().getSerializable("DATA");
		
		if(mUserInfo!=null)
			this.initData(mUserInfo);
	}

	public void setUserInfo(UserInfo data) {
		// Writes into the bundle so the data can be read back after recreation; nothing on screen
		// changes until initData runs again.
		this.getBundle().putSerializable("DATA", data);
		mUserInfo = data;
	}
	
	public void scroll2ShowHeadView(int deltaY){
	}
    
}
