/*
 * Runs the game's MIGS traffic through one relay object: the worker manager calls its labor hooks,
 * and the game-flow manager sends it engine stage events. Labor_AppStartup creates the bridge,
 * gets the SKU handler and queues a startup marker. Labor_Update then waits for the engine,
 * initializes MIGS synchronously once, and from then on drives the transaction queue every frame.
 * Public MigsRequest methods wrap each request in a transaction object and append it to that
 * queue, while the MigsImmediate methods call the handler directly under the labor lock.
 * ChoosePreferredProfile merges a local and a remote JSON profile node by node, using per-table
 * rules.
 */
package com.evtetec.GameApp.Net.DisMoMigs;

import android.util.Log;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.App.Lifecycles.I_GameFlowEarlobe;
import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameApp.Display.BoBo.BoBoManager;
import com.evtetec.GameApp.Display.Views.I_ExecNextRender;
import com.evtetec.GameApp.Display.Views.WalaberCustomLayout;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransGiftsToBeConsumed;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransLeaderboardGetInfo;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransMarkerStartup;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransProfileFlush;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransProfileMakeFakeId;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransProfileModify;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransProfileReload;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransProfileReset;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransRewardsGetBalance;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransRewardsToBeConsumed;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransSendEmailToCustCare;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransStoreGetSingleItemInfo;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransStoreProductPurchaseSingle;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransStoreProductRestoreAll;
import com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics.MigsTransStoreReloadStoreItems;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An object to send/receive Synch Market Requests
 * 
 */
public class MigsRelay implements I_Labor, I_GameFlowEarlobe {

	public static final         boolean ENABLE_USE_MIGS_NEWS = false ;
	public static final  boolean STORE_APPLY_INCENTIVES_ON_STARTUP = false ;

	/**
	 * Filled in by the constructor from the manifest version name, so it stays null until the
	 * first relay is built.
	 */
	public static       String MIGS_CLIENT_APP_VER ;

	// ////////////////////////////////////////////////////////////////////////
	// //

	private static final int MIGSRELAY_EVENT_DMOID_RECEIVED = 41 ;
	/**
	 * Event codes used to choose whether earlobes receive the ID with the fake flag set to true or
	 * false.
	 */
	private static final int MIGSRELAY_EVENT_DMOID_FAKE     = 42 ;

	/**
	 * A field whose text equals this, ignoring case, is treated as missing by the SafeExtract
	 * helpers, the same as JSON null or an empty string.
	 */
	private static final String MAGIC_null             = "null" ;

	private static final boolean VERBOSE_PROFILE = false ;

	// ////////////////////////////////////////////////////////////////////////
	// //

	private static final String NODE_TABLENAME_Settings           = "Settings" ;
	/**
	 * Table prefixes: ChoosePreferredProfile compares the part of a profile key before the first
	 * "__" with these names to pick a merge rule.
	 */
	private static final String NODE_TABLENAME_RentavikSettings    = "RentavikSettings" ;
	private static final String NODE_TABLENAME_PlayerData         = "PlayerData" ;
	private static final String NODE_TABLENAME_PowerupInfo        = "PowerupInfo" ;
	private static final String NODE_TABLENAME_HintInfo           = "HintInfo" ;
	private static final String NODE_TABLENAME_LevelInfo          = "LevelInfo" ;
	private static final String NODE_TABLENAME_GateInfo           = "GateInfo" ;
	private static final String NODE_TABLENAME_GateTickets        = "GateTickets" ;
	private static final String NODE_TABLENAME_CollectibleInfo    = "CollectibleInfo" ;
	private static final String NODE_TABLENAME_SocialAchievements = "SocialAchievements" ;
	private static final String NODE_TABLENAME_Achievements       = "Achievements" ;
	private static final String NODE_TABLENAME_IAPInfo            = "IAPInfo" ;

	/**
	 * Full node keys inside the PlayerData table that get their own merge rule.
	 */
	private static final String NODE_PlayerData__PreferredLanguage              = NODE_TABLENAME_PlayerData + "__PreferredLanguage" ;
	private static final String NODE_PlayerData__HeartCount                     = NODE_TABLENAME_PlayerData + "__HeartCount" ;
	private static final String NODE_PlayerData__PowerupCount                   = NODE_TABLENAME_PlayerData + "__PowerupCount" ;
	private static final String NODE_PlayerData__MysteryDuckDidAttemptChallenge = NODE_TABLENAME_PlayerData + "__MysteryDuckDidAttemptChallenge" ;
	private static final String NODE_PlayerData__VisualHintCount                = NODE_TABLENAME_PlayerData + "__VisualHintCount" ;

	// ================================================================= //

	private static final String KEY_Count             = "Count" ;
	/**
	 * Fields inside a node that whichIsHigher reads to decide which side of a merge wins.
	 */
	private static final String KEY_EventStringValue  = "EventStringValue" ;
	private static final String KEY_EventValue        = "EventValue" ;
	private static final String KEY_DucksCollected    = "DucksCollected" ;
	private static final String KEY_HasPaidToUnlock   = "HasPaidToUnlock" ;
	private static final String KEY_BuyCount          = "BuyCount" ;
	private static final String KEY_Taps              = "Taps" ;
	private static final String KEY_PercentComplete   = "PercentComplete" ;

	// ================================================================= //

	private final Logger log ;
	/**
	 * Set by the constructor, so the most recently built relay wins. Labor_AppShutdown clears it.
	 */
	private static MigsRelay self ;

	/**
	 * Comes from the activity at app startup. While it is null, Labor_Update forces the dead state
	 * every frame.
	 */
	I_CommonMigsHandler           migsSkuHandler    ;	// SKU dependent MIGS interface
	private BridgeDisMoMigs       bridgeDisMoMigs   ;

	/**
	 * Becomes true when the engine reports GameFlow_EngineExists_NoGL, and gates leaving
	 * OPER_STATE_WAIT_DEPENDENCIES.
	 */
	private boolean               walaberGameInitialized = false ;
	private boolean               flagGcsRelayPreparationsComplete = true ;

	// Operational states of the relay
	private static final int OPER_STATE_DEAD_ERROR      = -1 ;
	/**
	 * The state moves forward only from wait to init, and from init to either work or dead.
	 */
	private static final int OPER_STATE_WAIT_DEPENDENCIES = 0 ;
	private static final int OPER_STATE_INIT            = 1 ;
	private static final int OPER_STATE_WORK            = 2 ;
	private static final int OPER_STATE_DONE            = 3 ;
	
	private int  operState = OPER_STATE_WAIT_DEPENDENCIES ;

	/**
	 * Listeners are notified in the order they were attached. Attaching the same listener twice
	 * means it is called twice.
	 */
	private final ArrayList<I_MigsEar_MigsRelayEvents>   listEarlobes = new ArrayList<I_MigsEar_MigsRelayEvents>() ;
	/**
	 * Also handed out by GetResponseReceiver, so responses and queued transactions share one
	 * queue.
	 */
	private final MigsProcQueue  migsProcQueue   = new MigsProcQueue() ;
	
	/**
	 * Returns the currently available Module's interface. Must not be used
	 * before the Module has been constructed.
	 * 
	 * @return the MigsRelay singleton, or null after shutdown.
	 */
	public static MigsRelay GetMigsModule() {
		return self ;
	}

	public I_CommonMigsResponder GetResponseReceiver() {
		// Callers get the queue as the responder interface, so responses are routed back into the
		// same queue that issued the requests.
		return migsProcQueue ;
	}

	public BridgeDisMoMigs GetCommBridge() {
		return bridgeDisMoMigs ;
	}
	
	public MigsRelay() {
		log = LoggerFactory.getLogger( getClass() ) ;

		// A second construction only logs a warning and then replaces the singleton, so earlier
		// instances stop being reachable through GetMigsModule.
		if( com.evtetec.GameApp.Net.DisMoMigs.MigsRelay.self != null ) {
			log.warn( "Duplicate create of singleton" ) ;
		}
		com.evtetec.GameApp.Net.DisMoMigs.MigsRelay.self = this ;

		// Set on app startup
		com.evtetec.GameApp.Net.DisMoMigs.MigsRelay.MIGS_CLIENT_APP_VER = BaseActivity.GetActivity().SkuQuery_GetPackageInfo().GetAppManifestVersionName() ;

		// Registering here is what delivers the GameFlow callbacks below, including the one that
		// releases the dependency wait.
		BaseActivity.GetCoreData().GetGameFlowManager().AttachEarlobe( this ) ;
	}

	// ////////////////////////////////////////////////////////////////////////
	// //
	// "Migs Ear" is a method for outside objects to easily attach
	// themselves to MigsRelay, and receive a direct invocation when certain
	// activities occur, such as the DMO ID being available.
	//

	// ////////////////////////////////////////////////////////////////////////
	// //

	public String GetCurrentUserzDmoID() {
		// Requires Labor_AppStartup to have set the handler. Before that, or after shutdown, the
		// handler is null.
		return migsSkuHandler.MigsCom_GetUserDmoId() ;
	}

	// ////////////////////////////////////////////////////////////////////////
	// //

	public void TemporarilyDisableAutomaticProfileFlushing() {
		migsSkuHandler.MigsCom_TemporarilyDisableAutomaticProfileFlushing() ;
	}

	public void AttachEarlobe( I_MigsEar_MigsRelayEvents earlobe ) {
		listEarlobes.add( earlobe ) ;
	}

	public void DetachEarlobe( I_MigsEar_MigsRelayEvents earlobe ) {
		listEarlobes.remove( earlobe ) ;
	}

	private void ShoutEvent( int event_metric ) {
		// There doesn't seem to be a strongly typed way using enums
		// Go to lowest common denominator which is int
		//

		String dmoID = null ;
		// Only the ID events need a usable ID. A null or empty ID stops the broadcast before any
		// listener is called.
		if( (event_metric == MIGSRELAY_EVENT_DMOID_RECEIVED) || (event_metric == MIGSRELAY_EVENT_DMOID_FAKE) ) {
			dmoID = GetCurrentUserzDmoID() ;
			if( (dmoID == null) || (dmoID.length() < 1) ) {
				log.warn( "Request to shout a null or zero ID ignored\n" ) ;
				return ;
			}
		}

		// The count is read once, so the loop covers exactly the listeners attached when the
		// broadcast began.
		final int numEarlobes = listEarlobes.size() ;
		for( int idxEarlobe = 0; idxEarlobe < numEarlobes; ++idxEarlobe ) {
			final I_MigsEar_MigsRelayEvents ear = listEarlobes.get( idxEarlobe ) ;
			switch( event_metric ) {
			case MIGSRELAY_EVENT_DMOID_RECEIVED:
				log.trace( "Shouting ID: #" + idxEarlobe ) ;
				ear.MigsEar_ReceivedDMOID( dmoID, false ) ;
				break ;

			case MIGSRELAY_EVENT_DMOID_FAKE:
				log.trace( "Shouting FID: #" + idxEarlobe ) ;
				ear.MigsEar_ReceivedDMOID( dmoID, true ) ;
				break ;
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// //
	// Notifies all attached earlobes of the given DMO ID, then queues a
	// reload of the user profile.
	//

	public void ShoutReceivedDMOID( String dmoID, boolean freshID ) {
		// There doesn't seem to be a strongly typed way using enums
		// Go to lowest common denominator which is int
		//
		final int event_metric ;
		// freshID true sends the fake flag (true) to every listener, and false sends the received
		// flag (false).
		if( freshID ) {
			event_metric = MIGSRELAY_EVENT_DMOID_FAKE ;
		} else {
			event_metric = MIGSRELAY_EVENT_DMOID_RECEIVED ;
		}

		final int numEarlobes = listEarlobes.size() ;
		for( int idxEarlobe = 0; idxEarlobe < numEarlobes; ++idxEarlobe ) {
			final I_MigsEar_MigsRelayEvents ear = listEarlobes.get( idxEarlobe ) ;
			switch( event_metric ) {
			case MIGSRELAY_EVENT_DMOID_RECEIVED:
				log.trace( "Shouting ID: #" + idxEarlobe ) ;
				ear.MigsEar_ReceivedDMOID( dmoID, false ) ;
				break ;

			case MIGSRELAY_EVENT_DMOID_FAKE:
				log.trace( "Shouting FID: #" + idxEarlobe ) ;
				ear.MigsEar_ReceivedDMOID( dmoID, true ) ;
				break ;
			}
		}

		// The reload is queued after every listener has been called, so listeners see the ID
		// before the profile transaction is queued.
		MigsRequest_Profile_Reload() ;
	}

	// ================================================================= //
	// //
	// I_Labor Implementation
	// //
	// ================================================================= //

	@Override
	public void Labor_AppStartup() {
		// Create the MIGS bridge for this activity.
		bridgeDisMoMigs = new BridgeDisMoMigs( this, BaseActivity.GetActivity() ) ;
		// The bridge is registered with the BoBo manager right after creation.
		BoBoManager.GetManager().AttachBoboHandler( bridgeDisMoMigs ) ;

		// Obtain the SKU dependent Migs interface
		migsSkuHandler = BaseActivity.GetActivity().SkuQuery_GetMigsHandler() ;
		if( migsSkuHandler == null ) {
			log.warn( "No MIGS handler for SKU" ) ;
		}

		// The startup marker stays in the queue until the init step flags it done, which holds
		// back later transactions until MIGS is initialized.
		MigsTransMarkerStartup start_marker = new MigsTransMarkerStartup( migsProcQueue ) ;
		migsProcQueue.AddStartupMarker( start_marker ) ;
	}

	@Override
	public void Labor_AppShutdown() {
		bridgeDisMoMigs.Bridge_Dispose() ;

		bridgeDisMoMigs  = null ;
		migsSkuHandler   = null ;

		self = null ;
	}

	@Override
	public void Labor_AppPause() {
	}

	@Override
	public void Labor_AppResume() {
	}

	// Called at a safe time to perform updates to Bridge and MIGS data
	@Override
	public void Labor_Update( float dt ) {
		// Checked before the switch on every frame, so a missing handler, including one cleared by
		// shutdown, drops any state into dead.
		if( migsSkuHandler == null ) {
			log.warn( "Should have set dead state previously; Failsafe triggered." ) ;
			operState = OPER_STATE_DEAD_ERROR ;
		}

		switch( operState ) {
		case OPER_STATE_WAIT_DEPENDENCIES:

			// Both conditions must hold in the same frame. The state then moves to INIT, and the
			// init work runs on the following update.
			if( walaberGameInitialized && flagGcsRelayPreparationsComplete ) {
				log.trace( "WalaberGame and GCS report ready. MIGS Dependecies Satisfied" ) ;
				operState = OPER_STATE_INIT ;
			}
			break ;

		case OPER_STATE_INIT:
			Log.e( "MigsHandlerAmazon", "OPER_STATE_INIT" ) ;
			log.trace( "Initializing MIGS" ) ;

			// ////////////////////////////////////////////////////////////////////////
			// //
			// Initialize Migs and retrieve basic user profile data.
			// This is vital and necessary data for the proceeding calls,
			// so it is done synchronously.
			//
			{
				// Step 1 : Initialize Migs
				boolean mandatory_services_ready = InitializeMigs() ;

				// Step 2 : Prepare our internal data for use
				if( mandatory_services_ready ) {
					// Each step runs only if the previous one succeeded, so one failure skips the
					// rest and leads to the dead state.
					mandatory_services_ready = Init_UserProfile() ;
				}

				// Step 3 : Grab store items and gift info; problems here are only logged
				if( mandatory_services_ready )
				{
					// Its return value is not checked, so a missing store list or gift list does
					// not block the move to OPER_STATE_WORK.
					Init_GrabStoreNewsAndGiftsInfo() ;
				}

				// Trace Mandatory Services result
				if( mandatory_services_ready ) {
					operState = OPER_STATE_WORK ;
					// The queue is prepared before the startup marker transaction is flagged done.
					// This happens only on success; after a failure nothing queued is ever
					// processed.
					migsProcQueue.Prepare() ;
					migsProcQueue.FlagDoneCurrentTransaction( I_MigsTransact.TRANSACT_TYPE_MARKER_STARTER ) ;
				} else {
					log.warn( "MIGS entering standby mode until next coldstart" ) ;
					// The dead state has no way out in Labor_Update, so MIGS stays idle until the
					// relay is built again.
					operState = OPER_STATE_DEAD_ERROR ;
				}
			}

			// ////////////////////////////////////////////////////////////////////////
			// //

			break ;

		case OPER_STATE_DEAD_ERROR:
			// Don't continue processing data
			break ;

		case OPER_STATE_WORK:
			// Queued transactions are processed only in this state, with dt passed through
			// unchanged.
			migsProcQueue.Update( dt ) ;
			break ;

		case OPER_STATE_DONE:
			log.trace( "Shutting down MIGS" ) ;
			// Discards the queue and drops the bridge reference. Nothing in this class moves the
			// state to DONE.
			migsProcQueue.Discard() ;
			bridgeDisMoMigs = null ;
			break ;

		default:
			log.warn( "Unknown Operational State" ) ;
			break ;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////
	// Methods to be used externally //
	// //////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	// ================================================================= //
	// Aborts the transaction currently being processed by the queue.
	// //
	public void AbortCurrrentTransaction( int error_status ) {
		// Passes the status straight to the queue, which decides what aborting means for the
		// running transaction.
		migsProcQueue.AbortCurrrentTransaction( error_status ) ;
	}

	//
	private boolean InitializeMigs() {
		// Returns the handler's ready result, which is the first gate in the init sequence.
		return migsSkuHandler.MigsCom_InitializeMigs() ;
	}

	// ================================================================= //
	// //
	// Synchronously retrieves the user profile while labor is locked.
	// //
	// ================================================================= //
	public JSONObject MigsImmediate_Profile_GetProfile() {
		// ////////////////////////////////////////////////////////////////////
		// Suspend operations
		//
		log.trace( "Suspending update and render processing for profile retrieval" ) ;
		// While the labor lock is held, worker updates and rendering are suspended. The finally
		// block releases it whether retrieval succeeds, returns null or throws.
		BaseActivity.GetCoreData().GetAppWorkerManager().AcquireLaborLock() ;

		// Profile retrieval in progress. Inhibit processing...
		// (Suspends updates of walapops and rendering operations.)

		JSONObject retval = null ;
		try {
			log.trace( "[Operations suspended] - Retrieving profile" ) ;
			// Any exception is swallowed, so callers cannot tell a thrown error from a null reply;
			// both give null.
			retval = migsSkuHandler.MigsCom_RetrieveUserProfile() ;
			if( retval == null ) {
				log.warn( "[Operations suspended] - Failed to retrieve user's MIGS profile" ) ;
			}
		} catch( Exception e ) {
			// Return whatever was retrieved (null)
		} finally {
			// Resume execution of threads
			// ------------------------------------------------------------ //
			log.trace( "[Operations suspended] - Resuming normal processing operations" ) ;
			BaseActivity.GetCoreData().GetAppWorkerManager().ReleaseLaborLock() ;
		}

		return retval ;
	}

	// ================================================================= //
	// //
	// Resets the user profile, synchronously retrieves it while labor is
	// locked, and queues a fake ID creation when a system ID is given.
	// //
	// ================================================================= //
	public JSONObject MigsImmediate_Profile_ResetAndGetProfile( final String sys_id ) {
		// ////////////////////////////////////////////////////////////////////
		// RESET PROFILE
		//
		migsSkuHandler.MigsComRequest_UserProfile_Reset_Sync() ;

		// ////////////////////////////////////////////////////////////////////
		// Suspend operations and retrieve
		//
		log.trace( "Suspending update and render processing for profile retrieval" ) ;
		BaseActivity.GetCoreData().GetAppWorkerManager().AcquireLaborLock() ;

		// Profile retrieval in progress. Inhibit processing...
		// (Suspends updates of walapops and rendering operations.)

		JSONObject retval = null ;
		try {
			log.trace( "[Operations suspended] - Retrieving profile" ) ;
			retval = migsSkuHandler.MigsCom_RetrieveUserProfile() ;
			if( retval == null ) {
				log.warn( "[Operations suspended] - Failed to retrieve user's MIGS profile" ) ;
			}
		} catch( Exception e ) {
			// Return whatever was retrieved (null)
		} finally {
			// Resume execution of threads
			// ------------------------------------------------------------ //
			log.trace( "[Operations suspended] - Resuming normal processing operations" ) ;
			BaseActivity.GetCoreData().GetAppWorkerManager().ReleaseLaborLock() ;
		}

		// The fake-ID transaction is queued only for a non-null ID, and only after the lock is
		// released, so it runs later from Labor_Update rather than inside this call.
		if( sys_id != null ) {
			MigsTransProfileMakeFakeId trans = new MigsTransProfileMakeFakeId( migsSkuHandler, this, sys_id ) ;
			migsProcQueue.AddTransactionToQueue( trans ) ;
		}

		return retval ;
	}

	// ================================================================= //
	// //
	// Synchronously retrieves the store items list while labor is locked.
	// //
	// ================================================================= //
	public JSONObject MigsImmediate_Store_GetStoreItems() {
		// ////////////////////////////////////////////////////////////////////
		// Suspend operations and retrieve
		//
		log.trace( "Suspending update and render processing for profile retrieval" ) ;
		BaseActivity.GetCoreData().GetAppWorkerManager().AcquireLaborLock() ;

		// Retrieval in progress. Inhibit processing...
		// (Suspends updates of walapops and rendering operations.)

		JSONObject retval = null ;
		try {
			log.trace( "[Operations suspended] - Retrieving Store Items" ) ;
			// Uses the same lock-and-release pattern as the profile retrieval, and returns null on
			// failure or on any exception.
			retval = migsSkuHandler.MigsCom_RetrieveStoreItemsList() ;
			if( retval == null ) {
				log.warn( "[Operations suspended] - Failed to retrieve MIGS Store Items list" ) ;
			}
		} catch( Exception e ) {
			// Return whatever was retrieved (null)
		} finally {
			// Resume execution of threads
			// ------------------------------------------------------------ //
			log.trace( "[Operations suspended] - Resuming normal processing operations" ) ;
			BaseActivity.GetCoreData().GetAppWorkerManager().ReleaseLaborLock() ;
		}

		return retval ;
	}

	/**
	 * Runs during init, outside the labor lock. The store list is not applied here: it is handed
	 * to the layout to apply at the next render. Gift items are only checked for null.
	 */
	private boolean Init_GrabStoreNewsAndGiftsInfo() {
		boolean flowoverallgood = true ;

		boolean flowgood = true ;
		JSONObject storeItemsReply = migsSkuHandler.MigsCom_RetrieveStoreItemsList() ;
		if( storeItemsReply != null ) {

			SendToWalaber_StoreInfo send_store = new SendToWalaber_StoreInfo( bridgeDisMoMigs, storeItemsReply ) ;
			// Defers the database update to the render pass, which the SendToWalaber_StoreInfo
			// command performs through the bridge.
			WalaberCustomLayout.GetWCL().AddCommandForNextRender( send_store ) ;
		} else {
			flowgood = false ;
			log.warn( "Problems loading Store Item list" ) ;
		}
		// Each retrieval sets its own flag, and the overall result is true only if both the store
		// list and the gift list were non-null.
		flowoverallgood &= flowgood ;

		flowgood = true ;
		JSONObject unclaimedItems = migsSkuHandler.MigsCom_RetrieveMigsGiftItems() ;
		if( unclaimedItems == null ) {
			flowgood = false ;
			log.warn( "Problems loading Gift Items" ) ;
		}
		flowoverallgood &= flowgood ;

		return flowoverallgood ;
	}

	// ================================================================= //
	// //
	// USER API
	// The following queue transactions for processing by MIGS.
	// //
	// ================================================================= //

	public void MigsRequest_Profile_ResetToFactory() {
		// Each MigsRequest method builds a transaction holding the current handler and appends it
		// to the queue. The work happens later, when Labor_Update is in the work state.
		migsProcQueue.AddTransactionToQueue( new MigsTransProfileReset( migsSkuHandler, this ) ) ;
	}

	public void MigsRequest_Profile_Flush() {
		migsProcQueue.AddTransactionToQueue( new MigsTransProfileFlush( migsSkuHandler ) ) ;
	}

	public void MigsRequest_Profile_Reload() {
		migsProcQueue.AddTransactionToQueue( new MigsTransProfileReload( migsSkuHandler, this ) ) ;
	}

	public void MigsRequest_Profile_Modify( String modifyRequestJSON ) {
		migsProcQueue.AddTransactionToQueue( new MigsTransProfileModify( migsSkuHandler, this, modifyRequestJSON ) ) ;
	}

	public void MigsRequest_Profile_SynthesizeID( String id_tag_glue ) {
		migsProcQueue.AddTransactionToQueue( new MigsTransProfileMakeFakeId( migsSkuHandler, this, id_tag_glue ) ) ;
	}

	// ================================================================= //
	// //
	// sortAscending selects sort code 1000, otherwise 1001 is used.
	// //
	// ================================================================= //

	public void MigsRequest_Leaderboard_GetInfo( ArrayList<String> fieldNames, String sortField, boolean sortAscending, int numEntries, int numEntriesAfterUser ) {
		// For example, sortAscending true sends sort code 1000, and false sends 1001.
		int sortCode = (sortAscending) ? (I_CommonMigsHandler.MIGSSort_Ascending) : (I_CommonMigsHandler.MIGSSort_Descending) ;

		// The field names, sort field and entry counts are passed to the transaction unchanged.
		MigsTransLeaderboardGetInfo trans = new MigsTransLeaderboardGetInfo( migsSkuHandler, this, fieldNames, sortField, sortCode, numEntries, numEntriesAfterUser ) ;

		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	public void MigsRequest_Rewards_GetBalance() {
		MigsTransRewardsGetBalance trans = new MigsTransRewardsGetBalance( migsSkuHandler, this ) ;
		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	public void MigsRequest_Rewards_Consume( int tallyRewards ) {
		MigsTransRewardsToBeConsumed trans = new MigsTransRewardsToBeConsumed( migsSkuHandler, this, tallyRewards ) ;
		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	public void MigsRequest_Gifts_Consume( int tallyItems ) {
		MigsTransGiftsToBeConsumed trans = new MigsTransGiftsToBeConsumed( migsSkuHandler, this, tallyItems ) ;
		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	public void MigsRequest_Store_ReloadStoreItems() {
		MigsTransStoreReloadStoreItems trans = new MigsTransStoreReloadStoreItems( migsSkuHandler, this ) ;
		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	public void MigsRequest_Store_GetSingleStoreItem( String targetID ) {
		MigsTransStoreGetSingleItemInfo trans = new MigsTransStoreGetSingleItemInfo( migsSkuHandler, this, targetID ) ;
		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	public void MigsRequest_CustCare_SendEmail( String userEmail ) {
		MigsTransSendEmailToCustCare trans = new MigsTransSendEmailToCustCare( migsSkuHandler, this, userEmail ) ;
		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	public boolean MigsRequest_Store_IsIAPAvailable() {
		// Runs synchronously on the caller's thread instead of being queued, so the answer is
		// available at once.
		boolean marketIsAvailable = migsSkuHandler.MigsComRequest_StorePurchases_IsMarketAvailable_Sync() ;
		return marketIsAvailable ;
	}

	public void MigsRequest_Store_PurchaseProduct( String productSKU_RestoreFlag ) {
		String product = productSKU_RestoreFlag ;
		// The argument is forwarded as given, as the single product identifier for the purchase
		// transaction.
		MigsTransStoreProductPurchaseSingle trans = new MigsTransStoreProductPurchaseSingle( migsSkuHandler, this, product ) ;
		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	public void MigsRequest_Store_RestorePurchases() {
		MigsTransStoreProductRestoreAll trans = new MigsTransStoreProductRestoreAll( migsSkuHandler, this ) ;
		migsProcQueue.AddTransactionToQueue( trans ) ;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// //
	// Game Flow Steps for Scene Shifts
	// //
	// ////////////////////////////////////////////////////////////////////////////

	@Override
	public void GameFlow_EngineExists_NoGL() {
		Log.e( "MigsHandlerAmazon", "GameFlow_EngineExists_NoGL" ) ;

		// This flag is one of the two conditions Labor_Update waits on before MIGS initialization
		// begins.
		walaberGameInitialized = true ;
	}

	@Override
	public void GameFlow_EngineFullyInitialized() {
	}

	@Override
	public void GameFlow_SceneGraphicsRestore_Begin() {
	}

	@Override
	public void GameFlow_SceneGraphicsRestore_Ended() {
		// The bridge is null before startup and after shutdown. In those cases the notification is
		// skipped.
		if( bridgeDisMoMigs != null ) {
			bridgeDisMoMigs.Notify_SceneGraphicsRestore_Ended() ;
		}
	}

	@Override
	public void GameFlow_SceneGame_Begin() {
	}

	@Override
	public void GameFlow_SceneGame_Ended() {
	}

	@Override
	public void GameFlow_EngineDeactivated() {
	}

	@Override
	public void GameFlow_GamePause() {
	}

	@Override
	public void GameFlow_GameResume() {
	}

	@Override
	public void GameFlow_GameAppQuit() {
	}


	/**
	 * Command objects for the next render pass. Each keeps the bridge and JSON given at
	 * construction and pushes the JSON into the game database through that bridge when executed.
	 */
	class SendToWalaber_NewsItems implements I_ExecNextRender {
		final BridgeDisMoMigs bridgeDisMoMigs ;
		final JSONObject       jsonNewsInfo ;

		public SendToWalaber_NewsItems( BridgeDisMoMigs bmh, JSONObject jsomref ) {
			bridgeDisMoMigs = bmh ;
			jsonNewsInfo = jsomref ;
		}

		@Override
		public void RenderExec_Execute() {
			log.trace( "Delivering Startup News Info - Begin" ) ;
			bridgeDisMoMigs.UpdateGameDatabaseWith_NewsItems( jsonNewsInfo ) ;
			log.trace( "Delivering Startup News Info - Ended" ) ;
		}

		@Override
		public void RenderExec_Aborted() { }
	}

	class SendToWalaber_Profile implements I_ExecNextRender {
		final BridgeDisMoMigs bridgeDisMoMigs ;
		final JSONObject       jsonUserProfile ;

		public SendToWalaber_Profile( BridgeDisMoMigs bmh, JSONObject jsomref ) {
			bridgeDisMoMigs = bmh ;
			jsonUserProfile = jsomref ;
		}

		@Override
		public void RenderExec_Execute() {
			log.trace( "Delivering Startup User Profile - Begin" ) ;
			bridgeDisMoMigs.UpdateGameDatabaseWith_MigsUserProfile( jsonUserProfile ) ;
			log.trace( "Delivering Startup User Profile - Ended" ) ;
		}

		@Override
		public void RenderExec_Aborted() { }
	}

	class SendToWalaber_StoreInfo implements I_ExecNextRender {
		final BridgeDisMoMigs bridgeDisMoMigs ;
		final JSONObject       jsonStoreInfo ;

		public SendToWalaber_StoreInfo( BridgeDisMoMigs bmh, JSONObject jsomref ) {
			bridgeDisMoMigs = bmh ;
			jsonStoreInfo = jsomref ;
		}

		@Override
		public void RenderExec_Execute() {
			log.trace( "Delivering Startup Store Info (Items) - Begin" ) ;
			bridgeDisMoMigs.UpdateGameDatabaseWith_StoreItems( jsonStoreInfo ) ;
			log.trace( "Delivering Startup Store Info (Items) - Ended" ) ;
		}

		@Override
		public void RenderExec_Aborted() { }
	}

	public String UpgradeFactoryProfile( String localProfile, String factoryProfile ) {
		// Forwards to ChoosePreferredProfile with UpgradeFactory true. Every node present in both
		// profiles keeps the local value, and nodes found only in the factory profile are added.
		return self.ChoosePreferredProfile( localProfile, factoryProfile, true ) ;
	}

	public boolean ValidateJSONSyntax( String profile ) {
		try {
			// Only text that parses as a JSON object passes, so a JSON array or plain text returns
			// false.
			JSONObject parsed = new JSONObject( profile ) ;
			int nmembers = parsed.length() ;

			log.trace( String.format( "Valid JSON has %d members", nmembers ) ) ;
		} catch( JSONException e ) {
			log.error( "Invalid JSON" ) ;
			return false ;
		}

		return true ;
	}

	// ================================================================= //
	// PRIVATE METHODS //
	// //
	private void DBG_DumpProfileInfo( JSONObject profileData ) {
	}

	// ================================================================= //
	// //
	// User profile initialization; currently always succeeds.
	// //
	// ================================================================= //
	private boolean Init_UserProfile() {
		return true ;
	}

	private final int SafeExtractIntForKey( JSONObject jobj,
			final String vkey, int fail ) {
		// isNull is true both when the key is missing and when it holds JSON null. Either way the
		// caller's fail value is returned.
		if( jobj.isNull( vkey ) ) {
			// Falls back to fail value
		}
		else {
			final String sval = jobj.optString( vkey ) ;
			if( (sval == null) || MAGIC_null.equalsIgnoreCase( sval ) || sval.isEmpty()  ) {
				// Falls back to fail value
			} else {
				try {
					// The value is read as a string first, so both 5 and "5" give 5. "3.5" or
					// "abc" logs a warning and returns fail.
					return Integer.parseInt( sval ) ;
				} catch( NumberFormatException e ) {
					// Falls back to fail value
					log.warn( "Member value non-numeric: " + vkey ) ;
				}
			}
		}

		return fail ;
	}

	private final float SafeExtractFloatForKey( JSONObject jobj,
			final String vkey, float fail ) {
		if( jobj.isNull( vkey ) ) {
			// Falls back to fail value
		}
		else {
			final String fval = jobj.optString( vkey ) ;
			if( (fval == null) || MAGIC_null.equalsIgnoreCase( fval ) || fval.isEmpty()  ) {
				// Falls back to fail value
			} else {
				try {
					// Same rules as the int version, but decimals parse too: "3.5" gives 3.5f.
					return Float.parseFloat( fval ) ;
				} catch( NumberFormatException e ) {
					// Falls back to fail value
					log.warn( "Member value non-numeric: " + vkey ) ;
				}
			}
		}

		return fail ;
	}

	// ================================================================= //
	// Determines if one of the nodes is higher than the other.
	// Returns 'A' only if the first is strictly higher; ties give 'B'.
	private char whichIsHigher( final String targetKey, final JSONObject first,
			final JSONObject second, final String fieldToCompare,
			int defaultFirst, int defaultSecond ) {
		// Each side has its own default for a missing or unparsable field. For example, local {}
		// with default 0 against remote {} with default -1 gives 0 > -1, so the result is 'A'.
		final int scoreFirst = SafeExtractIntForKey( first, fieldToCompare,
				defaultFirst ) ;
		final int scoreSecond = SafeExtractIntForKey( second, fieldToCompare,
				defaultSecond ) ;

		 // Equal scores fall to 'B'. LevelInfo nodes with DucksCollected "2" on both sides
		 // therefore take the remote node.
		 if( scoreFirst > scoreSecond ) {
			return 'A' ;
		}
		else {
			return 'B' ;
		}
	}

	// Copies into the selected item every field of the non-selected item
	// that the selected item has no value for.
	private void ensureAllFieldsRetainedInSelectedItem( JSONObject selectedObj, JSONObject nonSelectedObj ) {

		// Iterates the keys of the non-selected object. The selected object is filled in place,
		// and because it is the same object put into the merged result, the merged output gains
		// these fields.
		Iterator<String> selectedIter = nonSelectedObj.keys() ;

		while( selectedIter.hasNext() ) {

			String nsField = selectedIter.next() ;
			Object nsValue ;

			try { nsValue = nonSelectedObj.get( nsField ) ; }
			catch( Exception e ) { continue ; }

			// get throws JSONException when the key is absent, so only absent fields are copied. A
			// field the selected item already has keeps its own value. For example, selected
			// {"Count":"2"} and other {"Count":"5","Taps":"1"} give {"Count":"2","Taps":"1"}.
			try { selectedObj.get( nsField ) ; }
			catch( JSONException e ) {
				// Selected item has no value for this field

				try { selectedObj.put( nsField, nsValue ) ; }
				catch( JSONException e1 ) {
					log.debug( "failed to add field from nonSelected to Selected" ) ;
				}
			}
		}
	}

	// ================================================================= //
	// Merges the local and remote profiles key by key. Nodes present in
	// both are resolved per table; when upgrading from the factory
	// profile, or for ignored nodes, the local node is kept.
	// ================================================================= //

	public String ChoosePreferredProfile( final String local_profile,
			final String remote_profile, final boolean UpgradeFactory ) {
		// Merges run one at a time on this relay instance.
		synchronized( this ) {
			JSONObject local ;
			try {
				local = new JSONObject( local_profile ) ;
			} catch( JSONException e1 ) {
				// Failed to parse local profile.
				// Fail, giving the caller an ability to reset the profile.
				log.warn( "ProgMerge - Failed to parse local profile" ) ;
				// An unparsable local profile returns "{}" rather than the remote one.
				return "{}" ;
			}

			JSONObject remote ;
			try {
				remote = new JSONObject( remote_profile ) ;
			} catch( JSONException e ) {
				log.warn( "ProgMerge - Failed to parse remote profile" ) ;

				// A remote profile that fails to parse, or is null, leaves the local text as the
				// result, returned exactly as passed in.
				return local_profile ;
			} catch( NullPointerException ne ) {
				// Remote profile was null
				log.warn( "ProgMerge - Remote profile was null" ) ;

				return local_profile ;
			}

			// ================================================================= //
			// Did not fail to parse either local or remote profile

			try {
				JSONArray localKeys = local.names() ;
				JSONArray remoteKeys = remote.names() ;

				// names() returns null for an empty object. Two empty profiles give null, and when
				// only one side is empty the other side is returned whole.
				if( (remoteKeys == null) && (localKeys == null) ) {
					log.warn( "Local and remote profiles are empty! (???)" ) ;
					return null ;
				}
				if( remoteKeys == null ) {
					log.warn( "Remote profile empty - keeping local" ) ;
					return local.toString() ;
				}
				if( localKeys == null ) {
					log.warn( "Local profile empty (???) - keeping remote" ) ;
					return remote.toString() ;
				}

				// PHASE UNO:
				// Transfer local fields, resolving keys present in both profiles
				JSONObject finalMergedItem = new JSONObject() ;
				{
					int numLocalKeys = localKeys.length() ;
					for( int idxLocal = 0; idxLocal < numLocalKeys; ++idxLocal ) {
						final String opkey = localKeys.getString( idxLocal ) ;
						{
							// A key present only locally is copied as it is. A key mapped to
							// nothing is skipped with a warning.
							if( !remote.has( opkey ) ) {
								// Not in remote
								Object safecopy ;
								{
									safecopy = local.opt( opkey ) ;
									if( safecopy == null ) {
										log.warn( "ProfMerge - No Value for key(???): " + opkey ) ;
										continue ;
									}
								}

								finalMergedItem.put( opkey, safecopy ) ;
								continue ;
							}
						}

						// Here we have both local and remote keys of the same name.

						Object local_value = local.get( opkey ) ;
						Object remote_value = remote.get( opkey ) ;

						// ================================================================= //
						// JSON data structual knowledge
						// Splits the key at "__", so "PlayerData__HeartCount" gives tableName
						// "PlayerData" and tail "HeartCount". Only the part before the first "__"
						// selects the rule below.
						String[] keyParts = opkey.split( "__" ) ;

						// A key with no "__", or one where nothing follows "__" (the trailing
						// empty part is dropped by split), keeps the local value without any node
						// comparison.
						final String tableName = keyParts[ 0 ] ;
						final String tail ;
						if( keyParts.length > 1 ) {
							tail = keyParts[ 1 ] ;
						} else {
							finalMergedItem.put( opkey, local_value ) ;
							continue ;
						}

						// ================================================================= //
						final char eligibleValue_AB ;

						// For keys in both profiles that have a table prefix, both values must be
						// JSON objects. Otherwise getJSONObject throws, and the whole merge falls
						// back to the local profile text.
						final JSONObject log_item_local = local.getJSONObject( opkey ) ;
						final JSONObject log_item_remote = remote.getJSONObject( opkey ) ;

						if( !UpgradeFactory ) {
							if( tableName.compareTo( NODE_TABLENAME_PlayerData ) == 0 ) {
								// Heart count compares EventStringValue with defaults 0 for local
								// and -1 for remote, so when the field is missing on both sides
								// the local node is kept.
								if( opkey.compareTo( NODE_PlayerData__HeartCount ) == 0 ) {
									eligibleValue_AB = whichIsHigher( opkey, log_item_local,
											log_item_remote,
											KEY_EventStringValue, 0, -1 ) ;
								}
								else if( opkey.compareTo( NODE_PlayerData__MysteryDuckDidAttemptChallenge ) == 0
										|| opkey.compareTo( NODE_PlayerData__PreferredLanguage ) == 0
										|| opkey.compareTo( NODE_PlayerData__VisualHintCount ) == 0
										|| opkey.compareTo( NODE_PlayerData__PowerupCount ) == 0 ) {
									// Keep local
									eligibleValue_AB = 'A' ;
								} else {
									// Any other PlayerData node compares EventValue with the same
									// 0 and -1 defaults. Local "4" against remote "4" is a tie and
									// takes remote.
									eligibleValue_AB = whichIsHigher( opkey, log_item_local,
											log_item_remote, KEY_EventValue, 0, -1 ) ;
								}
							} else if( tableName.compareTo( NODE_TABLENAME_PlayerData ) == 0 ) {
								eligibleValue_AB = whichIsHigher( opkey, log_item_local,
										log_item_remote, KEY_EventValue, 0, 0 ) ;
							}

							else if( tableName.compareTo( NODE_TABLENAME_Settings ) == 0
									|| tableName.compareTo( NODE_TABLENAME_PowerupInfo ) == 0 ) {
								// Settings and PowerupInfo nodes keep the local value without any
								// comparison.
								eligibleValue_AB = 'A' ;
							}
							else if( tableName.compareTo( NODE_TABLENAME_PowerupInfo ) == 0 ) {
								eligibleValue_AB = whichIsHigher( opkey, log_item_local,
										log_item_remote, KEY_Count, 0, 0 ) ;
							}
							else if( tableName.compareTo( NODE_TABLENAME_HintInfo ) == 0 ) {
								// Keep local
								eligibleValue_AB = 'A' ;
							}
							else if( tableName.compareTo( NODE_TABLENAME_HintInfo ) == 0 ) {
								eligibleValue_AB = whichIsHigher( opkey, log_item_local,
										log_item_remote, KEY_Count, 0, 0 ) ;
							}

							else if( tableName.compareTo( NODE_TABLENAME_LevelInfo ) == 0 ) {
								eligibleValue_AB = whichIsHigher( opkey, log_item_local,
										log_item_remote,
										KEY_DucksCollected, 0, 0 ) ;
							}

							else if( tableName.compareTo( NODE_TABLENAME_GateInfo ) == 0 ) {
								// HasPaidToUnlock is parsed as an integer. A non-numeric value
								// falls back to 0 with a warning.
								eligibleValue_AB = whichIsHigher( opkey, log_item_local,
										log_item_remote,
										KEY_HasPaidToUnlock, 0, 0 ) ;
							}

							else if( tableName.compareTo( NODE_TABLENAME_CollectibleInfo ) == 0 ) {
								eligibleValue_AB = 'A' ;
							} else if( tableName.compareTo( NODE_TABLENAME_SocialAchievements ) == 0 ) {
								// Social achievements keep whichever node has the larger Taps
								// count, and ties take the remote node.
								eligibleValue_AB = whichIsHigher( opkey, log_item_local,
										log_item_remote,
										KEY_Taps, 0, 0 ) ;
							}

							else {
								// Tables with no rule of their own, such as Achievements, IAPInfo
								// or RentavikSettings, keep the local node. Only GateTickets does
								// so without a warning.
								if( tableName.compareTo( NODE_TABLENAME_GateTickets ) != 0 ) {
									log.warn( "ProfMerge - Node '" + opkey + "' ignored during merge (kept local)" ) ;
								}

								eligibleValue_AB = 'A' ;
							}
						} else {
							// Upgrading from the factory profile keeps the local node
							eligibleValue_AB = 'A' ;
						}

						if( eligibleValue_AB == 'A' ) {
							// Use local value for key name
							finalMergedItem.put( opkey, local_value ) ;
							// Whichever node wins, fields that exist only in the losing node are
							// copied into it, so no field is lost from either side.
							ensureAllFieldsRetainedInSelectedItem( log_item_local, log_item_remote ) ;

						} else if( eligibleValue_AB == 'B' ) {
							// Use remote value for key name
							finalMergedItem.put( opkey, remote_value ) ;
							ensureAllFieldsRetainedInSelectedItem( log_item_remote, log_item_local ) ;
						}
					}
				}

				// PHASE DEUX:
				// Transfer anything missing from local
				// - Add fields only present in remote to "finalMerge"
				{
					// The second pass adds keys found only in the remote profile. Keys present in
					// both were already settled in the first pass.
					int numRemoteKeys = remoteKeys.length() ;
					for( int idxRemote = 0; idxRemote < numRemoteKeys; ++idxRemote ) {
						final String opkey = remoteKeys.getString( idxRemote ) ;
						{
							if( !local.has( opkey ) ) {
								// Not in local
								Object safecopy ;
								{
									safecopy = remote.opt( opkey ) ;
									if( safecopy == null ) {
										log.warn( "ProfMerge - No Value for key(???): " + opkey ) ;
										continue ;
									}
								}

								finalMergedItem.put( opkey, safecopy ) ;
								continue ;
							}
						}
					}
				}

				// ================================================================= //
				// Assemble final mereged output
				// ================================================================= //
				String out = finalMergedItem.toString() ;
				log.trace( "Using Merged Profile: " + out ) ;
				return out ;
			} catch( JSONException e ) {
				// Any JSONException thrown during the merge returns the parsed local profile
				// re-serialized.
				log.warn( "Failed, somewhere above this random 'goto' code jump, to merge profile. Using local. Hope the exception report helps." ) ;
				log.debug( "Local: " + local.toString() ) ;
				log.debug( "Remote: " + remote.toString() ) ;
			}

			// Reached only after a caught JSONException, and returns the re-serialized local
			// profile.
			return local.toString() ;
		}
	}
}
