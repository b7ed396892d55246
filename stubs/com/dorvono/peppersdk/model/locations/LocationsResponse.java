// Platform SDK stand-in.
package com.dorvono.peppersdk.model.locations;

import java.io.Serializable;
import java.util.List;

public class LocationsResponse implements Serializable {
    private final List<Location> locations;

    public LocationsResponse(List<Location> locations) { this.locations = locations; }
    public List<Location> getLocations() { return locations; }
}
