/*
 * Creates one AdManager and three report delegates when the activity is created, then forwards
 * onCreate, onStart, onResume, onPause and onStop to every delegate in list order. Only the ad
 * manager hears onDestroy. sInstance holds the most recently created activity, which is how other
 * code reaches the manager and the delegates.
 */
package com.norrivik.engine;

import android.app.Activity;
import android.os.Bundle;

import com.norrivik.engine.ads.AdManager;
import com.norrivik.engine.report.AdjustReportDelegate;
import com.norrivik.engine.report.FacebookReportDelegate;
import com.norrivik.engine.report.GoogleAnalyticsReportDelegate;
import com.norrivik.engine.report.iReportDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>The engine's activity</h1>
 * Creates the ad manager and the report delegates, and hands its lifecycle on to them.
 */
public class EngineActivity extends Activity {
	//The running activity
	private static EngineActivity sInstance = null;

	private AdManager mAdManager = null;
	/**
	 * Filled once in onCreate in the order Adjust, Facebook, Google Analytics. getReportDelegates
	 * hands out this same list, and callers pick a delegate by its index.
	 */
	private final List<iReportDelegate> mReportDelegates = new ArrayList<iReportDelegate>();

	public static EngineActivity getInstance() {
		return sInstance;
	}

	public AdManager getAdManager() {
		return mAdManager;
	}

	public List<iReportDelegate> getReportDelegates() {
		return mReportDelegates;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any delegate is created, so getInstance already works while the delegates'
		// onCreate calls below run.
		sInstance = this;
		mAdManager = new AdManager(this);
		mReportDelegates.add(new AdjustReportDelegate());
		mReportDelegates.add(new FacebookReportDelegate());
		mReportDelegates.add(new GoogleAnalyticsReportDelegate());
		for (iReportDelegate delegate : mReportDelegates) {
			delegate.onCreate(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (iReportDelegate delegate : mReportDelegates) {
			delegate.onStart(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (iReportDelegate delegate : mReportDelegates) {
			delegate.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		// Delegates hear pause and stop before super runs, the reverse of the order used for
		// create, start and resume.
		for (iReportDelegate delegate : mReportDelegates) {
			delegate.onPause(this);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		for (iReportDelegate delegate : mReportDelegates) {
			delegate.onStop(this);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mAdManager.onDestroy();
		super.onDestroy();
	}
}
