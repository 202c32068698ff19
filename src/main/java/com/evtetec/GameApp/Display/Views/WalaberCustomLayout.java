/*
 * Builds the activity's full-screen content, a GL game view and a video view stacked in one
 * RelativeLayout, and places advert views from AdvertManager on top of them. CreateGameView must
 * run before any other view work, since it creates walaberView, walaberVideoView, relativeLayout
 * and the layout bridge. The two switch methods flip visibility on the UI thread and update
 * isShowingGameView, which the pause, resume and focus callbacks then use to pick the view they
 * forward to. Main-menu ads wait one second and are dropped if mainMenuDelayID changes meanwhile.
 * AddViewRunnable sizes each ad view by screen type before adding it to relativeLayout.
 */
package com.evtetec.GameApp.Display.Views;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Lifecycles.I_AppFlowEarlobe;
import com.evtetec.GameApp.Device.Event.DeviceAppFocus;
import com.evtetec.GameApp.Device.Event.I_DeviceFocusEarlobe;
import com.evtetec.GameApp.Display.Views.Vidplayer.WalaberVideoView;
import com.evtetec.GameApp.Net.Adverts.AdvertManager;
import com.evtetec.GameLib.Bridge.Display.BridgeWalaberCustomLayout;
import com.evtetec.GameLib.Bridge.Net.Adverts.BridgeAdverts;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalaberCustomLayout implements I_AppFlowEarlobe, I_DeviceFocusEarlobe
{
	private final static float MAIN_MENU_ADS_LEFT_PHONE = 0.613f;
	private final static float MAIN_MENU_ADS_LEFT_TABLET = 0.600f;
	private final static float MAIN_MENU_ADS_TOP_PHONE = 0.868f;
	private final static float MAIN_MENU_ADS_TOP_TABLET = 0.849f;
	
	private final static float PAUSE_ADS_LEFT = 0.100f;
	private final static float PAUSE_ADS_TOP = 0.100f;
	private final static float PAUSE_ADS_BOTTOM = 0.100f;
	private final static float PAUSE_SINGLE_WIDTH = 462f;
	
	private final static float BANNER_HEIGHT_TABLET = 90f;
	private final static float BANNER_HEIGHT_PHONE = 50f;
	private final static float BANNER_SINGLE_WIDTH_TABLET = 728f;
	private final static float INTERSTITIAL_SINGLE_WIDTH = 768f;
	private final static float INTERSTITIAL_SINGLE_HEIGHT = 1024f;
	
	private WalaberGLView walaberView = null;
	private WalaberVideoView walaberVideoView = null;
	private RelativeLayout relativeLayout;
	private boolean isShowingGameView = true;
	private WalaberViewTouchHandler touchHandler;
	private AdvertManager advertManager = null;
        public static WalaberCustomLayout GetWCL()
            {
            // Reaches the instance through the current activity's GetMetaLayout rather than a
            // static of this class.
            return BaseActivity.GetActivity().GetMetaLayout();
            }
        
        public boolean temp_isShowingAd = false;
        private final Logger log = LoggerFactory.getLogger(getClass());
	private BridgeWalaberCustomLayout bridgeWalaberCustomLayout;
        private BridgeAdverts bridgeAdverts;
        
	public WalaberCustomLayout()
		{
		super();
		// Registers this object with the app-flow and device-focus managers, which hold it as
		// their earlobe types.
		BaseActivity.GetCoreData().GetAppFlowManager().AttachEarlobe(this);
		DeviceAppFocus.GetAppFocusManager().AttachEarlobe(this);
		advertManager = AdvertManager.GetManager();
		bridgeAdverts = new BridgeAdverts(this);
		}
        
        public void AddCommandForNextRender(I_ExecNextRender command)
            {
            // Commands sent before CreateGameView has made the GL view are dropped, not queued.
            if (null == walaberView)
                {
                return;
                }
            walaberView.RenderCommand_Add(command);
            }
        
	public void CreateGameView(BaseActivity activity)
		{
		// This bridge is created here rather than in the constructor, so switchVideoViewToGLView
		// needs CreateGameView to have run first.
		bridgeWalaberCustomLayout = new BridgeWalaberCustomLayout(this);
        
		log.trace("Configuring overall window dressing");
		// Keep full-screen
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keep screen awake
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		log.trace("Creating OGL Surface View");
		walaberView = new WalaberGLView(activity);
		
		log.trace("Setting up our video viewer");
		DisplayMetrics metrics = new DisplayMetrics();
		BaseActivity.GetActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The video view is given the default display's full pixel width and height.
		walaberVideoView = new WalaberVideoView(activity,metrics.widthPixels,metrics.heightPixels, this);
		
		log.trace("Constructing UI Layout");
		// start by getting the top-level view
		relativeLayout = new RelativeLayout(activity);
		
		RelativeLayout.LayoutParams fillParent = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		walaberView.setLayoutParams(fillParent);
		walaberVideoView.setLayoutParams(fillParent);
		// deactivate view
		walaberVideoView.setVisibility(View.GONE);
		
		log.trace("Attaching OGL View to Layout");
		// Later children draw above earlier ones, so the video view sits over the GL view, and ad
		// views added afterwards sit over both.
		relativeLayout.addView(walaberView);
		log.trace("Attaching Video View to Layout");
		relativeLayout.addView(walaberVideoView);
		
		log.trace("Setting up touch input handler");
		// Create an object to be our TouchListener for the view
		touchHandler = new WalaberViewTouchHandler();
		// Touch input goes only to the GL view; while the video shows, the GL view is GONE and
		// gets no touches.
		walaberView.setOnTouchListener(touchHandler);
		
		log.trace("Activating Layout");
		// Set our view to the designed layout and activate it
		activity.setContentView(relativeLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));		
		}

	public void requestStreamMovieWithURLToTexture(String movieUrl, String textureName, boolean loop)
		{
		walaberVideoView.requestStreamMovieWithURLToTexture(movieUrl, textureName, loop);
		}
	
	public void switchGLViewToVideo()
		{
		final Activity activity = BaseActivity.GetActivity();
		activity.runOnUiThread(
				new Runnable()
				{
				public void run()
					{
					// Must SetVisibility on UI thread
					walaberView.setVisibility(View.GONE);
					
					// The GL view is paused so it stops rendering during playback.
					// isShowingGameView flips only when this runnable runs, so a pause arriving
					// before then still targets the GL view.
					walaberView.onPause();
					walaberVideoView.setVisibility(View.VISIBLE);
                    						
					isShowingGameView = false;
					}
				});
		}
	
	public void switchVideoViewToGLView()
		{
		final Activity activity = BaseActivity.GetActivity();
		activity.runOnUiThread(
				new Runnable()
				{
				public void run()
					{
					walaberVideoView.setBackgroundColor(Color.BLACK);
					walaberVideoView.clearFocus();
					// Must SetVisibility on UI thread
					walaberVideoView.setVisibility(View.GONE);
					walaberView.setVisibility(View.VISIBLE);
					walaberView.onResume();
					// The bridge is told the movie finished only after the GL view is visible and
					// resumed again.
					bridgeWalaberCustomLayout.NotifyMovieFinished();
					isShowingGameView = true;
					}
				});
		}	

	// ##################################################################################################
	
	public void AppFlow_Startup()
		{
		}
	
	public void AppFlow_Shutdown()
		{
        walaberView.NotificationAppShuttingDown();
        
		// Nulling each bridge after disposal makes a repeated shutdown skip disposing it again.
		if (bridgeWalaberCustomLayout != null)
			{
			bridgeWalaberCustomLayout.Bridge_Dispose();
			bridgeWalaberCustomLayout = null;
			}
        if (bridgeAdverts != null)
            {
            bridgeAdverts.Bridge_Dispose();
            bridgeAdverts = null;
            }
		}
	
	public void AppFlow_AppPause()
		{
		if (isShowingGameView)
			{
			log.trace("Pausing Main View");
			walaberView.onPause();
			}
		else
			{
			log.trace("Pausing Video View");
			walaberVideoView.onPause();
			}		
		}

	public void AppFlow_AppResume()
		{
		// Only the GL view is resumed here; the video view gets onFocusGain through
		// DeviceFocus_FocusGain when it is the one showing.
		if (isShowingGameView)
			{
			log.trace("Resuming Main View");
			walaberView.onResume();
			}
		}
	
	public void DeviceFocus_FocusLost()
		{
		}
	
	public void DeviceFocus_FocusGain()
		{
		if (!isShowingGameView)
			{
			walaberVideoView.onFocusGain();
			}
		}
	
	// ##################################################################################################
	
	public void nativeClick(int adSource) { advertManager.nativeClick(adSource); }
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so delayed
	 * ShowAdRunner instances run there.
	 */
	Handler mainMenuDelayHandler = new Handler();
	/**
	 * Generation counter: each hideAd and each non-loading showAd bumps it, which cancels any
	 * pending delayed main-menu ad.
	 */
	int mainMenuDelayID = 0;
        public void hideAd(int screenType)
            {
            mainMenuDelayID++;
            advertManager.hideAd(screenType);
            }
        public void showAd(int screenType, JSONObject jsoExtraAdvertContextInfo)
            {
            showAd(screenType, jsoExtraAdvertContextInfo, false);
            }
	public void showAd(int screenType, JSONObject jsoExtraAdvertContextInfo, boolean noDelay)
		{
            
            // Loading-screen requests leave the counter alone, so a pending main-menu ad survives
            // a loading ad request.
            if (screenType != BridgeAdverts.SCREEN_LOADING)
                {
                mainMenuDelayID++;
                }
            
		// Screen type 1 is shown after a delay, unless a newer request supersedes it
		if ((!noDelay) && (screenType == BridgeAdverts.SCREEN_MAIN_MENU))
			{
			Log.i("adm", "delay " + screenType + " " + mainMenuDelayID);
			// Example: showAd(MAIN_MENU) makes the id 4 and posts runner(4). If hideAd makes it 5
			// within 1000 ms, the runner finds 5 ≠ 4 and does nothing. Otherwise it calls showAd
			// with noDelay true, which bumps the id to 5 and shows at once.
			mainMenuDelayHandler.postDelayed(new ShowAdRunner(mainMenuDelayID, screenType, jsoExtraAdvertContextInfo), 1000); 
			}
		else
			{
			View v = advertManager.showAd(screenType, jsoExtraAdvertContextInfo);
                        Log.i("adm", "show after " + screenType + " " + v + " " + (v != null ? v.getParent() : "N/A"));
			// A view that already has a parent is left where it is. Only an unparented view is
			// added, on the UI thread, because the view hierarchy must be changed there.
			if ((v != null) && (v.getParent() == null))
				{
				final Activity activity = BaseActivity.GetActivity();
				activity.runOnUiThread(new AddViewRunnable(v, screenType));
				}
			else if (v == null)
				{
				Log.e("WMW", "showAd: v == null for screenType: " + screenType);
				}
			}
		}
	
	public void showAdSpecific(int adSource, JSONObject adConfiguration)
		{
		// Unlike showAd, this positions the view as SCREEN_MISC, so it keeps its own layout
		// params.
		View v = advertManager.showAdSpecific(adSource, adConfiguration);
		if (v != null)
                    {
                    if (v.getParent() == null)
                        {
                        final Activity activity = BaseActivity.GetActivity();
                        activity.runOnUiThread(new AddViewRunnable(v, BridgeAdverts.SCREEN_MISC));
                        }
                    }
		}

	public void hideAdSpecific(int adSource, JSONObject adConfiguration)
		{
		advertManager.hideAdSpecific(adSource, adConfiguration);
		}

	public void updateAdSpecific(int adSource, JSONObject adConfiguration)
		{
		advertManager.updateAdSpecific(adSource, adConfiguration);
		}
	
	public void hasAdSpecific(int adSource)
		{
		advertManager.hasAdSpecific(adSource);
		}
	
	public void checkRewardBalance()
		{
		advertManager.CheckRewardBalance();
		}
	
	public void subtractCurrency(String name, int amount)
		{
		advertManager.SubtractCurrency(name, amount);
		}

	// ##################################################################################################
	
	public static Point getScreenSize()
		{
		Point size = new Point();
		Display display = BaseActivity.GetActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		// Width and height are the default display's metrics in pixels.
		display.getMetrics(metrics);
		size.x = metrics.widthPixels;
		size.y = metrics.heightPixels;
		return size;
		}

	public static Point getScreenSizeSingleDensity()
		{
		Point screenSizeRaw = getScreenSize();
		float density = BaseActivity.GetActivity().getResources().getDisplayMetrics().density;
		Point screenSize = new Point();
		// Example: 1080×1920 pixels at density 3.0 gives 360×640; the casts truncate.
		screenSize.x = (int) (screenSizeRaw.x / density);
		screenSize.y = (int) (screenSizeRaw.y / density);
		Log.i("adm", "screen single density " + screenSize.x + " " + screenSize.y);
		return screenSize;
		}
	
	public static boolean usingTabletBanners()
		{
		boolean result = isTablet();
		Log.i("adm", "usingTabletBanners: " + result);
		return result;
		}

	public static boolean usingTabletInterstitials()
		{
		return isTablet();
		}
	
	public static boolean usingTabletPauseAds()
		{
		getScreenSizeSingleDensity();
		boolean result = isTablet();
		Log.i("adm", "usingTabletPauseAds: " + result);
		return result;
		}
	
	class ShowAdRunner implements Runnable
		{
		private final int id, screenType;
                private final JSONObject jsoExtraAdvertContextInfo;
		
		public ShowAdRunner(int id, int screenType, JSONObject jsoExtraAdvertContextInfo)
			{
			this.id = id;
			this.screenType = screenType;
                        this.jsoExtraAdvertContextInfo = jsoExtraAdvertContextInfo;
			}
		
		public void run()
			{
			Log.i("adm", "delay run " + screenType + " " + mainMenuDelayID + " " + id);
			if (mainMenuDelayID == id)
				{
				WalaberCustomLayout.this.showAd(screenType, jsoExtraAdvertContextInfo, true);
				}
			}
		}
	
	public class AddViewRunnable implements Runnable
		{
		private View v = null;
		private final int screenType;
		
		public AddViewRunnable(View v, int screenType)
			{
			this.v = v;
			this.screenType = screenType;
			}
		
		public void run()
			{
			// Make passed adWrapperView a child of relativeLayout 
			Point size = getScreenSize(); 
			// Default is WRAP_CONTENT with no margins. Screen types not matched below, including
			// game loader and loading, which only log, keep these params.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			boolean useTablet;
			if (screenType == BridgeAdverts.SCREEN_PAUSE)
				{
				// Example: width 1080 gives 540 + 50 = 590 ≥ 462, so left margin 108 and width
				// 590. Width 800 gives 450 < 462, so margin 0 and width 560.
				useTablet = (size.x / 2f + BANNER_HEIGHT_PHONE >= PAUSE_SINGLE_WIDTH);
				if (!useTablet)
					{
					layoutParams.leftMargin = 0;
					layoutParams.width = (int) (size.x * .7);
					}
				else
					{
					layoutParams.leftMargin = (int) (size.x * PAUSE_ADS_LEFT);
					layoutParams.width = (int) (size.x / 2f + BANNER_HEIGHT_PHONE);
					}

				layoutParams.topMargin = (int)(size.y * PAUSE_ADS_TOP);
				layoutParams.bottomMargin = (int)(size.y * PAUSE_ADS_BOTTOM);
				// The view fills the parent height minus 10% top and bottom margins, for example
				// 192 px each on a 1920 px screen.
				layoutParams.height = LayoutParams.MATCH_PARENT;
				}
			else if (screenType == BridgeAdverts.SCREEN_GAME_LOADER)
				{
				WalaberCustomLayout.this.log.trace("showAds: BridgeAdverts.SCREEN_GAME_LOADER");
				}
			else if (screenType == BridgeAdverts.SCREEN_LOADING)
				{
				WalaberCustomLayout.this.log.trace("showAds: BridgeAdverts.SCREEN_LOADING");
				WalaberCustomLayout.this.log.trace("Resuming Main View");
				}
			else if ((screenType == BridgeAdverts.SCREEN_MAP) || (screenType == BridgeAdverts.SCREEN_MAIN_MENU) || (screenType == BridgeAdverts.SCREEN_RESULTS))
				{
				// Banner along the bottom edge, centered horizontally
				layoutParams.width = LayoutParams.WRAP_CONTENT;
				// Dips are converted to pixels and rounded: 50 dp at density 2.0 is 100 + 0.5,
				// giving 100 px; 90 dp at 1.5 is 135 + 0.5, giving 135 px.
				layoutParams.height = (int)(0.5 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, usingTabletBanners() ? BANNER_HEIGHT_TABLET : BANNER_HEIGHT_PHONE, BaseActivity.GetActivity().getResources().getDisplayMetrics()));
				layoutParams.leftMargin = 0;
				// A top margin of screen height minus banner height puts the banner against the
				// bottom edge.
				layoutParams.topMargin = size.y - layoutParams.height;
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				}
			else if (screenType == BridgeAdverts.SCREEN_STORE)
				{
				// The store ad box is fixed fractions of the screen width and height.
				layoutParams.leftMargin = (int)(size.x * 0.10463f);
				layoutParams.topMargin = (int)(size.y * 0.718397f);
				layoutParams.width = (int) (size.x * 0.79074f);
				layoutParams.height = (int) (size.y * 0.21783298f);
				}
			else if (screenType == BridgeAdverts.SCREEN_MISC)
				{
				layoutParams = null;	// keep the view's own layout params
				}
			Log.i("adm", "layout " + layoutParams + " " + v);
			if (layoutParams != null)
				{
				v.setLayoutParams(layoutParams);
				}
			// Checked again because another queued runnable for the same view may already have
			// added it, and addView throws IllegalStateException for a view that already has a
			// parent.
			if (v.getParent() == null)
				{
				Log.i("adm", "layout added " + v);
				relativeLayout.addView(v);
				}
			}
		}

	public static boolean isTablet()
		{
		// True for the large and extra-large size classes; small and normal layouts count as
		// phones.
		return (BaseActivity.GetActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		}
	
	public void SetGameViewSizePercentage(float percent)
            {
            walaberView.SetBufferStretchScale(percent);
            }
	
	public BridgeAdverts GetAdvertBridge() { return bridgeAdverts; }
        }
