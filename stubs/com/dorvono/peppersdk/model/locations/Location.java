// Platform SDK stand-in.
package com.dorvono.peppersdk.model.locations;

import java.io.Serializable;
import java.util.List;

public class Location implements Serializable {
    public String _id, title, address, beaconId;
    public List<Double> geo;

    public String get_id() { return _id; }
    public String getTitle() { return title; }
    public String getAddress() { return address; }
    public List<Double> getGeo() { return geo; }
    public String getBeaconId() { return beaconId; }
}
