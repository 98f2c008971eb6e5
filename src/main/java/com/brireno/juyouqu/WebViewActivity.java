/*
 * Shows one web page in a WebView inside the app's header-bar activity, reading everything it
 * needs once from the Intent extras in onCreate. onCreate sets up the views, the header buttons
 * and the two WebView clients, and only then loads the URL. The WebViewClient passes juyouqu:
 * links to QuizUpRouter, and the WebChromeClient drives the progress bar and fills in the title.
 * The right button builds a share from mShare and mUrl. Back first walks the page history, and
 * onDestroy stops and destroys the WebView.
 */
package com.brireno.juyouqu;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.juyouqu.data.BannerShare;
import com.brireno.juyouqu.data.LinkInfo;
import com.brireno.juyouqu.data.NewsInfo;
import com.brireno.juyouqu.dialog.ShareDialog;
import com.brireno.net.Response;
import com.brireno.util.AppConfigs;

/**
 * 通用网页页面：加载 extra "url"，标题取 extra "title" 或网页标题；
 * Banner 传入 shareFlag 为 1 且带 share 时，标题栏右侧显示分享。
 */
public class WebViewActivity extends QuizUpBaseActivity<Void> {

    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * Stays null unless shareFlag is 1 and a share extra exists. While it is null, the share
     * button is not shown and the right button does nothing.
     */
    private BannerShare mShare;
    private String mUrl;
    /**
     * True when the caller gave a non-empty title. That title then wins over the page's own title
     * in onReceivedTitle.
     */
    private boolean hasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_page);
        mWebView = (WebView) findViewById(R.id.web_view_page_webview);
        mProgress = (ProgressBar) findViewById(R.id.web_view_page_progress);

        mUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        hasTitle = !TextUtils.isEmpty(title);
        setTitle(title);
        setHeaderBarLeftButtonText(getString(R.string.back));
        setHeaderBarLeftButtonImage(R.drawable.btn_headerbar_back);
        // Any other flag value, or a missing flag (default 0), leaves mShare null even when a
        // share extra is present.
        if (getIntent().getIntExtra("shareFlag", 0) == 1) {
            mShare = (BannerShare) getIntent().getSerializableExtra("share");
        }
        if (mShare != null) {
            setHeaderBarRightButtonText("分享");
        } else {
            setHeaderBarRightButtonImage(-1);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The default agent string is kept, and ";juyouqu " followed by the app version is
        // appended to it.
        settings.setUserAgentString(settings.getUserAgentString() + ";juyouqu " + AppConfigs.appVersion);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 应用内链接交给路由，其余在本页打开
                if ("juyouqu".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    // Returning true stops the WebView from loading the link itself.
                    QuizUpRouter.getInstance().routeTo(WebViewActivity.this, url);
                    return true;
                }
                // Returning false lets the WebView load every other scheme, http and https
                // included, in this same page.
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // The bar hides only at exactly 100, so it stays visible while a page has not
                // finished loading.
                mProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // This runs for every new page title, so pages reached later also rename the
                // header unless a title extra was given.
                if (!hasTitle) {
                    setTitle(title);
                }
            }
        });
        // A missing or empty url extra leaves the WebView blank.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public boolean onHeaderBarRightButtonClick(View v) {
        if (mShare != null) {
            // Banner 分享数据按外链分享：标题、链接
            NewsInfo news = new NewsInfo();
            news.linkInfo = new LinkInfo();
            news.linkInfo.link = mUrl;
            // Falls back to the share content when the share title is null or empty.
            news.linkInfo.linkTitle = TextUtils.isEmpty(mShare.title) ? mShare.content : mShare.title;
            new ShareDialog().getNewsInfoDialog(this, news, ShareDialog.PAGE_HOME, null);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first, and the activity is left through the base
        // handler only when there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending load before destroy releases the WebView, so the view must not be used
        // after this.
        mWebView.stopLoading();
        mWebView.destroy();
    }

    @Override
    public void onResponseSucceed(Response<Void> result) {
    }
}
