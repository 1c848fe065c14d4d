package com.common.lib.web;

/**
 * 网页支付页面，地址在 extra "url"；与 WebActivity 是同一个网页页面。
 */
public class WebPayActivity extends WebActivity {
}
