/*
 * Fetches a remote version text and compares dotted version strings. GetLastVersion runs an
 * AndroidForceUpdateCallable on a fresh single-thread executor and waits at most one second for
 * it. Any failure or timeout becomes an empty string. IsSameVersion returns true for an empty
 * string, so a failed fetch reads as "no newer version".
 */
package com.evtetec.GameApp.App.Data.ForceUpdate;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evtetec.GameApp.App.Data.ForceUpdate.Utils.StringHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AndroidForceUpdate
{
    public static final String ForceUpdateLogTag = "ForceUpdate";

    private static final String URL_JSON = "https://forceupdate.example/tweaks.json";

    private Map<String, Integer> config = new HashMap<String, Integer>();
    private String url = URL_JSON;

    // Retrieves last version available in the URL
    public String GetLastVersion()
    {
        String response = "";

        // A new executor is created for each call and shut down in the finally block, so no worker
        // thread outlives the call.
        ExecutorService exServ = Executors.newSingleThreadExecutor();
        Handler uiThread = new Handler( Looper.getMainLooper() );

        Future<String> future = exServ.submit( new AndroidForceUpdateCallable( url ) );
        try
        {
            // The calling thread blocks for at most 1000 ms here; past that, get throws
            // TimeoutException.
            long timeout = 1 * 1000;
            response = future.get( timeout, TimeUnit.MILLISECONDS );
        }
        catch( InterruptedException | ExecutionException | NullPointerException | RejectedExecutionException | TimeoutException e )
        {
            // Every listed failure, timeout included, collapses to an empty string rather than
            // propagating.
            return "";
        }
        finally
        {
            // cancel(true) interrupts the fetch if it is still running, and shutdownNow stops the
            // worker. Both also run after success, where the task has already finished.
            future.cancel( true );
            exServ.shutdownNow();
        }

        return response;
    }

    /**
     * Returns true when either string is empty, when the dot counts differ, or when the installed
     * strCurrentVersion is the same or newer. It returns false only when the first differing
     * segment is larger in strLastVersion, the remote one.
     */
    public boolean IsSameVersion( String strLastVersion, String strCurrentVersion )
    {
        if( "".equals( strLastVersion ) || "".equals( strCurrentVersion ) )
        {
            Log.d( ForceUpdateLogTag, "Version empty" );

            return true;
        }

        // Equal dot counts mean both strings have the same number of segments, so the walk below
        // pairs each segment with its counterpart.
        if( StringHelpers.countOcurrencesFromString( strLastVersion, '.' ) != StringHelpers.countOcurrencesFromString( strCurrentVersion, '.' ) )
        {
            Log.d( ForceUpdateLogTag, "Version strings discrepancy" );

            return true;
        }

        int pointerCurrent = 0;
        // Each outer step parses one segment from each string. The shared increment then skips the
        // dot that ended both inner loops. Example: "1.10.0" against "1.9.5" gives 1 vs 1, then 10
        // vs 9, so it returns false.
        for( int pointerLast = 0; (pointerLast < strLastVersion.length() || pointerCurrent < strCurrentVersion.length()); pointerLast++, pointerCurrent++ )
        {
            int numlast = 0;
            for( ; (pointerLast < strLastVersion.length() && strLastVersion.charAt( pointerLast ) != '.'); pointerLast++ )
            {
                // Digits accumulate in base ten: "10" gives 1, then 1*10+0 = 10.
                numlast = numlast * 10 + (strLastVersion.charAt( pointerLast ) - '0');
            }

            int numcurrent = 0;
            for( ; (pointerCurrent < strCurrentVersion.length() && strCurrentVersion.charAt( pointerCurrent ) != '.'); pointerCurrent++ )
            {
                numcurrent = numcurrent * 10 + (strCurrentVersion.charAt( pointerCurrent ) - '0');
            }

            if( numlast > numcurrent )
            {
                return false;
            }
            else if( numlast < numcurrent )
            {
                return true;
            }
        }

        // Every segment matched, so the versions are equal.
        return true;
    }
}
