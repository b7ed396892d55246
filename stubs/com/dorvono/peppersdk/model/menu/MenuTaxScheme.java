// Platform SDK stand-in.
package com.dorvono.peppersdk.model.menu;

import java.io.Serializable;

public class MenuTaxScheme implements Serializable {
    public String id;
    public double rate;
    public boolean inclusive;

    public String getId() { return id; }
    public double getRate() { return rate; }
    public boolean getInclusive() { return inclusive; }
    public boolean isExclusive() { return !inclusive; }
}
