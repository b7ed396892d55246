// Platform SDK stand-in.
package com.dorvono.peppersdk.model.causes;

import java.io.Serializable;

public class Cause implements Serializable {
    public String _id, title, description;

    public String get_id() { return _id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
}
