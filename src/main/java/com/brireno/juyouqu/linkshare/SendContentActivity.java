/*
 * Lets the user compose a post with text, pictures or a web link, forward an existing feed item,
 * or edit an item already posted. The launch mode startTag, read from the intent, drives initData,
 * initView and the send path; when editing, initOriginalData can switch it to web or picture mode.
 * The topic tags collected in tidList and the magazine id in mid are checked by the right header
 * button. That button then compresses local images and builds an AuthorizedRequest through
 * sendPicture or sendLink. Replies reach onResponseSucceed or onResponseFailure, isUploading
 * blocks a second send until afterResponseEnd, and hasUpdate decides whether leaving asks for
 * confirmation.
 */
package com.brireno.juyouqu.linkshare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.TopicMoreActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.clickevent.DelContentClick;
import com.brireno.juyouqu.clickevent.TopicClick;
import com.brireno.juyouqu.content.holder.LinkWebViewHolder;
import com.brireno.juyouqu.content.manager.ContentManager;
import com.brireno.juyouqu.data.LinkInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.Photo;
import com.brireno.juyouqu.data.PlayedTopic;
import com.brireno.juyouqu.data.RepostInfo;
import com.brireno.juyouqu.data.SquareTopicData;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.dialog.CollectQuestionToMagazineDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.home.manager.MainManager;
import com.brireno.juyouqu.linkshare.adapter.ContentMultiPhotoAdapter;
import com.brireno.juyouqu.linkshare.dialog.FollowerTopicDialog;
import com.brireno.juyouqu.linkshare.manager.ImageCacheManager;
import com.brireno.juyouqu.linkshare.manager.LocalImageLoaderManager;
import com.brireno.juyouqu.misc.SharedPreferenceUtil;
import com.brireno.juyouqu.search.manager.SearchManager;
import com.brireno.juyouqu.ui.FaceRelativeLayout;
import com.brireno.juyouqu.ui.TopicFullGridView;
import com.brireno.juyouqu.utils.CacheBitmap;
import com.brireno.juyouqu.utils.ClickUtils;
import com.brireno.juyouqu.utils.FaceConversionUtil;
import com.brireno.juyouqu.utils.ImageUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.ui.LoadingDialog;
import com.brireno.ui.ToastUtils;
import com.brireno.ui.views.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewFriendFeedInfo is the reply type handed to doRequest and received by onResponseSucceed and
 * onResponseFailure.
 */
public class SendContentActivity extends QuizUpBaseActivity<NewFriendFeedInfo> implements View.OnClickListener {

    /**
     * Records which kind of request was last built, so refreshPlayedTopic can pick the restriction
     * to clear. It stays NULL until sendPicture in picture mode or sendLink sets it.
     */
    enum SendType {
        NULL(0),
        SEND_PICTURE(3),
        SEND_LINK(4);

        int sendType;

        SendType(int val) {
            sendType = val;
        }

        public int getSendType() {
            return sendType;
        }
    }

    private SendType SEND_TYPE = SendType.NULL;

    private Topic topic;
    private MagazineInfo magazine;
    /**
     * Launch mode, compared against RequestCodeUtils constants throughout. It comes from the
     * intent and is later changed by initOriginalData, by the forward branch of initData and by
     * onActivityResult.
     */
    private int startTag;
    /**
     * Pictures already on the server, taken from the edited or forwarded item. They are sent back
     * as JSON, while imagePaths also lists their width-120 URLs next to newly picked local files.
     */
    private Photo[] pictures;
    /**
     * Paths shown in the photo grid. Several methods edit or replace this list, and refreshPhoto
     * hands it to the adapter again.
     */
    private ArrayList<String> imagePaths;
    private String webPageTitle, webUrl, imageUri, extraContents;
    /**
     * Local file used as the link image when imageUri is empty; refreshLinkView copies it into
     * imageUri.
     */
    private String localWebImageUri;
    /**
     * Magazine id sent with each post. A null value blocks sending, while an empty string is
     * allowed and makes onResponseSucceed post the new-magazine events.
     */
    private String mid;
    /**
     * Group id, sent only when greater than 0.
     */
    private int gid;
    /**
     * Lets refreshTopicView use the topic as a magazine placeholder only once for topics that are
     * not a PlayedTopic. The forward path clears it up front.
     */
    private boolean firstChangeTopicOrMagazine = true;
    private NewFriendFeedInfo info;
    /**
     * A postId above 0 makes the request update an existing post. repostId is added to both
     * picture and link requests, and the adapter receives it as the flag repostId <= 0.
     */
    private int repostId, postId;
    /**
     * Local copy of the link image, returned by ImageCacheManager.saveWebImage. wait2PostLink
     * waits for this file and compresses it for upload.
     */
    private String webImagePath;
    /**
     * Link image size from the intent, used only when imageUri is a URL.
     */
    private int w, h;

    /**
     * Topic ids stored as strings in tag order and sent as tidArray. DeleteClick removes by child
     * index, so this list has to keep the same order as the tag views in addTopicLL.
     */
    private List<String> tidList = new ArrayList<String>();

    @Bind(R.id.content_et)
    EditText mEditText;
    @Bind(R.id.link_web_content_layout)
    RelativeLayout mLinkWebLayout;
    @Bind(R.id.topic_category_icon_iv)
    RoundedImageView mTopicCategoryIconIV;
    @Bind(R.id.topic_name_tv)
    TextView mTopicNameTV;
    @Bind(R.id.magazine_name_tv)
    TextView mMagazineNameTV;

    @Bind(R.id.photo_gridview)
    TopicFullGridView photoGridView;

    @Bind(R.id.forward_content_layout)
    LinearLayout mForwardLayout;

    @Bind(R.id.forward_content)
    TextView forwardContentTV;

    @Bind(R.id.FaceRelativeLayout)
    FaceRelativeLayout emojiLayout;

    private ContentMultiPhotoAdapter contentMultiPhotoAdapter;

    private LinkWebViewHolder mLinkWebViewHolder;
    @Bind(R.id.link_item_layout)
    View linkItemLayout;

    @Bind(R.id.magazine_icon_iv)
    RoundedImageView mMagazineIconIV;

    private LoadingDialog loading;

    @Bind(R.id.content_del_layout)
    RelativeLayout delLayout;

    @Bind(R.id.add_topic_iv)
    ImageView addTopicIV;

    @Bind(R.id.topic_many_layout)
    ViewGroup addTopicLL;

    private void setSendType(SendType type) {
        SEND_TYPE = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_content_layout);
        QuizUpApplication.getBus().register(this);
        // Bound fields are null until this call, so nothing above it may touch them. emojiLayout
        // must be bound before it is given the edit text.
        ButterKnife.bind(this, this);
        emojiLayout.setEditText(mEditText);

        initActionBar();

        // startTag has to be set before initData, which branches on it. A missing extra gives 0.
        updateTag(getIntent().getIntExtra("start_activity_tag", 0));

        // Prefills the box with shared text. Edit mode may replace it in initOriginalData, and
        // initView clears it when forwarding.
        initShareData();

        info = (NewFriendFeedInfo) getIntent().getSerializableExtra("new_feed_info");

        // With no source item this is a brand-new post, so pressing back straight away still asks
        // before discarding.
        if (info == null) {
            hasUpdate = true;
        }

        initData(getIntent());

        // initData fills imagePaths and repostId, and initPhotoView hands both to the adapter.
        // That is why initData runs first, followed by initPhotoView, refreshView and then
        // initView.
        initPhotoView();

        refreshView();

        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        QuizUpApplication.getBus().unregister(this);
    }

    private void initShareData() {
        mEditText.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    private void initActionBar() {
        showActionBar();
        setTitle(getString(R.string.send_page_head_title_content_txt));
        setTwoHeaderBarLeftText(getString(R.string.send_page_head_left_btn_txt));
        setTwoHeaderBarLeftIcon(0);
        showTwoHeaderLeftLayout();
        setTwoHeaderBarRightText(getString(R.string.send_page_head_right_btn_txt));
        setTwoHeaderBarRightIcon(0);
        showTwoHeaderRightLayout();
    }

    /**
     * Reads the intent according to startTag. Forward copies the source item and resets the ids so
     * that a new post is made. Web reads the link extras, picture reads photo_paths, and edit
     * loads the stored item and returns early.
     */
    private void initData(Intent intent) {

        topic = (Topic) intent.getSerializableExtra("topic");

        // new_link_iv is shown in text, web, edit and forward modes here, but setIsForward and
        // initView set its visibility again later.
        if (startTag == RequestCodeUtils.START_FROM_TXT || startTag == RequestCodeUtils.START_FROM_WEB || startTag == RequestCodeUtils.START_TAG_EDIT_CONTENT_UPDATE || startTag == RequestCodeUtils.START_TAG_FORWARD) {
            findViewById(R.id.new_link_iv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.new_link_iv).setVisibility(View.GONE);
        }

        if (startTag == RequestCodeUtils.START_TAG_EDIT_CONTENT_UPDATE) {
            delLayout.setVisibility(View.VISIBLE);

            // Only an edited item that was itself a repost (repostId > 0) gets the forward chain
            // and a wrap_content text box.
            if (intent.getSerializableExtra("update_data") != null && ((NewFriendFeedInfo) intent.getSerializableExtra("update_data")).repostId > 0) {
                info = (NewFriendFeedInfo) intent.getSerializableExtra("update_data");
                setIsForward();
                refreshForward();
                setForwardViewVisible(true);

                // The cast requires the edit text's parent to be a LinearLayout.
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
                l.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mEditText.setLayoutParams(l);
            }
        } else {
            delLayout.setVisibility(View.GONE);
        }

        if (startTag == RequestCodeUtils.START_TAG_FORWARD) {

            // The forward path needs new_feed_info, because info is dereferenced in the lines
            // right after.
            info = (NewFriendFeedInfo) getIntent().getSerializableExtra("new_feed_info");
            initOriginalData(info);
            // initOriginalData may have switched startTag to web or picture for contentType 2, so
            // forward mode is restored here.
            startTag = RequestCodeUtils.START_TAG_FORWARD;
            // Forwarding an item that is already a repost keeps its repostId; otherwise the item's
            // own postId is used. For example, repostId 0 with postId 42 gives 42, and repostId 7
            // gives 7.
            repostId = info.repostId == 0 ? info.postId : info.repostId;
            setIsForward();
            // Clearing both postIds makes the send create a new post instead of updating the
            // forwarded one.
            info.postId = 0;
            postId = 0;
            if (info.linkInfo != null && info.linkInfo.linkPic != null) {
                imageUri = ImageUtils.getFullUrl(info.linkInfo.linkPic.name);
            }
            // A magazine passed by the launcher sets both the magazine and the topic, taking the
            // topic from the magazine's tid, and hides the topic picker.
            MagazineInfo mi = (MagazineInfo)getIntent().getSerializableExtra("magazine_info");
            if (mi != null) {
                mid = mi.mid;
                mMagazineNameTV.setText(mi.title);
                showMagazineImage(mi.cover);
                topic = BasicDataManager.getTopic(this, mi.tid);
                mTopicNameTV.setText(topic.name);
                ImageUtils.displayTopicPic(this, mTopicCategoryIconIV, topic.iconUrl);
                findViewById(R.id.topic_layout).setVisibility(View.GONE);
            }

            isForward = true;
            firstChangeTopicOrMagazine = false;
            // Forwarded pictures are listed by their width-120 URLs. The delete callback and
            // cleanRepeatPath match on exactly this form.
            if (info.pictures != null && info.pictures.length > 0) {
                pictures = info.pictures;
                imagePaths = new ArrayList<String>();
                for (int i = 0; i < pictures.length; i++) {
                    imagePaths.add(ImageUtils.getFullUrl(pictures[i].name, "width", 120));
                }
            }
        } else if (startTag == RequestCodeUtils.START_FROM_WEB) {
            initLinkData(intent);
        } else if (startTag == RequestCodeUtils.START_FROM_PICTURE) {
            imagePaths = intent.getStringArrayListExtra("photo_paths");
        } else if (startTag == RequestCodeUtils.START_TAG_EDIT_CONTENT_UPDATE) {
            initOriginalData((NewFriendFeedInfo) intent.getSerializableExtra("update_data"));
            return;
        }

        magazine = (MagazineInfo) intent.getSerializableExtra("magazine_info");

        gid = intent.getIntExtra("group_id", 0);

        // Any non-empty text marks the page as changed. Clearing the text does not reset
        // hasUpdate.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    hasUpdate = true;
                }
            }
        });

    }

    /**
     * Locks the link part: it hides the close and new-link buttons and, if the link holder already
     * exists, turns off its clicks. In the forward path this runs before the holder is built, so
     * only the buttons change there.
     */
    private void setIsForward() {
        findViewById(R.id.web_close_iv).setVisibility(View.GONE);
        findViewById(R.id.new_link_iv).setVisibility(View.GONE);
        if(mLinkWebViewHolder != null){
            mLinkWebViewHolder.disableClickEvent();
        }
    }

    /**
     * Copies the link extras, with w and h defaulting to 0 when absent. It is used both at launch
     * and for a link picked in SelectSearchLinkActivity.
     */
    private void initLinkData(Intent intent) {
        webPageTitle = intent.getStringExtra("web_page_title");
        webUrl = intent.getStringExtra("page_url");
        imageUri = intent.getStringExtra("image_url");
        localWebImageUri = intent.getStringExtra("local_web_image_url");
        w = intent.getIntExtra("w", 0);
        h = intent.getIntExtra("h", 0);
        extraContents = intent.getStringExtra("extra_contents");
    }

    @Override
    protected void onResume() {
        // onActivityResult runs before onResume, so a photo list replaced there reaches the grid
        // here.
        if (contentMultiPhotoAdapter != null) {
            refreshPhoto();
        }
        super.onResume();
    }

    private void initPhotoView() {

        // imagePaths may still be null for modes without pictures; deletes and refreshPhoto later
        // pass the current list.
        contentMultiPhotoAdapter = new ContentMultiPhotoAdapter(this, imagePaths, repostId <= 0);
        contentMultiPhotoAdapter.setPhotoAdapterListener(new ContentMultiPhotoAdapter.PhotoAdapterListener() {
            @Override
            public void onDeletePhotoClick(String path) {
                // Deleting drops the path and, for a server picture, the Photo whose width-120 URL
                // equals the path (compared case-insensitively). For example, removing one of
                // three server pictures leaves two. Removing the last one sets pictures to null,
                // so sendPicture counts none.
                if (imagePaths != null) {
                    hasUpdate = true;
                    imagePaths.remove(path);

                    if (pictures != null) {
                        ArrayList<Photo> temp = new ArrayList<Photo>();
                        for (int i = 0; i < pictures.length; i++) {
                            if (!ImageUtils.getFullUrl(pictures[i].name, "width", 120).equalsIgnoreCase(path)) {
                                temp.add(pictures[i]);
                            }
                        }
                        if (temp.size() > 0) {
                            Photo[] photosTemp = new Photo[temp.size()];
                            temp.toArray(photosTemp);
                            pictures = photosTemp;
                        } else {
                            pictures = null;
                        }
                    }
                    refreshPhoto();
                }
            }

            @Override
            public void onAddPhotoClick() {
                // The grid's add tile opens the same picker as new_image_iv.
                addNewPhoto();
            }
        });

        photoGridView.setAdapter(contentMultiPhotoAdapter);
    }

    /**
     * Loads an existing post into the form: ids, topic, magazine, text and, for contentType 2,
     * either the link or the pictures. Choosing link or pictures also switches startTag. The
     * post's interest tags are then re-added as topic tags.
     */
    private void initOriginalData(NewFriendFeedInfo i) {

        if (i != null) {
            postId = i.postId;
            // A positive postId means the send updates this post, and the right header text is
            // changed to reflect that.
            if (postId > 0) {
                setTwoHeaderBarRightText("完成");
            }
            topic = BasicDataManager.getTopic(this, i.tid);
            // Assumes the item carries a magazine. Setting mid here stops refreshTopicView from
            // replacing the magazine while postId > 0.
            mid = i.magazine.mid;
            mMagazineNameTV.setText(i.magazine.title);
            showMagazineImage(i.magazine.cover);
            mEditText.setText(i.content);
            info = i;
            mTopicNameTV.setTextColor(getResources().getColor(R.color.gray_normal));

            // For contentType 2, linkInfo wins over pictures. Other content types leave startTag
            // unchanged.
            if (i.contentType == 2) {
                if (i.linkInfo != null) {
                    startTag = RequestCodeUtils.START_FROM_WEB;
                    webPageTitle = i.linkInfo.linkTitle;
                    webUrl = i.linkInfo.link;
                    if (i.linkInfo.linkPic != null) {
                        imageUri = ImageUtils.getFullUrl(i.linkInfo.linkPic.name);
                    }
                } else if (i.pictures != null && i.pictures.length > 0) {
                    startTag = RequestCodeUtils.START_FROM_PICTURE;
                    pictures = i.pictures;
                    imagePaths = new ArrayList<String>();
                    for (int index = 0; index < pictures.length; index++) {
                        imagePaths.add(ImageUtils.getFullUrl(pictures[index].name, "width", 120));
                    }
                }
            }
        }

        // Each interest tag goes through addTicView, which fills tidList and also sets topic to
        // that tag's topic, so the last tag's topic remains.
        for (int ii = 0; ii < i.interestTags.length; ii++) {
            addTicView(i.interestTags[ii].gettName(), i.interestTags[ii].getTid());
        }

    }

    /**
     * Sets visibility from the final startTag after initData: the link card for web, edit and
     * forward, the photo grid for picture, and the forward chain for forward.
     */
    private void initView() {

        if (startTag == RequestCodeUtils.START_FROM_WEB || startTag == RequestCodeUtils.START_TAG_EDIT_CONTENT_UPDATE || startTag == RequestCodeUtils.START_TAG_FORWARD) {
            refreshLinkView();
            setLinkViewVisible(true);
            findViewById(R.id.new_link_iv).setVisibility(View.VISIBLE);
        } else {
            setLinkViewVisible(false);
            findViewById(R.id.new_link_iv).setVisibility(View.GONE);
        }

        if (startTag == RequestCodeUtils.START_FROM_PICTURE) {
            refreshPhoto();
            setPhotoGridViewVisible(true);
            findViewById(R.id.new_image_iv).setVisibility(View.VISIBLE);
        } else {
            setPhotoGridViewVisible(false);
            findViewById(R.id.new_image_iv).setVisibility(View.GONE);
        }

        if (startTag == RequestCodeUtils.START_TAG_FORWARD) {
            refreshForward();
            setForwardViewVisible(true);
            // Forwarding starts with empty text even if shared text was prefilled.
            mEditText.setText("");
            if (magazine != null){
                mMagazineNameTV.setText(magazine.title);
            }

            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
            l.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mEditText.setLayoutParams(l);

            // Forwarded pictures show the grid even though startTag is not picture mode.
            // onHeaderBarRightButtonClick checks this visibility and sends them through
            // sendPicture.
            if (pictures != null && pictures.length > 0) {
                setPhotoGridViewVisible(true);
            }
        } else {
            // Hides the chain for an item that is not a repost. When info is null, the layout
            // keeps its default visibility.
            if (info != null && info.repostId <= 0) {
                setForwardViewVisible(false);
            }
        }
    }

    private void refreshView() {
        refreshTopicView();
    }

    /**
     * Builds the repost chain text as segments of the form //magazine的@nickname:content, with the
     * colon part only when content is non-empty. The item itself comes first, except in edit mode,
     * followed by each repostInfo entry in order. For example, an item in magazine M by U1 with
     * text hi and one earlier repost in N by U2 without text gives //M的@U1:hi//N的@U2.
     */
    private void refreshForward() {

        if (info != null) {
            StringBuilder sb = new StringBuilder();

            if (info.repostInfo != null && info.repostInfo.length > 0) {
                if (startTag != RequestCodeUtils.START_TAG_EDIT_CONTENT_UPDATE) {
                    sb.append("//" + info.magazine.title + "的");
                    sb.append("@" + info.user.nickName);
                    if (!TextUtils.isEmpty(info.content)) {
                        sb.append(":" + info.content);
                    }
                }
                for (RepostInfo ri : info.repostInfo) {
                    sb.append("//" + ri.magazineName + "的");
                    sb.append("@" + ri.nickName);
                    if (!TextUtils.isEmpty(ri.content)) {
                        sb.append(":" + ri.content);
                    }
                }
            } else {
                sb.append("//" + info.magazine.title + "的");
                sb.append("@" + info.user.nickName);
                if (!TextUtils.isEmpty(info.content)) {
                    sb.append(":" + info.content);
                }
            }

            forwardContentTV.setText(sb);

        }
    }

    private void refreshLinkView() {

        // A fresh item holding only the link. The holder is built from info instead when info
        // exists.
        NewFriendFeedInfo data = new NewFriendFeedInfo();
        LinkInfo linkInfo = new LinkInfo();
        linkInfo.link = webUrl;
        linkInfo.linkTitle = webPageTitle;
        linkInfo.source = webUrl;
        Photo photo = new Photo();

        // A picked local image fills an empty imageUri, so clearing imageUri, as the 120 result
        // does, switches the card to the local file.
        if(TextUtils.isEmpty(imageUri) && !TextUtils.isEmpty(localWebImageUri)){
            imageUri = localWebImageUri;
        }

        photo.name = imageUri;
        // The returned path is what wait2PostLink waits for and uploads.
        webImagePath = ImageCacheManager.getInstance(this).saveWebImage(imageUri);
        // URL images take their size from the intent extras. Local files are measured by decoding
        // bounds only, so no pixels are loaded and outWidth and outHeight stay -1 when decoding
        // fails.
        if(StringUtils.isUrl(imageUri)){
            photo.width = w;
            photo.height = h;
        } else{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageUri, options);
            photo.width = options.outWidth;
            photo.height = options.outHeight;
        }

        linkInfo.linkPic = photo;
        data.linkInfo = linkInfo;
        // The holder is created once; later calls only pass new link data.
        if (mLinkWebViewHolder == null) {
            mLinkWebViewHolder = new LinkWebViewHolder(this, linkItemLayout, info != null ? info : data, true);
        } else {
            mLinkWebViewHolder.refreshData(data);
        }
    }

    private void refreshTopicView() {
        if (topic != null) {
            findViewById(R.id.topic_layout).setVisibility(View.GONE);
            mTopicNameTV.setText(topic.name);
            ImageUtils.displayTopicPic(this, mTopicCategoryIconIV, topic.iconUrl);
            // The magazine is chosen only for a new post or when no magazine id is set yet. The
            // order is the explicit magazine, then the PlayedTopic's last magazine, then the topic
            // itself with an empty mid.
            if (postId == 0 || TextUtils.isEmpty(mid)) {

                if (magazine != null) {
                    mMagazineNameTV.setText(magazine.title);
                    showMagazineImage(magazine.cover);
                    mid = magazine.mid;
                } else if (topic instanceof PlayedTopic) {
                    PlayedTopic t = (PlayedTopic) topic;
                    if (t.lastMagazine != null) {
                        magazine = t.lastMagazine;
                        mMagazineNameTV.setText(t.lastMagazine.title);
                        showMagazineImage(t.lastMagazine.cover);
                        mid = t.lastMagazine.mid;
                    } else {
                        mMagazineNameTV.setText(topic.name);
                        showMagazineImage(topic.iconUrl);
                        // An empty mid passes the null check in onHeaderBarRightButtonClick.
                        mid = "";
                    }
                } else {
                    // For a plain Topic the placeholder is written only the first time, so later
                    // topic changes keep whatever magazine text is shown.
                    if (firstChangeTopicOrMagazine) {
                        firstChangeTopicOrMagazine = false;
                        mMagazineNameTV.setText(topic.name);
                        showMagazineImage(topic.iconUrl);
                        mid = "";
                    }
                }

            }
        } else {
            if (isFirst) {
                isFirst = false;
                findViewById(R.id.topic_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.topic_layout).setVisibility(View.GONE);
            }
            mTopicNameTV.setText(getString(R.string.send_page_no_topic_tip_txt));
            mMagazineNameTV.setText(getString(R.string.send_page_no_magazime_tip_txt));
        }
    }

    /**
     * Hands the current imagePaths to the adapter. It is needed after imagePaths is replaced or
     * edited.
     */
    private void refreshPhoto() {
        contentMultiPhotoAdapter.refreshData(imagePaths);
    }

    private void setForwardViewVisible(boolean isVisible) {
        mForwardLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setLinkViewVisible(boolean isVisible) {
        mLinkWebLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setPhotoGridViewVisible(boolean isVisible) {
        photoGridView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void updateTag(int tag) {
        startTag = tag;
    }

    @OnClick({R.id.topic_layout, R.id.magazine_layout, R.id.content_et, R.id.clean_forward, R.id.web_close_iv, R.id.new_image_iv, R.id.new_voice_iv, R.id.new_link_iv, R.id.new_emoji_iv, R.id.content_del_layout,R.id.add_topic_iv})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.topic_layout:
                Intent intent = new Intent(SendContentActivity.this, TopicMoreActivity.class);
                // The result comes back to onActivityResult under code 110 and replaces topic.
                startActivityForResult(intent, 110);

                break;

            case R.id.magazine_layout:
                final CollectQuestionToMagazineDialog dialog = new CollectQuestionToMagazineDialog(this);
                NewFriendFeedInfo tempInfo = new NewFriendFeedInfo();
                // Without a topic, the dialog is shown without any item info.
                if (topic != null) {
                    tempInfo.tid = topic.tid;
                    tempInfo.topic = BasicDataManager.getTopic(SendContentActivity.this, tempInfo.tid);
                    tempInfo.linkInfo = new LinkInfo();

                    tempInfo.linkInfo.linkPic = new Photo();
                    tempInfo.linkInfo.linkPic.name = imageUri;

                    dialog.setInfo(tempInfo);
                }
                dialog.setMagazineItemClickListener(new CollectQuestionToMagazineDialog.MagazineItemClickListener() {
                    @Override
                    public void onMagazineItemClick(int position, MagazineInfo magazineInfo) {
                        dialog.dismiss();
                        // Choosing a magazine also sets topic from the magazine's tid and
                        // refreshes the topic views.
                        magazine = magazineInfo;
                        mMagazineNameTV.setText(magazineInfo.title);
                        showMagazineImage(magazineInfo.cover);
                        mid = magazineInfo.mid;
                        topic = BasicDataManager.getTopic(SendContentActivity.this, magazineInfo.tid);
                        refreshTopicView();
                    }
                });
                dialog.show();
                break;

            case R.id.content_et:
                emojiLayout.hideFaceView();
                break;

            case R.id.clean_forward:

                // Hiding the chain also stops fillForwardParams from sending repostInfo.
                mForwardLayout.setVisibility(View.GONE);
                break;

            case R.id.web_close_iv:

                // Once the link card is hidden, sending in web or forward mode stops with a
                // prompt.
                setLinkViewVisible(false);
                break;

            case R.id.new_image_iv:

                addNewPhoto();
                break;

            case R.id.new_link_iv:
                // Only text and web modes open the link picker. Its result switches the page to
                // web mode.
                if (startTag == RequestCodeUtils.START_FROM_TXT || startTag == RequestCodeUtils.START_FROM_WEB) {
                    Intent linkIntent = new Intent(SendContentActivity.this, SelectSearchLinkActivity.class);
                    linkIntent.putExtra("start_activity_tag", RequestCodeUtils.REQUEST_REVIEW_LINK);
                    startActivityForResult(linkIntent, RequestCodeUtils.REQUEST_REVIEW_LINK);
                }


                break;

            case R.id.new_emoji_iv:
                emojiLayout.showFaceView();
                break;

            case R.id.content_del_layout:
                // After a successful delete, the screen closes without result data.
                new DelContentClick(info, this, new DelContentClick.OperaSuccess() {
                    @Override
                    public void success() {
                        onBack(null);
                    }
                }).onClick(v);

                break;

            case R.id.add_topic_iv:
                Intent addIntent = new Intent(this, TopicMoreActivity.class);
                // The result comes back under code 111 and adds another topic tag.
                startActivityForResult(addIntent, 111);
                break;
        }

        // The header left button is not among the bound ids, so it is checked outside the switch.
        if (v == getHeaderBarLeftButton()) {
            onBackPressed();
        }
    }

    /**
     * Passes the current selection as history. In web mode at most one photo may be picked, and
     * the result under 120 becomes the link image. Otherwise the picked list replaces imagePaths
     * and the page switches to picture mode.
     */
    private void addNewPhoto() {
        Intent intent = new Intent(SendContentActivity.this, MultiPhotoActivity.class);
        intent.putStringArrayListExtra("history_select_photos", imagePaths);
        if (startTag == RequestCodeUtils.START_FROM_WEB) {
            intent.putExtra("max_select", 1);
            startActivityForResult(intent, 120);
        } else {
            startActivityForResult(intent, RequestCodeUtils.REQUEST_REVIEW_IMAGE_VIDEO);
        }
    }

    private void sendPicture(List<String> sendPhotos, Photo[] pictures) {
        final AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/post/put");
        // List.toString puts the ids in brackets; for example, tids 12 and 34 are sent as [12,
        // 34].
        req.addBizParam("tidArray", tidList.toString());
        req.addBizParam("mid", mid);
        if (!TextUtils.isEmpty(mEditText.getText().toString())) {
            // Emoji in the text are converted for upload. An empty box sends a fixed default text
            // instead.
            req.addBizParam("content", FaceConversionUtil.getInstace(this).getUploadContent(mEditText.getText().toString()));
        } else {
            req.addBizParam("content", "分享图片");
        }
        // Counts new local files plus server pictures; for example, two picked files and one kept
        // picture give 3. A count of 0 aborts before any request.
        int count = (sendPhotos == null ? 0 : sendPhotos.size()) + (pictures == null ? 0 : pictures.length);
        if (count <= 0) {
            stopUpload();
            ToastUtils.showToast(this, "请选择图片");
            // The header right button showed this dialog. It is dismissed here because no reply
            // will arrive to close it.
            loading.dismiss();
        } else {
            if (postId > 0) {
                req.addBizParam("postId", postId);
            }
            if (gid > 0) {
                req.addBizParam("gid", gid);
            }
            req.addBizParam("repostId", repostId);
            if (pictures != null && pictures.length > 0) {
                req.addBizParam("pictures", new Gson().toJson(pictures));
            }

            // Files are attached as photo_1, photo_2 and so on only in picture mode, which also
            // records SEND_PICTURE for refreshPlayedTopic.
            if (startTag == RequestCodeUtils.START_FROM_PICTURE) {
                if (sendPhotos != null) {
                    for (int i = 0; i < sendPhotos.size(); i++) {
                        req.addFileParam("photo_" + (i + 1), sendPhotos.get(i));
                    }
                }
                setSendType(SendType.SEND_PICTURE);
            }

            fillForwardParams(req);

            // The reply arrives in onResponseSucceed or onResponseFailure, and afterResponseEnd
            // clears isUploading.
            doRequest(req, NewFriendFeedInfo.class);
        }
    }



    /**
     * Builds the link post: the link and its title, the URL again as the description, the
     * compressed image file as linkPic, the ext contents, and the forward chain when it is shown.
     */
    private void sendLink(String uploadPhotoPath) {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/post/put");
        req.addBizParam("tidArray", tidList.toString());
        req.addBizParam("mid", mid);
        if (!TextUtils.isEmpty(mEditText.getText().toString())) {
            req.addBizParam("content", FaceConversionUtil.getInstace(this).getUploadContent(mEditText.getText().toString()));
        }
        if (postId > 0) {
            req.addBizParam("postId", postId);
        }
        req.addBizParam("link", webUrl);
        req.addBizParam("linkTitle", webPageTitle);
        req.addBizParam("linkDesc", webUrl);
        req.addFileParam("linkPic", uploadPhotoPath);
        req.addBizParam("repostId", repostId);
        req.addBizParam("ext", extraContents);
        if (info != null) {
            req.addBizParam("postId", info.postId);
        }

        if (gid > 0) {
            req.addBizParam("gid", gid);
        }

        fillForwardParams(req);

        // Records SEND_LINK for refreshPlayedTopic.
        setSendType(SendType.SEND_LINK);
        doRequest(req, NewFriendFeedInfo.class);
    }


    private void fillForwardParams(AuthorizedRequest req) {
        // Runs only while the chain is visible. It sends repostInfo as a JSON array whose first
        // element holds the item's own uid, mid and content, followed by one object per earlier
        // repost. A JSONException leaves the parameter out, and the caller still sends the
        // request.
        if (mForwardLayout.getVisibility() == View.VISIBLE) {
            try {
                JSONArray array = new JSONArray();
                JSONObject json = new JSONObject();
                json.put("uid", info.user.uid);
                json.put("mid", info.magazine.mid);
                json.put("content", info.content);
                array.put(json);

                List<RepostInfo> list = new ArrayList<RepostInfo>();
                if (info.repostInfo != null && info.repostInfo.length > 0) {
                    Gson gs = new Gson();
                    for (int i = 0; i < info.repostInfo.length; i++) {
                        JSONObject json1 = new JSONObject();
                        json1.put("content", info.repostInfo[i].content);
                        json1.put("magazineName", info.repostInfo[i].magazineName);
                        json1.put("mid", info.repostInfo[i].mid);
                        json1.put("nickName", info.repostInfo[i].nickName);
                        json1.put("uid", info.repostInfo[i].uid);
                        array.put(json1);
                    }
                }
                req.addBizParam("repostInfo", array.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                // data is read only on RESULT_OK; a cancelled picker leaves the topic unchanged.
                topic = (Topic) data.getSerializableExtra("topic");
                mTopicNameTV.setText(topic.name);
                ImageUtils.displayTopicPic(this, mTopicCategoryIconIV, topic.iconUrl);
                hasUpdate = true;
            }
        } else if (requestCode == RequestCodeUtils.REQUEST_REVIEW_LINK && resultCode == RequestCodeUtils.RESULT_LINK) {
            // A picked link switches the page to web mode. initLinkData replaces the title, URL
            // and image extras before the card is rebuilt.
            updateTag(RequestCodeUtils.START_FROM_WEB);
            setLinkViewVisible(true);
            initLinkData(data);
            refreshView();
            refreshLinkView();
            hasUpdate = true;
        } else if (requestCode == 120 && resultCode == RequestCodeUtils.RESULT_IMAGE_VIDEO) {

            ArrayList<String> web_local_photo = data.getStringArrayListExtra("photo_paths");
            if (web_local_photo != null && web_local_photo.size() > 0) {
                localWebImageUri = web_local_photo.get(0);
            }
            // Clearing imageUri lets refreshLinkView use the chosen local file.
            imageUri = "";
            refreshView();
            refreshLinkView();
            hasUpdate = true;
        } else if (requestCode == RequestCodeUtils.REQUEST_REVIEW_IMAGE_VIDEO && resultCode == RequestCodeUtils.RESULT_IMAGE_VIDEO) {
            // The new photo list takes over in picture mode, and the grid is refreshed in
            // onResume.
            updateTag(RequestCodeUtils.START_FROM_PICTURE);
            imagePaths = data.getStringArrayListExtra("photo_paths");
            refreshView();
            hasUpdate = true;
        } else if (requestCode == RequestCodeUtils.CREATE_MAGAZINE) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                MagazineInfo mInfo = (MagazineInfo) bundle.getSerializable("magazineInfo");
                if (mInfo != null) {
                    mMagazineNameTV.setText(mInfo.title);
                    showMagazineImage(mInfo.cover);
                    mid = mInfo.mid;
                }

                hasUpdate = true;

                findViewById(R.id.topic_layout).setVisibility(View.GONE);
            }
        }else if (requestCode == 111 && resultCode == RESULT_OK) {
            //多话题功能
            topic = (Topic) data.getSerializableExtra("topic");
            String topicName = topic.name;
            int topicId = topic.tid;

            // Duplicates are detected by comparing against tidList's string ids and are not added.
            // topic is still replaced by the returned one.
            if (!tidList.contains(String.valueOf(topicId))) {
                addTicView(topicName, topicId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If hideFaceView returns true, the press ends there. Otherwise the page finishes, asking
        // first when hasUpdate is set. The dialog's left button does nothing, so the page stays
        // open.
        if (!emojiLayout.hideFaceView()) {
            if (hasUpdate) {
                new FollowerTopicDialog(this).setContentText(getString(R.string.un_save_content))
                        .setLeftText(getString(R.string.cancel_exit))
                        .setRightText(getString(R.string.sure_exit))
                        .setDialogButtonClickListener(new FollowerTopicDialog.DialogButtonClickListener() {
                            @Override
                            public void onLeftBtnClick() {

                            }

                            @Override
                            public void onRightBtnClick() {
                                finish();
                            }
                        }).show();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onHeaderBarLeftButtonClick(View v) {
        onBackPressed();
        return false;
    }

    /**
     * Set by startUpload in the header right button. stopUpload clears it on the empty-picture
     * check, on a hidden link card, in showFollowDialog and after each reply.
     */
    boolean isUploading = false;
    // Re-checks until the cached web image has been written, then posts the link
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage is overridden rather than handleMessage, so any message sent to this
            // handler triggers another wait2PostLink, whatever its what value.
            super.dispatchMessage(msg);
            wait2PostLink();
        }
    };

    void startUpload() {
        isUploading = true;
    }

    void stopUpload() {
        isUploading = false;
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {

        // Only null is rejected; an empty mid from refreshTopicView is sent.
        if (mid == null) {
            ToastUtils.showToast(this, R.string.send_page_no_magazime_tip_txt);
            return true;
        }
        // Posting with no topic tag is blocked here.
        if(tidList == null || tidList.size() == 0){
            ToastUtils.showToast(this, R.string.send_page_no_topic_tip_txt);
        }else if (!ClickUtils.isReClick(v.getId()) && !isUploading) {

            // A tap gets this far only if ClickUtils.isReClick reports no repeat and isUploading
            // is false. Only then is the loading dialog opened and isUploading set.
            loading = new LoadingDialog(this);
            loading.show();

            startUpload();

            if (startTag == RequestCodeUtils.START_FROM_WEB || startTag == RequestCodeUtils.START_TAG_FORWARD) {

                // Web and forward modes need the link card to be visible. Forwarding with a
                // visible photo grid sends pictures instead; the remaining cases wait for the
                // cached link image.
                if (mLinkWebLayout.getVisibility() != View.VISIBLE) {
                    stopUpload();
                    ToastUtils.showToast(this, "请完善链接内容.");
                    loading.dismiss();
                } else if (startTag == RequestCodeUtils.START_TAG_FORWARD && photoGridView.getVisibility() == View.VISIBLE) {

                    // Server pictures are stripped from the list so only local files are
                    // compressed; the Photo array is sent separately as JSON.
                    List<String> paths = cleanRepeatPath();

                    List<String> list = LocalImageLoaderManager.getCompressLocalImageList(this, paths, 153.6);
                    sendPicture(list, pictures);
                } else {
                    wait2PostLink();
                }
            } else if (startTag == RequestCodeUtils.START_FROM_PICTURE) {
                List<String> paths = cleanRepeatPath();
                List<String> list = LocalImageLoaderManager.getCompressLocalImageList(this, paths, 153.6);
                sendPicture(list, pictures);
            }

        } else {
            ToastUtils.showToast(this, R.string.send_page_is_uploading);
        }
        // Returns true whether or not anything was sent.
        return true;
    }

    private void wait2PostLink() {
        // A missing file has length 0, so a message is queued exactly when the file does not exist
        // yet. The handler then calls back here, repeating the check on the main thread until the
        // file appears. After that the image is compressed and sendLink runs.
        File f = new File(webImagePath);
        if (!f.exists() && f.length() <= 0) {
            handler.sendEmptyMessage(1);
        } else {
            String uploadPhotoPath = LocalImageLoaderManager.getCompressLocalImage(this, webImagePath, 153.6);
            sendLink(uploadPhotoPath);
        }
    }

    /**
     * Removes the already uploaded pictures from the selected paths, leaving the local ones.
     */
    private List<String> cleanRepeatPath() {
        // imagePaths itself loses the server URLs, which are matched in their width-120 form, so
        // after this call it holds only local paths. For example, [url1, /sd/a.jpg] becomes
        // [/sd/a.jpg].
        List<String> paths;

        if (pictures != null && pictures.length > 0) {
            for (int i = 0; i < pictures.length; i++) {
                imagePaths.remove(ImageUtils.getFullUrl(pictures[i].name, "width", 120));
            }
            paths = imagePaths;
        } else {
            paths = imagePaths;
        }
        return paths;
    }

    private void sendForward() {
        // Sends only the text as a forward of postId through ContentManager. Empty text is refused
        // with a toast, and success goes to showFollowDialog with no result item.
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            stopUpload();
            ToastUtils.showToast(this, "内容不能send为空.");
        } else {
                ContentManager.forwardContent(SendContentActivity.this, postId, topic.tid, mid, mEditText.getText().toString(), new SimpleRequestCallback<Void>(this) {

                    @Override
                    public void onResponseSucceed(Response<Void> result) {

                        showFollowDialog(null);
                    }

                    @Override
                    public void afterResponseEnd() {
                        stopUpload();
                        super.afterResponseEnd();
                    }
                });
        }

    }

    private void showFollowDialog(final NewFriendFeedInfo resultData) {

        // Clears isUploading before finishing. Because isShow is false from here on, the loading
        // dialog is dismissed and onBack receives the reply item on either branch of the
        // square-topics check at the end.
        stopUpload();
        final SharedPreferences sp = SharedPreferenceUtil.getSharedPreferences(this, Context.MODE_PRIVATE);

        boolean isShow = sp.getBoolean("send_content_follower_dialog_is_show", true);
        isShow = false;
        if (isShow) {
            AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/topic/info");
            req.addBizParam("tid", topic.tid);
            doRequest(req, Void.class, new SimpleRequestCallback<Void>(this) {
                @Override
                public void onResponseSucceed(Response<Void> result) {

                    try {
                        loading.dismiss();
                        JSONObject josn = new JSONObject(result.dataJson);
                        boolean isFocus = josn.optInt("isFocus") == 1;
                        if (!isFocus) {
                            String content = String.format(getString(R.string.follower_topic_dialog_content_txt), topic.name);
                            new FollowerTopicDialog(SendContentActivity.this).setContentText(content).setDialogButtonClickListener(new FollowerTopicDialog.DialogButtonClickListener() {
                                @Override
                                public void onLeftBtnClick() {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("send_content_follower_dialog_is_show", false);
                                    editor.commit();
                                    onBack(resultData);
                                }

                                @Override
                                public void onRightBtnClick() {
                                    SearchManager.followerTopic(SendContentActivity.this, topic.tid, new SimpleRequestCallback<Void>(SendContentActivity.this) {
                                        @Override
                                        public void onResponseSucceed(Response<Void> result) {
                                            QuizUpApplication.getBus().post(new BusEvent(Event.focus_topic, topic.tid));

                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.putBoolean("send_content_follower_dialog_is_show", false);
                                            editor.commit();
                                            Toast.makeText(SendContentActivity.this, R.string.follower_success, Toast.LENGTH_SHORT).show();
                                            onBack(resultData);
                                        }
                                    });

                                }
                            }).show();
                        } else {
                            onBack(resultData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            loading.dismiss();
        }

        if (BasicDataManager.getSquareTopics() != null) {
            if (!isShow) {
                onBack(resultData);
            }
        } else {
            onBack(resultData);
        }
    }

    @Override
    public void onResponseSucceed(Response<NewFriendFeedInfo> result) {

        // Compressed copies made for this upload are no longer needed once the server has replied.
        LocalImageLoaderManager.cleanCompressLocalCache();
        // showFollowDialog finishes the activity, but the bus posts below still run within this
        // call. A null info means a new post (add_content); otherwise update_data is posted.
        showFollowDialog(result.data);
        if (info == null) {
            QuizUpApplication.getBus().post(new BusEvent(Event.add_content, result.data));
        } else {
            QuizUpApplication.getBus().post(new BusEvent(Event.update_data, result.data));
        }
        if (result.data != null && result.data.magazine != null) {
            // An empty mid with a magazine in the reply posts add_magazine_count and
            // refresh_magazine. Otherwise, outside edit mode, the chosen magazine's questionCount
            // goes up by one and is broadcast.
            if (TextUtils.isEmpty(mid)) {
                QuizUpApplication.getBus().post(new BusEvent(Event.add_magazine_count, 1));
                QuizUpApplication.getBus().post(new BusEvent(Event.refresh_magazine, result.data.magazine));
            } else if (startTag != RequestCodeUtils.START_TAG_EDIT_CONTENT_UPDATE) {
                if (magazine != null) {
                    magazine.questionCount++;
                    QuizUpApplication.getBus().post(new BusEvent(Event.update_magazine, magazine));
                }
            }
        }

    }

    @Override
    public void onResponseFailure(Response<NewFriendFeedInfo> result) {
        super.onResponseFailure(result);
        // Besides the base handling, this closes the loading dialog; isUploading is cleared in
        // afterResponseEnd.
        loading.dismiss();
    }

    /**
     * 更新本地topic缓存
     */
    private void updatePlayedTopic(Topic topic) {
        // A PlayedTopic updates the cache directly. Otherwise the cached recently played entry
        // with the same tid is used, and a missing cache or missing entry triggers a fresh
        // square-topic request instead.
        if (topic instanceof PlayedTopic) {
            PlayedTopic pt = (PlayedTopic) topic;
            refreshPlayedTopic(pt);
        } else {
            if (BasicDataManager.getSquareTopics() == null || BasicDataManager.getSquareTopics().recentlyPlayedTopicArray == null) {

                MainManager.requestSquareTopicData(this, null);
            } else {
                int index = getExistsPlayedTopicIndex(BasicDataManager.getSquareTopics().recentlyPlayedTopicArray, topic.tid);
                if (index >= 0) {
                    refreshPlayedTopic(BasicDataManager.getSquareTopics().recentlyPlayedTopicArray[index]);
                } else {
                    MainManager.requestSquareTopicData(this, null);
                }
            }
        }
    }

    /**
     * 更新话题缓存
     */
    private void refreshPlayedTopic(PlayedTopic pt) {
        // Nothing happens without restrictInfo. When privateFlag is not 1, the restriction
        // matching the last SEND_TYPE is set to 0.
        if (pt.restrictInfo != null) {
            pt.fillData(this);
            switch (SEND_TYPE) {
                case SEND_LINK:
                    if (pt.privateFlag != 1) {
                        pt.restrictInfo.setLinksRestrict(0);
                    }
                    break;
                case SEND_PICTURE:
                    if (pt.privateFlag != 1) {
                        pt.restrictInfo.setPicturesRestrict(0);
                    }
                    break;
            }

            SquareTopicData data = BasicDataManager.getSquareTopics();
            if (data == null) {
                // A missing cache starts from an empty SquareTopicData.
                data = new SquareTopicData();
            }

            // Moves pt to the front of the cached list. For example, [A, B, C] with pt C gives [C,
            // A, B], and a pt not in the list gives [pt, A, B, C]. If pt is already at index 0,
            // the method returns without saving.
            if (data.recentlyPlayedTopicArray != null && data.recentlyPlayedTopicArray.length != 0) {
                int index = getExistsPlayedTopicIndex(data.recentlyPlayedTopicArray, pt.tid);
                PlayedTopic[] newPlayedTpic;
                int position;
                if (index == 0) {
                    return;
                } else if (index > 0) {
                    newPlayedTpic = new PlayedTopic[data.recentlyPlayedTopicArray.length];
                    data.recentlyPlayedTopicArray[index] = pt;
                    newPlayedTpic[0] = pt;
                    position = 1;
                    for (int i = 0; i < data.recentlyPlayedTopicArray.length; i++) {
                        if (data.recentlyPlayedTopicArray[i].tid != pt.tid) {
                            newPlayedTpic[position] = data.recentlyPlayedTopicArray[i];
                            position++;
                        }
                    }
                } else {

                    newPlayedTpic = new PlayedTopic[data.recentlyPlayedTopicArray.length + 1];
                    newPlayedTpic[0] = pt;
                    System.arraycopy(data.recentlyPlayedTopicArray, 0, newPlayedTpic, 1, data.recentlyPlayedTopicArray.length);
                }
                data.recentlyPlayedTopicArray = newPlayedTpic;
            } else {
                data.recentlyPlayedTopicArray = new PlayedTopic[1];
                data.recentlyPlayedTopicArray[0] = pt;
            }
            // Writes the reordered list back so later reads see pt first.
            BasicDataManager.saveCacheSquareTopics(data);
        }
    }

    private int getExistsPlayedTopicIndex(PlayedTopic[] playedTopics, int tid) {
        // Linear search returning the first index with a matching tid, or -1 when the array is
        // null or has no match.
        if (playedTopics != null) {
            for (int i = 0; i < playedTopics.length; i++) {
                if (tid == playedTopics[i].tid) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void afterResponseEnd() {

        // Runs after each reply, success or failure, so the next send is allowed.
        stopUpload();
        super.afterResponseEnd();
    }

    private void onBack(NewFriendFeedInfo resultData) {
        // Reuses the launching intent as the result, adding the reply item when there is one, then
        // finishes with RESULT_NORMAL.
        Intent intent = getIntent();
        if (resultData != null) {
            intent.putExtra("result_data_new_friend_feed_info", resultData);
        }
        setResult(RequestCodeUtils.RESULT_NORMAL, intent);
        finish();
    }

    private boolean isFirst = true;

    private void showMagazineImage(String url) {
        // URLs load normally. Anything else is tried as a cache key first, falling back to the
        // smallest display variant, and the cache entry is closed after use.
        if (StringUtils.isUrl(url)) {
            displayImage(mMagazineIconIV, url);
        } else {
            CacheBitmap cacheBitmap = new ImageUtils().getCacheBitmap(this, url);
            Bitmap bitmap = null;
            if (cacheBitmap != null && cacheBitmap.getBitmap() != null) {
                bitmap = cacheBitmap.getBitmap();
            }
            if (bitmap == null) {
                displayImageSmallest(mMagazineIconIV, url);
            } else {
                mMagazineIconIV.setImageBitmap(bitmap);
            }
            if (cacheBitmap != null) {
                cacheBitmap.close();
            }
        }
    }

    private boolean isForward = false;
    /**
     * Decides whether onBackPressed asks before leaving. Edits set it, and onCreate presets it to
     * true for a new post.
     */
    private boolean hasUpdate = false;

    private void addTicView(String topicName, int topicId) {

        // topic becomes the added tag's topic, which the tag's click handler then opens.
        topic = BasicDataManager.getTopic(this, topicId);

        View allview = LayoutInflater.from(this).inflate(R.layout.tics_layout, null);
        ImageView imageView = (ImageView) allview.findViewById(R.id.add_topic_iv);
        imageView.setVisibility(View.GONE);
        TextView textview = (TextView) allview.findViewById(R.id.add_topic_tv);
        textview.setVisibility(View.VISIBLE);
        ImageView deleteIV = (ImageView) allview.findViewById(R.id.delete_topic_iv);
        deleteIV.setVisibility(View.VISIBLE);
        textview.setText(topicName);
        // Inserted before the last existing child, so that child stays at the end.
        addTopicLL.addView(allview, addTopicLL.getChildCount() - 1);


        // tidList gets the id in the same order the tag views are inserted, which DeleteClick
        // relies on.
        tidList.add(String.valueOf(topicId));
        textview.setOnClickListener(new TopicClick(this, topic));
        deleteIV.setOnClickListener(new DeleteClick(addTopicLL, allview));

        // Six children, counting the one kept last, hide topic_item_layout. For example, starting
        // from one child, the fifth tag brings the count to six.
        if (addTopicLL.getChildCount() >= 6) {
            findViewById(R.id.topic_item_layout).setVisibility(View.GONE);
        }
    }

    class LongClick implements View.OnLongClickListener {

        ViewGroup addTopicLL;

        public LongClick(ViewGroup addTopicLL) {
            this.addTopicLL = addTopicLL;
        }

        @Override
        public boolean onLongClick(View view) {
            // Shows the delete icon on every child except the last one.
            for (int i = 0; i < addTopicLL.getChildCount(); i++) {
                if (i != addTopicLL.getChildCount() - 1) {
                    ImageView imageView = (ImageView) addTopicLL.getChildAt(i).findViewById(R.id.delete_topic_iv);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
    }

    class DeleteClick implements View.OnClickListener {

        ViewGroup addTopicLL;
        View allview;

        public DeleteClick(ViewGroup addTopicLL, View allview) {
            this.addTopicLL = addTopicLL;
            this.allview = allview;
        }

        @Override
        public void onClick(View view) {
            // The view's child index is used as the tidList index. It removes the right id only
            // while tag views and tidList keep the same order and both start at index 0.
            for (int i = 0; i < addTopicLL.getChildCount(); i++) {
                if (allview == addTopicLL.getChildAt(i)) {
                    tidList.remove(i);
                }
            }

            addTopicLL.removeView(allview);

            // Dropping below six children shows topic_item_layout again.
            if (addTopicLL.getChildCount() < 6) {
                findViewById(R.id.topic_item_layout).setVisibility(View.VISIBLE);
            }
        }
    }

}
