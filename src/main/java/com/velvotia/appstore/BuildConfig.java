package com.velvotia.appstore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvotia.appstore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alphago";
  public static final int VERSION_CODE = 4712060;
  public static final String VERSION_NAME = "2.0.60";
}
