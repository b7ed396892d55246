// Stand-in for Fabric (crash reporting platform, not served): there is no crash service here to start kits on.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Ignores context and kits, unlike Fabric, which starts each kit.
     */
    public static void with(Context context, Kit... kits) {
    }
}
