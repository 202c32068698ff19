/*
 * Asks the handler to create a customer-care email with the given HTML body and reports on the
 * next render whether creation succeeded. The first update makes the synchronous request, stores
 * its boolean result and records a non-aborted response. Every update returns true. Finish queues
 * this object for rendering with no abort or success check. RenderExec_Execute then forwards
 * wasEmailCreatedOkay, which is false if the request failed or never ran.
 */
package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.I_ExecNextRender;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigsTransSendEmailToCustCare implements I_MigsTransact, I_ExecNextRender
{

	private boolean									isFirstUpdate;
	private boolean									flagQueryResponseReceived;
	private boolean									flagQueryAbort;
	private final boolean							responseMigsSuccess;
	private final I_CommonMigsHandler						migsSkuHandlerRef;
	private final MigsRelay							migsRelayRef;
	private final String							strHtmlBodyContent;
	/**
	 * Holds the result of the synchronous request. It stays false if the request was never made,
	 * and that false is what the bridge then receives.
	 */
	private boolean									wasEmailCreatedOkay;

	private final Logger							log;

	


	public MigsTransSendEmailToCustCare( 	I_CommonMigsHandler migsSkuHandlerRef,
											MigsRelay migsRelayRef,
											String strHtmlBodyContent )
	{
		//Init Defaults
		isFirstUpdate = true;
		flagQueryResponseReceived = false;
		flagQueryAbort = false;
		responseMigsSuccess = false;
		wasEmailCreatedOkay = false;
		this.log = LoggerFactory.getLogger(getClass());

		//Save References
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
		this.strHtmlBodyContent = strHtmlBodyContent;
		
	}

	@Override
	public boolean MigsTransact_Update(float deltaTime)
	{
		// After an abort the update returns immediately and sends no request.
		if( flagQueryAbort == true )
		{
			return true;
		}

		//If this is the first run, kick off Migs Requests
		if( isFirstUpdate == true )
		{
			isFirstUpdate = false;

			//TRACE
			log.trace("Asking MIGS to open email to customer care");

			//Kick off the MIGS request
			wasEmailCreatedOkay = migsSkuHandlerRef.MigsComRequest_CustCare_SendEmail_Sync( this.strHtmlBodyContent );
			// A failed creation is only logged here. The false value still reaches the bridge
			// through RenderExec_Execute.
			if( wasEmailCreatedOkay == false )
			{
				log.warn("Email creation error");
			}

			//The request is synchronous, so the response is already in
			MigsTransact_MigsResponseReceived(false);
		}

		if( flagQueryResponseReceived == true )
		{
		}

		// True on every path, since the synchronous request has already completed.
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
		// Queue the result for delivery on the next render
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender(this);
	}

	@Override
	public void RenderExec_Execute()
	{
		//Obtain the SDK Interface
		BridgeDisMoMigs bridgeMigs = migsRelayRef.GetCommBridge();

		//Send callback
		log.trace("Delivering Email CustCare Result - Begin");
		bridgeMigs.NotifyNewMigsInfo_CustCareEmailResult( this.wasEmailCreatedOkay );
		log.trace("Delivering Email CustCare Result - Ended");
	}

	@Override
	public void RenderExec_Aborted()
	{
		//Nothing
	}

	@Override
	public int MigsTransact_GetTransactType()
	{
		return TRANSACT_TYPE_CUSTCARE_EMAIL;
	}

}
