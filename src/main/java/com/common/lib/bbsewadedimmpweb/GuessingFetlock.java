package com.common.lib.bbsewadedimmpweb;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.lib.base.BaseActivity;
import com.common.lib.util.ResourceUtils;

/**
 * 网页支付页面，地址在 extra "url"。
 */
public class GuessingFetlock extends BaseActivity {

    private WebView webView;
    private View closeView;
    private String url;

    @Override
    protected void immpGetExtraParams() {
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
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getId(mContext, "web_close")) {
            finish();
        }
    }
}
