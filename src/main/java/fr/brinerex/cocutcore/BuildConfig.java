package fr.brinerex.cocutcore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUILD_TYPE = "debug";
  public static final String APPLICATION_ID = "fr.brinerex.cocutcore";
  public static final String URL_BRINEREX = "https://api.service.example/v1";
}
