package com.jaldenex.s8demo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.brandapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brandau";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "8.29";
}
