/*
 * Shows a two-player countdown as two overlapping ProgressWheel rings, one for this player and one
 * for the opponent, each filling from 0 to 360 as time runs out. Two CountDownTimers, built once
 * during inflation, drive the wheels after start(), and only the self wheel carries a seconds
 * label. stop() cancels the opponent timer on its first call and the self timer on its second.
 * setCountDownTime(long, long) instead sets both wheels directly from elapsed times. Both timers
 * write the shared currentTime field.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brireno.juyouqu.R;

public class CountDownProgressBar extends RelativeLayout {
    
    /**
     * Countdown length in seconds; every use multiplies it by 1000 to get milliseconds.
     */
    private int countDownTime = 10;
    
    private Context mContext;
    
    CountDownTimer mCtSelf,mCtOther;
    RelativeLayout mThisLayout;
    ProgressWheel mPwSelf,mPwOther;
    
    /**
     * stop() sets these in a fixed order: the second (opponent) flag first, then the first (self)
     * flag. start() clears both.
     */
    private boolean isFirstCtStop = false;
    private boolean isSecondCtStop = false;
    
    /**
     * 记录最近一次计时回调时的剩余时间
     */
    private int currentTime;
    
    public CountDownProgressBar(Context context){
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.count_down_progressbar, this);
        initLayout();
    }
    
    public CountDownProgressBar(Context context,AttributeSet attr){
        super(context,attr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.count_down_progressbar, this);
        initLayout();
    }
    
    public CountDownProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.count_down_progressbar, this);
        initLayout();
    }
    
    public int getCountDownTime() {
        return countDownTime;
    }
    
    /**
     * Empties both wheels and puts the label back to a literal 10, which does not follow
     * countDownTime.
     */
    public void init(){
        mPwSelf.setProgress(0);
        mPwSelf.setText("10");
        mPwOther.setProgress(0);
    }
    
    /**
     * 根据传进来的已用时间 设置两个进度条
     * @param selfCountDownTime
     * @param otherCountDownTime
     */
    public void setCountDownTime(long selfCountDownTime, long otherCountDownTime){
        // Arguments are elapsed milliseconds, turned here into remaining time. The self wheel
        // always ends up showing the smaller remaining time and the other wheel the larger one.
        // E.g. with 10 s, self elapsed 3000 and other elapsed 5000 leave 7000 and 5000. The other
        // wheel gets 360-0.7*360=108, the self wheel 360-0.5*360=180, and the label 5000/1000+1=6.
        long selfMillisUntilFinished =countDownTime*1000-selfCountDownTime;
        long otherMillisUntilFinished = countDownTime*1000-otherCountDownTime;
        if(selfMillisUntilFinished >= otherMillisUntilFinished){
            mPwOther.setProgress((int)(360.0F-(float)selfMillisUntilFinished/(countDownTime*1000)*360.0F));
            mPwSelf.setProgress((int)(360.0F-(float)otherMillisUntilFinished/(countDownTime*1000)*360.0F));
            // At zero elapsed time, 10000/1000+1 gives 11, so without this cap the label would
            // start at 11.
            if(otherMillisUntilFinished/1000+1>10){//防止显示超过10
                mPwSelf.setText("10");
            }else{
                mPwSelf.setText(otherMillisUntilFinished/1000+1 +"");
            }
        }else{
            mPwOther.setProgress((int)(360.0F-(float)otherMillisUntilFinished/(countDownTime*1000)*360.0F));
            mPwSelf.setProgress((int)(360.0F-(float)selfMillisUntilFinished/(countDownTime*1000)*360.0F));
            if(selfMillisUntilFinished/1000+1>10){//防止显示超过10
                mPwSelf.setText("10");
            }else{
                mPwSelf.setText(selfMillisUntilFinished/1000+1 +"");
            }
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Gives both wheels the full size of this layout, so they sit exactly on top of each
        // other.
        LayoutParams params = new LayoutParams(w, h);
        mPwOther.setLayoutParams(params);
        mPwSelf.setLayoutParams(params);
    }
    
    /**
     * Only the progress formulas read the new value. The two timers keep the 10-second duration
     * they were built with during construction.
     */
    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }
    
    private void initLayout(){
        mThisLayout = (RelativeLayout)findViewById(R.id.count_down_rel);
        
        mPwSelf = (ProgressWheel) findViewById(R.id.pw_first);
        mPwOther = (ProgressWheel) findViewById(R.id.pw_second);
        
        // A 1 ms interval asks for ticks as often as the timer can deliver them, keeping the ring
        // smooth. The label shows remaining seconds rounded up: 9500 ms gives 10, 999 ms gives 1,
        // and onFinish sets 0.
        mCtSelf = new CountDownTimer(countDownTime*1000,1){

            @Override
            public void onFinish() {
                mPwSelf.setProgress(360);
                mPwSelf.setText("0");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Both timers write this field, so it holds the remaining time of whichever ticked
                // last.
                currentTime = (int)millisUntilFinished;
                mPwSelf.setProgress((int)(360.0F-(float)millisUntilFinished/(countDownTime*1000)*360.0F));
                mPwSelf.setText(millisUntilFinished/1000+1 +"");
            }
            
        };
        
        // The opponent timer only moves its wheel and never touches the label.
        mCtOther = new CountDownTimer(countDownTime*1000,1) {

            @Override
            public void onTick(long millisUntilFinished) {
                currentTime = (int)millisUntilFinished;
                mPwOther.setProgress((int)(360.0F-(float)millisUntilFinished/(countDownTime*1000)*360.0F));
            }

            @Override
            public void onFinish() {
                mPwOther.setProgress(360);
            }
        };
    }
    
    public int getCurrentTime() {
        return currentTime;
    }
    
    /**
     * Each call starts both countdowns from the full duration again, including after stop().
     */
    public void start(){
        mCtSelf.start();
        mCtOther.start();
        
        isFirstCtStop = false;
        isSecondCtStop = false;
    }
    
    public void stop(){
        // Once both flags are set, further calls fall through both branches and do nothing.
        if(!isFirstCtStop && !isSecondCtStop){//如果两个时间条都没停 则停对方的那个
            mCtOther.cancel();
            isSecondCtStop = true;
            
        }else if(!isFirstCtStop && isSecondCtStop){//如果第一个时间条没有停,则停第一个
            mCtSelf.cancel();
            isFirstCtStop = true;
        }
    }
    
    /**
     * Applies the same params to both wheels, as onSizeChanged does, so the rings stay aligned.
     */
    public void setParams(LayoutParams params){
        mPwOther.setLayoutParams(params);
        mPwSelf.setLayoutParams(params);
    }
    
}
