/*
 * Lists magazines, each row a MagazineView whose follow control toggles the magazine's follow
 * state on the server. The backing list is never null: both constructors fall back to an empty
 * ArrayList, and addData appends pages to it. A follow request sends type 1 when followFlag is 0
 * and type 2 otherwise. On success it flips followFlag, moves collectCount by one and posts a
 * count event and a focus event on the application bus. Tapping the rest of the row opens
 * MagazineDetailActivity with the magazine.
 */
package com.brireno.juyouqu.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brireno.juyouqu.MagazineDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NetworkBaseListAdapter;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.misc.ResponseCodes;
import com.brireno.juyouqu.ui.MagazineView;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容内容杂志list
 */
public class ContentMagazineAdapter extends NetworkBaseListAdapter {
    private List<MagazineInfo> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The context must be an Activity because it is cast for the superclass; any other Context
     * throws ClassCastException.
     */
    public ContentMagazineAdapter(Context context) {
        super((Activity)context);
        this.list = new ArrayList<MagazineInfo>();
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public ContentMagazineAdapter(List<MagazineInfo> list,Context context) {
        super((Activity)context);
        this.list = list == null?new ArrayList<MagazineInfo>():list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;

        int width = 0;
        // A row is inflated when there is nothing to recycle or the view carries no holder tag.
        // The width from margin_val_290px is read and applied only then, and recycled rows keep
        // it.
        if(convertView == null || convertView.getTag()==null) {
            convertView = mInflater.inflate(R.layout.content_magazine_list_item, null);
            width = context.getResources().getDimensionPixelSize(R.dimen.margin_val_290px);
            holder = new ViewHolder();
            holder.magazineView = (MagazineView) convertView.findViewById(R.id.magazine_view);
            holder.magazineView.setWidth(width);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        final MagazineInfo mInfo = list.get(position);
        if(mInfo != null){
            // Every row gets setLayoutLeft(20), and only the last row also gets
            // setLayoutRight(20).
            holder.magazineView.setLayoutLeft(20);
           if(position == getCount() - 1)
            holder.magazineView.setLayoutRight(20);
            // The listener passed along with the info drives the follow toggle, while the row's
            // own click listener opens the detail page.
            holder.magazineView.setMagazineInfo(mInfo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    focusOrUnFocusMagazine(mInfo);
                }
            }, MagazineView.PAGE_TYPE_USER);
            holder.magazineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMagazineInfoItemClick(mInfo);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder{
        MagazineView magazineView;
    }

    @Override
    public void addData(List data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void onMagazineInfoItemClick(MagazineInfo mi){
        Intent intent = new Intent(context, MagazineDetailActivity.class);
        intent.putExtra("data",mi);
        context.startActivity(intent);
    }

    /**
     * 关注、取消关注杂志
     */
    private void focusOrUnFocusMagazine(final MagazineInfo mInfo) {
        Request req = new AuthorizedRequest(context, "/juyouqu/magazine/focus");
        req.addBizParam("mid", mInfo.mid);
        // follow records the state at send time, so the reply is matched against the type that was
        // sent. For example, followFlag 0 and collectCount 5 send type 1, and a success sets
        // followFlag to 1 and collectCount to 6.
        final boolean follow = mInfo.followFlag==0;
        if(mInfo.followFlag==0) {
            req.addBizParam("type", 1);
        }else{
            req.addBizParam("type", 2);
        }
        doRequest(req, Void.class, new SimpleRequestCallback<Void>(context) {
            @Override
            public void onResponseSucceed(Response<Void> result) {
                if (result.result == ResponseCodes.RESULT_SUCCESS) {
                    // The type sent with this request decides the update, and a reply that finds the
                    // flag already in that state changes nothing.
                    if(follow && mInfo.followFlag==0) {
                        mInfo.followFlag = 1;
                        mInfo.collectCount++;
                        QuizUpApplication.getBus().post(new BusEvent(com.brireno.juyouqu.event.Event.add_focus_magazine_count, 1));
                        QuizUpApplication.getBus().post(new BusEvent(com.brireno.juyouqu.event.Event.focus_magazine, mInfo));
                    }else if(!follow && mInfo.followFlag!=0) {
                        mInfo.followFlag = 0;
                        mInfo.collectCount--;
                        QuizUpApplication.getBus().post(new BusEvent(com.brireno.juyouqu.event.Event.minus_focus_magazine_count, 1));
                        QuizUpApplication.getBus().post(new BusEvent(com.brireno.juyouqu.event.Event.un_focus_magazine, mInfo));
                    }
                }
                // Redraws on every reply, success or not. The call after doRequest also redraws
                // once right away, before any reply.
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

}
