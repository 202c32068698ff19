/*
 * Fetches store information for one product id synchronously and hands the JSON result to the
 * bridge on the next render. The first update calls the handler and stores the result through
 * DeliverMigsResponse_GetSingleStoreItem, which marks success even for null. It then records a
 * non-aborted response. Finish queues the render callback only when there was no abort, success
 * was marked and the JSON is non-null. RenderExec_Execute then passes the product id together with
 * the JSON to the bridge.
 */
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

public class MigsTransStoreGetSingleItemInfo implements I_MigsTransact, I_ExecNextRender
{

	private boolean									isFirstUpdate;
	private boolean									flagQueryResponseReceived;
	private boolean									flagQueryAbort;
	private boolean									responseMigsSuccess;

	/**
	 * Null until a response is delivered, and it stays null if the handler returns no object.
	 */
	private JSONObject								jsonObjectStoreItemInfo;

	private final I_CommonMigsHandler						migsSkuHandlerRef;
	private final MigsRelay							migsRelayRef;
	/**
	 * The product id that is requested, and that is sent back to the bridge alongside the result.
	 */
	private final String							strSingleStoreItemProductId;

	private final Logger							log;






	public MigsTransStoreGetSingleItemInfo(	I_CommonMigsHandler migsSkuHandlerRef,
											MigsRelay migsRelayRef,
											String strSingleStoreItemProductId )
	{
		//Init Defaults
		this.isFirstUpdate = true;
		this.flagQueryResponseReceived = false;
		this.flagQueryAbort = false;

		this.responseMigsSuccess = false;
		this.jsonObjectStoreItemInfo = null;

		this.log = LoggerFactory.getLogger(getClass());

		//Save References
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
		this.strSingleStoreItemProductId = strSingleStoreItemProductId;
	}

	@Override
	public boolean MigsTransact_Update(float deltaTime)
	{
		// After an abort the update reports done without sending a request.
		if( flagQueryAbort == true )
		{
			return true;
		}

		//If this is the first run, kick off Migs Requests
		if( isFirstUpdate == true )
		{
			//TRACE
			log.trace("Requesting Single Store Item Info: "+strSingleStoreItemProductId);

			// Cleared before the request is sent, so later updates never repeat it.
			isFirstUpdate = false;

			//Kick off the MIGS request
			JSONObject jsonStoreSingleItemInfo = migsSkuHandlerRef.MigsComRequest_Store_GetSingleStoreItem_Sync( strSingleStoreItemProductId );

			//Save result
			DeliverMigsResponse_GetSingleStoreItem( jsonStoreSingleItemInfo );

			//The request is synchronous, so the response is already in
			MigsTransact_MigsResponseReceived(false);

		}

		// True on every path, because the synchronous request has already been answered.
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
		// Skip callback if query aborted
		if( flagQueryAbort == true )
		{
			return;
		}

		if( responseMigsSuccess == false )
		{
			return;
		}
		
		// This check is the only filter for empty results, because
		// DeliverMigsResponse_GetSingleStoreItem marks success for any argument. A null result is
		// logged and never reaches the bridge.
		if( this.jsonObjectStoreItemInfo == null )
		{
			//Null result from MIGS is NOT a successful result
			log.warn("Received a 'null' result from MIGS for Single Store Item: "+ this.strSingleStoreItemProductId);
			return;
		}
		
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender(this);
	}






	/**
	 * Sets responseMigsSuccess for any argument, including null. Rejecting null is left to
	 * MigsTransact_Finish.
	 */
	public void DeliverMigsResponse_GetSingleStoreItem( JSONObject json )
	{
		//Save the results for processing later
		this.jsonObjectStoreItemInfo = json;

		//Success!
		this.responseMigsSuccess = true;
	}
	
	
	
	@Override
	public void RenderExec_Execute()
	{
		//Obtain the SDK Interface
		BridgeDisMoMigs bridgeMigs = migsRelayRef.GetCommBridge();

		//Send callback
		log.trace("Delivering Single Store Item Info - Begin");
		// Sends the requested id with the stored JSON, which Finish has already checked is
		// non-null.
		bridgeMigs.NotifyNewMigsInfo_StoreSingleItemInfoResult( strSingleStoreItemProductId, this.jsonObjectStoreItemInfo );
		log.trace("Delivering Single Store Item Info - Ended");
	}

	@Override
	public void RenderExec_Aborted()
	{
		//Nothing
	}	

	@Override
	public int MigsTransact_GetTransactType()
	{
		return TRANSACT_TYPE_STORE_GET_SINGLE_ITEM_INFO;
	}

}
