/*
 * Lets the user pick a topic and then post a picture, a pasted link or a web search into it.
 * onCreateView first builds a topic list from recently played topics and then tops it up toward 12
 * from favorites and all topics. It shows that list in a grid with the first topic selected, then
 * moves the magazine's topic to the front when the bundle carries one. The chosen topic is kept in
 * currTopic, which setTopicText updates along with the label and the enabled state of the three
 * post buttons. Each button starts an activity carrying currTopic and any magazineInfo, and
 * onActivityResult chains those flows to sending and then finishes the host activity.
 */
package com.brireno.juyouqu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.TopicMoreActivity;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.home.adapter.PlusAdapter;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.linkshare.MultiPhotoActivity;
import com.brireno.juyouqu.linkshare.SelectSearchLinkActivity;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.util.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlusFragment extends QuizUpBaseFragment<Void> implements PlusAdapter.PlusAdapterClickListener {

	@Bind(R.id.recent_topic_gridview) TopicFullGridView mGridView;
	@Bind(R.id.topic_list) LinearLayout topicListLayout;
	@Bind(R.id.select_topic_tv) TextView mTextView;

	
	private PlusAdapter adapter;

	/**
	 * The adapter receives this list at construction, and onTopicItemClick later replaces it with
	 * a reordered copy, which it then passes to adapter.refreshData.
	 */
	List<Topic> mTopicList = new ArrayList<Topic>();
	private CloseClick callback;
	private Topic currTopic;

	 private MagazineInfo magazineInfo;

	 @Bind(R.id.picture_btn) View mPictureBtn;
	 @Bind(R.id.link_btn) View mLinkBtn;
	 @Bind(R.id.internet_btn) View mInternetBtn;
	/**
	 * Used as the background only if it is set through setThumpBitmap before onCreateView runs.
	 */
	private Bitmap thumpBitmap;

	@Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.plus_layout, null);
        ButterKnife.bind(this,view);

        if(getThumpBitmap() !=null){
        	view.setBackgroundDrawable(ImageUtils.getLayerDrawable(getThumpBitmap()));
        }
        // initListData must run before initView, because initView selects mTopicList.get(0) and so
        // needs at least one topic in the list.
        initListData();
        initView();
        
        Serializable serializable = getBundle().getSerializable("magazine_info");
		if(serializable!=null){
			magazineInfo = (MagazineInfo) serializable;
			// A tid of 0 or below means the magazine has no topic, so the first grid topic stays
			// selected until a topic is chosen.
			if(magazineInfo.tid > 0){
				// A topic that BasicDataManager cannot find for this tid leaves the default
				// selection unchanged.
				Topic magazineTopic = BasicDataManager.getTopic(getActivity(), magazineInfo.tid);
				if(magazineTopic != null){
					// This runs after initView because onTopicItemClick refreshes the adapter that
					// initView creates.
					onTopicItemClick(magazineTopic);
				}
			}
		}
        
        return view;
    }
	
	
	
    @Override
    public void onResponseSucceed(Response<Void> result) {
    	
    }
    
	@Override
    public String getTitle(Context ctx){
		return null;
    }

	/**
	 * Each phase keeps only topics with a positive tid, a non-empty name and privateFlag 0. For
	 * example, 5 recent topics plus 4 new favorites give 9 topics, and the all-topics phase then
	 * adds 3 more and stops at 12. The recent and favorite phases have no cap of their own once
	 * they start.
	 */
	private void initListData() {
		mTopicList.clear();
		if(BasicDataManager.getSquareTopics()!=null){
			// 近期玩过的队列
			if (BasicDataManager.getSquareTopics().recentlyPlayedTopicArray.length >0) {
				for (int i = 0; i < BasicDataManager.getSquareTopics().recentlyPlayedTopicArray.length; i++) {
					
					PlayedTopic pt = BasicDataManager.getSquareTopics().recentlyPlayedTopicArray[i];
					pt.fillData(getActivity());
					// Recent topics are not checked against each other for a repeated tid, unlike
					// the later phases.
					if(pt.tid >0 && pt.name != null && !pt.name.equals("") && pt.privateFlag == 0){
						mTopicList.add(pt);
					}
				}
			}
			// 轮询喜欢Topic数据 填充俱乐部队列
			if(mTopicList.size() < 12){
				if (BasicDataManager.getSquareTopics().favoriteTopicArray.length >0) {
					for (int i = 0; i < BasicDataManager.getSquareTopics().favoriteTopicArray.length; i++) {
						Topic collectionTopic = BasicDataManager.getSquareTopics().favoriteTopicArray[i].fillData(getActivity());
						// fillData on a favorite can yield null, so the result is checked before
						// its fields are read.
						if(collectionTopic!=null && collectionTopic.tid > 0 && collectionTopic.name != null && !collectionTopic.name.equals("")
								&& getTopicListRepeatIndex(mTopicList, collectionTopic.tid) == -1 && collectionTopic.privateFlag == 0)
							mTopicList.add(collectionTopic);
					}
				}
			}
			// 剩余部分由所有club填充,但是不要大于12个的限制
			if(mTopicList.size() < 12){
				List<Topic> datas = BasicDataManager.getAllTopics(getActivity());
				for(Topic d : datas){
					// Checked before each add, so this phase never takes the list past 12.
					if(mTopicList.size() == 12){
						break;
					}
					if(d.tid >0 && d.name != null && !d.name.equals("") && !mTopicList.contains(d) && getTopicListRepeatIndex(mTopicList, d.tid) == -1 && d.privateFlag == 0){
						mTopicList.add(d);
					}
				}
				
			}
		}else{
			// Without square topics, up to the first 13 of all topics are tried, keeping at most 12.
			List<Topic> allTopics = BasicDataManager.getAllTopics(getActivity());
			// For example, if the first 13 topics all pass the filter, the size check stops the
			// loop after 12 of them.
			for(int i=0;i<13 && i<allTopics.size() && mTopicList.size() < 12;i++){
				Topic t = allTopics.get(i);
				if(t.tid >0 && t.name != null && !t.name.equals("") && getTopicListRepeatIndex(mTopicList, t.tid) == -1 && t.privateFlag == 0)
					mTopicList.add(t);
			}

		}
	}
	
	

	private void initView() {
		// 开始乱七八糟的匹配所需要的club
		adapter = new PlusAdapter(getActivity(), mTopicList);
		adapter.setPlusAdapterClickListener(this);
		mGridView.setAdapter(adapter);
		
		// 设置初始club和club名的控件
		topicListLayout.setVisibility(View.VISIBLE);
		// Position 0 is the selection shown at start, and setTopicText makes it the currTopic.
		adapter.setCurrPosition(0);
		setTopicText(mTopicList.get(0));
		
		if (DeviceUtils.isSupportFullTheme()) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)topicListLayout.getLayoutParams();
			// Under a full-screen theme, the status bar height is added to the top margin so the
			// topic list sits below the status bar.
			lp.setMargins(lp.leftMargin, lp.topMargin +DeviceUtils.getStatusBarHeight(getActivity()), lp.rightMargin, lp.topMargin);
			topicListLayout.setLayoutParams(lp);
		}
	}
	
	/**
	 * Every change of selection passes through here, so currTopic, the label and the button states
	 * always change together.
	 */
	private void setTopicText(Topic topic){
		currTopic = topic;
		mTextView.setText(currTopic.name);
		refreshBtnEnable(topic.tid);
	}
	
	// 如果是提问则图片和链接不可用,弄成灰色的这里
	private void refreshBtnEnable(int tid){
		// For a post topic, all three buttons get grey icons and are disabled; any other topic
		// restores the selector icons and enables them.
		if(BasicDataManager.isPostTopic(tid)){
			// The icon is the child view with id image inside each button, not the button itself.
			mLinkBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_plus_link_grey);
			mLinkBtn.setEnabled(false);
			mInternetBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_plus_internet_grey);
			mInternetBtn.setEnabled(false);
			mPictureBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_plus_pic_grey);
			mPictureBtn.setEnabled(false);
		}else{
			mLinkBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.main_plus_link_bg_selector);
			mLinkBtn.setEnabled(true);
			mInternetBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.main_plus_url_bg_selector);
			mInternetBtn.setEnabled(true);
			mPictureBtn.findViewById(R.id.image).setBackgroundResource(R.drawable.main_plus_picture_bg_selector);
			mPictureBtn.setEnabled(true);
		}
	}
	


	@OnClick({R.id.link_btn,R.id.internet_btn,R.id.picture_btn,R.id.close_btn})
    void onClick(View v){
    	
        switch(v.getId()){
            case R.id.link_btn:
            	onLinkClick();
                break;
            case R.id.internet_btn:
            	onInternetClick();
            	break;
            case R.id.picture_btn:
            	onPictureClick();
                break;
            case R.id.close_btn:
            	// With no callback set, the close button does nothing.
            	if(callback!=null){
            		callback.close(false);
            	}
                break;
            }
        }
    
    private void onPictureClick(){
    	Intent intent = new Intent(getActivity(),MultiPhotoActivity.class);
		// The topic is attached only when magazineInfo is present, unlike the internet and link
		// flows, which always attach currTopic.
		intent.putExtra("first_camera", true);
		if(magazineInfo !=null){
			if(currTopic!=null){
				intent.putExtra("topic", currTopic);
			}
			intent.putExtra("magazine_info", magazineInfo);
		}
		startActivityForResult(intent, RequestCodeUtils.REQUEST_REVIEW_IMAGE_VIDEO);
    }
    
    private void onInternetClick(){
    	Intent intent = new Intent(getActivity(), SelectSearchLinkActivity.class);
		intent.putExtra("topic", currTopic);
		if(magazineInfo !=null){
			intent.putExtra("magazine_info", magazineInfo);
		}
		
		startActivityForResult(intent, RequestCodeUtils.REQUEST_SEND);
    }
    
    private void onLinkClick(){
    	// The clipboard text becomes the search content for LinkWebViewActivity.
    	startSearch(BasicDataManager.getClipboardData(getActivity()));
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 110 is the request code that onItemClick uses for TopicMoreActivity, and its result
    	// carries the chosen topic under the key topic.
    	if(requestCode == 110){
			if(resultCode == Activity.RESULT_OK){
				Topic topic = (Topic) data.getSerializableExtra("topic");
				onTopicItemClick(topic);
			}
		}else if(requestCode == RequestCodeUtils.REQUEST_REVIEW_IMAGE_VIDEO && resultCode == RequestCodeUtils.RESULT_IMAGE_VIDEO){
			
			// The returned intent is reused with its extras and sent on to SendContentActivity,
			// with the picture start tag and currTopic added.
			data.setClass(getActivity(), SendContentActivity.class);
			data.putExtra("start_activity_tag", RequestCodeUtils.START_FROM_PICTURE);
			data.putExtra("topic", currTopic);
			startActivityForResult(data, RequestCodeUtils.REQUEST_SEND);
		}else if (requestCode == RequestCodeUtils.REQUEST_SEND && resultCode == RequestCodeUtils.RESULT_NORMAL) {
			// A REQUEST_SEND result of RESULT_NORMAL can come from any of the three posting flows,
			// and it ends the host activity with RESULT_OK.
			Intent i = new Intent();
			getActivity().setResult(Activity.RESULT_OK,i);
			getActivity().finish();
		}

    }
    
    /**
     * Moves the topic to the front and selects it. With [A, B, C], picking C gives [C, A, B] and
     * reuses the list's own C instance; picking D, which is not in the list, gives [D, A, B, C],
     * so the list grows by one.
     */
    private void onTopicItemClick(Topic topic){
    	int i = getTopicListRepeatIndex(mTopicList,topic.tid);
    	if(i != -1){
    		topic = mTopicList.get(i);
    		mTopicList.remove(i);
    	}
    	setTopicText(topic);
    	List<Topic> temp = new ArrayList<Topic>();
    	temp.add(topic);
    	temp.addAll(mTopicList);
    	mTopicList = temp;
    	adapter.refreshData(mTopicList);
    }


	@Override
	public void onItemClick(Topic data) {
		// A tid of -1 marks the entry that opens TopicMoreActivity; its choice comes back through
		// onActivityResult with request code 110.
		if(data.tid != -1){
			setTopicText(data);
		}else{
			Intent intent = new Intent(getActivity(),TopicMoreActivity.class);
			startActivityForResult(intent, 110);
		}
	}
	
	/**
	 * Returns the index of the first topic with a matching tid, or -1 for a null list, an empty
	 * list or no match.
	 */
	private int getTopicListRepeatIndex(List<Topic> list, int tid){
		if(list != null && list.size() >0){
			for(int i=0; i<list.size();i++){
				if(list.get(i).tid == tid){
					return i;
				}
			}
		}return -1;
	}

	
	public interface CloseClick{
		
		/**
		 * The close button always passes false.
		 */
		public void close(boolean success);
	}

	public CloseClick getCallback() {
		return callback;
	}

	public void setCallback(CloseClick callback) {
		this.callback = callback;
	}


	public Bitmap getThumpBitmap() {
		return thumpBitmap;
	}


	public void setThumpBitmap(Bitmap thumpBitmap) {
		this.thumpBitmap = thumpBitmap;
	}
	
	private void startSearch(String content) {
		// The intent is built on the application context and not on the activity.
		Intent intent = new Intent(getActivity().getApplicationContext(),LinkWebViewActivity.class);
		intent.putExtra("search_content", content);
		intent.putExtra("topic", currTopic);
		if (magazineInfo != null) {
			intent.putExtra("magazine_info", magazineInfo);
		}
		startActivityForResult(intent, RequestCodeUtils.REQUEST_SEND);
	}
}
