/*
 * Shows a prompt that either sends the user to the app's store page to rate it or closes. show()
 * starts the screen and sets the comment-open flag in PromptFlags, immpProcessLogic sets it again,
 * and onDestroy clears it, so the flag stays true for the screen's whole lifetime.
 */
package com.common.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.common.lib.base.BaseActivity;
import com.common.lib.config.PromptFlags;
import com.common.lib.util.LinkOpener;
import com.common.lib.util.ResourceUtils;

/**
 * 评价提示：去商店评分或稍后再说。
 */
public class CommentActivity extends BaseActivity {

    private View rateButton;
    private View laterButton;

    /**
     * A null activity is ignored, and then the flag is not set either.
     */
    public static void show(Activity context) {
        if (context != null) {
            context.startActivity(new Intent(context, CommentActivity.class));
            PromptFlags.getInstance().setCommentOpen(true);
        }
    }

    @Override
    protected void immpGetExtraParams() {
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_comment");
    }

    @Override
    protected void findViewById() {
        rateButton = findViewById("acc_comment_rate");
        laterButton = findViewById("acc_comment_later");
    }

    @Override
    protected void immpSetListener() {
        rateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    @Override
    protected void immpProcessLogic() {
        PromptFlags.getInstance().setCommentOpen(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getId(mContext, "acc_comment_rate")) {
            LinkOpener.openUrl(mContext, "market://details?id=" + getPackageName());
            finish();
        } else if (view.getId() == ResourceUtils.getId(mContext, "acc_comment_later")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PromptFlags.getInstance().setCommentOpen(false);
    }
}
