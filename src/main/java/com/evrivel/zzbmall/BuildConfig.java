package com.evrivel.zzbmall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
