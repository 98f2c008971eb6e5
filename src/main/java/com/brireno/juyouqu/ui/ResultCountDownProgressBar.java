/*
 * Shows two circular countdowns, one for the local player and one for the other side, over a
 * number of seconds that defaults to 10. Each wheel's progress runs from 0 to 360 as time passes:
 * 360 minus the fraction of time left, times 360. Only mPwSelf also shows the seconds left as
 * text. The wheels can be driven live by start and stop, which run two timers, or set once from
 * used times through setCountDownTime(long, long).
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brireno.juyouqu.R;

public class ResultCountDownProgressBar  extends RelativeLayout{
	RelativeLayout mThisLayout;
	ProgressWheel mPwSelf,mPwOther;
	private Context mContext;
	CountDownTimer mCtSelf,mCtOther;//计时器
	private int countDownTime = 10;//总共时间，默认为10秒
	/**
	 * Milliseconds left, as last reported by whichever timer ticked most recently; both timers
	 * write it.
	 */
	private int currentTime;//当前的时间
	/**
	 * Together with the next flag, this lets stop cancel the other side's timer first and the
	 * local one on the next call; start clears both flags.
	 */
	private boolean isFirstCtStop = false;//用户动画是否停止的状态
	private boolean isSecondCtStop = false;//对方动画是否停止的状态
	public ResultCountDownProgressBar(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.count_down_progressbar, this);
		initLayout();
	}
	
	/**
	 * 获得总共的时间
	 * @return
	 */
	public int getCountDownTime(){
		return countDownTime;
	}
	
	public void init(){
		mPwSelf.setProgress(0);
		// Resets both wheels to empty and shows 10 on the local wheel.
		mPwSelf.setText("10");
		mPwOther.setProgress(0);
	}
	
	/**
	 * 传进来的是毫秒数，处理出剩余的时间和剩余时间相对的进度
	 * @param localUsedTime
	 * @param remoteUsedTime
	 */
	public void setCountDownTime(long localUsedTime,long remoteUsedTime){
		// Both arguments are milliseconds used, as in CountDownProgressBar; time left is total minus
		// used, e.g. 10 s total with 4000 ms used leaves 6000 ms.
		long localLeftTime = countDownTime * 1000 - localUsedTime;
		long remoteLeftTime = countDownTime * 1000 - remoteUsedTime;
		// The time left of the side with more left sets mPwOther, so mPwOther never shows more
		// progress than mPwSelf.
		if(localLeftTime >= remoteLeftTime){
			mPwOther.setProgress((int)(360f - (float)localLeftTime / (countDownTime * 1000) * 360f));
			mPwSelf.setProgress((int)(360f - (float)remoteLeftTime / (countDownTime * 1000) * 360f));
			// Whole seconds left plus one, capped at 10; 6000 ms left shows "7".
			if((remoteLeftTime / 1000) + 1 > 10){
				mPwSelf.setText("10");
			}else{
				mPwSelf.setText((remoteLeftTime / 1000) + 1 + "");
			}
			
		}else{
			mPwOther.setProgress((int)(360f - (float)remoteLeftTime / (countDownTime * 1000) * 360f));
			mPwSelf.setProgress((int)(360f - (float)localLeftTime / (countDownTime * 1000) * 360f));
			if((localLeftTime / 1000) + 1 > 10){
				mPwSelf.setText("10");				
			}else{
				mPwSelf.setText((localLeftTime / 1000) + 1 + "");				
			}
		}
		
	}
	
	/**
	 * 设置总共的时间
	 * @param countDownTime 时间，以秒为单位
	 */
	public void setCountDownTime(int countDownTime){
		// Later progress and text calculations read the new total; the timers keep the duration
		// they were given in initLayout.
		this.countDownTime = countDownTime;
	}
	
	private void initLayout(){
		mThisLayout = (RelativeLayout)findViewById(R.id.count_down_rel);
		mPwSelf = (ProgressWheel)findViewById(R.id.pw_first);
		mPwOther = (ProgressWheel)findViewById(R.id.pw_second);
		
		// Both timers are built here with the total as it is at construction and tick every
		// millisecond. Each tick sets progress from the time left: 4000 ms left of 10 s gives 360
		// - 0.4 * 360 = 216.
		mCtSelf = new CountDownTimer(countDownTime * 1000, 1) {

			@Override
			public void onFinish() {
				
				mPwSelf.setProgress(360);
				mPwSelf.setText("0");
				
			}

			@Override
			public void onTick(long millisUntilFinished) {

				currentTime =(int) millisUntilFinished; 
				mPwSelf.setProgress((int)(360f - (float)millisUntilFinished / (countDownTime * 1000) * 360f));
				// Shows whole seconds left plus one, so 4000 ms shows 5 and 999 ms shows 1;
				// onFinish then shows 0.
				mPwSelf.setText((millisUntilFinished / 1000) + 1 + "");
				
			}
		};
		
		mCtOther = new CountDownTimer(countDownTime * 1000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {
				
				currentTime =(int) millisUntilFinished; 
				mPwOther.setProgress((int)(360f - (float)millisUntilFinished / (countDownTime * 1000) * 360f));
				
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
	 * 开启
	 */
	public void start(){
		// Starts both timers together and marks neither one as stopped.
		mCtSelf.start();
		mCtOther.start();
		isFirstCtStop = false;
		isSecondCtStop = false;
	}
	
	/**
	 * 停止
	 */
	public void stop(){
		// Each call cancels one timer: the first call cancels the other side's, the second cancels
		// the local one, and later calls do nothing until start runs again.
		if(!isFirstCtStop && !isSecondCtStop){
			//先停止对方的计时
			mCtOther.cancel();
			isSecondCtStop = true;
		}else if(!isFirstCtStop && isSecondCtStop){
			//对方已停止，再停止自己的计时
			mCtSelf.cancel();
			isFirstCtStop = true;
		}
		
	}
	
	public void setParams(RelativeLayout.LayoutParams params){		
		// Both wheels get the same layout params object.
		mPwOther.setLayoutParams(params);
		mPwSelf.setLayoutParams(params);
	}

}
