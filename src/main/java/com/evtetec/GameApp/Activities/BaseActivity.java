/*
 * Sets up and runs the game's Activity. onCreate connects the shared app data, the storage
 * directories, the keystroke handler, a first-run asset copy, the install ID, the game view and an
 * analytics session tracker, then registers a screen-state receiver. The later lifecycle callbacks
 * broadcast resume, pause and shutdown events through the app flow manager, and resume and pause
 * also start or end the tracker session. The SkuQuery_ methods are hooks that a subclass overrides
 * to supply its package info, SKU identity, worker modules and purchase handler. The static self
 * reference lets other classes reach the live activity and its core data.
 */
package com.evtetec.GameApp.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evtetec.GameApp.Activities.Info.AppPackageInfo;
import com.evtetec.GameApp.Activities.Info.StorageLocations;
import com.evtetec.GameApp.Activities.SKUz.I_QuerySkuCapabilities;
import com.evtetec.GameApp.Activities.SKUz.SkuMetaConfig;
import com.evtetec.GameApp.App.Data.AppCoreFoundation;
import com.evtetec.GameApp.App.Data.AppDataInstance;
import com.evtetec.GameApp.App.GlobalInfo.ThirdPartyAppIdents_Water;
import com.evtetec.GameApp.App.Lifecycles.AppFlow;
import com.evtetec.GameApp.App.Worker.AppWorker;
import com.evtetec.GameApp.Device.Event.DeviceAppFocus;
import com.evtetec.GameApp.Device.Input.KeystrokeHandler;
import com.evtetec.GameApp.Display.Views.Vidplayer.IOUtil;
import com.evtetec.GameApp.Display.Views.WalaberCustomLayout;
import com.evtetec.GameApp.Net.Adverts.AdServiceRegistry;
import com.evtetec.GameApp.Net.Adverts.AdvertManager;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.kochava.android.tracker.Feature;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseActivity extends Activity implements I_QuerySkuCapabilities 
{

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Results are forwarded to the MIGS handler in onActivityResult only when they carry this
	 * request code.
	 */
	public static final int CHILD_REQUEST_CODE__GOOGLE_IAP = 10002;

	private WalaberCustomLayout walaberLayout;
	private boolean autoRotateSetByDevice = false;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so static access only works while an instance is
	 * alive; GetCoreData dereferences it directly and must not be called outside that window.
	 */
	private static BaseActivity self = null;
	private static final String SERVER_URL = "https://crashreports.example/dmn/crash/v2/";
	private AppDataInstance appCoreData = null;
	
	private KeystrokeHandler keystrokeHandler; // handles key presses / button pushes
	
	/**
	 * SharedPreferences key under which ExamineInstallID stores the per-install UUID.
	 */
	private static final String PREFS_INSTALLATION_ID = "installationId";
	private String userInstallId;
	
	/**
	 * Stays null for the Amazon SKU, which is why onResume and onPause check it before use.
	 */
	private Feature kTracker;
	
	public static final BaseActivity GetActivity() { return ( self ); }
	public static final AppDataInstance GetCoreData() { return ( self.appCoreData ); }

	public WalaberCustomLayout GetMetaLayout() { return ( walaberLayout ); }
	
	/**
	 * on create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    // Set before anything else so the rest of onCreate can reach this activity through
	    // GetActivity, as the SKU switch below and StorageLocations.GetInstance do.
	    self = this; // activity reference (for static access)
	    
	    // app branding additions, if needed
	    ThirdPartyAppIdents_Water.GenerateSmashups();
	    
	    appCoreData = new AppDataInstance(this);

	    // attaching activity to singleton-app object
	    AppCoreFoundation appGameMgr = (AppCoreFoundation) getApplicationContext();
        appGameMgr.AttachActivity(AppCoreFoundation.ACT_TAG_BASEACTIVITY, this);
	    
        // sets up the storage directories
        SkuQuery_GetPackageInfo().SetupDirectoryInfo();
        
        // time to configure keystroke handler
        keystrokeHandler = new KeystrokeHandler();
        
        // Prepares the core data first so its worker manager is ready when the subclass registers
        // its worker modules on the next line.
        appCoreData.PrepareForWork();
        SkuQuery_RegisterWorkerModules( appCoreData, appCoreData.GetAppWorkerManager() );

		// copy the bundled store data into the MIGS work dir on first run
		File filePlay = new File( StorageLocations.GetInstance().GetMigsWorkDirPath(), "store_ReadOnlyForAnalytics.json" );
		// Runs only when the file is missing, so an existing copy is never overwritten; the MIGS
		// path comes from the storage locations created by SetupDirectoryInfo above.
		if ( filePlay.exists() == false ) {
			try  {
				File parentDir = new File(StorageLocations.GetInstance().GetMigsWorkDirPath());
				if ( !parentDir.exists() ) {
					parentDir.mkdirs();
				}
				filePlay.createNewFile();
				InputStream in = getAssets().open("Water/Data/" + "store_ReadOnlyForAnalytics.json" );
				
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePlay));
				IOUtil.copy(in, out);
				in.close();
				out.flush();
				
				out.close();
	        } catch (IOException e)  {
	        	// Removes a possibly partial file so the exists check fails and the copy is tried
	        	// again on the next launch.
	        	filePlay.delete();
	        }			
		}
		// Startup is announced only after the storage directories, the worker modules and the
		// bundled data are in place.
		appCoreData.GetAppFlowManager().ShoutEvent( AppFlow.APP_EVENT_STARTUP );
    	ExamineInstallID( savedInstanceState );
        log.debug("Creating Custom Layout View");
        walaberLayout = new WalaberCustomLayout();
        
        walaberLayout.CreateGameView( this );
        
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Chooses the tracker setup by SKU: Google and any unlisted SKU (including SKU_BASEACT
        // from this class) create a tracker with the Google app id, while Amazon only logs and
        // leaves kTracker null.
        switch(GetActivity().SkuQuery_WhichSkuAreYou())
       	{
            case SKU_GOOGLE:
            	map.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, "KOCHAVA_APP_ID_GOOGLE");
                kTracker = new Feature(this, map);
                log.error("google kTracker:KOCHAVA_APP_ID_GOOGLE");
                break;
            case SKU_AMAZON:
            	log.error("amazon kTracker:KOCHAVA_APP_ID_AMAZON");
                break;
            default:
            	map.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, "KOCHAVA_APP_ID_GOOGLE");
                kTracker = new Feature(this, map);
                log.error("google kTracker:KOCHAVA_APP_ID_GOOGLE");
                break;
        }

        mReceiver = new ScreenReceiver();
		// The receiver starts with the screen treated as present; it is unregistered in onDestroy.
		mReceiver.wasScreenPresent = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mReceiver, filter);
	}

	/**
	 * Tracks screen state from system broadcasts. SCREEN_OFF clears wasScreenPresent and sets the
	 * outer wasActionScreenOffCalled, SCREEN_ON clears that flag again, and USER_PRESENT sets
	 * wasScreenPresent; wasScreenOn and wasGameResumed are not changed here.
	 */
	public class ScreenReceiver extends BroadcastReceiver {

		public boolean wasScreenOn = true;
		public boolean wasGameResumed = false;
		public boolean wasScreenPresent = false;

	    @Override
	    public void onReceive(Context context, Intent intent) {

	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
		        wasScreenPresent = false;
	            log.debug( "ACTION_SCREEN_OFF" );
	            wasActionScreenOffCalled = true;

	        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
  	            log.debug( "ACTION_SCREEN_ON" );
	            wasActionScreenOffCalled = false;

	        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
		        wasScreenPresent = true;
	            log.debug( "ACTION_USER_PRESENT" );
	        }

	    }

	}

	/**
	 * Written only by ScreenReceiver.onReceive.
	 */
	private boolean wasActionScreenOffCalled = false;
	private ScreenReceiver mReceiver = null;

	/**
	 * Whether the new configuration reports landscape or portrait, the activity requests portrait,
	 * so a turn to landscape is switched back.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}

	/**
	 * Loads the install UUID from this activity's preferences. An empty string means none is
	 * stored, so a random UUID is generated and saved, and later launches reuse it;
	 * savedInstanceState is not read.
	 */
	private void ExamineInstallID( Bundle savedInstanceState ) {
        SharedPreferences prefs = getPreferences(0);
        userInstallId = prefs.getString(PREFS_INSTALLATION_ID, "");
        if (userInstallId.length() == 0) {
        	log.trace( "Generating InstallID" );
            userInstallId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREFS_INSTALLATION_ID, userInstallId);
            // commit writes synchronously, so the ID is on disk before onCreate continues.
            editor.commit();        	
        }		
	}
	
	/**
	 * onResume
	 */
	@Override
	protected void onResume() 
	{
	    super.onResume();
	    log.error( "onResume()" );
	    
	    // notify of state change
	    appCoreData.GetAppFlowManager().ShoutEvent( AppFlow.APP_EVENT_RESUME );

	    // Resume is broadcast before the tracker session starts; onPause follows the same order
	    // for pause and session end.
	    if(kTracker != null) {
	    	kTracker.startSession();
	    }
	}
	
	/**
	 * onPause
	 */
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    log.error( "onPause()" );

	    appCoreData.GetAppFlowManager().ShoutEvent( AppFlow.APP_EVENT_PAUSE );

	    if(kTracker != null) {
	    	kTracker.endSession();
	    }
	}

	/**
	 * onDestroy
	 */
	@Override
    protected void onDestroy() 
     { 
	    super.onDestroy();
	    log.trace( "onDestroy()" );

	    // notify state change
	    appCoreData.GetAppFlowManager().ShoutEvent( AppFlow.APP_EVENT_SHUTDOWN );

	    // detaching from app
        AppCoreFoundation appGameMgr = (AppCoreFoundation) getApplicationContext();
        // Shutdown is broadcast before detaching and before self is cleared, so listeners can
        // still reach the activity while handling it.
        appGameMgr.DetachActivity( this );
        
        // Cleared so that static lookups after destruction get null rather than a destroyed
        // activity.
        self = null;
        unregisterReceiver(mReceiver);
    }
	
	/**
	 * onWindowFocusChanged
	 */
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		// Focus changes go only to DeviceAppFocus; the super method is not called.
		DeviceAppFocus.ActivityReports_FocusChanged( hasFocus );
	}

	/**
	 * Handle special key events
	 * Simple forwarding of event is done here..
	 *
	 * rtn       Return true if the event was handled, meaning it should not be passed to the Window
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// first chance at the event
		if (  keystrokeHandler.KeyDownEvent(keyCode, event) == true )  {
			// The keystroke handler gets the key first; returning true consumes it, so the
			// system's default handling is skipped.
			return ( true );
		}
		
		// roll up to the default as supplied by OS
		return ( super.onKeyDown(keyCode, event) );
	}
	
	/**
	 * whenever key is released (pressed and let go) this is triggered
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (  keystrokeHandler.KeyUpEvent( keyCode, event )  ) {
			return( true );
		}
		return ( super.onKeyUp(keyCode, event) );
	}
	
	/**
	 * low mem warning
	 */
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	/**
	 * Asynch Event consumer
	 */
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		if ( intent != null )
		{
			log.trace("WMW2", "received intent + " + intent);

			// Only VIEW intents that carry a data string reach the advert manager; all other
			// intents are only logged.
			if ((Intent.ACTION_VIEW.equals(intent.getAction())) && (intent.getDataString() != null))
				AdvertManager.GetManager().DealWithThisIntent( intent );
		}
	}
	
	/**
	 * Receive return code from child activity
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only the IAP request code is forwarded, and the base class has no MIGS handler, so it is
	    // ignored unless a subclass supplies one.
	    switch (requestCode)  {
		    case CHILD_REQUEST_CODE__GOOGLE_IAP:	I_CommonMigsHandler migsHandler = SkuQuery_GetMigsHandler();
		    										if ( migsHandler != null ) {
		    											migsHandler.MigsComRequest_HandleActivityResult(requestCode, resultCode, data);
		    										}
		    										break;
		    default:  log.warn("Unrecognized activity request code: " + requestCode);
	    }
	}
	
	/**
	 * Does nothing in the base class; onCreate calls it right after PrepareForWork.
	 */
	public void SkuQuery_RegisterWorkerModules( AppDataInstance coreData, AppWorker appWorker ) {}
	/**
	 * Registers the default ad service handlers with the given manager; this class never calls it.
	 */
	public void SkuQuery_RegisterAdvertisers( AdvertManager advertMgr ) {
		AdServiceRegistry.RegisterAdServiceHandlers( advertMgr );
	}
	
	public int SkuQuery_WhichSkuAreYou() { return ( SKU_BASEACT ); }
	/**
	 * These return null here. AppPackageInfo dereferences the meta data, and onCreate dereferences
	 * the package info, so a subclass that runs must override them.
	 */
	public SkuMetaConfig SkuQuery_GetSkuMetaData() { return ( null ); }
	public I_CommonMigsHandler SkuQuery_GetMigsHandler() { return ( null ); }
	public AppPackageInfo SkuQuery_GetPackageInfo() { return null; }
}
