/*
 * Shows magazines in rows of three cells, hot ones first and the rest after. A section title
 * appears above the first hot row and above the first normal row that follows hot rows. addData
 * splits incoming items into two lists by hotFlag, and getCount adds up the row counts of both
 * lists. getMagazine maps a row and column into the right list, returning null for empty cells.
 * Cell size is computed once in the constructor from the screen width.
 */
package com.brireno.juyouqu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.ui.MagazineViewCrown;
import com.brireno.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MagazineRowAdapter extends BaseAdapter {

	private List<MagazineInfo> hotMagazineList;
	private List<MagazineInfo> normalMagazineList;
	private Context ctx;
	private int itemViewWidth;
	private int itemViewHeight;
	
	public MagazineRowAdapter(Context ctx){
		this.ctx = ctx;
		hotMagazineList = new ArrayList<MagazineInfo>();
		normalMagazineList = new ArrayList<MagazineInfo>();
		
		// Screen width minus two margin_val_20px and two margin_val_30px margins, split among
		// three cells. For example, a 1080-pixel screen with those dimensions resolving to 20 and
		// 30 pixels gives (1080 − 40 − 60) / 3 = 326; the height then adds margin_val_88px.
		itemViewWidth = (DeviceUtils.getScreenWidth((Activity)ctx) - ctx.getResources().getDimensionPixelSize(R.dimen.margin_val_20px)*2 - ctx.getResources().getDimensionPixelSize(R.dimen.margin_val_30px)*2)/3;
		itemViewHeight = itemViewWidth + ctx.getResources().getDimensionPixelSize(R.dimen.margin_val_88px);
	}
	@Override
	public int getCount() {
		return getCountByType(hotMagazineList) + getCountByType(normalMagazineList);
	}

	private int getCountByType(List<MagazineInfo> typeMagazineList){
		if(typeMagazineList == null)
			return 0;
		
		if(typeMagazineList.size() == 0)
			return 0;
		
		if(typeMagazineList.size() < 3)
			return 1;
		
		else{
			// Rounds up: 7 items give 2 full rows plus 1, so 3.
			return (typeMagazineList.size()/3) + (typeMagazineList.size()%3 > 0?1:0);  
		}
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A view without a tag is treated as fresh, so binding and cell sizing happen only when a
		// row is inflated.
		if(convertView == null || convertView.getTag() == null){
			viewHolder = new ViewHolder();
			convertView = ((Activity)ctx).getLayoutInflater().inflate(R.layout.topic_detail_magazine_row, null);
			ButterKnife.bind(viewHolder, convertView);
			convertView.setTag(viewHolder);
			viewHolder.magazine1.setSize(itemViewWidth, itemViewHeight);
			viewHolder.magazine2.setSize(itemViewWidth, itemViewHeight);
			viewHolder.magazine3.setSize(itemViewWidth, itemViewHeight);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// 分类标题默认隐藏,只在热门杂志开头及热门与普通杂志的分界处显示
		viewHolder.typeTextLayout.setVisibility(View.GONE);
		MagazineInfo firstMagazine = getMagazine(position, 0);
		// Row 0 gets the hot title only when it actually holds a hot magazine; with no hot items,
		// the grid starts straight with normal ones and shows no title.
		if(position == 0){
			if(firstMagazine != null && firstMagazine.hotFlag == 1){
				viewHolder.typeTextLayout.setVisibility(View.VISIBLE);
				viewHolder.typeText.setText("精选杂志");
			}
		}else{
			if(hotMagazineList != null && hotMagazineList.size() > 0){
				// The boundary row is found by comparing first cells: the previous row is hot and
				// this row is normal.
				MagazineInfo lastMagazine = getMagazine(position - 1, 0);
				if(lastMagazine != null && (lastMagazine.hotFlag == 1) && (firstMagazine != null && firstMagazine.hotFlag == 0)){
					viewHolder.typeTextLayout.setVisibility(View.VISIBLE);
					viewHolder.typeText.setText("更多杂志");
				}
			}
		}
		
		viewHolder.magazine1.setMagazineInfo(getMagazine(position,0));
		
		viewHolder.magazine2.setMagazineInfo(getMagazine(position,1));
		
		viewHolder.magazine3.setMagazineInfo(getMagazine(position,2));
		
		
		return convertView;
	}

	private MagazineInfo getMagazine(int rowIndex, int colIndex){
		MagazineInfo info = null;
		int hotCount = getCountByType(hotMagazineList);
		
		if(rowIndex < hotCount){	// 在热门杂志列表
			// Example with 4 hot and 5 normal items: hotCount is 2, so row 2, column 1 maps to
			// normal index (2 − 2) × 3 + 1 = 1, and row 1, column 2 maps to hot index 5, past the
			// end, giving null.
			int index = rowIndex * 3 + colIndex;
			if(hotMagazineList != null && hotMagazineList.size() != 0 && hotMagazineList.size() - 1 >= index)
				info = hotMagazineList.get(index);
		}else{	// 在普通杂志列表
			int index = (rowIndex - hotCount) * 3 + colIndex;
			if(normalMagazineList != null && normalMagazineList.size() != 0 && normalMagazineList.size() - 1 >= index)
				info = normalMagazineList.get(index);
		}
			
		return info;
	}
	
	public void addData(MagazineInfo[] data){
		if(data != null && data.length > 0){
			for(MagazineInfo info:data){
				// Each element must be non-null; any hotFlag other than 1 counts as normal.
				if(info.hotFlag == 1)
					hotMagazineList.add(info);
				else
					normalMagazineList.add(info);
			}
			
			this.notifyDataSetChanged();
		}
	}
	
	// 刷新
	public void refresh(MagazineInfo[] data){
		hotMagazineList.clear();
		normalMagazineList.clear();
		addData(data);
	}
	
	static class ViewHolder{
		@Bind(R.id.type_title_layout) View typeTextLayout;
		@Bind(R.id.type_text) TextView typeText;
		@Bind(R.id.magazine_1) MagazineViewCrown magazine1;
		@Bind(R.id.magazine_2) MagazineViewCrown magazine2;
		@Bind(R.id.magazine_3) MagazineViewCrown magazine3;
	}
	
}
