/*
 * Holds one page of an article listing: normal and top articles, their catalog, and the total page
 * count, with JSON keys mapped onto the Java field names.
 */
package com.zalsazo.smart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PublicLaw {
    /**
     * The JSON keys "normal", "tops", "catalog" and "totalpage" differ from the field names, so
     * renaming a field is safe but changing an annotation value changes what gets parsed.
     */
    @SerializedName("normal")
    private List<CmsArticle> normalList;
    @SerializedName("tops")
    private List<CmsArticle> topList;
    @SerializedName("catalog")
    private CmsCatalog catalog;
    @SerializedName("totalpage")
    private int pageCount;

    public List<CmsArticle> getNormalList() {
        return normalList;
    }

    public void setNormalList(List<CmsArticle> normalList) {
        this.normalList = normalList;
    }

    public List<CmsArticle> getTopList() {
        return topList;
    }

    public void setTopList(List<CmsArticle> topList) {
        this.topList = topList;
    }

    public CmsCatalog getCatalog() {
        return catalog;
    }

    public void setCatalog(CmsCatalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Stays 0 when the response carries no "totalpage" value.
     */
    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public String toString() {
        // Only the two article lists are printed; the catalog and page count are left out.
        return "PublicLaw{" +
                "normalList=" + normalList +
                ", topList=" + topList +
                '}';
    }
}
