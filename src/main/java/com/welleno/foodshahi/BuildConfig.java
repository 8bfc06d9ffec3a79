package com.welleno.foodshahi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welleno.foodshahi";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.6.11.9";
  public static final int VERSION_CODE = 122;
}
