/*
 * Handles the first screen of creating a group and also the screen for editing an existing group's
 * name and cover, chosen by the "update_group_cover" argument. onCreate reads the mode and the
 * existing group from the arguments, and onCreateView fills the header buttons and cover preview
 * to match. Picking a picture opens a cropping GetPictureDialog whose listener stores the chosen
 * file path and previews it. The header's right button runs gotoNextPage, which checks the name.
 * In edit mode it sends an update request and returns the new group to the calling activity.
 * Otherwise it passes the name and cover on to CreateGroupActivity.
 */
package com.brireno.juyouqu.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.juyouqu.R;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.data.GroupInfo;
import com.brireno.juyouqu.fragment.QuizUpBaseFragment;
import com.brireno.juyouqu.group.CreateGroupActivity;
import com.brireno.juyouqu.ui.GetPictureDialog;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.SelectableRoundedImageView;

import java.io.File;

/**
 * 创建群第一步
 *
 */
public class CreateGroupFragment extends QuizUpBaseFragment<Void> implements View.OnClickListener {

    private View mRootView;
    /* 选择图片的按钮 */
    ImageView mSelectImageView;
    /* 群头像 */
    SelectableRoundedImageView mGroupImgIV;
    /* 群名称 */
    EditText mGroupNameTV;

    private TextView createGroupText;

    private String defaultCover;

    private String groupName;
    private String mGroupImgPath;

    private Logger LOG = Logger.getLogger(CreateGroupFragment.class);
    private GetPictureDialog mGetPictureDialog;

    /**
     * Width requested for cover image URLs. GroupInviteDialog also uses it for the same purpose.
     */
    public static int CONVER_SIZE = 320;

    /**
     * True when editing an existing group, in which case oldGroupInfo supplies the current values.
     */
    private boolean updateGroupCover = false;

    private GroupInfo oldGroupInfo;

    /**
     * Only a non-empty path to a file that exists is accepted, so a cancelled or failed pick
     * leaves the previous preview and path unchanged.
     */
    GetPictureDialog.OnPictureReadyListener changePictureListener = new GetPictureDialog.OnPictureReadyListener() {

        @Override
        public void onPictureReady(String picPath) {
            if (!TextUtils.isEmpty(picPath)) {
                File f = new File(picPath);
                if (f.exists()) {
                    mGroupImgPath = picPath;
                    // 显示图像
                    mGroupImgIV.setImageURI(null);
                    mGroupImgIV.setImageURI(Uri.parse(mGroupImgPath));
                }
            }
        }

    };

    @Override
    public String getTitle(Context ctx) {
        return updateGroupCover ? "群名称和封面" : "创建群";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode also expects a "group_info" GroupInfo in the arguments; it is read in both
        // modes but only used when editing.
        updateGroupCover = getBoolean("update_group_cover", false);
        oldGroupInfo = (GroupInfo) getBundle().getSerializable("group_info");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.create_group, null);

        mGroupNameTV = (EditText) mRootView.findViewById(R.id.group_name);
        mSelectImageView = (ImageView) mRootView.findViewById(R.id.select_image_layout);
        mGroupImgIV = (SelectableRoundedImageView) mRootView.findViewById(R.id.group_img);

        createGroupText = (TextView) mRootView.findViewById(R.id.create_group_text);

        mSelectImageView.setOnClickListener(this);
        // Edit mode shows the group's current cover and name and labels the right button as
        // "done". Create mode shows a cancel button, a "next" button and the default cover.
        if (updateGroupCover) {
            setHeaderBarLeftButtonText("  ");
            setHeaderBarRightButtonText("完成");
            setHeaderBarRightButtonImage(0);
            QuizUpApplication.getInstance().display(mGroupImgIV, ImageUtils.getFullUrl(oldGroupInfo.cover.name, "width", CONVER_SIZE));
            mGroupNameTV.setText(oldGroupInfo.name);
            createGroupText.setText("修改群名称和封面");
        } else {
            setHeaderBarLeftButtonText("取消");
            setHeaderBarRightButtonText("下一步");
            setHeaderBarRightButtonImage(0);

            // The default cover name is kept so it can be passed to the next page when the user
            // picks no picture.
            defaultCover = BasicDataManager.getGroupDefaultCover(getActivity());
            if (!TextUtils.isEmpty(defaultCover)) {
                QuizUpApplication.getInstance().display(mGroupImgIV, ImageUtils.getFullUrl(defaultCover, "width", CONVER_SIZE));
            }
        }

        return mRootView;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(mSelectImageView)) { // 选择图片
            // Crops the picked image to 320 by 320 pixels.
            onShowGetPictureOptionsDialog(v, changePictureListener, 320, 320);
        }
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        gotoNextPage();
        return false;
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {

    }

    /**
     * Stops with a toast when the trimmed name is empty. A name of only spaces therefore counts as
     * empty.
     */
    private void gotoNextPage() {
        groupName = mGroupNameTV.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.showToast(getActivity(), "请填写聊天室名");
            return;
        }
        if (updateGroupCover) {
            // Resends every existing field of the group along with the new name, so only the name
            // and, if a picture was picked, the cover change.
            AuthorizedRequest dr = new AuthorizedRequest(getActivity(), "/juyouqu/group/update");
            dr.addBizParam("gid", oldGroupInfo.gid);
            dr.addBizParam("name", groupName);
            dr.addBizParam("desc", oldGroupInfo.desc);
            dr.addBizParam("memberLimit", oldGroupInfo.memberLimit);
            dr.addBizParam("approval", oldGroupInfo.approval);
            dr.addBizParam("tid", oldGroupInfo.tid);
            // The cover file is sent only when a new picture was picked; otherwise the server
            // keeps the current one.
            if (!TextUtils.isEmpty(mGroupImgPath)) {
                dr.addFileParam("cover", mGroupImgPath);
            }
            dr.addBizParam("notice", oldGroupInfo.notice);

            doRequest(dr, GroupInfo.class, new SimpleRequestCallback<GroupInfo>(getActivity()) {
                @Override
                public void onResponseSucceed(Response<GroupInfo> result) {
                    // With no group in the response, the screen stays open and no result is set.
                    if (result.data == null) {
                        return;
                    }
                    oldGroupInfo = result.data;
                    Intent data = new Intent();
                    data.putExtra("group_info", oldGroupInfo);
                    getActivityOfQuizup().setResult(Activity.RESULT_OK, data);
                    getActivityOfQuizup().finish();
                }
            }, true);
        } else {
            // Create mode makes no request here; it forwards the name, the picked cover path (null
            // if none was picked) and the default cover name to the next page.
            Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
            intent.putExtra("group_page", CreateGroupActivity.GROUP_UPDATE);
            intent.putExtra("group_name", groupName);
            intent.putExtra("group_cover", mGroupImgPath);
            intent.putExtra("group_default_cover", defaultCover);
            startActivity(intent);
        }
    }

    /*
     * 上传头像或者其他Bitmap的对话框
     */
    public void onShowGetPictureOptionsDialog(View view, GetPictureDialog.OnPictureReadyListener listener, int width, int height) {
        // Each call makes a new dialog and keeps it in mGetPictureDialog, so onActivityResult can
        // pass picker results to it.
        mGetPictureDialog = new GetPictureDialog();
        mGetPictureDialog.setCropEnable(true);
        mGetPictureDialog.setOnPictureReadyListener(listener);
        mGetPictureDialog.setPictureSize(width, height);

        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        String tag = "dialog";
        mGetPictureDialog.show(ft, tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.d("onActivityResult: " + data + " mGetPictureDialog = " + mGetPictureDialog);
        // If no dialog is held, a new one with the same listener is made, so a picture result
        // still reaches the preview. It is made without a picture size.
        if (mGetPictureDialog == null) {
            mGetPictureDialog = new GetPictureDialog();
            mGetPictureDialog.setCropEnable(true);
            mGetPictureDialog.setOnPictureReadyListener(changePictureListener);
        }
        mGetPictureDialog.onActivityResult(requestCode, resultCode, data, getActivity());
    }
}
