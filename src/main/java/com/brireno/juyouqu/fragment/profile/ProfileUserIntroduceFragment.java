/*
 * Shows a user's introduction page in the profile center: signature, city, gender icon, number, up
 * count and credit score. The UserInfo is read from the "DATA" entry of the arguments bundle and
 * written into the ButterKnife-bound views by setData, both on view creation and on every
 * onResume. Taps on the hobby area open a web page, and taps on the up layout open the like list
 * for this user's uid.
 */
package com.brireno.juyouqu.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.LikeListActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.WebViewActivity;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.net.Response;

/**
 * 个人中心 用户信息 简介页
 */
public class ProfileUserIntroduceFragment extends QuizUpBaseFragment<Void> {

    /**
     * Cached copy of the "DATA" bundle entry; onClick needs it to be non-null before the up layout
     * is tapped.
     */
    private UserInfo mUserInfo = null;
    
    View view;
    
    @Bind(R.id.about_hobby) View aboutHobby;
    @Bind(R.id.signature) TextView signatureTV;    
    @Bind(R.id.user_gender) ImageView genderIV;
    @Bind(R.id.area) TextView areaTV;
    @Bind(R.id.dada_num) TextView dadaNumTV;
    @Bind(R.id.up_count) TextView upCount;
    @Bind(R.id.credit_score) TextView creditScore;    
    @Bind(R.id.up_layout) View upLayout;
    /**
     * 获取实例
     */
    public static ProfileUserIntroduceFragment newInstance(Bundle bundle) {
    	ProfileUserIntroduceFragment fragment = new ProfileUserIntroduceFragment();
    	fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.profile_head_layout_introduce, null); 
		
		// Binding must happen before setData, which writes straight into the bound views.
		ButterKnife.bind(this, view);
		
		Bundle bundle = getArguments();
        if(bundle != null){
        	mUserInfo = (UserInfo) bundle.getSerializable("DATA");
        }
        if(mUserInfo!=null&&getActivity()!=null){
			// The page is as tall as the profile center's fragment height for this uid.
			int height = ProfileCenterFragment.getFragmentHight(getActivity(), mUserInfo.uid);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			view.setLayoutParams(lp);
			
        	initData(mUserInfo);
        }
		
		return view;
	}
	
    /**
     * Guards only against null data; the views must already be bound.
     */
    public void initData(UserInfo data){
    	if(data != null ){
    		this.setData(data);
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
			this.setData(mUserInfo);
	}

	/**
	 * Only stores the data; the views are refreshed on the next onResume.
	 */
	public void setUserInfo(UserInfo data) {
		this.getBundle().putSerializable("DATA", data);
		mUserInfo = data;
	}
	
	public void setData(UserInfo data) {
		// An empty introduction shows the default string resource, and an empty city shows a fixed
		// placeholder text.
		signatureTV.setText(TextUtils.isEmpty(data.introduce) ? getString(R.string.default_introduce) : data.introduce);
		areaTV.setText(TextUtils.isEmpty(data.city) ? "未知" : data.city);
		// 0 female 1 male
		if(data.male == 0){
			genderIV.setBackgroundResource(R.drawable.ic_gender_female);
		}
		else{
			genderIV.setBackgroundResource(R.drawable.ic_gender_male);
		}
		// The number is shown after the profile_dada_number prefix string.
		dadaNumTV.setText(getActivity().getString(R.string.profile_dada_number)+data.dadaId);
		// Concatenation with an empty string turns the numbers into text.
		upCount.setText(""+data.upCount);
		creditScore.setText(""+data.creditScore);
	}
	
	@OnClick({R.id.about_hobby , R.id.up_layout})
	public void onClick(View v) {
		// Tells the two sources apart by comparing the clicked view with the bound field
		// references.
		if (v == aboutHobby) {
			 Intent intent = new Intent(getActivity(), WebViewActivity.class);
			 // Hands the hobby page address from ServerUrls to WebViewActivity under the "url"
			 // extra.
			 intent.putExtra("url", ServerUrls.getHobbyUrl());
			 getActivity().startActivity(intent);
		}
		else if (v == upLayout) {
			Intent intent = new Intent(getActivity(), LikeListActivity.class);
			// Passes the shown user's uid to LikeListActivity under the "uid" extra.
			intent.putExtra("uid", mUserInfo.uid);
			getActivity().startActivity(intent);
		}
	}
    
}
