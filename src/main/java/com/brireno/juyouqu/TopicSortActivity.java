/*
 * Shows two grids of topics built from the cached SquareTopicData: the user's ordered topics,
 * which can be dragged, and the remaining topics. Outside edit mode, tapping a top topic returns
 * its id to the caller. Tapping a lower topic moves it up and records it in addTopicList. In edit
 * mode, close buttons move topics down. Done sends the top order to the server and, only on
 * success, writes both grids back to the cache and posts a bus event. Back with pending additions
 * sends the cached order plus the additions before closing. isCurrentPageRefesh keeps this page
 * from rebuilding on its own event.
 */
package com.brireno.juyouqu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.SquareTopicData;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.CustomScrollview;
import com.brireno.ui.draggridview.DragGridBaseAdapter;
import com.brireno.ui.draggridview.DragGridView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicSortActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener{	
	@Bind(R.id.my_interest_list)
	DragGridView myTopicView;
	@Bind(R.id.sort_btn)
	TextView sortBtn;
	@Bind(R.id.all_interest_list)
	DragGridView categoryView;
	/**
	 * Both adapters are replaced on each initData call, so other code must read them through these
	 * fields and not keep older references.
	 */
	private DragGridViewAdapter dragAdapter;//我的兴趣
	private DragGridViewAdapter otherAdapter;
	@Bind(R.id.main)
	CustomScrollview mainScrollView;
	
	@Bind(R.id.close)
    View close;
	
	/**
	 * Topic id from the "topic_id" extra. When it is positive, the matching top entry gets
	 * selectStyle 1 and is drawn in red; 0 marks nothing.
	 */
	private int tid = 0;
	private int requestType;
	
	/**
	 * Becomes true once this page has saved, so scheduleEvent skips the event that the save posts;
	 * nothing in this class sets it back to false.
	 */
	private boolean isCurrentPageRefesh = false;
	/**
	 * While true, taps on the top grid return no result, and a long press only restores touch
	 * forwarding.
	 */
	private boolean isEditMode = false;
	
	/**
	 * Topics moved up from the lower grid since the last resume or Done. swapDownData takes one
	 * out again when it goes back down, and onBackPressed sends them when the list is not empty.
	 */
	private List<Topic> addTopicList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		autoSetStatusBarColor(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_sort_activity);
		ButterKnife.bind(this);
		// The activity is unregistered in onDestroy, so scheduleEvent gets events only while the
		// activity exists.
		QuizUpApplication.getBus().register(this);
		hideActionBar();
		setStatusBarColor(getResources().getColor(R.color.main_bg_color));
		tid = getIntent().getIntExtra("topic_id", 0);
		requestType = getIntent().getIntExtra("type", 1);
		initData();
		
		// The tag is the toggle that onClick reads: true means the next click enters edit mode,
		// false means it saves.
		sortBtn.setTag(true);
		sortBtn.setOnClickListener(this);
		
		close.setOnClickListener(this);
		
		myTopicView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		    @Override
		    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside edit mode, a long press turns edit mode on. Inside it, the press again
				// forwards the scroll view's touches to the grid, because dragOff swaps in a
				// listener that returns false. The press itself is then passed to the grid's
				// defaultLongItemClick.
				if(!isEditMode){
					updateEditView();
				}else{
					mainScrollView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return myTopicView.onTouchEvent(event);
						}
					});
				}
		        return myTopicView.defaultLongItemClick(parent, view, position, id);
		    }
		});
		
		myTopicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!isEditMode){
					Topic topic = (Topic)parent.getAdapter().getItem(position);
					// The recommend entry has tid 0, so it returns nothing. A positive tid goes
					// back in the launching intent as "topic_id" with RESULT_OK.
					if(topic != null && topic.tid > 0){
						Intent intent = getIntent();
						intent.putExtra("topic_id", topic.tid);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				
			}
		});
		
		myTopicView.setDragItemEvent(new DragGridView.DragItemEvent() {
			
			@Override
			public void dragOff() {
				// After a drag ends, the scroll view handles its own touches again until a long
				// press or edit mode forwards them to the grid.
				mainScrollView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}

		});
		
		myTopicView.setScrollView(mainScrollView);
		myTopicView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener runs only once, before the first draw, when the grid has been laid
				// out. It passes the top of the grid's visible on-screen rectangle to
				// setHeidhtPaddingTop. Returning false cancels this one draw pass.
				myTopicView.getViewTreeObserver().removeOnPreDrawListener(this);
				Rect frame = new Rect();
				myTopicView.getGlobalVisibleRect(frame);
				int height =frame.top;
				myTopicView.setHeidhtPaddingTop(height);
				return false;
			}
		});
		
		categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Topic topic = (Topic)parent.getAdapter().getItem(position);
				if(topic != null){
					// The trailing entry has tid 0 and selectStyle -2; it opens
					// StartAllCategoryActivity with request code 110 and does not move anything.
					if(topic.tid > 0){
						swapUpData(topic);
					}else{//更多
						Intent intent = new Intent(TopicSortActivity.this, StartAllCategoryActivity.class);
						intent.putExtra("go_to_topic_detail", true);
						startActivityForResult(intent, 110);
					}
					
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The grids are rebuilt on every resume, after the one in onCreate. Unsaved reordering or
		// moves are replaced with the cached data, and pending additions and edit mode are reset.
		initData();
		addTopicList.clear();
		isEditMode = false;
		sortBtn.setText("编辑");
		sortBtn.setTag(true);
		mainScrollView.setOnTouchListener(null);
	}


	/**
	 * The top list is a fixed recommend entry followed by recommendTopicArray. The lower list is
	 * recommendTopicNotSortArray followed by a fixed "所有兴趣" entry. With no cache, each grid holds
	 * only its fixed entry, and unsaved grid changes are discarded.
	 */
	private void initData() {
		List<Topic> myFocusList = new ArrayList<>();
		List<Topic> myMoreList = new ArrayList<>();
		
		Topic topicRecommend = new Topic();
		topicRecommend.tid = 0;
		topicRecommend.name = getResources().getString(R.string.recommend);
		topicRecommend.selectStyle = -1;//-1：推荐，0：所有标签，1：我选中的标签，-2：更多
		myFocusList.add(topicRecommend);
		
		SquareTopicData squareTopicData = BasicDataManager.getSquareTopics();
		
		if(squareTopicData != null && squareTopicData.recommendTopicArray != null
				&& squareTopicData.recommendTopicArray.length > 0){
			int len = squareTopicData.recommendTopicArray.length;
			for(int i=0; i<len; i++){
				// The cached Topic objects are changed in place, so a mark left by an earlier tid
				// is cleared. Example: tid 5 with cached tids 3, 5, 8 gives styles 0, 1, 0.
				if(tid > 0 && tid == squareTopicData.recommendTopicArray[i].tid){
					squareTopicData.recommendTopicArray[i].selectStyle = 1;
				}else{
					squareTopicData.recommendTopicArray[i].selectStyle = 0;
				}
				myFocusList.add(squareTopicData.recommendTopicArray[i]);
			}
		}
		if(squareTopicData != null && squareTopicData.recommendTopicNotSortArray != null
				&& squareTopicData.recommendTopicNotSortArray.length > 0){
			// The array is copied into an ArrayList, so swapUpData and swapDownData can add to and
			// remove from the list.
			myMoreList.addAll(Arrays.asList(squareTopicData.recommendTopicNotSortArray));
		}
		Topic moreTopic = new Topic();
		moreTopic.tid = 0;
		moreTopic.name = "所有兴趣";
		moreTopic.selectStyle = -2;
		myMoreList.add(moreTopic);
		
		dragAdapter = new DragGridViewAdapter(myFocusList);
		myTopicView.setAdapter(dragAdapter);
		 
		otherAdapter = new DragGridViewAdapter(myMoreList); 
		categoryView.setAdapter(otherAdapter);
		
		myTopicView.setFocusable(false);
		categoryView.setFocusable(false);
	}


	@Override
	public void onResponseSucceed(Response<Void> result) {
		
	}

	@Override
	public void onClick(View v) {
		if(v == sortBtn){
			if((boolean)sortBtn.getTag()){
				updateEditView();
			}else{
				// The whole top list is sent by save2Server, so the pending additions are dropped
				// first and a later back press does not send them again.
				addTopicList.clear();
				save2Server();
			}
		}else if (v == close) {
			onBackPressed();
		}
	}

	/**
	 * Flips the tag so the next click saves, shows the close buttons, and passes every touch on
	 * the scroll view to the top grid so the grid handles the gestures.
	 */
	private void updateEditView() {
		sortBtn.setText("完成");
		sortBtn.setTag(false);
		isEditMode = true;
		dragAdapter.showCloseBtn();
		mainScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return myTopicView.onTouchEvent(event);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		QuizUpApplication.getBus().unregister(this);
	}
	
	@Subscribe
	public void scheduleEvent(BusEvent event){
		// Rebuilds the grids when topic data finishes loading, unless this page has already saved
		// its own changes.
		if(!isCurrentPageRefesh && event.event == Event.load_square_topic_complete){
			initData();
		}
	}
	
	/**
	 * 保存到服务器
	 */
	private void save2Server(){
		List<Topic> list = dragAdapter.getItemList();
		if(list != null && list.size() > 0){
			// tidArray is a bracketed, comma-separated list of the positive tids in top-grid
			// order, which skips the recommend entry. Example: tids 0, 7, 3 give "[7,3," then
			// "[7,3" then "[7,3]"; with only the recommend entry the result is "[]", because the
			// length check keeps the opening bracket.
			String params = "[";
			for(Topic t : list){
				if(t.tid > 0){
					params = params + String.valueOf(t.tid) + ",";
				}
			}
			if(params.length() > 1){
				params = params.substring(0, params.length() - 1);
			}
				params = params + "]";
			AuthorizedRequest req;
			req = new AuthorizedRequest(TopicSortActivity.this, "/juyouqu/recommend/interests/sort");
			req.addBizParam("tidArray", params);
			doRequest(req,Void.class,  new SimpleRequestCallback<Void>(this){
				@Override
				public void onResponseSucceed(
						Response<Void> result) {
					// Leaving edit mode and updating the cache happen only in this success
					// callback.
					Toast.makeText(TopicSortActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					mainScrollView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
					sortBtn.setText("编辑");
					sortBtn.setTag(true);
					isEditMode = false;
					dragAdapter.hideCloseBtn();
					saveLocalData();
				}
			}, true);
		}
	}
	
	/**
	 * Keeps only positive tids, which drops both fixed entries, and writes the two grids into the
	 * shared cached SquareTopicData before saving it. The flag is set before posting, so this
	 * activity's own scheduleEvent does not rebuild from the event.
	 */
	private void saveLocalData(){
		List<Topic> list = dragAdapter.getItemList();
		List<Topic> newList = new ArrayList<Topic>();
		List<Topic> noSortList = new ArrayList<Topic>();
		if(list != null && list.size() > 0){
			for(Topic t : list){
				if(t.tid > 0){
					newList.add(t);
				}
			}
		}
		if(otherAdapter.getItemList() != null && otherAdapter.getItemList().size() > 0){
			for(Topic t : otherAdapter.getItemList()){
				if(t.tid > 0){
					noSortList.add(t);
				}
			}
		}
		
		SquareTopicData squareTopicData = BasicDataManager.getSquareTopics();
		//保持新的兴趣列表
		squareTopicData.recommendTopicArray = newList.toArray(new Topic[newList.size()]);
		//保存所有兴趣
		squareTopicData.recommendTopicNotSortArray = noSortList.toArray(new Topic[noSortList.size()]);
		
		BasicDataManager.saveCacheSquareTopics(squareTopicData);
		
		isCurrentPageRefesh = true;
		QuizUpApplication.getBus().post(new BusEvent(Event.load_square_topic_complete));
	}
	
	/**
	 * Appends the topic after the user's current topics. Removal from the lower list matches by
	 * Topic equals.
	 */
	private void swapUpData(Topic topic){
		dragAdapter.getItemList().add(topic);
		otherAdapter.getItemList().remove(topic);
		dragAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
		
		addTopicList.add(topic);
	}
	
	/**
	 * The topic goes to the front of the lower grid. It leaves addTopicList only if it was added
	 * since the last reset, so taking down a topic that was already saved is not recorded there.
	 */
	private void swapDownData(Topic topic){
		dragAdapter.getItemList().remove(topic);
		otherAdapter.getItemList().add(0,topic);
		dragAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
		
		if(addTopicList.contains(topic)){
			addTopicList.remove(topic);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaving waits for the server: the cached order plus the additions is sent, and only on
		// success is the cache updated and the activity closed. Without additions it closes at
		// once.
		if(addTopicList.size() > 0){
			final List<Topic> newTopicList =  new ArrayList<Topic>();
			final List<Topic> newTopicNoSortList =  new ArrayList<Topic>();
			// The list starts from the cached recommendTopicArray, not the top grid on screen, so
			// reordering or removal done without Done is not sent. Example: cached 4, 9 plus added
			// 6 gives "[4,9,6]".
			Topic[] oldTopic = BasicDataManager.getSquareTopics().recommendTopicArray;
			if(oldTopic != null && oldTopic.length > 0){
				for(Topic t : oldTopic){
					newTopicList.add(t);
				}
				newTopicList.addAll(addTopicList);
			}else{
				newTopicList.addAll(addTopicList);
			}
			
			// When the cached lower array is empty or null, the new lower list is empty too.
			Topic[] oldNoSortTopic = BasicDataManager.getSquareTopics().recommendTopicNotSortArray;
			if(oldNoSortTopic != null && oldNoSortTopic.length > 0){
				for(Topic t : oldNoSortTopic){
					if(!addTopicList.contains(t)){
						newTopicNoSortList.add(t);
					}
				}
			}
			
			String params = "[";
			if(newTopicList != null && newTopicList.size() > 0){
				for(Topic t : newTopicList){
					if(t.tid > 0){
						params = params + String.valueOf(t.tid) + ",";
					}
				}
				if(params.length() > 1){
					params = params.substring(0, params.length() - 1);
				}
				params = params + "]";
			}
			
			AuthorizedRequest req;
			req = new AuthorizedRequest(TopicSortActivity.this, "/juyouqu/recommend/interests/sort");
			req.addBizParam("tidArray", params);
			doRequest(req,Void.class,  new SimpleRequestCallback<Void>(this){
				@Override
				public void onResponseSucceed(
						Response<Void> result) {
					//保持新的兴趣列表
					SquareTopicData squareTopicData = BasicDataManager.getSquareTopics();
					squareTopicData.recommendTopicArray = newTopicList.toArray(new Topic[newTopicList.size()]);
					squareTopicData.recommendTopicNotSortArray = newTopicNoSortList.toArray(new Topic[newTopicNoSortList.size()]);
					
					BasicDataManager.saveCacheSquareTopics(squareTopicData);
					
					isCurrentPageRefesh = true;
					QuizUpApplication.getBus().post(new BusEvent(Event.load_square_topic_complete));
					
					// The qualified super is needed: a plain super inside the anonymous callback
					// would refer to the callback's superclass.
					TopicSortActivity.super.onBackPressed();
				}
			}, true);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Backs both grids. hideView and swapView mark one position to draw as an empty dashed
	 * placeholder, and showHideView clears the mark. The list it is given is kept, not copied, so
	 * getItemList returns the live list that the grid shows.
	 */
	class DragGridViewAdapter extends BaseAdapter implements DragGridBaseAdapter{
		private List<Topic> list;
		private int hidePosition = -1;
		private boolean showCloseBtn = false;
		public DragGridViewAdapter(List<Topic> list){
			this.list = list;
			if(this.list == null){
				this.list = new ArrayList<Topic>();
			}
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Topic getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position,  View convertView, ViewGroup parent) {
			final Viewholder viewHolder;
			if(convertView==null){
				viewHolder = new Viewholder();
				convertView = getLayoutInflater().inflate(R.layout.topic_drag_item, null);
				viewHolder.topicName = (TextView) convertView.findViewById(R.id.topic_name);
				viewHolder.topicLayout = convertView.findViewById(R.id.topic_layout);
				viewHolder.closeBtn = convertView.findViewById(R.id.topic_close_iv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (Viewholder) convertView.getTag();
			}

			// The placeholder position shows no text and no close button, whatever topic is there.
			if(position != hidePosition){
				final Topic topic = list.get(position);
				viewHolder.topicName.setText(topic.name);
				
				if(topic.selectStyle == -1){//推荐
					viewHolder.topicName.setTextColor(getResources().getColor(R.color.color_val_777777));
					viewHolder.topicLayout.setBackgroundResource(R.drawable.rectangle_radius_353535_bg);
				}else if(topic.selectStyle == 0){//所有标签
					viewHolder.topicName.setTextColor(getResources().getColor(R.color.color_val_e0e0e0));
					viewHolder.topicLayout.setBackgroundResource(R.drawable.drag_topic_bg);
				}else if(topic.selectStyle == 1){//我选中的标签
					viewHolder.topicName.setTextColor(getResources().getColor(R.color.red));
					viewHolder.topicLayout.setBackgroundResource(R.drawable.drag_topic_bg);
				}else if(topic.selectStyle == -2){//更多
					viewHolder.topicName.setTextColor(getResources().getColor(R.color.red));
					viewHolder.topicLayout.setBackgroundResource(R.drawable.rectangle_radius_red_dash_stroke);
				}
				
				// Fixed entries with tid 0 never get a close button. The listener is set again on
				// each call because a reused row can now hold a different topic.
				if(showCloseBtn && topic.tid > 0){
					viewHolder.closeBtn.setVisibility(View.VISIBLE);
					viewHolder.closeBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							swapDownData(topic);
						}
					});
				}else{
					viewHolder.closeBtn.setVisibility(View.GONE);
				}
			}else{
				viewHolder.topicName.setText("");
				viewHolder.topicLayout.setBackgroundResource(R.drawable.rectangle_radius_6d6d6d_dash_stroke);
				viewHolder.closeBtn.setVisibility(View.GONE);
			}
			viewHolder.topicName.setId(position);
			return convertView;
		}
		@Override
		public void showHideView() {
			hidePosition = -1;
			notifyDataSetChanged();
		}
		@Override
		public void swapView(int draggedPos, int destPos) {
			// Insert comes before remove, and the indices are chosen so the second call still hits
			// the dragged item. Example: [A,B,C,D] with 1 to 3 gives add at 4, [A,B,C,D,B], then
			// remove 1, [A,C,D,B]. With 3 to 1 it gives add at 1, [A,D,B,C,D], then remove 4,
			// [A,D,B,C]. Equal positions leave the list unchanged.
			if(draggedPos<destPos){
				list.add(destPos+1, getItem(draggedPos));
				list.remove(draggedPos);
			}else if(draggedPos>destPos){
				list.add(destPos, getItem(draggedPos));
				list.remove(draggedPos+1);
			}
			// The moved item is drawn as the placeholder until showHideView clears the mark.
			hidePosition = destPos;
			notifyDataSetChanged();
		}
		@Override
		public void hideView(int pos) {
			hidePosition = pos;
			notifyDataSetChanged();
		}
		
		public List<Topic> getItemList(){
			return list;
		}
		
		public void showCloseBtn(){
			showCloseBtn = true;
			notifyDataSetChanged();
		}
		
		public void hideCloseBtn(){
			showCloseBtn = false;
			notifyDataSetChanged();
		}
		
		class Viewholder{
			TextView topicName;
			View topicLayout;
			View closeBtn;
		}
	}
}
