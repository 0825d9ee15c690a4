package com.garletix.android;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.garletix.android";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "0.1.0";
}
