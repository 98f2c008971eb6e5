package com.brireno.juyouqu.media.music;

import java.util.List;

/**
 * 歌词UI接口
 */
public interface ILrcView {
	
	/**
	 * 为View设置歌词。
	 * @param lrcRows 可以使用的歌词。
	 */
	void setLrc(List<LrcRow> lrcRows);
	
	/**
	 * 让歌词滚动到指定的时间处。
	 * @param timePassed 当前时间。
	 */
	void seekLrcToTime(long timePassed);
	
	/**
	 * 为View设置一个监听器
	 * @param l 监听器。
	 */
	void setListener(LrcViewListener l);
	
	/**
	 * Callback for when the view's lyrics scroll, reporting the new position and the marked row.
	 */
	interface LrcViewListener {
		
		/**
		 * 在歌词滚动的时候会回调该方法。
		 * @param newPosition 滚动到的新位置。
		 * @param markedLrcRow 选中的一行歌词。
		 */
		void onLrcSeeked(int newPosition, LrcRow markedLrcRow);
		
	}
	
}
