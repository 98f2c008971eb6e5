/*
 * A search input that inflates a layout holding a text field, a loading spinner and a clean
 * button, and reports keyword edits to listeners. It watches its own text field: non-empty text
 * shows the clean button and passes the keyword on, while empty text hides the button and reports
 * a clear. Pressing the clean button empties the field, which triggers that clear report, and then
 * notifies the clean-content listener. Releasing Enter passes the current keyword to the submit
 * listener. The background and margin setters act on the inflated root view, not on the frame.
 */
package com.brireno.juyouqu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.brireno.juyouqu.R;
import com.brireno.log.Logger;

public class SearchBar extends FrameLayout implements TextWatcher,View.OnClickListener,View.OnKeyListener{

	private static final Logger LOG = Logger.getLogger(SearchBar.class);
	private View mRootView;
	private EditText mSearchText;
	private ProgressBar mLoadingBar;
	private ImageButton mCleanButton;
	private OnSearchKeywordChangeListener mSearchKeywordChangeListener;
	/**
	 * Layout that init inflates. init reads it once, so a new value only affects a later init
	 * call.
	 */
	private int rootLayoutId = R.layout.search_bar;
	private OnSubmitListener submitListener;
	/**
	 * When false, afterTextChanged leaves the clean button's visibility alone.
	 */
	private boolean cleanBtnEnable = true ;//清除按钮可用 
	
	private OnCleanContentListener cleanContentListener;
	
	public SearchBar(Context context) {
		super(context);
		init(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context context) {
		// Inflated without attaching, so the root view can be added explicitly and kept in
		// mRootView.
		mRootView = LayoutInflater.from(context).inflate(rootLayoutId, this, false);
		addView(mRootView);
		mSearchText = (EditText) findViewById(R.id.search_bar_et_keyword);
		mSearchText.setTextColor(Color.BLACK);
		// Removing the watcher first keeps it from being registered twice if init runs again.
		mSearchText.removeTextChangedListener(this);
		mSearchText.addTextChangedListener(this);
		mSearchText.setOnKeyListener(this);
		mLoadingBar = (ProgressBar) findViewById(R.id.search_bar_pb_searching);
		// The spinner starts hidden; callers control it through getLoadingBar.
		mLoadingBar.setVisibility(View.GONE);
		mCleanButton = (ImageButton)findViewById(R.id.search_bar_btn_clean);
		mCleanButton.setOnClickListener(this);
	}
	
	public void setSearchHint(int hintResId){
		mSearchText.setHint(hintResId);
	}
	
	public void setSearchHint(String text){
		mSearchText.setHint(text);
	}
	
	
	public void setOnSearchKeywordChangeListener(OnSearchKeywordChangeListener listener){
		mSearchKeywordChangeListener= listener;
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LOG.d("onFinishInflate");
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword;
		// A null editable is treated as empty text.
		if(s!= null){
			keyword= s.toString();
		}else{
			keyword= "";
		}
		if(!TextUtils.isEmpty(keyword)){
			//清除按钮可用时才显示
			if(cleanBtnEnable){
				mCleanButton.setVisibility(View.VISIBLE);
			}
			if(mSearchKeywordChangeListener != null){
				// Each non-empty change is reported with the field's full text.
				mSearchKeywordChangeListener.afterSearchKeywordChanged(keyword);
			}
		}else{
			//清除按钮可用时才隐藏
			if(cleanBtnEnable){
				mCleanButton.setVisibility(View.GONE);
			}
			//清除时通知监听者
			if(mSearchKeywordChangeListener != null){
				mSearchKeywordChangeListener.onSearchKeywordCleaned();
			}
		}
		
	}
	
	
	public EditText getSearchEditText(){
		return mSearchText;
	}
	
	public String getSearchKeyword(){
		// Returns an empty string before the text field exists.
		return mSearchText != null ? mSearchText.getText().toString() : "";
	}
	
	
	public void clear(){
		if(mSearchText != null){
			// Emptying the text goes through afterTextChanged, so the keyword listener gets
			// onSearchKeywordCleaned.
			mSearchText.setText("");
		}
	}
	
	public ProgressBar getLoadingBar(){
		return mLoadingBar;
	}
	
	/**
	 * Background setters style the inflated root view, not this frame, once that view exists.
	 */
	@Override
	public void setBackgroundColor(int color) {
		mRootView.setBackgroundColor(color);
	}
	@Override
	public void setBackgroundDrawable(Drawable d) {
		// A background set while mRootView is still null, as during the frame's own construction,
		// goes to the frame itself.
		if(mRootView == null){
			super.setBackgroundDrawable(d);
			return;
		}
		mRootView.setBackgroundDrawable(d);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		mRootView.setBackgroundResource(resid);
	}
	
	public void setMargin(int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams mlp;
		// Without params, a new set with matching width and wrapped height is used; otherwise the
		// existing params are cast to margin params and edited in place.
		if(mRootView.getLayoutParams() == null){
			mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		} else {
			mlp = (ViewGroup.MarginLayoutParams)mRootView.getLayoutParams();
		}
		// Only positive values are applied; zero or a negative value keeps the current margin on
		// that side.
		if(left > 0) {
			mlp.leftMargin = left;
		}
		if(top > 0) {
			mlp.topMargin = top;
		}
		if(right > 0) {
			mlp.rightMargin = right;
		}
		if(bottom > 0) {
			mlp.bottomMargin = bottom;
		}
		mRootView.setLayoutParams(mlp);	
	}

	public void setRootLayoutId(int id){
		this.rootLayoutId = id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_bar_btn_clean:
				//清除点击时触发清除事件
				mSearchText.setText("");
				if(cleanContentListener != null){
					cleanContentListener.cleanContent(this);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 取消搜索框监听
	 */
	public void stopWatchingTextChange() {
		if(mSearchText != null){
			// After this, the clean button and the keyword listener no longer follow edits.
			mSearchText.removeTextChangedListener(this);
		}
	}

	public void setOnSubmitListener(OnSubmitListener submitListener){
		this.submitListener = submitListener;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only an Enter key-up is consumed, and only when a submit listener is set; the key-down
		// and all other keys pass on to the text field.
		if (null != submitListener && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
			submitListener.onSubmit(getSearchKeyword());
			return true;
		}
		return false;
	}

	public static interface OnSearchKeywordChangeListener{
		public void afterSearchKeywordChanged(String keyword);
		public void onSearchKeywordCleaned();
	}

	public interface OnSubmitListener{
		public void onSubmit(String searchKey);
	}
	
	public void setCleanButtonEnable(boolean cleanBtnDisable){
		// The argument is stored as given; true keeps the clean button following the text.
		this.cleanBtnEnable = cleanBtnDisable;
	}
	//清除搜索框输入内容监听
	public void setCleanContentListener(OnCleanContentListener cleanContentListener) {
		this.cleanContentListener = cleanContentListener;
	}


	public static interface OnCleanContentListener{
		public void cleanContent(SearchBar searchbar);
	}

	public void showLine(boolean show){
		// Relies on the inflated layout containing a view with the id line.
		this.findViewById(R.id.line).setVisibility(show ? VISIBLE : GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing is skipped in the layout editor preview.
		if(!isInEditMode()){
			super.onDraw(canvas);
		}
	}
}
