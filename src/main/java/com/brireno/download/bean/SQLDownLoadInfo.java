/*
 * Immutable snapshot of a task's id and sizes, made by the manager on the download thread for each
 * event and handed to the listener on the main thread, so later progress does not change it.
 */
package com.brireno.download.bean;

/**
 * The state of a download task at one moment, as the manager passes it to a DownLoadListener.
 */
public class SQLDownLoadInfo {
	private final String taskID;
	private final long downloadSize;
	private final long fileSize;

	public SQLDownLoadInfo(String taskID, long downloadSize, long fileSize) {
		this.taskID = taskID;
		this.downloadSize = downloadSize;
		this.fileSize = fileSize;
	}

	public String getTaskID() {
		return taskID;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	/**
	 * 0 while the size is not known yet.
	 */
	public long getFileSize() {
		return fileSize;
	}
}
