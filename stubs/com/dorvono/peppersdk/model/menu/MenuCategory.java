// Platform SDK stand-in.
package com.dorvono.peppersdk.model.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuCategory implements Serializable {
    public static class Perk implements Serializable {
        public String awardId;

        public String getAwardId() { return awardId; }
    }

    public static class Product implements Serializable {
        public String id, title, description, taxScheme;
        public double price;
        public boolean available = true;
        public List<ProductModifier> modifiers = new ArrayList<>();
        public List<String> complements = new ArrayList<>();
        public List<Perk> perks = new ArrayList<>();

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public double getPrice() { return price; }
        public String getTaxScheme() { return taxScheme; }
        public boolean isAvailable() { return available; }
        public List<ProductModifier> getModifiers() { return modifiers; }
        public List<String> getComplements() { return complements; }
        public List<Perk> getPerks() { return perks; }
    }

    public String id, title, taxScheme;
    public List<Product> products;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getTaxScheme() { return taxScheme; }
    public List<Product> getProducts() { return products; }
}
