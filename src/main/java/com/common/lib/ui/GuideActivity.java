/*
 * Shows the update guide screen: a background image loaded from the user info's guide URL, a
 * button that opens the download URL, and a close icon. Closing works only when the user info's
 * forceUpdate is "0". The screen then finishes and runs the close action read from the server URL
 * config. For actions 1, 2 and 3 that action clears the update-open flag that open() set and hands
 * off to AccountHelper.closeGame, AccountStages.accountTwo or AccountStages.accountThree. A first
 * back press is swallowed.
 */
package com.common.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.lib.model.ServerConfig;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.LinkOpener;
import com.common.lib.util.ImageLoader;
import com.common.lib.util.ResourceUtils;
import com.common.lib.config.PromptFlags;
import com.common.lib.config.AccountStages;
import com.common.lib.bean.DataStore;
import com.common.lib.base.BaseActivity;
import com.common.lib.base.BaseCommonApi;

public class GuideActivity extends BaseActivity {
    private Context context = this;
    private ImageView backgroundImage;
    private Button guideButton;
    private ImageView closeImage;
    /**
     * Stays 0 when no URL config exists, and 0 matches no branch in handleAction, so closing then
     * only finishes the screen.
     */
    private int actionType;

    public GuideActivity() {
        new BaseCommonApi();
    }

    /**
     * Each known action clears the update-open flag before handing off, using the current user's
     * uid and token. Any value other than 1, 2 or 3 leaves the flag true.
     */
    private void handleAction(int type) {
        if (type == 1) {
            PromptFlags.getInstance().setUpdateOpen(false);
            AccountHelper.closeGame((Activity) context, DataStore.getInstance().getUserInfo().getUid(), DataStore.getInstance().getUserInfo().getToken());

        } else if (type == 2) {
            PromptFlags.getInstance().setUpdateOpen(false);
            AccountStages.accountTwo((Activity) context, DataStore.getInstance().getUserInfo().getToken());

        } else if (type == 3) {
            PromptFlags.getInstance().setUpdateOpen(false);
            AccountStages.accountThree((Activity) context, DataStore.getInstance().getUserInfo().getToken());
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes screens above an existing instance, and the result arrives
     * under request code 1002. The flag is set only when the activity is non-null.
     */
    public static void open(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, GuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivityForResult(intent, 1002);
            PromptFlags.getInstance().setUpdateOpen(true);

        }
    }

    @SuppressWarnings("all")
    @Override
    protected void findViewById() {
        backgroundImage = (ImageView) findViewById("guide_background");
        guideButton = (Button) findViewById("guide_btn");
        closeImage = (ImageView) findViewById("guide_closeimage");
        // The image is requested only for a non-empty URL; otherwise the layout's own background
        // stays.
        if (!TextUtils.isEmpty(DataStore.getInstance().getUserInfo().getGuideImageUrl())) {
            ImageLoader.load((Activity) context, DataStore.getInstance().getUserInfo().getGuideImageUrl(), backgroundImage);
        }
    }

    @Override
    protected void immpGetExtraParams() {
        ServerConfig.UrlConfig urlConfig = DataStore.getInstance().getUrlData();
        if (urlConfig != null) {
            // Assumes getGuideConfig() is non-null whenever the URL config exists.
            actionType = urlConfig.getGuideConfig().getCloseAction();
        }
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_guide");
    }

    @Override
    protected void immpProcessLogic() {

    }

    @Override
    protected void immpSetListener() {
        closeImage.setOnClickListener(this);
        guideButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getId(context, "guide_closeimage")) {
            Log.e("GuideActivity", "onClick:  --- > " + DataStore.getInstance().getUserInfo().getForceUpdate());
            // "0".equals is null-safe, so a null or any other forceUpdate value shows the download
            // toast and keeps the screen open.
            if ("0".equals(DataStore.getInstance().getUserInfo().getForceUpdate())) {
                finish();
                // finish() does not stop this method, so the action still runs with this activity
                // as its context.
                handleAction(actionType);
            } else {
                Toast.makeText(context, ResourceUtils.getString(context, "Please_download_the_latest_version"), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == ResourceUtils.getId(context, "guide_btn")) {
            LinkOpener.openUrl((Activity) context, DataStore.getInstance().getUserInfo().getDownloadUrl());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed; held-key repeats with a count above zero fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
