/*
 * Dialog offering camera or gallery, starting each request on the host Activity so the result
 * lands there; the host must pass it on to onActivityResult with itself as the last argument. With
 * cropping on, the camera writes camera_pic.jpg, whose result starts CropPhotoActivity writing
 * crop_pic.jpg, and that result hands the crop path to the listener; the gallery path is looked up
 * in MediaStore and cropped the same way. With cropping off, the captured or picked path goes
 * straight to the listener. The imageUri field marks that a capture or crop is in progress, so a
 * cancelled step reports null.
 */
package com.brireno.juyouqu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brireno.juyouqu.CropPhotoActivity;
import com.brireno.juyouqu.R;
import com.brireno.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 调用此对话框，弹出选择照相、相册选择图片的对话框
 *
 */
public class GetPictureDialog extends DialogFragment
        implements View.OnClickListener {
    private Logger LOG = Logger.getLogger(GetPictureDialog.class);
    /**
     * Gets the final path, which is null after a cancelled step and an empty string when no file
     * location could be made.
     */
    private OnPictureReadyListener mOnPictureReadyListener;
    /**
     * 拍照（需要裁图）
     */
    public static final int REQ_CODE_CAMERA = 0x1;
    /**
     * The request codes route each result in onActivityResult and must stay distinct from each
     * other and from other codes the host Activity uses.
     */
    public static final int REQ_CODE_GALLERY = 0x2;

    public static final int REQ_CODE_CAMERA_CROP = 0x3;
    public static final int REQ_CODE_GALLERY_CROP = 0x4;

    public static final int REQ_CODE_CAMERA_NO_CROP = 0x5;
    /**
     * Chooses the crop request codes or the no-crop codes when a button is clicked.
     */
    private boolean mCropEnable = true;


	/**
	 * 不需要裁图的图库 
	 * 
	 */
    public static final int REQ_CODE_GALLERY_NO_CROP = 0x6;

    public static final int PIC_CROP_SIZE = 320;
    /**
     * Default 320x320, replaced through setPictureSize.
     */
    public int mPictureCropWidth = PIC_CROP_SIZE;
    public int mPictureCropHeight = PIC_CROP_SIZE;

    /**
     * Path of the image being captured or cropped; set before a crop starts and reset to null
     * before every listener call.
     */
    private String imageUri = null;
    
    public interface OnPictureReadyListener {
        /**
         * called when new picture is ready
         * @param picturePath
         */
        public void onPictureReady(String picturePath);
    }

    public void setOnPictureReadyListener(OnPictureReadyListener listener) {
        mOnPictureReadyListener = listener;
    }

    public void setPictureSize(int width, int height) {
        this.mPictureCropWidth = width;
        this.mPictureCropHeight = height;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Untitled dialog in the app's MlDialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MlDialog);
        LOG.d("savedInstanceState: " + savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mPanel = inflater.inflate(R.layout.poster_upload_option_dialog,
                container, false);

        View takePictureButton =
                mPanel.findViewById(R.id.poster_upload_option_dialog_btn_take_picture);
        View openPhotoGalleryButton =
                mPanel.findViewById(R.id.poster_upload_option_dialog_btn_from_gallery);

        takePictureButton.setOnClickListener(this);
        openPhotoGalleryButton.setOnClickListener(this);

        return mPanel;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.poster_upload_option_dialog_btn_take_picture) {
            if (mCropEnable) {
                // If no picture directory exists, takeCameraPhoto starts nothing, yet the dialog
                // is still dismissed below.
                takeCameraPhoto(getActivity(), REQ_CODE_CAMERA);
            } else {
                takeCameraPhoto(getActivity(), REQ_CODE_CAMERA_NO_CROP);
            }
            this.dismiss();

        } else if (id == R.id.poster_upload_option_dialog_btn_from_gallery) {
        	if(mCropEnable){
        		Intent openGallery = getPickGalleryPictureIntent();
                // Started on the Activity and not the fragment, so the result reaches the Activity
                // even though this dialog is dismissed right after.
                getActivity().startActivityForResult(openGallery, REQ_CODE_GALLERY);
        	}else{
        		Intent openGallery = getPickGalleryPictureIntent();
        		getActivity().startActivityForResult(openGallery, REQ_CODE_GALLERY_NO_CROP);
        	}
            this.dismiss();
        }
    }

    /**
     * 处理拍照、相册及裁图的返回结果，并把图片路径通知给监听者
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
            Activity activity) {
        // Only when a capture or crop was pending is the listener told, with null, since imageUri
        // is cleared first. Example: a photo taken, then the crop cancelled, leaves imageUri set
        // at the camera step, so the listener gets null. If no listener is set, imageUri keeps its
        // value.
        if (resultCode != Activity.RESULT_OK) {
        	if(imageUri != null){
        		if (mOnPictureReadyListener != null) {
        			imageUri = null; // 此处需置NULL
        			mOnPictureReadyListener.onPictureReady(imageUri);
        		}
        	}
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
        	/**
             * 1.摄影需要截取的数据
             * @see REQ_CODE_CAMERA
             */
        	if(requestCode == REQ_CODE_CAMERA){
        		LOG.d("REQ_CODE_CAMERA: 拍照返回(需要裁图的情况)");
                // Recreates the same camera_pic.jpg path that takeCameraPhoto gave the camera as
                // EXTRA_OUTPUT; the photo is read from there, not from the result Intent.
                File cameraFile = createCameraFile(activity);
                if (cameraFile == null) {
                    return;
                }
                imageUri = cameraFile.getAbsolutePath();
                // The crop result comes back with REQ_CODE_CAMERA_CROP, which the branch below
                // handles.
                cropImageUri(activity, Uri.fromFile(cameraFile), 640, 640, REQ_CODE_CAMERA_CROP);
            }
        	/**2.摄影不需要截取的数据*/
        	else if(requestCode == REQ_CODE_CAMERA_NO_CROP){
        		LOG.d("REQ_CODE_CAMERA_NO_CROP: 拍照返回(不不不不不需要裁图的情况)");
        		File cameraFile = createCameraFile(activity);
        		// Stays empty if the picture directory cannot be reached, and the listener then
        		// gets "".
        		String picturePath = "";
        		if (cameraFile != null) {
        			picturePath = cameraFile.getAbsolutePath();
        		}
        		if (mOnPictureReadyListener != null) {
        			imageUri = null; // 此处需置NULL
        			mOnPictureReadyListener.onPictureReady(picturePath);
        		}
        	}
        	/**3.摄影裁图*/
        	else 
        	if (requestCode == REQ_CODE_CAMERA_CROP) {
        		LOG.d("REQ_CODE_CAMERA_CROP: 拍照裁图返回");
        		// CropPhotoActivity wrote to this fixed crop file through its "out" extra, so the
        		// path is rebuilt instead of read from data.
        		File cropFile = createCropFile(activity);
        		String picturePath = "";
        		if (cropFile != null) {
        			picturePath = cropFile.getAbsolutePath();
        		}
        		if (mOnPictureReadyListener != null) {
        			imageUri = null; // 此处需置NULL
        			mOnPictureReadyListener.onPictureReady(picturePath);
        		}
            }
        	// A separate if rather than an else branch, but the codes differ, so at most one
        	// branch of the whole method runs per result.
        	if(requestCode == REQ_CODE_GALLERY_NO_CROP){
        		LOG.d("REQ_CODE_GALLERY_NO_CROP: 选相册不裁图");
    			// 相册选择图片
    			if (data != null) {// 图库选择,代码调整no_crop|crop
    				// An empty string comes back if the lookup fails, and the listener gets it as
    				// is.
    				String picturePath = getPictureFilePathFromSysDatabase(data, activity);
    				// confirm picture path
    				if (mOnPictureReadyListener != null) {
    					imageUri = null; // 此处需置NULL
    					mOnPictureReadyListener.onPictureReady(picturePath);
    				}
    			}
    			return;
        	}
        	/**相册裁图*/
            if (requestCode == REQ_CODE_GALLERY) {
            	if (data != null) {// 图库选择,代码调整no_crop|crop
            		String picturePath = getPictureFilePathFromSysDatabase(data, activity);
            		// confirm picture path
            		File flie = new File(picturePath);
            		if(flie.exists()){
            			// Marks the crop as pending, so cancelling CropPhotoActivity reports null.
            			imageUri = flie.getAbsolutePath();
            			cropImageUri(activity, Uri.fromFile(flie), 640, 640, REQ_CODE_GALLERY_CROP);
            		}
            	}

            }else if (requestCode == REQ_CODE_GALLERY_CROP) {
            	LOG.d("REQ_CODE_GALLERY_CROP: 选相册裁图");
            	File cropFile = createCropFile(activity);
            	String picturePath = "";
            	if (cropFile != null) {
            		picturePath = cropFile.getAbsolutePath();
            	}
            	else{
            		// Reached when external storage gives no directory; the listener then gets "".
            		LOG.d("cropFile==null");
            	}
            	if (mOnPictureReadyListener != null) {
            		imageUri = null; // 此处需置NULL
            		mOnPictureReadyListener.onPictureReady(picturePath);
            	}
            }
            
        }
        
    }

    /**
     * Resolves the picked content Uri to a file path by querying its MediaStore DATA column and
     * reading the first row. An exception in any step, such as a null Uri or cursor, or an empty
     * result, gives "".
     */
    public static String getPictureFilePathFromSysDatabase(Intent data, Activity activity2) {
        // conver picture path
        String picturePath ;
        try {
            Uri selectedPic = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA };

            Cursor cursor = activity2.getContentResolver().query(selectedPic,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            picturePath = "";
        }

        return picturePath;
    }

    /**
     * Picks one image from the shared external image store; the result's data Uri is what
     * getPictureFilePathFromSysDatabase resolves.
     */
    public static Intent getPickGalleryPictureIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return intent;
    }
    /**
     * 生成裁图用的 Intent
     * @param activityFlag
     * @param capturedPicPath
     * @param isCrop
     * @param mPictureCropWidth
     * @param mPictureCropHeight
     * @return 
     */
    public static Intent generatePhotoCropIntent(int activityFlag, String capturedPicPath,boolean isCrop,
            int mPictureCropWidth, int mPictureCropHeight) {
        Intent cropIntent;

        Uri imgUri = Uri.parse("file://" + capturedPicPath);

        // Only REQ_CODE_CAMERA_CROP gets the camera crop action; any other flag builds an
        // ACTION_GET_CONTENT request carrying the same crop extras.
        if (REQ_CODE_CAMERA_CROP == activityFlag) {
            cropIntent = new Intent("com.android.camera.action.CROP");
        } else {
            cropIntent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        cropIntent.setDataAndType(imgUri, "image/*");
        // crop

        if (mPictureCropWidth == mPictureCropHeight) {
            // The 1:1 ratio is asked for only with equal sizes; for 320x200 no aspect extras are
            // set, only outputX 320 and outputY 200.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
        }
        // A size of zero or less leaves that output size out.
        if (mPictureCropWidth > 0) {
            cropIntent.putExtra("outputX", mPictureCropWidth);
        }
        if (mPictureCropHeight > 0) {
            cropIntent.putExtra("outputY", mPictureCropHeight);
        }

        cropIntent.putExtra("crop", "true");
        // Asks for the cropped image as a file or Uri rather than as a bitmap in the result
        // extras.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true); // no face detection
        return cropIntent;
    }

	/**
	 * @param corpEnable
	 *            the needCorp to set
	 */
	public void setCropEnable(boolean corpEnable) {
		// Read only when a button is clicked, so it must be set before the user chooses.
		this.mCropEnable = corpEnable;
	}
    
	private void takeCameraPhoto(Activity act, int requestCode) {
        // The camera writes its full-size image to this file because its Uri is passed as
        // EXTRA_OUTPUT; without a directory nothing is started.
        File cameraFile = createCameraFile(act);
        if (cameraFile != null) {
            Intent takePictureIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(cameraFile));
            act.startActivityForResult(takePictureIntent, requestCode);
        }
    }
	
	/**
	 * Starts the in-app CropPhotoActivity on the source Uri with a fixed 1:1 ratio and a 640x640
	 * limit, handing it the crop_pic.jpg Uri in the "out" extra; the outputX and outputY arguments
	 * are not put in the intent.
	 */
	public void cropImageUri(Activity activity , Uri uri, int outputX, int outputY, int requestCode){
		
	    File cropFile = createCropFile(activity);
	    // A local that hides the imageUri field, which keeps its value here.
	    Uri imageUri = Uri.fromFile(cropFile);
	    Intent cropIntent = new Intent(activity,CropPhotoActivity.class);
	    
	    cropIntent.setData(uri);
	    
	    cropIntent.putExtra("wratio",1.0f);
	    cropIntent.putExtra("hratio",1.0f);
	    cropIntent.putExtra("maxwidth",640);
	    cropIntent.putExtra("maxheight",640);
	    
	    cropIntent.putExtra("out", imageUri);
	    activity.startActivityForResult(cropIntent, requestCode);
	}
	
	/**
	 * Sends the stored camera photo to the system crop action, writing to the crop file. The 1:1
	 * check runs before small sizes are replaced: 0x0 asks for 1:1 and outputs 300x300, while
	 * 5x200 asks for no ratio and also outputs 300x300.
	 */
	private void cropCameraPhoto(Activity act, int cropWidth,
            int cropHeight, int requestCode) {
        File cameraFile = createCameraFile(act);
        if (cameraFile != null) {
            Uri imageUri = Uri.fromFile(cameraFile);
            File cropFile = createCropFile(act);
            if (cropFile == null) {
                return;
            }
            Uri cropUri = Uri.fromFile(cropFile);
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/*");
            cropIntent.putExtra("crop", "true");
            if (cropWidth == cropHeight) {
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
            }
            if (cropWidth < 10 || cropHeight < 10) {
                cropWidth = 300;
                cropHeight = 300;
            }
            
            cropIntent.putExtra("outputX", cropWidth);
            cropIntent.putExtra("outputY", cropHeight);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            cropIntent.putExtra("noFaceDetection", true); // no face detection
            act.startActivityForResult(cropIntent, requestCode);
        }
        return;
    }

	/**
	 * Picks a gallery image and asks for a crop in the same request, with the same size rules as
	 * cropCameraPhoto and the result written to the crop file.
	 */
	private void chooseGallery(Activity act, int cropWidth, int cropHeight,
			int requestCode) {
		File cropFile = createCropFile(act);
		if (cropFile == null) {
			return;
		}
		Uri cropUri = Uri.fromFile(cropFile);
		Intent cropIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		cropIntent.setType("image/*");
		cropIntent.putExtra("crop", "true");
		if (cropWidth == cropHeight) {
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
		}
		if (cropWidth < 10 || cropHeight < 10) {
			cropWidth = 300;
			cropHeight = 300;
		}
		
		cropIntent.putExtra("outputX", cropWidth);
		cropIntent.putExtra("outputY", cropHeight);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
				.toString());
		cropIntent.putExtra("noFaceDetection", true); // no face detection
		act.startActivityForResult(cropIntent, requestCode);
	}
    
    private File createCameraFile(Context context) {
        // Fixed names mean each capture or crop overwrites the last, and later steps find the
        // output by rebuilding the same path.
        return createCacheFile(context, "camera_pic.jpg");
    }

    private File createCropFile(Context context) {
        return createCacheFile(context, "crop_pic.jpg");
    }

    private File createCacheFile(Context context, String fileName) {
        // May be null when external storage is unavailable, and then every caller gets null.
        File imageDir =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File imageFile = null;
        if (imageDir != null) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            // The file itself is not created here, only its path; the camera or cropper writes it.
            imageFile = new File(imageDir.getPath() + "/" + fileName);
            LOG.d("createCacheFile:" + imageFile.getAbsolutePath());
        }
        return imageFile;
    }
    
    /**
     * Compresses the bitmap to JPEG at quality 80 in memory, then copies the bytes to imagePath.
     * The result is true only when the copy and both closes succeed; any exception leaves it
     * false.
     */
    public static boolean saveBtimapToFile(Bitmap bm, String imagePath) {
    	boolean ok = false;
    	BufferedOutputStream out = null;
    	BufferedInputStream in = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(imagePath));
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
	        in = new BufferedInputStream(new ByteArrayInputStream(
	          baos.toByteArray()));
	        // Copies one byte at a time until read returns -1 at the end of the compressed data.
	        while (true) {
	          int c = in.read();
	          if (c == -1)
	            break;
	          out.write(c);
	        }
	        ok = true;
		} catch (Exception e) {
			
		}finally{
			try {
				out.close();
				in.close();
			} catch (Exception e) {
				ok = false;
			}
		}
        return ok;
    }

}
