// Platform SDK stand-in.
package com.dorvono.peppersdk.model.menu;

import java.io.Serializable;
import java.util.List;

public class Menu implements Serializable {
    public List<MenuCategory> categories;
    public List<MenuTaxScheme> taxSchemes;

    public List<MenuCategory> getCategories() { return categories; }
    public List<MenuTaxScheme> getTaxSchemes() { return taxSchemes; }
}
