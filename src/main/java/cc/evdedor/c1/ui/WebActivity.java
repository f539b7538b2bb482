/*
 * Shows a web page inside this screen, with the address and an optional title passed in as intent
 * extras by startActivity. onCreate reads the extras, and initWebView runs only when an address is
 * present. initWebView configures the WebView and adds a client that hands non-http(s) links to
 * other apps. It also adds a chrome client that drives the progress bar, the toolbar title, a
 * full-screen video container and dialogs for JavaScript alerts, confirms and prompts. For bbs
 * pages, the login state and stored cookies are checked first: if either is missing, the login
 * screen opens; otherwise the cookies are copied into the WebView's cookie store before the page
 * loads.
 */
package cc.evdedor.c1.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;
import cc.evdedor.c1.user.ui.LoginActivity;
import cc.evdedor.c1.user.util.UserManager;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Cookie;

public class WebActivity extends BaseActivity {

    private static final String TAG = "WebActivity";

    /**
     * Intent extra key for the page address. An empty or missing value leaves the WebView
     * unconfigured, so nothing loads.
     */
    public static final String EXTRA_WEB_URL = "extra_web_url";

    /**
     * Intent extra key for a fixed toolbar title. When it is empty, onReceivedTitle shows the
     * page's own title instead.
     */
    public static final String EXTRA_TITLE = "extra_title";

    private WebView mWebView;

    private ProgressBar progressBar;

    /**
     * Container that holds the page's full-screen custom view while a video plays. It is hidden
     * the rest of the time.
     */
    private FrameLayout videoView;

    /**
     * Layout that the toolbar and WebView are added back into when full-screen video ends.
     */
    private LinearLayout flParent;

    /**
     * Looked up in initWebView, then removed and re-added around full-screen video. onCreate uses
     * a separate local variable with the same name.
     */
    private Toolbar toolbar;

    private String mUrl;

    private String mTitle;

    /**
     * Starts this screen. Either argument may be null: the extra then reads back as null, and
     * onCreate treats that the same as empty.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so that only the toolbar_title TextView shows a title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleView = findViewById(R.id.toolbar_title);
            titleView.setText(mTitle);
        }

        // Without an address, the WebView is never configured and mWebView stays null, which
        // onBackPressed checks for.
        if (!TextUtils.isEmpty(mUrl)) {
            initWebView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also steps back through page
        // history before closing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // mWebView is null when no address was given, so in that case back simply closes the
        // screen.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    private void initWebView() {
        mWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress);
        videoView = findViewById(R.id.videoView);
        flParent = findViewById(R.id.flParent);
        toolbar = findViewById(R.id.toolbar);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled so that script-driven pages and their local
        // storage work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        CookieManager.getInstance().setAcceptCookie(true);
        // MIXED_CONTENT_COMPATIBILITY_MODE lets an https page load some http resources, as a
        // browser would.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android 5.0及以上
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i(TAG, "shouldOverrideUrlLoading-url:" + url);
                try {
                    // Any scheme other than http or https, such as tel:, is sent to the system as
                    // a browsable VIEW intent. Clearing the component and selector stops the link
                    // from targeting one specific component.
                    if (! (url.startsWith("http:") || url.startsWith("https:")) ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // resolveActivity prevents a launch with no handler. If nothing handles
                        // the link, it is silently dropped, because true is still returned and the
                        // WebView does not load it either.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        return true;
                    }
                }catch (Exception e) {
                    Logger.e(TAG, "shouldOverrideUrlLoading-e:" + e.getMessage());
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // The full-screen view currently shown, or null when none is shown. onHideCustomView
            // does its work only while this is set.
            private View myView = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // The toolbar and WebView are detached so the video container gets the whole
                // screen. onHideCustomView adds them back.
                ViewGroup videoParentView = (ViewGroup) mWebView.getParent();
                videoParentView.removeView(toolbar);
                videoParentView.removeView(mWebView);
                videoView.addView(view);
                videoView.setVisibility(View.VISIBLE);
                myView = view;
                setFullScreen();
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // This guard turns a hide without a matching show into a no-op, so the toolbar and
                // WebView are never added twice.
                if (myView != null) {
                    videoView.removeAllViews();
                    videoView.setVisibility(View.GONE);
                    // Adding the toolbar first places it before the WebView in flParent's child
                    // order.
                    flParent.addView(toolbar);
                    flParent.addView(mWebView);
                    myView = null;
                    quitFullScreen();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title is used only when the caller passed no title.
                if (TextUtils.isEmpty(mTitle)) {
                    TextView titleView = findViewById(R.id.toolbar_title);
                    titleView.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows the bar with that value; for
                // example, 40 calls setProgress(40).
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 这个方法,是拦截 js 发送过来的 alert 信息
                Logger.i(TAG, "onJsAlert-url:" + url + ",message:" + message);
                // Returning true tells the WebView that the app handles the alert. The dialog
                // cannot be cancelled by touching outside it, so one of its buttons answers the
                // JsResult and lets the page's script continue.
                new QMUIDialog.MessageDialogBuilder(WebActivity.this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMessage(message)
                        .addAction(R.string.cancel, (dialog, index) -> {
                            dialog.dismiss();
                            result.cancel();
                        })
                        .addAction(R.string.confirm, (dialog, index) -> {
                            dialog.dismiss();
                            result.confirm();
                        })
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.i(TAG, "onJsConfirm-url:" + url + ",message:" + message);
                // Cancel makes the page's confirm() call return false, and Confirm makes it return
                // true.
                new QMUIDialog.MessageDialogBuilder(WebActivity.this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMessage(message)
                        .addAction(R.string.cancel, (dialog, index) -> {
                            dialog.dismiss();
                            result.cancel();
                        })
                        .addAction(R.string.confirm, (dialog, index) -> {
                            dialog.dismiss();
                            result.confirm();
                        })
                        .show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Logger.i(TAG, "onJsPrompt-url:" + url + ",message:" + message);
                // The prompt is shown as a plain message with a single Confirm button and no input
                // field. result.confirm() is called without any text.
                new QMUIDialog.MessageDialogBuilder(WebActivity.this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setMessage(message)
                        .addAction(R.string.confirm, (dialog, index) -> {
                            dialog.dismiss();
                            result.confirm();
                        })
                        .show();
                return true;
            }
        });


        // The URL's host must be the bbs host, or its path must start with "/open/bbs"; text in
        // the query or elsewhere does not count.
        Uri uri = Uri.parse(mUrl);
        String path = uri.getPath();
        if ("bbs.evdedor.tech".equals(uri.getHost()) || (path != null && path.startsWith("/open/bbs"))) {
            // Login state is checked before any cookie work. If it fails, the login screen opens
            // and this screen closes without loading anything.
            if (!UserManager.getInstance(this).isRequestBbs()) {
                Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            // Cookies stored by the app's own network layer for the bbs host are copied into the
            // WebView's cookie store, so the page sees the same session.
            cc.evdedor.c1.net.CookieManager.getInstance(this).getCookie(this, "bbs.evdedor.tech")
                    .map(cookieList -> {
                        if (!ContainerUtil.isEmpty(cookieList)) {
                            CookieSyncManager.createInstance(this);
                            android.webkit.CookieManager cm = android.webkit.CookieManager.getInstance();
                            // Existing WebView cookies are cleared first so that only the stored
                            // session cookies remain. Each cookie string is then set against mUrl.
                            cm.removeAllCookie();
                            cm.setAcceptCookie(true);
                            for (Cookie cookie : cookieList) {
                                Logger.i(TAG, "cookie:" + cookie.toString());
                                cm.setCookie(mUrl, cookie.toString());
                            }
                            // flush writes the cookies to storage, and CookieSyncManager.sync is
                            // called as well, so both cookie APIs are covered.
                            cm.flush();
                            CookieSyncManager.getInstance().sync();
                        }
                        else {
                            Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // mUrl is emitted as the result, so the subscriber loads it after the
                        // cookie step.
                        return mUrl;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> {
                        Logger.i(TAG, "initWebView-onNext.");
                        mWebView.loadUrl(url);
                    }, e -> {
                        // Errors are only logged, which leaves the page blank.
                        Logger.i(TAG, "initWebView-onError:" + e.getMessage());
                    });
        }
        else {
            // Any other address loads immediately, without cookie handling.
            mWebView.loadUrl(mUrl);
        }


    }

    // 隐藏状态栏并设置横屏
    private void setFullScreen() {
        Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the video draw under the system bars, and FLAG_FULLSCREEN
        // hides the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A new orientation is requested only when the current one is not already landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Undoes setFullScreen by clearing both flags and requesting portrait. The screen therefore
     * ends in portrait even if it was in another orientation before the video started.
     */
    private void quitFullScreen() {
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
