/*
 * Lays out two magazine lists as a grid of rows with columCount cells each: the user's own
 * magazines first, then followed magazines. The followed section starts with a header row made of
 * columCount copies of a marker item whose mid is FOCUS_TITLE_MID. getCount adds up the rows of
 * both lists, and getMagazineInfo maps a row and column back to an item, raising displayFocus on
 * the header row. The refresh, add, insert, delete and follow-toggle methods change the lists in
 * place and then call notifyDataSetChanged. saveAndClearData parks both lists in backup copies,
 * and recoverData brings them back.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.brireno.juyouqu.MagazineDetailActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 杂志列表
 * 
 */
public abstract class MagazineListAdapter extends NetworkBaseListAdapter {

    public List<MagazineInfo> oldMagazineList = new ArrayList<MagazineInfo>();
    public List<MagazineInfo> oldFocusMagazineList = new ArrayList<MagazineInfo>();
    /**
     * Gates addCreatedMagazine, deleteMagazine, addFocusMagazine and deleteFocusMagazine; when it
     * is false they change nothing. updateMagazine does not check it.
     */
    public boolean isSelf = false;
    public int focusCount = 0;
    /**
     * Side result of getMagazineInfo: reset to false at the start of every lookup, and true only
     * after a lookup that landed on the first row of the followed section.
     */
    public boolean displayFocus = false;
    public int pageType;
    /**
     * Cells per row. It must be at least 1, because getRow divides by it and addFocusHeadData
     * inserts this many header copies.
     */
    public int columCount = 1;
    public String FOCUS_TITLE_MID = "-100";
    /**
     * One shared instance, inserted columCount times as the header row; only its mid is set.
     */
    MagazineInfo headData = new MagazineInfo();
    
    protected boolean canShowMagazineCountTitle = true;
    
    public Context mContext;
    public LayoutInflater mInflater;
    public List<MagazineInfo> mMagazineLists;
    public List<MagazineInfo> mFocusMagazineLists;
    

    /**
     * Leaves mContext, mInflater and both lists unset and adds no header row. getCount tolerates
     * null lists, but the other list methods need the lists assigned before use.
     */
    @SuppressWarnings("unchecked")
    public MagazineListAdapter(Context context) {
        super((Activity)context);
    }

    /**
     * 构造函数
     * 
     * @param context Activity.
     * @param mList List<MagazineInfo>.
     */
    public MagazineListAdapter(Context context,List<MagazineInfo> mList,
            boolean isSelf,int pageType,List<MagazineInfo> mFocusList,int columCount) {
        super((Activity)context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A passed list is kept, not copied, so changes made here show up in the caller's list and
        // the other way round.
        if (mList != null) {
            mMagazineLists = mList;
        } else {
            mMagazineLists = new ArrayList<MagazineInfo>();
        }
        if (mFocusList != null) {
            mFocusMagazineLists = mFocusList;
        } else {
            mFocusMagazineLists = new ArrayList<MagazineInfo>();
        }
        this.isSelf = isSelf;
        this.pageType = pageType;
        this.columCount = columCount;
        addFocusHeadData();
    }

    public MagazineListAdapter(Context context, boolean isSelf,int pageType) {
        this(context, null, isSelf,pageType,null, 1);
    }

    /**
     * 得到列表项的个数
     */
    @Override
    public int getCount() {
    	int count = 0;
        if (mMagazineLists != null) {
           // Counts rows, not items: with columCount 3, seven own magazines give 3 rows, and a
           // followed list of three header copies plus four items (seven entries) adds 3 more.
           count += getRow(mMagazineLists.size());
        }
        if (mFocusMagazineLists != null) {
        	count += getRow(mFocusMagazineLists.size());
        }
        return count;
    }
    
    public int getRow(int size){
    	int tempCount = 0;
    	// Ceiling division: size 7 with columCount 3 gives 7 / 3 = 2, plus 1 for the remainder, so
    	// 3 rows; size 6 gives exactly 2 and size 0 gives 0.
    	if(size % columCount > 0){
			tempCount = (size / columCount) + 1;
		}else{
			tempCount =size/columCount;
		}
    	return tempCount;
    }
    

    /**
     * 得到列表项
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    /*
     * 获取列表的id (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    public MagazineInfo getMagazineInfo(int row,int column){
    	MagazineInfo mInfo = null;
    	displayFocus = false;
    	// Trace with columCount 2, three own magazines, and a followed list holding two header
    	// copies and two items. Row 1, column 1 gives position 3: past the own list but still in
    	// its second row, so null fills the empty cell. Row 2, column 0 is the first followed row,
    	// so displayFocus becomes true and the header copy at index 0 is returned. Row 3, column 1
    	// gives followed index 3, the second real item.
    	int position = columCount * row + column;
    	if(position < mMagazineLists.size()){
    		mInfo = mMagazineLists.get(position);
    	}else{
    		int listRow = getRow(mMagazineLists.size());
    		if(row >= listRow){
    			if(mFocusMagazineLists != null && mFocusMagazineLists.size() > 0){
    				int tempPosition = row - listRow;
    				if(tempPosition <= 0){
    					displayFocus = true;
    					tempPosition = 0;
    				}
    				position = columCount * tempPosition + column;
    				if(position < mFocusMagazineLists.size()){
    		    		mInfo = mFocusMagazineLists.get(position);
    		    	}
    			}
    		}
    	}
    	return mInfo;
    }

   
    /**
     * 刷新列表项
     * 
     * @param mList 返回的列表项.
     */
    @Override
    public void refreshData(List mList) {
    	mMagazineLists.clear();
        if (mList != null) {
            mMagazineLists.addAll((List<MagazineInfo>)mList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 给列表项添加数据
     * 
     * @param mList List.
     */
    @Override
    public void addData(List mList) {
        mMagazineLists.addAll((List<MagazineInfo>)mList);
        this.notifyDataSetChanged();
    }
    
    /**
     * 刷新列表项
     * 
     * @param mList 返回的列表项.
     */
    public void refreshFocusData(List mList) {
    	mFocusMagazineLists.clear();
        if (mList != null) {
        	mFocusMagazineLists.addAll((List<MagazineInfo>)mList);
        }
        // Clearing removed the header copies too, so they are put back at the front before
        // notifying.
        addFocusHeadData();
        this.notifyDataSetChanged();
    }

    /**
     * 给列表项添加数据
     * 
     * @param mList List.
     */
    public void addFocusData(List mList) {
    	mFocusMagazineLists.addAll((List<MagazineInfo>)mList);
        this.notifyDataSetChanged();
    }
    
    /**
     * 添加创建好的杂志
     * @param mInfo
     */
    public void addCreatedMagazine(MagazineInfo mInfo ){
    	if(isSelf && mInfo != null){
    		mMagazineLists.add(0,mInfo);
    		this.notifyDataSetChanged();
    	}
    }
    
    /**
     * 删除已改杂志
     * @param mInfo
     */
    public void deleteMagazine(MagazineInfo mInfo){
    	if(isSelf && mInfo != null){
    		for(int i=0; i < mMagazineLists.size();i++){
    			// Matches by mid, which must be non-null on the argument, and removes only the
    			// first match; the list is redrawn even when nothing matched.
    			if(mInfo.mid.equals(mMagazineLists.get(i).mid)){
    				mMagazineLists.remove(i);
    				break;
    			}
    		}
    		this.notifyDataSetChanged();
    	}
    }
    
    /**
     * 更新杂志
     * @param mInfo
     */
    public void updateMagazine(MagazineInfo mInfo){
    	if(mInfo != null){
    		int findPosition = -1;
    		for (int i = 0; i < mMagazineLists.size(); i++) {
                // Removing and re-inserting at the same index swaps in the new object without
                // moving it; when no mid matches, the list stays unchanged.
                if (mInfo.mid.equals(mMagazineLists.get(i).mid)) {
                	mMagazineLists.remove(i);
                	findPosition = i;
                    break;
                }
            }
    		if(findPosition > -1){
    			mMagazineLists.add(findPosition, mInfo);
    		}
        	this.notifyDataSetChanged();
    	}
    	
    }
    
    /**
     * 添加订阅的杂志
     * @param mInfo
     */
    public void addFocusMagazine(MagazineInfo mInfo ){
    	if(isSelf && mInfo != null){
    		// Index columCount is just past the header copies, so the new item becomes the first
    		// real entry of the followed section. The header row must already be present, or this
    		// index is out of range.
    		mFocusMagazineLists.add(columCount,mInfo);
    		this.notifyDataSetChanged();
    	}
    }
    
    /**
     * 从收藏中删除杂志
     * @param mInfo
     */
    public void deleteFocusMagazine(MagazineInfo mInfo){
    	if(isSelf && mInfo != null){
    		for(int i=0; i < mFocusMagazineLists.size();i++){
    			if(mInfo.mid.equals(mFocusMagazineLists.get(i).mid)){
    				mFocusMagazineLists.remove(i);
    				break;
    			}
    		}
    		this.notifyDataSetChanged();
    	}
    }
 
    
    public void focusOrUnFocusMagazine(final MagazineInfo mInfo){
    	Request req = new AuthorizedRequest(mContext, "/juyouqu/magazine/focus");
		req.addBizParam("mid", mInfo.mid);
		// Captured before the request so the callback acts on the intended direction: type 1 asks
		// to follow when the flag is 0, and type 2 asks to unfollow otherwise.
		final boolean follow = mInfo.followFlag == 0;
		if(mInfo.followFlag == 0){
			req.addBizParam("type", 1);
		}else{
			req.addBizParam("type", 2);
		}
		doRequest(req, Void.class, new SimpleRequestCallback<Void>(mContext) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
            	// Local state and counters change only when the server returns result 0; other
            	// results leave the item as it was. The type sent with this request decides the
            	// update, and a reply that finds the flag already in that state changes nothing.
            	if (result.result == ResponseCodes.RESULT_SUCCESS) {
            		if(follow && mInfo.followFlag == 0){
            			mInfo.followFlag = 1;
            			mInfo.collectCount ++;
            			QuizUpApplication.getBus().post(new BusEvent(Event.add_focus_magazine_count, 1));
            			QuizUpApplication.getBus().post(new BusEvent(Event.focus_magazine, mInfo));
            		}else if(!follow && mInfo.followFlag != 0){
            			mInfo.followFlag = 0;
            			mInfo.collectCount --;
            			QuizUpApplication.getBus().post(new BusEvent(Event.minus_focus_magazine_count, 1));
            			QuizUpApplication.getBus().post(new BusEvent(Event.un_focus_magazine, mInfo));
            		}
            	}
            	MagazineListAdapter.this.notifyDataSetChanged();
            }
        });
    	// Redraws as soon as the request is sent, before any reply, while the item is still
    	// unchanged.
    	this.notifyDataSetChanged();
    }
    
    public void onMagazineInfoItemClick(MagazineInfo mi) {
    	 Intent intent = new Intent(getActivity(),MagazineDetailActivity.class);
         intent.putExtra("data", mi);
         getActivity().startActivity(intent);
    }
    
    

    @Override
    public List<MagazineInfo> getData() {
        return mMagazineLists;
    }
    
    public List<MagazineInfo> getFocusData() {
        return mFocusMagazineLists;
    }
    
    public void setFocusCount(int focusCount){
    	this.focusCount = focusCount;   
    	this.notifyDataSetChanged();
    }
    
    public int getFocusCount(){
    	return focusCount;
    }
    
    /**
     * 添加收藏的杂志列表头
     */
    public synchronized void addFocusHeadData(){
    	// Old header copies are dropped first, so calling this again never stacks a second header
    	// row.
    	Iterator<MagazineInfo> it = mFocusMagazineLists.iterator();
        while(it.hasNext()){
        	MagazineInfo magazine = it.next();
            if(FOCUS_TITLE_MID.equals(magazine.mid)){
                it.remove();
            }
        }
    	headData.mid = FOCUS_TITLE_MID;
    	// Example with columCount 3: the followed list [a, b] becomes [H, H, H, a, b], a full
    	// header row followed by one row holding a and b.
    	for(int i=0;i< columCount;i++){
    		mFocusMagazineLists.add(0,headData);
    	}
    }

    @Override
    public void saveAndClearData(){
        // Entries are copied into the backup before clearing, so the backup keeps them after the
        // live lists empty; the followed backup includes the header copies.
        if(mMagazineLists != null){
        	oldMagazineList.clear();
				for (MagazineInfo u : mMagazineLists) {
                    oldMagazineList.add(u);
                }
            mMagazineLists.clear();
        }
        if(mFocusMagazineLists != null){
        	oldFocusMagazineList.clear();
				for (MagazineInfo u : mFocusMagazineLists) {
                    oldFocusMagazineList.add(u);
                }
            mFocusMagazineLists.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void recoverData(){
    	// Both live lists are rebuilt from the backups, which are then emptied. If no
    	// saveAndClearData came first, both live lists end up empty.
    	mMagazineLists.clear();
			for (MagazineInfo u : oldMagazineList) {
                mMagazineLists.add(u);
            }
    	oldMagazineList.clear();
    	
    	mFocusMagazineLists.clear();
			for (MagazineInfo u : oldFocusMagazineList) {
				mFocusMagazineLists.add(u);
            }
    	oldFocusMagazineList.clear();
        this.notifyDataSetChanged();
    }
    
    public void setCanShowMagazineCountTitle(boolean canShowMagazineCountTitle){
    	this.canShowMagazineCountTitle = canShowMagazineCountTitle;
    }

}
