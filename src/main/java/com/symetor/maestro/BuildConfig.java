package com.symetor.maestro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.symetor.maestro";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "hhc";
}
