package com.pelmebex.pan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.pelmebex.pan";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.3.0";
  // Fields from default config.
  public static final String API_BASE = "https://files.example/api/";
}
