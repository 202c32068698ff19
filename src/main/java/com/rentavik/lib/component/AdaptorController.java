/*
 * Drives one ad network adaptor through a single ad request, from the server response to an ad on
 * screen or a failure report. The constructor builds the tracking requests and a ComponentState
 * from the config, and start() checks that the creative has not expired before handing off to
 * ParseParamsAsyncTask. Static helpers such as handleServerResponse and handleErrorFlow then take
 * the adaptor's view, or its error, from there. Success goes through notifySuccessfullyShowed, or
 * through the prefetch path that parks a view until showPrecachedAd. Failures collected along the
 * way are flushed to the lifecycle listener on both success and failure.
 */
package com.rentavik.lib.component;

import static com.rentavik.lib.component.IRentavikAdaptor.TransactionCode.CODE_FAILED;
import static com.rentavik.lib.component.IRentavikAdaptor.TransactionCode.CODE_SUCCESS;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.component.IAdaptorController.IComponentQueueLifecycleListener;
import com.rentavik.lib.component.IRentavikAdaptor.AdaptorAction;
import com.rentavik.lib.component.IRentavikAdaptor.RentavikAdType;
import com.rentavik.lib.component.IRentavikAdaptorListener.FullscreenInfo;
import com.rentavik.lib.component.networkcomponent.HierarchyAwareLayout;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenOverlayContainer;
import com.rentavik.lib.component.networkcomponent.rentavik.OverlayContainer.IOverlayListener;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.network.ResponseObject;
import com.rentavik.lib.network.beans.AdaptorVersion;
import com.rentavik.lib.network.beans.DestinationType;
import com.rentavik.lib.network.beans.RequestData;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.beans.ResponseBean.ResponseData;
import com.rentavik.lib.network.beans.TrackClickRequest;
import com.rentavik.lib.network.beans.TrackClickResult;
import com.rentavik.lib.network.beans.TrackShowRequest;
import com.rentavik.lib.network.beans.UserAgentInfo;
import com.rentavik.lib.network.beans.cookie.CookieManager;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.service.ServerConfigurationService;
import com.rentavik.lib.service.ServerConfigurationService.IServerConfigurable;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.ui.LastRentavikError;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.Utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * This class have responsibility to prepare component before it will be
 * shown and show it on UI
 */
class AdaptorController implements IAdaptorController, IOverlayListener, IServerConfigurable{
    /**
     * One logger instance, shared by all controllers.
     */
    final static LoggerExt LOG = LoggerExt.getInstance();
    /**
     * Ad network adaptor from which this controller was created.
     */
    final IRentavikAdaptor mAdaptor;
    /**
     * Set once through setParent. Later calls keep the first parent, and many paths dereference it
     * without a null check.
     */
    RentavikView mParent;
    private String mRentavikViewId;
    
    /**
     * The creative's feed name when the response has one, otherwise the adaptor's own name. It is
     * used for listener callbacks and log tags, while getNetworkName(), equals and hashCode use
     * the adaptor's name.
     */
    String mNetworkName;
    private final Context mContext;
    /**
     * Created in start() only when the creative is not expired, so stop() and handleErrorFlow
     * depend on start() having reached that branch.
     */
    AdaptorListener mAdaptorListener;
    private IInternalRentavikAdListener mRentavikListener;
    /**
     * Indicate that this controller was destroyed and must not use anymore
     */
    volatile boolean mDestroyed;
    
    /**
     * Holds two views, one shown directly and one kept back by a prefetch; getView prefers the
     * precached one.
     */
    final ViewHolder mViewHolder;
    private final TrackClickRequest mTrackClickRequest;
    private final TrackShowRequest mTrackShowRequest;
    private TrackRequestSender mTrackRequestSender;
    /**
     * Receives the failed-to-show list on every success or failure and may restart autorefresh
     * from a session length.
     */
    private IComponentQueueLifecycleListener mLifeCycleListener;
    /**
     * Source of the random view ids assigned in addComponentToParent.
     */
    private final static SecureRandom SECURE_RANDOM = new SecureRandom();
    
    /**
     * Accumulates entries from addComponentToFailedCollector until the next success or failure
     * notification copies and clears it.
     */
    private List<FailedToShow> mFailedToShow;
    
    /**
     * When true the ad is always treated as interstitial. When false, the creative's
     * isInterstitial value of 1 can still force interstitial display.
     */
    boolean mIsInterstitial; // used for successful notification
    private final IAdaptorFactory mFactory;

    private Map mClientTargetParams;
    private Map mCustomNetworkParams;
    /**
     * Null means no mode was set, and beginTransaction then adds no isCodeValueInterstitial entry.
     */
    private Boolean mIsInterstitialMode;
    private ComponentState mCurrentState;
    Utils.DebugWrapper mDebugger;
    /**
     * Kept after beginTransaction so handleErrorFlow can print the response that caused an
     * exception.
     */
    ResponseObject mParams;//used to log error context
    
    String mTag;
	private ResponseSaver mResponseSaver;
	boolean mIsPrefetchRequest;
	/**
	 * Posts ViewSwitcher runs onto the main looper, since views may only be attached there.
	 */
	private final Handler mUiThread; //main thread
	private static final String FLAG_GESTURE_DEBUG = "gestureDebug";
	private static final String GESTURE_ON_FLAG = "on";
	/**
	 * Toggled by server configuration through configure(); off until a map carrying "on" arrives.
	 */
	private boolean mIsDebugGestureOn;
	
	
    /**
     * Needs a config whose adaptor, context, factory, creative data, response bean and request
     * data are all present, because each is dereferenced here.
     */
    AdaptorController(ControllerConfig config){
		mAdaptor = config.getAdaptor();
    	mContext = config.getContext();
    	// mAdaptor must already be set, because getNetworkName() just below reads the adaptor's
    	// name for the user agent entry.
    	mFactory = config.getFactory();
    	//start building user agent info
    	UserAgentInfo.addAdaptorInfo(new AdaptorVersion(getNetworkName(),
    			mFactory.getAdaptorVersion(), mFactory.getSdkVersion()));
    	// The show request is prefilled once with the user agent and app version, and the click
    	// request with the encrypted device id, so later sends only add per-event data.
    	mUiThread = new Handler(Looper.getMainLooper());
    	mViewHolder = new ViewHolder();
    	mTrackShowRequest = new TrackShowRequest();
    	TrackShowRequest.Request data = mTrackShowRequest.getData();
    	data.setUserAgentInfo(Utils.getUserAgent(mContext));
    	data.setApplicationVersion(Utils.getApplicationVersionName());
    	
    	mTrackClickRequest = new TrackClickRequest();
    	mTrackClickRequest.getData().setEncDevId(Utils.encryptedDeviceId(mContext));
    	
		mFailedToShow = new ArrayList<FailedToShow>();
		// Prefers the creative's feed name over the adaptor's name; for example, a null feed name
		// falls back to mAdaptor.getNetworkName().
		String networkName = config.getCreativeData().getFeedName();
		if(networkName==null){
			networkName = mAdaptor.getNetworkName();
		}
		mNetworkName = networkName;
		
		// Must be created before setRentavikViewId, which calls into the sender.
		mTrackRequestSender = new TrackRequestSender(this);
		// State must exist before setRentavikViewId, since the tag it builds is used by everything
		// that logs afterwards.
		createControllerState(config);
		setRentavikViewId(config.getRentavikViewId());
		// Registers for server configuration pushes, which arrive in configure().
		ServerConfigurationService.addRecipient(this);
	}
    
    /**
     * Copies the full response bean, the chosen creative and the request into a fresh
     * ComponentState. getCurrentAdData and getFullResponse read from that state.
     */
    private void createControllerState(ControllerConfig config) {
    	mCurrentState = new ComponentState();
		mCurrentState.setFullResponse(config.getResponseBean());
		mCurrentState.setResponseData(config.getCreativeData());
		mCurrentState.setRequestData(config.getRequestData());
	}

	/**
	 * Reports the click to the listener, then sends the click track request with the redirect URL
	 * the adaptor listener holds, so start() must have created mAdaptorListener.
	 */
	public void click(){
		mRentavikListener.adNetworkWasClicked(mNetworkName);
		//send track click request
		sendTrackClickRequest(mAdaptorListener.getClickRedirectUrl());
		
		//close active fullscreen activity when destination type is None
		DestinationType destType = DestinationType.None;
		// Only a creative whose destination type equals None's value closes the currently open
		// fullscreen activity, and only if the reference still yields one.
		if(destType.getValue().equals(getCurrentAdData().getDestType())){
			if(RentavikFullscreenActivity.sActiveActivity!=null){
				Activity activity = RentavikFullscreenActivity.sActiveActivity.get();
				if(activity!=null) activity.finish();
			}
		}
	}
	
	/**
	 * Records the publisher, zone and crid of the current creative. Nothing is added when there is
	 * no creative data.
	 */
	void addComponentToFailedCollector(){
		ResponseData componentData = getCurrentAdData();
		if(componentData!=null){
			RequestData requestData = mCurrentState.getRequestData();
			mFailedToShow.add(new FailedToShow(
					requestData.getPublisher(), requestData.getZone(), componentData.getCrid()));
		}
	}
	
	/**
	 * With isCached false, the lifecycle listener gets a copy of the collected failures. With
	 * isCached true, the listener is told nothing could be displayed instead. The copy matters
	 * because the list is cleared right after.
	 */
	void notifyFailed(boolean isCached) {
		mDebugger.logAll();
        mAdaptor.endTransaction(CODE_FAILED);
        mRentavikListener.failedToLoad(mNetworkName);
        if(!isCached){
        	List<FailedToShow> failedToShow = new ArrayList<FailedToShow>(mFailedToShow);
        	mLifeCycleListener.failedToShow(failedToShow);
        }else{
        	mRentavikListener.failedToDisplayAds();
        }
        mFailedToShow.clear();
	}
	
	/**
	 * Banner exactly when the interstitial test below is false.
	 */
	private boolean bannerShown(){
		return !isInterstitial();
	}
	
	/**
	 * Truth table: mIsInterstitial true gives true; mIsInterstitial false gives the
	 * forceInterstitial result, so a creative with isInterstitial 1 still counts as interstitial.
	 */
	private boolean isInterstitial(){
		return (handleAsBanner() && forceInterstitial()) || !handleAsBanner();
	}
	
	private boolean handleAsBanner(){
		return !mIsInterstitial;
	}

	/**
	 * A null value or any value other than 1, such as 0 or 2, means not forced.
	 */
	private boolean forceInterstitial() {
		Integer isInterstitial = getCurrentAdData().getIsInterstital();
		return isInterstitial!=null && isInterstitial==1;
	}
	/**
	 * Inform all interested modules that requested
	 * component was successfully received.<br>
	 */
	private void notifySuccessfullyShowed() {
		// Registers this controller with the parent as its displayed banner or interstitial before
		// listeners hear of the load.
		if(bannerShown()) {
			mParent.setDisplayedBannerController(this);
		} else {
			mParent.setDisplayedInterstitialController(this);
		}
       
		mRentavikListener.didLoad(mNetworkName, isInterstitial());
		// Display happens before the transaction is closed with success, so the adaptor is still
		// mid-transaction while its view is attached.
		showComponent();
		
		mDebugger.logAll();
        mAdaptor.endTransaction(CODE_SUCCESS);
        // A copy is passed because the list is cleared immediately after.
        mLifeCycleListener.successToshow(new ArrayList<FailedToShow>(mFailedToShow));
        mFailedToShow.clear();
	}
	
	public IRentavikAdaptor getAdaptor(){
		return mAdaptor;
	}
	
	/* (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#destroy()
	 */
	@Override
	public void destroy(){
		// Set first so a pending addComponentToParent on the UI thread sees it and refuses to
		// attach the view.
		mDestroyed = true;
		mAdaptor.destroy();
	}
	
	/* (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#pause()
	 */
	public void pause(){
		mAdaptor.pause();
	}
	
	/* (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#resume()
	 */
	public void resume(){
		mAdaptor.resume();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#hideComponent()
	 */
	@Override
	public void hideComponent(){
	  // Clears every child of the parent, not only this controller's view.
	  mParent.removeAllViews();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#showComponent()
	 */
	@Override
	public void showComponent(){
		// Prefetched ads are never attached here. When mIsInterstitial is true, this method
		// attaches nothing either.
		if(!mIsPrefetchRequest){
	      if(handleAsBanner()){
	    	  if(!forceInterstitial()){//normal handling flow
	    		  // The normal banner path hands this controller to ViewSwitcher on the main
	    		  // thread.
	    		  mUiThread.post(new ViewSwitcher(this));
	    	  }else{//custom interstitial flow
	    		  // Forced interstitial path: the view is wrapped in a custom fullscreen layout
	    		  // inside an overlay container that uses the creative's showtime. This controller
	    		  // acts as overlay listener, and the container is stored as the view's tag.
	    		  View v = this.getView();
	    		  if(v != null) {
	    			  AdaptorCustomFullscreen fsView = new AdaptorCustomFullscreen(mContext);
	    			  fsView.addView(v);
	    			  FullscreenOverlayContainer container = new FullscreenOverlayContainer(fsView, mNetworkName);
	    			  container.setInterstitialShowtime(getCurrentAdData().getInterstitialShowtime());
	    			  container.setOverlayListener(this);
	    			  container.showOverlayed();
	    			  v.setTag(container);
	    		  }else{
	    			  LOG.logError(mTag, "View to show as cusom interstitial is null. This could be cased by invalid success notification from ad network.");
	    		  }
	    	  }
	      }
		}
	}
	
	/**
	 * The precached view wins when both are set, so a consumed prefetch is shown instead of any
	 * ordinary view.
	 */
	View getView() {
		View precachedView = mViewHolder.getPrecachedAdView();
		return precachedView==null?mViewHolder.getAdView():precachedView;
	}
	
	void addComponentToParent(final View v) {
		//should be called from UI thread.
		
		final boolean viewLayoutReady = v!=null;
		// All three conditions must hold: a parent exists, the view is not null, and destroy() has
		// not run.
		if (mParent!=null && viewLayoutReady && !mDestroyed) {
			// Gives the view a random id taken from the shared SecureRandom before attaching it.
			v.setId(Math.abs(SECURE_RANDOM.nextInt()));
			mParent.addView(v);
		} else {
			LOG.logError(mTag,
					"Parent or component view is NULL or has been destroyed! Can not add component  to parent.");
		}

	}
	
	@Override
	public void showPrecachedAd() {
		// An expired cached ad is reported through the cached failure branch. It also records
		// CACHE_EXPIRED on the parent and drops the precached view so it cannot be shown later.
		if(Utils.isAdExpired(getCurrentAdData())){
			LOG.logDebug(mTag, "Cached ad expired!");
			notifyFailed(true);
			mParent.setLastError(LastRentavikError.CACHE_EXPIRED);
			mViewHolder.setPrecachedAdView(null);
			return;
		}
		// Cookies from the creative are stored before success is announced.
		saveCookies();//save cookies while triggering the flow
		RentavikAdType type = mAdaptor.getAdType();
		notifySuccessfullyShowed();
		// Interstitials are displayed by the adaptor itself; for banners only the show track
		// request is sent here.
		if(type == RentavikAdType.INTERSTITIAL_AD_TYPE){
			mAdaptor.showPrecachedInterstitialAd();
		}else{//banner type
			//send show request
			sendTrackShowRequest();
		}
	}

	private void saveCookies() {
		if(mCurrentState != null){
			// Takes the cookie value from the current creative and passes it to the CookieManager.
			CookieManager.saveCookies(getCurrentAdData().getCookie());
		}
	}
	
	@Override
	public void setBursltlyAdListener(IInternalRentavikAdListener listener){
		// The junit assertion throws when the listener is null, so every later callback can
		// dereference it.
		Assert.assertNotNull("Rentavik listener can not be null", listener);
		mRentavikListener = listener;
	}
	
	void sendTrackShowRequest(){
		mTrackRequestSender.onShow();
	}
	
	private void sendTrackClickRequest(final String url) {
		mTrackRequestSender.onClick(url);
	}
	
	@Override
	public String getViewId() {
		return mRentavikViewId;
	}

	/**
	 * Default processing of TrackClickResult. Does nothing.
	 * @param result - result of TrackClickRequest
	 */
	protected void defaultPostClickCallback(final TrackClickResult result) {
	  
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#setParent(com.rentavik.lib.ui.RentavikView)
	 */
	@Override
	public void setParent(RentavikView parent) {
		// Only the first call has any effect. A later call with another parent is ignored, and a
		// first call with null fails the assertion.
		if (mParent == null) {
			Assert.assertNotNull("Parent can not be null", parent);
			mParent = parent;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#setClientTargetParams(java.util.Map)
	 */
	@Override
	public void setClientTargetParams( final Map clientTargetParams) {
		mClientTargetParams = clientTargetParams;	
	}
	
	/* (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#setCustomNetworkParams(java.util.Map)
	 */
	@Override
	public void setCustomNetworkParams(final Map p) {
		mCustomNetworkParams = p;
	}

	@Override
	public void setInterstitialMode(boolean interstitial) {
		mIsInterstitialMode = interstitial;
	}

	/**
	 * Return current {@link ResponseData} object
	 */
	@Override
	public ResponseData getCurrentAdData() {
		return mCurrentState.getResponseData();
	}
	
	@Override
	public String toString() {
		ResponseData data = getCurrentAdData();
		return new StringBuilder()
                .append("\n")
                .append(mTag)
                .append(" crid is ")
                .append(data!=null?data.getCrid():"undefined yet")
                .append("[")
                .append("mAdaptor=").append(mAdaptor)
                .append(", mRentavikListener=").append(mRentavikListener)
                .append(", mRentavikViewId=").append(mRentavikViewId)
                .append(", mContext=").append(mContext)
                .append(" mDestroyed=").append(mDestroyed)
                .append(", mFailedToShow=").append(mFailedToShow)
                .append(", mIsInterstitial=").append(mIsInterstitial)
                .append(", mIsPrefetchRequest=").append(mIsPrefetchRequest)
                .append(", mLifeCycleListener=").append(mLifeCycleListener)
                .append(", mParent=").append(mParent)
                .append(", mTrackClickRequest=").append(mTrackClickRequest)
                .append(", mTrackShowRequest=").append(mTrackShowRequest)
                .append(", mViewHolder=").append(mViewHolder)
                .append("]")
                .toString();
	}
	
	
	@Override
	public void setLifeCycleListener(
			IComponentQueueLifecycleListener lifeCycleListener) {
		mLifeCycleListener = lifeCycleListener;
	}
	/**
	 * Check whether current request is prefetch request or not
	 */
	@Override
	public boolean isPrefetchRequest() {
		return mIsPrefetchRequest;
	}

	@Override
	public void setPrefetchedRequest(final boolean prefetchRequest) {
		mIsPrefetchRequest = prefetchRequest;
	}
	
	IComponentQueueLifecycleListener getLifeCycleListener() {
		return mLifeCycleListener;
	}

	/**
	 * Save {@link ResponseData} if Ad has been received from third-party SDK
	 */
	private void saveSuccessResponse() {
		// mResponseSaver must be set first; only third-party SDK creatives are saved.
		if (mResponseSaver.isAllowedToSave()) {
			ResponseBean bean = getFullResponse();
			ResponseData data = getCurrentAdData();
			if (Utils.isThirdPartySDK(data)) {
				// Replaces the bean's data with a one-element array holding just the served
				// creative, changing the shared bean before it is saved.
				bean.setData(new ResponseData[] { data });
				mResponseSaver.saveLastResponse(bean);
			}
		}
	}
	
	/**
	 * Call all necessary methods that should
	 * be called when Ad was successfully received
	 */
	void handleSuccessToLoad(){
		// Saves first, then branches. A prefetch only reports the precache, while a live request
		// stores cookies, announces success and then sends the show track.
		saveSuccessResponse();
		if(isPrefetchRequest()){
			handleSuccessToPrecache();
		}else{
			saveCookies();
			notifySuccessfullyShowed();
			sendTrackShowRequest();
		}
	}
	
	/**
	 * The method should be called when ad successfully precached from
	 * the server.<br>
	 * <b>NOTE</b>:Prefetch request should not 
	 * modify component before it is not consumed by user. Changes on the component 
	 * at this point can cause problems in the functionality of controller.
	 */
	void handleSuccessToPrecache(){
		// Leaves the view holder and state untouched so showPrecachedAd can use them later.
		LOG.logInfo(mTag, "Component was created in prefetch mode. It will not be shown until request next ad.");
		mRentavikListener.didPrecacheAd(mNetworkName);
	}
	
	/**
	 * Should be called before transaction start. Passes additional
	 * parameters to the adaptor and starts its transaction.
	 * 
	 * @param params answer from the server.
	 */
	void beginTransaction(ResponseObject params){
		mParams = params;
		// A null response aborts before anything reaches the adaptor.
		if(mParams==null){
			throw new IllegalStateException("Error parsing server paramters");
		}
		 
		// An empty targeting map is skipped, while an empty custom parameter map is still put
		// under the network name.
		if(mClientTargetParams!=null&& mClientTargetParams.size()>0){
			mParams.put("clientTargetingParams", mClientTargetParams);
		}
		if(mCustomNetworkParams!=null){
			LOG.logInfo(mTag, "Set custom adapter parameters for network: {0}", mNetworkName);
			mParams.put(mNetworkName, mCustomNetworkParams);
		}
		if(mIsInterstitialMode != null) {
			mParams.put("isCodeValueInterstitial", mIsInterstitialMode);
			LOG.logInfo(mTag, "Set iterstitial mode {0} for network: {1}",
					mIsInterstitialMode, mNetworkName);
		}
		
		String[] adSizes = mCurrentState.getRequestData().getData().getAdSize();
		// The size is passed only when exactly one was requested. For example, {"A"} puts "A",
		// while two sizes or null put nothing.
		if(adSizes!=null && adSizes.length==1){
			mParams.put("adSizeCodeValue", adSizes[0]);
			LOG.logInfo(mTag, "Set ad size {0} for network: {1}", adSizes[0], mNetworkName);
		}
		
        // A null result means the creative does not override hardware acceleration, and the key is
        // then left out.
        Boolean hardwareAccelerationOverriden = Utils.forceHardwareAccelerationTo(mCurrentState.getResponseData());
        if (hardwareAccelerationOverriden != null) {
            mParams.put("OverrideHardwareAccelerationTo", hardwareAccelerationOverriden);
        }
		// The adaptor sees the response only after all the extra keys are merged in.
		mAdaptor.startTransaction(mParams);
	}
	
	
    /**
     * Fill up {@link ResponseObject} with the current
     * component state and context.
     * 
     * @param obj object to fill up, ignored if null
     */
    protected void fillUpWithCurrentResponseData(ResponseObject obj){
    	// Puts the state under "componentState" and the context under "context".
    	if(obj!=null){
	    	obj.put("componentState", mCurrentState);
	    	obj.put("context", getContext());
    	}
    }
	
	/* Retrieve all necessary data for component
	 * */
	protected void getDataForComponent() {
		// Hands this controller to ParseParamsAsyncTask, which continues the flow from there.
		new ParseParamsAsyncTask(this).execute();
	}
	
	/**
	 * Null params stop processing. Otherwise autorefresh is configured first, and a prefetch
	 * continues only if the adaptor can precache this ad type.
	 */
	boolean isContinueProcessing(ResponseObject params){
		boolean result = params!=null;
		if(result){//if params is adsuccessfully parsed
			initAutorefresh(params);//pass autorefresh info
			if(mIsPrefetchRequest){//check support of prefetch interface by adaptor
				RentavikAdType adType = mAdaptor.getAdType();
				// Unknown type rejects a prefetch. Interstitial type depends on the adaptor's
				// PRECACHE_INTERSTITIAL support, and any other type keeps result true.
				if(adType == RentavikAdType.UNKNOWN_AD_TYPE){
					LOG.logInfo(mTag, "Current adaptor does not support "
							+ "precaching because RentavikAdType returned"
							+ " from adaptor is RentavikAdType.UNKNOWN_AD_TYPE.");
					result = false;
				}else if(adType == RentavikAdType.INTERSTITIAL_AD_TYPE){
					result = mAdaptor.supports(
							AdaptorAction.PRECACHE_INTERSTITIAL.getCode());
					if(!result){
						LOG.logInfo(mTag, "Current adaptor does not support"
								+ " interstitial precaching.");
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Needs mParent and mAdaptorListener to be set. Records ERROR_PROCESSING_PARAMS, then reports
	 * the failure with the exception message through the adaptor listener.
	 */
	static void handleErrorFlow(AdaptorController controller, Throwable e) {
		String stackTrace = Log.getStackTraceString(e);
		String params = controller.mParams!=null?controller.mParams.toString():null;
		LOG.logError(controller.mTag,
				"Caught an exception while showing ad for {0} component.\nCaused response: {1}",
				controller.mNetworkName, params);
		LOG.logError(controller.mTag,"Stacktrace : {0}",stackTrace);
		controller.mParent.setLastError(LastRentavikError.ERROR_PROCESSING_PARAMS);
		//fail to load
		controller.mAdaptorListener.failedToLoad(controller.mNetworkName, controller.mIsInterstitial, e.getMessage());
	}

	/**
	 * Prefetched interstitials stay inside the adaptor with no view. Prefetched banners and live
	 * ads come back as views, are checked to be parentless and are wrapped into their holder slot.
	 */
	static void handleServerResponse(AdaptorController controller) {
		IRentavikAdaptor adaptor = controller.mAdaptor;
		ViewHolder holder = controller.mViewHolder;
		RentavikAdType adType = adaptor.getAdType();
		if(controller.isPrefetchRequest()){
			if(adType==RentavikAdType.INTERSTITIAL_AD_TYPE){
    			adaptor.precacheInterstitialAd();
    		}else{
    			View v = adaptor.precacheAd();
    			checkHasNoParent(v);
    			holder.setPrecachedAdView(wrap(controller, adaptor, v));
    		}
    	}else{
    		View v = adaptor.getNewAd();
    		checkHasNoParent(v);
    		holder.setAdView(wrap(controller, adaptor, v));
    	}
	}

	/**
	 * Wraps the adaptor's view in a HierarchyAwareLayout tied to the adaptor. A null view stays
	 * null, so the holder slot is cleared.
	 */
	private static ViewGroup wrap(AdaptorController controller,
			IRentavikAdaptor adaptor, View v) {
		ViewGroup view = null;
		if(v!=null){
			view = new HierarchyAwareLayout(controller.mContext, v, adaptor);
		}
		return view;
	}

	/**
	 * A view already attached elsewhere cannot be added to the parent later, so this fails early
	 * with an exception.
	 */
	private static void checkHasNoParent(View v) {
		if(v!=null&&v.getParent()!=null){
			throw new IllegalStateException("View MUST NOT have a parent!");
		}
	}

	private Number getSessionLength(ResponseObject params) {
		// The creative's value takes priority over the response's "sessionLength" entry.
		Number seconds = getCurrentAdData().getSessionLength();
		if(seconds == null) {
			Object sObject = params.get("sessionLength");
			try {
				// A Number is used as is and a String is parsed, so "30" gives 30. A non-numeric
				// string like "abc" is caught and gives null, and any other type leaves null.
				if(sObject instanceof Number) {
					seconds = (Number)sObject;
				} else if(sObject instanceof String){
					seconds =  Integer.parseInt((String) sObject);
				}
			} catch (Exception e) {
				LOG.logWarning(mTag, "sessionLength is not a number.");
				seconds = null;
			}
		}
		return seconds;
	}

	private  void initAutorefresh(ResponseObject params) {
		// Prefetch requests never change autorefresh.
		if(!mIsPrefetchRequest){
			Number seconds = getSessionLength(params);
			IComponentQueueLifecycleListener listener = getLifeCycleListener();
			// Only a positive whole part restarts autorefresh. For example, 45.7 gives 45, while 0
			// or a value below 1 is ignored.
			if(seconds !=null && seconds .intValue() > 0 && listener != null){
				LOG.logInfo(mTag,
						"Session length presents in response: {0}. Overriding current autorefresh state...",
						seconds);
				listener.startAutorefreshByParam(seconds.intValue());
			}
		}		
	}

	/**
	 * Passes the listener created in start() to the adaptor, so it should run after start() has
	 * taken the success branch.
	 */
	void setAdaptorListener() {
		mAdaptor.setAdaptorListener(mAdaptorListener);
	}
	
	@Override
	public void start() {
		LOG.logInfo(mTag, "Server has passed an {0} advertise...", mNetworkName);
		mRentavikListener.attemptingToLoad(mNetworkName);
		LOG.logInfo(mTag, "Try to get data for this component if any...");
		ResponseData data = getNotExpiredResponseData();
		// Only a live creative gets an adaptor listener and parameter parsing. An expired or
		// missing one fails immediately, using the cache flag to pick the failure branch, and its
		// state is cleared.
		if (data != null) {
			mAdaptorListener = new AdaptorListener(this);
			LOG.logInfo(mTag, data.toString());
			getDataForComponent();
		} else {
			notifyFailed(getFullResponse().isIsLoadedFromCache());
			mCurrentState.clearState();
		}
	}

	/**
	 * Returns null for an expired creative. If the response came from cache, it also deletes the
	 * saved response so it is not loaded again.
	 */
	private ResponseData getNotExpiredResponseData() {
		ResponseData data = getCurrentAdData();
		if(Utils.isAdExpired(data)){//ad expired 
			LOG.logDebug(mTag, "Ad expired {0}.",data);
			if(getFullResponse().isIsLoadedFromCache()){//delete cached ad
				mResponseSaver.deleteLastResponse();
			}
			data = null;
		}
		return data;
	}
	
	/* (non-Javadoc)
	 * @see com.rentavik.lib.component.IAdaptorController#stop()
	 */
	@Override
	public void stop() {
		// The listener exists only if start() found a live creative.
		if(mAdaptorListener!=null){
			mAdaptorListener.forceStop();
		}
		mAdaptor.stop();
	}
	
	@Override
	public String getNetworkName(){
		return mAdaptor.getNetworkName();
	}

	/**
	 * @param rentavikViewId the rentavikViewId to set
	 */
	private void setRentavikViewId(String rentavikViewId) {
		mRentavikViewId = rentavikViewId;
		// For example, view id "v1" and network "net" give the tag "v1 adaptor controller -> net",
		// and a debugger is keyed to it.
		mTag = mRentavikViewId + " adaptor controller -> " + mNetworkName;
		mDebugger = Utils.DebugWrapper.getDebugger(mTag);
		mTrackRequestSender.setRentavikViewId();
	}

	private ResponseBean getFullResponse() {
		return mCurrentState.getFullResponse();
	}
	
	@Override
	public IInternalRentavikAdListener getBursltlyAdListener() {
		return mRentavikListener;
	}
	
	@Override
	public TrackShowRequest getTrackShowRequest() {
		return mTrackShowRequest;
	}
	
	TrackClickRequest getTrackClickRequest() {
		return mTrackClickRequest;
	}

	ComponentState getCurrentState() {
		return mCurrentState;
	}

	Context getContext() {
		return mContext;
	}

	@Override
	public void setResponseSaver(ResponseSaver responseSaver) {
		mResponseSaver = responseSaver;
	}

	@Override
	public void onShowOverlay() {
		// Both overlay callbacks report fullscreen changes under mNetworkName with the flag true,
		// for the forced interstitial container built in showComponent.
		mRentavikListener.onShowFullscreen(new FullscreenInfo(mNetworkName, true));
	}

	@Override
	public void onCloseOverlay() {
		mRentavikListener.onHideFullscreen(new FullscreenInfo(mNetworkName, true));
	}

    @Override
    public void configure(final Map map) {
        // A missing key yields null, so only the exact string "on" turns gesture debugging on.
        final String state = (String)map.get(FLAG_GESTURE_DEBUG);
        LOG.logDebug(mTag, "New value for gestureState: {0}", state);
        setIsDebugGestureOn(GESTURE_ON_FLAG.equals(state));
    }

    @Override
    public boolean isConstantRecepient() {
        return false;
    }

    public boolean isDebugGestureOn() {
        return mIsDebugGestureOn;
    }

    public void setIsDebugGestureOn(final boolean isDebugGestureOn) {
        mIsDebugGestureOn = isDebugGestureOn;
    }
    
    /**
     * Built from the same two values equals compares, the view id and the adaptor's network name,
     * so equal controllers hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getViewId() == null) ? 0 : getViewId().hashCode());
        result = prime * result + ((getNetworkName() == null) ? 0 : getNetworkName().hashCode());
        return result;
    }
    
    @Override
    public boolean equals(final Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else {
            if (obj == null) {
                result = false;
            } else {
                if (getClass() != obj.getClass()) {
                    result = false;
                } else {
                    AdaptorController other = (AdaptorController)obj;
                    // Identity gives true, and null or another class gives false. Otherwise the
                    // view ids are compared null-safely, and the network names only when the ids
                    // matched.
                    if (getViewId() == null) {
                        result = other.getViewId() == null;
                    } else {
                        result = getViewId().equals(other.getViewId());
                    }
                    if (result == true) {
                        if (getNetworkName() == null) {
                            result = other.getNetworkName() == null;
                        } else {
                            result = getNetworkName().equals(other.getNetworkName());
                        }
                    }
                }
            }
        }
        return result;
    }

    public IAdaptorFactory getFactory() {
        return mFactory;
    }
}
