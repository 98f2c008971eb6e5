/*
 * Value object built by the manager's query from one table row: the id, file name, item JSON, both
 * sizes and whether the task was running at query time. Only the sizes and the two flags can
 * change afterward. The manager never reads them back, so changes stay on the screen side.
 */
package com.brireno.download;

import java.io.Serializable;

/**
 * A download task as the screens show it. The sizes and the downloading and selected flags are
 * the screen's copy: the screens update them from the listener callbacks.
 */
public class TaskInfo implements Serializable {
	private final String taskID;
	private final String fileName;
	private final String fileObject;
	private long fileSize;
	/**
	 * Bytes already on disk; equals fileSize once complete, while fileSize 0 means the size is not
	 * known.
	 */
	private long downFileSize;
	private boolean onDownloading;
	/**
	 * Starts false and is never set by the manager.
	 */
	private boolean isSelect;

	TaskInfo(String taskID, String fileName, String fileObject, long fileSize, long downFileSize,
			boolean onDownloading) {
		this.taskID = taskID;
		this.fileName = fileName;
		this.fileObject = fileObject;
		this.fileSize = fileSize;
		this.downFileSize = downFileSize;
		this.onDownloading = onDownloading;
	}

	public String getTaskID() {
		return taskID;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The JSON of the feed item the file belongs to.
	 */
	public String getFileObject() {
		return fileObject;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownFileSize() {
		return downFileSize;
	}

	public void setDownFileSize(long downFileSize) {
		this.downFileSize = downFileSize;
	}

	public boolean isOnDownloading() {
		return onDownloading;
	}

	public void setOnDownloading(boolean onDownloading) {
		this.onDownloading = onDownloading;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
