/*
 * Requests manufacture of an ID for a nickname on the first update, then reports not done until
 * MigsTransact_MigsResponseReceived is called from the response side. There is no render step, and
 * strResultFakeID is a final field fixed at null.
 */
package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigsTransProfileMakeFakeId implements I_MigsTransact {
	private boolean isFirstUpdate = true;
	private boolean flagQueryResponseReceived = false;
	private boolean flagQueryAbort = false;
	
	
	private final String				strNicknameForFakeID;
	private final String				strResultFakeID = null;
	
	
	private final Logger	log = LoggerFactory.getLogger( this.getClass() );
	private final I_CommonMigsHandler	migsSkuHandlerRef;
	private final MigsRelay 			migsRelayRef;
	
	
	
	public MigsTransProfileMakeFakeId( final I_CommonMigsHandler migsSkuHandlerRef, final MigsRelay migsRelayRef, final String strNickname ) {
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef = migsRelayRef;
		strNicknameForFakeID = strNickname;
		
	}

	
	
	@Override public boolean MigsTransact_Update( final float elapsedMs ) {
		if( this.flagQueryAbort ) {
			return( true ); //Nothing more to do
		}
		
		if( this.isFirstUpdate ) {
			this.isFirstUpdate = false;
			
			String strMsg = "Requesting ID Manufacture";
			this.log.trace( strMsg );

			// Nothing in this call sets the flags, so completion depends only on the response
			// callback arriving later.
			this.migsSkuHandlerRef.MigsComRequest_UserProfile_MakeFakeID_Async( this.strNicknameForFakeID );
		}
		
		if( this.flagQueryResponseReceived ) {
			return( true ); //Has completed the ID request
		}
		
		// No timeout is applied here, so the transaction stays pending on each update until the
		// response flag is set.
		return( false ); //Do we track wait expiration?
	}
	
	
	
	@Override public void MigsTransact_Finish() {
		//Nothing to clean-up
	}
	
	
	
	@Override public int MigsTransact_GetTransactType() {
		return( TRANSACT_TYPE_PROFILE_FAKEID );		
	}
	
	
	
	/**
	 * Either outcome ends polling: an abort is caught by the first check of the next update, and a
	 * success by the response check.
	 */
	@Override public void MigsTransact_MigsResponseReceived( final boolean flagAbort ) {
		this.flagQueryResponseReceived = true;
		this.flagQueryAbort = flagAbort;
	}






}
