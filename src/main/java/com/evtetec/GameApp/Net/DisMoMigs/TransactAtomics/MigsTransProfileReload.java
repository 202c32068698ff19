/*
 * Reloads the user profile synchronously on the first update. When a JSON object comes back, it
 * hands that object to the bridge on the render thread to update the game database. A null profile
 * is logged and recorded as an abort, and Finish then queues nothing. Update returns true on every
 * call, so the transaction completes in the same update that loads the profile.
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

public class MigsTransProfileReload implements I_MigsTransact, I_ExecNextRender {
	private boolean isFirstUpdate = true;
	private boolean flagQueryResponseReceived = false;
	private boolean flagQueryAbort = false;
	/**
	 * Written by the first update and read by Finish and RenderExec_Execute, where a non-null
	 * value is the only test of success.
	 */
	JSONObject jsonUserProfile = null;
	
	private final Logger			log = LoggerFactory.getLogger( this.getClass() );
	private final I_CommonMigsHandler	migsSkuHandlerRef;
	private final MigsRelay				migsRelayRef;
	
	
	
	
	public MigsTransProfileReload( I_CommonMigsHandler migsSkuHandlerRef, MigsRelay migsRelayRef ) {
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
	}

	
	
	@Override public boolean MigsTransact_Update( final float elapsedMs ) {
		if( this.flagQueryAbort ) {
			return( true ); //Nothing more to do
		}
		
		if( this.isFirstUpdate ) {
			this.isFirstUpdate = false;
			
			String strMsg = "Reloading MIGS profile by request";
			this.log.trace( strMsg );

			this.jsonUserProfile = this.migsSkuHandlerRef.MigsCom_RetrieveUserProfile();
			if( this.jsonUserProfile != null ) {
				MigsTransact_MigsResponseReceived( false ); // Success
				
			} else {
				this.log.warn( "Received an empty profile" );
				MigsTransact_MigsResponseReceived( true );
			}
		}
		
		if( this.flagQueryResponseReceived ) {
			//Nothing else...moving on
		}
		
		return( true ); //Now that the response has been received
	}
	
	
	
	@Override public int MigsTransact_GetTransactType() {
		return( TRANSACT_TYPE_PROFILE_RELOAD );		
	}
	
	
	
	@Override public void MigsTransact_MigsResponseReceived( final boolean flagAbort ) {
		this.flagQueryResponseReceived = true;
		this.flagQueryAbort = flagAbort;
	}






	@Override public void MigsTransact_Finish() {
		//If the profile didn't properly load then nothing else
		if( this.jsonUserProfile == null ) {
			this.log.warn( "Failure retrieving profile" );
			return;
		}

		//Now pass off the data to the main display thread
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender( this );
		return;
	}



	@Override public void RenderExec_Execute() {
		final BridgeDisMoMigs		cppCom = this.migsRelayRef.GetCommBridge();
		
		
		this.log.trace( "Delivering Reloaded Profile Info - Begin" );
		// Runs after Finish queued this object, and Finish queues only when jsonUserProfile is
		// non-null, so the bridge receives a loaded profile here.
		cppCom.UpdateGameDatabaseWith_MigsUserProfile( this.jsonUserProfile );
		this.log.trace( "Delivering Reloaded Profile Info - Ended" ); 
		
		return;
	}



	@Override public void RenderExec_Aborted() {
		//Nothing to clean-up
	}






}
