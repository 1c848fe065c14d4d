/*
 * Full-screen WebView page. Builder puts the URL into the "url" extra and starts the activity, and
 * immpGetExtraParams reads it back. immpProcessLogic loads the URL with JavaScript enabled. The
 * close view finishes the activity.
 */
package com.common.lib.web;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.lib.base.BaseActivity;
import com.common.lib.util.ResourceUtils;

/**
 * 网页页面（如服务协议），由 Builder 打开，地址在 extra "url"。
 */
public class WebActivity extends BaseActivity {

    private WebView webView;
    private View closeView;
    private String url;

    @Override
    protected void immpGetExtraParams() {
        // Null when the activity is started without the extra.
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_web");
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById("web_view");
        closeView = findViewById("web_close");
    }

    @Override
    protected void immpSetListener() {
        closeView.setOnClickListener(this);
    }

    @Override
    protected void immpProcessLogic() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // mContext comes from BaseActivity; the id is resolved by the same name the layout uses.
        if (view.getId() == ResourceUtils.getId(mContext, "web_close")) {
            finish();
        }
    }

    public static class Builder {
        private Context context;
        private String url;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * setContext must be called before start. The intent adds no task flags, so the page opens
         * in the caller's task.
         */
        public void start() {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }
}
