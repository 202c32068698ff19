package com.evtetec.wheresmywater2_goo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evtetec.wheresmywater2_goo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "signedConfig";
  public static final int VERSION_CODE = 234;
  public static final String VERSION_NAME = "1.9.43";
}
