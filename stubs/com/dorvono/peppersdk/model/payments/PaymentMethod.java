// Platform SDK stand-in.
package com.dorvono.peppersdk.model.payments;

import java.io.Serializable;

public class PaymentMethod implements Serializable {
    public String methodType, description, cardBrand, cardLast4;

    public String getMethodType() { return methodType; }
    public String getDescription() { return description; }
}
