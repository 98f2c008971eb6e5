/*
 * Lets the user pick several local photos from device folders, or take one with the camera, and
 * hands the chosen paths back to the caller. Selection state lives in the LocalImageLoaderManager
 * singleton: this screen seeds it from intent extras, reads it for the count label and results,
 * and clears and releases it in onDestroy. Loading goes through the manager's init callbacks,
 * which move to the UI thread to toggle the spinner and refill the folder list and photo grid. A
 * folder panel slides open and shut under the title, and the folder picked there decides what the
 * grid shows.
 */
package com.brireno.juyouqu.linkshare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.clickevent.ImageClick;
import com.brireno.juyouqu.data.Photo;
import com.brireno.juyouqu.linkshare.adapter.MultiFloderAdapter;
import com.brireno.juyouqu.linkshare.adapter.MultiPhotoAdapter;
import com.brireno.juyouqu.linkshare.data.ImageFloder;
import com.brireno.juyouqu.linkshare.dialog.EditPicAndTextDialog;
import com.brireno.juyouqu.linkshare.manager.ImageCacheManager;
import com.brireno.juyouqu.linkshare.manager.LocalImageLoaderManager;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.net.Response;
import com.brireno.ui.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class MultiPhotoActivity extends QuizUpBaseActivity<Void> implements MultiPhotoAdapter.PhotoAdapterCallBack,AdapterView.OnItemClickListener,View.OnClickListener
{
	@Bind(R.id.head_center_title_tv)
	TextView mTitleTV;	
	@Bind(R.id.picture_gridview)
	GridView mPhotoGridView;
	@Bind(R.id.floder_layout)
	LinearLayout mFloderLayout;
	@Bind(R.id.floder_listview)
	ListView mFloderListView;
	@Bind(R.id.search_loading_layout)
	View loadingView;
	@Bind(R.id.preview_view)
	View previewView;
	@Bind(R.id.complete)
	TextView completeView;
	@Bind(R.id.pic_count)
	TextView picCountView;
	
	/**
	 * toDwonAnimation opens the folder panel and toUpAnimation closes it, and their listeners also
	 * flip the title arrow.
	 */
	Animation toDwonAnimation, toUpAnimation;
	
	private EditPicAndTextDialog editPicAndTextDialog;
	
	private MultiPhotoAdapter mPhotoAdapter;
	
	private MultiFloderAdapter mFloderAdapter;
	
	private ImageFloder currImageFloder;
	
	/**
	 * When true, tapping a photo returns just that one path with RESULT_OK instead of adding it to
	 * the selection.
	 */
	private boolean fromSendLink=false;
	
	/**
	 * Selection limit from the max_select extra, 9 when absent; passed to the manager on every
	 * selectPath call.
	 */
	private int maxSelect;
	
	/**
	 * Output file for the camera; set before the camera launches and checked for existence when
	 * the result comes back.
	 */
	private File cameraFile;

	/**
	 * Taken from the first_camera extra and passed straight to the photo adapter.
	 */
	private boolean firstCamera = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_picture_activity_layout);
		// Binding must come before initData, which writes to picCountView.
		ButterKnife.bind(this,this);
		firstCamera = getIntent().getBooleanExtra("first_camera", false);
		hideActionBar();
		initData();
		setupView();
	}
	
	private void initData()
	{
		maxSelect=getIntent().getIntExtra("max_select", 9);
		//选中先前传入的图片
		ArrayList<String> selectPaths = getIntent().getStringArrayListExtra("history_select_photos");
		if(selectPaths!=null)
		{
			for(int i=0;i<selectPaths.size();i++)
			{
				// Earlier paths go through selectPath with the same maxSelect as user taps.
				LocalImageLoaderManager.getInstance().selectPath(selectPaths.get(i),maxSelect, this);
			}
			// The count label is set here only when history paths were passed.
			picCountView.setText(""+LocalImageLoaderManager.getInstance().getSelectPaths().size());
		}
		fromSendLink=getIntent().getBooleanExtra("from_send_link", false);
		
	}
	
	private void setupView()
	{
		initAnimation();
		initPhotoView();
		// Fills the lists from whatever the manager holds now; onComplate runs refreshUI again
		// once loading ends.
		refreshUI();
		completeView.setOnClickListener(this);
		picCountView.setOnClickListener(this);
		previewView.setOnClickListener(this);
	}
	
	private void initAnimation()
	{
		toDwonAnimation = AnimationUtils.loadAnimation(this, R.anim.top_down);// 加载下移动画
		toUpAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);// 加载上移动画
		// On close, the arrow points down at the start, and the panel turns GONE only at the end
		// so the slide-out stays visible.
		toUpAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				setTitleArrorUpOrDown(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// 动画完成后，隐藏
				mFloderLayout.setVisibility(View.GONE);
			}
		});
		// On open, the panel is made visible as the animation starts so the slide-in is drawn.
		toDwonAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				setTitleArrorUpOrDown(false);
				// 动画开始时，显示
				mFloderLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
	}
	
	private void initPhotoView()
	{
		mPhotoAdapter=new MultiPhotoAdapter(this, firstCamera);
		mPhotoAdapter.setPhotoAdapterCallBack(this);
		mPhotoGridView.setAdapter(mPhotoAdapter);
		mFloderAdapter=new MultiFloderAdapter(this);
		mFloderListView.setAdapter(mFloderAdapter);
		mFloderListView.setOnItemClickListener(this);
		// Both callbacks post to runOnUiThread, so view changes happen on the main thread
		// whichever thread the manager calls from.
		LocalImageLoaderManager.getInstance().init(this, new LocalImageLoaderManager.InitLocalImageCallBack()
		{
			@Override
			public void onStart()
			{
				runOnUiThread(new Runnable(){
					@Override
					public void run()
					{
						loadingView.setVisibility(View.VISIBLE);
					}		
				});
			}

			@Override
			public void onComplate()
			{
				runOnUiThread(new Runnable(){
					@Override
					public void run()
					{
						loadingView.setVisibility(View.GONE);
						refreshUI();
					}		
				});
			}
		});
	}
	
	private void refreshUI()
	{
		// Any exception while reading folders is printed and ignored, leaving the grid as it was.
		try
		{
			mFloderAdapter.refreshData(LocalImageLoaderManager.getInstance().getImageFloders());
			// The first folder is shown by default; with no folders the grid is left unchanged.
			if (LocalImageLoaderManager.getInstance().getImageFloders().size() > 0)
			{
				refreshPhoto(LocalImageLoaderManager.getInstance().getImageFloders().get(0));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void refreshPhoto(ImageFloder imageFloder)
	{
		// A null folder is ignored, keeping currImageFloder and the grid unchanged.
		if (imageFloder != null)
		{
			currImageFloder = imageFloder;
			// The all-images folder lists every image with a null directory; any other folder
			// lists the file names of its own directory, passed together with that directory.
			if(currImageFloder.isAll())
			{
				mPhotoAdapter.refreshData(LocalImageLoaderManager.getInstance().getAllImages(), null);
				mTitleTV.setText(R.string.select_multi_photo_max_floder_txt);
			}else
			{
				mPhotoAdapter.refreshData(LocalImageLoaderManager.getInstance().getFloderFileNames(imageFloder.getDir()), imageFloder.getDir());
				mTitleTV.setText(imageFloder.getName());
			}
		}
	}
	
	/**
	 * true shows the down arrow, used while the panel closes; false shows the up arrow, used while
	 * it opens.
	 */
	private void setTitleArrorUpOrDown(boolean isDown)
	{
		if (isDown)
		{
			mTitleTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_multi_photo_arrow_down), null);
		} else
		{
			mTitleTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_multi_photo_arrow_up), null);
		}
	}

	@Override
	@OnClick({ R.id.head_left_cancel_tv, R.id.head_center_title_tv,R.id.head_right_next_tv,R.id.floder_layout})
	public void onClick(View v)
	{
		// Header views are matched by id; completeView, picCountView and previewView have no case
		// and are handled by the checks after the switch.
		switch (v.getId())
		{
		case R.id.head_left_cancel_tv:
			onBackPressed();
			break;
		case R.id.head_center_title_tv:
			// Tapping the title toggles the panel: slide it up if shown, else make it visible and
			// slide it down.
			if (mFloderLayout.isShown())
			{
				mFloderLayout.startAnimation(toUpAnimation);
			} else
			{
				mFloderLayout.setVisibility(View.VISIBLE);
				mFloderLayout.startAnimation(toDwonAnimation);
			}
			break;
		case R.id.head_right_next_tv:
			// Next with nothing selected shows a toast and returns without finishing.
			if(LocalImageLoaderManager.getInstance().getSelectPaths().size()==0)
			{
				ToastUtils.showToast(this, getResources().getString(R.string.send_page_no_photo_tip_txt));
				return;
			}
			onNext();
			break;
		case R.id.floder_layout:
			mFloderLayout.startAnimation(toUpAnimation);
			break;
		default:
			break;
		}
		
		// Matched by reference, because these three listeners are set in setupView rather than by
		// id binding.
		if(v == completeView || v == picCountView) {
			onNext();
		} else if(v == previewView) {
			ArrayList<String> picList = LocalImageLoaderManager.getInstance().getSelectPaths();
			if(null != picList && picList.size() > 0) {
				ArrayList<Photo> list = new ArrayList<>();
				Photo p;
				for(String s : picList) {
					p = new Photo();
					p.photoLocal = true;
					p.name = s;
					list.add(p);
				}
				// Preview opens all selected photos, each marked local, starting at index 0; an
				// empty selection does nothing.
				new ImageClick(this, list, 0).onClick(null);
			}
		}
	}
	
	private void onNext()
	{
		// Reuses the launching intent, so its original extras go back along with photo_paths.
		Intent intent=getIntent();
		intent.putStringArrayListExtra("photo_paths",LocalImageLoaderManager.getInstance().getSelectPaths());
		setResult(RequestCodeUtils.RESULT_IMAGE_VIDEO, intent);
		finish();
	}

	@Override
	public void onResponseSucceed(Response<Void> result)
	{
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// getAllImages is read before release so every loaded file URI can be evicted from
		// Fresco's cache; then the selection, the manager and the image cache are cleared so the
		// next opening starts empty.
		for (String filePath : LocalImageLoaderManager.getInstance().getAllImages()) {
			Fresco.getImagePipeline().evictFromCache(Uri.parse("file://" + filePath));
		}
		LocalImageLoaderManager.getInstance().clearSelectPaths();
		LocalImageLoaderManager.getInstance().release();
		ImageCacheManager.getInstance(this).clearCacheImage();
	}

	@Override
	public void onClickCamera()
	{
		selectPicFromCamera();
	}
	
	@Override
	public void onSelectImageCallBack(String path)
	{
		// In send-link mode one tap finishes with that single path; otherwise the path is offered
		// to the manager under maxSelect, and the count label is updated in both cases.
		if(fromSendLink)
		{
			ArrayList<String> selectListPaths=new ArrayList<String>();
			selectListPaths.add(path);
			Intent intent=getIntent();
			intent.putStringArrayListExtra("photo_paths",selectListPaths);
			setResult(RESULT_OK, intent);
			finish();
		}else
		{
			LocalImageLoaderManager.getInstance().selectPath(path,maxSelect, this);
		}
		picCountView.setText(""+LocalImageLoaderManager.getInstance().getSelectPaths().size());
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// Picking a folder refills the grid from it and closes the panel.
		refreshPhoto((ImageFloder)mFloderAdapter.getItem(position));
		mFloderLayout.startAnimation(toUpAnimation);	
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result counts only when the capture succeeded and the file exists; the photo is
		// added to the selection and the screen returns at once with all selected paths.
		if (requestCode == RequestCodeUtils.REQUEST_CODE_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
			String picPath = cameraFile.getAbsolutePath();
			LocalImageLoaderManager.getInstance().selectPath(picPath, maxSelect, this);
			onNext();
		}
		// RESULT_NORMAL from a REQUEST_NORMAL child is passed up and closes this screen; crop
		// results go to the dialog only if one exists.
		if (requestCode == RequestCodeUtils.REQUEST_NORMAL) {
			if (resultCode == RequestCodeUtils.RESULT_NORMAL) {
				setResult(RequestCodeUtils.RESULT_NORMAL);
				finish();
			}
		} else if(requestCode == EditPicAndTextDialog.REQ_CODE_GALLERY_CROP) {
			if(null != editPicAndTextDialog) {
				editPicAndTextDialog.onActivityResult(requestCode, resultCode, data, this);
			}
		}
	}
	
	private void selectPicFromCamera() {
		// Without external storage, a toast is shown and the camera is not launched.
		if (!FileUtils.isSDCardAvailable()) {
			Toast.makeText(getApplicationContext(), R.string.sdcard_not_exists_no_photos, Toast.LENGTH_SHORT).show();
			return;
		}

		// Each launch gets a new timestamped file name, so one capture does not overwrite an
		// earlier one.
		cameraFile = new File(getPhotopath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, RequestCodeUtils.REQUEST_CODE_CAMERA);
	}

	/**
	 * Builds the capture path under the app's folder on external storage and creates the capture
	 * directory if missing. It then appends the current milliseconds plus .jpg to that string.
	 */
	public String getPhotopath() {
		String pathUrl = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + this.getPackageName() + "/image/capture";

		String imageName = System.currentTimeMillis() + ".jpg";

		File file = new File(pathUrl);
		if (!file.exists()) {
			file.mkdirs();
		}

		pathUrl += imageName;

		return pathUrl;
	}
}
