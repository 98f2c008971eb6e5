/*
 * Shows the messages of one fixed conversation, toChatUsername, as a notice list in the reverse of
 * the conversation's own order. On create it marks the conversation read and tops up memory from
 * the local store to a first page. It then hands a reversed copy to the adapter. Pulling to load
 * more fetches further pages of pagesize messages until a short or empty page arrives.
 * Pull-to-refresh is off and onRefresh does nothing.
 */
package com.brireno.juyouqu;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.brireno.juyouqu.adapter.ChatNoticeViewHolder;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.net.Response;
import com.brireno.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatNoticeActivity extends QuizUpBaseActivity<Void> implements
		XListView.IXListViewListener {

	public static String toChatUsername = "u_100000000";

	@Bind(R.id.chat_notice_list)
	XListView listView;

	private QuizUpBaseListAdapter<EMMessage, ChatNoticeViewHolder> adapter;

	private EMConversation conversation;
	public EMGroup group;
	private boolean isloading;
	private boolean haveMoreData = true;
	/**
	 * Page size for each load from the store. It is also the total below which load-more is
	 * switched off at start.
	 */
	private int pagesize = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_notice_activity);

		setupViews();

	}

	private void setupViews() {
		ButterKnife.bind(this);
		setTitle(R.string.message_notice);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new QuizUpBaseListAdapter<EMMessage, ChatNoticeViewHolder>(
				this, R.layout.chat_notice_item_layout, ChatNoticeViewHolder.class);
		listView.setAdapter(adapter);
		onConversationInit();
	}

	protected void onConversationInit() {
		conversation = EMChatManager.getInstance().getConversationByType(
				toChatUsername,
				EMConversation.EMConversationType.Chat);
		conversation.markAllMessagesAsRead();
		// 把此会话的未读数置为0
		List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;
		// Loads from the store only when memory holds fewer messages than the total and fewer than
		// a page. Loading starts from the first message held, or null when none is held. For
		// example, 2 in memory out of 10 total asks for 5 more.
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			conversation.loadMoreMsgFromDB(msgId, pagesize);
			msgs = conversation.getAllMessages();
		}

		// With fewer than pagesize messages in total there is nothing more to page in, so
		// load-more is switched off.
		if (conversation.getAllMsgCount() < pagesize) {
			listView.setPullLoadEnable(false);
		}
		if (msgs != null && msgs.size() > 0) {
			List<EMMessage> newMsgs = new ArrayList<EMMessage>();
			newMsgs.addAll(msgs);
			// A reversed copy is used so the conversation's own list keeps its order.
			Collections.reverse(newMsgs);
			adapter.setData(newMsgs);
		}
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void onResponseSucceed(Response<Void> result) {
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// isloading blocks overlapping calls. Once haveMoreData is false, further pulls only
		// disable load-more.
		if (!isloading && haveMoreData) {
			isloading = true;
			List<EMMessage> messages = null;
			try {
				// With an empty adapter nothing is loaded, so messages stays null and haveMoreData
				// becomes false below.
				if (adapter.getCount() > 0) {
					messages = conversation.loadMoreMsgFromDB(adapter
							.getItem(adapter.getCount() - 1).getMsgId(),
							pagesize);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				listView.setPullLoadEnable(false);
				// This return leaves isloading true, so every later call takes the else branch and
				// keeps load-more disabled.
				return;
			}
			if (messages != null && messages.size() > 0) {
				List<EMMessage> newMsgs = new ArrayList<EMMessage>();
				// The whole in-memory conversation is re-read rather than just the new page, so
				// the adapter always shows all of it.
				newMsgs.addAll(conversation.getAllMessages());
				Collections.reverse(newMsgs);
				adapter.setData(newMsgs);

				// A short page, for example 3 of 5, is taken as the end.
				if (messages.size() != pagesize) {
					haveMoreData = false;
				}

			} else {
				haveMoreData = false;
			}
			isloading = false;
			listView.stopLoadMore();

		} else {
			listView.setPullLoadEnable(false);
		}
	}
}
