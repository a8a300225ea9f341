package com.norrivik.engine.ads;

import android.app.Activity;

import com.norrivik.engine.Log;
import com.norrivik.engine.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <h1>Ad Manager for Mopub</h1>
 * This class contains all neccessary methods for processing ads from Mopub.
 * AdManager only communicates with Mopub and fires events back to native code.
 */
public class AdManager implements MoPubInterstitial.InterstitialAdListener {
	//Initial delay for reload mopub after failed loading
	private final int DEFAULT_MOPUB_LOAD_DELAY = 1 * 1000;
	//LogCat tag constant
	private final String CLASS_TAG = "[AdManager]";
	
	//Object of main activity
	private Activity mContext = null;
	//Map collections with data for process mopub interstitials:
	//Hash table for storing delays for processing each mopub interstitial
	private Map<String, Integer> mZone2Delay;
	//Hash table for storing mopub processing states
	private Map<String, Boolean> mZone2State;
	//Hash table for storing all mopub interstetials objests
	private Map<String, MoPubInterstitial> mZone2Interstitial;
	//Timer thread for deferred loads, cancelled in onDestroy
	private final Timer mTimer = new Timer("loadMopub");
	
	//Constructor
	public AdManager(Activity activity) {
		mContext = activity;
		
		//Initialize storages
		mZone2Delay = new HashMap<String, Integer>();
		mZone2State = Collections.synchronizedMap(new HashMap<String, Boolean>());
		mZone2Interstitial = new HashMap<String, MoPubInterstitial>();

        String[] adUnits = mContext.getResources().getStringArray(R.array.ad_manager);
        for (String s : adUnits) {
            // Each ad_manager entry has the form "zone adUnitId" separated by one space. Tokens
            // after the second are ignored, and an entry without a space throws.
            String[] settings = s.split(" ");
            String zone = settings[0];
            String adUnitId = settings[1];
            MoPubInterstitial controller = new MoPubInterstitial(activity,adUnitId);
            controller.setInterstitialAdListener(this);
            // Every configured zone starts with a 1000 ms retry delay and no pending load.
            mZone2Delay.put(zone, DEFAULT_MOPUB_LOAD_DELAY);
            mZone2Interstitial.put(zone, controller);
            mZone2State.put(zone, false);
        }
	}
	
	//Replaces the activity used for running on the UI thread
	public void setContext(Activity context) {
		mContext = context;
	}
	
	/**
	 * <h1>Destroy all mopub interstitials</h1>
	 */		
	public void onDestroy() {
		//drop deferred loads that are still pending
		mTimer.cancel();
		//get all registered intrerstitials and destroy it
		Iterator<Entry<String, MoPubInterstitial>> iter = mZone2Interstitial.entrySet().iterator();
		// The controllers are destroyed but remain in the map.
		while (iter.hasNext()) {
			Entry<String, MoPubInterstitial> key_pair = iter.next();
			key_pair.getValue().destroy();
		}
	}

	/**
	 * <h1>Method for show MoPub interstitial</h1>
	 * @param _zone - string representation of zone name
	 */	
	public void showAd(final String _zone) {
		Log.d(CLASS_TAG, "MoPub:showMoPub");
		//check if context and nesessary contains are coorect
		if (mContext == null || _zone == null) {
			return;
		}
		final MoPubInterstitial _interstitial = mZone2Interstitial.get(_zone);
		//check if mobub intrstitial instance is coorect too
		if (_interstitial == null) {
			return;
		}
		// MoPub calls are made on the UI thread of whichever activity mContext holds when the
		// runnable is posted.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// A ready ad is shown. Otherwise a load starts so a later call can show it,
					// and the caller is not told which happened.
					if (_interstitial.isReady()) {
						_interstitial.show();
						return;
					}
					loadAd(_zone);
				} catch (Exception ex) {
					com.norrivik.engine.Error.processException("showMoPub", ex);
				}
			}
		});
	}

    /**
      * where to call: from showAd if interstitial is not ready, after dismiss, or by async loading
      * <h1>Method load mopub interstitials</h1>
      * @param _zone - name of zone for loading
      */
	public void loadAd(final String _zone) {
		Log.d(CLASS_TAG, "MoPub:loadMoPub");
		//Check if activity and processing zone correct
		if (mContext == null || _zone == null) {
			return;
		}
		final MoPubInterstitial _interstitial = mZone2Interstitial.get(_zone);
		//check if interstitial for requested zone is present
		if (_interstitial == null) {
			return;
		}
		//Take this activity and start load 
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				try {
					//If interstitial not loaded, start load interstitial
					if (!_interstitial.isReady()) {
						//set state of procession loading for this interstitial
						//to prevent repeated deffered loading for the same zone
						mZone2State.put(_zone, true);
						// The flag stays true until onInterstitialLoaded or onInterstitialFailed
						// clears it.
						_interstitial.load();
					}
				} catch (Exception ex) {
					com.norrivik.engine.Error.processException("loadMoPub", ex);
				}
			}
		});
	}

    /**
      * <h1>Method - adapter for loading interstitials in deffered manner</h1>
      * In this case load will be called deffered manner. The delay grows until it reaches 10 minutes
      * @param _zone - zone for processing
      */
    public void loadAdAsync(String _zone) {
        //check processing zone name for correct
        if(_zone == null) {
            return;
        }
        //If zone processing now, return
        Boolean state = mZone2State.get(_zone);
        // True means a load for this zone is already deferred or in flight, so at most one timer task
        // per zone is pending.
        if (state) 
            return;
        //Else set zone state for processing
        mZone2State.put(_zone, true);
        int delay = mZone2Delay.get(_zone);
        // The shared timer thread runs the task once after delay ms. The pending flag is cleared
        // right before loadAd hands the work to the UI thread, which sets it again for the load.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //set processing zone is free
                mZone2State.put(_zone, false);
                //call load interstitial
                loadAd(_zone);
            }
        }, delay);
        
        //Increase load delay 
        if (delay < 10 * 60 * 1000) {
            delay = (int)(delay * 1.5f);
            mZone2Delay.put(_zone, delay);
        }
    }
    
    /** 
      * <h1>Check if interstitial for zone already loaded</h1>
      * @param _zone - name of zone for check
      * @return boolean - true if interstiitial already loaded
      */
    public boolean isAvailable(String _zone) {
		// A null or unknown zone gives false.
		MoPubInterstitial _interstitial = null;
		//Get mopub interstitial corresponding to requested zone
		Iterator<Entry<String, MoPubInterstitial>> iter = mZone2Interstitial.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, MoPubInterstitial> key_pair = iter.next();
			if (key_pair.getKey().equals(_zone)) {
				_interstitial = key_pair.getValue();
			}
		}
		//If ooresponding interstitial present, return it ready state
		boolean ret = false;
		if (_interstitial != null) {
			ret = _interstitial.isReady();
		}
		return ret;
	}
	
    /** 
      * <h1>This handler call when mopub interstitial was clicked by user</h1>
      * @param _interstitial - object of mopub interstitial
      */
	public void onInterstitialClicked(MoPubInterstitial _interstitial) {
		//Find name of zone in wich interstitial was clicked
		String zone = null;
		// Reverse lookup from controller to zone. zone stays null for an interstitial not held in
		// the map, and the event is still sent with that null.
		Iterator<Entry<String, MoPubInterstitial>> iter = mZone2Interstitial.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, MoPubInterstitial> key_pair = iter.next();
			if (key_pair.getValue().equals(_interstitial )) {
				zone = key_pair.getKey();
			}
		}
		if (zone == null) {
			Log.d(CLASS_TAG, "MoPub:onInterstitialClicked - zone is null");
		}
		//catch ad click - fire event to native code
		Log.d(CLASS_TAG, "MoPub:onInterstitialClicked - " + zone);
		// The ordinal is the action code read by native code, so the MoPubState order is part of
		// that contract.
		eventHappened(zone, MoPubState.CLICKED.ordinal());
	}

    /** 
      * <h1>This handler call when mopub interstitisla finish lifecycle</h1>
      * @param _interstitial - object of interstitial
      */
	public void onInterstitialDismissed(MoPubInterstitial _interstitial) {
		//Find name of zone of this interstitial
		String zone = null;
		Iterator<Entry<String, MoPubInterstitial>> iter = mZone2Interstitial.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, MoPubInterstitial> key_pair = iter.next();
			if (key_pair.getValue().equals(_interstitial)) {
				zone = key_pair.getKey();
			}
		}
		if (zone == null) {
			Log.d(CLASS_TAG, "MoPub:onInterstitialDismissed - zone is null");
		}
		//catch ad dismiss event and fire event to native code
		Log.d(CLASS_TAG, "MoPub:onInterstitialDismissed - " + zone);
		eventHappened(zone, MoPubState.DISMISSED.ordinal());
		// Reload right after dismissal so the zone is ready for its next show. A null zone makes
		// loadAd return.
		loadAd(zone);
	}

    /** 
      * <h1>This handlercall then mopub interstitial not loaded and failed</h1>
      * @param _interstitial - object of interstitial
	  * @param _errorCode - code of error
      */
	public void onInterstitialFailed(MoPubInterstitial _interstitial, MoPubErrorCode _errorCode) {
		//Find name of zone of this interstitial
		String zone = null;
		Iterator<Entry<String, MoPubInterstitial>> iter = mZone2Interstitial.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, MoPubInterstitial> key_pair = iter.next();
			if (key_pair.getValue().equals(_interstitial)) {
				zone = key_pair.getKey();
			}
		}
		if (zone == null) {
			Log.d(CLASS_TAG, "MoPub:onInterstitialFailed - zone is null");
		}
		//catch ad failed and fire event to native code
		Log.d(CLASS_TAG, "MoPub:onInterstitialFailed - " + zone);
		eventHappened(zone, MoPubState.FAILED.ordinal());
		// loadAd left the pending flag true, so it must be cleared before loadAdAsync, which would
		// otherwise return without scheduling a retry.
		mZone2State.put(zone, false);
		loadAdAsync(zone);
	}

    /** 
      * <h1>This handlercall when mopub interstitial was loaded</h1>
      * @param _interstitial - object of interstitial
      */
	public void onInterstitialLoaded(MoPubInterstitial _interstitial) {
		//Find name of zone of this interstitial
		String zone = null;
		Iterator<Entry<String, MoPubInterstitial>> iter = mZone2Interstitial.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, MoPubInterstitial> key_pair = iter.next();
			if (key_pair.getValue().equals(_interstitial)) {
				zone = key_pair.getKey();
			}
		}
		if (zone == null) {
			Log.d(CLASS_TAG, "MoPub:onInterstitialLoaded - zone is null");
		}
		//catch ad load event and fire event to native code
		Log.d("engine", "MoPub:MonInterstitialLoaded: loaded");
		eventHappened(zone, MoPubState.LOADED.ordinal());
		// A successful load resets the backoff to 1 s and releases the pending flag, so the next
		// failure retries quickly again.
		mZone2Delay.put(zone, DEFAULT_MOPUB_LOAD_DELAY);
		mZone2State.put(zone, false);
	}

    /** 
      * <h1>This handlercall when interstitial was shown on screen</h1>
      * @param _interstitial - object of interstitial
      */
	public void onInterstitialShown(MoPubInterstitial _interstitial) {
		//Find name of zone of this interstitial
		String zone = null;
		Iterator<Entry<String, MoPubInterstitial>> iter = mZone2Interstitial.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, MoPubInterstitial> key_pair = iter.next();
			if (key_pair.getValue().equals(_interstitial)) {
				zone = key_pair.getKey();
			}
		}
		if (zone == null) {
			Log.d(CLASS_TAG, "MoPub:onInterstitialShown - zone is null");
		}
		//catch ad shown evet and fire event to native code
		Log.d("engine", "MoPub:onInterstitialShown");
		eventHappened(zone, MoPubState.SHOWN.ordinal());
	}

    /** 
      * <h1>Enumeration of all possible states for interstitial - for decode sent events</h1>
      */
	enum MoPubState {
		NOT_LOADED,
		LOADED,
		FAILED,
		SHOWN,
		CLICKED,
		DISMISSED
	}
	
	/** 
      * <h1>Native call reporting an interstitial event</h1>
      * @param _zone - zone where event happen
      * @param action - action code (Click, Show...)
      */
	private static native boolean eventHappened(String _zone, int action);
}
