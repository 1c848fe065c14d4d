// Stand-in for the Facebook SDK's Profile: the signed-in user's name; not the real library.
package com.facebook;

public class Profile {
    private static volatile Profile current;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }
}
