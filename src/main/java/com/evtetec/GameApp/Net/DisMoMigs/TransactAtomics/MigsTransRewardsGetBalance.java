/*
 * Requests the rewards balance asynchronously and passes it to the bridge on a later render. The
 * first update starts the request, and each update returns false until
 * MigsTransact_MigsResponseReceived sets the received flag. The balance arrives through
 * DeliverMigsResponse_RewardBalance, which also marks success. Finish queues this object for the
 * next render only when there was no abort and a balance was delivered, and RenderExec_Execute
 * then forwards the stored amount. When trace logging is on, a LongOpWarningTracker times the wait
 * and reports in Finish.
 */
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

public class MigsTransRewardsGetBalance implements I_MigsTransact, I_ExecNextRender
{
	/**
	 * Stays null unless trace logging is enabled during the first update, which is where it gets
	 * created.
	 */
	LongOpWarningTracker warnerLongOps;
	
	private boolean									isFirstUpdate;
	private boolean									flagQueryResponseReceived;
	private boolean									flagQueryAbort;

	private boolean									responseMigsSuccess;
	private int										amtRewardsBalance;

	private final I_CommonMigsHandler						migsSkuHandlerRef;
	private final MigsRelay							migsRelayRef;

	private final Logger							log;




	public MigsTransRewardsGetBalance(	I_CommonMigsHandler migsSkuHandlerRef,
										MigsRelay migsRelayRef )
	{
		//Init Defaults
		this.warnerLongOps = null;
		
		
		this.isFirstUpdate = true;
		this.flagQueryResponseReceived = false;
		this.flagQueryAbort = false;

		this.responseMigsSuccess = false;
		this.amtRewardsBalance = 0;


		this.log = LoggerFactory.getLogger(getClass());


		//Save References
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
	}

	@Override
	public boolean MigsTransact_Update(float deltaTime)
	{
		if( flagQueryAbort == true )
		{
			return true;
		}

		// Advances the timer on every update once the tracker exists.
		if( warnerLongOps != null )
		{
			warnerLongOps.Update(deltaTime);
		}

		//If this is the first run, kick off Migs Requests
		if( isFirstUpdate == true )
		{
			if( log.isTraceEnabled() == true )
			{
				//WARNING - Debugging
				if( warnerLongOps == null )
				{
					warnerLongOps = new LongOpWarningTracker(this.getClass().getName(), false);
				}
				else
				{
					warnerLongOps.Update(deltaTime);
				}

				log.trace("Requesting Rewards Balance");
			}

			isFirstUpdate = false;

			//Kick off the MIGS request
			migsSkuHandlerRef.MigsComRequest_Rewards_GetBalance_Async();
		}
		
		// Keeps the transaction open until the response callback runs. For example, if the request
		// goes out on update 1 and the response arrives after update 3, updates 1 to 3 return
		// false and update 4 returns true.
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
		//WARNING
		if( warnerLongOps != null )
		{
			warnerLongOps.Report(null);
		}
	
		// Skip callback if query aborted
		if( flagQueryAbort == true )
		{
			return;
		}

		if( responseMigsSuccess == false )
		{
			return;
		}

		// Delivery is deferred to the next render through the meta layout's command queue, which
		// is where RenderExec_Execute runs.
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender(this);
	}

	
	
	
	
	/**
	 * Must be called before Finish. Otherwise responseMigsSuccess stays false and no render
	 * callback is queued.
	 */
	public void DeliverMigsResponse_RewardBalance( int balance )
	{
		this.amtRewardsBalance = balance;
		
		//Success!
		this.responseMigsSuccess = true;
	}
	
	@Override
	public void RenderExec_Execute()
	{
		//Obtain the SDK Interface
		BridgeDisMoMigs bridgeMigs = migsRelayRef.GetCommBridge();

		//Send callback
		log.trace("Delivering Rewards Balance Info - Begin");
		// Sends the stored balance, which is still 0 if nothing was delivered.
		bridgeMigs.NotifyNewMigsInfo_RewardsBalance( this.amtRewardsBalance );
		log.trace("Delivering Rewards Balance Info - Ended");
	}

	@Override
	public void RenderExec_Aborted()
	{
		//Nothing
	}	
	
	
	

	@Override
	public int MigsTransact_GetTransactType()
	{
		return TRANSACT_TYPE_REWARDS_GET_BALANCE;
	}

}
