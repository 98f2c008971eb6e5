/*
 * Shows a user's topics and levels as a row in the profile header. onCreateView inflates the
 * layout, binds topicLayout, reads a UserInfo from the arguments under "DATA", sizes the root view
 * and hands the user's level array to initHeadTopicView. That method clears the row, looks up each
 * level's topic through BasicDataManager and adds one item per usable topic. Each item comes from
 * createHeadTopicItemView, which binds a HeadItemTopicViewHolder, fills the icon, name and "Lv"
 * text, and opens NewTopicDetailActivity when the icon area is tapped. onResponseSucceed does
 * nothing here.
 */
package com.brireno.juyouqu.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.Level;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.UserInfo;
import com.brireno.juyouqu.fragment.ProfileCenterFragment;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.ui.views.RoundedImageView;
import com.brireno.util.DeviceUtils;

/**
 * 用户个人中心 用户的话题，等级
 *
 */
public class ProfileUserTopicFragment extends QuizUpBaseFragment<Void> {

    @Bind(R.id.head_topic_layout)
    LinearLayout topicLayout;

    /**
     * Root view inflated in onCreateView and returned from it.
     */
    View view;

    
    /**
     * Stays null unless the arguments hold a UserInfo under "DATA"; while it is null, the view is
     * neither sized nor filled.
     */
    private UserInfo mUserInfo=null;

    public ProfileUserTopicFragment()
    {
    	
    }
    
    /**
     * @param args 		May contain {@link UserInfo} data under the key "DATA"
     */
    public static ProfileUserTopicFragment newInstance(Bundle args)
    {
    	// The arguments are attached before the fragment is shown, so onCreateView can read them
    	// through getArguments.
    	ProfileUserTopicFragment f = new ProfileUserTopicFragment();
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.profile_head_layout_topic, null);
        // Binding must come before initData, because initHeadTopicView uses topicLayout.
        ButterKnife.bind(this, view);
        
        Bundle arg=getArguments();
        if(arg!=null)
    	{
    		mUserInfo=(UserInfo)arg.getSerializable("DATA");
    	}
        
        if(mUserInfo!=null)
        {
        	// The height comes from ProfileCenterFragment for this uid and the width matches the
        	// parent; both are set only when a UserInfo was found.
        	int newHeight=ProfileCenterFragment.getFragmentHight(getActivity(), mUserInfo.uid);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.MATCH_PARENT, newHeight);

            view.setLayoutParams(params);
            
            initData(mUserInfo);
        }

        return view;
    }

    private void initData(UserInfo data) {
        if (data != null) {
            initHeadTopicView(data.levelArray);
        }
    }
    
	@Override
	public void onResponseSucceed(Response<Void> result) 
	{

	}

	@Override
	public String getTitle(Context ctx)
	{

		// No title is supplied for this fragment.
		return null;
	}
	
	/**
	 * Holds the views of one inflated topic item; createHeadTopicItemView binds a new holder for
	 * each item and does not keep it.
	 */
	class HeadItemTopicViewHolder {
        @Bind(R.id.topic_image_layout)
        RelativeLayout topicImgLayout;

        @Bind(R.id.topic_img_iv)
        RoundedImageView topicImgIV;

        @Bind(R.id.topic_name_tv)
        TextView topicNameTV;

        @Bind(R.id.topic_level_tv)
        TextView topicLevelTV;

        @Bind(R.id.topic_layout)
        RelativeLayout topicLayout;
    }

    private void initHeadTopicView(Level[] topicArray) {
        // Clears items from an earlier call, so repeated calls do not stack rows.
        if (topicLayout.getChildCount() > 0) {
            topicLayout.removeAllViews();
        }

        if (topicArray != null && topicArray.length > 0) {
            // show at most 5 topics
            int topicSize = 5;
            // False until the first item is added, so the first item gets no left margin and each
            // later one does.
            boolean isMarginLeft = false;
            for (int i = 0; i < topicArray.length; i++) {
                Level userLevel = topicArray[i];
                Topic topic = BasicDataManager.getTopic(getActivity(), userLevel.tid);
                // Entries whose tid maps to no topic, or to a topic with an empty name, are
                // skipped and use no slot. For example, with seven levels where the second has no
                // topic, items come from levels 1, 3, 4, 5 and 6. The loop still runs over the
                // whole array.
                if (topic != null && !TextUtils.isEmpty(topic.name) && topicSize > 0) {
                    --topicSize;
                    View topicView = createHeadTopicItemView(topic, userLevel.level, isMarginLeft);
                    topicLayout.addView(topicView);
                    if (!isMarginLeft) {
                        isMarginLeft = true;
                    }
                }
            }
            // The row is made visible for any non-empty array, even when every entry was skipped
            // and no item was added.
            topicLayout.setVisibility(View.VISIBLE);
        } else {
            topicLayout.setVisibility(View.GONE);
        }
    }

    private View createHeadTopicItemView(final Topic topic, int level, boolean isMarginLeft) {
        // Inflated with a null parent; the caller adds it to topicLayout.
        LinearLayout v = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.profile_head_topic_item_layout, null);
        HeadItemTopicViewHolder holder = new HeadItemTopicViewHolder();
        ButterKnife.bind(holder, v);
        if (isMarginLeft) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin_val_16px dimension goes through DeviceUtils.px2dip, and the result
            // becomes the left margin of the item's inner topic_layout.
            int leftMargin = DeviceUtils.px2dip(getActivity(), getActivity().getResources().getDimension(
                    R.dimen.margin_val_16px));
            params.setMargins(leftMargin, 0, 0, 0);

            holder.topicLayout.setLayoutParams(params);
        }
        ImageUtils.displayTopicPic(getActivity(),holder.topicImgIV, topic.iconUrl);
        holder.topicNameTV.setText(topic.name);
        // The level is shown with an "Lv " prefix, so level 3 becomes "Lv 3".
        holder.topicLevelTV.setText("Lv " + level);
        // Only the image area takes clicks; the listener captures the final topic and passes it as
        // the "topic" extra.
        holder.topicImgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewTopicDetailActivity.class);
                intent.putExtra("topic", topic);
                getActivity().startActivity(intent);
            }
        });
        return v;
    }
}
