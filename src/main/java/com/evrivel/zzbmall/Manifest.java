/*
 * Holds the custom permission name the app declares for push messages.
 */
package com.evrivel.zzbmall;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.evrivel.zzbmall.permission.JPUSH_MESSAGE";
  }
}
