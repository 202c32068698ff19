/*
 * Drives a single-product purchase: it starts an asynchronous purchase on the first update, waits
 * for the response, and on the next render reports the outcome to the bridge. The constructor
 * activates BoBo with this object as requestor, and Finish deactivates it. If the handler refuses
 * to start the purchase, the update itself stores a failed result and records a response, so the
 * transaction closes at once. Otherwise the outcome arrives through
 * DeliverMigsResponse_PurchasedSingleProduct. Finish always queues the render callback, and
 * RenderExec_Execute picks the id to report and sends either an abort result or the stored flags.
 */
package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.BoBo.BoBoManager;
import com.evtetec.GameApp.Display.BoBo.I_BOBORequestor;
import com.evtetec.GameApp.Display.Views.I_ExecNextRender;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;
import com.evtetec.GameApp.Utils.LongOpWarningTracker;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigsTransStoreProductPurchaseSingle implements I_MigsTransact, I_ExecNextRender, I_BOBORequestor
{
	public static final float DUPE_CLICK_THRESHHOLD = 5.0f;



	/**
	 * Created in the constructor, so unlike the rewards transactions it is never null. It is reset
	 * when the request starts and advanced on each non-aborted update.
	 */
	LongOpWarningTracker warnerLongOps;




	private boolean									isFirstUpdate;
	private boolean									flagQueryResponseReceived;
	private boolean									flagQueryAbort;
	private boolean									flagResponseMigsSuccess;

	/**
	 * The product id reported by the purchase response. It is null until a response is delivered,
	 * and stays null on the early-out path.
	 */
	private String									strPurchasedProductId;
	private boolean									wasPurchaseCancelled;
	private boolean									wasPurchaseSucessful;

	private final I_CommonMigsHandler						migsSkuHandlerRef;
	private final MigsRelay							migsRelayRef;
	/**
	 * The product id that was asked for. It is reported instead when the response carries no id.
	 */
	private final String							strDesiredPurchasedProductId;

	private final Logger							log;






	public MigsTransStoreProductPurchaseSingle( I_CommonMigsHandler migsSkuHandlerRef,
												MigsRelay migsRelayRef,
												String strDesiredPurchasedProductId)
	{
		//Init Defaults
		this.warnerLongOps = new LongOpWarningTracker(this.getClass().getName(), false);

		this.isFirstUpdate = true;
		this.flagQueryResponseReceived = false;
		this.flagQueryAbort = false;

		this.flagResponseMigsSuccess = false;
		this.strPurchasedProductId = null;
		this.wasPurchaseCancelled = false;
		this.wasPurchaseSucessful = false;

		this.log = LoggerFactory.getLogger(getClass());

		//Save References
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
		this.strDesiredPurchasedProductId = strDesiredPurchasedProductId;

		//BoBo
		BoBoManager.GetManager().ActivateBoBo(this);
	}

	@Override
	public boolean MigsTransact_Update(float deltaTime)
	{
		// After an abort the update returns true at once, and the tracker is no longer advanced.
		if( flagQueryAbort == true )
		{
			return true;
		}

		//If this is the first run, kick off Migs Requests
		if( isFirstUpdate == true )
		{
			// Cleared first, so the purchase is requested only once, even on updates that still
			// return false.
			isFirstUpdate = false;

			//TRACE
			String strLogMessage = "Requesting Item Purchase: " + strDesiredPurchasedProductId;
			log.trace( strLogMessage );

			//Reset debugger
			warnerLongOps.Reset();


			// now kick off the No-result, Async Purchase exchange
			if( migsSkuHandlerRef.MigsComRequest_StorePurchases_PurchaseProduct_Async( this.strDesiredPurchasedProductId ) == false )
			{
				//For early outs, supply a "false" result
				DeliverMigsResponse_PurchasedSingleProduct( 	false,	//flagQuerySuccessful,
																false,	//wasPurchaseCancelled,
																null );	//purchasedProductId)

				//And also sends a shutdown message
				MigsTransact_MigsResponseReceived( false );
			}

		}
		
		//Update the warner
		warnerLongOps.Update(deltaTime);

		// On the asynchronous path the transaction stays open until
		// MigsTransact_MigsResponseReceived is called.
		if( flagQueryResponseReceived == false )
		{
			return false;
		}

		return true;
	}

	@Override
	public void MigsTransact_MigsResponseReceived(boolean flagQueryAbort)
	{
		//TRACE
		log.trace("Response to Query Received (abort?= " + (flagQueryAbort==true ? "Yes" : "No")+")");

		//Save results
		this.flagQueryResponseReceived = true;
		this.flagQueryAbort = flagQueryAbort;
	}
	
	@Override
	public void MigsTransact_Finish()
	{	
		//BoBo
		BoBoManager.GetManager().DeactivateBoBo(this);

		//WARNING
		if( warnerLongOps != null )
		{
			warnerLongOps.Report("Finished");
		}
		
		// Queue the result for delivery on the next render
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender(this);
	}
	
	
	/**
	 * Returns the tracker's elapsed time. The tracker is reset when the purchase request starts on
	 * the first update.
	 */
	public float GetStateAge()
	{
		return warnerLongOps.GetElapsed();
	}






	/**
	 * Marks the response as delivered for any arguments, including a failed query. Receipt of the
	 * response is recorded separately by MigsTransact_MigsResponseReceived, so both calls are
	 * needed before the transaction closes.
	 */
	public void DeliverMigsResponse_PurchasedSingleProduct(	boolean flagQuerySuccessful, 
															boolean wasPurchaseCancelled,
															String strPurchasedProductId)
	{
		//Save the results for processing later
		this.strPurchasedProductId = strPurchasedProductId;
		this.wasPurchaseSucessful = flagQuerySuccessful;
		this.wasPurchaseCancelled = wasPurchaseCancelled;

		//Success!
		this.flagResponseMigsSuccess = true;

		//TRACE
		if( log.isTraceEnabled() == true )
		{
			String strTraceMessage = "Desired: " + this.strDesiredPurchasedProductId + "  Actual: " + this.strPurchasedProductId;
			log.trace(strTraceMessage );
		}
	}
	
	
	
	@Override
	public void RenderExec_Execute()
	{
		//Obtain the SDK Interface
		BridgeDisMoMigs migsBridge = migsRelayRef.GetCommBridge();

		
		String strMigsPurchaseIdentifierToReturn;
		// A null actual id falls back to the desired id. A case-insensitive mismatch logs a
		// warning but still reports the actual id. For example, desired "a.b" and actual "A.B"
		// compare equal and take the normal branch.
		if( this.strPurchasedProductId == null )
		{
			log.warn("Purchase ID is null");
			strMigsPurchaseIdentifierToReturn = this.strDesiredPurchasedProductId;	//Using the desired instead
		}
		else
		{
			if( strDesiredPurchasedProductId.compareToIgnoreCase( strPurchasedProductId ) != 0 )
			{
				//WARNING
				log.warn("ID Desired does not match actual: "+this.strDesiredPurchasedProductId+" / "+this.strPurchasedProductId);
				strMigsPurchaseIdentifierToReturn = this.strPurchasedProductId;
			}
			else
			{	
				//NORMAL operations
				strMigsPurchaseIdentifierToReturn = this.strPurchasedProductId;
			}
		}
		
		// An abort reports not successful and not cancelled, whatever flags were stored.
		if( this.flagQueryAbort == true )
		{
			//Normal transaction end (abort)
			log.trace("Delivering Store Purchase Aborted Info - Begin");
			migsBridge.NotifyNewMigsInfo_StoreProductPurchased(false, false, strMigsPurchaseIdentifierToReturn);
			log.trace("Delivering Store Purchase Aborted Info - Ended");
			return;
		}
		else
		{
			//Normal transaction end (no abort)
			log.trace("Delivering Store Purchase Complete Info - Begin");
			migsBridge.NotifyNewMigsInfo_StoreProductPurchased(	this.wasPurchaseSucessful, 
																this.wasPurchaseCancelled, 
																strMigsPurchaseIdentifierToReturn );
			log.trace("Delivering Store Purchase Complete Info - Ended");
		}	
	}	
	
	
	
	
	@Override
	public void RenderExec_Aborted()
	{
		//Nothing
	}




	@Override
	public int MigsTransact_GetTransactType()
	{
		return TRANSACT_TYPE_STORE_PRODUCT_PURCHASE_SINGLE;
	}	
	
	
	
	
	@Override
	public boolean BOBO_StillWaiting()
	{
		// Reports waiting on every call. It stops being consulted only through the DeactivateBoBo
		// call in MigsTransact_Finish.
		return true;
	}

	
}
