/*
 * Declares the app's custom permission name strings for push message delivery, grouped under a
 * nested class.
 */
package com.brinelio.hotelmobile;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.brinelio.hotelmobile.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.brinelio.hotelmobile.permission.MIPUSH_RECEIVE";
  }
}
