/*
 * Splits a remote file into byte ranges, stores each range's progress in a database keyed by URL,
 * and downloads the ranges in parallel into one local file using HTTP Range requests. download()
 * reuses stored ranges when any exist, so a later call resumes; otherwise it creates, stores and
 * then starts one DownloadThread per range. Each thread writes at its own offset and adds to the
 * shared mFinished total, broadcasting ACTION_UPDATE with a percentage about once a second. A
 * thread saves its progress and returns when isPause is set or an exception occurs. A thread that
 * reaches the end of its data calls checkAllThreadFinished, which deletes the stored ranges and
 * broadcasts ACTION_FINISH when every thread is marked finished.
 */
package com.brireno.juyouqu.download;

import android.content.Context;
import android.content.Intent;

import com.brireno.juyouqu.data.FileInfo;
import com.brireno.juyouqu.data.ThreadInfo;
import com.brireno.juyouqu.db.DownloadDBManager;
import com.brireno.juyouqu.hx.utils.Constant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownLoadTask {
	private Context mContext;
	private FileInfo mFileInfo;
	private DownloadDBManager mDBService = null;
	/**
	 * Running byte total across all threads, including progress restored from stored rows; every
	 * worker updates it.
	 */
	private int mFinished = 0;
	/**
	 * Read by each worker after every chunk; setting it true makes workers save progress and
	 * return.
	 */
	private boolean isPause = false;
	/**
	 * Only used when no stored ranges exist for the URL.
	 */
	private int mThreadCount = 1;
	private List<DownloadThread> mThreadList = null;

	public DownLoadTask(Context mContext, FileInfo mFileInfo, int mThreadCount) {
		super();
		this.mContext = mContext;
		this.mFileInfo = mFileInfo;
		this.mDBService = new DownloadDBManager(mContext);
		this.mThreadCount = mThreadCount;

	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public void download() {
		// A non-empty result means resuming with the earlier split, whatever mThreadCount is now.
		List<ThreadInfo> threadInfos = mDBService.getThreads(mFileInfo.getUrl());
		System.out.println("获取到的单个任务下载的线程数" + threadInfos.size());
		if (0 == threadInfos.size()) {
			// Integer division leaves the remainder to the last range: length 1000 with 3 threads
			// gives 0-332, 333-665 and 666-1000.
			int len = mFileInfo.getLength() / mThreadCount;
			for (int i = 0; i < mThreadCount; i++) {
				ThreadInfo threadInfo = new ThreadInfo(i, mFileInfo.getUrl(), len * i, (i + 1) * len - 1, 0);

				// The last thread's end is widened before the row is inserted, so the stored end
				// matches the in-memory one for the final range.
				if (i + 1 == mThreadCount) {
					threadInfo.setEnd(mFileInfo.getLength());
				}

				mDBService.insertThread(threadInfo);

				threadInfos.add(threadInfo);
			}
		}

		mThreadList = new ArrayList<DownloadThread>();

		// Each range gets its own started thread, kept in mThreadList so checkAllThreadFinished
		// can read its flag.
		for (ThreadInfo info : threadInfos) {
			DownloadThread thread = new DownloadThread(info);

			thread.start();
			System.out.println("有启动线程线程状态"+isPause);
			mThreadList.add(thread);
		}

	}

	/**
	 * make sure 所有下载线程全部完成
	 */
	private synchronized void checkAllThreadFinished() {
		// Synchronized so finishing threads scan the list one at a time; the first unfinished
		// thread ends the scan.
		boolean allFinished = true;
		for (DownloadThread downloadThread : mThreadList) {
			if (!downloadThread.isFinished) {
				allFinished = false;
				break;
			}
		}

		if (allFinished) {
			System.out.println("有发送下载完成广播");
			// 删除线程信息, 也就是删除下载的所有线程的状态
			mDBService.deletetThread(mFileInfo.getUrl());
			// 发送广播知道UI
			Intent intent = new Intent("ACTION_FINISH");
			intent.putExtra("fileInfo", mFileInfo);
			mContext.sendBroadcast(intent);

		}
	}

	class DownloadThread extends Thread {
		/**
		 * Set only after a 206 response has been read to its end.
		 */
		public boolean isFinished = false;
		private ThreadInfo mThreadInfo;

		public DownloadThread(ThreadInfo mThreadInfo) {
			super();
			this.mThreadInfo = mThreadInfo;
		}

		@Override
		public void run() {

			HttpURLConnection con = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				URL url = new URL(mThreadInfo.getUrl());
				con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("GET");
				con.setConnectTimeout(3000);
				// Resumes past finished bytes: range 333-665 with 100 done requests bytes=433-665
				// and seeks to 433.
				int start = mThreadInfo.getStart() + mThreadInfo.getFinished();
				con.setRequestProperty("Range", "bytes=" + start + "-" + mThreadInfo.getEnd());
				File file = new File(Constant.DOWNLAOD_PATH, mFileInfo.getFileName());
				// All threads open the same file and write disjoint ranges; "rwd" writes content
				// synchronously to the device.
				raf = new RandomAccessFile(file, "rwd");
				raf.seek(start);

				Intent intent = new Intent("ACTION_UPDATE");
				// Counts this range's earlier progress toward the overall percentage.
				mFinished += mThreadInfo.getFinished();
				// Only a 206 reply is read and marks this thread finished; any other status ends
				// the thread without marking it finished.
				if (HttpURLConnection.HTTP_PARTIAL == con.getResponseCode()) {
					System.out.println("有执行123");
					is = con.getInputStream();
					byte[] buff = new byte[1024];
					int len = 0;

					long time = System.currentTimeMillis();
					System.out.println("有执行DownloadThread方法下载");
					while ((len = is.read(buff)) != -1) {
						System.out.println("有执行456");
						raf.write(buff, 0, len);
						// 下载完成的总进度
						mFinished += len;
						mThreadInfo.setFinished(mThreadInfo.getFinished() + len);
						// Broadcasts at most about once per second, and only when a read
						// completes; 500 of 1000 bytes gives 50.
						if (System.currentTimeMillis() - time > 1000) {
							time = System.currentTimeMillis();
							// 下载进度百分比
							intent.putExtra("finished", (int) (mFinished / ((float) (mFileInfo.getLength())) * 100));
							// 文件id
							intent.putExtra("id", mFileInfo.getId());
							mContext.sendBroadcast(intent);
						}
						// Saving finished here lets the next download() resume this range from the
						// same point.
						if (isPause) {
							// 把当前线程信息进行保存
							mDBService.updateThread(mThreadInfo.getUrl(), mThreadInfo.getId(), mThreadInfo.getFinished());
							System.out.println("有执行中途下载暂停");
							return;
						}
						System.out.println("有执行789");
					}
					System.out.println("有执行ABC");
					isFinished = true;
					System.out.println("有线程下载完成");
					checkAllThreadFinished();
				}

			} catch (Exception e) {
				// Any failure stores progress so a later download() resumes instead of restarting
				// the range.
				mDBService.updateThread(mThreadInfo.getUrl(), mThreadInfo.getId(), mThreadInfo.getFinished());
				e.printStackTrace();
			} finally {
				if (null != con) {
					con.disconnect();
				}
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != raf) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
