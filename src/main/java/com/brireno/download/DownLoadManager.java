/*
 * Keeps per-user download tasks in a private SQLite database and runs each started task as a Task
 * on its own thread. The running map, keyed by task id, is changed on the calling thread and in
 * the Runnables that report posts to the main thread. The Task thread only writes its sizes to the
 * table and posts events. Every query and load is filtered by the current userID, so changeUser
 * must come first before a user's tasks can be seen or started.
 */
package com.brireno.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brireno.download.bean.SQLDownLoadInfo;
import com.brireno.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download tasks of the current user, kept in SQLite (table download_task: task id, user id,
 * url, file path, file name, the feed item's JSON, file size, downloaded size). A started task
 * downloads on its own thread into its file, going on from the bytes already there (HTTP Range),
 * and the listener hears of it on the main thread. Starting needs Wi-Fi unless
 * DownloadSetting.isWifiDownload allows mobile data.
 */
public class DownLoadManager {
	private static final String TABLE = "download_task";
	/**
	 * SQL condition for a finished task; a row whose fileSize is still 0 never counts as
	 * completed, whatever it has downloaded.
	 */
	private static final String COMPLETED = "fileSize > 0 AND downloadSize >= fileSize";
	private static final int START = 0, PROGRESS = 1, STOP = 2, ERROR = 3, SUCCESS = 4;

	private final Context context;
	private final SQLiteDatabase db;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Tasks whose thread was started and whose final event has not yet been handled on the main
	 * thread; a task asked to stop stays here until then.
	 */
	private final HashMap<String, Task> running = new HashMap<String, Task>();
	/**
	 * Starts empty, so before changeUser only rows stored with an empty user id match.
	 */
	private String userID = "";
	private DownLoadListener listener;

	DownLoadManager(Context context) {
		this.context = context.getApplicationContext();
		db = this.context.openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (taskID TEXT PRIMARY KEY, userID TEXT, url TEXT,"
				+ " filePath TEXT, fileName TEXT, fileObject TEXT, fileSize INTEGER, downloadSize INTEGER)");
	}

	/**
	 * Switches to the user's tasks; the downloads of the user before stop.
	 */
	public void changeUser(String userID) {
		if (!TextUtils.equals(this.userID, userID)) {
			stopAllTask();
			this.userID = userID;
		}
	}

	/**
	 * The unfinished tasks, oldest first.
	 */
	public ArrayList<TaskInfo> getAllTask() {
		return query("NOT (" + COMPLETED + ")");
	}

	public ArrayList<TaskInfo> getCompletedTask() {
		return query(COMPLETED);
	}

	public void setAllTaskListener(DownLoadListener listener) {
		this.listener = listener;
	}

	public void removeAllDownLoadListener() {
		listener = null;
	}

	public void startAllTask() {
		for (TaskInfo task : getAllTask()) {
			startTask(task.getTaskID());
		}
	}

	public void stopAllTask() {
		for (String taskID : new ArrayList<String>(running.keySet())) {
			stopTask(taskID);
		}
	}

	/**
	 * Without Wi-Fi, when mobile data is not allowed, the task does not start and the listener
	 * hears onStop.
	 */
	public void startTask(String taskID) {
		// A task asked to stop whose end is not yet handled is only marked to restart; report
		// starts it again once its final event arrives on the main thread.
		Task old = running.get(taskID);
		if (old != null && old.stopped) {
			old.restart = true;
			return;
		}
		Task task = load(taskID);
		if (task == null || running.containsKey(taskID)) {
			return;
		}
		// With no Wi-Fi and mobile data not allowed, STOP is posted with flag false; the task
		// never entered running, so report removes nothing.
		if (!DeviceUtils.isWifiOk(context) && !DownloadSetting.isWifiDownload(context)) {
			report(task, STOP, false);
			return;
		}
		running.put(taskID, task);
		new Thread(task).start();
	}

	/**
	 * The task's thread stops at its next block, keeps what it has and reports onStop.
	 */
	public void stopTask(String taskID) {
		Task task = running.get(taskID);
		if (task != null) {
			// Clearing restart means a startTask followed by stopTask before the thread ends
			// leaves the task stopped.
			task.stopped = true;
			task.restart = false;
		}
	}

	/**
	 * Stops the task and deletes it and its file.
	 */
	public void deleteTask(String taskID) {
		stopTask(taskID);
		Task task = load(taskID);
		if (task != null) {
			new File(task.filePath).delete();
			db.delete(TABLE, "taskID = ?", new String[] { taskID });
		}
	}

	private ArrayList<TaskInfo> query(String condition) {
		ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
		// The condition is pasted into the SQL text and only the user id is bound; rowid order
		// gives insertion order.
		Cursor c = db.rawQuery("SELECT taskID, fileName, fileObject, fileSize, downloadSize FROM " + TABLE
				+ " WHERE userID = ? AND " + condition + " ORDER BY rowid", new String[] { userID });
		try {
			while (c.moveToNext()) {
				list.add(new TaskInfo(c.getString(0), c.getString(1), c.getString(2), c.getLong(3), c.getLong(4),
						running.containsKey(c.getString(0))));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private Task load(String taskID) {
		Cursor c = db.rawQuery("SELECT url, filePath, fileSize, downloadSize FROM " + TABLE
				+ " WHERE taskID = ? AND userID = ?", new String[] { taskID, userID });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Task task = new Task();
			task.taskID = taskID;
			task.url = c.getString(0);
			task.filePath = c.getString(1);
			task.fileSize = c.getLong(2);
			task.downloadSize = c.getLong(3);
			return task;
		} finally {
			c.close();
		}
	}

	private void save(Task task) {
		ContentValues values = new ContentValues();
		values.put("fileSize", task.fileSize);
		values.put("downloadSize", task.downloadSize);
		db.update(TABLE, values, "taskID = ?", new String[] { task.taskID });
	}

	/**
	 * Tells the listener on the main thread; a finished, failed or stopped task is no longer running.
	 */
	private void report(final Task task, final int event, final boolean flag) {
		// Sizes are copied now on the Task thread, so the listener sees them as they were when the
		// event was made, not when the Runnable runs.
		final SQLDownLoadInfo info = new SQLDownLoadInfo(task.taskID, task.downloadSize, task.fileSize);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The identity check keeps a late event of an old Task from removing a newer Task
				// started under the same id.
				if ((event == ERROR || event == SUCCESS || event == STOP) && running.get(task.taskID) == task) {
					running.remove(task.taskID);
					if (task.restart) {
						startTask(task.taskID);
					}
				}
				if (listener == null) {
					return;
				}
				// flag reaches only onProgress and onStop. For progress, it tells whether the
				// server resumed with 206. For STOP, it is true after a running thread ended and
				// false when the network check refused the start.
				switch (event) {
				case START:
					listener.onStart(info);
					break;
				case PROGRESS:
					listener.onProgress(info, flag);
					break;
				case STOP:
					listener.onStop(info, flag);
					break;
				case ERROR:
					listener.onError(info);
					break;
				default:
					listener.onSuccess(info);
				}
			}
		});
	}

	private class Task implements Runnable {
		String taskID;
		String url;
		String filePath;
		long fileSize;
		long downloadSize;
		/**
		 * Written from other threads by stopTask, hence volatile.
		 */
		volatile boolean stopped;
		boolean restart;

		@Override
		public void run() {
			HttpURLConnection conn = null;
			OutputStream out = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				if (downloadSize > 0) {
					// Asks only for the bytes after those already counted; e.g. 1000 bytes kept
					// sends "bytes=1000-".
					conn.setRequestProperty("Range", "bytes=" + downloadSize + "-");
				}
				int code = conn.getResponseCode();
				// 206: the server goes on from downloadSize; 200: the whole file again
				boolean continued = code == HttpURLConnection.HTTP_PARTIAL;
				if (code != HttpURLConnection.HTTP_OK && !continued) {
					throw new IOException("HTTP " + code);
				}
				if (!continued) {
					downloadSize = 0;
				}
				long length = conn.getContentLength();
				// getContentLength gives -1 when unknown, which leaves fileSize 0. On a resume the
				// length counts only the rest, e.g. 1000 bytes kept plus 4000 sent gives 5000.
				fileSize = length < 0 ? 0 : downloadSize + length;
				save(this);
				report(this, START, continued);

				File file = new File(filePath);
				file.getParentFile().mkdirs();
				// Appends on 206 and truncates on 200, matching the downloadSize reset above.
				out = new FileOutputStream(file, continued);
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				long reported = 0;
				int n;
				// stopped is checked before each read, so a stop ends the loop after the block in
				// hand is written.
				while (!stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					downloadSize += n;
					// Progress is saved and reported at most every 500 ms; reported starts at 0,
					// so the first block always reports.
					if (System.currentTimeMillis() - reported > 500) {
						reported = System.currentTimeMillis();
						save(this);
						report(this, PROGRESS, continued);
					}
				}
				// Without a known length, the size becomes what arrived, so the row now meets
				// COMPLETED.
				if (!stopped && fileSize == 0) {
					fileSize = downloadSize;
				}
				save(this);
				report(this, stopped ? STOP : SUCCESS, true);
			} catch (IOException e) {
				save(this);
				report(this, ERROR, false);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// the bytes written are counted already
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
