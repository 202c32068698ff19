/*
 * Drives one asynchronous request to consume a gift by id, polled through MigsTransact_Update
 * until that returns true. The first update sends the request, and a failed send is treated as an
 * aborted response. The response side calls MigsTransact_MigsResponseReceived, and a successful
 * result is handed in through DeliverMigsResponse_GiftConsumed. MigsTransact_Finish then queues
 * this object for the next render, where RenderExec_Execute passes the consumed id to the bridge.
 * This happens only when no abort occurred and a success was delivered.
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

public class MigsTransGiftsToBeConsumed implements I_MigsTransact, I_ExecNextRender {
	private final MigsRelay migsRelayRef;
	private final I_CommonMigsHandler migsSkuHandlerRef;
	private final int giftIdToConsume;
	
	/**
	 * Created only when trace logging is on, so elapsed-time tracking and the Finish report happen
	 * only in that case.
	 */
	LongOpWarningTracker warnerLongOps = null;
	private boolean isFirstUpdate = true;
	private boolean flagQueryResponseReceived = false;
	private boolean flagQueryAbort = false;
	
	private boolean responseMigsSuccess = false;
	private int consumedGiftId = 0;
	
	private final Logger	log 		= LoggerFactory.getLogger( this.getClass() );
	
	public MigsTransGiftsToBeConsumed( final I_CommonMigsHandler migsSkuHandlerRef, final MigsRelay migsRelayRef, final int giftIdToConsume ) {
		this.migsRelayRef = migsRelayRef;
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.giftIdToConsume = giftIdToConsume;
	}

	

	@Override public boolean MigsTransact_Update( final float elapsedMs ) {
		if( this.flagQueryAbort ) {
			return( true ); //Nothing more to do
		}
		
		if( this.log.isTraceEnabled()) {
			// The update that creates the tracker does not add its elapsedMs, so only later
			// updates are accumulated.
			if( this.warnerLongOps == null ) {
				this.warnerLongOps = new LongOpWarningTracker( this.getClass().getName(), false );
			} else {
				this.warnerLongOps.Update( elapsedMs );
			}
		}
		
		
		if( this.isFirstUpdate ) {
			String strPerfName = "Requesting Migs Gift Consumption: " + this.giftIdToConsume;
			
			this.log.trace( strPerfName );
			this.isFirstUpdate = false;
			
			// A false return means the request was not sent, so the transaction marks itself
			// aborted to end polling instead of waiting for a reply that will not come.
			if( ! this.migsSkuHandlerRef.MigsComRequest_Gifts_ToBeConsumed_Async( this.giftIdToConsume )) {
				this.log.error( "Failure requesting gift consumption. Attempting to recover gracefully but may become unstable" );
				//<Developer Note> Should the below be a pre-assigned flag so this block doesn't exist?
				MigsTransact_MigsResponseReceived( true );
			}
		}
		
		
		if( this.flagQueryResponseReceived ) {
			return( true ); //Nothing more to do now
		}
		
		return( false ); //Context says that it's not even started or we're waiting for results.
	}
	
	
	
	@Override public int MigsTransact_GetTransactType() {
		return( TRANSACT_TYPE_CUSTCARE_GIFT_CONSUME );		
	}
	


	@Override public void MigsTransact_MigsResponseReceived( final boolean flagAbort ) {
		this.log.trace( "Response to Query Received (abort?= " + ( flagAbort ? "Yes" : "No" ) + ")" );
		
		this.flagQueryResponseReceived = true;
		this.flagQueryAbort = flagAbort;
	}



	@Override public void MigsTransact_Finish() {
		if( this.warnerLongOps != null ) {
			this.warnerLongOps.Report( null ); //Developer DEBUG LOG
		}
		
		if( this.flagQueryAbort ) {
			return;
		}
		
		// responseMigsSuccess stays false unless DeliverMigsResponse_GiftConsumed ran before
		// Finish, so nothing is queued for render without a delivered id.
		if( ! this.responseMigsSuccess ) {
			return;
		}
		
		//Get the result to display thread
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender( this );
	}	
	


	@Override public void RenderExec_Aborted() {
		//Nothing to clean-up
	}
	
	
	
	public void DeliverMigsResponse_GiftConsumed( final int consumedGiftId ) {
		this.consumedGiftId = consumedGiftId;
		
		this.responseMigsSuccess = true;
	}



	@Override public void RenderExec_Execute() {
		final BridgeDisMoMigs		cppCom = this.migsRelayRef.GetCommBridge();
		
		
		cppCom.NotifyNewMigsInfo_GiftConsumed( this.consumedGiftId );
	}




}
