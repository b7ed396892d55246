// Platform SDK stand-in.
package com.dorvono.peppersdk.model.menu;

import java.io.Serializable;
import java.util.List;

public class ProductModifier implements Serializable {
    public static class ModifierOption implements Serializable {
        public String id, title;
        public double price;
        public boolean isDefault;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public double getPrice() { return price; }
        public boolean isDefault() { return isDefault; }
    }

    public String id, title;
    public int maxCount;
    public List<ModifierOption> options;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public int getMaxCount() { return maxCount; }
    public List<ModifierOption> getOptions() { return options; }
}
