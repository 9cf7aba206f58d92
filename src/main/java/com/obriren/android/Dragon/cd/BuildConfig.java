package com.obriren.android.Dragon.cd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obriren.android.Dragon.cd.yyh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yyh";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String ChannelID = "2200";
  public static final String ServerVersion = "1.0";
}
