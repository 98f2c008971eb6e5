/*
 * Shows a centered toast during seeking, with the play position, the total duration and a forward
 * or rewind icon. It inflates the same vv layout the volume and brightness overlays use, hiding
 * the bar row and showing the time row instead. setTotalTime only changes text, while each
 * setPlayTime call refreshes the position and icon and shows the toast.
 */
package com.brireno.juyouqu.ui.video;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brireno.juyouqu.R;

public class VideoSeekView {
	private Context context;
    private Toast toast;
    private TextView playTime;
    private TextView totalTime;
    private ImageView image;

    public VideoSeekView(Context context) {
        this.context = context;
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.vv, null);
        // The shared layout holds both rows, so the bar row is hidden and the time row shown.
        view.findViewById(R.id.volume_layout).setVisibility(View.GONE); 
        view.findViewById(R.id.time_layout).setVisibility(View.VISIBLE); 
        playTime = (TextView) view.findViewById(R.id.play_time);
        totalTime = (TextView) view.findViewById(R.id.total_time);
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageResource(R.drawable.icon_video_forwarding);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(0);
    }

    /**
     * Only sets the text; it becomes visible with the next setPlayTime call.
     */
    public void setTotalTime(String time){
    	totalTime.setText(time);
    }
    
    public void setPlayTime(String time,boolean isForward) {
    	playTime.setText(time);
    	// The icon is set again on every update, because the direction can change between calls.
    	if(isForward){
    		image.setImageResource(R.drawable.icon_video_forwarding);
    	}else{
    		image.setImageResource(R.drawable.icon_video_rewind);
    	}
    	toast.show();
    	
    }

}
