// Stand-in for the Nirvana/Unity player activity: creates the channel agent named in the manifest and forwards lifecycle calls to it; not the real library.
package com.nirvana.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nirvana.android.ActivityManager;
import com.nirvana.channel.ChannelAgent;

public class NirvanaPlayerActivity extends Activity {
    private static final String AGENT_META = "nirvana.channel.agent";

    private ChannelAgent agent;

    public NirvanaPlayerActivity() {
    }

    public ChannelAgent getAgent() {
        return agent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.setActivity(this);
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String agentClass = info.metaData.getString(AGENT_META);
            agent = (ChannelAgent) Class.forName(agentClass).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new RuntimeException("cannot create the channel agent from meta-data " + AGENT_META, e);
        }
        agent.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        agent.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        agent.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        agent.onResume();
    }

    @Override
    protected void onPause() {
        agent.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        agent.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        agent.onDestroy();
        super.onDestroy();
        if (ActivityManager.getActivity() == this) {
            ActivityManager.setActivity(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        agent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        agent.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        agent.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        agent.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        agent.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        agent.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        agent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
