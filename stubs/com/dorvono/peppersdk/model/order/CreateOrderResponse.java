// Platform SDK stand-in.
package com.dorvono.peppersdk.model.order;

import java.io.Serializable;

public class CreateOrderResponse implements Serializable {
    private final String orderId;

    public CreateOrderResponse(String orderId) { this.orderId = orderId; }
    public String getOrderId() { return orderId; }
}
