/*
 * Renders one TopicCategory as a list row: a header with the category name, a "see all" link
 * showing the topic count, and a grid of at most eight topic icons. onInit binds the views through
 * ButterKnife and must run before onFillData, which fills the row for each position. Both the
 * grid's item clicks and the "more" link read a Boolean from the owning adapter's tag. If it is
 * true, they open detail screens; if false, the choice is returned to the calling activity. The
 * inner GridAdapter reads the category's topicArray directly.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.TopicCategoryDetailActivity;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.data.TopicCategory;
import com.brireno.juyouqu.ui.SquareImageView;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.ui.views.SelectableRoundedImageView;
import com.brireno.util.DeviceUtils;

public class TopicCategoryViewHolder extends QuizUpBaseViewHolder<TopicCategory> {

    @Bind(R.id.all_topic_layout)
    LinearLayout allTopicLayout;
    @Bind(R.id.empty_head_view)
    View emptyHeadView;
    @Bind(R.id.category_name)
    TextView categoryName;
    @Bind(R.id.more)
    TextView more;
    @Bind(R.id.grid_view)
    TopicFullGridView gridView;

    @Bind(R.id.top_layout)
    View topLayout;
    @Bind(R.id.image_layout)
    View recommendCategoryLayout;
    @Bind(R.id.category_cover)
    SelectableRoundedImageView recommendCategoryCover;
    @Bind(R.id.title)
    TextView recommendCategoryTitle;
    @Bind(R.id.topic_count_text)
    TextView recommendCategoryTopicCountTv;

    private int recommendCategoryCoverHeight = 0;

    public TopicCategoryViewHolder(QuizUpBaseListAdapter<TopicCategory, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
        // Keeps a 640:240 width-to-height ratio against the screen width; a 1080-pixel-wide screen
        // gives 1080 * 240 / 640 = 405.
        recommendCategoryCoverHeight = (int) (DeviceUtils.getScreenWidth(getActivity()) * 240.0f / 640.0f);
    }

    @Override
    protected void onInit(View convertView) {
        // Fills every @Bind field from convertView; the click listener is then routed to this
        // holder's onClick.
        ButterKnife.bind(this, convertView);
        more.setOnClickListener(this);
    }

    @Override
    protected void onFillData(int position, TopicCategory data) {
        // Rows are recycled, so each fill resets visibility: category header shown, recommend
        // layout and all-topic layout hidden.
        topLayout.setVisibility(View.VISIBLE);
        recommendCategoryLayout.setVisibility(View.GONE);
        categoryName.setText(data.name);
        // A null topicArray counts as zero topics, so the link reads with 0 rather than failing.
        int count = data.topicArray == null ? 0 : data.topicArray.length;
        more.setText(getActivity().getString(R.string.see_all_topic, count));
        allTopicLayout.setVisibility(View.GONE);
        // A new GridAdapter is built for every fill so the grid always shows this row's category,
        // not the one a recycled row last held.
        gridView.setAdapter(new GridAdapter(getActivity(), data));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                Topic topic = (Topic) obj;
                //是否要进入话题详情，否则只把选择的话题tag传回
                if ((Boolean)(mAdapter.getTag())) {
                    Intent intent = new Intent(getActivity(), NewTopicDetailActivity.class);
                    intent.putExtra("topic", topic);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("topic", topic);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }

            }
        });
        // The spacer view is hidden only for the first row, so the gap appears between categories
        // and not above the first one.
        if (position == 0) {
            emptyHeadView.setVisibility(View.GONE);
        } else {
            emptyHeadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapts the category's topics to the grid, showing at most the first eight.
     */
    class GridAdapter extends BaseAdapter {

        private Context context;
        private TopicCategory data;

        private Logger LOG = Logger.getLogger(GridAdapter.class);

        public GridAdapter(Context context, TopicCategory data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Caps the count at eight: 12 topics give 8, 5 give 5, and a null array gives 0.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (data.topicArray != null) {
                if (data.topicArray.length <= 8) {
                    count = data.topicArray.length;
                } else {
                    count = 8;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Indexes topicArray without a check; the grid only asks for positions below getCount,
            // which stay in range.
            return data.topicArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.square_topic_gridview_item_layout, null);
                holder = new ViewHolder();
                holder.nameTV = (TextView) convertView.findViewById(R.id.gridview_item_name_tv);
                holder.image = (SquareImageView) convertView.findViewById(R.id.image);
                // The image is made visible only when the cell is first created; reused cells keep
                // whatever visibility they already had.
                holder.image.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Topic t = data.topicArray[position];
            holder.nameTV.setText(t.name);

            // Loads the topic icon through ImageUtils, using the outer holder's activity as
            // context.
            ImageUtils.displayTopicPic(TopicCategoryViewHolder.this.getActivity(), holder.image, t.iconUrl);

            return convertView;
        }

        class ViewHolder {
            SquareImageView image;
            public TextView nameTV;
        }
    }


    @Override
    public void onClick(View v) {
        // With the tag false, the category screen is started for a result with request code 111
        // and told to block topic detail, so the picked topic comes back to the caller instead.
        if (v == more) {
            Intent intent = new Intent(getActivity(), TopicCategoryDetailActivity.class);
            intent.putExtra("Topic_category", getItemData());
            //为阻止进入话题详情，这里设置canGotoTopicDetail为false
            if ((Boolean)(mAdapter.getTag())){
                getActivity().startActivity(intent);
            } else {
                intent.putExtra("canGotoTopicDetail", false);
                getActivity().startActivityForResult(intent,111);
            }
        } else if (v == recommendCategoryTopicCountTv) {
        }
    }

}
