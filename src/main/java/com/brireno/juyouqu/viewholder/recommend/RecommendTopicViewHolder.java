/*
 * Shows one recommend category as a name above a grid of its topics, where tapping a topic toggles
 * whether it is checked. onFillData sets the name, builds a GridAdapter over the category's
 * topicArray and attaches a click listener. The listener flips the topic's defaultChecked between
 * 1 and 0 and refreshes the grid. GridAdapter.getView reads the same flag and shows the cover and
 * background overlays only when it is 1. The defaultChecked field on each RecommendTopic is
 * therefore the state shared between the listener and the adapter.
 */
package com.brireno.juyouqu.viewholder.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.RecommendActivity;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.RecommendCategory;
import com.brireno.juyouqu.data.RecommendTopic;
import com.brireno.juyouqu.fragment.RecommendTopicFragment;
import com.brireno.juyouqu.ui.SquareImageView;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.juyouqu.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

/**
 * Recommend页的Topic gridview
 */
public class RecommendTopicViewHolder extends QuizUpBaseViewHolder<RecommendCategory> {

    /**
     * Filled by ButterKnife.bind in onInit and null until then, so onFillData depends on onInit
     * having run first.
     */
    @Bind(R.id.category_name) TextView categoryName;
    @Bind(R.id.grid_view) TopicFullGridView gridView;

    public RecommendTopicViewHolder(QuizUpBaseListAdapter<RecommendCategory, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View itemView) {
        // Must run before onFillData, because both bound fields are dereferenced there.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onFillData(int position, RecommendCategory data) {
        categoryName.setText(data.name);
        // A fresh adapter on every fill, so a recycled row never shows the previous category's
        // topics.
        gridView.setAdapter(new GridAdapter(getActivity(), data));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter is the GridAdapter set just above, so the cast matches and
                // getItem returns the RecommendTopic itself.
                RecommendTopic topic = ((GridAdapter) parent.getAdapter()).getItem(position);
                RecommendTopicFragment fragment = (RecommendTopicFragment) ((RecommendActivity) getActivity()).getSupportFragmentManager().findFragmentById(
                        R.id.fragment_container);
                // 切换选中状态
                if(topic.defaultChecked == 1){
                    // A topic checked with 1 becomes 0; the else branch writes 1 for any other
                    // value, so both 0 and 2 become 1.
                    topic.defaultChecked = 0;
                    ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                }else{
                    // Each branch calls notifyDataSetChanged so the visible cells rerun getView
                    // and show or hide their overlays to match the new flag.
                    topic.defaultChecked = 1;
                    ((GridAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 用于填充每个组类别下的gridView的Adapter
     *
     */
    class GridAdapter extends BaseAdapter {

        private Context context;
        private List<RecommendTopic> data;

        /**
         * When topicArray is null, data stays null and is replaced by an empty list, so getCount
         * returns 0 and the grid is empty instead of failing.
         */
        public GridAdapter(Context context, RecommendCategory data) {
            this.context = context;
            if(data.topicArray != null){
                this.data = Arrays.asList(data.topicArray);
            }
            if(this.data == null){
                this.data = new ArrayList<RecommendTopic>();
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public RecommendTopic getItem(int position) {
            // There is no bounds check; positions come from the grid and stay below getCount.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView == null){
                // A new cell is inflated only when no recycled view is given: the icon starts
                // visible, both overlays start hidden, and the holder is stored in the tag so
                // later calls skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.recommend_topic_gridview_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.nameTV = (TextView) convertView.findViewById(R.id.gridview_item_name_tv);
                viewHolder.image = (SquareImageView) convertView.findViewById(R.id.image);
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.imageCover = (SquareImageView) convertView.findViewById(R.id.image_cover);
                viewHolder.imageCover.setVisibility(View.GONE);
                viewHolder.imageBackgroud = (SquareImageView) convertView.findViewById(R.id.image_backgroud);
                viewHolder.imageBackgroud.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RecommendTopic t = getItem(position);
            viewHolder.nameTV.setText(t.tName);
            ImageUtils.displayTopicPic(getActivity(), viewHolder.image,  t.iconUrl);
            // Visibility is set in both branches because a recycled cell may still show the
            // overlays from the topic it displayed before; only a flag of 1 shows them.
            if(t.defaultChecked == 1){
                viewHolder.imageCover.setVisibility(View.VISIBLE);
                viewHolder.imageBackgroud.setVisibility(View.VISIBLE);
            }else{
                viewHolder.imageCover.setVisibility(View.GONE);
                viewHolder.imageBackgroud.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the cell's name text and three image views, so a recycled cell is filled without
         * looking them up again.
         */
        class ViewHolder {
            public TextView nameTV;
            SquareImageView image;
            SquareImageView imageCover;
            SquareImageView imageBackgroud;
        }
    }
}
