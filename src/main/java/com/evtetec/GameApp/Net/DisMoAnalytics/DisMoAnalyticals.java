package com.evtetec.GameApp.Net.DisMoAnalytics;

import com.evtetec.GameApp.App.Worker.I_Labor;
import com.evtetec.GameLib.Bridge.DisMoLibs.BridgeDisMoAnalyticals;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Disney Mobile specific analytical setups.
 */
public class DisMoAnalyticals implements I_Labor {
    /**
     * The last instance built wins. A second construction only logs a warning and replaces the
     * first.
     */
    private static DisMoAnalyticals self;
    private final Logger log = LoggerFactory.getLogger( getClass() );

    private BridgeDisMoAnalyticals bridgeAnalyticals;

    public DisMoAnalyticals() {
        if( self != null )
            log.warn( "Duplicate create of singleton" );
        self = this;
    }

    public static DisMoAnalyticals GetAnalyticalsModule() {
        return self;
    }

    /**
     * Null until Labor_AppStartup has run.
     */
    public BridgeDisMoAnalyticals GetCommBridge() {
        return bridgeAnalyticals;
    }

    // I_Labor
    @Override
    public void Labor_AppStartup() {
        // Bridges get their work started directly and are managed by us. The events go to
        // SwrveAnalytics, whose own startup is never run, so this stays the only bridge.
        bridgeAnalyticals = new BridgeDisMoAnalyticals( new SwrveAnalytics() );
    }

    @Override
    public void Labor_AppPause() {
    }

    @Override
    public void Labor_AppResume() {
    }

    @Override
    public void Labor_Update( float deltaTime ) {
    }

    /**
     * Requires Labor_AppStartup to have run first, since the bridge is created there.
     */
    @Override
    public void Labor_AppShutdown() {
        bridgeAnalyticals.Bridge_Dispose();
    }
}
