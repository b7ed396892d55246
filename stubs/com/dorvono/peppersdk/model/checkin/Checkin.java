// Platform SDK stand-in.
package com.dorvono.peppersdk.model.checkin;

import java.io.Serializable;

public class Checkin implements Serializable {
    private final String _id, locationId;

    public Checkin(String id, String locationId) {
        this._id = id;
        this.locationId = locationId;
    }

    public String get_id() { return _id; }
    public String getLocationId() { return locationId; }
}
