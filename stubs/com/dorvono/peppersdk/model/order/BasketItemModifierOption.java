// Platform SDK stand-in.
package com.dorvono.peppersdk.model.order;

import java.io.Serializable;
import java.util.Objects;

public class BasketItemModifierOption implements Serializable {
    private final String id, title;
    private final double price;

    public BasketItemModifierOption(String id, String title, double price) {
        this.id = id;
        this.title = title;
        this.price = price;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public double getPrice() { return price; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BasketItemModifierOption)) return false;
        BasketItemModifierOption b = (BasketItemModifierOption) o;
        return Objects.equals(id, b.id) && Objects.equals(title, b.title) && price == b.price;
    }

    @Override
    public int hashCode() { return Objects.hash(id, title, price); }
}
