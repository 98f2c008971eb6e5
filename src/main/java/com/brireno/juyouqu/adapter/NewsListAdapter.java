/*
 * Adapts NewsInfo items to news_item_layout rows, reusing each row through the ViewHolder stored
 * as its tag. getView fills the title, picture and source from the item's link info, a relative
 * publish time, and an optional tappable topic tag. When the user loaded in the constructor is an
 * admin, getView also shows a delete control. Confirming the delete calls deleteByAdmin, which
 * sends an authorized request and, on the success code, removes the item from the inherited list
 * and refreshes.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.data.NewsInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.DialogConfirmFragment;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DateTimeUtils;

/**
 * news list adapter
 * 
 */
public class NewsListAdapter extends NetworkBaseListAdapter<NewsInfo> {

	/**
	 * Read once at construction; both the admin check in getView and the uid sent by deleteByAdmin
	 * use this value.
	 */
	private UserInfo currentUser;
	/**
	 * Zero means no topic is selected, so rows may show their topic tag; setTid with any other
	 * value hides the tag on every row.
	 */
	private int tid = 0;

	public NewsListAdapter(Activity activity) {
		super(activity);
		currentUser = BasicDataManager.getMineUserInfo(activity);
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.news_item_layout, null);
			ButterKnife.bind(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row sets its background every time because a recycled convertView may have been row
		// 0, which has rounded top corners.
		if (position == 0) {
			holder.itemLayout
					.setBackgroundResource(R.drawable.rectangle_top_radius_white_bg);
		} else {
			holder.itemLayout
					.setBackgroundResource(R.drawable.rectangle_white_bg);
		}
		final NewsInfo info = getItem(position);
		// Title and source come only from link info. The picture is requested at width 120 and
		// only when a link picture exists.
		if (info.linkInfo != null) {
			holder.title.setText(info.linkInfo.linkTitle);
			if (info.linkInfo.linkPic != null) {
				ImageUtils.displayTopicPic(mActivity, holder.image,
						ImageUtils.getFullUrl(info.linkInfo.linkPic.name,
								"width", 120));
			}
			holder.newsFrom.setText(info.linkInfo.source);
		}
		// A publishedAt of 0 or less leaves the time text untouched.
		if (info.publishedAt > 0) {
			holder.time.setText(DateTimeUtils.computeHowLongAgo(mActivity,
					info.publishedAt));
		}

		if (tid == 0 && info.tid > 0) { // show the topic tag only when no topic is set
			// The topic is found by id in the cached basic data; an unknown id gives null and
			// hides the tag.
			Topic topic = BasicDataManager.getTopic(mActivity, info.tid);
			if (topic != null) {
				holder.topicTitle.setText(topic.name);
				holder.topicTitle.setVisibility(View.VISIBLE);
				holder.topicTitle.setOnClickListener(new TopicClick(mActivity,
						topic));
			} else {
				holder.topicTitle.setVisibility(View.GONE);
			}
		} else {
			holder.topicTitle.setVisibility(View.GONE);
		}

		// admin can delete the crawler news
		if (BasicDataManager.isAdimin(currentUser)) {
			// A new listener is set on every fill, so the click deletes the item at this position
			// rather than the row's earlier item.
			holder.deleteByAdmin.setVisibility(View.VISIBLE);
			holder.deleteByAdmin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new confirm dialog is built per tap. Its right button deletes the captured
					// info, and its left button only dismisses the dialog.
					final DialogConfirmFragment dialog = new DialogConfirmFragment();
					dialog.setText("");
					dialog.setTitle("确认删除此内容？");
					dialog.setLeftButtonText(mActivity, R.string.cancel);
					dialog.setRightButtonText(mActivity, R.string.confirm);
					dialog.setOnRightButtonClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							deleteByAdmin(info);
						}
					});
					dialog.setOnLeftButtonClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.show(mActivity.getSupportFragmentManager(),
							"offline_confirm");
				}
			});
		} else {
			holder.deleteByAdmin.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Fields stay non-private so the generated binder can assign them, and each bound id must
	 * exist in news_item_layout.
	 */
	static class ViewHolder {

		@Bind(R.id.image)
		RoundedImageView image;
		@Bind(R.id.title)
		TextView title;
		@Bind(R.id.topic_title)
		TextView topicTitle;
		@Bind(R.id.news_from)
		TextView newsFrom;
		@Bind(R.id.time)
		TextView time;
		@Bind(R.id.news_item_layout)
		RelativeLayout itemLayout;
		@Bind(R.id.delete_by_admin)
		TextView deleteByAdmin;
	}

	/**
	 * Posts the current uid and the item's infoId to the crawler-info delete endpoint. The list
	 * changes only when result equals the success code. Any non-empty server message is toasted
	 * whether or not the delete succeeded.
	 */
	private void deleteByAdmin(final NewsInfo info) {
		AuthorizedRequest request = new AuthorizedRequest(mActivity, "/juyouqu/wx/crawlerInfo/del");
		request.addBizParam("uid", currentUser.uidStr);
		request.addBizParam("infoId", info.infoId);
		doRequest(request, Void.class, new SimpleRequestCallback<Void>(mActivity) {

			@Override
			public void onResponseSucceed(Response<Void> result) {
				if(result != null && result.result == ResponseCodes.RESULT_SUCCESS){
					// Runs in the response callback; after removal, notifyDataSetChanged redraws
					// the rows so later items shift up one position.
					list.remove(info);
					notifyDataSetChanged();
				}
				if (result != null && !TextUtils.isEmpty(result.message)) {
					ToastUtils.showToast(mActivity, result.message);
				}
			}
		});
	}
}
