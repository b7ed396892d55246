// Platform SDK stand-in.
package com.dorvono.peppersdk.model.order;

import java.io.Serializable;

public class Redemption implements Serializable {
    private final String awardId, productId;

    public Redemption(String awardId, String productId) {
        this.awardId = awardId;
        this.productId = productId;
    }

    public String getAwardId() { return awardId; }
    public String getProductId() { return productId; }
}
