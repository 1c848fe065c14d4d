/*
 * Singleton gift icon laid over an activity's content view. showFloat first removes any icon it
 * added before, then inflates sdk_gift_float, adds it, and counts the showing in the "giftcode"
 * preference. hideFloat removes the icon.
 */
package com.common.lib.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;

/**
 * 礼包悬浮图标：显示在游戏页面上，每显示一次 giftcode 加一。
 */
public class FloatWidget {

    private View giftView;

    private FloatWidget() {
    }

    public static FloatWidget getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final FloatWidget INSTANCE = new FloatWidget();
    }

    public void showFloat(Activity activity) {
        // Removing first keeps at most one icon from this class on screen.
        hideFloat(activity);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        giftView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayout(activity, "sdk_gift_float"), content, false);
        content.addView(giftView);
        // The Integer default makes PrefsUtils return an Integer. With nothing stored the count is
        // 0, so the first showing stores 1 and the fourth stores 4.
        int count = (int) PrefsUtils.get(activity, "giftcode", 0);
        PrefsUtils.put(activity, "giftcode", count + 1);
    }

    public void hideFloat(Activity activity) {
        if (giftView != null) {
            // The container is looked up in the activity passed here, so it should be the same one
            // passed to showFloat.
            FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            content.removeView(giftView);
            giftView = null;
        }
    }
}
