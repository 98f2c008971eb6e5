/*
 * Scans the device media store for JPEG, PNG and GIF images, groups them by parent folder, keeps
 * the user's picked image paths, and makes size-limited copies of chosen images in a cache folder.
 * init runs the scan on a worker thread and hands the results over on the Activity's UI thread;
 * the getters return whatever the last completed scan left. Selection lives in one shared list
 * that selectPath toggles. The static compress methods block the caller until a worker thread has
 * copied, scaled or rotated each image, and return paths in input order.
 */
package com.brireno.juyouqu.linkshare.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.brireno.juyouqu.linkshare.data.ImageFloder;
import com.brireno.juyouqu.utils.FilePathUtils;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.MD5;
import com.brireno.log.Logger;
import com.brireno.ui.ToastUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton holding the media-store scan results and the user's current image selection; each
 * scan fills new lists on a background thread and puts them in place on the main thread just
 * before onComplate, so lists returned earlier by reference never change under their readers.
 */
public class LocalImageLoaderManager {
	private static LocalImageLoaderManager instance;
	/**
	 * After a scan, index 0 is the "all images" entry, followed by one entry per folder that holds
	 * matching files.
	 */
	private List<ImageFloder> imageFloders = new ArrayList<ImageFloder>();
	private LinkedList<String> imageList = new LinkedList<String>();

	private static Logger LOG = Logger
			.getLogger(LocalImageLoaderManager.class);

	private String mostImageDirPath;
	/**
	 * Folder with the highest matching-file count; it is set from the worker thread while the scan
	 * runs, not at the UI-thread swap.
	 */
	private ImageFloder mostImageDir = null;

	/**
	 * Paths the user has picked, in pick order, capped by the maxSelect given to selectPath.
	 */
	private ArrayList<String> selectListPaths = new ArrayList<String>();
	private static String contentCacheImagPath = FileUtils.getSDCardPath()
			+ "data" + File.separator + "cache" + File.separator + "image";

	private LocalImageLoaderManager() {
	}

	public static LocalImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new LocalImageLoaderManager();
		}
		return instance;
	}

	public void init(final Activity act, final InitLocalImageCallBack callBack) {
		new Thread() {
			public void run() {
				// onStart fires only for the first scan; rescans fill new lists, which replace the
				// ones callers may already hold when the scan is done.
				if (callBack != null && imageFloders.size() <= 0) {
					callBack.onStart();
				}
				final List<ImageFloder> floders = new ArrayList<ImageFloder>();
				final LinkedList<String> images = new LinkedList<String>();
				final List<String> dirPaths = new ArrayList<String>();
				ImageFloder allImg = new ImageFloder();
				allImg.setIsAll(true);
				floders.add(allImg);
				// Only the _ID and DATA (file path) columns are read, and the MIME filter limits
				// rows to JPEG, PNG and GIF.
				ContentResolver mContentResolver = act.getContentResolver();
				Cursor mCursor = mContentResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID,
								MediaStore.Images.Media.DATA },
						MediaStore.Images.Media.MIME_TYPE + "=? OR "
								+ MediaStore.Images.Media.MIME_TYPE + "=? OR "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png", "image/gif" },
						MediaStore.Images.Media._ID + " DESC");
				String firstImage = "";
				int mPicsSize = 0;
				// Rows come newest first (_ID DESC), so images and the "all" folder's cover
				// image follow that order.
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					if (firstImage == null) {
						firstImage = path;
					}
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					// A path with no parent is skipped entirely, including from the all-images
					// list.
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					// Inside a .wbadcache directory, folders ending in /0 or /1 are left out of
					// both the image list and the folder list.
					if (dirPath.contains(".wbadcache")) {
						if (dirPath.endsWith("/0") || dirPath.endsWith("/1")) {
							continue;
						}
					}
					if (path.endsWith("gif")) {
						Log.i("gif", path);
					}
					if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg") || path.endsWith("gif")) {
						images.add(path);
						if (images.size() == 1) {
							floders.get(0).setFirstImagePath(path);
						}
					}
					// 防止多次扫描同一个文件夹
					if (dirPaths.contains(dirPath)) {
						continue;
					} else {
						Log.d("ImageScan", "---------> path:" + dirPath);
						dirPaths.add(dirPath);
					}
					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);

					// The count comes from listing the folder on disk with mFilenameFilter, not
					// from media-store rows, so it includes files the store has not indexed;
					// folders with no matching files get no entry.
					if (parentFile.list(mFilenameFilter) == null
							|| parentFile.list(mFilenameFilter).length <= 0) {
						continue;
					}

					int picSize = parentFile.list(mFilenameFilter).length;
					imageFloder.setCount(picSize);
					floders.add(imageFloder);

					// Strictly greater keeps the first folder on a tie: with counts 12, 30, 30 the
					// first 30-image folder stays the largest.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mostImageDirPath = dirPath;
						mostImageDir = imageFloder;
					}
				}

				mCursor.close();
				// Swapping both lists on the UI thread lets the callback and UI readers see the
				// new folders and images together.
				act.runOnUiThread(new Runnable() {
					public void run() {
						imageFloders = floders;
						imageList = images;
						if (callBack != null) {
							callBack.onComplate();
						}
					}
				});
			};
		}.start();
	}

	/**
	 * Case-sensitive suffix match, so a file named PHOTO.JPG is not counted.
	 */
	FilenameFilter mFilenameFilter = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String filename) {
			if (filename.endsWith(".jpg") || filename.endsWith(".png")
					|| filename.endsWith(".jpeg") || filename.endsWith("gif")) {
				return true;
			}
			return false;
		}
	};

	public List<ImageFloder> getImageFloders() {
		return imageFloders;
	}

	public LinkedList<String> getAllImages() {
		return imageList;
	}

	public ImageFloder getMostImageFloder() {
		return mostImageDir;
	}

	/**
	 * Returns bare file names, not full paths; callers join them with dirPath.
	 */
	public List<String> getFloderFileNames(String dirPath) {
		String[] fileNames = new File(dirPath).list(mFilenameFilter);
		return Arrays.asList(fileNames);
	}

	/**
	 * Toggles a path: a picked path is removed even when the cap is reached, and a new one is
	 * added only below maxSelect; with maxSelect 9 and 9 picked, a tenth path only shows a toast.
	 */
	public void selectPath(String imageFilePath, int maxSelect, Context ctx) {

		if (selectListPaths.contains(imageFilePath)) {
			selectListPaths.remove(imageFilePath);
		} else {
			if (selectListPaths.size() < maxSelect) {
				selectListPaths.add(imageFilePath);
			} else {
				ToastUtils.showToast(ctx, "最多只能选取" + maxSelect + "张图片.");
			}

		}
	}

	public ArrayList<String> getSelectPaths() {
		return selectListPaths;
	}

	public void clearSelectPaths() {
		selectListPaths.clear();
	}

	public static void cleanCompressLocalCache() {
		FilePathUtils.getInstance().deleteFile(contentCacheImagPath);
	}

	/**
	 * 
	 * @param localImgPath 本地图片路徑
	 * @param compressSize 压缩的图片的尺寸(单位kb)
	 */
	public static String getCompressLocalImage(Context context,
			String localImgPath, double compressSize) {
		// A null or empty path gives an empty string without compressing.
		if (TextUtils.isEmpty(localImgPath)) {
			return new String("");
		}
		ArrayList<String> localImgList = new ArrayList<String>();
		localImgList.add(localImgPath);
		List<String> compressImgList = getCompressLocalImageList(context,
				localImgList, compressSize);
		// The list holds exactly one entry here, since each input adds one output path.
		return compressImgList.get(0);
	}

	/**
	 * 
	 * @param compressSize
	 *            压缩的图片的尺寸(单位kb)
	 */
	public static List<String> getCompressLocalImageList(
			final Context context, final List<String> localImgList,
			final double compressSize) {
		// Stays null for null or empty input, so callers must check it before use.
		List<String> list = null;
		if (localImgList != null && localImgList.size() > 0) {
			list = new ArrayList<String>();
			FilePathUtils.getInstance().createMkdirs(contentCacheImagPath);
			LOG.d("-----> start compress image." + localImgList.size());
			final List<String> result = list;
			// Starting the worker and then joining it makes this call synchronous, and the join
			// also makes the worker's additions to result visible here; an interrupt while waiting
			// returns the list as far as it got.
			Thread tt = new Thread() {
				public void run() {
					for (int i = 0; i < localImgList.size(); i++) {
						File localImageFile = new File(localImgList.get(i));
						LOG.d("-----> compress image."
								+ localImgList.get(i));
						// gif不处理.
						if (localImgList.get(i).toLowerCase().endsWith(".gif")) {
							String fileName = getEncodeName(localImageFile
									.getAbsolutePath());
							String newPath = contentCacheImagPath
									+ File.separator + fileName;
							FileUtils.copyFile(localImgList.get(i), newPath);
							result.add(newPath);
						} else {
							// Size in whole KB by integer division: 350000 bytes gives 341,
							// compressed only when above compressSize.
							int imgSize = (int) (localImageFile.length() / 1024);
							int angle = ImageUtils.getPicOrientation(localImgList
									.get(i));
							BitmapFactory.Options options = new BitmapFactory.Options();
							// This first decode reads only the image bounds and returns no bitmap.
							options.inJustDecodeBounds = true;
							Bitmap bitmap = BitmapFactory.decodeFile(
									localImgList.get(i), options);
							int imgHeight = options.outHeight;
							int imgWidth = options.outWidth;

							// 超过设点的大小压缩
							if (imgSize > compressSize) {
								options.inJustDecodeBounds = false;
								// inSampleSize starts at 0, which is read as 1, and each
								// OutOfMemoryError sets it to max(1, size) * 2, so the tries go
								// full size, then 1/2, 1/4, 1/8 per side, with no limit on tries.
								while (true) {
									try {
										bitmap = BitmapFactory.decodeFile(localImageFile
												.getAbsolutePath(), options);
										// angle comes from ImageUtils.getPicOrientation; a
										// positive value rotates the decoded pixels by that many
										// degrees.
										if (angle > 0) {
											Matrix matrix = new Matrix();
											matrix.postRotate(angle);
											Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
													bitmap.getWidth(),
													bitmap.getHeight(), matrix, true);
											// createBitmap can hand back the same object, so the
											// source is recycled only when a new bitmap was made.
											if (rotated != bitmap) {
												bitmap.recycle();
											}
											bitmap = rotated;
										}
										break;
									} catch (OutOfMemoryError e) {
										// Decoded or rotated at too large a size: tries again at half the size.
										if (bitmap != null) {
											bitmap.recycle();
											bitmap = null;
										}
										options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
									}
								}
								bitmap = ImageUtils.compressBitmapBytes(bitmap,
										compressSize);
								// 压缩到某个尺寸以下
								String fileName = getEncodeName(localImageFile
										.getAbsolutePath());
								String newPath = contentCacheImagPath
										+ File.separator + fileName;
								// On a failed save the original path is used, so the result still
								// has one entry per input.
								if (ImageUtils.saveBtimapToFile(bitmap, newPath)) {// 压缩图片成功
									result.add(newPath);
								} else {// 压缩图片失败
									result.add(localImageFile.getAbsolutePath());
								}

							} else {// 小于压缩尺寸不处理
								result.add(localImageFile.getAbsolutePath());
							}
						}
					}
				}
			};
			tt.start();
			try {
				tt.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			LOG.d("-----> compress image size is 0.");
		}
		return list;
	}

	/**
	 * Builds the MD5 of the full path, an underscore, the current milliseconds and the extension
	 * from the last dot, so /a/b.png gives <md5>_<millis>.png and repeated compressions of one
	 * file get distinct names. If MD5 fails the name starts with the underscore; a path with no
	 * dot makes substring throw.
	 */
	private static String getEncodeName(String imageFileName) {
		String tempName = "";

		try {
			tempName = tempName + MD5.getMD5(imageFileName);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		tempName = tempName + "_" + System.currentTimeMillis()
				+ imageFileName.substring(imageFileName.lastIndexOf("."),
						imageFileName.length());

		return tempName;
	}

	/**
	 * Clears the current image list in place, so lists handed out earlier by getAllImages empty
	 * too, plus the selection; imageFloders is kept, so the next init skips onStart.
	 */
	public void release() {
		imageList.clear();
		mostImageDir = null;
		mostImageDirPath = null;
		selectListPaths.clear();
	}

	/**
	 * onStart is called on the scan thread, and only while no folders are loaded; onComplate is
	 * called on the UI thread after the new lists are in place.
	 */
	public interface InitLocalImageCallBack {
		public void onStart();

		public void onComplate();
	}
}
