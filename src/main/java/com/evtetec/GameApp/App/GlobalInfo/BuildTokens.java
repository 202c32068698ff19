package com.evtetec.GameApp.App.GlobalInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All build information is gathered here, if possible.
 * Anything that the Java side might require pre-processor knowledge of,
 * to then trigger Java side conditional compilation (through the switches
 * themselves), should live here.
 */
public class BuildTokens
{
    private final static Logger log = LoggerFactory.getLogger(BuildTokens.class);

    /**
     * The label identifying this build.
     */
    public static final String TOKEN_BUILD_LABEL = "102QA10";


    //   From this point down, these are all derivatives from the TOKEN_BUILD_LABEL.

    /**
     * Our current token interpretation for the above label.
     */
    private static final String TOKEN_CURRENT_TOKEN_CONFIG = "PROTO";

    /**
     * Build switches derived from the token configuration.
     */
    public static final boolean TOKEN_ENABLE_BOOTCFG = false;
    /**
     * These are compile-time constants, so javac drops code guarded by a false switch; changing
     * one means rebuilding every class that reads it.
     */
    public static final boolean TOKEN_ENABLE_DEBUG = false;

    /**
     * Debug dump of the current configuration settings. Currently does nothing.
     */
    public static void DBGDumpConfigSettings()
    {
    }
}
