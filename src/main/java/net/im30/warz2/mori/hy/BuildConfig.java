package net.im30.warz2.mori.hy;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.tencent.tmgp.huiyaoshenghuawc";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "appSHWC";

  public static final int VERSION_CODE = 632;

  public static final String VERSION_NAME = "0.1.478";
}
