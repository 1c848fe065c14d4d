/*
 * Shows a discount pop-up built from three image URLs and a target link passed to the constructor.
 * The images are loaded with ImageLoader into the views found by name. A click on the close image
 * only dismisses the dialog. Any other click opens the link first and then dismisses.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.base.BaseDialog;
import com.common.lib.util.ImageLoader;
import com.common.lib.util.LinkOpener;
import com.common.lib.util.ResourceUtils;

/**
 * 折扣弹框：点背景图或图标打开活动链接，点关闭图标关闭。
 */
public class DiscountDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private String bgImg;
    private String lIcon;
    private String closeIcon;
    private String goAwayUrl;
    private ImageView bgImage;
    private ImageView iconImage;
    private ImageView closeImage;

    /**
     * The constructor only stores its arguments. dialogimmpinitview loads the images into the
     * views that findViewById sets, so that lookup must come first.
     */
    public DiscountDialog(Activity activity, String bgImg, String lIcon, String closeIcon, String goAwayUrl) {
        super(activity);
        this.activity = activity;
        this.bgImg = bgImg;
        this.lIcon = lIcon;
        this.closeIcon = closeIcon;
        this.goAwayUrl = goAwayUrl;
    }

    @Override
    protected void immpGetExtraParams() {
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_discount_dialog");
    }

    @Override
    protected void findViewById() {
        bgImage = (ImageView) findViewById("discount_bg");
        iconImage = (ImageView) findViewById("discount_icon");
        closeImage = (ImageView) findViewById("discount_close");
    }

    @Override
    protected void dialogimmpSetListener() {
        bgImage.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    protected void dialogimmpinitview() {
        ImageLoader.load(activity, bgImg, bgImage);
        ImageLoader.load(activity, lIcon, iconImage);
        ImageLoader.load(activity, closeIcon, closeImage);
    }

    @Override
    public void onClick(View view) {
        // Any click that is not on the close image, meaning the background or the icon, takes the
        // else branch and opens goAwayUrl.
        if (view.getId() == ResourceUtils.getId(activity, "discount_close")) {
            dismiss();
        } else {
            LinkOpener.openUrl(activity, goAwayUrl);
            dismiss();
        }
    }
}
