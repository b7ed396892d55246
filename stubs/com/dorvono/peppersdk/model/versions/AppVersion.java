// Platform SDK stand-in.
package com.dorvono.peppersdk.model.versions;

import java.io.Serializable;

public class AppVersion implements Serializable {
    public int minimumBuild, latestBuild;

    public int getMinimumBuild() { return minimumBuild; }
    public int getLatestBuild() { return latestBuild; }
}
