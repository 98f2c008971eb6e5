/*
 * Shows the photos passed in the launching intent as full-screen swipeable pages, and lets the
 * user save the current one, preview it, or download it and set it as wallpaper. onCreate reads
 * the list and the start index from the intent, injects views, then initData wires the pager. Its
 * adapter shows each page one of two ways: GIFs go in a GifImageView sized to the screen width,
 * and other images go through Fresco into a PhotoDraweeView. Save and wallpaper both enqueue a
 * DownloadManager request, store its id and a wallpaper flag in default SharedPreferences, and
 * register a completion receiver. queryDownloadStatus reads those prefs back and posts to the
 * handler, which closes the progress dialog with a toast.
 */
package com.brireno.juyouqu;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.data.Photo4Parcelable;
import com.brireno.juyouqu.ui.MultiTouchViewPager;
import com.brireno.juyouqu.utils.FilePathUtils;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.net.Response;
import com.brireno.ui.LoadingDialog;
import com.brireno.ui.photodraweeview.OnViewTapListener;
import com.brireno.ui.photodraweeview.PhotoDraweeView;
import com.brireno.util.DeviceUtils;
import com.brireno.util.ViewInjector;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.display.SimpleDisplayer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageViewPagerActivity extends QuizUpBaseActivity<Void> implements
		View.OnClickListener {
	@ViewById(id = R.id.view_pager)
	MultiTouchViewPager viewPager; // 水平滚动pager

	@ViewById(id = R.id.save_image)
	View save;
	@ViewById(id = R.id.preview_view)
	View previewView;
	@ViewById(id = R.id.set_wallpaper)
	View setWallpaper;
	/**
	 * Replaced in onCreate by the key_image_list extra; getCount and updateButtons read it without
	 * a null check, so the extra must be present.
	 */
	private ArrayList<Photo4Parcelable> list = new ArrayList<Photo4Parcelable>();
	/**
	 * Index of the page on screen, seeded from key_cur_index and kept current by onPageSelected;
	 * preview, save and wallpaper all act on list.get(curIndex).
	 */
	private int curIndex = 0;
	private boolean first = true;
	private int oldWidth, oldHeight;
	private int mLocationX, mLocationY;// 初始图片位置x，y
	private int mWidth, mHeight;// 初始图片画框大小width，height
	private boolean hasRegister = false;// 是否注册广播
	private FinalBitmap finalBitmap;// 图片加载框架
	private SharedPreferences prefs;
	private DownloadManager downloadManager;
	private Map<Integer, Boolean> showMap = new HashMap<Integer, Boolean>();
	/**
	 * The folder is created in onCreate; downloads are written to /juyouqu/image/ under the public
	 * external directory.
	 */
	private String imagePath;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		autoSetStatusBarColor(false);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hideActionBar();
		setContentView(R.layout.gusture_image_list);
		list = getIntent().getParcelableArrayListExtra("key_image_list");
		curIndex = getIntent().getIntExtra("key_cur_index", 0);
		mLocationX = getIntent().getIntExtra("locationX", 0);
		mLocationY = getIntent().getIntExtra("locationY", 0);
		mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);

		// Must run before initData, which uses the injected viewPager.
		ViewInjector.initInjectedView(this, this);
		initData();
		finalBitmap = FinalBitmap.create(this);
		// Decoded bitmaps are capped at the screen width.
		finalBitmap.configBitmapMaxWidth(DeviceUtils.getScreenWidth(this));
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "juyouqu" + File.separator + "image";
		FilePathUtils.getInstance().createMkdirs(imagePath);
		save.setOnClickListener(this);
		previewView.setOnClickListener(this);
		setWallpaper.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
	}

	/**
	 * setCurrentItem comes after setAdapter so the start index refers to pages the adapter can
	 * supply.
	 */
	private void initData() {
		adapter = new PhotoViewAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(curIndex);
		viewPager.setOffscreenPageLimit(0);
		// Registered after setCurrentItem, so onPageSelected does not fire for the first page;
		// instantiateItem sets that page's buttons itself.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				curIndex = index;
				updateButtons(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * The preview button is hidden for names ending in .gif in any case, e.g. "Pic.GIF" lowercases
	 * to "pic.gif". The save button is hidden when photoLocal is true.
	 */
	private void updateButtons(int position) {
		Photo4Parcelable obj = list.get(position);
		previewView.setVisibility(obj.name.toLowerCase().endsWith(".gif") ? View.GONE : View.VISIBLE);
		save.setVisibility(obj.photoLocal ? View.GONE : View.VISIBLE);
	}

	class PhotoViewAdapter extends PagerAdapter {
		public PhotoViewAdapter() {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is
			// destroyed and rebuilt rather than kept.
			return -2;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Inflated without a parent and attached at addView below; the view itself is returned
			// as the page key, which isViewFromObject compares by identity.
			View view = getLayoutInflater().inflate(R.layout.gusture_image,
					null);
			final Photo4Parcelable obj = list.get(position);
			final PhotoDraweeView imageView = (PhotoDraweeView) view
					.findViewById(R.id.photo_view);
			final GifImageView gifImageView=(GifImageView) view
					.findViewById(R.id.gif_image);
			if(obj.name.toLowerCase().endsWith(".gif")){
				//加载Gif图
				gifImageView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				// previewView and save belong to the activity, not to the page, so only the visible
				// page sets them here.
				if (position == curIndex)
					previewView.setVisibility(View.GONE);
				if(obj.photoLocal){//本地
					showMap.put(position, true);
					FileInputStream fis = null;
					try {
						// Reads the whole file into a buffer sized by available() and decodes the
						// GIF from those bytes.
						fis = new FileInputStream(new File(obj.name));
						byte[] bt = new byte[fis.available()];
						fis.read(bt);
						GifDrawable mGIfDrawable = new GifDrawable(bt);
						int h = mGIfDrawable.getIntrinsicHeight();
						int w = mGIfDrawable.getIntrinsicWidth();
						int width=DeviceUtils.getScreenWidth(ImageViewPagerActivity.this);
						// Keeps the aspect ratio at full screen width: a 400x300 GIF on a
						// 1080-wide screen gets height 1080*300/400 = 810.
						int height= (int) (width*(float)h/w);
						RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
						param.height=height;
						param.width=width;
						gifImageView.setLayoutParams(param);
						gifImageView.setImageDrawable(mGIfDrawable);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(fis!=null){
							try {
								fis.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}else{
					// The remote image is not decoded yet, so its size comes from obj.width and
					// obj.height. A zero width makes the float division give Infinity, which the
					// int cast turns into Integer.MAX_VALUE.
					FinalBitmap.create(ImageViewPagerActivity.this).display(gifImageView, ImageUtils.getFullUrl(obj.name));
					int h = obj.height;
					int w = obj.width;
					int width=DeviceUtils.getScreenWidth(ImageViewPagerActivity.this);
					int height= (int) (width*(float)h/w);
					RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
					param.height=height;
					param.width=width;
					gifImageView.setLayoutParams(param);
				}
				loadingDialog.dismiss();
			}else{
				//加载静态图
				gifImageView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				if (position == curIndex)
					previewView.setVisibility(View.VISIBLE);
				PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco
						.newDraweeControllerBuilder();
				if (obj.photoLocal) {
					draweeControllerBuilder.setUri(Uri.parse("file://"
							+ obj.name));
				} else {
					draweeControllerBuilder.setUri(Uri.parse(ImageUtils
							.getFullUrl(obj.name)));
				}
				// Passing the view's current controller lets Fresco reuse it instead of building
				// one from scratch.
				draweeControllerBuilder.setOldController(imageView
						.getController());
				draweeControllerBuilder.setAutoPlayAnimations(true);
				draweeControllerBuilder
						.setControllerListener(new BaseControllerListener<ImageInfo>() {
							// Once the final image is decoded, its pixel size is passed to the
							// view's update.
							@Override
							public void onFinalImageSet(String id,
									ImageInfo imageInfo,
									Animatable anim) {
								super.onFinalImageSet(id, imageInfo, anim);
								if (imageInfo != null) {
									imageView.update(imageInfo.getWidth(),
											imageInfo.getHeight());
								}
							}
						});
				imageView.setController(draweeControllerBuilder.build());
			}
			container.addView(view);
			// Both views get a tap handler that closes the activity, since only one of them is
			// visible on any page.
			imageView.setOnViewTapListener(new OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			gifImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Applies the same save rule as updateButtons, because onPageSelected has not run for
			// the first page.
			if (position == curIndex) {
				if (obj.photoLocal)
					save.setVisibility(View.GONE);
				else
					save.setVisibility(View.VISIBLE);
			}
			return view;
		}

	}

	PhotoViewAdapter adapter = null;
	/**
	 * Created on the first save or wallpaper tap and reused after that; the handler dismisses it.
	 */
	ProgressDialog progressDialog = null;

	@Override
	public void onResponseSucceed(Response<Void> result) {
		
	}

	@Override
	public void onClick(View v) {
		if (v == save) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("下载中...");
			}
			progressDialog.show();
			// The file name is the time in the pattern yyyy_MM_ddHH_mm_ss plus .jpg, or .gif when
			// the full URL ends in .gif.
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_ddHH_mm_ss");
			String fileName = df.format(date) + ".jpg";
			String pic = ImageUtils.getFullUrl(list.get(curIndex).name);
			if(pic.endsWith(".gif")){
				fileName = df.format(date) + ".gif";
			}
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(pic));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			// 设置漫游状态下是否可以下载
			request.setAllowedOverRoaming(false);
			MimeTypeMap mtm = MimeTypeMap.getSingleton();
			// The MIME type comes from the URL's extension; getMimeTypeFromExtension returns null
			// for an unknown extension.
			String mimeString = mtm.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(pic));
			request.setMimeType(mimeString);
			// With no notification and no downloads UI entry, the progress dialog is the only sign
			// of the download.
			request.setShowRunningNotification(false);
			request.setVisibleInDownloadsUi(false);
			// 设置文件存放路径
			request.setDestinationInExternalPublicDir("/juyouqu/image/",
					fileName);
			// 将下载请求加入下载队列
			long id = downloadManager.enqueue(request);
			// The wallpaper flag is cleared so that a completed plain save does not open the
			// wallpaper chooser.
			prefs.edit().putLong("downloadId", id).putBoolean("setWallpaper", false).commit();
			// 注册广播接收者，监听下载状态
			
			registerReceiver(receiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			// hasRegister guards the unregisterReceiver calls in queryDownloadStatus and onPause.
			hasRegister = true;
		} else if (v == previewView) {
			Intent it = new Intent(ImageViewPagerActivity.this,
					PreviewWallpaperActivity.class);
			// Passes the raw name, not the full URL that the download branches build.
			it.putExtra("url", list.get(curIndex).name);
			startActivity(it);

			// Zero resources turn off the transition animation.
			overridePendingTransition(0, 0);
		} else if (v == setWallpaper) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("下载中...");
			}
			progressDialog.show();
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_ddHH_mm_ss");
			String fileName = df.format(date) + ".jpg";
			String pic = ImageUtils.getFullUrl(list.get(curIndex).name);
			if(pic.endsWith(".gif")){
				fileName = df.format(date) + ".gif";
			}
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(pic));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			// 设置漫游状态下是否可以下载
			request.setAllowedOverRoaming(false);
			MimeTypeMap mtm = MimeTypeMap.getSingleton();
			String mimeString = mtm.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(pic));
			request.setMimeType(mimeString);
			request.setShowRunningNotification(false);
			request.setVisibleInDownloadsUi(false);
			// 设置文件存放路径
			request.setDestinationInExternalPublicDir("/juyouqu/image/",
					fileName);
			// 将下载请求加入下载队列
			long id = downloadManager.enqueue(request);
			// "pic" records where the file should land; the success branch of queryDownloadStatus
			// reads it back to register the image and open the chooser.
			prefs.edit().putLong("downloadId", id)
					.putBoolean("setWallpaper", true).putString("pic", FileUtils.getSDCardPath() + "juyouqu"
									+ "/image/" + fileName).commit();
			// 注册广播接收者，监听下载状态
			
			registerReceiver(receiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			hasRegister = true;
		}
	}

	/**
	 * Each ACTION_DOWNLOAD_COMPLETE broadcast leads to a query for the id stored in prefs; the id
	 * carried by the broadcast is only logged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("intent", intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
			queryDownloadStatus();
		}
	};

	/**
	 * Looks up the stored download. A successful download unregisters the receiver, registers the
	 * file and opens the wallpaper chooser when flagged, then sends message 1. A failed one is
	 * removed and the prefs cleared, then message 2 is sent. Paused, pending and running only log.
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// Uses id 0 if no download was stored.
		query.setFilterById(prefs.getLong("downloadId", 0));
		Cursor c = downloadManager.query(query);
		Date d = new Date();
		java.util.Calendar now = java.util.Calendar.getInstance();
		now.setTime(d);
		Date lastTime = new Date(prefs.getLong("time", new Date().getTime()));
		java.util.Calendar ca = java.util.Calendar.getInstance();
		ca.setTime(lastTime);
		if (ca.get(java.util.Calendar.MINUTE) == now
				.get(java.util.Calendar.MINUTE)
				&& ca.get(java.util.Calendar.SECOND) == now
						.get(java.util.Calendar.SECOND)) {
			now.set(java.util.Calendar.SECOND,
					now.get(java.util.Calendar.SECOND) + 1);
			now.set(java.util.Calendar.MILLISECOND, 0);
		}
		// An empty cursor, such as for an unknown id, leaves the dialog showing and the receiver
		// registered.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// No break, so paused falls through pending to running, logging all three before the
			// break.
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				// 正在下载，不做任何事情
				Log.v("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 完成
				Log.v("down", "下载完成");
				// The receiver is dropped once the download ends, so a later completion broadcast
				// is not handled here.
				if (hasRegister) {
					unregisterReceiver(receiver);
				}
				hasRegister = false;
				try {
					// The flag is set only by the wallpaper button, and cleared by a plain save or here once used.
					if(prefs.getBoolean("setWallpaper", false)){
						prefs.edit().putBoolean("setWallpaper", false).commit();
						// "pic" is written only by the wallpaper branch; an empty default gives a
						// file with no path.
						File file = new File(prefs.getString("pic", ""));
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().toString());
						// The MIME type comes from the file extension: "x.gif" gives "image/gif"
						// and "x.jpg" gives "image/jpg".
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/"
								+ file.getName().substring(
										file.getName().lastIndexOf(".") + 1,
										file.getName().length()));
						values.put(MediaStore.Images.Media.DATA, file.getPath());
						ContentResolver cr = getContentResolver();
						cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						MediaScannerConnection.scanFile(
								this, new String[] { Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/"
										+ file.getParentFile().getAbsolutePath() },
										null, null);
						// Opens a chooser among the apps that handle SET_WALLPAPER.
						Intent intent = new Intent("android.intent.action.SET_WALLPAPER");
						startActivity(Intent.createChooser(intent, "选择壁纸"));
					}
				} catch (Exception e) {
					// Any failure while registering the file is printed, and message 1 is still
					// sent below.
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
				break;
			case DownloadManager.STATUS_FAILED:
				Log.v("down", "STATUS_FAILED");
				// Removes the failed entry from DownloadManager using the stored id.
				downloadManager.remove(new long[] { prefs.getLong("downloadId",
						0) });
				if (hasRegister) {
					unregisterReceiver(receiver);
				}
				hasRegister = false;
				handler.sendEmptyMessage(2);
				// Clears every key in the default preferences, not only the download keys.
				prefs.edit().clear().commit();
				break;
			}
		}
	}

	// 下载结束后关闭进度框并提示
	Handler handler = new Handler() {
		// Message 1 means the download succeeded; message 2 means it failed.
		public void dispatchMessage(android.os.Message msg) {
			// Runs the normal dispatch first; the dialog and toast handling follows it.
			super.dispatchMessage(msg);
			if (msg.what == 1) {
				progressDialog.dismiss();
				Toast.makeText(ImageViewPagerActivity.this, "保存完成",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				progressDialog.dismiss();
				Toast.makeText(ImageViewPagerActivity.this, "保存失败",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * The receiver is dropped when paused, so a completion while paused does not reach
	 * queryDownloadStatus.
	 */
	protected void onPause() {
		super.onPause();
		if (hasRegister) {
			unregisterReceiver(receiver);
			hasRegister = false;
		}
	};

	protected void onDestroy() {
		super.onDestroy();

		// Resets the FinalBitmap field's displayer; the instances made in instantiateItem are
		// separate.
		finalBitmap.configDisplayer(new SimpleDisplayer());
	};
}
