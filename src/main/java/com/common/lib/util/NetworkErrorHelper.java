/*
 * Shows the app's "network_error" string, looked up by name at call time, as a short toast.
 */
package com.common.lib.util;

import android.content.Context;
import android.widget.Toast;

public class NetworkErrorHelper {

    public static void showNetworkError(Context context) {
        Toast.makeText(context, ResourceUtils.getString(context, "network_error"), Toast.LENGTH_SHORT).show();
    }
}
