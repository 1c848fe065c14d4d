/*
 * Base Dialog whose onCreate makes the window background transparent, drops the title and then
 * runs five subclass hooks in a fixed order. Like BaseActivity, it resolves views and layouts by
 * resource name through ResourceUtils, using the context given to the constructor.
 */
package com.common.lib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.common.lib.util.ResourceUtils;

public abstract class BaseDialog extends Dialog {

    private Context mContext;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    protected abstract void immpGetExtraParams();

    protected abstract void immpLoadViewLayout();

    protected abstract void findViewById();

    protected abstract void dialogimmpSetListener();

    protected abstract void dialogimmpinitview();

    /**
     * findViewById() runs after immpLoadViewLayout so that the lookups search the layout that hook
     * sets.
     */
    private void initView() {
        immpGetExtraParams();
        immpLoadViewLayout();
        findViewById();
        dialogimmpSetListener();
        dialogimmpinitview();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(String idString) {
        return super.findViewById(ResourceUtils.getId(mContext, idString));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title request comes before initView because requesting a feature after content is
        // set throws.
        super.onCreate(savedInstanceState);
        //dialog背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //去掉title
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //初始化view
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setContentView(String layoutString) {
        super.setContentView(ResourceUtils.getLayout(mContext, layoutString));
    }
}
