// Stand-in for the Play Install Referrer client: answers a settable referrer string with timestamps taken at first connection; not the real library.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;

        private InstallReferrerResponse() {
        }
    }

    private static volatile String referrer = "utm_source=google-play&utm_medium=organic";
    private static long firstConnectSeconds;
    private volatile boolean connected;

    /** Sets the referrer string the store reports for this install. */
    public static void setReferrer(String value) {
        referrer = value;
    }

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        synchronized (InstallReferrerClient.class) {
            if (firstConnectSeconds == 0) {
                firstConnectSeconds = System.currentTimeMillis() / 1000;
            }
        }
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        long seconds;
        synchronized (InstallReferrerClient.class) {
            seconds = firstConnectSeconds;
        }
        // Click and install-begin times are both the first connection's second, so they are always
        // equal, unlike the store's values.
        return new ReferrerDetails(referrer, seconds, seconds);
    }
}
