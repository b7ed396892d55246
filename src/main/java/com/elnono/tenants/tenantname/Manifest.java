/*
 * Holds the application-namespaced permission name that the app requires for receiving messages.
 */
package com.elnono.tenants.tenantname;

public final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive messages.
     **/
    public static final String C2D_MESSAGE = "com.example.tenants.sampletenant.permission.C2D_MESSAGE";
  }
}
