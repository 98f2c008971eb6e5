/*
 * A generic list adapter that shows either Topic or UserInfo items in one row layout, choosing how
 * to fill each row by the item's runtime type. Row and button clicks go to onViewClick, which uses
 * the clicked view's id to call the listener's onItemClick or onBtnClick. The list stays null
 * until refreshData is called, and getCount reports zero until then. Topics whose auditState is
 * not 1 get a pending label and a toast on tap instead of listener calls.
 */
package com.brireno.juyouqu.search.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.RoundedImageView;

import java.util.List;

public class SearchTopicOrPopleAdapter<T> extends BaseAdapter {
    private QuizUpBaseActivity mActivity;
    private LayoutInflater inflater;
    private List<T> list;
    /**
     * Optional; while it is null, clicks that reach onViewClick do nothing.
     */
    private SearchAdapterListener<T> listener;

    public interface SearchAdapterListener<T> {
        void onBtnClick(int position,T data);
        void onItemClick(int position,T data);

    }

    /**
     * Takes the raw listener type, so the element type is not checked against T.
     */
    public void setSearchAdapterListener(SearchAdapterListener listener){
        this.listener=listener;
    }

    public SearchTopicOrPopleAdapter(QuizUpBaseActivity mActivity) {
        this.mActivity = mActivity;
        inflater=LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        // The list is null until refreshData runs, so a null list counts as empty.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The item is read before inflating and is final so the click listeners below can capture
        // it.
        final T obj=list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_pople_topic_item_layout, null);
            viewHolder = new ViewHolder();
            ButterKnife.bind(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //Topic 数据设置
        if(obj instanceof Topic){
            Topic topic=(Topic)obj;
            ImageUtils.displayTopicPic(mActivity, viewHolder.imageIV, topic.iconUrl);
            viewHolder.nameTV.setText(topic.name);
            viewHolder.descTV.setText(topic.categoryName);

            //根据isFocus字段判断有没被关注：isFocus=1 显示“取消关注”，否则显示“+ 关注”
           //1-审核通过，其余显示审核中
            if(topic.auditState==1){
                // Both cases set the same background; only the text tells a followed topic
                // (isFocus 1) from one not followed.
                if(topic.isFocus==1){
                    viewHolder.followBtn.setBackgroundResource(R.drawable.search_focus_btn_bg);
                    viewHolder.followBtn.setText("取消关注");
                }else {
                    viewHolder.followBtn.setBackgroundResource(R.drawable.search_focus_btn_bg);
                    viewHolder.followBtn.setText("+ 关注");
                }
                // The row and the button share onViewClick, which tells them apart by view id.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewClick(v, position, obj);
                    }
                });
                viewHolder.followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewClick(v, position, obj);
                    }
                });
            }else {
               // For a topic still under review the button shows a pending label, loses its click
               // listener and gets a transparent background.
               viewHolder.followBtn.setText("审核中");
                viewHolder.followBtn.setOnClickListener(null);
                viewHolder.followBtn.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.followBtn.setVisibility(View.VISIBLE);
                // Taps on a pending topic only show a toast and never reach the listener.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(mActivity,"该兴趣尚在审核中.");
                    }
                });
            }
        }else if(obj instanceof UserInfo){  //People 数据设置
            UserInfo userInfo=(UserInfo)obj;
            // The avatar URL is built from avatarName by getFullUrl without a size argument.
            QuizUpApplication.getInstance().display(viewHolder.imageIV, ImageUtils.getFullUrl(userInfo.avatarName));
            viewHolder.nameTV.setText(userInfo.getNickName());
            viewHolder.descTV.setText(userInfo.levelTitle);
            // isFriend picks the button text: an unfollow label when true, the follow label
            // otherwise.
            if(userInfo.isFriend()){
                viewHolder.followBtn.setText("取消关注");
            }else{
                viewHolder.followBtn.setText("+ 关注");
            }
            viewHolder.followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v, position, obj);
                }
            });
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(v, position, obj);
                }
            });
        }

        return convertView;
    }

    /**
     * Ids other than item_layout and follow_btn are ignored, and each case does nothing while no
     * listener is set.
     */
    void  onViewClick(View view,int postion,T data){
        switch (view.getId()){
            case R.id.item_layout:
                if(listener!=null){
                    listener.onItemClick(postion,data);
                }
                break;
            case R.id.follow_btn:
                if(listener!=null){
                    listener.onBtnClick(postion,data);
                }
                break;
        }
    }

    /**
     * The list is stored by reference, not copied; passing null empties the view.
     */
    public void refreshData(List<T> ls){
        list=ls;
        notifyDataSetChanged();
    }

    /**
     * Fields are filled by the generated ViewBinder; itemLayout must be a RelativeLayout and
     * followBtn a Button.
     */
    class ViewHolder {
        @Bind(R.id.item_layout)
        RelativeLayout itemLayout;
        @Bind(R.id.img_iv)
        RoundedImageView imageIV;
        @Bind(R.id.follow_btn)
        Button followBtn;
        @Bind(R.id.name_tv)
        TextView nameTV;
        @Bind(R.id.desc_tv)
        TextView descTV;
    }
}
