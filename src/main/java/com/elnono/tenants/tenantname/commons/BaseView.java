/*
 * Marker interface that every presenter's view type must extend.
 */
package com.elnono.tenants.tenantname.commons;

public interface BaseView {
}
