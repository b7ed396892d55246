// Platform SDK stand-in.
package com.dorvono.peppersdk.model.order;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class BasketItemModifier implements Serializable {
    private final String id;
    private final List<BasketItemModifierOption> options;

    public BasketItemModifier(String id, List<BasketItemModifierOption> options) {
        this.id = id;
        this.options = options;
    }

    public String getId() { return id; }
    public List<BasketItemModifierOption> getOptions() { return options; }

    @Override
    public boolean equals(Object o) {
        return o instanceof BasketItemModifier && Objects.equals(id, ((BasketItemModifier) o).id)
                && Objects.equals(options, ((BasketItemModifier) o).options);
    }

    @Override
    public int hashCode() { return Objects.hash(id, options); }
}
