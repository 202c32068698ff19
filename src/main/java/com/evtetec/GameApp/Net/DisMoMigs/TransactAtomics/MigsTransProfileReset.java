/*
 * Resets the user profile through a single synchronous handler call, driven as a transaction by
 * MigsTransact_Update. The first update sends the reset and, because the call has already finished
 * when it returns, records a non-aborted response right away. Every update returns true, so the
 * transaction can close after its first step. Finish does nothing, and no result is passed back to
 * the bridge.
 */
package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigsTransProfileReset implements I_MigsTransact
{

	private boolean									isFirstUpdate;
	private boolean									flagQueryResponseReceived;
	private boolean									flagQueryAbort;
	private final boolean							responseMigsSuccess;
	private final I_CommonMigsHandler				migsSkuHandlerRef;
	private final MigsRelay							migsRelayRef;

	private final Logger							log;

	


	public MigsTransProfileReset( 	I_CommonMigsHandler migsSkuHandlerRef,
									MigsRelay migsRelayRef )
	{
		//Init Defaults
		isFirstUpdate = true;
		flagQueryResponseReceived = false;
		flagQueryAbort = false;
		responseMigsSuccess = false;
		this.log = LoggerFactory.getLogger(getClass());

		//Save References
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
	}

	@Override
	public boolean MigsTransact_Update(float deltaTime)
	{
		// Once an abort has been recorded, the update reports the transaction done and sends
		// nothing.
		if( flagQueryAbort == true )
		{
			return true;
		}

		//If this is the first run, kick off Migs Requests
		if( isFirstUpdate == true )
		{
			// Cleared before the request is sent, so later updates never send the reset again.
			isFirstUpdate = false;

			//TRACE
			log.trace("Reseting MIGS User Profile to Factory defaults");

			//Kick off the MIGS request
			migsSkuHandlerRef.MigsComRequest_UserProfile_Reset_Sync();

			//The request is synchronous, so the response is already in
			MigsTransact_MigsResponseReceived(false);
		}

		// True on every path, because the synchronous request has completed before this line is
		// reached.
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
	}

	@Override
	public int MigsTransact_GetTransactType()
	{
		return TRANSACT_TYPE_PROFILE_RESET;
	}

}
