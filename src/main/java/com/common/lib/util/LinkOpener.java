/*
 * Opens a URL with whatever installed app handles ACTION_VIEW for it, and does nothing for a null
 * or empty string.
 */
package com.common.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class LinkOpener {

    // Opens the url in the browser / store; an empty url is ignored
    public static void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
