package com.elnono.tenants.tenantname.navigation;

// MENU: top-level screen with the drawer; BACK: pushed screen with the back arrow.
public enum NavigationMode {
    MENU, BACK
}
