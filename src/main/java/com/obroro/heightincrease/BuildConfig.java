package com.obroro.heightincrease;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obroro.heightincrease";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "23.03.14";
  public static final int VERSION_CODE = 230314;
}
