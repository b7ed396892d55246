// Platform SDK stand-in.
package com.dorvono.peppersdk.model.order;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    public static class StateDetail implements Serializable {
        private final String message;

        public StateDetail(String message) { this.message = message; }
        public String getMessage() { return message; }
    }

    public String id, locationId, state;
    public StateDetail stateDetail;
    public List<BasketItem> items;
    public double total;
    public long readyAt;

    public String getId() { return id; }
    public String getState() { return state; }
    public StateDetail getStateDetail() { return stateDetail; }
    public List<BasketItem> getItems() { return items; }
    public double getTotal() { return total; }
}
