/*
 * List row for a GuideUrlInfo that shows an icon and a name. onInit binds the views through
 * ButterKnife once per convertView, and onFillData then fills them for each position, picking the
 * checked or the plain icon.
 */
package com.brireno.juyouqu.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.GuideUrlInfo;
import com.brireno.ui.views.RoundedImageView;

public class SearchUrlViewHolder extends QuizUpBaseViewHolder<GuideUrlInfo> {

	@Bind(R.id.text)
	TextView textView;
	
	@Bind(R.id.image)
	RoundedImageView image;
	
	public SearchUrlViewHolder(QuizUpBaseListAdapter<GuideUrlInfo, ? extends QuizUpBaseViewHolder>  adapter) {
		super(adapter);
	}

	@Override
	protected void onInit(View convertView) {
		ButterKnife.bind(this, convertView);
	}

	@Override
	protected void onFillData(int position, GuideUrlInfo itemData) {
		// Both branches write into the same image view, so a recycled row never keeps the icon
		// from its previous item.
		if(itemData.isCheck()){
			displayImage(image, itemData.getIconChecked());
		}else{
			displayImage(image, itemData.getIcon());
		}
		
		textView.setText(itemData.getName());
	}

	@Override
	public void onClick(View v) {
		
	}

}
