/*
 * Shows a full-screen, four-page welcome pager with no action bar. initView binds viewPager,
 * inflates one welcome_item per page with images welcome1 to welcome4, and hands the list to
 * GuidePageAdapter. The adapter adds and removes these same views rather than making new ones.
 * Only the last image is clickable: tapping it stores 102 under "voice_guide_page" in shared
 * preferences, opens StartActivity and finishes this screen.
 */
package com.brireno.juyouqu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.log.Logger;
import com.brireno.net.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导开机页面
 * 
 */
public class GuideActivity extends QuizUpBaseActivity<Void> {
	private final Logger LOG = Logger.getLogger(GuideActivity.class);
	
	@Bind(R.id.welcome_pager)
	ViewPager viewPager;
	
	List<View>viewList= new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		autoSetStatusBarColor(false);
		super.onCreate(savedInstanceState);
		
		// 设置全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.guide_voice_layout);
		
		hideActionBar();
		
		initView();
	}
	
	private void initView() {
		// Runs after setContentView in onCreate, because the binder needs the inflated layout.
		// viewPager is null until this call.
		ButterKnife.bind(this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View item;
		ImageView itemImg;
		
		for(int i = 0; i<4; i++) 
		{
			// Inflated with no parent, since the pager attaches each page itself in
			// instantiateItem.
			item= inflater.inflate(R.layout.welcome_item, null);
			itemImg = (ImageView)item.findViewById(R.id.welcome_img);
			// Pages 0 to 2 keep a null listener, so tapping them does nothing. Only page 3 gets
			// one below.
			itemImg.setOnClickListener(null);
			if(i==0) 
			{
				itemImg.setImageResource(R.drawable.welcome1);
			}else if(i==1) 
			{
				itemImg.setImageResource(R.drawable.welcome2);
			}else if(i==2) 
			{
				itemImg.setImageResource(R.drawable.welcome3);
			}else if(i==3) 
			{
				itemImg.setImageResource(R.drawable.welcome4);
				itemImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// commit() writes the value synchronously, before StartActivity is opened.
						SharedPreferenceUtil.getSharedPreferenceEditor(GuideActivity.this, Context.MODE_PRIVATE).putInt("voice_guide_page", 102).commit();
						onReadyGoNext();
					}
				});
			}
			viewList.add(item);
		}
		
		viewPager.setAdapter(new GuidePageAdapter(viewList));
		viewPager.setCurrentItem(0);
	}
	
	class GuidePageAdapter extends PagerAdapter 
	{
		List<View> viewList;
		
		public GuidePageAdapter(List<View> viewList) 
		{
			this.viewList = viewList;
		}
		
		@Override
		public int getCount() 
		{
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, int position) 
		{
			((ViewPager)container).addView(viewList.get(position));
			// Each position reuses the one view built in initView. destroyItem removes it from the
			// container before it can be added again, and a view that still has a parent cannot be
			// added a second time.
			return viewList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			container.removeView(viewList.get(position));
		}
	}
	
	@Override
	public void onResponseSucceed(Response<Void> result) {

	}

	private void onReadyGoNext() {		
		Intent outgoingIntent = new Intent(this, StartActivity.class);
		startActivity(outgoingIntent);
		// finish this activity
		GuideActivity.this.finish();
	}

}
