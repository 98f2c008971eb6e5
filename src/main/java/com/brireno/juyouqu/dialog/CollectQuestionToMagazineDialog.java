/*
 * Lets the user pick one of their magazines from a grid, or create a new one, to receive a post.
 * The magazine list is held in a static list shared by all instances, so a later dialog reuses
 * what an earlier one loaded until cleanCacheList empties it. Only an empty cache triggers a
 * server request. A pick goes to the MagazineItemClickListener if one is set; otherwise the feed
 * given through setInfo is forwarded to SendContentActivity. The context must be a
 * QuizUpBaseActivity, because requests run through it.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireno.juyouqu.CreateMagazineActivity;
import com.brireno.juyouqu.ProfileCenterActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.CollectMagazineListItemAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.data.UserMagazineData;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class CollectQuestionToMagazineDialog extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * This static cache outlives each dialog. Grid positions index into it, so the adapter is
	 * always refreshed from this same list.
	 */
	public static List<MagazineInfo> mList = new ArrayList<MagazineInfo>();
	private CollectMagazineListItemAdapter mAdapter;
	private Context mContext;
	private MagazineItemClickListener mListener;
	private TextView mCancleBtn;
	private View mCreateBtn;
	private LinearLayout mNullLayout;
	private GridView mListView;
	private NewFriendFeedInfo info;
	/**
	 * Sent as the mid request parameter, and never reassigned.
	 */
	private String mid = "0";
	UserInfo mineInfo;
	ServerInfo mServerInfo;

	@SuppressWarnings("static-access")
	public CollectQuestionToMagazineDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// Read once at construction; its uid is sent as fid in the list request.
		mineInfo = BasicDataManager.getMineUserInfo(context);
		mServerInfo = new ServerInfo("api.service.example", 80);
	}

	@SuppressWarnings("static-access")
	public CollectQuestionToMagazineDialog(Context context) {
		this(context, R.style.CollectMagazineDialogStyle);
	}

	public void setMagazineItemClickListener(MagazineItemClickListener listener) {
		mListener = listener;
	}

	public static void cleanCacheList() {
		if (mList != null) {
			mList.clear();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_collect_layout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCancleBtn = (TextView) findViewById(R.id.collect_cancle_tv);
		mCreateBtn = findViewById(R.id.collect_magazine_create_btn);
		mNullLayout = (LinearLayout) findViewById(R.id.collect_magazine_null_layout);
		mListView = (GridView) findViewById(R.id.collect_magazine_listview);
		// info is handed to the adapter here, so setInfo must be called before the dialog is first
		// shown for the adapter to see it.
		mAdapter = new CollectMagazineListItemAdapter(mContext, info);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mCancleBtn.setOnClickListener(this);
		mCreateBtn.setOnClickListener(this);
		// A non-empty cache is shown directly and no request is made. Otherwise the empty layout
		// shows while the list loads.
		if (mList.size() > 0) {
			mAdapter.refreshData(mList);
			mNullLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mNullLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			requestData();
		}
	}

	private void requestData() {
		final AuthorizedRequest req = new AuthorizedRequest(mContext,
				"/juyouqu/user/magazine/list");
		req.addBizParam("mid", mid);
		req.addBizParam("fid", mineInfo.uid);
		Log.e("发表杂志获取uid", mineInfo.uid + "");
		req.addBizParam("type", 0);
		// Asks for up to 100 magazines in a single request; any beyond that are not fetched.
		req.addBizParam("count", 100);
		req.addBizParam("forward", 0);
		((QuizUpBaseActivity) mContext).doRequest(req,
				UserMagazineData.class,
				new SimpleRequestCallback<UserMagazineData>(mContext) {

					@Override
					public void onResponseSucceed(
							Response<UserMagazineData> result) {
						Log.e("result", result.dataJson);
						UserMagazineData data = result.data;
						if (data != null) {
							// New entries are appended only if the list does not already contain
							// them, as judged by MagazineInfo's equals, so repeated loads don't
							// add duplicates.
							for (MagazineInfo info : data.magazines) {
								if (!mList.contains(info)) {
									mList.add(info);
								}
							}
						}
						// Visibility is decided after the merge, so an empty response on an empty
						// cache keeps the empty layout showing.
						if (mList.size() > 0) {
							mNullLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							mNullLayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
						mAdapter.refreshData(mList);
					}

					@Override
					public void afterResponseEnd() {
						
						super.afterResponseEnd();
					}
				}, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position maps straight onto mList because the adapter was fed the same list.
		MagazineInfo mi = mList.get(position);
		if (mListener != null) {
			mListener.onMagazineItemClick(position, mi);
		} else {
			// Without a listener, a pick only does something when a feed was set through setInfo;
			// otherwise the dialog stays open.
			if (info != null) {
				Intent intent = new Intent(mContext, SendContentActivity.class); 
				intent.putExtra("new_feed_info", info);
				intent.putExtra("from_trans_info", true);
				intent.putExtra("magazine_info", mi);
				intent.putExtra("start_activity_tag", RequestCodeUtils.START_TAG_FORWARD);
				mContext.startActivity(intent);
				dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_cancle_tv:
			dismiss();
			break;
		case R.id.collect_magazine_create_btn:
			Intent intent = new Intent(mContext, CreateMagazineActivity.class);
			if (info != null) {
				intent.putExtra("new_feed_info", info);
			}
			intent.putExtra("from_trans_info", true);
			intent.putExtra("from_send_link", true);
			// Only these two hosts receive the new magazine's result, because only they start the
			// screen through startActivityForResult with CREATE_MAGAZINE. Other hosts just start
			// the screen.
			if (mContext instanceof ProfileCenterActivity || mContext instanceof SendContentActivity) {
				((Activity)mContext).startActivityForResult(intent, RequestCodeUtils.CREATE_MAGAZINE);
			} else {
				mContext.startActivity(intent);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface MagazineItemClickListener {
		void onMagazineItemClick(int postion, MagazineInfo mi);
	}
	
	public void setInfo(NewFriendFeedInfo info){
		this.info = info;
	}
}
