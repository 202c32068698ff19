/*
 * Wraps the ad view so that exceptions thrown while it handles trackball, touch or key input do
 * not escape to the app. Each override delegates to the AdView implementation and, on any
 * Exception, logs the full stack trace as a warning under TAG and returns true. Only Exception is
 * caught, so Errors still propagate.
 */
package com.rentavik.lib.component.networkcomponent.admob;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * AdView wrapper that catches exceptions thrown from the touch, trackball and
 * key handlers of the ad view, logs them and treats the event as handled.
 */
class AdmobAdaptor$RentavikAdViewWrapper extends AdView {
	
	/**
	 * Log tag for every warning this wrapper writes.
	 */
	private static final String TAG = AdmobAdaptor$RentavikAdViewWrapper.class.getSimpleName();
	/**
	 * Constructor. 
	 *
	 * @param activity activity 
	 * @param adSize ad size
	 * @param adUnitId pubId
	 */
	public AdmobAdaptor$RentavikAdViewWrapper(Activity activity, AdSize adSize,
			String adUnitId) {
		// Passes all arguments straight to AdView; the wrapper adds no state of its own.
		super(activity, adSize, adUnitId);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		try {
			return super.onTrackballEvent(event);
		} catch (Exception e) {
			AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
			// Returning true marks the failed event as consumed, so Android dispatches it no
			// further.
			return true;
		}		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
			// Here true also means the view claims the gesture, so later events of it go to this
			// view's onTouchEvent rather than its children.
			return true;
		} 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
			return true;
		} 
	} 
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		try {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		} catch (Exception e) {
			AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
			return true;
		}
	} 
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		try {
			// A true result consumes the key before the input method sees it.
			return super.onKeyPreIme(keyCode, event);
		} catch (Exception e) {
			AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
			return true;
		}
	} 
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			return super.onKeyUp(keyCode, event);
		} catch (Exception e) {
			AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e));
			return true;
		} 
	} 
	
	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		try {
			return super.onKeyShortcut(keyCode, event);
		} catch (Exception e) {
			AdmobAdaptor.LOG.logWarning(TAG, Log.getStackTraceString(e)); 
			return true;
		}
	} 
}
