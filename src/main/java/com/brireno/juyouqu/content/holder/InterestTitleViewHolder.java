/*
 * Draws the header area above a topic feed item together with a row of content filters. The static
 * setTopicTitleView picks the header from the page type and from how the item compares with the
 * previous one, preData, and the compact holder uses it too. fillData reads the row holder from
 * the view's tag, draws the header in the big style and rebuilds the filter list. Taps on the
 * filters reach onItemClick, which moves the selection and asks the focused content fragment to
 * reload with the chosen filter.
 */
package com.brireno.juyouqu.content.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.NewFriendFeedListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.clickevent.ChangeListStyleClick;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicTypeVo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.viewholder.feed.TopicTitleViewHolder;
import com.brireno.juyouqu.viewholder.feed.ViewHolder;
import com.brireno.juyouqu.viewholder.topic.TopicTypeViewHolder;
import com.brireno.util.DateTimeUtils;

import java.util.ArrayList;

public class InterestTitleViewHolder extends BaseViewHolder<NewFriendFeedInfo> implements AdapterView.OnItemClickListener{
    /**
     * Set in fillData and read by onItemClick.
     */
    private ViewHolder holder;
    private int pageType = 0;

    /**
     * Gives access to the focused content fragment, whose filter type seeds the selection and
     * receives changes. It may be null, and each use checks this.
     */
    private NewFriendFeedListAdapter adapter;

    private ChangeListStyleClick.ChangeListStyle interestListChangeStyle = null;

    private NewFriendFeedInfo preData = null;
    public InterestTitleViewHolder(Activity mActivity, View mView, NewFriendFeedInfo data,NewFriendFeedInfo preData, int pageType, ChangeListStyleClick.ChangeListStyle interestListChangeStyle, NewFriendFeedListAdapter adapter) {
        this.pageType = pageType;
        this.preData = preData;
        this.interestListChangeStyle = interestListChangeStyle;
        this.adapter = adapter;
        init(mActivity, mView, data);
    }


    @Override
    protected void setupView() {
        // The row holder must already be in mView's tag, and only its topic sub-holder is bound,
        // to the topic_item_layout child. This local shadows the field.
        ViewHolder holder = ((ViewHolder) mView.getTag());
        ButterKnife.bind(holder.topicViewHolder, mView.findViewById(R.id.topic_item_layout));
    }

    @Override
    public void fillData(NewFriendFeedInfo data) {
        holder = ((ViewHolder) mView.getTag());
        if (holder != null){
            InterestTitleViewHolder.setTopicTitleView(mActivity, holder.topicViewHolder, pageType, data, preData, interestListChangeStyle, ChangeListStyleClick.STYLE_BIG, holder.topDividView);
        }
        setFilterType(mActivity, holder.topicViewHolder);
    }

    /**
     * Shows the topic icon and name and makes both open the topic through one TopicClick. Both
     * callers reach it only when data.topic is non-null.
     */
    private static void setTopicData(Context ctx, TopicTitleViewHolder holder, NewFriendFeedInfo data){
        ImageUtils.displayTopicPic(ctx, holder.titleTopicIcon, data.topic.iconUrl);
        holder.titleTopicName.setText(data.topic.name);
        TopicClick topicClick = new TopicClick(ctx, data.topic);
        holder.titleTopicName.setOnClickListener(topicClick);
        holder.titleTopicIcon.setOnClickListener(topicClick);
    }

    /**
     * Three cases: the PAGE_FROM_HOME_TOPIC_MEDAL page, the PAGE_FROM_HOME_TOPIC page, and all
     * others, which hide every header and show the divider. A null holder does nothing, and
     * topDividView may be null because setViewVisible skips null. On both topic pages a missing
     * topic is loaded by tid and cached onto the item.
     */
    public static void setTopicTitleView(Context ctx, TopicTitleViewHolder holder , int pageType, NewFriendFeedInfo data, NewFriendFeedInfo preData, ChangeListStyleClick.ChangeListStyle interestListChangeStyle, int changeStyleMode, View topDividView){
        if (holder != null){
            if (pageType == NewFriendFeedListAdapter.PAGE_FROM_HOME_TOPIC_MEDAL) {
                holder.topicTitleView.setVisibility(View.GONE);
                holder.topicMoreTitleView.setVisibility(View.GONE);
                if (data.topic == null){
                    data.topic = BasicDataManager.getTopic(ctx, data.tid);
                }
                if (data.topic != null){
                    holder.interestTitleView.setVisibility(View.VISIBLE);
                    // The first item gets the topic header without a divider and carries the style
                    // switch. Later items show the divider, never the switch, and repeat the
                    // header only when the topic id differs from the previous item; for example,
                    // tids 5, 5, 7 show headers on the first and third.
                    if (preData == null){   //- first interestTitle
                        setViewVisible(topDividView, View.GONE);
                        setTopicData(ctx, holder, data);
                        holder.changeStyleView.setVisibility(View.VISIBLE);
                        holder.changeStyleView.setOnClickListener(new ChangeListStyleClick(ctx, changeStyleMode, holder.changeStyleView, interestListChangeStyle));
                    }else {
                        setViewVisible(topDividView, View.VISIBLE);
                        holder.changeStyleView.setVisibility(View.GONE);
                        if (data.tid != preData.tid) {
                            setTopicData(ctx, holder, data);
                        }else {
                            holder.interestTitleView.setVisibility(View.GONE);
                        }
                    }
                }else {
                    setViewVisible(topDividView, View.VISIBLE);
                    holder.interestTitleView.setVisibility(View.GONE);
                }
            }else if(pageType == NewFriendFeedListAdapter.PAGE_FROM_HOME_TOPIC) {
                holder.interestTitleView.setVisibility(View.GONE);
                if (data.topic == null){
                    data.topic = BasicDataManager.getTopic(ctx, data.tid);
                }
                if (data.topic != null) {
                    // The first item shows the topic banner with its icon. Later items hide the
                    // banner and show either the date header without a divider, or the divider
                    // alone.
                    if (preData == null) {   //- first interestTitle
                        setViewVisible(topDividView, View.GONE);
                        holder.topicTitleView.setVisibility(View.VISIBLE);
                        holder.topicMoreTitleView.setVisibility(View.GONE);
                        ImageUtils.displayTopicPic(ctx, holder.topicIcon, data.topic.iconUrl);
                        TopicClick topicClick = new TopicClick(ctx, data.topic);
                        holder.topicTitleView.setOnClickListener(topicClick);
                    } else {
                        holder.topicTitleView.setVisibility(View.GONE);
                        // date title only when the day changes
                        if (!DateTimeUtils.isTimeInOneday(data.createdAt, preData.createdAt)){
                            setViewVisible(topDividView, View.GONE);
                            holder.topicMoreTitleView.setVisibility(View.VISIBLE);
                            holder.dateTitle.setText(DateTimeUtils.getTimeTitle(ctx, data.createdAt));
                        }else {
                            setViewVisible(topDividView, View.VISIBLE);
                            holder.topicMoreTitleView.setVisibility(View.GONE);
                        }
                    }
                }else {
                    setViewVisible(topDividView, View.VISIBLE);
                    holder.topicTitleView.setVisibility(View.GONE);
                    holder.topicMoreTitleView.setVisibility(View.GONE);
                }
            }else {
                setViewVisible(topDividView, View.VISIBLE);
                holder.interestTitleView.setVisibility(View.GONE);
                holder.topicTitleView.setVisibility(View.GONE);
                holder.topicMoreTitleView.setVisibility(View.GONE);
            }
        }
    }

    private static void setViewVisible(View view, int visible){
        if (view != null){
            view.setVisibility(visible);
        }
    }

    private static void setTopicCount(Context ctx, TopicTitleViewHolder holder, Topic topic){
    }

    /**
     * Builds the four filter entries afresh and marks as selected the one whose type equals the
     * focused fragment's current filter type. With no adapter or fragment the type stays -1, so
     * the first entry is selected. lastType then points at the marked entry, which onItemClick
     * unmarks on the next change.
     */
    private void setFilterType(final Context ctx, TopicTitleViewHolder holder){
        types = new ArrayList<TopicTypeVo>();
        int lastFilterType = -1;
        if (adapter != null && adapter.getFocusContentFragment() != null) {
            lastFilterType = adapter.getFocusContentFragment().getFilterType();
        }
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_HOME_HOT, "最热", (lastFilterType == -1 || lastFilterType == TopicTypeVo.TYPE_HOME_HOT)));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_HOME_NEW, "最新", lastFilterType == TopicTypeVo.TYPE_HOME_NEW));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_HOME_VIDEO, "视频", lastFilterType == TopicTypeVo.TYPE_HOME_VIDEO));
        types.add(new TopicTypeVo(TopicTypeVo.TYPE_HOME_PICTURE_AND_LINK, "图文", lastFilterType == TopicTypeVo.TYPE_HOME_PICTURE_AND_LINK ? true : false));
        for (TopicTypeVo t : types) {
            if(t.click) {
                lastType = t;
                break;
            }
        }
        // This local list adapter shadows the feed adapter field for the rest of the method. Taps
        // on its entries go to this holder's onItemClick.
        QuizUpBaseListAdapter<TopicTypeVo, TopicTypeViewHolder> adapter = new QuizUpBaseListAdapter<TopicTypeVo, TopicTypeViewHolder>((Activity) ctx, R.layout.topic_type_item, TopicTypeViewHolder.class);
        adapter.setData(types);
        holder.typeLayout.setAdapter(adapter);
        holder.typeLayout.setOnItemClickListener(this);
    }

    private ArrayList<TopicTypeVo> types;
    private TopicTypeVo lastType;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!types.get(position).click){
            types.get(position).click = true;
            lastType.click = false;
            if (adapter != null && adapter.getFocusContentFragment() != null) {
                adapter.getFocusContentFragment().setShowLoadingDialog(true);
                adapter.getFocusContentFragment().setFilterType(types.get(position).id);
                adapter.getFocusContentFragment().onRefresh();
            }
        }
        lastType = types.get(position);
        holder.topicViewHolder.typeLayout.getmDataObserver().onChanged();
    }
}
