/*
 * Keeps images for shared web pages on external storage under dada/image: an in-memory list of
 * image URLs per page, and image files written from a bitmap ImageUtils already holds or from a
 * background HTTP download. getInstance creates the singleton once, making the folder on creation,
 * and on every call stamps a fresh capture file name from the current time. saveWebImage names
 * each file by an MD5 of the decoded URL, so one URL always maps to one file. clearCacheImage
 * empties both the URL map and that folder.
 */
package com.brireno.juyouqu.linkshare.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.FilePathUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.MD5;
import com.brireno.juyouqu.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ImageCacheManager {

	private static ImageCacheManager instance;

	// webCache截图路径
	private String mCapturedPicturePath;
	// webCapture截图文件名
	private static String mWebCapturedPictureName = "";

	/**
	 * Maps a page URL to the image URLs seen on it, each image URL at most once, in the order
	 * first saved.
	 */
	private HashMap<String, ArrayList<String>> pathMap = new HashMap<String, ArrayList<String>>();

	private ImageCacheManager(Context context) {
		mCapturedPicturePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "dada"
				+ File.separator + "image";
		FilePathUtils.getInstance().createMkdirs(mCapturedPicturePath);
	}

	public static ImageCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCacheManager(context);
		}

		// Runs on every call, not only at creation, so getCapturedPictureName gives the name
		// stamped by the latest getInstance call, shaped yyyy_MM_dd_HH_mm_ss followed by
		// _web_page_shots.jpg; two calls in the same second give the same name.
		Date currentTime = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		mWebCapturedPictureName = dateFormat.format(currentTime)
				+ "_web_page_shots.jpg";
		return instance;
	}

	public String getCapturedPicturePath() {
		return mCapturedPicturePath;
	}

	public String getCapturedPictureName() {
		return mWebCapturedPictureName;
	}

	/**
	 * Adds imgUrl to the page's list unless it is already there; the put matters only for a new
	 * list, and re-putting an existing one changes nothing.
	 */
	public void saveUrl(String url, String imgUrl) {
		ArrayList<String> imgUrlList = pathMap.get(url);
		if (imgUrlList == null) {
			imgUrlList = new ArrayList<String>();
			imgUrlList.add(imgUrl);
		} else {
			if (!imgUrlList.contains(imgUrl))
				imgUrlList.add(imgUrl);
		}
		pathMap.put(url, imgUrlList);
	}

	/**
	 * Returns the live list itself, or null for a page with no saved images.
	 */
	public ArrayList<String> getUrlList(String url) {
		return pathMap.get(url);
	}

	/**
	 * Drops all in-memory lists and asks FilePathUtils to delete the image folder path.
	 */
	public void clearCacheImage() {
		pathMap.clear();
		FilePathUtils.getInstance().deleteFile(mCapturedPicturePath);
	}

	/**
	 * 保存网络图片返回制定位置图片
	 */
	public String saveWebImage(String webImgUrl) {
		// Results: the cache file path for a URL, "" when building that file throws, null for a
		// null or empty input, the input itself for an existing local file, and "" for any other
		// non-URL.
		String path = null;
		if (StringUtils.isUrl(webImgUrl)) {
			try {
				// The name is the MD5 of the URL after Uri.decode, so the encoded and decoded
				// forms of one address share one file.
				File outPutFile = new File(mCapturedPicturePath, MD5
						.getMD5(Uri.decode(webImgUrl)) + ".jpg");
				CacheBitmap cacheBitmap = new ImageUtils().getCacheBitmap(null,
						webImgUrl);
				// A bitmap already held by ImageUtils is written at JPEG quality 100, then its
				// CacheBitmap is closed.
				if (null != cacheBitmap && cacheBitmap.getBitmap() != null) {
					OutputStream out = new FileOutputStream(outPutFile);
					cacheBitmap.getBitmap().compress(
							Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					cacheBitmap.close(); // 关闭cacheBitmap
				} else {// 需要下载
					// The download runs on an AsyncTask, so the file at the returned path may not
					// exist yet when this method returns.
					DownloadImageTask task = new DownloadImageTask();
					task.execute(webImgUrl, outPutFile);
				}
				path = outPutFile.getAbsolutePath();
			} catch (Exception e1) {
				e1.printStackTrace();
				path = "";
			}
		} else {
			if (TextUtils.isEmpty(webImgUrl)) { // URL For null
				return path;
			}
			File sourceFile = new File(webImgUrl);
			path = "";
			if (sourceFile.exists()) { // 本地文件存在
				path = webImgUrl;
			}
		}
		return path;
	}

	/**
	 * 下载图片
	 */
	private void downloadImage(final String webImgUrl, final File outputFile) {
		new Thread() {
			public void run() {
				URL url;
				try {
					url = new URL(webImgUrl);
					URLConnection conn = url.openConnection();
					InputStream inputStream = conn.getInputStream();
					// 生成位图
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					OutputStream out = new FileOutputStream(outputFile);
					// 压缩图片
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					inputStream.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	class DownloadImageTask extends AsyncTask<Object, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			// params[0] is the image URL string and params[1] the target File, as passed by
			// saveWebImage.
			InputStream in = null;
			ByteArrayOutputStream outputStream = null;
			FileOutputStream os = null;
			try {
				// spec 网络上文件的地址
				String spec = (String) params[0];
				URL url = new URL(spec);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// 5 second connect timeout; no read timeout is set.
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				in = conn.getInputStream();
				// Only a 200 reply is saved: the whole body is read into memory in 1 KB chunks,
				// then written to the file in one go.
				if (conn.getResponseCode() == 200) {
					// 获取流
					outputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					os = new FileOutputStream((File) params[1]);
					os.write(outputStream.toByteArray());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Returns true whatever happened; failures show only as printed stack traces.
			return true;
		}
	}
}
