/*
 * Base FragmentActivity that, in onCreate, hides the title bar, goes fullscreen, registers with
 * SessionManager and with a broadcast receiver, applies the stored app language, and then runs the
 * subclass setup hooks in a fixed order. When a broadcast's "msg" extra asks for a language
 * refresh, the receiver applies the locale again and recreates the activity so its layouts inflate
 * again. onDestroy undoes both registrations. Overloads of findViewById and setContentView accept
 * resource names, which ResourceUtils resolves using mContext.
 */
package com.common.lib.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.common.lib.util.LanguageProvider;
import com.common.lib.util.LanguageUtils;
import com.common.lib.util.ResourceUtils;
import com.common.lib.util.SessionManager;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "GameBaseActivity";
	/**
	 * Set to this in onCreate. The name-based overloads hand it to ResourceUtils, so they must not
	 * run before onCreate.
	 */
	protected Activity mContext;

	protected abstract void immpGetExtraParams();

	protected abstract void immpLoadViewLayout();

	protected abstract void findViewById();

	protected abstract void immpSetListener();

	protected abstract void immpProcessLogic();

	/**
	 * findViewById() must come after immpLoadViewLayout, because framework lookups search the
	 * content view that hook is expected to set.
	 */
	private void initView() {
		immpGetExtraParams();
		immpLoadViewLayout();
		findViewById();
		immpSetListener();
		immpProcessLogic();
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
	
	public View findViewById(String idString) {
		return super.findViewById(ResourceUtils.getId(mContext, idString));

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int mOrientation = getResources().getConfiguration().orientation;
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Other values of "msg" are ignored. recreate() runs onCreate again, which applies the stored
	 * language and re-inflates the layout.
	 */
	BroadcastReceiver myBroadcastReceive = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String event = intent.getStringExtra("msg");
			if ("EVENT_REFRESH_LANGUAGE".equals(event)) {
				//本次更换切换语言的内容
				changeAppLanguage();
				//通过重新onCreate来刷新布局,从而起到动态刷新的效果
				BaseActivity.this.recreate();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and before the layout hook in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;

		LanguageProvider.init(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SessionManager.getInstance().register(this);
		IntentFilter intentFilter = new IntentFilter();
		//绑定广播中的action标签要和发送方的action标签一致
		intentFilter.addAction("com.example.action");
		registerReceiver(myBroadcastReceive, intentFilter);

		changeAppLanguage();
		initView();
	}
	
	/**
	 * Maps the stored code to a Locale: zh_CN gives zh-CN, zh_TW gives zh-TW, and en or en_US give
	 * plain en, since Locale.ENGLISH has an empty country. Any other non-empty code leaves
	 * myLocale null, and that null is assigned to conf.locale.
	 */
	public void changeAppLanguage() {
		/**
		 * 目的是拿到资源管理器，调用其updateConfiguration（）方法
		 */
		String langeuageString = LanguageUtils.getLanguage(this);
		Log.e(TAG, "changeAppLanguage: sta  ---  >  "  + langeuageString );
		// A null or empty code returns early and keeps the current configuration.
		if (langeuageString == null || "".equals(langeuageString)) {
			return;
		}

		// 本地语言设置
		Locale myLocale = null;
		if (langeuageString.equals("zh_CN")) {//简体中文
			myLocale = new Locale("zh", Locale.SIMPLIFIED_CHINESE.getCountry());
		} else if (langeuageString.equals("zh_TW")) {//繁体中文
			Log.e(TAG, "changeAppLanguage: 繁体中文");
			myLocale = new Locale("zh", Locale.TRADITIONAL_CHINESE
					.getCountry());
		} else if (langeuageString.equals("en") || langeuageString.equals("en_US")) {//英语
			myLocale = new Locale("en", Locale.ENGLISH.getCountry());
		}
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Log.e(TAG, "changeAppLanguage: dm   --- > " + dm);
		Configuration conf = res.getConfiguration();
		Log.e(TAG, "changeAppLanguage: conf   --- >" + conf);
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceive);
		SessionManager.getInstance().unregister(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public void setContentView(String layoutResString) {
		super.setContentView(ResourceUtils.getLayout(mContext, layoutResString));
	}
}
