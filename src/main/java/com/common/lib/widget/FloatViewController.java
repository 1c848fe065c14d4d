/*
 * Singleton floating button over an activity's content view. show inflates the button and its menu
 * once and wires three clicks: the button toggles the menu, the account item hides the menu and
 * calls the listener DataStore holds, and the notice item hides the menu and opens
 * AnnouncementActivity. hide removes the view so a later show can add it again, possibly to
 * another activity. destroy also drops the stored activity.
 */
package com.common.lib.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.lib.ui.AnnouncementActivity;
import com.common.lib.bean.DataStore;
import com.common.lib.util.ResourceUtils;

/**
 * 悬浮按钮：点击展开菜单（切换账号、公告）。
 */
public class FloatViewController {

    private Activity activity;
    private View floatView;
    private View menuView;

    private FloatViewController() {
    }

    public static FloatViewController getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final FloatViewController INSTANCE = new FloatViewController();
    }

    public void show(Activity activity) {
        // While a button is shown, show does nothing, even for another activity; call hide first
        // to move the button.
        if (floatView != null) {
            return;
        }
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Inflating against content gives FrameLayout layout params, but the view is not attached
        // until the listeners are wired at the end.
        floatView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayout(activity, "sdk_float_view"), content, false);
        menuView = floatView.findViewById(ResourceUtils.getId(activity, "float_menu"));
        floatView.findViewById(ResourceUtils.getId(activity, "float_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between VISIBLE and GONE; GONE is used instead of INVISIBLE so the
                // hidden menu takes no space.
                menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        floatView.findViewById(ResourceUtils.getId(activity, "float_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuView.setVisibility(View.GONE);
                // The listener is fetched from DataStore at tap time, so a listener set after show
                // is still used.
                DataStore.getInstance().getFloatAccountChangeListener().onsuccess();
            }
        });
        floatView.findViewById(ResourceUtils.getId(activity, "float_notice")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuView.setVisibility(View.GONE);
                // Uses the activity stored by show, which is the one hosting the button.
                FloatViewController.this.activity.startActivity(new Intent(FloatViewController.this.activity, AnnouncementActivity.class));
            }
        });
        content.addView(floatView);
    }

    public void hide() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            // Clearing the views lets the next show build a fresh button, and makes a second hide
            // a no-op.
            floatView = null;
            menuView = null;
        }
    }

    public void destroy() {
        hide();
        // Drops the activity reference so the singleton no longer keeps it alive.
        activity = null;
    }
}
