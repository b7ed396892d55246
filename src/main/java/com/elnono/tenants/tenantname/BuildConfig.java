package com.elnono.tenants.tenantname;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.tenants.sampletenant";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sampletenant";
  public static final int VERSION_CODE = 211;
  public static final String VERSION_NAME = "3.40.52";
}
