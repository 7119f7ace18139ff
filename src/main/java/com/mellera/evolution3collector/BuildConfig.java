package com.mellera.evolution3collector;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.mellera.evolution3collector";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "mellera";

  public static final int VERSION_CODE = 682;

  public static final String VERSION_NAME = "2.46.0";
}
