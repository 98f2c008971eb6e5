/*
 * Shows groups as a two-column grid of cards, optionally capped at len items. Card and image
 * heights are computed once from the screen width in the constructor and applied when each cell is
 * first inflated. A create-group entry shows a placeholder image and fixed title in place of the
 * cover. refreshData copies new contents into the list the adapter holds and redraws.
 */
package com.brireno.juyouqu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.ui.views.SelectableRoundedImageView;
import com.brireno.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupGridAdapter extends BaseAdapter {
	private List<GroupInfo> data;
	private QuizUpBaseActivity context;
	private Logger LOG = Logger.getLogger(GroupGridAdapter.class);
	/**
	 * A positive len caps the count; zero or negative shows every group.
	 */
	private int len;
	private int height;
	private int imageHeight;

	public GroupGridAdapter(QuizUpBaseActivity context, List<GroupInfo> data,int len) {
		this.context = context;
		if(data!=null){
			this.data = data;
		}else{
			this.data=new ArrayList<GroupInfo>();
		}
		this.len=len;
		// Half of the width left after subtracting twice the 24px and 22px dimensions and once the
		// 32px dimension. On a 1080px screen where those total 180px, width is 450, card height
		// 466 (450*286/276) and image height 322 (450*198/276).
		int width=(DeviceUtils.getScreenWidth(context)-context.getResources().getDimensionPixelSize(R.dimen.margin_val_24px)*2-context.getResources().getDimensionPixelSize(R.dimen.margin_val_22px)*2-context.getResources().getDimensionPixelSize(R.dimen.margin_val_32px))/2;
		height=(int)(width*286/276f);
		imageHeight=(int)(width*198/276f);
	}

	@Override
	public int getCount() {

		if(data!=null){
			if(len>0){
				// With len 4 and 10 groups this returns 4; with 3 groups, 3.
				return data.size()>len?len:data.size();
			}else{
				return data.size();
			}
		}

		return 0;
	}

	@Override
	public GroupInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_gridview_item, null);
			viewHolder = new ViewHolder();
			ButterKnife.bind(viewHolder,convertView);
			// Heights are set only on inflation, since recycled cells already carry them.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.cardView
					.getLayoutParams();
			lp.height = height;
			viewHolder.cardView.setLayoutParams(lp);

			LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams)viewHolder.groupImage
					.getLayoutParams();
			imageLp.height = imageHeight;
			viewHolder.groupImage.setLayoutParams(imageLp);
			// The same LayoutParams object is reused so the create placeholder and the cover share
			// the computed image height.
			viewHolder.createImage.setLayoutParams(imageLp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GroupInfo groupInfo =getItem(position);

		// Create entries swap the cover for the placeholder; otherwise the cover is loaded at
		// width 160.
		if (groupInfo.isCreateGroup) {
			viewHolder.createImage.setVisibility(View.VISIBLE);
			viewHolder.groupImage.setVisibility(View.GONE);
			viewHolder.groupTitle.setText("创建群");
		} else {
			viewHolder.createImage.setVisibility(View.GONE);
			viewHolder.groupImage.setVisibility(View.VISIBLE);
			QuizUpApplication.getInstance().display(viewHolder.groupImage,
					ImageUtils.getFullUrl(groupInfo.cover.name,
							"width", 160));
			viewHolder.groupTitle.setText(groupInfo.name);
		}

		return convertView;
	}

	public void refreshData(List list) {

		// The list given to the constructor is kept, so clear and addAll change that caller's list
		// too. When the caller passes that same list back, clearing first would empty it before
		// the copy, so that case only notifies.
		if (list != this.data) {
			this.data.clear();
			this.data.addAll(list);
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		@Bind(R.id.card_view)View cardView;
		@Bind(R.id.group_image)SelectableRoundedImageView groupImage;
		@Bind(R.id.create_group_image)ImageView createImage;
		@Bind(R.id.group_name)TextView groupTitle;
	}
}
