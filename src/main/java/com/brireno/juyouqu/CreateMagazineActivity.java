/*
 * Lets the user create, edit or delete a magazine and returns the outcome to the calling screen. A
 * "magazine_info" extra switches the screen to edit mode, and a "new_feed_info" extra pre-fills
 * the topic and cover from a feed post. The header button sends a create or update request, and
 * the delete button sends a delete request after a confirmation. On success each path clears the
 * CollectQuestionToMagazineDialog cache, posts a BusEvent, sets a result and finishes. A created
 * magazine may first have the feed post collected into it, or may be handed to SendContentActivity
 * for forwarding. The activity registers on the app bus in onCreate and unregisters in onDestroy.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.content.event.CollectSuccessEvent;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.QuestionInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.dialog.CollectQuestionToMagazineDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.fragment.DialogConfirmFragment;
import com.brireno.juyouqu.linkshare.SendContentActivity;
import com.brireno.juyouqu.ui.GetPictureDialog;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.FileUtils;
import com.brireno.juyouqu.utils.FrescoUtils;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.juyouqu.utils.UTools;
import com.brireno.net.FinalRequest;
import com.brireno.net.Request;
import com.brireno.net.Response;
import com.brireno.net.ServerInfo;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.ToggleButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateMagazineActivity extends QuizUpBaseActivity<MagazineInfo> implements View.OnClickListener, ToggleButton.OnToggleChanged {

    /**
     * Non-null only in edit mode; both the header button action and the result code sent back
     * depend on it.
     */
    private MagazineInfo mMagazineInfo;
    private TextView mTopicNameView;
    private SimpleDraweeView mCover;
    private Button mDeleteBtn;
    private EditText mName;
    private EditText mDes;
    private View mAddCover;
    private QuestionInfo mQuestion;
    private ServerInfo mServerInfo;

    private View mTopicView;
    private NewFriendFeedInfo newFriendFeedInfo;
    /**
     * Topic id used when topic is null. It is set from the feed post or the topic picker together
     * with topic.
     */
    private int tid;
    private int cid;

    private boolean fromRePost;

    private TextView privacyText;

    private View sortLayout;

    /**
     * Cover source, which may be a local file path or a remote URL. In edit mode it starts as the
     * current cover, so updateMagazineInfo can tell whether it changed.
     */
    private String mQuestionImgPath;

    private View layout;

    private ToggleButton privateSwitchBtn;

    private boolean fromSend;

    private Topic topic;

    protected boolean isActivityResumed;

    private GetPictureDialog mGetPictureDialog;

    /**
     * Receives the path of the picked and cropped picture and shows it as the cover; an empty path
     * keeps the current cover.
     */
    GetPictureDialog.OnPictureReadyListener changePictureListener = new GetPictureDialog.OnPictureReadyListener() {
        @Override
        public void onPictureReady(String picPath) {
            if(!TextUtils.isEmpty(picPath)){
                mQuestionImgPath = picPath;
                // Drops any cached image for this file URI, so a file rewritten at the same path
                // is shown afresh and not from Fresco's cache.
                Fresco.getImagePipeline().evictFromCache(Uri.parse("file://"+mQuestionImgPath));
                FrescoUtils.displayLocalImage(mQuestionImgPath,mCover);
            }
        }
    };

    private Topic lastTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_magazine_activity);
        newFriendFeedInfo = (NewFriendFeedInfo) getIntent().getSerializableExtra("new_feed_info");
        fromSend = getIntent().getBooleanExtra("from_send_link", false);
        fromRePost = getIntent().getBooleanExtra("from_trans_info", false);
        setNaviColor2StatusColor();
        // initIntent must run before initView, because initView reads mMagazineInfo to fill the
        // form.
        initIntent();
        initView();
        getHeaderBarRightButton().setVisibility(View.VISIBLE);
        getHeaderBarRightButton().setTextColor(Color.WHITE);
        getHeaderBarRightButton().setOnClickListener(this);
        setHeaderBarRightButtonImage(0);
        if (mMagazineInfo != null) {
            setTitle("编辑杂志");
            // Runs after initView, so this header text replaces the one initView set.
            getHeaderBarRightButton().setText("保存");
            // Only a positive tid is looked up; otherwise topic stays as initView left it.
            if (mMagazineInfo.tid > 0) {
                topic = BasicDataManager.getTopic(this, mMagazineInfo.tid);
            }
            if (topic != null) {
                mTopicNameView.setText(topic.name);
                lastTopic = topic;
            }
            privateSwitchBtn.setChecked(mMagazineInfo.privateFlag == 1);
            sortLayout.setVisibility(View.GONE);
        } else {
            setTitle("创建杂志");
            sortLayout.setVisibility(View.GONE);
            getHeaderBarRightButton().setText("创建");
        }
        QuizUpApplication.getBus().register(this);

        // Moves focus off the name field onto the root layout and hides the keyboard, so the form
        // opens without the soft keyboard up.
        mName.clearFocus();
        layout.requestFocus();
        layout.requestFocusFromTouch();
        hideKeyboard();
    }

    /**
     * Each extra is read in its own try block, so a wrong type in one does not stop the other
     * being read. A failed magazine read leaves mMagazineInfo null, which means create mode.
     */
    private void initIntent() {
        Intent intent = getIntent();
        try {
            mMagazineInfo = (MagazineInfo) intent.getSerializableExtra("magazine_info");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mQuestion = (QuestionInfo) intent.getSerializableExtra("question");
        } catch (Exception e) {
            mQuestion = null;
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuizUpApplication.getBus().unregister(this);
    }

    private void initView() {
        // Server used for every request on this screen, through getRequestServerInfo and the
        // collect FinalRequest.
        mServerInfo = new ServerInfo("api.content.example", 80);
        privateSwitchBtn = (ToggleButton) findViewById(R.id.switch_btn);
        mAddCover = findViewById(R.id.profile_add_magazine_cover);
        mTopicView = findViewById(R.id.profile_add_topic);
        mName = (EditText) findViewById(R.id.magazine_name);
        mDes = (EditText) findViewById(R.id.magazine_des);
        mCover = (SimpleDraweeView) findViewById(R.id.magazine_cover);
        mTopicNameView = (TextView) findViewById(R.id.topic_name_tv);
        mDeleteBtn = (Button) findViewById(R.id.profile_delete_magazine_btn);
        privacyText = (TextView) findViewById(R.id.privacy_text);
        sortLayout = findViewById(R.id.sort_layout);
        layout = findViewById(R.id.layout);
        mAddCover.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mTopicView.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        privateSwitchBtn.setOnToggleChanged(this);
        UTools.setCursorDrawableColor(mName);
        UTools.setCursorDrawableColor(mDes);
        mTopicNameView.requestFocus();
        mTopicNameView.requestFocusFromTouch();


        // Edit mode: fills the form from the existing magazine and shows the delete button. The
        // cover is shown from a 320-wide URL, but mQuestionImgPath keeps the raw cover value for
        // the change check.
        if (mMagazineInfo != null) {
            mQuestionImgPath = mMagazineInfo.cover;
            cid = mMagazineInfo.cid;
            getHeaderBarRightButton().setText("确定");
            mDeleteBtn.setVisibility(View.VISIBLE);
            mName.setText(mMagazineInfo.title);
            mDes.setText(mMagazineInfo.description);
            ((QuizUpApplication) getApplication()).display(mCover,
                    ImageUtils.getFullUrl(mMagazineInfo.cover, "width", 320));
            // Called directly so privacyText matches the stored flag without waiting for a toggle
            // event.
            onToggle(privateSwitchBtn, mMagazineInfo.privateFlag == 1);
        }
        // Feed post pre-fill: its topic replaces any other. A link picture becomes a 480-wide
        // remote URL, which createMagazine later saves locally before upload.
        if (newFriendFeedInfo != null) {
            topic = newFriendFeedInfo.topic;
            tid = topic.tid;
            mTopicNameView.setText(topic.name);
            mCover.setBackgroundDrawable(null);
            if (newFriendFeedInfo.linkInfo != null) {
                mQuestionImgPath = ImageUtils.getFullUrl(newFriendFeedInfo.linkInfo.linkPic.name, "width", 480);
                ((QuizUpApplication) getApplication()).display(mCover, mQuestionImgPath);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set in onResume, so other code can check whether the screen is in the
        // foreground.
        isActivityResumed = false;
        hideLoadingFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
    }

    /**
     * Handles the reply to the create request, which createMagazine sends with this activity as
     * the callback. If data is null, nothing happens and the screen stays open.
     */
    @Override
    public void onResponseSucceed(Response<MagazineInfo> result) {

        if (result.data != null) {
            Toast.makeText(this, getString(R.string.profile_add_magazine_success), Toast.LENGTH_SHORT)
                    .show();
            CollectQuestionToMagazineDialog.cleanCacheList();
            QuizUpApplication.getBus().post(new BusEvent(Event.create_magazine, result.data));
            // Branches are checked in order. With a feed post, fromSend false and fromRePost true,
            // the first branch wins and the post is collected; the repost branch runs only when
            // fromSend and fromRePost are both true.
            if (newFriendFeedInfo != null && !fromSend) {
                // Second request: collects the feed post into the new magazine, keyed by the new
                // mid and the post id.
                AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/collection/create");
                req.addBizParam("mid", result.data.mid);
                req.addBizParam("postId", newFriendFeedInfo.postId);
                FinalRequest<Request, Void> request = new FinalRequest<Request, Void>(this, mServerInfo);
                request.doRequest(req, Void.class, new SimpleRequestCallback<Void>(this) {

                    @Override
                    public void onResponseSucceed(final Response<Void> tempResult) {
                        ToastUtils.showToast(CreateMagazineActivity.this,R.string.question_collect_to_magazine_success);
                        // Updates the local feed copy the same way the server did: count plus one,
                        // collected time in epoch milliseconds, and the new magazine and the
                        // current user as collector.
                        newFriendFeedInfo.collectCount = newFriendFeedInfo.collectCount + 1;
                        newFriendFeedInfo.collectedAt = new Date().getTime();
                        newFriendFeedInfo.collectMagazine = result.data;
                        newFriendFeedInfo.collectUser = BasicDataManager.getMineUserInfo(CreateMagazineActivity.this);
                        QuizUpApplication.getBus().post(new CollectSuccessEvent(newFriendFeedInfo));


                        // 返回调用页面
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("magazineInfo", result.data);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void afterResponseEnd() {
                        super.afterResponseEnd();
                        // 返回调用页面
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("magazineInfo", result.data);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, true);
            } else if (newFriendFeedInfo != null && fromRePost) {
                // Forwarding path: opens the send screen with the feed post and the new magazine,
                // marked as a forward, and closes this screen without setting a result.
                Intent intent = new Intent(this, SendContentActivity.class);
                intent.putExtra("new_feed_info", newFriendFeedInfo);
                intent.putExtra("from_trans_info", true);
                intent.putExtra("magazine_info", result.data);
                intent.putExtra("start_activity_tag", RequestCodeUtils.START_TAG_FORWARD);
                startActivity(intent);
                finish();
            } else {
                // 返回调用页面
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("magazineInfo", result.data);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onLoading(long count, long current) {
    }

    @Override
    public void afterResponseEnd() {
        hideLoadingFragment();
    }

    @Override
    public ServerInfo getRequestServerInfo() {
        return mServerInfo;
    }

    @Override
    public void beforeRequestStart() {
        super.beforeRequestStart();
        showLoadingFragment();
    }

    @Override
    public void onClick(View v) {
        // The header button means update in edit mode and create otherwise.
        if (v == getHeaderBarRightButton()) {
            if (mMagazineInfo != null) {
                updateMagazineInfo();
            } else {
                createMagazine();
            }
        } else if (v == mAddCover) {
            // Opens the picker with cropping to 320 by 320; the result arrives through
            // changePictureListener.
            onShowGetPictureOptionsDialog(v, changePictureListener, 320, 320);

        } else if (v == mDeleteBtn) {
            final DialogConfirmFragment dialog = new DialogConfirmFragment();
            dialog.setText("确认删除该杂志吗？杂志内所有内容将会被一起删除!");
            dialog.setTitle("删除提示");
            dialog.setLeftButtonText(CreateMagazineActivity.this, R.string.cancel);
            dialog.setRightButtonText(CreateMagazineActivity.this, R.string.confirm);
            dialog.setOnRightButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Delete runs only on confirm; the button is visible only in edit mode, so
                    // mMagazineInfo is non-null here.
                    deleteMagazine();
                    dialog.dismiss();
                }
            });
            dialog.setOnLeftButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(), "delete_magazine");
        } else if (v == mTopicView) {
            Intent intent = new Intent(CreateMagazineActivity.this, StartAllCategoryActivity.class);
            // Request code 110 is matched in onActivityResult to read the chosen topic.
            startActivityForResult(intent, 110);
        } else if (v == sortLayout) {
            Intent intent = new Intent(CreateMagazineActivity.this, MagazineContentSortActivity.class);
            intent.putExtra("magazine_info", mMagazineInfo);
            startActivity(intent);
        }

    }

    /**
     * Checks that the name is not blank after trimming and that a topic name is shown, then builds
     * the create request. The request carries the topic id (topic first, else tid), the trimmed
     * title, the description as typed, a 1/0 private flag, an optional cover file and an optional
     * question id.
     */
    private void createMagazine() {
        if (mName.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.profile_add_magazine_detail_name_empty_tips),
                    Toast.LENGTH_SHORT).show();
        } else if (mTopicNameView.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.profile_add_magazine_detail_topic_empty_tips),
                    Toast.LENGTH_SHORT).show();
        } else {
            AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/create");
            req.addBizParam("tid", topic != null ? topic.tid : tid);
            req.addBizParam("title", mName.getText().toString().trim());
            req.addBizParam("description", mDes.getText().toString());
            req.addBizParam("privateFlag", privateSwitchBtn.isChecked() ? 1 : 0);
            if (StringUtils.isUrl(mQuestionImgPath)) {
                // Remote cover: save the cached bitmap to a local file so it can be uploaded
                ImageUtils iu = new ImageUtils();
                CacheBitmap cb = iu.getCacheBitmap(this, mQuestionImgPath);
                if (cb != null) {
                    if (cb.getBitmap() != null) {
                        Bitmap b = cb.getBitmap();
                        // The file name comes from the current time down to the second, and the
                        // bitmap is saved at quality 100. If no cached bitmap is found, the
                        // request is sent without a cover.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                        String path = FileUtils.getDownloadImagePath() + File.separator + sdf.format(new Date()) + ".jpg";
                        ImageUtils.saveBtimapToFile(b, path, 100);
                        req.addFileParam("cover", path);
                        cb.close();
                    }
                }
            } else {
                // A local path is uploaded as is; a null or empty path sends no cover.
                if (mQuestionImgPath != null && !mQuestionImgPath.equals("")) {
                    req.addFileParam("cover", mQuestionImgPath);
                }
            }

            // When the screen was opened with a question, its qid goes with the create request.
            if (mQuestion != null) {
                req.addBizParam("qid", mQuestion.qid);
            }
            // The activity itself is the callback, so onResponseSucceed above handles the reply.
            this.doRequest(req, MagazineInfo.class, true);
        }
    }

    /**
     * 显示获取图片途径的对话框
     */
    public void onShowGetPictureOptionsDialog(View view, GetPictureDialog.OnPictureReadyListener listener, int width, int height) {
        // Kept in a field so onActivityResult can pass camera or gallery results back to the same
        // dialog.
        mGetPictureDialog = new GetPictureDialog();
        mGetPictureDialog.setCropEnable(true);
        mGetPictureDialog.setOnPictureReadyListener(listener);
        mGetPictureDialog.setPictureSize(width, height);
        mGetPictureDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                // Assumes a non-null data Intent that carries a Topic whenever the picker returns
                // RESULT_OK.
                topic = (Topic) data.getSerializableExtra("topic");
                tid = topic.tid;
                mTopicNameView.setText(topic.name);
                lastTopic = topic;
            }
        } else if (requestCode == RequestCodeUtils.CREATE_MAGAZINE_DETAIL) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String str = bundle.getString("str");
                String type = bundle.getString("type");
                // The detail screen returns the edited text plus a type naming the field, "name"
                // or "des"; other types are ignored.
                if (type.equals("name")) {
                    mName.setText(str);
                } else if (type.equals("des")) {
                    mDes.setText(str);
                }
            }
        } else {
            // Any other request code is treated as a picture result. If the field is null, a new
            // cropping dialog is wired to changePictureListener so the picture still reaches the
            // cover.
            if (mGetPictureDialog == null) {
                mGetPictureDialog = new GetPictureDialog();
                mGetPictureDialog.setCropEnable(true);
                mGetPictureDialog.setOnPictureReadyListener(changePictureListener);
            }
            mGetPictureDialog.onActivityResult(requestCode, resultCode, data,CreateMagazineActivity.this);
        }
    }

    /**
     * Left empty, so the calls from beforeRequestStart, afterResponseEnd and onPause show nothing
     * on this screen.
     */
    @Override
    public void showLoadingFragment() {

    }

    @Override
    public void hideLoadingFragment() {

    }

    /**
     * Same checks as createMagazine, plus the magazine mid. The description is trimmed here.
     */
    private void updateMagazineInfo() {
        if (mMagazineInfo != null) {
            if (mName.getText().toString().trim().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.profile_add_magazine_detail_name_empty_tips),
                        Toast.LENGTH_SHORT).show();
            } else if (mTopicNameView.getText().toString().trim().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.profile_add_magazine_detail_topic_empty_tips),
                        Toast.LENGTH_SHORT).show();
            } else {
                AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/update");
                req.addBizParam("mid", mMagazineInfo.mid);
                req.addBizParam("tid", topic != null ? topic.tid : tid);
                req.addBizParam("title", mName.getText().toString().trim());
                req.addBizParam("description", mDes.getText().toString().trim());
                req.addBizParam("privateFlag", privateSwitchBtn.isChecked() ? 1 : 0);
                if (mQuestionImgPath != null && !mQuestionImgPath.equals("")) {
                    // A cover is uploaded only if the path differs from the stored cover. An
                    // untouched edit sends no file, and a newly picked local file is sent.
                    if (!mQuestionImgPath.equals(mMagazineInfo.cover)) {
                        req.addFileParam("cover", mQuestionImgPath);
                    }
                }
                doRequest(req, MagazineInfo.class, new SimpleRequestCallback<MagazineInfo>(this) {

                    @Override
                    public void onResponseSucceed(Response<MagazineInfo> result) {
                        if (result.data != null) {
                            Toast.makeText(CreateMagazineActivity.this,
                                    getString(R.string.profile_update_magazine_success), Toast.LENGTH_SHORT)
                                    .show();
                            CollectQuestionToMagazineDialog.cleanCacheList();
                            QuizUpApplication.getBus().post(new BusEvent(Event.update_magazine, result.data));
                            Intent intent = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("magazineInfo", result.data);
                            intent.putExtras(bundle);
                            // Returns UPDATE_MAGAZINE, not RESULT_OK, as the result code, so
                            // callers can tell an update from a create.
                            setResult(RequestCodeUtils.UPDATE_MAGAZINE, intent);
                            finish();
                        }
                    }

                    @Override
                    public void beforeRequestStart() {
                        super.beforeRequestStart();
                        showLoadingFragment();
                    }

                    @Override
                    public void afterResponseEnd() {
                        super.afterResponseEnd();
                        hideLoadingFragment();
                    }

                }, true);
            }
        }

    }

    /**
     * The reply has no body, so the event and the result carry the local mMagazineInfo. The result
     * code is DELETE_MAGAZINE.
     */
    private void deleteMagazine() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/magazine/del");
        req.addBizParam("mid", mMagazineInfo.mid);
        this.doRequest(req, Void.class, new SimpleRequestCallback<Void>(this) {

            @Override
            public void onResponseSucceed(Response<Void> result) {
                Toast.makeText(CreateMagazineActivity.this, getString(R.string.profile_delete_magazine_success),
                        Toast.LENGTH_SHORT).show();
                CollectQuestionToMagazineDialog.cleanCacheList();
                QuizUpApplication.getBus().post(new BusEvent(Event.delete_magazine, mMagazineInfo));


                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("magazineInfo", mMagazineInfo);
                intent.putExtras(bundle);
                setResult(RequestCodeUtils.DELETE_MAGAZINE, intent);
                finish();

            }

            @Override
            public void beforeRequestStart() {
                super.beforeRequestStart();
                showLoadingFragment();
            }

            @Override
            public void afterResponseEnd() {
                super.afterResponseEnd();
                hideLoadingFragment();
            }
        }, true);
    }

    @Override
    public void onToggle(View view, boolean on) {
        // The privacy note is shown only while the private switch is on; it is GONE when off.
        if (view == privateSwitchBtn) {
            if (on) {
                privacyText.setVisibility(View.VISIBLE);
            } else {
                privacyText.setVisibility(View.GONE);
            }
        }
    }
}
