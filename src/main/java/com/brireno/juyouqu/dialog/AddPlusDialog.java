/*
 * Shows a full-screen panel over an activity that offers three ways to publish content (link,
 * picture and web search), along with close controls. The constructor inflates the layout and
 * paints the topic area with a bitmap built from the host activity's window. One of the show
 * overloads must then bind the annotated views and click handlers, and record the topic or
 * magazine the content belongs to. Each publish button starts a screen with startActivityForResult
 * under RequestCodeUtils.SEND_CONTENT, passes the recorded topic and magazine as extras, and
 * dismisses the panel. destoryThumpBitmap frees the captured bitmap when the caller is done with
 * it.
 */
package com.brireno.juyouqu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brireno.annonation.ViewById;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.data.RestricInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.linkshare.LinkWebViewActivity;
import com.brireno.juyouqu.linkshare.MultiPhotoActivity;
import com.brireno.juyouqu.linkshare.SelectSearchLinkActivity;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.util.ViewInjector;

public class AddPlusDialog implements View.OnClickListener{

	private Context context;
	private Dialog mDialog;
	private Topic topic;
	private MagazineInfo magazine;
	/**
	 * ViewInjector fills these fields from the dialog's decor view in the show overloads, and they
	 * stay null until one of those runs.
	 */
	@ViewById(id = R.id.close_btn)
	View close;
	@ViewById(id = R.id.internet_btn)
	View internet;
	@ViewById(id = R.id.picture_btn)
	View photo;
	@ViewById(id = R.id.link_btn)
	View link;
	@ViewById(id = R.id.main)
	View main;
	/**
	 * The constructor builds this bitmap from the host window. It backs the topic_layout
	 * background, and destoryThumpBitmap releases it.
	 */
	private Bitmap thumpBitmap;

	View topicLayout;
	/**
	 * context must be an Activity, because it is cast both to inflate the layout and to read the
	 * activity's window.
	 */
	@SuppressWarnings("deprecation")
	public AddPlusDialog(Context context){
		this.context = context;
		mDialog = new Dialog(context, R.style.DataSheet);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;//设置宽度  
		lp.height = WindowManager.LayoutParams.FILL_PARENT;  
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		LinearLayout layout = (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.add_plus_dialog, null);
		// The very large minimum width makes the content stretch to the full window width the
		// dialog allows.
		layout.setMinimumWidth(10000);
		mDialog.setContentView(layout);
		mDialog.setFeatureDrawableAlpha(0,0);
		// topic_layout must exist in add_plus_dialog, or the background call below has no view to
		// act on.
		topicLayout = window.getDecorView().findViewById(R.id.topic_layout);
		View v=((Activity)context).getWindow().getDecorView();
        // The bitmap comes from the host activity's decor view through ImageUtils and is then
        // wrapped in a LayerDrawable for the background.
        thumpBitmap = ImageUtils.getBlurBitmap(v);
        LayerDrawable backDrawable = ImageUtils.getLayerDrawable(thumpBitmap);
        topicLayout.setBackgroundDrawable(backDrawable);
        // Releases the decor view's drawing cache once the bitmap has been built from it.
        v.destroyDrawingCache();
	}
	
	public void show(Topic topic){
		mDialog.show();
		// Injection runs on every show so the fields point at this dialog's views, and the
		// listener calls below depend on it.
		ViewInjector.initInjectedView(this, mDialog.getWindow().getDecorView());
		main.setOnClickListener(this);
		internet.setOnClickListener(this);
		photo.setOnClickListener(this);
		link.setOnClickListener(this);
		close.setOnClickListener(this);
		this.topic = topic;
		this.magazine = null;
	}
	
	public void show(MagazineInfo magazine){
		mDialog.show();
		ViewInjector.initInjectedView(this, mDialog.getWindow().getDecorView());
		main.setOnClickListener(this);
		internet.setOnClickListener(this);
		photo.setOnClickListener(this);
		link.setOnClickListener(this);
		close.setOnClickListener(this);
		// A tid of 0 or less means no topic, so the topic extra is left out of every launched
		// intent. For a tid of 5, the topic is looked up through BasicDataManager instead.
		if (magazine.tid > 0) {
			this.topic = BasicDataManager.getTopic(context, magazine.tid);
		} else {
			this.topic = null;
		}
		this.magazine = magazine;
	}
	
	/**
	 * Only shows the dialog again. Handlers, topic and magazine come from an earlier show(Topic)
	 * or show(MagazineInfo), so this call must follow one of those.
	 */
	public void show() {
		mDialog.show();
	}
	
	public void onClick(View v) {
		// main is the backdrop, so a tap outside the buttons closes the panel just as the close
		// button does. Each publish branch launches its screen before dismissing.
		if(v == main || close == v){
			mDialog.dismiss();
		}else if(v == link){
			onLinkClick();
			mDialog.dismiss();
		}else if(v == photo){
			onPictureClick();
			mDialog.dismiss();
		}else if(v == internet){
			onInternetClick();
			mDialog.dismiss();
		}
	}
	
	private void onPictureClick() {
		Intent intent = new Intent(context, MultiPhotoActivity.class);
		if(topic != null){
			intent.putExtra("topic", topic);
		}
		// Only the picture path sets first_camera, and it never carries the magazine.
		intent.putExtra("first_camera", true);
		((Activity) context).startActivityForResult(intent, RequestCodeUtils.SEND_CONTENT);
	} 
	
	private void onLinkClick() {
        Intent intent = new Intent(context, LinkWebViewActivity.class);
        // Passes the clipboard content in as the initial search text.
        intent.putExtra("search_content", BasicDataManager.getClipboardData(context));
        if(topic != null){
        	intent.putExtra("topic", topic);
        }
        // magazine is put even when it is null, as it is after show(Topic).
        intent.putExtra("magazine_info", magazine);
        ((Activity) context).startActivityForResult(intent, RequestCodeUtils.SEND_CONTENT);
    }
	
	private void onInternetClick() {
		Intent intent = new Intent(context, SelectSearchLinkActivity.class);
		if(topic != null){
        	intent.putExtra("topic", topic);
        }
		intent.putExtra("magazine_info", magazine);
		((Activity) context).startActivityForResult(intent, RequestCodeUtils.SEND_CONTENT);
	}

	// Greys out the publish buttons when the current topic has no posts left
	@SuppressWarnings("unused")
	private void refreshBtnEnable(){
		// Nothing changes while the square topics are not loaded. The views must already have been
		// injected by a show overload.
		if (BasicDataManager.getSquareTopics() != null) {
			PlayedTopic[] recentlyPlayedList = BasicDataManager.getSquareTopics().recentlyPlayedTopicArray;
			PlayedTopic playTopic = null;
			if (recentlyPlayedList != null && recentlyPlayedList.length > 0) {
				if(topic != null){
					// Finds the played entry with the current topic's tid and fills its data
					// before its restriction is read.
					for(PlayedTopic t : recentlyPlayedList){
						if(t.tid == topic.tid){
							t.fillData(context);
							playTopic = t;
							break;
						}
					}
				}
			}
			
			RestricInfo topicInfo = null;
			if(playTopic != null){
				topicInfo = playTopic.restrictInfo;
			}
			// A post limit of 0 or less greys out and disables all three publish buttons. A limit
			// of 3, a missing match or missing restriction info restores the normal selectors
			// instead.
			if(topicInfo != null && topicInfo.getPostRestrict() <= 0){
				link.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_plus_link_grey);
				link.setEnabled(false);
				internet.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_plus_internet_grey);
				internet.setEnabled(false);
				photo.findViewById(R.id.image).setBackgroundResource(R.drawable.icon_plus_pic_grey);
				photo.setEnabled(false);
			}else {
				link.findViewById(R.id.image).setBackgroundResource(R.drawable.main_plus_link_bg_selector);
				link.setEnabled(true);
				internet.findViewById(R.id.image).setBackgroundResource(R.drawable.main_plus_url_bg_selector);
				internet.setEnabled(true);
				photo.findViewById(R.id.image).setBackgroundResource(R.drawable.main_plus_picture_bg_selector);
				photo.setEnabled(true);
			}
		}
	}

	public void destoryThumpBitmap() {
		// The isRecycled check makes repeated calls harmless.
		if (thumpBitmap != null && !thumpBitmap.isRecycled()) {
			thumpBitmap.recycle();
		}
	}
}
