/*
 * Wraps a vertical score bar that holds a primary progress for the player and a secondary one for
 * the opponent, plus an error icon. Progress can be set at once or grown one unit every 20 ms. The
 * growth comes from two Handlers that each re-post themselves until their step counter reaches
 * zero. The error icon is shown either still or with an animation, whose listener hides it again
 * when the animation ends.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brireno.juyouqu.R;

public class CountDownScoreBar extends RelativeLayout {
    
    private Context mContext;
    RelativeLayout mThisLayout;
    /**
     * 分数显示的背景进度条
     */
    private CountDownScoreProgressBar mScoreProgressBar;
    
    /**
     * Bar maximum, applied in initLayout; the int constructor sets it before initLayout runs.
     */
    private int mMaxScore = 160;
    /**
     * Units still to add by the primary and secondary stepping loops; each loop counts its own
     * value down to zero.
     */
    private int mProgressScore = 0;
    private int mSecondaryProgressScore = 0;
    /**
     * 错误提示
     */
    private ImageView mError;
    
    /**
     * 主动加载进度条
     */
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler has no explicit Looper, so it runs on the thread that built the view.
            // Each message adds one unit and schedules the next one 20 ms later. E.g.
            // incrementProgress(5) adds units at 0, 20, 40, 60 and 80 ms; the message at 100 ms
            // finds the counter at zero and the loop ends.
            if(mProgressScore>0){
                mScoreProgressBar.incrementProgressBy(1);
                mScoreProgressBar.invalidate();
                --mProgressScore;
                progressHandler.sendEmptyMessageDelayed(0, 20);
            }
        }
        
    };
    
    /**
     * 主动对手加载进度条
     */
    private Handler secondaryProgressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Same stepping as the primary loop, but it moves the secondary progress with its own
            // counter.
            if(mSecondaryProgressScore>0){
                mScoreProgressBar.incrementSecondaryProgressBy(1);
                mScoreProgressBar.invalidate();
                --mSecondaryProgressScore;
                secondaryProgressHandler.sendEmptyMessageDelayed(0, 20);
            }
        }
        
    };
    
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener(){

        @Override
        public void onAnimationStart(Animation animation) {
            
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the icon once the animation ends, so errorClick shows it only for the
            // animation's length.
            mError.clearAnimation();
            mError.setVisibility(View.INVISIBLE);
        } 
    };
    
    public CountDownScoreBar(Context context){
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.count_down_scroe_bar, this);
        initLayout();
    }
    
    public CountDownScoreBar(Context context,int max){
        super(context);
        mContext=context;
        mMaxScore = max;
        LayoutInflater.from(mContext).inflate(R.layout.count_down_scroe_bar, this);
        initLayout();
    }
    
    public CountDownScoreBar(Context context,AttributeSet attr){
        super(context,attr);
        mContext=context;
        LayoutInflater.from(mContext).inflate(R.layout.count_down_scroe_bar, this);
        initLayout();
    }
    
    public int getmMaxScore() {
        return mMaxScore;
    }

    public void setmMaxScore(int mMaxScore) {
        this.mMaxScore = mMaxScore;
        // Also pushes the new maximum to the bar once initLayout has found it.
        if(mScoreProgressBar!=null){
            mScoreProgressBar.setMax(mMaxScore);
        }
    }


    private void initLayout(){
        mThisLayout = (RelativeLayout)findViewById(R.id.count_down_rel);
        
        mError = (ImageView) mThisLayout.findViewById(R.id.score_bar_error);
        
        mScoreProgressBar = (CountDownScoreProgressBar)mThisLayout.findViewById(R.id.verticalProgressBar);
        mScoreProgressBar.setMax(mMaxScore);
    }
    
    /**
     * 主动加载进度
     * @param score 
     */
    public void incrementProgress(int score){
        // Replaces, rather than adds to, any count still pending. A score of zero or less adds
        // nothing, because the first message sees no positive count.
        mProgressScore = score;
        progressHandler.sendEmptyMessage(0);
    }
    
    /**
     * 主动加载第二进度
     * @param score
     */
    public void incrementSecondaryProgress(int score){
        mSecondaryProgressScore = score;
        secondaryProgressHandler.sendEmptyMessage(0);
    }
    
    /**
     * 加载本人进度
     * @param score
     */
    public void setProgress(int score){
        // Sets an absolute value at once; a stepping loop still running keeps adding units on top
        // of it.
        mScoreProgressBar.setProgress(score);
        mScoreProgressBar.invalidate();
    }
    
    /**
     * 加载第二进度
     * @param score
     */
    public void setSecondaryProgress(int score){
        mScoreProgressBar.setSecondaryProgress(score);
        mScoreProgressBar.invalidate();
    }
    
    /**
     * 错误点击播放
     */
    public void errorClick(){
        mError.setVisibility(View.VISIBLE);
        // The icon is made visible before the animation starts so the animation can be seen. The
        // animation is loaded anew on each call, and the shared listener hides the icon
        // afterwards.
        Animation errorAnim = AnimationUtils.loadAnimation(mContext, R.anim.countdown_score_progressbar_error_display_anim);
        errorAnim.setAnimationListener(mAnimationListener);
        mError.startAnimation(errorAnim);
    }
    
    /**
     * 设置显示错误提示
     */
    public void setErrorState(){
        // Shows the icon without animation; it stays until clearErrorState or the end of a later
        // errorClick animation.
        mError.setVisibility(View.VISIBLE);
    }
    
    /**
     * 关闭错误提示
     */
    public void clearErrorState(){
        mError.setVisibility(View.INVISIBLE);
    }

    
}
