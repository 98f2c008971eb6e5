/*
 * Click listener that opens the topic detail screen, passing the Topic given at construction as
 * the "topic" intent extra, so Topic must be a type that Intent.putExtra accepts.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brireno.juyouqu.NewTopicDetailActivity;
import com.brireno.juyouqu.clickevent.base.BaseClick;
import com.brireno.juyouqu.data.Topic;

public class TopicClick extends BaseClick {
    
    private Topic topic;

    public TopicClick(Context context, Topic topic) {
        super(context);
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(context, NewTopicDetailActivity.class);
        i.putExtra("topic", topic);
        context.startActivity(i);
    }

}
