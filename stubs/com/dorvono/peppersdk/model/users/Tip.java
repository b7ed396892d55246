// Platform SDK stand-in.
package com.dorvono.peppersdk.model.users;

import java.io.Serializable;
import java.util.Objects;

public class Tip implements Serializable {
    public enum TipScheme { ABSOLUTE, PERCENTAGE }

    private final TipScheme scheme;
    private final double amount;

    public Tip(TipScheme scheme, double amount) {
        this.scheme = scheme;
        this.amount = amount;
    }

    public TipScheme getScheme() { return scheme; }
    public double getAmount() { return amount; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tip && ((Tip) o).scheme == scheme && ((Tip) o).amount == amount;
    }

    @Override
    public int hashCode() { return Objects.hash(scheme, amount); }
}
