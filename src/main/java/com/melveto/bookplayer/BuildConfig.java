package com.melveto.bookplayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "bookplayer";
  public static final int VERSION_CODE = 178;
  public static final String VERSION_NAME = "3.0.17";
  public static final String APPLICATION_ID = "com.melveto.bookplayer";
  public static final String BUILD_TYPE = "release";
}
