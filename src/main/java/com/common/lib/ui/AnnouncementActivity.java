/*
 * Shows the announcement page in a WebView with a close button. findViewById builds the page URL
 * from DataStore's notice URL plus the stored token, the UI language, the package name and the
 * open time. It then loads that URL with JavaScript and DOM storage on. Tapping the close image or
 * its surrounding layout finishes the activity, and so does a call to sdkBack.
 */
package com.common.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.lib.util.LanguageProvider;
import com.common.lib.util.LanguageUtils;
import com.common.lib.util.LogUtil;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;
import com.common.lib.bean.DataStore;
import com.common.lib.base.BaseActivity;

public class AnnouncementActivity extends BaseActivity {

    private Context context;
    private WebView webView;
    private ImageView closeImage;
    private String url;
    private RelativeLayout closeLayout;
    private String token;
    private long loadTime;
    private String packageName;
    private String language;

    {
        // The instance initializer runs before any lifecycle method, so context is set before
        // findViewById uses it.
        context = this;
        // An initial value only. findViewById always replaces it before anything is loaded.
        url = "http://test.announcement.example/notice?token=YOUR_TOKEN_HERE&language=en_US";
    }

    private void configureWebView(WebView webView, String url) {
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the script that onPageFinished injects.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(true);//禁止加载网络图片
        webView.getSettings().setBlockNetworkImage(false);//允许加载网络图片
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//js是否可以弹出窗口
        webView.getSettings().setSupportZoom(true);//是否支持缩放
        webView.getSettings().setBuiltInZoomControls(false);//缩放漫游
        webView.getSettings().setUseWideViewPort(true);//是否使用宽视窗口
        webView.getSettings().setLoadWithOverviewMode(true);//是否正常缩放
        webView.getSettings().setAppCacheEnabled(true);//是否启动
        webView.getSettings().setDomStorageEnabled(true);//是否启用
        if (Build.VERSION.SDK_INT >= 21) {
            // This mode exists from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Registered as "local_obj", which is the name the injected script calls.
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // After each page finishes, this script passes the page's html innerHTML, wrapped
                // in head tags, to JsBridge.showSource.
                webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(webView, url);

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView instead of being handed to another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @SuppressWarnings("all")
    @Override
    protected void findViewById() {
        closeImage = (ImageView) findViewById("announcemt_clone");
        webView = (WebView) findViewById("announcemt_webview");
        closeLayout = (RelativeLayout) findViewById("announcemt_clone_rl");
        // Defaults to "", so the URL then carries an empty token= value.
        token = (String) PrefsUtils.get(context, "token", "");
        // A millisecond timestamp, so the time parameter differs on every open.
        loadTime = System.currentTimeMillis();
        packageName = DataStore.getInstance().getContext().getPackageName();
        language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());

        // An empty language falls back to LanguageProvider's default.
        if (TextUtils.isEmpty(language) == true) {
            language = LanguageProvider.getDefaultLanguage();
        } else {
            language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());
            // Only the exact value "en" is widened. For example, "en" becomes "en_US", while "zh"
            // is sent as is.
            if (language.equals("en")) {
                language = "en_US";
            }
            LogUtil.debug("AnnouncementActivity", "post:language " + language);
        }


        // Gives, for example, <noticeUrl>?token=abc&language=en_US&app_id=<package>&time=<ms>. The
        // values are appended as they are, without encoding.
        url = DataStore.getInstance().getUrlData().getNoticeUrl() + "?token=" + token + "&language="
                + language + "&app_id=" + packageName + "&time=" + loadTime;
        LogUtil.debug("AnnouncementActivity", "findViewById: 公告 URL ----  >    " + DataStore.getInstance().getUrlData().getNoticeUrl());
        configureWebView(webView, url);
    }

    @Override
    protected void immpGetExtraParams() {

    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_announcement");
    }

    @Override
    protected void immpProcessLogic() {

    }

    @Override
    protected void immpSetListener() {
        // Both views share this activity as their click listener, and onClick tells them apart by
        // id.
        closeImage.setOnClickListener(this);
        closeLayout.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by resource name, and either view closes the page.
        if (view.getId() == ResourceUtils.getId(context, "announcemt_clone") || view.getId() == ResourceUtils.getId(context, "announcemt_clone_rl")) {
            finish();
        }
    }


    @JavascriptInterface
    public void sdkBack(String result) {
        LogUtil.debug("sdkBack--->", "sdkBack");
        // Ends the activity the same way the close buttons do.
        finish();

    }

    final class JsBridge {
        @SuppressWarnings("all")
        @JavascriptInterface
        public void showSource(String html) {
        }
    }
}
