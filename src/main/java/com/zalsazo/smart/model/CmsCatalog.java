package com.zalsazo.smart.model;

import java.io.Serializable;
import java.util.List;

/**
 * An article catalog, found on the server by its alias; the sub-catalogs are the app's own menu.
 */
public class CmsCatalog implements Serializable {
    private String name;
    private String alias;
    /**
     * Null until set; null and empty both mean no sub-menu, as hasSubCatalogList shows.
     */
    private List<CmsCatalog> subCatalogList;

    /**
     * The constructor leaves the list unset, so a catalog is a leaf until setSubCatalogList.
     */
    public CmsCatalog(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<CmsCatalog> getSubCatalogList() {
        return subCatalogList;
    }

    public void setSubCatalogList(List<CmsCatalog> subCatalogList) {
        this.subCatalogList = subCatalogList;
    }

    public boolean hasSubCatalogList() {
        return subCatalogList != null && !subCatalogList.isEmpty();
    }
}
