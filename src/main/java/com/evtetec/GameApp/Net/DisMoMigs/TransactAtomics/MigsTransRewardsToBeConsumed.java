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

/**
 * Asynchronous request to consume amtRequestConsumed rewards. The bridge receives the amount
 * reported by the response, not the requested amount.
 */
public class MigsTransRewardsToBeConsumed implements I_MigsTransact, I_ExecNextRender
{
	LongOpWarningTracker warnerLongOps;
	
	
	private boolean									isFirstUpdate;
	private boolean									flagQueryResponseReceived;
	private boolean									flagQueryAbort;

	private boolean									responseMigsSuccess;
	private int										amtRewardsConsumed;

	private final I_CommonMigsHandler				migsSkuHandlerRef;
	private final MigsRelay							migsRelayRef;

	private final Logger							log;
	/**
	 * Sent unchanged with the request on the first update.
	 */
	private final int								amtRequestConsumed;



	public MigsTransRewardsToBeConsumed(	I_CommonMigsHandler migsSkuHandlerRef,
											MigsRelay migsRelayRef,
											int amtRequestConsumed )
	{
		//Init Defaults
		this.warnerLongOps = null;
		
		
		this.isFirstUpdate = true;
		this.flagQueryResponseReceived = false;
		this.flagQueryAbort = false;

		this.responseMigsSuccess = false;
		this.amtRewardsConsumed = 0;

		this.log = LoggerFactory.getLogger(getClass());

		//Save References
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
		this.amtRequestConsumed = amtRequestConsumed;
	}

	@Override
	public boolean MigsTransact_Update(float deltaTime)
	{
		//Bail if we had an abort
		if( flagQueryAbort == true )
		{
			return true;
		}

		
		//WARNING - Debugging - ONLY on "Trace" enabled runs;
		if( log.isTraceEnabled() == true )
		{
			if( warnerLongOps == null )
			{
				warnerLongOps = new LongOpWarningTracker(this.getClass().getName(), false);
			}
			else
			{
				warnerLongOps.Update(deltaTime);
			}
		}

		
		//If this is the first run, kick off Migs Requests
		if( isFirstUpdate == true )
		{
			//TRACE
			log.trace("Requesting Migs Rewards Consumption: " + amtRequestConsumed);
			isFirstUpdate = false;

			//Kick off the MIGS request
			migsSkuHandlerRef.MigsComRequest_Rewards_ToBeConsumed_Async( amtRequestConsumed );
		}

		//Look for a response
		if( flagQueryResponseReceived == false )
		{
			return false;
		}
		
		//Response was given, allow the transaction to close
		return true;
	}
	
	

	@Override
	public void MigsTransact_MigsResponseReceived(boolean flagQueryAbort)
	{
		//TRACE
		log.trace("Response to Query Received (abort?= " +(flagQueryAbort==true ? "Yes" : "No")+")");

		//Save results
		this.flagQueryResponseReceived = true;
		this.flagQueryAbort = flagQueryAbort;
	}
	
	

	@Override
	public void MigsTransact_Finish()
	{	
		//WARNING
		if( warnerLongOps != null )
		{
			warnerLongOps.Report(null);
		}
	
		//Do NOT send return if the transaction was terminated early
		if( flagQueryAbort == true )
		{
			return;
		}
		if( responseMigsSuccess == false )
		{
			return;
		}
		
		//Add this callback to the next render for processing
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender(this);
	}
	
	
	

	/**
	 * Marks success so that Finish queues delivery of this amount.
	 */
	public void DeliverMigsResponse_RewardsConsume( int amtRewardsConsumed )
	{
		//Save results
		this.amtRewardsConsumed = amtRewardsConsumed;
		this.responseMigsSuccess = true;
	}
	

	@Override
	public void RenderExec_Execute()
	{
		//Obtain the SDK Interface
		BridgeDisMoMigs bridgeMigs = migsRelayRef.GetCommBridge();

		//Send callback
		log.trace("Delivering Rewards Consumed Info - Begin");
		// Sends the consumed amount from the response, which can differ from amtRequestConsumed.
		bridgeMigs.NotifyNewMigsInfo_RewardsConsumed( this.amtRewardsConsumed );
		log.trace("Delivering Rewards Consumed Info - Ended");
	}

	
	

	@Override
	public int MigsTransact_GetTransactType()
	{
		return TRANSACT_TYPE_REWARDS_CONSUME;
	}

	@Override
	public void RenderExec_Aborted()
	{
		//Nothing
	}
}
