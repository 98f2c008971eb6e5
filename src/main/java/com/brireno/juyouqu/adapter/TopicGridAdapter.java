/*
 * Shows a grid of topics, each cell holding the topic name and its square icon, with the cell
 * count capped by len. Cells are recycled through a ViewHolder kept in the view tag. When
 * canGotoTopicDetail is false, topics that BasicDataManager.isPostTopic reports get a visible
 * cover image and a grey name. refreshData swaps the contents of the held list in place and then
 * tells the grid to redraw.
 */
package com.brireno.juyouqu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.ui.SquareImageView;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class TopicGridAdapter extends BaseAdapter {

    private QuizUpBaseActivity context;
    private List<Topic> data;
    /**
     * Upper bound on the number of cells shown; zero or a negative value means no cap.
     */
    private int len;
    /**
     * When false, topics the user has posted in are drawn as marked (cover shown, name greyed)
     * instead of plain.
     */
    private boolean canGotoTopicDetail = true;
    private Logger LOG = Logger.getLogger(TopicGridAdapter.class);

    public TopicGridAdapter(QuizUpBaseActivity context, List<Topic> data, int len,boolean canGotoTopicDetail) {
        this.context = context;
        // A null list is swapped for an empty one so getCount, getItem and refreshData always work
        // on a real list; a non-null list is held as given, not copied.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<Topic>();
        }
        this.len = len;
        this.canGotoTopicDetail = canGotoTopicDetail;
    }

    @Override
    public int getCount() {
        if (data != null) {
            if (len > 0) {
                // Shows the smaller of the list size and the cap, e.g. 10 topics with len 6 gives
                // 6 cells, and with len 0 gives all 10.
                return data.size() > len ? len : data.size();
            } else {
                return data.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public Topic getItem(final int position) {

        // Positions come from the grid and stay below getCount, which never exceeds data.size().
        return data.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A fresh cell is inflated and its child views looked up once, then cached in the tag so
        // recycled cells skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.square_topic_gridview_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.gridview_item_name_tv);
            viewHolder.image = (SquareImageView) convertView.findViewById(R.id.image);
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.imageCover = (SquareImageView) convertView.findViewById(R.id.image_cover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Topic t = getItem(position);
        if (t != null) {
            viewHolder.nameTV.setText(t.name);
            ImageUtils.displayTopicPic(context, viewHolder.image, t.iconUrl);
            // Both branches set the cover visibility and the text colour, because a recycled cell
            // keeps whatever state the previous topic left on it.
            if(!canGotoTopicDetail && BasicDataManager.isPostTopic(t.tid)){//和我交流过,并且不能直接进入话题详情   
                viewHolder.imageCover.setVisibility(View.VISIBLE);
                viewHolder.nameTV.setTextColor(context.getResources().getColor(R.color.color_val_dbdbdb));
            }else{
                viewHolder.imageCover.setVisibility(View.GONE);
                viewHolder.nameTV.setTextColor(context.getResources().getColor(R.color.color_val_444444));
            }
        } else {
            // For a null topic only the name and the icon background are cleared; the cover and
            // the text colour are left as the recycled cell had them.
            viewHolder.nameTV.setText("");
            viewHolder.image.setBackground(null);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTV;
        SquareImageView image;
        SquareImageView imageCover;
    }

    public void displayImageSmallest(DraweeView drawView, String url) {
        // Asks ImageUtils for a URL with a width of 120, so the smallest version of the image is
        // loaded into the given view.
        String fullUrl = ImageUtils.getFullUrl(url, "width", 120);
        QuizUpApplication.getInstance().display(drawView, fullUrl);
    }

    /**
     * list must not be null, or addAll throws. Passing the list the adapter already holds keeps
     * it as it is.
     */
    public void refreshData(List list) {
        // Because data is cleared and refilled rather than replaced, a list that was passed to the
        // constructor is itself changed by this call.
        if (list != this.data) {
            data.clear();
            data.addAll(list);
        }
        this.notifyDataSetChanged();
    }
}
