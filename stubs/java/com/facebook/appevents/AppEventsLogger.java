// Stand-in for the Facebook SDK's AppEventsLogger: only the type is used; not the real library.
package com.facebook.appevents;

public class AppEventsLogger {
    private AppEventsLogger() {
    }
}
