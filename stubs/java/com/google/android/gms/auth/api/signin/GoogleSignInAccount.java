// Stand-in for Google Sign-In's GoogleSignInAccount: the account the user picked; not the real library.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    /** Not a signed token: it only names the account. */
    public String getIdToken() {
        return "google-id-token:" + id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        if (displayName == null) {
            return null;
        }
        // Here the given name is the first word of the display name; the real getGivenName returns
        // the profile's given name.
        return displayName.trim().split("\\s+")[0];
    }
}
