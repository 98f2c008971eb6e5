/*
 * Renders one discover-list row as either a theme block or a topic-category block, with a grid of
 * topics underneath. A theme block has a cover, a title, a topic count and at most 4 topics; every
 * other type gets a category block with a name, a "see all" count and at most 8 topics. onFillData
 * picks the branch from getTopicType, builds the topic list, and decides from the previous row in
 * mAdapter whether to show the "all topics" header. It then installs a new GridAdapter and an item
 * click listener. The Boolean tag on mAdapter decides whether clicks open detail screens or return
 * the picked topic to the caller through setResult and finish.
 */
package com.brireno.juyouqu.viewholder.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.TopicCategoryDetailActivity;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.DiscoverTopicInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.ui.SquareImageView;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.ui.views.SelectableRoundedImageView;
import com.brireno.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverTopicViewHolder extends QuizUpBaseViewHolder<DiscoverTopicInfo> {

    @Bind(R.id.empty_head_view) View emptyHeadView;
    @Bind(R.id.category_name) TextView categoryName;
    @Bind(R.id.more) TextView more;
    @Bind(R.id.grid_view)
    TopicFullGridView gridView;
    @Bind(R.id.all_topic_layout)
    LinearLayout allTopicLayout;
    @Bind(R.id.top_layout)
    View topLayout;
    @Bind(R.id.image_layout) View recommendCategoryLayout;
    @Bind(R.id.category_cover)
    SelectableRoundedImageView recommendCategoryCover;
    @Bind(R.id.title)  TextView recommendCategoryTitle;
    @Bind(R.id.topic_count_text) TextView recommendCategoryTopicCountTv;

    /**
     * Theme cover height in pixels, set once in the constructor and reused on every fill.
     */
    private int recommendCategoryCoverHeight = 0;

    /**
     * Keeps the cover at a 240:640 ratio of the screen width, so a width of 1080 gives 405 px;
     * getActivity must already work right after super(adapter).
     */
    public DiscoverTopicViewHolder(
            QuizUpBaseListAdapter<DiscoverTopicInfo, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
        // 计算话题类别封面的高度
        recommendCategoryCoverHeight = (int) (240.0f * DeviceUtils.getScreenWidth(getActivity())/640.0f);
    }

    @Override
    protected void onInit(View itemView) {
        ButterKnife.bind(this, itemView);
        // Only "more" is registered here; the theme count view gets this listener in onFillData,
        // and onClick tells the two apart by reference.
        more.setOnClickListener(this);
    }

    @Override
    protected void onFillData(int position, DiscoverTopicInfo data) {
        // Holds only what the grid shows; it stays empty when a row has no topics.
        List<Topic> topicList= new ArrayList<Topic>();
        // theme title
        if(data.getTopicType() == DiscoverTopicInfo.TopicType.theme){
            // The theme branch hides the category header and shows the cover block, and the
            // category branch does the opposite, so a recycled row is switched correctly each
            // time.
            topLayout.setVisibility(View.GONE);
            recommendCategoryLayout.setVisibility(View.VISIBLE);
            recommendCategoryTitle.setText(data.getThemeTopicInfo().getTitle());
            List<Topic> oldTopicList = new ArrayList<Topic>();
            if(data.getThemeTopicInfo().getTopics() != null && data.getThemeTopicInfo().getTopics().length > 0){
                // Ids that getTopic cannot resolve are dropped, so the count and the grid cover
                // only known topics; 7 ids with 1 unknown give a count of 6.
                for(int tid : data.getThemeTopicInfo().getTopics()){
                    Topic t = BasicDataManager.getTopic(getActivity(), tid);
                    if(t != null){
                        oldTopicList.add(BasicDataManager.getTopic(getActivity(), tid));
                    }
                }
            }
            int topicCount = oldTopicList.size();
            recommendCategoryTopicCountTv.setText(getActivity().getString(R.string.see_all_topic, topicCount));
            // resize cover height
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) recommendCategoryCover.getLayoutParams();
            // The height comes from the precomputed ratio value and the bottom margin from a
            // dimension resource; the cast above requires the cover to sit in a RelativeLayout.
            l.height = recommendCategoryCoverHeight;
            l.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.margin_val_30px);
            recommendCategoryCover.setLayoutParams(l);
            displayImage(recommendCategoryCover, data.getThemeTopicInfo().getCover(), 480);
            // Registered only for theme rows. onClick then sends the raw topic id array, including
            // any ids dropped above.
            recommendCategoryTopicCountTv.setOnClickListener(this);
            // Caps theme grids at 4 topics: 6 resolved topics show the first 4, and 3 show all 3.
            if(oldTopicList.size() > 4) {
                for(int i = 0; i < 4; i++) {
                    topicList.add(oldTopicList.get(i));
                }
            }else {
                topicList.addAll(oldTopicList);
            }
        }else {//topic
            topLayout.setVisibility(View.VISIBLE);
            recommendCategoryLayout.setVisibility(View.GONE);
            categoryName.setText(data.getTopicCategory().name);
            // A null topicArray counts as 0, so the label shows 0 and the grid stays empty.
            final int count = data.getTopicCategory().topicArray == null ? 0 : data.getTopicCategory().topicArray.length;
            more.setText(getActivity().getString(R.string.see_all_topic, count));
            if(data.getTopicCategory().topicArray != null){
                // Caps category grids at 8 while the label keeps the full count: 10 topics show
                // the first 8 with a count of 10. Array entries are added as they are, nulls
                // included.
                if(data.getTopicCategory().topicArray.length > 8) {
                    for(int i = 0; i < 8; i++) {
                        topicList.add(data.getTopicCategory().topicArray[i]);
                    }
                }else {
                    topicList.addAll(Arrays.asList(data.getTopicCategory().topicArray));
                }
            }
        }
		/*
		 * 第一个话题类别项显示"全部话题"标题
		 */
        if (position == 0 && data.getTopicType() == DiscoverTopicInfo.TopicType.category
                || (position > 0 && (data.getTopicType() == DiscoverTopicInfo.TopicType.category
                && mAdapter.getData().get(position - 1).getTopicType() == DiscoverTopicInfo.TopicType.theme))) {
            // Because && binds tighter than ||, the header shows on a category row that is either
            // first or directly after a theme row; for rows [theme, theme, category, category]
            // only index 2 shows it.
            allTopicLayout.setVisibility(View.VISIBLE);
        } else {
            allTopicLayout.setVisibility(View.GONE);
        }
        // A new adapter per fill, so a recycled row never keeps the previous row's topics.
        gridView.setAdapter(new GridAdapter(getActivity(), topicList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = (Topic) parent.getAdapter().getItem(position);
                // A tag of true opens NewTopicDetailActivity with the topic; otherwise the topic
                // goes back to the caller.
                if ((Boolean) mAdapter.getTag()) {
                    Intent topicIntent = new Intent(getActivity(), NewTopicDetailActivity.class);
                    topicIntent.putExtra("topic", topic);
                    getActivity().startActivity(topicIntent);
                } else {
                    // 返回选中的topic
                    Intent intent = new Intent();
                    intent.putExtra("topic", topic);
                    // The caller receives the topic under the "topic" key with RESULT_OK, and this
                    // activity then closes.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        emptyHeadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // "more" passes the whole category. When the tag is false it adds canGotoTopicDetail=false
        // and starts with request code 111 to get a result back.
        if (v == more) {
            Intent categoryIntent = new Intent(getActivity(), TopicCategoryDetailActivity.class);
            categoryIntent.putExtra("Topic_category", getItemData().getTopicCategory());
            if ((Boolean) mAdapter.getTag()) {
                getActivity().startActivity(categoryIntent);
            } else {
                categoryIntent.putExtra("canGotoTopicDetail", false);
                getActivity().startActivityForResult(categoryIntent, 111);
            }
        }else if (v == recommendCategoryTopicCountTv) {
            // The theme count view passes only the topic id array under "topic_ids" and always
            // uses a plain start, whatever the tag is.
            Intent categoryIntent = new Intent(getActivity(), TopicCategoryDetailActivity.class);
            categoryIntent.putExtra("topic_ids", mItemData.getThemeTopicInfo().getTopics());
            getActivity().startActivity(categoryIntent);
        }
    }

    /**
     * 用于填充每个组类别下的gridView的Adapter
     *
     */
    class GridAdapter extends BaseAdapter {

        private Logger LOG = Logger.getLogger(GridAdapter.class);

        private Context context;
        private List<Topic> data;

        /**
         * The list is kept as given and may be null; getCount then reports 0, so getView is never
         * called.
         */
        public GridAdapter(Context context, List<Topic> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // A new cell is inflated only when no recycled view is given, and its holder is
                // stored in the tag so later calls reuse the found views.
                convertView = LayoutInflater.from(context).inflate(R.layout.square_topic_gridview_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.nameTV = (TextView) convertView.findViewById(R.id.gridview_item_name_tv);
                viewHolder.image = (SquareImageView) convertView.findViewById(R.id.image);
                viewHolder.image.setVisibility(View.VISIBLE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Topic t = data.get(position);
            // Null entries, which can come from a category's topicArray, are drawn as a default
            // Topic using whatever name and iconUrl it starts with.
            if (t == null) {
                t = new Topic();
            }
            viewHolder.nameTV.setText(t.name);
            ImageUtils.displayTopicPic(getActivity(), viewHolder.image, t.iconUrl);
            return convertView;
        }

        class ViewHolder {
            public TextView nameTV;
            SquareImageView image;
        }
    }
}
