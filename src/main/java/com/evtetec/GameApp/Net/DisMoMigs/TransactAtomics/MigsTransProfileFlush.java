/*
 * Sends a profile flush on the first update and reports completion on that same call, since no
 * reply is awaited. It has no render step, and Finish has nothing to clean up.
 */
package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigsTransProfileFlush implements I_MigsTransact {
	
	private boolean isFirstUpdate = true;
	private boolean flagQueryResponseReceived = false;
	private boolean flagQueryAbort = false;
	
	private final Logger			log = LoggerFactory.getLogger( this.getClass() );
	private final I_CommonMigsHandler	migsSkuHandlerRef;


	
	
	
	public MigsTransProfileFlush( I_CommonMigsHandler migsSkuHandlerRef ) {
		this.migsSkuHandlerRef = migsSkuHandlerRef;
	}

	
	
	/**
	 * Returns true on every call, including the first, and the isFirstUpdate guard keeps the flush
	 * from being sent more than once per object even if it is polled again.
	 */
	@Override public boolean MigsTransact_Update( final float elapsedMs ) {
		if( this.flagQueryAbort ) {
			return( true ); //Nothing more to do
		}
		
		if( this.isFirstUpdate ) {
			this.isFirstUpdate = false;
			
			String strMsg = "Flushing MIGS by request";
			this.log.trace( strMsg );

			this.migsSkuHandlerRef.MigsCom_FlushProfile();
			
			//Expect no feedback...just declare it and done.
			MigsTransact_MigsResponseReceived( false );
		}
		
		if( this.flagQueryResponseReceived ) {
		}
		
		return( true ); //Now that the response has been received
	}
	
	
	
	@Override public void MigsTransact_Finish() {
		//Nothing to clean-up
	}
	
	
	
	@Override public int MigsTransact_GetTransactType() {
		return( TRANSACT_TYPE_PROFILE_FLUSH );		
	}
	
	
	
	/**
	 * Setting flagQueryAbort makes any later update return at its first check.
	 */
	@Override public void MigsTransact_MigsResponseReceived( final boolean flagAbort ) {
		this.flagQueryResponseReceived = true;
		this.flagQueryAbort = flagAbort;
	}






}
