/*
 * Fetches an image over HTTP on a new background thread for each call and, when it decodes, sets
 * it on the view from the UI thread; errors are only logged.
 */
package com.common.lib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    // Downloads the image in the background and shows it; failures leave the view as it is
    public static void load(final Activity activity, final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each wait at most 15 seconds.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, which leaves the
                        // view unchanged.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap != null) {
                        // Views must be updated on the main thread, hence the hop through the
                        // activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.print("ImageLoader", url + " " + e.getMessage());
                } finally {
                    if (conn != null) {
                        // Runs whether or not the download succeeded.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
