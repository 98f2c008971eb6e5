/*
 * Shows an EditPicAndTextDialog with the page's image and text. When it is confirmed, the caller's
 * Intent gets the edited title, the chosen image, its size and a web start tag, and
 * SendContentActivity is started for a result from ctx, which must therefore be an Activity.
 */
package com.brireno.juyouqu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.linkshare.dialog.EditPicAndTextDialog;
import com.brireno.juyouqu.utils.RequestCodeUtils;

import org.json.JSONArray;

public class LinkCropDialog {
    private EditPicAndTextDialog editPicAndTextDialog;
    private Context ctx;
    private String webPageContent;
    private Intent intent;
    private int startTag;

    public LinkCropDialog(Context ctx,String webPageContent,int startTag,Intent intent) {
        super();
        this.ctx = ctx;
        this.webPageContent = webPageContent;
        this.intent = intent;
        this.startTag = startTag;
    }
    
    public EditPicAndTextDialog showCropDialog(JSONArray array, final String uri,String path, final int w, final int h) {

        editPicAndTextDialog = new EditPicAndTextDialog(ctx);
        // The left button "重选" gets no listener; the confirm button does the whole hand-off.
        editPicAndTextDialog.setImage(array,uri,path).setContent(webPageContent).setLeftText("重选").setRightText("完成")
        .setLeftBtnClickeventListener(null).setRightBtnClickeventListener(new EditPicAndTextDialog.ComfirmClickListener(){
            public void onClick(EditText et,String img,int w,int h){
                intent.putExtra("web_page_title", et.getText().toString());
                intent.setClass(ctx, SendContentActivity.class);
                // 当屏幕截取图片不为空时
                if(!TextUtils.isEmpty(img)){
                     intent.putExtra("local_web_image_url", img);
                     intent.putExtra("image_url", "");
                }
                else{
                    intent.putExtra("image_url", uri);
                    intent.putExtra("local_web_image_url", "");
                }
                // These w and h come from the confirm callback and hide the w and h passed to
                // showCropDialog.
                intent.putExtra("w", w);
                intent.putExtra("h", h);
                intent.putExtra("start_activity_tag", RequestCodeUtils.START_FROM_WEB);
                ((Activity) ctx).startActivityForResult(intent,RequestCodeUtils.REQUEST_NORMAL);
            }
                }
        ).show();
        return editPicAndTextDialog;

    }


}
