/*
 * Requests leaderboard rows asynchronously and then hands the JSON result to the bridge on the
 * render thread. The request carries a set of field names, a sort field and sort code, a row
 * count, and a count of rows after the user. The first MigsTransact_Update sends it, and a failed
 * send is recorded as an abort. DeliverMigsResponse_LeaderboardInfo stores the JSON and a success
 * flag, while MigsTransact_MigsResponseReceived ends polling. MigsTransact_Finish queues this
 * object with no condition, and RenderExec_Execute notifies the bridge in every branch: with null
 * after an abort or a missing result, or with the JSON otherwise.
 */
package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.I_ExecNextRender;
import com.evtetec.GameApp.Net.DisMoMigs.I_CommonMigsHandler;
import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsRelay;
import com.evtetec.GameApp.Utils.LongOpWarningTracker;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoMigs;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigsTransLeaderboardGetInfo implements I_MigsTransact, I_ExecNextRender {
	/**
	 * Stays null until the first update finds warn logging enabled. After that, the top of each
	 * later update feeds it the elapsed time.
	 */
	LongOpWarningTracker 						warnerLongOps = null;
	private boolean 							isFirstUpdate = true;
	private boolean 							flagQueryResponseReceived = false;
	private boolean 							flagQueryAbort = false;
	private final String[] 						strzParmFieldNames;
	private final String						strParmFieldNamesToSortOn;
	private final int							valParamMigsTransactInternalSortCode;
	private final int							valParamNumEntriesToReturn;
	private final int							valParamNumEntriesAfterUser;
	
	private boolean								responseMigsSuccess = false;
	private String								strJsonLeaderboardInfo;
	
	private final Logger						log = LoggerFactory.getLogger( this.getClass() );
	private final I_CommonMigsHandler			migsSkuHandlerRef;
	private final MigsRelay						migsRelayRef;
	
	
	
	
	public MigsTransLeaderboardGetInfo(	final I_CommonMigsHandler migsSkuHandlerRef,
										final MigsRelay migsRelayRef,
										final ArrayList<String> listFieldNames,
										final String onSortFieldName,
										final int valMigsTransactInternalSortCode,
										final int numEntriesToReturn,
										final int numAfterUserToReturn ) {
		this.migsSkuHandlerRef = migsSkuHandlerRef;
		this.migsRelayRef =  migsRelayRef;
		// Copies the list into a new array, so later changes to the caller's list do not alter the
		// query; a null list would throw here.
		this.strzParmFieldNames =listFieldNames.toArray( new String[listFieldNames.size()] );
		this.strParmFieldNamesToSortOn = onSortFieldName;
		this.valParamMigsTransactInternalSortCode = valMigsTransactInternalSortCode;
		this.valParamNumEntriesToReturn = numEntriesToReturn;
		this.valParamNumEntriesAfterUser = numAfterUserToReturn;
		
		
		// The guard skips building the toString text when trace is off.
		if( this.log.isTraceEnabled() ) {
			this.log.trace( "Leaderboard Query: " + this.toString() );
		}
		
	}

	
	
	@Override public boolean MigsTransact_Update( final float elapsedMs ) {
		if( this.flagQueryAbort ) {
			return( true ); //Nothing more to do
		}
		
		
		if( this.warnerLongOps != null ) {
			this.warnerLongOps.Update( elapsedMs );
		}
		
		if( this.isFirstUpdate ) {
			this.isFirstUpdate = false;
			
			this.log.trace( "Requesting Leaderbaord Info" );
			
			// The parameter dump is assembled whenever warn is enabled but written at trace level,
			// so it is built even when trace output is discarded.
			if( this.log.isWarnEnabled() ) {
			    if( this.warnerLongOps == null ) {
			    	this.warnerLongOps = new LongOpWarningTracker( this.getClass().getName(), false );
			    } else {
			    	this.warnerLongOps.Update( elapsedMs );
			    }
			    
			    StringBuilder sb = new StringBuilder();
			    sb.append( "~~~~ MIGS Query Params - Begin ~~~~\n" )
			      .append( "  Submitting Leaderboard Query Params to MIGS:\n" )
			      .append( "    FieldNames: { " );
		      	// Each name is quoted and preceded by a space; for names a and b the line reads
		      	// FieldNames: {  'a' 'b' }.
		      	for( int i=0, c=this.strzParmFieldNames.length; i<c; ++i ) {
		      		sb.append( " '" + this.strzParmFieldNames[i] + "'" );
		      	}
		      	sb.append( " }\n" )
			      .append( "    SortField: " + this.strParmFieldNamesToSortOn + "\n" )
			      .append( "    Sort Code: " + this.valParamMigsTransactInternalSortCode + " --> internal; converted to MIGS enum\n" )
			      .append( "    Num Entries: " + this.valParamNumEntriesToReturn + "\n" )
			      .append( "    Num After: " + this.valParamNumEntriesAfterUser + "\n" )
			      .append( "~~~~ MIGS Query Params - Ended ~~~~" )
			      ;
			    this.log.trace( sb.toString() );

			}
			
			//Initiate the request to Migs.
			if( ! this.migsSkuHandlerRef.MigsComRequest_Laeadboard_GetInfo_Async(
									this.strzParmFieldNames, this.strParmFieldNamesToSortOn,
									this.valParamMigsTransactInternalSortCode,
									this.valParamNumEntriesToReturn, this.valParamNumEntriesAfterUser )) {
				// Reaching here means the request was not sent. Marking an aborted response below
				// makes the check that follows return true, so polling ends in this same update.
				this.log.error( "Failure requesting leaderboard info. Attempting to recover gracefully but may become unstable" );
				//<Developer Note> Should the below be a pre-assigned flag so this block doesn't exist?
				MigsTransact_MigsResponseReceived( true );
			}
		}
		
		// Stays false until the response callback runs, and no timeout is applied here, so callers
		// keep polling.
		if( this.flagQueryResponseReceived ) {
			return( true ); //Has completed the query request to the backend
		}
		
		return( false ); //Do we track wait expiration?
	}
	
	
	
	@Override public int MigsTransact_GetTransactType() {
		return( TRANSACT_TYPE_LEADBOARD_RETRIEVE );
		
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

		//Get the result to display thread
		BaseActivity.GetActivity().GetMetaLayout().AddCommandForNextRender( this );
	}	


	
	@Override public void RenderExec_Aborted() {
		//Nothing to clean-up
	}

	
	/**
	 * A null payload is logged and recorded as failure, which later makes RenderExec_Execute pass
	 * null to the bridge, the same as an abort.
	 */
	public void DeliverMigsResponse_LeaderboardInfo( final String strJsonLeaderboardInfo ) {
		this.strJsonLeaderboardInfo = strJsonLeaderboardInfo;
		
		if( this.strJsonLeaderboardInfo == null ) {
			this.log.warn( "Received null leaderboard response" );
			this.responseMigsSuccess = false;
		} else {
			this.responseMigsSuccess = true;
		}
		
		return;
	}
	
	
	
	@Override public void RenderExec_Execute() {
		final BridgeDisMoMigs		cppCom = this.migsRelayRef.GetCommBridge();
		
		
		//Check if an abort has occurred
		if( this.flagQueryAbort ) {
			// The bridge receives null for both abort and failure, so it cannot tell the two apart
			// from the argument alone.
			cppCom.NotifyNewMigsInfo_LeaderboardInfoResult( null );
			return;
		}
		
		//Check if there was an error
		if( ! this.responseMigsSuccess ) {
			cppCom.NotifyNewMigsInfo_LeaderboardInfoResult( null );
			return; 
		}
		
		//So far in the clear; get the real data delivered
		this.log.trace( "Delivering Leaderboard Info - Begin" );
		cppCom.NotifyNewMigsInfo_LeaderboardInfoResult( this.strJsonLeaderboardInfo );
		this.log.trace( "Delivering Leaderboard Info - Ended" ); 
		
		return;
	}



	@Override
	public String toString() {
		// Includes the full JSON result, so the text can be long once a response has arrived; the
		// constructor logs it before any response exists.
		return "MigsTransLeaderboardGetInfo [isFirstUpdate=" + this.isFirstUpdate + ", flagQueryResponseReceived="
				+ this.flagQueryResponseReceived + ", flagQueryAbort=" + this.flagQueryAbort + ", strzParmFieldNames="
				+ Arrays.toString( this.strzParmFieldNames ) + ", strParmFieldNamesToSortOn="
				+ this.strParmFieldNamesToSortOn + ", valParamMigsTransactInternalSortCode="
				+ this.valParamMigsTransactInternalSortCode + ", valParamNumEntriesToReturn=" + this.valParamNumEntriesToReturn
				+ ", valParamNumEntriesAfterUser=" + this.valParamNumEntriesAfterUser + ", responseMigsSuccess="
				+ this.responseMigsSuccess + ", strJsonLeaderboardInfo=" + this.strJsonLeaderboardInfo + "]";
	}


}
