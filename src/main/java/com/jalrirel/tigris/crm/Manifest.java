/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.jalrirel.tigris.crm;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.jalrirel.tigris.crm.permission.C2D_MESSAGE";
  }
}
