// Stand-in for the Nirvana host's ChannelAgent: base class of the channel agent; its trigger events go to a list and a listener; not the real library.
package com.nirvana.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelAgent {
    /** Receives every event line the agent sends to the game side. */
    public interface Listener {
        void onEvent(String line);
    }

    public static volatile Listener listener;

    /** Event lines in order: "initialized true", "login <json>", "logout". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public ChannelAgent() {
    }

    // ---- calls from the game ----
    public void initialize() {
    }

    public void login(String extension) {
    }

    public void logout(String extension) {
    }

    public void pay(String extension, String orderID, String productID, double productPrice) {
    }

    public void onExit() {
    }

    public void reportCreateRole(String extension) {
    }

    public void reportLoginRole(String extension) {
    }

    public void reportLevelUp(String extension) {
    }

    public void reserveCallback(String extension) {
    }

    // ---- lifecycle, forwarded by NirvanaPlayerActivity ----
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- events to the game ----
    protected void triggerInitializedEvent(boolean success) {
        send("initialized " + success);
    }

    protected void triggerLoginEvent(String json) {
        send("login " + json);
    }

    protected void triggerLogoutEvent() {
        send("logout");
    }

    private void send(String line) {
        events.add(line);
        Listener l = listener;
        if (l != null) {
            l.onEvent(line);
        }
    }
}
