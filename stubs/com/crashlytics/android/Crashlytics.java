// Stand-in for Crashlytics (crash reporting, not served): a Fabric kit with no crash service to report to.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Defines nothing of its own, unlike the real kit, which offers static calls such as log and
 * logException.
 */
public class Crashlytics extends Kit {
}
