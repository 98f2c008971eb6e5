/*
 * Each click toggles a list between big and small styles, swaps the icon view's background to
 * match, and then tells the ChangeListStyle listener the new style. The constructor draws the icon
 * for the starting style, so the icon is correct before any click.
 */
package com.brireno.juyouqu.clickevent;

import android.content.Context;
import android.view.View;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.clickevent.base.BaseClick;

public class ChangeListStyleClick extends BaseClick{
    public static int STYLE_BIG=1;
    public static int STYLE_SMALL=2;
    public interface ChangeListStyle{
        public void changeStyle(int style);
    }
    
    private int imageStyle;
    private View imageView;
    private ChangeListStyle changeListStyle;
    public ChangeListStyleClick(Context context, int imageStyle, View imageView,ChangeListStyle changeListStyle){
        super(context);
        this.imageStyle = imageStyle;
        this.imageView = imageView;
        this.changeListStyle = changeListStyle;
        setImageViewPic();
    }
    

    @Override
    public void onClick(View v) {
        // Any value other than STYLE_BIG is treated as small. A starting value of 0, for example,
        // shows the small icon and becomes STYLE_BIG on the first click.
        if(imageStyle == STYLE_BIG){
            imageStyle = STYLE_SMALL;
        }else {
            imageStyle = STYLE_BIG;
        }
        setImageViewPic();
        // The listener is called without a null check, so a ChangeListStyle must be supplied.
        changeListStyle.changeStyle(imageStyle);
    }
    
    private void setImageViewPic(){
        if(imageStyle == STYLE_BIG){
            imageView.setBackgroundResource(R.drawable.icon_me_imagazine_switching);
        }else{
            imageView.setBackgroundResource(R.drawable.icon_me_imagazine_switching02);
        }
    }

}
