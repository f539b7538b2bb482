package cc.evdedor.c1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cc.evdedor.c1.youtu";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.51";
  public static final int VERSION_CODE = 277;
}
