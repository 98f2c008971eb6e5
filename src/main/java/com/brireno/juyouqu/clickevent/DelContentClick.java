/*
 * Deletes a post from a magazine after the user confirms it in a dialog. On server success,
 * delContentNotice posts three bus events and the optional OperaSuccess callback runs.
 * delContentNotice is static so other code can broadcast the same deletion.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.view.View;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.DialogConfirmFragment;
import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;

public class DelContentClick extends BaseClick {
    private NewFriendFeedInfo info;

    public DelContentClick(NewFriendFeedInfo info, Context context, OperaSuccess callback) {
        super(context);
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each click; the left button only dismisses it and the right
        // button starts delContent.
        final DialogConfirmFragment dialog = new DialogConfirmFragment();
        dialog.setText("");
        dialog.setTitle("确认删除此内容？");
        dialog.setLeftButtonText(context, R.string.cancel);
        dialog.setRightButtonText(context, R.string.confirm);
        dialog.setOnRightButtonClick(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                delContent();
            }
        });
        dialog.setOnLeftButtonClick(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // The context must be a QuizUpBaseActivity, because its support FragmentManager hosts the
        // dialog.
        dialog.show(((QuizUpBaseActivity)context).getSupportFragmentManager(), "offline_confirm");
    }
    
    /**
     * The mid comes from collectMagazine when it is set and from magazine otherwise; postId is the
     * same either way. When collectMagazine is null, info.magazine must be non-null.
     */
    public void delContent(){
        Request request = new AuthorizedRequest(context, "/juyouqu/collection/del");
        if(info.collectMagazine != null){
            request.addBizParam("postId", info.postId);
            request.addBizParam("mid", info.collectMagazine.mid);
        }else{
            request.addBizParam("postId", info.postId);
            request.addBizParam("mid", info.magazine.mid);
        }
        // This builds its own FinalRequest against a fixed ServerInfo, host and port 80, instead
        // of going through a shared request path.
        FinalRequest<Request, Void> finalRequest = new FinalRequest<Request, Void>(context,new ServerInfo("api.service.example", 80));
        Class<Void> clazz = Void.class;
        // The local variable named callback shadows the field, which is why the success handler
        // reaches the field through DelContentClick.this.callback.
        SimpleRequestCallback<Void> callback = new SimpleRequestCallback<Void>(context) {
            
            @Override
            public void onResponseSucceed(Response<Void> entity) {
                delContentNotice(info);
                if (DelContentClick.this.callback != null) {
                    DelContentClick.this.callback.success();
                }
            }
        };
        finalRequest.doRequest(request, clazz, callback,true);
    }
    
    /**
     * A null post posts nothing. Otherwise it posts the deleted item, a count decrement of 1, and
     * a detail-count update keyed by data.magazine.mid, so data.magazine must be non-null even for
     * collected posts.
     */
    public static void delContentNotice(NewFriendFeedInfo data) {
        if (data != null) {
            QuizUpApplication.getBus().post(new BusEvent(Event.delete_content, data));
            QuizUpApplication.getBus().post(new BusEvent(Event.delete_magazine_content_count, Integer.valueOf(1)));
            QuizUpApplication.getBus().post(new BusEvent(Event.sub_magazine_detail_content_count, data.magazine.mid));
        }
    }
    
    public interface OperaSuccess{
        public void success();
    }
    
    /**
     * The callback is optional; it is null-checked before use.
     */
    private OperaSuccess callback;
}
