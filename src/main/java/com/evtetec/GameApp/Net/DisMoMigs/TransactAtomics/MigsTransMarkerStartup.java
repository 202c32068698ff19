/*
 * Marks a startup window in the transaction stream. Construction sets the queue's startup flag,
 * and the transaction polls as not done until any response arrives. Finish then clears the flag
 * and reports the time elapsed since creation.
 */
package com.evtetec.GameApp.Net.DisMoMigs.TransactAtomics;

import com.evtetec.GameApp.Net.DisMoMigs.I_MigsTransact;
import com.evtetec.GameApp.Net.DisMoMigs.MigsProcQueue;
import com.evtetec.GameApp.Utils.LongOpWarningTracker;

public class MigsTransMarkerStartup implements I_MigsTransact {
	final MigsProcQueue				migsProcQueueRef;
	
	/**
	 * Created together with the object, so its report covers the span from construction to Finish.
	 */
	final LongOpWarningTracker warnerLongOps = new LongOpWarningTracker( this.getClass().getName(), false );
	
	boolean amDone = false;
	



	public MigsTransMarkerStartup( final MigsProcQueue migsProcQueueRef ) {
		this.migsProcQueueRef = migsProcQueueRef;

		//Indicate that we are now running.
		this.migsProcQueueRef.StartupMarkerIsActive( true );
	}

	
	
	@Override public boolean MigsTransact_Update( final float elapsedMs ) {	
		if( this.amDone ) {
			return( true );
		}
		
		this.warnerLongOps.Update( elapsedMs );


		return( false );
	}



	@Override public int MigsTransact_GetTransactType() {
		return( TRANSACT_TYPE_MARKER_STARTER );
	}

	
	
	@Override public void MigsTransact_Finish() {
		//Clear the startup active flag
		this.migsProcQueueRef.StartupMarkerIsActive( false );
		
		//Report on how long the Startup took
		this.warnerLongOps.Report( "From Instantiation to Finish" );
		return;
	}
	
	
	
	/**
	 * flagAbort is ignored, so an abort ends the marker the same way a success does.
	 */
	@Override public void MigsTransact_MigsResponseReceived( final boolean flagAbort ) {
		//Any response marks the startup as done
		this.amDone = true;
		return;
	}




}
