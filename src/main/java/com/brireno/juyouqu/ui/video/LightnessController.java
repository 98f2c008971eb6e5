/*
 * Shows a brightness overlay in a centered toast and applies the chosen brightness both to the
 * system setting and to the current window. Brightness is tracked as a bar count from 1 to 17 in
 * current, seeded from the system value when the object is built. setLightness(int, boolean)
 * changes that count, redraws one white bar per step and then calls setLightness(int) with the
 * count mapped back to the 0–255 range. The context must be an Activity, because the constructor
 * and the window update cast it.
 */
package com.brireno.juyouqu.ui.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brireno.juyouqu.R;
import com.brireno.util.DeviceUtils;

/** 
 *<p>Title: LightnessController.java</p> 
 *@Description: 亮度管理 
 */
public class LightnessController {
    private Toast toast;
    /**
     * Pixel width of one bar, sized so 17 bars with their 1dp gaps fill the inner width of the
     * overlay.
     */
    private int whiteWidth;
    /**
     * Upper end of the 0–255 system brightness scale, used to convert between brightness values
     * and bar counts.
     */
    private   int max = 255;
    
    // 亮度格数，范围 1~17
    private   int current ;
    private Context context;
    private LinearLayout layout;

    /**
     * The context is cast to Activity here, outside any try, so a non-Activity context makes
     * construction fail.
     */
    public LightnessController(Context context) {
        this.context = context;
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.vv, null);
        layout = (LinearLayout) view.findViewById(R.id.volume_layout);
        ImageView img = (ImageView) view.findViewById(R.id.image);
        img.setImageResource(R.drawable.icon_video_brightness);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // A duration of 0 is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        
        float width = context.getResources().getDimensionPixelSize(R.dimen.margin_val_300px) - context.getResources().getDimensionPixelSize(R.dimen.margin_val_30px) *2 ;
        // Solving 17 * (bar + 1dp) + 1dp = width; for example, a width of 240 px with 1dp = 2 px
        // gives (240 - 2) / 17 - 2 = 12 px per bar.
        whiteWidth = (int) ((width - DeviceUtils.dip2px(context, 1)) / 17 - DeviceUtils.dip2px(context, 1));
        int lightness = getLightness((Activity) context);
        // Maps 0–255 to 0–17 by truncation, for example 128 gives 8; a missing setting (-1) gives
        // (int) -0.07, which is 0.
        current = (int) (17.0F * lightness / max); 
    }

    /**
     * A failed read shows a short toast and reports manual mode (false).
     */
    public boolean  isAutoBrightness(Activity act) {
        boolean automicBrightness = false;
        ContentResolver aContentResolver = act.getContentResolver();
        try {
            automicBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            Toast.makeText(act, "无法获取亮度", Toast.LENGTH_SHORT).show();
        }

        return automicBrightness;
    }

    /**
     * 
     *@param up 亮度变化量（0~255）
     *@param isUp 是否调亮
     */
    public void setLightness(int up,boolean isUp) {
    	// Converts a 0–255 change into bar steps, for example 30 gives 2; any change below 15
    	// truncates to 0 and leaves the level unchanged.
    	int argument = (int) (17 * up / 255f);
    	try {
	        if(isUp){
	        	current += argument;
	        }else{
	        	current -= argument;
	        }
	        // The lower clamp is 1, not 0, so the screen never goes fully dark.
	        if(current < 1){
	        	current = 1;
	        }
	        if(current > 17){
	        	current = 17;
	        }
			ImageView chartLabel;
			// The bar row is rebuilt from scratch on every call, so its child count always equals
			// current.
			layout.removeAllViews(); 	
			for (int i = 0; i < current; i++) {
				chartLabel = new ImageView(context);
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(whiteWidth,LinearLayout.LayoutParams.MATCH_PARENT);
				ll.leftMargin = DeviceUtils.dip2px(context, 1);
				ll.topMargin = DeviceUtils.dip2px(context, 1);
				ll.bottomMargin = DeviceUtils.dip2px(context, 1);
				chartLabel.setBackgroundColor(Color.WHITE);
				chartLabel.setLayoutParams(ll);
				layout.addView(chartLabel); 
			}
        	// current * max is integer math before the float division: 1 bar gives 15, 17 bars
        	// give 255.
        	int lightness = (int) (current * max/17f);
        	setLightness(lightness);
	    	toast.show();
    	}catch (Exception e) {
		}
    	
    }
    
    /**
     * 
     *@param lightness 亮度值（0~255）
     */
    public void setLightness(int lightness) {
    	try {
	    	ContentResolver contentResolver = context.getContentResolver();
	        try {
	        // A failed write to the system setting is swallowed on its own, so the window
	        // brightness below is still applied.
	        Settings.System.putInt(contentResolver,
	                Settings.System.SCREEN_BRIGHTNESS,
	                lightness);
	        } catch (Exception e) {
	        }
	        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
	        float tempBrightness = lightness;
	        // Values of 0 or below are raised to 1, keeping the window brightness slightly above
	        // zero.
	        if (tempBrightness <= 0) {
	            tempBrightness = 1;
	        }
	        // The window takes a fraction from 0 to 1, for example 15 / 255 ≈ 0.059.
	        lp.screenBrightness = tempBrightness / 255;
	        ((Activity)context).getWindow().setAttributes(lp);
    	}catch (Exception e) {
		}
    }

    /**
     * 
     *@param act
     *@return 系统亮度值，未设置时为 -1
     */
    public int getLightness(Activity act) {
        // Returns -1 when the setting is absent.
        return Settings.System.getInt(act.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    -1);
    }

    /**
     * Unlike setLightness, failures writing the mode setting here reach the caller.
     */
    public void stopAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public void startAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

    }
}
