/*
 * The two modes of the navigation control: the menu at a root screen, or back on a pushed one.
 */
package com.elnono.tenants.tenantname.navigation;

public enum NavigationMode {
    MENU, BACK
}
