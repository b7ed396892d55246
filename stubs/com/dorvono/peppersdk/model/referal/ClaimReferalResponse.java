// Platform SDK stand-in.
package com.dorvono.peppersdk.model.referal;

import java.io.Serializable;

public class ClaimReferalResponse implements Serializable {
    private final double credit;

    public ClaimReferalResponse(double credit) { this.credit = credit; }
}
