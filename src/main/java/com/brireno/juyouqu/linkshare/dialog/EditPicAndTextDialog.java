/*
 * Shows a full-screen dialog in which the user edits a text and picks, changes or crops an image
 * before confirming. Builder-style setters store the initial values, and show() pushes them into
 * the views, builds the image list and wires the buttons. Picking from the gallery and cropping
 * start other activities for a result. The host activity must pass its results to
 * onActivityResult() so that the chosen file becomes the current image. The image and its width
 * and height are shared state, updated by list clicks and activity results and read when the right
 * button is pressed.
 */
package com.brireno.juyouqu.linkshare.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.linkshare.LinkPhotoCropActivity;
import com.brireno.juyouqu.linkshare.MultiPhotoActivity;
import com.brireno.juyouqu.linkshare.adapter.SelectImageAdapter;
import com.brireno.juyouqu.ui.CustomHorizontalListView;
import com.brireno.ui.views.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class EditPicAndTextDialog   {
	 View.OnClickListener leftBtnClickeventListener;
	 ComfirmClickListener comfirmClickListener;
	  private String leftText;
	  private String rightText;
	  private String image;
      private String content;
      /**
       * Image list passed to SelectImageAdapter; when it is non-empty, show() reads the initial
       * size from list position 1.
       */
      private JSONArray imageArray;
      private int startTag;
      private Context context;
	  private Dialog mDialog;
	  @Bind(R.id.image) RoundedImageView imageIV;
	  @Bind(R.id.content) EditText contentEdit;
	  @Bind(R.id.dialog_left_btn) TextView leftBtn;
	  @Bind(R.id.dialog_right_btn) TextView rightBtn;
	  @Bind(R.id.image_cut) View imageCutBtn;
	  @Bind(R.id.select_image_list) CustomHorizontalListView selectImageView;
	  @Bind(R.id.link_cut_tips)ImageView linkCutTips;
	  SelectImageAdapter imageAdapter;
	  String webBitmapPath;
	  /**
	   * Request code for the crop activity, matched again in onActivityResult().
	   */
	  public final static int REQ_CODE_GALLERY_CROP = 4;
	  /**
	   * Size of the currently chosen image, passed to the confirm listener; it stays 0 until an
	   * adapter reports a two-element size.
	   */
	  int w=0;
	  int h=0;

		/**
		 * The context must be an Activity, because it is cast to get the layout inflater and later
		 * to start activities.
		 */
		public EditPicAndTextDialog(Context context) {
			this.context=context;
			mDialog = new Dialog(context, R.style.custom_dialog);
			Window window = mDialog.getWindow();
			LayoutParams lp = window.getAttributes();
			lp.width = LayoutParams.FILL_PARENT;				
			lp.height = LayoutParams.FILL_PARENT;
			window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			final View view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.edit_pic_text_dialog, null);			
			mDialog.setContentView(view);
			mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
			// Binding must follow inflation, because the generated binder looks each view up
			// inside this inflated layout.
			ButterKnife.bind(this, view);
		}
		
		/**
		 * Stores the values only; they take effect when show() builds the list adapter.
		 */
		public EditPicAndTextDialog setImage(JSONArray array,String image,String imagePath) {
			this.image=image;
			this.webBitmapPath=imagePath;
			this.imageArray=array;
			return this;
		}
		
		public EditPicAndTextDialog setContent(String content) {
			this.content=content;
			return this;
		}
		
		public EditPicAndTextDialog setLeftText(String leftText) {
			this.leftText=leftText;
			return this;
		}
		public EditPicAndTextDialog setRightText(String rightText) {
			this.rightText=rightText;
			return this;
		}
		
		public EditPicAndTextDialog setLeftBtnClickeventListener(View.OnClickListener leftBtnClickeventListener) {		
			this.leftBtnClickeventListener = leftBtnClickeventListener;
			return this;
		}
		
		public EditPicAndTextDialog setRightBtnClickeventListener(ComfirmClickListener comfirmClickListener) {			
			this.comfirmClickListener = comfirmClickListener;
			return this;
		}
		
		public void show() {
			int[] picSize;
			mDialog.show();
			// The adapter has to exist before getImageSize() is called on it below, so the list is
			// built first.
			initSelectListView();
			if(imageArray!=null&&imageArray.length()>0){
				// Position 1 is the first real image, because position 0 opens the photo picker in
				// the click handler.
				picSize=((SelectImageAdapter)selectImageView.getAdapter()).getImageSize(1);
				if(picSize!=null&&picSize.length==2){
					w=picSize[0];
					h=picSize[1];
				}
			}
			QuizUpApplication.getInstance().display(imageIV, image);
			contentEdit.setText(content);
			leftBtn.setText(leftText);
			rightBtn.setText(rightText);
			imageCutBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cropImageUri((Activity) context, 640, 640, REQ_CODE_GALLERY_CROP);
				}
			});
			// The crop tip starts hidden and is shown only when a croppable list item is picked.
			linkCutTips.setVisibility(View.GONE);
			linkCutTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					linkCutTips.setVisibility(View.GONE);
				}
			});
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(leftBtnClickeventListener!=null){
						leftBtnClickeventListener.onClick(leftBtn);
					}
					// The dialog closes after the optional callback runs, whether or not a
					// listener was set.
					mDialog.dismiss();
				}
			});
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(comfirmClickListener!=null){
						// Passes the EditText itself rather than its text, so the listener reads
						// the current content.
						comfirmClickListener.onClick(contentEdit,image,w,h);
					}
					mDialog.dismiss();
				}
			});
		}


	public interface ComfirmClickListener{
		public void onClick(EditText et, String image, int w, int h);
	}

	  /**
	   * Creates a new adapter each time it runs, so the selection index starts fresh on every
	   * show().
	   */
	  public void initSelectListView(){
		  imageAdapter=new SelectImageAdapter(context,imageArray,webBitmapPath);
		  selectImageView.setAdapter(imageAdapter);
		  selectImageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  int[] actPic;
			  @Override
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				  //点击选择图片
				  if(position == 0) {
					  // Request code 120 brings the picked path back through onActivityResult();
					  // the context must also be a QuizUpBaseActivity for this call.
					  Intent selectIntent = new Intent(context, MultiPhotoActivity.class);
					  selectIntent.putExtra("max_select", 1);
					  selectIntent.putExtra("from_send_link",true);
					  selectIntent.putExtra("start_activity_tag", startTag);
					  selectIntent.putExtra("web_page_title",content);
					  ((QuizUpBaseActivity)context).startActivityForResult(selectIntent, 120);
				  }else{
					  // If the adapter returns no two-element size, w and h keep their earlier
					  // values.
					  imageAdapter.setSelectIndex(position);
					  image=(String)selectImageView.getAdapter().getItem(position);
					  actPic=((SelectImageAdapter)selectImageView.getAdapter()).getImageSize(position);
					  if(actPic!=null&&actPic.length==2){
						  w=actPic[0];
						  h=actPic[1];
					  }
					  QuizUpApplication.getInstance().display(imageIV, image);
					  // The tip is shown only when the item is croppable and BasicDataManager says
					  // the tip should still be displayed.
					  if(imageAdapter.isCropCut(position)&&BasicDataManager.isShowCropCutTips(context)){
						  linkCutTips.setVisibility(View.VISIBLE);
					  }else{
						  linkCutTips.setVisibility(View.GONE);
					  }
				  }
			  }
		  });
	  }

	  /**
	   * Sends the current image to the crop activity and gives it a Uri for the fixed crop file as
	   * the output target.
	   */
	  public void cropImageUri(Activity activity, int outputX,  int outputY, int requestCode){
		  //裁剪后图片的存放路径
		  File cropFile=createCropFile(activity);
		  Uri uriOut = Uri.fromFile(cropFile);
		  Intent intent = new Intent(activity, LinkPhotoCropActivity.class);
		  intent.putExtra("image", image);
		  intent.putExtra("out", uriOut);
		  activity.startActivityForResult(intent, requestCode);
	  }

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
				case REQ_CODE_GALLERY_CROP:
					// createCropFile() always builds the same path, so this is the file the crop
					// activity wrote to; if it is null, the image stays unchanged.
					File cropFile=createCropFile(activity);
					if(cropFile!=null){
						image=cropFile.getAbsolutePath();
					}
					QuizUpApplication.getInstance().display(imageIV, image);
					break;
				// Only the first returned path is used, and the selection resets to position 0,
				// the picker entry.
				case 120:
					ArrayList<String> result = data.getStringArrayListExtra("photo_paths");
					if(result != null && result.size() > 0) {
						image = result.get(0);
					}
					imageAdapter.setSelectIndex(0);
					QuizUpApplication.getInstance().display(imageIV, image);
					break;
			}
		}
	}

	/**
	 * The file name is fixed, so each crop overwrites the previous result.
	 */
	private File createCropFile(Context ctx) {
		return createCacheFile(ctx, "link_crop_pic.jpg");
	}
	/**
	 * Returns null when the app's external pictures directory is unavailable; otherwise it creates
	 * the directory if needed and returns a File for the name.
	 */
	private File createCacheFile(Context ctx, String fileName) {
		File storageDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = null;
		if(storageDir != null) {
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
			image = new File(storageDir.getPath() + "/" + fileName);
		}
		return image;
	}
}
