/*
 * Shows one feed item in a sortable list as its position followed by its HTML-stripped content,
 * and lets the user delete it. A tap on the delete icon opens a confirm dialog, and confirming
 * sends an authorized operate request with type "6" and the item's postId. When the request
 * succeeds, the item is removed from the adapter's data and the adapter is refilled and redrawn.
 * The holder reaches its item, activity and adapter through the base class's getItemData,
 * getActivity and mAdapter.
 */
package com.brireno.juyouqu.viewholder.magazine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.linkshare.dialog.FollowerTopicDialog;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class MagazineContentSortViewHolder extends QuizUpBaseViewHolder<NewFriendFeedInfo>{
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.sort)
    ImageView sortIcon;

    @Bind(R.id.delete)
    ImageView delete;

    public MagazineContentSortViewHolder(QuizUpBaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View itemView) {
        // Binding has to come first because delete stays null until ButterKnife fills it; onClick
        // then recognises the delete button by reference.
        ButterKnife.bind(this,itemView);
        delete.setOnClickListener(this);
    }

    @Override
    protected void onFillData(int position, NewFriendFeedInfo itemData) {
        // The position is joined to the cleaned text by four dashes, so position 3 shows "3----"
        // followed by the content.
        title.setText(position+"----" +StringUtils.replaceHtmlTag(itemData.content));
    }

    @Override
    public void onClick(View v) {
        // Only the delete icon is handled. The left dialog button has an empty callback, so only
        // the right one starts the request.
        if(v==delete){
            new FollowerTopicDialog(getActivity())
                    .setRightText("确定")
                    .setLeftText("取消")
                    .setDialogButtonClickListener(new FollowerTopicDialog.DialogButtonClickListener() {
                        @Override
                        public void onLeftBtnClick() {

                        }

                        @Override
                        public void onRightBtnClick() {
                            deleteContent();
                        }
                    })
                    .setContentText("确认删除此内容?").show();
        }
    }

    private void deleteContent() {
        Request req = new AuthorizedRequest(getActivity(), "/juyouqu/post/operate");
        req.addBizParam("type", "6");
        final NewFriendFeedInfo item = getItemData();
        req.addBizParam("postId", item.postId);
        // The request goes to a fixed host on port 80, and passing Void.class types the response
        // as Void.
        FinalRequest<Request, Void> request = new FinalRequest<Request, Void>(getActivity(), new ServerInfo("api.quizhost.example", 80));
        Class<Void> c= Void.class;
        SimpleRequestCallback<Void> wrapCallback = new SimpleRequestCallback<Void>(getActivity()) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
                // Removes the item captured when the request was made, so later scrolling or
                // recycling of this row does not change which item is dropped.
                mAdapter.getData().remove(item);
                // The remaining items are copied before clear(), so they survive even if clear
                // empties the very list that getData returns; appendData then refills the adapter
                // from the copy.
                List<NewFriendFeedInfo> list = new ArrayList<>();
                for (NewFriendFeedInfo data :mAdapter.getData()) {
                    list.add(data);
                }
                mAdapter.clear();
                mAdapter.appendData(list);
                mAdapter.notifyDataSetChanged();
            }
        };
        request.doRequest(req, c,wrapCallback);
    }
}
