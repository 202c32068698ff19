package com.evtetec.GameApp.Display.Views;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Device.Event.AppFocusListener;
import com.evtetec.GameApp.Device.Event.DeviceAppFocus;
import com.evtetec.GameApp.Display.Views.Vidplayer.WalaberVideoView;
import com.evtetec.GameApp.Net.Adverts.AdManager;
import com.evtetec.GameLib.Bridge.Display.BridgeWalaberCustomLayout;
import com.evtetec.GameLib.Bridge.Net.Adverts.BridgeAdverts;

import org.json.JSONObject;

import unnamed.CrashReporter;
import unnamed.LaborLifecycle;
import unnamed.Logger;
import unnamed.LoggerFactory;

/**
 * Owns the layout holding the GL view and the video view, switches between the two, and places ad
 * views on request from the bridge.
 */
public class WalaberViewController implements LaborLifecycle, AppFocusListener {

    /** Singleton Instance Accessor */
    public static WalaberViewController getInstance(){
    
        // Returns whichever controller the current BaseActivity holds, not a static instance.
        return(BaseActivity.getInstance().getViewController());
    }
    
    public void setGlState(GlState p_glState)
    {
    
        // Ignored until initialize has created glView.
        if(glView != null)
        {
            glView.setGlState(p_glState);
        }
    }
    
    /**
     * requestWindowFeature has to come before setContentView at the end of this method, because
     * Android rejects window features once content has been set.
     */
    public void initialize(BaseActivity p_walaberActivity)
    {
        
        customLayout = new BridgeWalaberCustomLayout(this);
    
        logger.trace("Configuring overall window dressing");
    
        //Make the activity full screen
        p_walaberActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        p_walaberActivity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        
        logger.trace("Creating OGL Surface View");
        
        //Create the GL View
        glView = new WalaberGLView(p_walaberActivity);
        
        logger.trace("Setting up our video viewer");
        
        //Create the Video View
        DisplayMetrics dm = new DisplayMetrics();
        BaseActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // The video view is sized from the display's pixel size at the moment this runs.
        videoView = new WalaberVideoView(p_walaberActivity, dm.widthPixels, dm.heightPixels, this);
        
        logger.trace("Constructing UI Layout");
        
        //Create the layout holding the GL View and the Video View
        layout = new RelativeLayout(p_walaberActivity);
        
        RelativeLayout.LayoutParams layoutProps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        glView.setLayoutParams(layoutProps);
        videoView.setLayoutParams(layoutProps);
        // The video view starts hidden, which matches showingMainView starting true.
        videoView.setVisibility(View.GONE);
    
        logger.trace("Attaching OGL View to Layout");
        
        // Views added later draw on top, so the video view must be added after the GL view.
        layout.addView(glView);
    
        logger.trace("Attaching Video View to Layout");
        
        layout.addView(videoView);
        
        logger.trace("Setting up touch input handler");
    
        touchHandler = new TouchHandler();
        
        // Touch input is wired only to the GL view.
        glView.setOnTouchListener(touchHandler);
        
        logger.trace("Activating Layout");
        
        //Set the layout as our content view
        p_walaberActivity.setContentView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    public void playVideo(String p_filePath, String p_orientation, boolean p_isTablet)
    {
    
        videoView.playVideo(p_filePath, p_orientation, p_isTablet);
    }
    
    public void switchToVideoView()
    {
        // Visibility changes are posted to the UI thread. showingMainView flips only when the post
        // runs, so a suspend arriving earlier still acts on the previous view.
        BaseActivity.getInstance().runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
            
                glView.setVisibility(View.GONE);
                glView.pauseRendering();
                videoView.setVisibility(View.VISIBLE);
                showingMainView = false;
            }
        });
    }
    
    /**
     * Switches the view from the video view to the main view
     */
    public void switchToMainView()
    {
    
        BaseActivity.getInstance().runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
            
                videoView.setBackgroundColor(Color.BLACK);
                videoView.clearFocus();
                videoView.setVisibility(View.GONE);
                
                glView.setVisibility(View.VISIBLE);
                // Rendering resumes before the bridge is told the movie finished.
                glView.resumeRendering();
                customLayout.NotifyMovieFinished();
                showingMainView = true;
            }
        });
    }
    
    // <editor-fold defaultstate="collapsed" desc="LaborLifecycle Interface">
    @Override
    public void start()
    {
    
    
    }
    
    @Override
    public void stop()
    {
    
        //Shutdown graphics-related work
        glView.shutdown();
        
        //Shutdown Bridge stuff
        if(customLayout != null)
        {
            // Bridge objects are disposed and nulled, so a repeated stop skips them.
            customLayout.Bridge_Dispose();
            customLayout = null;
        }
        
        if(bridgeAdverts != null)
        {
            bridgeAdverts.Bridge_Dispose();
            bridgeAdverts = null;
        }
    }
    
    @Override
    public void suspend()
    {
        // Only the view currently showing is paused.
        if(showingMainView)
        {
            logger.trace("Pausing Main View");

            CrashReporter.getInstance().recordEvent("WCL_PausingMainView");
            //Paused main OGl view
            glView.pauseRendering();
        }
        else
        {
            logger.trace("Pausing Video View");
            
            CrashReporter.getInstance().recordEvent("WCL_PausingVidView");

            videoView.pausePlayback();
        }
    }
    
    @Override
    public void resume()
    {
    
        // Video playback is not resumed here. onAppFocusGained does that.
        if(showingMainView)
        {
            logger.trace("Resuming Main View");
            CrashReporter.getInstance().recordEvent("WCL_ResumingMainView");
            glView.resumeRendering();
        }
    }
    // </editor-fold>
    
    
    @Override
    public void onAppFocusGained() {

        if (!showingMainView)
            videoView.resumePlayback();
    }
    
    @Override
    public void onAppFocusLost()
    {
    }
    
    RelativeLayout layout;
    
    BridgeWalaberCustomLayout customLayout;
    
    WalaberGLView glView = null;
    
    //Second is layered on top of first view
    WalaberVideoView videoView = null;
    /**
     * Written by the UI-thread switch runnables and read by the lifecycle and focus callbacks.
     */
    boolean showingMainView = true;
    
    private TouchHandler touchHandler;

    private AdManager adManager = null;
    
    public boolean adsEnabled = false;
    
    final Logger logger = LoggerFactory.getLogger(getClass());
    


    /** The bridge-interfacing layer, initialized upon construction. */
    private BridgeAdverts bridgeAdverts;

    //Used to post delayed ad requests
    Handler handler = new Handler();
    // Sequence number of ad requests. A delayed ad is only shown if the sequence number is still the same as
    // when it was scheduled; otherwise it was invalidated by a newer request.
    int adSequence=0; 


    
// <editor-fold defaultstate="collapsed" desc="Ad Methods as Invoked from Bridge">
    
    /**
     * @param p_adScreen - The type of ad-screen
     */
    public void hideAds(int p_adScreen)
    {
        adManager.refreshAd(p_adScreen);
    }
    
    /**
     * Shows the ad for the given screen type.
     *
     * @param p_adScreen The type of ad-screen to show
     * @param p_adData   JSONObject - The data associated with the ad, if needed.
     */
    public void showAd(int p_adScreen, JSONObject p_adData)
    {
        showAdOptionallyDelayed(p_adScreen, p_adData, false);
    }
    
    /**
     * Any non-zero screen bumps adSequence, which invalidates pending delayed ads. Screen type 1
     * is deferred one second unless ignoreDelay is set. For example, showAd(1) schedules sequence
     * 5; showAd(2) before the second passes makes it 6, so the delayed screen-1 ad is dropped.
     */
    public void showAdOptionallyDelayed(int p_adScreen, JSONObject p_adData, boolean ignoreDelay)
    {
    
        if(p_adScreen != 0) {
            adSequence++;
        }
    
    
        if(!ignoreDelay && p_adScreen==1) {
            Log.i("adm", "delay " +p_adScreen + " " + adSequence);
    
            // create a runnable to invoke this method with ignoreDelay set to true after a timeout.
            Runnable r = new DelayedAdRunnable(this, adSequence, p_adScreen, p_adData);
            // set timeout of one second.
            handler.postDelayed(r , 1000);
            return;
        }
    
        // The view is fetched on the calling thread, and only its insertion into the layout is
        // posted to the UI thread. A view that already has a parent is left where it is.
        View v = adManager.showAd(p_adScreen, p_adData);
        Log.i("adm", "show after " +p_adScreen + " "+v + " "+ ( (v!=null)? v.getParent(): "N/A" ));
    
        if ((v != null) && (v.getParent() == null))
        {
        
            BaseActivity.getInstance().runOnUiThread(new AdLayoutRunnable(this,v, p_adScreen));
        }
        else if (v == null)
        {
            Log.e("WMW", "showAd: v == null for screenType: " + p_adScreen);
        }
    }

    /**
     * @param p_adScreen The type of ad-screen
     */
    public void requestAd(int p_adScreen)
    {
        adSequence++; // invalidate any existing delayed ads so that this ad is shown.
        adManager.hideAd(p_adScreen);
    }
    
    /**
     * Shows the designated ad without applying custom layout parameters.
     *
     * @param p_adScreen The type of ad-screen to show
     * @param p_adData   JSONObject - The data associated with the ad, if needed.
     */
    public void showAdOverlay(int p_adScreen, JSONObject p_adData)
    {
    
        View v = adManager.showSpecAd(p_adScreen, p_adData);
    
        if ((v != null) && (v.getParent() == null))
        {
        
            // Screen type 8 makes AdLayoutRunnable keep the view's own layout parameters.
            BaseActivity.getInstance().runOnUiThread(new AdLayoutRunnable(this,v, 8));
        }
    }
    
    /**
     * @param p_adScreen The screen type to load the ad for
     * @param p_adData   JSONObject - The data associated with the ad.
     */
    public void loadAd(int p_adScreen, JSONObject p_adData)
    {
        adManager.hideSpecAd(p_adScreen, p_adData);
    }
    
    public void updateAd(int p_adScreen, JSONObject p_adData)
    {
    
        adManager.notifyAdClosed(p_adScreen, p_adData);
    }

    public void closeAd(int p_adScreen)
    {
        adManager.dismissAd(p_adScreen);
    }

    public void clearAds()
    {
        adManager.pauseAds();
    }


    public void logAdEvent(String eventName, int adId)
    {
        adManager.sendAdEvent(eventName, adId);
    }


    
    // </editor-fold>



    public static Point getScreenSize() {
        Point pt = new Point();
        Display display = BaseActivity.getInstance().getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;

        pt.x = w;
        pt.y = h;
        return pt;
    }

    /**
     * Pixels divided by density and truncated. For example, 1080x1920 at density 3.0 gives
     * 360x640.
     */
    public static Point getScreenSizeDp() {
        Point pt = getScreenSize();

        final float scale =
                BaseActivity.getInstance().getResources().getDisplayMetrics().density;

        Point pt2 = new Point();
        pt2.x = (int) (pt.x / scale);
        pt2.y = (int) (pt.y / scale);
        Log.i("adm", "screen single density " + pt2.x + " " + pt2.y );
        return pt2;
    }


    public static boolean isUsingTabletBanners() {
        boolean usingTabletBanners = isTablet();
        Log.i("adm", "usingTabletBanners: " + usingTabletBanners+"");
        return usingTabletBanners;
    }

    public static boolean isTabletLayout()
    {
        return isTablet();
    }

    public static boolean isUsingTabletPauseAds() {

        // logs the screen size in dp
        getScreenSizeDp();

        boolean usingTabletPauseAds = isTablet();
        Log.i("adm", "usingTabletPauseAds: " + usingTabletPauseAds+"");
        return usingTabletPauseAds;
    }

    public void setGlScale(float pct) {
        glView.setScale(pct);
    }

	public BridgeAdverts getBridgeAdverts() {
        return bridgeAdverts;
    }
    
    public static boolean isTablet(){
    
        int screenLayout = BaseActivity.getInstance().getResources().getConfiguration().screenLayout;
        // Returns true for the large and xlarge size buckets.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    /**
     * Registers for lifecycle and focus callbacks and caches the ad manager. The views and layout
     * are created later, in initialize.
     */
    public WalaberViewController()
    {
        //Inject ourselves as a listener
		BaseActivity.getAppServices().getLifecycleManager().addListener(this);
        DeviceAppFocus.getInstance().addListener(this);
        
        //cache ad manager reference
        adManager = AdManager.getInstance();
        
        //Create the bridged AdVerts class
        bridgeAdverts = new BridgeAdverts(this);
    }
}
