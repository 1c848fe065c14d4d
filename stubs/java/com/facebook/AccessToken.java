// Stand-in for the Facebook SDK's AccessToken: the signed-in user's id and token; not the real library.
package com.facebook;

public class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final long expiresMillis;

    public AccessToken(String token, String userId, long expiresMillis) {
        this.token = token;
        this.userId = userId;
        this.expiresMillis = expiresMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Held in memory for this process only; the Facebook SDK also caches the token and
        // notifies listeners.
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresMillis;
    }
}
