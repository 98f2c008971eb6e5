/*
 * Shows one topic type label. Its selected state and text colour follow itemData.click: opaque
 * white when clicked and light grey (#d0d0d0) otherwise. Clicks are not handled here.
 */
package com.brireno.juyouqu.viewholder.topic;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.adapter.QuizUpBaseListAdapter;
import com.brireno.juyouqu.adapter.QuizUpBaseViewHolder;
import com.brireno.juyouqu.data.TopicTypeVo;
import com.brireno.util.ViewInjector;

public class TopicTypeViewHolder extends QuizUpBaseViewHolder<TopicTypeVo> {

    @ViewById(id = R.id.text)
    TextView text;

    public TopicTypeViewHolder(QuizUpBaseListAdapter<TopicTypeVo, ? extends QuizUpBaseViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void onInit(View convertView) {
        ViewInjector.initInjectedView(this, convertView);
    }

    @Override
    protected void onFillData(int position, TopicTypeVo itemData) {
        text.setText(itemData.type);
        // Selection and colour are both set on every fill, so a recycled row never keeps the
        // previous item's state.
        text.setSelected(itemData.click);
        if (itemData.click) {
            // The literal includes the alpha byte ff, making the colour fully opaque white.
            text.setTextColor(0xff_ffffff);
        } else {
            text.setTextColor(Color.parseColor("#d0d0d0"));
        }
    }

    @Override
    public void onClick(View v) {

    }
}
