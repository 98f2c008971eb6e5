package com.brireno.download;

import com.brireno.download.bean.SQLDownLoadInfo;

public interface DownLoadListener {

	/**
	 * 下载开始
	 * 
	 * @param infos
	 */
	public void onStart(SQLDownLoadInfo infos);

	/**
	 * 下载进度监听
	 * 
	 * @param infos
	 * @param continued
	 *      是否从断点下载
	 */
	public void onProgress(SQLDownLoadInfo infos, boolean continued);

	/**
	 * 下载失败
	 * 
	 * @param infos
	 */
	public void onError(SQLDownLoadInfo infos);

	/**
	 * 下载中止
	 * @param infos
	 * @param isForce 是否强制中止
	 */
	public void onStop(SQLDownLoadInfo infos, boolean isForce);

	/**
	 * Called once a download has completed.
	 */
	public void onSuccess(SQLDownLoadInfo infos);

}
