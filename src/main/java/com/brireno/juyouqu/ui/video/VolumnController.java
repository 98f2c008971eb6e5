/*
 * Shows a volume overlay in a centered toast and sets the music stream volume. The level is kept
 * as a bar count from 0 to 17 in current, seeded from the stream's volume. Each show call moves
 * that count, redraws one white bar per step and writes the count back to the stream scaled to its
 * own maximum. The context must be an Activity, because the constructor casts it.
 */
package com.brireno.juyouqu.ui.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brireno.juyouqu.R;
import com.brireno.util.DeviceUtils;

/** 
 *<p>Title: VolumnController.java</p> 
 *@Description: 音量管理 
 */
public class VolumnController {
	private Context context;
    private Toast toast;
    private AudioManager mAudioManager;
    /**
     * The device's maximum for STREAM_MUSIC; step counts differ between devices.
     */
    private int max;
    private int current;
    private LinearLayout volumeLayout;
    private int  whiteWidth = 0;

    public VolumnController(Context context) {
        this.context = context;
        mAudioManager= (AudioManager) ((Activity) context).getSystemService(Context.AUDIO_SERVICE);    
        max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scales the stream volume to 17 bars, for example volume 7 of 15 gives (int) 7.93 = 7.
        current = (int) (17 * currentVolume / (float)max); 
        
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.vv, null);
        volumeLayout = (LinearLayout) view.findViewById(R.id.volume_layout);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(0);
        float width = context.getResources().getDimensionPixelSize(R.dimen.margin_val_300px) - context.getResources().getDimensionPixelSize(R.dimen.margin_val_30px) *2 ;
        // Same bar sizing as the brightness overlay: 17 bars plus 1dp gaps fill the inner width.
        whiteWidth = (int) ((width - DeviceUtils.dip2px(context, 1)) / 17 - DeviceUtils.dip2px(context, 1));
    }

    /**
     * Here up is already in bar steps, not scaled from 0–255 as in the brightness controller.
     */
    public void show(int up,boolean isUp){
		if(isUp){
        	current += up;
        }else{
        	current -= up;
        }
        // The lower clamp is 0, so the volume can be muted.
        if(current < 0){
        	current = 0;
        }
        if(current > 17){
        	current = 17;
        }
		ImageView chartLabel;
		volumeLayout.removeAllViews(); 	
		for (int i = 0; i < current; i++) {
			chartLabel = new ImageView(context);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(whiteWidth,LinearLayout.LayoutParams.MATCH_PARENT);
			ll.leftMargin = DeviceUtils.dip2px(context, 1);
			ll.topMargin = DeviceUtils.dip2px(context, 1);
			ll.bottomMargin = DeviceUtils.dip2px(context, 1);
			chartLabel.setBackgroundColor(Color.WHITE);
			chartLabel.setLayoutParams(ll);
			volumeLayout.addView(chartLabel); 
		}
		// Maps bars back to stream steps by truncation, for example 7 bars with max 15 gives (int)
		// 6.18 = 6; a round trip can land one step below the starting volume.
		int volume = (int) (current * max/17f);
		// Flags 0 applies the volume without the system's own volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume,0);
    	toast.show();
    }
}
