/*
 * In-app browser that opens the url extra, lets the user browse or type addresses, and hands the
 * current page back as the result. The WebViewClient records each page start in mCurrentUrl and
 * the address field, the chrome client grows a progress bar, and either the header right button or
 * the done button returns explain and explain_url with RESULT_OK. Page scripts can call a
 * JavaScript bridge whose jumpTo routes to an app url only while the WebView still shows the
 * starting url's origin.
 */
package com.brireno.juyouqu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.juyouqu.app.QuizUpRouter;
import com.brireno.log.Logger;
import com.brireno.net.Response;
import com.brireno.util.AppConfigs;

public class ReferenceActivity extends QuizUpBaseActivity<Void> implements View.OnClickListener {
	private final Logger LOG = Logger.getLogger(ReferenceActivity.class);
	
	TextView cancelBtn;
	ImageView backBtn;
	ImageView nextBtn;
	TextView doneBtn;
	EditText urlEdit;
	View mProgress;
	
	public static final int REQUEST_REFER = 100;
	private WebView mWebView;
	private Handler mHandler = new Handler();
	private String url = null;
	private String title = "";
	private String explainStr = "";
	/**
	 * Url of the most recently started page; this, not the original extra, is what the caller
	 * receives as explain_url.
	 */
	private String mCurrentUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reference);
		getSupportActionBar().hide();
		
		cancelBtn = (TextView) findViewById(R.id.refer_web_cancel);
		nextBtn = (ImageView) findViewById(R.id.refer_web_next);
		backBtn = (ImageView) findViewById(R.id.refer_web_back);
		doneBtn = (TextView) findViewById(R.id.refer_web_done);
		urlEdit = (EditText) findViewById(R.id.refer_url_et);
		mProgress = findViewById(R.id.progress);
		
		cancelBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		explainStr = getIntent().getStringExtra("explain");
		if (TextUtils.isEmpty(url)) {
			finish();
		}

		if (!TextUtils.isEmpty(explainStr)) {
		}

		mWebView = (WebView) findViewById(R.id.webview_webview);
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String originalUserAgent = webSettings.getUserAgentString();
        // Appends the app version to the default user agent string, keeping the original text in
        // front.
        webSettings.setUserAgentString(originalUserAgent + ";dada " + AppConfigs.appVersion);
        // Exposes JsInterfaceAction to page scripts under the name dada; its methods run on a
        // WebView background thread, so each posts its work to mHandler on the main thread.
        mWebView.addJavascriptInterface(new JsInterfaceAction(), "dada");
		mWebView.loadUrl(url);
		mWebView.requestFocus();
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recorded at page start, so the address field and the returned url change as soon
				// as a navigation begins, before the page finishes loading.
				urlEdit.setText(url);
				mCurrentUrl = url;
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;
				// Width is split into 100 integer steps: on a 1080 px screen each step is 10 px,
				// so 45 percent draws a 450 px bar; the bar hides at 100.
				int progressUnit = width / 100;
				ViewGroup.LayoutParams lp = mProgress.getLayoutParams();
				lp.width = progressUnit * newProgress;
				mProgress.setLayoutParams(lp);
				if (newProgress == 100) {
					mProgress.setVisibility(View.GONE);
				} else {
					mProgress.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		setTitle(title);
		setHeaderBarLeftButtonText(getResources().getString(R.string.back));
		
		setHeaderBarLeftButtonImage(R.drawable.btn_headerbar_back);
		setHeaderBarRightButtonText("使用");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled;
		// Enter in the address field is consumed on both down and up so the field never receives
		// it; the page loads once, on the up event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && urlEdit.hasFocus()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if (im.isActive()){
					im.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
				}
				String url_text = urlEdit.getText().toString();
				if (!url_text.startsWith("http://") && !url_text.startsWith("https://")) {
					url_text = "http://" + url_text;
				}
				mWebView.loadUrl(url_text);
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	void updateToolBar() {
		if (mWebView.canGoBack()) {
			backBtn.setVisibility(View.VISIBLE);
		} else {
			backBtn.setVisibility(View.GONE);
		}
		if (mWebView.canGoForward()) {
			nextBtn.setVisibility(View.VISIBLE);
		} else {
			nextBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onHeaderBarRightButtonClick(View v) {
		// Reuses the launch intent as the result data, so the caller also gets back every extra it
		// passed in, with explain and explain_url added.
		Intent i = this.getIntent();
		i.putExtra("explain", explainStr);
		i.putExtra("explain_url", mCurrentUrl);
		setResult(RESULT_OK, i);
		finish();
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResponseSucceed(Response<Void> result) {
		
	}
	
	public class JsInterfaceAction{
		@JavascriptInterface
		public void clickOnAndroid() {
			// Posted to the main thread because WebView calls must not be made from the bridge
			// thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:wave()");
				}
			});
		}
		
		@JavascriptInterface
		public void jumpTo(final String dadaUrl) {
			LOG.d("jumpTo:"+dadaUrl);
			// Empty targets are ignored before anything is posted.
			if (TextUtils.isEmpty(dadaUrl)) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String current = mWebView.getUrl();
					// Routing happens only while the page shown shares scheme and host with the
					// url the activity was opened with; otherwise the call does nothing.
					if (current == null || !isSameOrigin(current, url)) {
						return;
					}
					QuizUpRouter.getInstance().routeTo(ReferenceActivity.this, dadaUrl);
				}
			});
		}
	}

	/**
	 * Compares scheme and host only, so ports and paths are ignored; two urls without a host
	 * compare equal when their schemes match.
	 */
	private static boolean isSameOrigin(String a, String b) {
		Uri ua = Uri.parse(a);
		Uri ub = Uri.parse(b);
		return TextUtils.equals(ua.getScheme(), ub.getScheme())
				&& TextUtils.equals(ua.getHost(), ub.getHost());
	}

	@Override
	public void onClick(View v) {
		// Back and forward are guarded by canGoBack and canGoForward, so taps with no history do
		// nothing.
		if (v.equals(backBtn)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if (v.equals(nextBtn)) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		} else if (v.equals(cancelBtn)) {
			// Cancel stops loading and closes without calling setResult.
			mWebView.stopLoading();
			finish();
		} else if (v.equals(doneBtn)) {
			// Done returns the same result as the header right button.
			Intent i = this.getIntent();
			i.putExtra("explain", explainStr);
			i.putExtra("explain_url", mCurrentUrl);
			setResult(RESULT_OK, i);
			finish();
		}
	}
}
