package com.adobe.creativeapps.brush;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.adobe.creativeapps.brush";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Development";
  public static final int VERSION_CODE = 148;
  public static final String VERSION_NAME = "1.3.0";
}
