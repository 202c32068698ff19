/*
 * Sends a profile modification as a JSON string through a synchronous call on the first update,
 * and reports done on every update, including that first one. A false return from the call is
 * logged and recorded as an aborted response. There is no reply to wait for and no render step.
 */
package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigsTransProfileModify implements I_MigsTransact {
	private boolean isFirstUpdate = true;
	private boolean flagQueryResponseReceived = false;
	private boolean flagQueryAbort = false;
	
	
	/**
	 * Set to false in the constructor and, being final, keeps that value.
	 */
	private final boolean				responseMigsSuccess;
	private final String				strJsonProfieModify;
	
	
	private final Logger	log = LoggerFactory.getLogger( this.getClass() );
	private final I_CommonMigsHandler	migsSkuHandlerRef;
	private final MigsRelay 			migsRelayRef;
	
	
	
	public MigsTransProfileModify( final I_CommonMigsHandler migsSkuHandlerRef, final MigsRelay migsRelayRef, final String strProfileJson ) {
		this.responseMigsSuccess = false;
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
		this.strJsonProfieModify = strProfileJson;
		
	}

	
	
	@Override public boolean MigsTransact_Update( final float elapsedMs ) {
		if( this.flagQueryAbort ) {
			return( true ); //Nothing more to do
		}
		
		if( this.isFirstUpdate ) {
			// The whole JSON is placed in the trace message, so a large profile produces a long
			// log line.
			String strPerfName = "Requesting Migs Modify User's Profile: " + this.strJsonProfieModify;
			
			this.log.trace( strPerfName );
			this.isFirstUpdate = false;
			
			if( ! this.migsSkuHandlerRef.MigsComRequest_UserProfile_Modify_Sync( this.strJsonProfieModify )) {
				this.log.error( "Failure attempting to modify user profile. Attempting to recover gracefully but may become unstable" );
				//<Developer Note> Should the below be a pre-assigned flag so this block doesn't exist?
				MigsTransact_MigsResponseReceived( true );
			}
		}
		
		if( this.flagQueryResponseReceived ) {
			//Nothing else to do at this time
		}
		
		// This returns true whether the request succeeded or failed, so the return value does not
		// distinguish the two; only the abort flag records a failure.
		return( true ); //The modify request is synchronous, so this is done
	}
	
	
	
	@Override public void MigsTransact_Finish() {
		//Nothing to clean-up
	}
	
	
	
	@Override public int MigsTransact_GetTransactType() {
		return( TRANSACT_TYPE_PROFILE_MODIFY );		
	}
	
	
	
	@Override public void MigsTransact_MigsResponseReceived( final boolean flagAbort ) {
		this.log.trace( "Response to Query Received (abort?= " + ( flagAbort ? "Yes" : "No" ) + ")" );
		
		this.flagQueryResponseReceived = true;
		this.flagQueryAbort = flagAbort;
	}






}
