package com.brinelio.hotelmobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean debug = false;
  public static final String APPLICATION_ID = "com.brinelio.hotelmobile";
  public static final String BUILD_TYPE = "market";
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 404;
  public static final String VERSION_NAME = "4.0.4";
  public static final String HOTEL_NEW_SERVER = "http://api3.newserver.example";
  public static final String HOTEL_SERVER = "https://api.appserver.example";
  public static final boolean market_version = true;
}
