/*
 * Shows a web page in a WebView so the user can browse to a link and then capture it as content to
 * share. Launch extras choose the mode: from_list shows the action bar and a BottomViewHolder bar
 * for a feed item, and otherwise a URL field with back, forward and refresh buttons is shown.
 * initData turns the url and search extras into url, and initWebView then loads it. Every load
 * goes through replaceUrl, which applies server rewrite rules, and through initUserAgent, which
 * picks a user agent for each host. The confirm button runs a capture script in the page; the
 * page's call into getImages snapshots the page and opens EditPicAndTextDialog, whose confirm
 * either returns the result to the caller or starts SendContentActivity.
 */
package com.brireno.juyouqu.linkshare;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brireno.juyouqu.MagazineRepostActivity;
import com.brireno.juyouqu.QuizUpBaseActivity;
import com.brireno.juyouqu.R;
import com.brireno.juyouqu.WebViewActivity;
import com.brireno.juyouqu.app.AuthorizedRequest;
import com.brireno.juyouqu.app.BasicDataManager;
import com.brireno.juyouqu.app.QuizUpApplication;
import com.brireno.juyouqu.content.holder.BottomViewHolder;
import com.brireno.juyouqu.data.AppToolsInfo;
import com.brireno.juyouqu.data.MagazineInfo;
import com.brireno.juyouqu.data.MatchUrlInfo;
import com.brireno.juyouqu.data.NewFriendFeedInfo;
import com.brireno.juyouqu.data.NewsInfo;
import com.brireno.juyouqu.data.Topic;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.juyouqu.event.BusEvent;
import com.brireno.juyouqu.event.Event;
import com.brireno.juyouqu.linkshare.dialog.EditPicAndTextDialog;
import com.brireno.juyouqu.linkshare.manager.ImageCacheManager;
import com.brireno.juyouqu.misc.ServerUrls;
import com.brireno.juyouqu.utils.CollectUtils;
import com.brireno.juyouqu.utils.RequestCodeUtils;
import com.brireno.juyouqu.utils.StringUtils;
import com.brireno.juyouqu.utils.UTools;
import com.brireno.net.Response;
import com.brireno.net.SimpleRequestCallback;
import com.brireno.util.AppConfigs;
import com.brireno.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkWebViewActivity extends QuizUpBaseActivity<AppToolsInfo> implements View.OnClickListener, ShareDialog.OperaSuccess {
     /**
      * URL or search field in the top bar; setHeadContentUrl writes the current page URL into it
      * and onSearch reads it.
      */
     @Bind(R.id.search_content_et)
     EditText   mEditText;
     /**
      * Thin bar whose width onProgressChanged sets in proportion to the load progress.
      */
     @Bind(R.id.progress)
     View mProgress;

     /**
      * Bound by ButterKnife and looked up again in initWebView. onDestroy sets it to null, so
      * nothing may use it after that.
      */
     @Bind(R.id.webview_webview)
     WebView    mWebView;

    @Bind(R.id.retreat_iv)
    ImageView mRetreatIV;

    @Bind(R.id.advance_iv)
    ImageView mAdvanceIV;

    /**
     * Script loaded into the page on confirm. It is read from BasicDataManager, and if that is
     * empty, getJs fetches it and onResponseSucceed stores it.
     */
    private String captureJs;


    private String url;// 最终传递的url
    private String searchUrl;// 占位的url
    private String searchContent;

    private JSONArray imageArray;// 网页里面带的图片文件
    /**
     * String form of the optional "ext" value from getImages, passed on unchanged as the
     * extra_contents extra.
     */
    private String extraContents;

    @Bind(R.id.top_layout)
    View topLayout;

    @Bind(R.id.buttom_layout)
    View buttomLayout;

    @Bind(R.id.content_bottom_layout)
    View   contentBottonLayout;

    @Bind(R.id.video_fullView)
    FrameLayout video_fullView;

    @Bind(R.id.empty_view_layout)
    View emptyView;

    @Bind(R.id.confirm_btn)
    View btm;

    @Bind(R.id.rating_layout)
    View ratingLayout;

    @Bind(R.id.left_text)
    TextView   ratingBarLeftText;

    @Bind(R.id.right_text)
    TextView ratingBarRightText;

    @Bind(R.id.rating_bar)
    RatingBar  ratingBar;

    /**
     * Auto-play mode. Values 1 and 3 run the video player script once and are then reset to 0.
     * Values 4 and 6 install a poster watcher that calls back into videoAutoClick().
     */
    private int videoAutoClick;

    /**
     * When this equals RequestCodeUtils.REQUEST_REVIEW_LINK, the dialog's confirm returns a result
     * to the caller instead of opening SendContentActivity.
     */
    private int startTag;
    /**
     * Holds the launch intent from showView. In review mode extras are added to it and it becomes
     * the result; otherwise it is replaced by the SendContentActivity intent.
     */
    Intent intent;
    private int gid;
    private Topic topic;
    private MagazineInfo magazine;

    private NewFriendFeedInfo info ;
    private NewsInfo           newsInfo;
    BottomViewHolder           mBottomViewHolder;

    private boolean fromList = false;
    /**
     * True while the title shows a repost count; onReceivedTitle then leaves the title alone, so
     * it stays clickable and is not replaced by page titles.
     */
    private boolean firstSetForwardTitle = false;

   /**
    * Rewrite rules for replaceUrl. When null or empty, URLs pass through unchanged.
    */
   private List<MatchUrlInfo>  matchUrls;

   /**
    * Cache for getWxUserAgent, empty until it is first built.
    */
   private String wxUserAgent = "";

   /**
    * Default agent with the app name and version appended. initUserAgent restores it for every
    * host not in the list.
    */
   private String originalUserAgent;

    /**
     * Full-screen video view from onShowCustomView. Non-null means full-screen mode, which is what
     * inCustomView tests.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        autoSetStatusBarColor(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_share_webview_activity_layout);
        // Must follow setContentView, because ButterKnife looks the bound ids up in the inflated
        // layout.
        ButterKnife.bind(this, this);
        // List mode shows the action bar with a title in place of the URL top bar.
        fromList = getIntent().getBooleanExtra("from_list", false);
        videoAutoClick = getIntent().getIntExtra("videoAutoClick", 0);
        if(fromList) {
            showActionBar();
            topLayout.setVisibility(View.GONE);
            setTitle(StringUtils.replaceHtmlTag(getIntent().getStringExtra("title")));
            hideTwoHeaderRightLayout();
            info = (NewFriendFeedInfo) getIntent().getSerializableExtra("new_feed_info");
            newsInfo = (NewsInfo) getIntent().getSerializableExtra("news_info");
            if(info != null) {
                // A feed item with reposts gets a clickable title such as "3本杂志转藏 >" that opens
                // MagazineRepostActivity; otherwise the magazine title is shown.
                if(info.repostCount > 0) {
                    setTitle(info.repostCount + "本杂志转藏 >");
                    firstSetForwardTitle = true;
                    mTitleView.setOnClickListener(this);
                } else {
                    setTitle(info.magazine.title);
                }
            }
        } else  {
            hideActionBar();
        }
        showView();
    }

    /**
     * Order matters: initData must set url before setViewStyle and initWebView read it, and
     * initBottonView uses the info read in onCreate.
     */
    private void showView() {
        UTools.setCursorDrawableColor(mEditText);
        initBottonView();
        initData();
        showRatingBarViews(true);
        // With no start URL, the empty view shows and confirm stays disabled until a page reaches
        // 100% progress.
        setViewStyle(!TextUtils.isEmpty(url));
        initWebView();
        intent = getIntent();
        hideKeyboard();
        // hide_menu hides both URL bars and shows the action bar, overriding the layout that
        // initBottonView chose.
        boolean hideMenu =  getIntent().getBooleanExtra("hide_menu", false);
        if(hideMenu) {
            showActionBar();
            topLayout.setVisibility(View.GONE);
            buttomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 当从列表页进入时，显示底部条
     */
    private void initBottonView() {
        if(fromList && info != null) {
            buttomLayout.setVisibility(View.GONE);
            contentBottonLayout.setVisibility(View.VISIBLE);
            mBottomViewHolder = new BottomViewHolder(BottomViewHolder.PAGE_CONTENT_DETAIL, this, contentBottonLayout, info,true, this);
        } else {
            buttomLayout.setVisibility(View.VISIBLE);
            contentBottonLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        topic = (Topic) getIntent().getSerializableExtra("topic");
        magazine = (MagazineInfo) getIntent().getSerializableExtra("magazine_info");
        startTag = getIntent().getIntExtra("start_activity_tag", 0);
        gid = getIntent().getIntExtra("group_id", 0);

        searchUrl = getIntent().getStringExtra("url");
        searchContent = getIntent().getStringExtra("search_content");
        // Falls back to the url extra, so a launch that carries only a URL still loads it.
        if (TextUtils.isEmpty(searchContent))
            searchContent = searchUrl;
        if (!TextUtils.isEmpty(searchContent)) {
            if (!searchContent.toLowerCase().startsWith("http")
                    && searchContent.toLowerCase().startsWith("www.")) {
                searchContent = "http://" + searchContent;
            }

            // A URL is loaded as it is; any other text is appended to searchUrl and encoded into a
            // single search URL.
            if (StringUtils.isUrl(searchContent)) {
                url = searchContent;
            } else {
                url = StringUtils.encodeUrl(searchUrl + searchContent);
            }
        }

        captureJs = BasicDataManager.getCaptureJs(LinkWebViewActivity.this);

        // An empty cached script triggers the tools request; onResponseSucceed fills captureJs in
        // when it returns.
        if (TextUtils.isEmpty(captureJs)) {
            getJs();
        }

        matchUrls = BasicDataManager.getMatchUrlList(this);
    }

    /**
     * 获取配置数据
     */
    private void getJs() {
        AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/app/tools");
        doRequest(req, AppToolsInfo.class);
    }

    /**
     * 刷新前进后退按钮状态
     */
    private void refreshViewSatus(){
        // Called at every page start and finish, so the field follows the WebView's real URL and
        // the arrows show whether back or forward history exists.
        setHeadContentUrl(mWebView.getUrl());
        if (mWebView.canGoBack() == true)
            mRetreatIV.setImageResource(R.drawable.icon_link_browser_retreat_activation);
        else
            mRetreatIV.setImageResource(R.drawable.icon_link_browser_retreat);

        if (mWebView.canGoForward() == true)
            mAdvanceIV.setImageResource(R.drawable.icon_link_browser_advance_activation);
        else
            mAdvanceIV.setImageResource(R.drawable.icon_link_browser_advance);
    }
    /**
     * 在输入框中显示网址。
     * @param strUrl
     */
    private void setHeadContentUrl(String strUrl){
        if (!TextUtils.isEmpty(strUrl))
            mEditText.setText(strUrl);
    }

    private void initWebView() {

        setHeadContentUrl(url);

        mWebView = (WebView) findViewById(R.id.webview_webview);
        WebSettings webSettings = mWebView.getSettings();
        // The app token is appended after a ";", which getWxUserAgent later splits on.
        originalUserAgent = webSettings.getUserAgentString() + ";" + "juyouqu " + AppConfigs.appVersion;
        webSettings.setUserAgentString(originalUserAgent);
        mWebView.setDrawingCacheEnabled(true);
        // Remote debugging is turned on only in debuggable builds and only on API 19 and up, where
        // the call exists.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // Exposes this activity to page scripts as window.getImageData. Only methods marked
        // @JavascriptInterface can be called, and they run off the UI thread, which is why they
        // post their work with runOnUiThread.
        mWebView.addJavascriptInterface(this, "getImageData");
        mWebView.clearCache(true);
        // The agent is chosen for the host before each load, because it can differ from one site
        // to the next.
        if (!TextUtils.isEmpty(url)) {
            initUserAgent(url);
            mWebView.loadUrl(replaceUrl(url));
        }


        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String ur) {
                if (StringUtils.isUrl(ur)) {
                    String s = replaceUrl(ur);
                    initUserAgent(s);
                    view.loadUrl(s);
                    // Navigating away hides the rating bar, which is offered only on the first
                    // page.
                    showRatingBarViews(false);
                    if (!TextUtils.isEmpty(s)) {
                        setHeadContentUrl(s);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                refreshViewSatus();
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshViewSatus();
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * Compares the URL's host with the comma-separated list from getWxHeadUrl. A match switches to
     * the getWxUserAgent agent; anything else, including an empty URL or list, restores
     * originalUserAgent.
     */
    private void initUserAgent(String url) {
        if (!TextUtils.isEmpty(url)) {
            String wxHeadUrl = BasicDataManager.getWxHeadUrl(this);
            if (!TextUtils.isEmpty(wxHeadUrl)) {
                List<String> list = CollectUtils.arrayToList(TextUtils.split(wxHeadUrl, ","));
                if (list != null && list.size() > 0) {
                    String website;
                    if (url.startsWith("http://")) {
                        website = url.substring(7, url.indexOf("/", 7) == -1 ? url.length() : url.indexOf("/", 7));
                    } else if (url.startsWith("https://")) {
                        website = url.substring(8, url.indexOf("/", 8) == -1 ? url.length() : url.indexOf("/", 8));
                    } else {
                        website = url.indexOf("/") > -1 ? url.substring(0, url.indexOf("/")) : url;
                    }
                    if (list.contains(website)) {
                        mWebView.getSettings().setUserAgentString(getWxUserAgent());
                        return;
                    }
                }
            }
        }
        mWebView.getSettings().setUserAgentString(originalUserAgent);
    }

    /**
     * Built once from the current agent by splitting on ";" and adding a fixed client token after
     * the next-to-last segment. For example, "A;B;C" becomes "A;B" + token + ";C". A single
     * segment is returned without the token.
     */
    private String getWxUserAgent() {
        if (TextUtils.isEmpty(wxUserAgent)) {
            String[] agents = mWebView.getSettings().getUserAgentString().split(";");
            String updateUserAgent = "";
            for (int i = 0; i < agents.length; i++) {
                if (i == agents.length - 1)
                    updateUserAgent += agents[i];
                else if (i == agents.length - 2)
                    updateUserAgent += agents[i] + " MicroMessenger/5.2.380;";
                else
                    updateUserAgent += agents[i] + ";";
            }
        wxUserAgent = updateUserAgent;
        }
        return wxUserAgent;
    }

    /**
     * Drives the progress bar, injects scripts as loading passes set thresholds, and handles file
     * choosers and full-screen video.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        // hasLoadJs makes the 90% scripts run once per load and is re-armed whenever progress
        // drops below 90, as it does on the next load. hasLoadADJs guards the ad script and is
        // reset when the 90% block runs.
        boolean hasLoadJs = false;
        boolean hasLoadADJs = false;
        // For Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A callback left from an earlier chooser is answered with null first, because each
            // callback must receive exactly one value.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            uploadMessage = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                uploadMessage = null;
                Toast.makeText(LinkWebViewActivity.this, "Cannot open file chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        // Older-platform chooser variants store the single-Uri callback in mUploadMessage, and
        // onActivityResult answers it under the same REQUEST_SELECT_FILE code.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_SELECT_FILE);

        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_SELECT_FILE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_SELECT_FILE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar width is screen width / 100 × progress. On a 1080-pixel screen the unit is
            // 10, so 45% gives 450 pixels.
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            int progressUnit = width / 100;
            ViewGroup.LayoutParams params = mProgress.getLayoutParams();
            params.width = progressUnit * newProgress;
            mProgress.setLayoutParams(params);
            if (newProgress < 90) {
                hasLoadJs = false;
            }
            // Runs on the first callback at or above 90%. On two listed hosts, the script makes
            // certain list items navigate to their child link's href when clicked.
            if (hasLoadJs != true && newProgress >= 90) {
                hasLoadJs = true;
                mWebView.loadUrl("javascript:var local=window.location.host;console.log(local);if(local==\"movie.douban.com\"||local==\"book.douban.com\"){var aArray=document.getElementsByClassName(\"ck-initem\");console.log(aArray);for(var i=0;i<aArray.length;i++){if(aArray[i]==null||aArray[i].childNodes[1]==null){continue}console.log(aArray[i].childNodes[1]);var link=aArray[i].childNodes[1].getAttribute(\"href\");console.log(link);aArray[i].setAttribute(\"onclick\",\"javascript:;window.location.href='\"+link+\"'\");aArray[i].childNodes[1].className=\"\";console.log(\"over..one\")}}console.log(\"over.....\");");

                hasLoadADJs = false;
                if (videoAutoClick == 1 || videoAutoClick == 3) {//当detail页点击时，如果加载视频或者全屏视频网页，自动执行视频播放
                    videoAutoClick = 0;//点击一旦执行，将videoAutoClick置为0
                    if (!TextUtils.isEmpty(BasicDataManager.getAppTools(LinkWebViewActivity.this).getVideoPlayerJs())) {
                        mWebView.loadUrl(BasicDataManager.getAppTools(LinkWebViewActivity.this).getVideoPlayerJs());
                    }
                }  else if (videoAutoClick == 4 || videoAutoClick == 6) {//当detail页点击时，如果加载视频或者全屏视频网页，自动执行视频播放
                    //海报显示后回调videoAutoClick()，通过自动触摸点击播放
                    mWebView.loadUrl("javascript:void ((function(){var a=setInterval(\"if (window.getComputedStyle(document.getElementsByClassName('x-video-poster')[0], null).display == 'block' && document.getElementsByClassName('x-video-poster')[0].getElementsByTagName('img')[0].getAttribute('src') != '' ) {window.getImageData.videoAutoClick()}\",1000)}()));");
                }

            }
            // Because the 90% block resets hasLoadADJs, the ad script runs once after 10% and once
            // more on the next callback after the 90% scripts.
            if (newProgress > 10 && hasLoadADJs != true) {
                hasLoadADJs = true;
                mWebView.loadUrl(BasicDataManager.getAppTools(LinkWebViewActivity.this).getCleanAdsJs());//剔除网页的广告,对所有网页都生效
            }
            // At 100% the progress bar hides and setViewStyle shows the WebView and enables
            // confirm.
            if (newProgress == 100) {
                mProgress.setVisibility(View.GONE);
                setViewStyle(true);
            } else {
                mProgress.setVisibility(View.VISIBLE);
            }

            super.onProgressChanged(view, newProgress);
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // view是旋转的视频容器View
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.INVISIBLE);
            // A second request while one view is showing is refused at once through its own
            // callback, so only one full-screen view exists.
            if(xCustomView != null){
                callback.onCustomViewHidden();
            }else{
                // The new view goes into the video container and is remembered together with its
                // callback, so onHideCustomView can undo this later.
                video_fullView.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                video_fullView.setVisibility(View.VISIBLE);
                hideActionBar();//隐藏标题
                if (!fromList) {
                    buttomLayout.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                }
            }

        }
        @Override
        public void onHideCustomView() {
            // Does nothing unless a full-screen view is showing. Otherwise it removes the view and
            // then notifies the callback.
            if(xCustomView == null){
                return;
            }else{
                // Hide the custom view.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                xCustomView.setVisibility(View.GONE);
                // Remove the custom view from its container.
                video_fullView.removeView(xCustomView);
                xCustomView = null;
                video_fullView.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                // Show the content view.
                mWebView.setVisibility(View.VISIBLE);
                // Restores the chrome for each mode: the action bar in list mode, or the hidden
                // action bar with both URL bars back in the other mode.
                if (fromList) {
                    showActionBar();//显示标题栏
                } else {
                    hideActionBar();//隐藏标题
                }
                if (!fromList) {
                    buttomLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // 设置网页标题的回调接口
        @Override
        public void onReceivedTitle(WebView view, String title)  {
            super.onReceivedTitle(view, title);
            // Page titles replace the activity title unless it shows a repost count.
            if(!firstSetForwardTitle) {
                setTitle(title);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation toggles the action bar only for pages on one listed video host: hidden in
        // landscape, shown in portrait.
        if(!TextUtils.isEmpty(mWebView.getUrl()) && mWebView.getUrl().startsWith("http://v.youku.com")) {
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                hideActionBar();
            }else {
                showActionBar();
            }
        }


    }

    @OnClick({R.id.confirm_btn, R.id.link_from_webbrowser, R.id.link_from_weibo, R.id.link_from_weixin,
            R.id.right_text, R.id.head_left_cancel_tv,R.id.head_right_search_tv,
            R.id.retreat_iv,R.id.advance_iv,R.id.refresh_iv})
    @Override
    public void onClick(View v) {
        // Handles every bound button plus the header-bar right button and the title. The switch
        // covers the ids, and the identity checks below cover the other two views.
        switch (v.getId()) {
            case R.id.confirm_btn://网页内容区域点击事件
                // With no page shown there is nothing to capture.
                if (mWebView.getVisibility() == View.GONE)
                    return;

                // Disabled until showCropDialog or onResume enables it again, so a second tap
                // cannot start another capture while one is running.
                findViewById(R.id.confirm_btn).setEnabled(false);
                mWebView.loadUrl(captureJs);

                break;
            case R.id.right_text:
                postRating();
                break;
            case R.id.head_left_cancel_tv: //取消这个Activity
                this.finish();
                break;
            case R.id.head_right_search_tv: //网址查询
                onSearch();
                break;
            case R.id.link_from_weixin: //点击本页微信提示“点击查看如何分享链接”
                gotoWebPage(ServerUrls.getSendLinkByWeixinUrl());
                break;
            case R.id.link_from_weibo://点击本页微博提示“点击查看如何分享链接”
                gotoWebPage(ServerUrls.getSendLinkByWeiboUrl());
                break;
            case R.id.link_from_webbrowser://点击页面底部浏览器链接提示
                gotoWebPage(ServerUrls.getSendLinkByWebBrowserUrl());
                break;
            case R.id.retreat_iv://网页Back
                onWebViewGoBack();
                break;
            case R.id.advance_iv://网页forward
                onWebViewForward();
                break;
            case R.id.refresh_iv://网页刷新
                // Reloads the page that was first requested before any redirects, running it
                // through the rewrite rules and agent selection again.
                String url = replaceUrl(mWebView.getOriginalUrl());
                initUserAgent(url);
                mWebView.loadUrl(url);
                break;
            default:
                break;
        }

      // Share menu for the feed or news item. Choosing share_2_dada in the dialog starts the same
      // capture as the confirm button.
      if(v == getHeaderBarRightButton()) {
          if(info != null) {
              new ShareDialog().getContentDialog(this, info, ShareDialog.PAGE_LINK, new ShareDialog.OperaSuccess() {
                  @Override
                  public void success(NewFriendFeedInfo newInfo, ShareDialog.Opera opera) {
                      if(opera == ShareDialog.Opera.share_2_dada) {
                          LinkWebViewActivity.this.onClick( findViewById(R.id.confirm_btn));
                      }
                  }
              });
          } else if (newsInfo != null) {
              new ShareDialog().getNewsInfoDialog(this, newsInfo, ShareDialog.PAGE_LINK, new ShareDialog.OperaSuccess() {
                  @Override
                  public void success(NewFriendFeedInfo newInfo, ShareDialog.Opera opera) {
                      if(opera == ShareDialog.Opera.share_2_dada) {
                          LinkWebViewActivity.this.onClick( findViewById(R.id.confirm_btn));
                      }
                  }
              });
          }
      } else if(v == mTitleView) {
          Intent intent = new Intent(this, MagazineRepostActivity.class);
          intent.putExtra("new_feed_info", info);
          startActivity(intent);
      }
    }

    /**
     * Sends a score only while the link is unrated. Stars are doubled, so 3.5 stars is sent as
     * 7.0. Zero stars shows a prompt and sends nothing.
     */
    private void postRating() {
        if(info.linkInfo.isMarked == 0) {
            float rating = ratingBar.getRating() * 2;

            if (rating <= 0.0f) {
                Toast.makeText(this, "请先评分", Toast.LENGTH_SHORT).show();
                return;
            }

            AuthorizedRequest req = new AuthorizedRequest(this, "/juyouqu/post/link/mark");
            req.addBizParam("link", info.linkInfo.link);
            req.addBizParam("score", "" + rating);
            doRequest(req, Void.class, new SimpleRequestCallback<Void>(this){
                @Override
                public void onResponseSucceed(Response<Void> result) {
                    final String str = result.dataJson;
                    if(!TextUtils.isEmpty(str)) {
                        try {
                            JSONObject json = new JSONObject(str);
                            info.linkInfo.markedCount = json.optInt("markedCount");
                            // avgScore is parsed from its string form; a missing value gives NaN.
                            info.linkInfo.avgScore = Float.parseFloat("" +  json.optDouble("avgScore"));
                            info.linkInfo.isMarked = 1;
                            // With isMarked now 1, this hides the rating layout. The bus event
                            // then lets other screens update the same item.
                            showRatingBarViews(true);
                            QuizUpApplication.getBus().post(new BusEvent(Event.update_data, info));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, true);
        }

    }

    /**
     * Visible only when isFirst is true, link rating is switched on and the feed item's link is
     * unrated. Navigation passes false, so the bar hides after the first page.
     */
    private void showRatingBarViews(boolean isFirst) {
        ratingLayout.setVisibility(isFirst && getOpenLinkRating() && info != null && info.linkInfo != null
                && info.linkInfo.isMarked == 0 ? View.VISIBLE : View.GONE);
    }


    private void onSearch() {
        String content = mEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            hideKeyboard();
            if (StringUtils.isUrl(content)) {
                url = content;
            } else {
                if (!TextUtils.isEmpty(searchUrl))
                    url = StringUtils.encodeUrl(searchUrl + content);
                else
                    url = "http://" + content;
            }
            mWebView.loadUrl(replaceUrl(url));

        }
    }

    /**
     * Page callback with JSON: "keyword" goes to webContent, "image" to imageArray and "ext" to
     * extraContents. A missing key leaves webContent empty and imageArray null, and leaves
     * extraContents as it was. The snapshot and dialog are posted to the UI thread.
     */
    @JavascriptInterface
    public void getImages(String dataStr) {
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            webContent = jsonObject.optString("keyword");
            imageArray = jsonObject.optJSONArray("image");
            Object obj = jsonObject.opt("ext");
            if (obj != null) {
                extraContents = obj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                saveWebPageToBitmap();
                showCropDialog();
            }
        });
    }

    /**
     * Called by the poster watcher script. In modes 4 and 6 it sends a down and then an up event
     * at the screen's horizontal centre, 150dp below the status bar. The script's interval keeps
     * firing every second, so taps repeat while its condition holds.
     */
    @JavascriptInterface
    public void videoAutoClick() {
        if (videoAutoClick == 4 || videoAutoClick == 6) {
            final int x = DeviceUtils.getScreenWidth(this) / 2;
            final int y = DeviceUtils.getStatusBarHeight(this) + DeviceUtils.dip2px(this, 150);
            Log.i("click", x + "----" + y);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
                    mWebView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 120 and the crop code go to the dialog. RESULT_NORMAL from SendContentActivity is passed
        // up and closes this screen. REQUEST_SELECT_FILE answers the pending file callback.
        if (requestCode == 120) {//从相册和拍照得到图片
            if (editPicAndTextDialog != null)
                editPicAndTextDialog.onActivityResult(requestCode, resultCode, data, LinkWebViewActivity.this);
            return;

        } else if (requestCode == EditPicAndTextDialog.REQ_CODE_GALLERY_CROP) {
            if (editPicAndTextDialog != null) {
                editPicAndTextDialog.onActivityResult(requestCode, resultCode, data, LinkWebViewActivity.this);
                return;
            }
        } else if (requestCode == RequestCodeUtils.REQUEST_NORMAL) {
            if (resultCode == RequestCodeUtils.RESULT_NORMAL) {
                setResult(RequestCodeUtils.RESULT_NORMAL);
                finish();
                return;
            }
        } else if(requestCode == REQUEST_SELECT_FILE) {
            if (data != null) { // data有值，意味着是选择了文件
                // Below 5.0 the single-Uri callback from openFileChooser is pending; from 5.0 on
                // it is the Uri[] callback from onShowFileChooser.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMessage == null) return;
                    mUploadMessage.onReceiveValue(data.getData());
                    mUploadMessage = null;
                } else {
                    if (uploadMessage == null) return;
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    uploadMessage = null;
                }
            } else { // data为null，意味着没有选择文件
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                } else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }
            }
        }
    }

    private String webContent = "";
    /**
     * Snapshots the visible WebView through its drawing cache, which initWebView enables, and
     * writes an 80-quality JPEG to the ImageCacheManager capture path. webBitmapPath changes only
     * when the write succeeds, so a failure leaves the earlier path.
     */
    private void saveWebPageToBitmap() {

        // The old cache is dropped first, so buildDrawingCache draws the current page rather than
        // an earlier snapshot.
        mWebView.destroyDrawingCache();
        mWebView.buildDrawingCache();
        Bitmap bitmap = mWebView.getDrawingCache();
        File webPagePicFile = new File (ImageCacheManager.getInstance(this).getCapturedPicturePath(), ImageCacheManager.getInstance(this).getCapturedPictureName());
        //判断目录是否存在，不存在则创建
        if (!webPagePicFile.getParentFile().exists() || !webPagePicFile.getParentFile().isDirectory()) {
            webPagePicFile.getParentFile().mkdirs();
        }
        if (!webPagePicFile.exists()) {
            try {
                webPagePicFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }


        if (bitmap != null) {
            try {
                FileOutputStream os = new FileOutputStream(webPagePicFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();
                webBitmapPath = webPagePicFile.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String webBitmapPath;
    @Override
    public void onLowMemory() {
        ImageCacheManager.getInstance(this).clearCacheImage();
        super.onLowMemory();
    }

    private void onWebViewGoBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    private void onWebViewForward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    @Override
    public void onBackPressed() {//判断为全屏视频，取消全屏
        // Checks in order: leave full-screen video first, then step back in web history, and close
        // only when there is no history left.
        if (inCustomView()) {
            hideCustomView();
        }else if (mWebView.canGoBack()) {
            onWebViewGoBack();
            showRatingBarViews(false);
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // pauseTimers in onPause halts JavaScript timers for every WebView in the process, so
        // resuming must undo it.
        mWebView.resumeTimers();

        // Re-enables confirm after a capture flow that left this screen.
        if (findViewById(R.id.confirm_btn) != null) {
            findViewById(R.id.confirm_btn).setEnabled(true);
        }
    }

    /**
     * 判断是否是全屏视频
     *
     * @return
     */
    public boolean inCustomView() {
        return xCustomView != null;
    }

    /**
     * 全屏时按返加键执行退出全屏方法
     */
    public void hideCustomView() {
        // Leaves full screen through the chrome client, then sets portrait again.
        webChromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Handles the response to getJs: it saves the tools data and rereads captureJs from the store,
     * so confirm uses the fetched script.
     */
    @Override
    public void onResponseSucceed(Response<AppToolsInfo> result) {
        if (result != null && !TextUtils.isEmpty(result.dataJson)) {
            try {
                BasicDataManager.saveAppTools(this, result.data);
                captureJs = BasicDataManager.getCaptureJs(LinkWebViewActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: detach the WebView from its parent, load a blank page, stop, drop both
        // clients and destroy. The cast requires the parent to be a LinearLayout.
        super.onDestroy();
        video_fullView.removeAllViews();

        LinearLayout layout = (LinearLayout) mWebView.getParent();
        layout.removeView(mWebView);
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Pending file callbacks: this one for older platforms, uploadMessage for 5.0 and up. Each is
     * cleared once it has received its value.
     */
    private ValueCallback<Uri> mUploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    public ValueCallback<Uri[]> uploadMessage;


    /**
     * The latest dialog from showCropDialog; onActivityResult forwards picture results to it.
     */
    private EditPicAndTextDialog editPicAndTextDialog;

    /**
     * Uses the first rule whose matchReg finds a match and whose toUrl contains "$(1)". Group 1
     * replaces "$(1)" and the result is URL-decoded as UTF-8, so a rule "id=(\\d+)" with toUrl
     * "v/$(1)" turns "...id=42" into "v/42". If no rule applies, the input comes back unchanged.
     */
    private String replaceUrl(String oldUrl) {
        String s = oldUrl;
        if(!TextUtils.isEmpty(oldUrl)) {
            if(matchUrls != null && matchUrls.size() > 0) {
                for (MatchUrlInfo info : matchUrls) {
                    Pattern p = Pattern.compile(info.matchReg, Pattern.DOTALL);
                    Matcher m = p.matcher(oldUrl);
                    if (m.find()) {
                        // matchReg needs at least one capturing group, otherwise group(1) throws.
                        String w = m.group(1);
                        String toUrl = info.toUrl;
                        if(!TextUtils.isEmpty(toUrl)) {
                            if (toUrl.contains("$(1)")) {
                                s = toUrl.replace("$(1)", w);
                                try {
                                    return URLDecoder.decode(s, "utf-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return s;
                                }
                            }

                        }
                    }
                }
            }
        }
        return s;
    }

    private void gotoWebPage(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);

    }

    /**
     * false shows the empty view, disables confirm and hides the WebView, which makes confirm's
     * handler return early; true reverses all three.
     */
    private void setViewStyle(boolean isWeb) {
        if (isWeb != true) {
            emptyView.setVisibility(View.VISIBLE);
            btm.setEnabled(false);
            mWebView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            btm.setEnabled(true);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-enables confirm, then opens the edit dialog. The preview is the src of the page's first
     * image, or the snapshot path when the page supplied no images.
     */
    public EditPicAndTextDialog showCropDialog() {
        findViewById(R.id.confirm_btn).setEnabled(true);

        String displayImag = webBitmapPath;
        if (imageArray != null && imageArray.length() > 0) {
            displayImag = imageArray.optJSONObject(0).optString("src");
        }


        editPicAndTextDialog = new EditPicAndTextDialog(this);
        editPicAndTextDialog.setImage(imageArray, displayImag,webBitmapPath)
                .setContent(webContent).setLeftText("重选").setRightText("完成").setLeftBtnClickeventListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        }).setRightBtnClickeventListener(new EditPicAndTextDialog.ComfirmClickListener() {

            @Override
            public void onClick(EditText editText, String imagePath, int w, int h) {
                // Review mode adds the chosen image, its size, the page URL, the edited title and
                // the extras to the launch intent, and returns it as RESULT_LINK.
                if (startTag == RequestCodeUtils.REQUEST_REVIEW_LINK) {
                    intent.putExtra("image_url", imagePath);
                    intent.putExtra("w", w);
                    intent.putExtra("h", h);
                    intent.putExtra("page_url", mWebView.getUrl());
                    intent.putExtra("web_page_title", editText.getText().toString());
                    intent.putExtra("extra_contents", extraContents);
                    intent.putExtra("videoAutoClick", videoAutoClick);

                    setResult(RequestCodeUtils.RESULT_LINK, intent);

                    finish();
                } else {
                    // Otherwise opens SendContentActivity for a result. Its RESULT_NORMAL also
                    // closes this screen through onActivityResult.
                    intent = new Intent();
                    intent.setClass(LinkWebViewActivity.this, SendContentActivity.class);
                    intent.putExtra("page_url", mWebView.getUrl());
                    intent.putExtra("topic", topic);
                    intent.putExtra("magazine_info", magazine);
                    intent.putExtra("group_id", gid);
                    intent.putExtra("web_page_title", editText.getText().toString());
                    //选中了图片时用选中的图片，否则用网页截图
                    if (!TextUtils.isEmpty(imagePath)) {
                        intent.putExtra("local_web_image_url", imagePath);
                        intent.putExtra("image_url", "");
                    } else {
                        intent.putExtra("image_url", webBitmapPath);
                        intent.putExtra("local_web_image_url", "");
                    }
                    intent.putExtra("w", w);
                    intent.putExtra("h", h);
                    intent.putExtra("extra_contents", extraContents);
                    intent.putExtra("videoAutoClick", videoAutoClick);

                    intent.putExtra("start_activity_tag", RequestCodeUtils.START_FROM_WEB);
                    startActivityForResult(intent, RequestCodeUtils.REQUEST_NORMAL);

                }

            }

        })
                .show();

        return editPicAndTextDialog;
    }

    @Override
    public void success(NewFriendFeedInfo info, ShareDialog.Opera opera) {
        // Share dialog callback: share_2_dada starts the same capture as the confirm button.
        if(opera == ShareDialog.Opera.share_2_dada) {
            onClick( findViewById(R.id.confirm_btn));
        }
    }
}
