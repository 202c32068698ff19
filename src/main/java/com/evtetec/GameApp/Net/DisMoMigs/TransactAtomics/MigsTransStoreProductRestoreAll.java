package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.I_ExecNextRender;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;
import com.evtetec.GameApp.Utils.LongOpWarningTracker;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//================================================================================================================================================================
//================================================================================================================================================================
public class MigsTransStoreProductRestoreAll implements I_MigsTransact, I_ExecNextRender
	{
	// Constants
	//----------------------------------------------

	// Members
	//----------------------------------------------
	LongOpWarningTracker
		warnerLongOps					= null;
	/**
	 * isFirstUpdate makes the restore request go out only once. flagQueryResponseReceived ends the
	 * update loop, and flagQueryAbort ends it early on the next update.
	 */
	private boolean
		isFirstUpdate					= true,
		flagQueryResponseReceived		= false,
		flagQueryAbort					= false,
		responseMigsSuccess				= false;
	private String[]
		strzProductPurchasesToRestore	= null;

	// Statics
	//----------------------------------------------
	
	// Accessors
	//----------------------------------------------
	
	// Constructors and Finalizers
	//----------------------------------------------
	public MigsTransStoreProductRestoreAll(I_CommonMigsHandler pMigsSkuHandlerRef, MigsRelay pMigsRelayRef)
	{	migsSkuHandlerRef	= pMigsSkuHandlerRef;
		migsRelayRef		= pMigsRelayRef;
	}

	// Update
	//----------------------------------------------
	@Override
	public boolean MigsTransact_Update(float fElapsedTimeSec)
	{	if (flagQueryAbort)
			return true; // something strange happened - possibly an interruption or the MIGS system failed fast

		// The tracker exists only while trace logging is on. The first traced update only creates
		// it, so that frame's elapsed time is not counted.
		if (log.isTraceEnabled())
		{	if (warnerLongOps == null)
				warnerLongOps = new LongOpWarningTracker(getClass().getName(), false);
			else
				warnerLongOps.Update(fElapsedTimeSec);
		}

		// Handle One-Time Initialization
		if (isFirstUpdate == true)
		{	isFirstUpdate = false;
			// Start the operation
			log.trace("Requesting List of all products to restore");
			// This only reports whether the request could be submitted. The restore list is not
			// known at this point.
			boolean flagQuerySubmitSuccess		= migsSkuHandlerRef.MigsComRequest_StorePurchases_RestorePurchases_Async();
			// If submission fails, the response is faked here so the transaction still ends
			// instead of polling forever.
			if (flagQuerySubmitSuccess == false)
			{	// The query could not even be submitted to the MIGS amalgam.
				// A null list sends RenderExec_Execute down the nothing-to-restore path, and the
				// false flag makes it log a warning.
				DeliverMigsResponse_RestoreAll(false, null);
				// Passing false leaves flagQueryAbort clear, so the next update ends through
				// flagQueryResponseReceived.
				MigsTransact_MigsResponseReceived(false); // Manually trigger Response Code so the transaction/activity will end
			}
		}

		// Determine when to shutdown the transaction activity
		if (flagQueryResponseReceived == true)
			return true;

		// Keep polling until a response has been recorded.
		return false;
	}

	// Outer Facing Event Handlers
	//----------------------------------------------
	@Override
	public void MigsTransact_MigsResponseReceived(boolean didMigsFailFast)
	{	log.trace("Response to Query Received (abort?= " + (didMigsFailFast? "Yes" : "No") + ")");
		flagQueryResponseReceived		= true;
		// A fail-fast response makes the next update return true before anything else runs.
		flagQueryAbort					= didMigsFailFast;
	}

	@Override
	public void MigsTransact_Finish()
	{
		if (warnerLongOps != null)
			warnerLongOps.Report("Finished");
		// This is queued on every finish, including after an abort, so the game always gets either
		// the product list or a nothing-to-restore notice.
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender(this); // Give control over to the Main Game thread
	}

	// Inner Facing Event Handlers
	//----------------------------------------------
	public void DeliverMigsResponse_RestoreAll(boolean flagResponseSuccess, String[] pStrzItemsToRestore)
	{	strzProductPurchasesToRestore	= pStrzItemsToRestore;
		responseMigsSuccess				= flagResponseSuccess;

		if (log.isTraceEnabled())
		{	// While we're here, create and deposit a nice long a debug string
		  // A null list, such as the one delivered when submission fails, throws here. The catch
		  // below means only the debug dump is skipped; the stored values set above are kept.
		  try
		  {
			StringBuilder
				strbDebug	= new StringBuilder();
			int
				iQtyRestore	= pStrzItemsToRestore.length;

			strbDebug.append("Restore purchases completely successful?  " + ( (flagResponseSuccess)  ?  "Yes" : "No" ) + "\n");
			strbDebug.append("Number of Products to restore: " + iQtyRestore + "\n");
			for (int ndx= 0; ndx < iQtyRestore; ++ndx)
				strbDebug.append( String.format("  %d: '%s'\n", (ndx + 1), pStrzItemsToRestore[ndx]) );
			log.trace(strbDebug.toString());
		  }
		  catch (Exception e)
		  {
			  e.printStackTrace();
		  }
		}
	}

	@Override
	public void RenderExec_Execute()
	{
		// A failed or partial response is only logged. Any products that were received are still
		// forwarded below.
		if (responseMigsSuccess == false)
			log.warn("Full or partial error from MIGS restore purchases");

		// Notify the C++ EventQueue
		log.trace("Delivering Store Restore Complete - Begin");
		BridgeDisMoMigs
			bdm		= migsRelayRef.GetCommBridge();
		// The following will still notify WalaberGame locally even if the entire set of purchases won't restore
		if ( (strzProductPurchasesToRestore != null) && (strzProductPurchasesToRestore.length > 0) )
		{	log.trace("Forwarding restore purchases info");
			// Null and empty lists both fall to the nothing-to-restore notice in the else branch.
			bdm.NotifyNewMigsInfo_StoreProductToRestore(strzProductPurchasesToRestore);
		}
		else
		{	log.trace("No purchases to restore - letting WalaberGame know");
			bdm.NotifyNewMigsInfo_StoreNothingToRestore();
		}
		log.trace("Delivering Store Restore Complete - Ended");
		return;
	}
	/**
	 * Aborting at render time forwards nothing to the game.
	 */
	@Override
	public void RenderExec_Aborted()
	{
		// Absolutely nothing to do.. can't restore something the CoreGame didn't realize existed.
		return;
	}

	// I_MigsTransact
	//----------------------------------------------
	@Override
	public int MigsTransact_GetTransactType()
	{	return TRANSACT_TYPE_STORE_PRODUCT_RESTORE_ALL;
	}


	// Housekeeping
	//----------------------------------------------	
	private final I_CommonMigsHandler	migsSkuHandlerRef;
	private final MigsRelay				migsRelayRef;
	
	private final Logger				log							= LoggerFactory.getLogger(getClass());
	};
//================================================================================================================================================================
//================================================================================================================================================================
