/*
 * Contract through which a component controller is driven. It covers wiring (ad listener, parent
 * view, lifecycle listener, response saver, custom network and client target maps), lifecycle
 * calls from start through destroy, display actions (show, hide, precached ad, click) and queries
 * for the current ad data, adaptor, show-tracking request and prefetch or interstitial mode.
 */
package com.rentavik.lib.component;

import com.rentavik.lib.network.beans.ResponseBean$ResponseData;
import com.rentavik.lib.network.beans.TrackShowRequest;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.ui.RentavikView;

import java.util.Map;

public interface IAdaptorController {

	public abstract IInternalRentavikAdListener getBursltlyAdListener();

	public abstract void setBursltlyAdListener(
			IInternalRentavikAdListener rentavikListener);

	public abstract void setParent(RentavikView parent);

	public abstract void showComponent();

	public abstract void hideComponent();

	public abstract void setLifeCycleListener(
			IAdaptorController$IComponentQueueLifecycleListener listener);

	public abstract String getViewId();

	public abstract void setCustomNetworkParams(Map customNetworkParams);

	public abstract void setClientTargetParams(Map clientTargetParams);

	public abstract String getNetworkName();

	public abstract void start();

	public abstract void stop();

	public abstract void pause();

	public abstract void resume();

	public abstract void destroy();

	public abstract void showPrecachedAd();

	public abstract void click();

	public abstract ResponseBean$ResponseData getCurrentAdData();

	public abstract IRentavikAdaptor getAdaptor();

	public abstract void setResponseSaver(ResponseSaver responseSaver);

	public abstract TrackShowRequest getTrackShowRequest();

	/**
	 * Paired with setPrefetchedRequest, which stores the flag this reports.
	 */
	public abstract boolean isPrefetchRequest();

	public abstract void setPrefetchedRequest(boolean isPrefetchRequest);

	public abstract void setInterstitialMode(boolean isInterstitial);

}
