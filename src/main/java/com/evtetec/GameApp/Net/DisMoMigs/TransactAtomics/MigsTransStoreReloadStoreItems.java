package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.I_ExecNextRender;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//================================================================================================================================================================
//================================================================================================================================================================
public class MigsTransStoreReloadStoreItems implements I_MigsTransact, I_ExecNextRender
	{
	// Constants
	//----------------------------------------------

	// Members
	//----------------------------------------------
	private boolean
		isFirstUpdate					= true,
		flagQueryResponseReceived		= false,
		flagQueryAbort					= false,
		responseMigsSuccess				= false;
	/**
	 * This stays null until DeliverMigsResponse_ReloadStoreItemsInfo runs. It can also remain null
	 * if the retrieve call returns null.
	 */
	private JSONObject
		jsonStoreItemsInfoResult		= null;

	// Statics
	//----------------------------------------------
	
	// Accessors
	//----------------------------------------------
	
	// Constructors and Finalizers
	//----------------------------------------------
	public MigsTransStoreReloadStoreItems(I_CommonMigsHandler pMigsSkuHandlerRef, MigsRelay pMigsRelayRef)
	{	migsSkuHandlerRef	= pMigsSkuHandlerRef;
		migsRelayRef		= pMigsRelayRef;
	}

	// Update
	//----------------------------------------------
	@Override
	public boolean MigsTransact_Update(float fElapsedTimeSec)
	{	if (flagQueryAbort)
			return true; // something strange happened - possibly an interruption or the MIGS system failed fast
		// Handle One-Time Initialization
		if (isFirstUpdate == true)
		{	isFirstUpdate = false;
			// Start the operation
			log.trace("Requesting Reload of StoreItems Info");
			// The call returns its result directly, so delivery and the response both happen
			// within this single first update.
			JSONObject
				joResult	= migsSkuHandlerRef.MigsCom_RetrieveStoreItemsList();
			DeliverMigsResponse_ReloadStoreItemsInfo(joResult);			
			// Passing false keeps flagQueryAbort clear, which MigsTransact_Finish checks before
			// queueing the render command.
			MigsTransact_MigsResponseReceived(false); // Manually trigger Response Code so the transaction/activity will get finalized
		}

		// Returning true here means the transaction lasts exactly one update.
		return true; // This transaction will always trigger response code to shutdown, so just return true
	}

	// Outer Facing Event Handlers
	//----------------------------------------------
	@Override
	public void MigsTransact_MigsResponseReceived(boolean didMigsFailFast)
	{	log.trace("Response to Query Received (abort?= " + (didMigsFailFast? "Yes" : "No") + ")");
		flagQueryResponseReceived	= true;
		flagQueryAbort				= didMigsFailFast;
	}

	/**
	 * The render command is queued only when the query did not abort, succeeded, and produced a
	 * non-null result. Otherwise the game database is left unchanged.
	 */
	@Override
	public void MigsTransact_Finish()
	{
		// See if we need to bail
		if (flagQueryAbort)
			return; // something strange happened - possibly an interruption or the MIGS system failed fast
		if (responseMigsSuccess == false)
			return;
		if (jsonStoreItemsInfoResult == null)
		{	log.warn("Received a 'null' result from MIGS for StoreItems Info");
			return;
		}
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender(this); // Give control over to the Main Game thread
	}

	// Inner Facing Event Handlers
	//----------------------------------------------
	public void DeliverMigsResponse_ReloadStoreItemsInfo(JSONObject joResult)
	{	this.jsonStoreItemsInfoResult	= joResult;
		// Success is set even for a null result. The null check in MigsTransact_Finish is what
		// keeps a null result away from the bridge.
		responseMigsSuccess				= true;
	}

	@Override
	public void RenderExec_Execute()
	{	BridgeDisMoMigs
			bdm		= migsRelayRef.GetCommBridge();

		// Notify the C++ EventQueue
		log.trace("Delivering Store Items Query Result - Begin");
		// This runs on the main game thread through the render queue, never on the update that
		// fetched the data.
		bdm.UpdateGameDatabaseWith_StoreItems(jsonStoreItemsInfoResult);
		log.trace("Delivering Store Items Query Result - Ended");
		return;
	}
	@Override
	public void RenderExec_Aborted()
	{
		// Don't care - just here to satisfy the interface
		return;
	}

	// I_MigsTransact
	//----------------------------------------------
	@Override
	public int MigsTransact_GetTransactType()
	{	return TRANSACT_TYPE_STORE_RELOAD_STORE_ITEMS;
	}


	// Housekeeping
	//----------------------------------------------	
	private final I_CommonMigsHandler	migsSkuHandlerRef;
	private final MigsRelay				migsRelayRef;

	private final Logger				log						= LoggerFactory.getLogger(getClass());
	};
//================================================================================================================================================================
//================================================================================================================================================================
